package federico.amura.apputiles.Utiles;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

public class UtilesIntent {

	private static UtilesIntent instance;
	public static UtilesIntent getInstance() {
		if (instance ==  null)
			instance = new UtilesIntent();
		return instance;
	}

	/**
	 * A VIEW intent on the file, typed by the extension of nombre; an unknown extension leaves the
	 * type null. NEW_TASK because callers start it from a notification or outside an activity. The
	 * file goes out through the app's FileProvider (authority <package>.archivos).
	 */
	public Intent abrirArchivo(Context context, String nombre, File archivo) {
		String extension = nombre.substring(nombre.lastIndexOf('.') + 1).toLowerCase();
		String tipo = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".archivos", archivo), tipo);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}
}
