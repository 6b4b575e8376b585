/*
 * Deletes file trees, adds up their sizes recursively and prints a size as whole Kb or Mb.
 */
package federico.amura.apputiles.Utiles;

import java.io.File;

public class UtilesFile {
	
	private static UtilesFile instance;
	public static UtilesFile getInstance() {
		if (instance ==  null)
			instance = new UtilesFile();
		return instance;
	}

	public void deleteFolderContent(File parametro){
		delete(parametro,false);
	}

	public void delete(File parametro){
		delete(parametro,true);
	}

	/**
	 * With conParametro false only files are deleted, at every depth, and every directory remains,
	 * nested ones included.
	 */
	private void delete(File parametro,boolean conParametro) {
	    if (parametro.isDirectory())
	        for (File child : parametro.listFiles())
	            delete(child,conParametro);
	    if (!parametro.isDirectory() || conParametro)
	        parametro.delete();
	}

	public String convertirString(long filesize) {
		String resultado;
		// Integer division truncates: 1,572,864 bytes become 1536 Kb and then "1 Mb", while 500
		// bytes give "0 Kb".
		filesize = filesize / 1024;

		if (filesize >= 1024){
			resultado = (filesize/1024) + " Mb";
		}
		else{
			resultado = (filesize) + " Kb";
		}
		return resultado;
	}

	public long getFileSize(File folder){
		long foldersize = 0;
		if (folder.isDirectory())
			for (File file : folder.listFiles())
				foldersize += getFileSize(file);
		else
			foldersize += folder.length();
		return foldersize;
	}
}
