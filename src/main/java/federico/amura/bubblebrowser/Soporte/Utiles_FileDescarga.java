/*
 * Deletes and restores downloaded files together with their DescargaDAO rows, doing the work on
 * AsyncTasks and reporting through listener interfaces. Deleting first reads the file into memory
 * and hands those bytes to OnArchivoBorrado. A caller can later pass the same Descarga and bytes
 * to restaurar, which reinserts the row with its old id and writes the file back. The public
 * borrar and restaurar only start tasks, while the private overloads with the same names do the
 * blocking file and database work.
 */
package federico.amura.bubblebrowser.Soporte;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import federico.amura.bubblebrowser.DAO.DescargaDAO;
import federico.amura.bubblebrowser.Entidades.Descarga;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utiles_FileDescarga {

    public static void borrar(@NonNull Descarga descarga, @Nullable OnArchivoBorrado listener) {
        new TaskBorrar(listener).execute(descarga);
    }

    /**
     * Removes the file first, then the row. Success needs the DAO to report exactly one deleted
     * row, so a missing row gives false even though the file is already gone.
     */
    private static boolean borrar(@NonNull Descarga descarga) {
        boolean res;
        try {
            // borro file
            File fileImagen = getFile(descarga);
            if (fileImagen.exists())
                fileImagen.delete();
            // borro db
            boolean resDb = DescargaDAO.getInstance()
                .borrar(descarga.getId()) == 1;
            if (!resDb)
                throw new Exception("Error borrando db");
            res = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            res = false;
        }
        return res;
    }

    public static void restaurar(@NonNull Descarga descarga, @NonNull byte[] bytes, @Nullable OnArchivoRestaurado listener) {
        new TaskRestaurar(listener).execute(descarga, bytes);
    }

    /**
     * Inserts the row before writing the file, so a file failure leaves the row in place while the
     * method returns null. A null from bytesToFile also lands in the catch, because calling exists
     * on it throws.
     */
    private static Descarga restaurar(@NonNull Descarga descarga, @NonNull byte[] bytes) {
        try {
            // 1 - la inserto en la db conservando el ID
            boolean resultadoOperacion = DescargaDAO.getInstance().insertarConId(descarga);
            if (!resultadoOperacion)
                throw new Exception("error db");
            // 2 - guardo el archivo
            if (bytes != null) {
                File file = bytesToFile(descarga, bytes);
                if (!file.exists())
                    throw new Exception("error file");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            descarga = null;
        }
        return descarga;
    }

    /** FILE **/

    @NonNull
    public static File getFile(@NonNull Descarga descarga) {
        // Joins the download's folder and file name, e.g. folder dir and name a.pdf give
        // dir/a.pdf.
        return new File(
            descarga.getDireccion()
                + File.separator
                + descarga.getNombre()
        );
    }

    @Nullable
    public static byte[] fileToBytes(@NonNull Descarga descarga) {
        byte[] bArray = null;
        File file = getFile(descarga);
        if (!file.exists())
            return null;
        // Reads the whole file into one array sized to its length, and returns null if the file is
        // missing or reading throws.
        bArray = new byte[(int) file.length()];
        //init array with file length
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            fis.read(bArray);
            for (byte b : bArray) {
                System.out.print((char) b);
            }
        }
        catch (FileNotFoundException e) {
            System.out.println("File Not Found.");
            e.printStackTrace();
            bArray = null;
        }
        catch (IOException e1) {
            System.out.println("Error Reading The File.");
            e1.printStackTrace();
            bArray = null;
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException ignored) {
                }
            }
        }
        return bArray;
    }

    @Nullable
    public static File bytesToFile(@NonNull Descarga descarga, @NonNull byte[] bytes) {
        File file = null;
        FileOutputStream fos = null;
        try {
            file = getFile(descarga);
            // Creates or overwrites the file, and returns null when the stream cannot be opened or
            // written.
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.close();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            file = null;
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException ignored) {
                }
            }
        }
        return file;
    }

    /** TASKS */

    private static class TaskRestaurar extends AsyncTask<Object, Integer, Descarga> {

        private OnArchivoRestaurado listener;

        public TaskRestaurar(OnArchivoRestaurado listener) {
            this.listener = listener;
        }

        @Override
        protected Descarga doInBackground(Object... params) {
            // Parameters must come in the order Descarga, then byte[], as restaurar passes them;
            // any other order throws ClassCastException here.
            Descarga descarga = (Descarga) params[0];
            byte[] bytes = (byte[]) params[1];
            Descarga resultado = restaurar(descarga, bytes);
            return resultado;
        }

        @Override
        protected void onPostExecute(Descarga descarga) {
            if (descarga == null) {
                if (listener != null)
                    listener.onError();
            }
            else {
                if (listener != null)
                    listener.onArchivoRestaurado(descarga);
            }
        }
    }

    private static class TaskBorrar extends AsyncTask<Descarga, Integer, Object> {

        private OnArchivoBorrado listener;

        public TaskBorrar(OnArchivoBorrado listener) {
            this.listener = listener;
        }

        /**
         * onPostExecute reads the result this way: false means error, a byte[] means the download
         * was deleted and its content kept, and null means it was deleted with no file on disk.
         * This method never returns true.
         */
        @Override
        protected Object doInBackground(Descarga... params) {
            Object resultado = null;
            Descarga descarga = params[0];
            if (descarga == null) {
                resultado = false; // error
            }
            else {
                // 1 - obtengo el file en bytes
                File fileImagen = getFile(descarga);
                if (fileImagen.exists()) {
                    byte[] bytes = fileToBytes(descarga);
                    // Stops before deleting anything, so the file and row stay when their content
                    // cannot be kept for a restore.
                    if (bytes == null) return false; // error
                    resultado = bytes;
                }
                boolean exito = borrar(descarga);
                // On this path the bytes already read are dropped, and the caller gets onError
                // instead of the content.
                if (!exito) resultado = false; // error
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(Object resultado) {
            // hubo error
            if (resultado instanceof Boolean) {
                boolean res = (boolean) resultado;
                if (!res) {
                    if (listener != null)
                        listener.onError();
                    return;
                }
            }
            // Since true is never returned, reaching here means a byte[] or null, which the
            // listener receives as it is.
            byte[] bytes = (byte[]) resultado;
            if (listener != null)
                listener.onArchivoBorrado(bytes);
        }

    }

    /** LISTENERS **/

    public interface OnArchivoRestaurado {
        void onArchivoRestaurado(@NonNull Descarga descarga);
        void onError();
    }

    public interface OnArchivoBorrado {
        void onArchivoBorrado(byte[] bytes);
        void onError();
    }

}
