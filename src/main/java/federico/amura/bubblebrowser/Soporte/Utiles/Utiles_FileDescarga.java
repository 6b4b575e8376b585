/*
 * Deletes and restores a Descarga's file and database row on AsyncTasks, reporting to optional
 * listeners on the main thread. The file path joins getDireccion() and getNombre(). Deleting reads
 * the file into bytes first, then removes file and row, and hands the bytes to OnArchivoBorrado;
 * restoring takes such bytes back, reinserts the row under its own id and rewrites the file at the
 * same path.
 */
package federico.amura.bubblebrowser.Soporte.Utiles;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import federico.amura.bubblebrowser.DAO.DescargaDAO;
import federico.amura.bubblebrowser.Model.Descarga;

import java.io.File;

public class Utiles_FileDescarga extends Utiles_File {

    /**
     * The listener may be null, in which case the outcome is simply dropped.
     */
    public static void borrar(@NonNull Descarga descarga, @Nullable Utiles_FileDescarga.OnArchivoBorrado listener) {
        new TaskBorrar(listener).execute(descarga);
    }

    /**
     * Success means the DAO reported exactly one row removed; the file deletion's own result is
     * not checked, and any exception also yields false.
     */
    private static boolean borrar(@NonNull Descarga descarga) {
        boolean exito = true;

        try {
            File fileImagen = getFile(descarga);

            if (fileImagen.exists()) {
                fileImagen.delete();
            }

            exito = DescargaDAO.getInstance().borrar(descarga.getId()) == 1;
            if (!exito) {
                throw new Exception("Error borrando db");
            }
        } catch (Exception e) {
            exito = false;
            e.printStackTrace();
        }

        return exito;
    }

    /**
     * Both values go to the task as varargs in this order, and TaskRestaurar casts them back by
     * position.
     */
    public static void restaurar(@NonNull Descarga descarga, @NonNull byte[] arrayImagen, @Nullable OnArchivoRestaurado listener) {
        new TaskRestaurar(listener).execute(descarga,arrayImagen);
    }

    /**
     * Returns the same Descarga on success and null on any failure. The row is inserted with its
     * existing id first, then the bytes go to getFile(descarga); a null from bytesToFile or a file
     * that does not exist afterwards both end in null.
     */
    private static Descarga restaurar(@NonNull Descarga descarga, @NonNull byte[] arrayImagen) {
        boolean exito;
        try {
            exito = DescargaDAO.getInstance().insertarConId(descarga);
            if (!exito) {
                throw new Exception("error db");
            }
            File file = bytesToFile(descarga,arrayImagen);
            if (file != null) {
                exito = file.exists();
                if (!exito) {
                    throw new Exception("error file");
                }
            } else {
                descarga = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            descarga = null;
        }
        return descarga;
    }

    @NonNull
    public static File getFile(@NonNull Descarga descarga) {
        // Example: direccion "dir" and nombre "a.jpg" give "dir" + separator + "a.jpg".
        return new File(descarga.getDireccion() + File.separator + descarga.getNombre());
    }

    @Nullable
    public static byte[] fileToBytes(@NonNull Descarga descarga) {
        File file = getFile(descarga);
        // Returns null without reading when the file is missing.
        return !file.exists() ? null : fileToBytes(file);
    }

    @Nullable
    public static File bytesToFile(@NonNull Descarga descarga, @NonNull byte[] arrayImagen){
        File file = getFile(descarga);
        return bytesToFile(file,arrayImagen);
    }

    private static class TaskBorrar extends AsyncTask<Descarga, Integer, Object> {

        private OnArchivoBorrado listener;

        public TaskBorrar(OnArchivoBorrado listener) {
            this.listener = listener;
        }

        // Returns false on error, otherwise the bytes of the deleted file (null if there was no file)
        @Override
        protected Object doInBackground(Descarga... descargas) {

            Descarga descarga = descargas[0];

            if (descarga == null) {
                return false;
            }

            byte[] imagen = null;

            // The bytes are read before borrar runs, because afterwards the file is gone; if the
            // file exists but cannot be read, the task stops before deleting anything.
            File fileImagen = getFile(descarga);
            if(fileImagen.exists()) {
                imagen = fileToBytes(descarga);
                if (imagen == null) return false; // error
            }

            boolean exito = borrar(descarga);

            if (!exito) {
                return false;
            }

            // imagen stays null when there was no file, so onPostExecute receives null rather than
            // a Boolean.
            return imagen;
        }

        @Override
        protected void onPostExecute(Object resultado) {

            // doInBackground only ever returns false as a Boolean, so this branch reports the
            // error; any other result, null included, is passed on as the bytes.
            if (resultado instanceof Boolean) {
                boolean restaurado = (boolean) resultado;
                if (!restaurado) {
                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }
            }

            byte[] imagen = (byte[]) resultado;

            if (listener != null) {
                listener.onArchivoBorrado(imagen);
            }
        }
    }

    private static class TaskRestaurar extends AsyncTask<Object, Integer, Descarga> {

        private OnArchivoRestaurado listener;

        public TaskRestaurar(OnArchivoRestaurado listener) {
            this.listener = listener;
        }

        @Override
        protected Descarga doInBackground(Object... params) {

            // Arguments arrive in the order restaurar passed them: the Descarga, then the image
            // bytes.
            Descarga descarga = (Descarga) params[0];
            byte[] arrayImagen = (byte[]) params[1];

            Descarga descargaRestaurada = restaurar(descarga,arrayImagen);

            return descargaRestaurada;
        }

        @Override
        protected void onPostExecute(Descarga descargaRestaurada) {

            if (descargaRestaurada == null) {
                if (listener != null) {
                    listener.onError();
                }
                return;
            }

            if (listener != null) {
                listener.onArchivoRestaurado(descargaRestaurada);
            }
        }
    }

    public interface OnArchivoBorrado {
        void onArchivoBorrado(byte[] bytes);
        void onError();
    }

    public interface OnArchivoRestaurado {
        void onArchivoRestaurado(@NonNull Descarga descargaRestaurada);
        void onError();
    }
}
