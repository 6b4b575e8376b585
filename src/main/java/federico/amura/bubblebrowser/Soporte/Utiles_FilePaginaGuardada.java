package federico.amura.bubblebrowser.Soporte;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import federico.amura.bubblebrowser.DAO.PaginaGuardadaDAO;
import federico.amura.bubblebrowser.Entidades.PaginaGuardada;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Singleton
 * <p/>
 * Clase con metodos para administrar los archivos de las paginas guardadas
 */
public class Utiles_FilePaginaGuardada {
    /**
     * Single shared instance. The directories are fixed when it is first built, and later calls
     * only swap the context.
     */
    private static Utiles_FilePaginaGuardada instance;

    /**
     * Every call replaces the stored context with the one passed in, so the last caller's context
     * is the one kept.
     */
    public static Utiles_FilePaginaGuardada getInstance(@NonNull Context context) {
        if (instance == null) { //Si nunca se creo el singleton, se crea uno nuevo
            instance = new Utiles_FilePaginaGuardada(context);
        } else { //Se actualiza el contexto
            instance.context = context;
        }
        return instance;
    }

    private Context context;
    public final File dirPagina;
    private final String extensionPagina;
    public final File dirCaptura;
    private final String extensionCaptura;

    /**
     * Creates both storage directories under the app's private files dir if they are missing. The
     * capture directory is nested inside the page directory.
     */
    public Utiles_FilePaginaGuardada(@NonNull Context context) {
        this.context = context;

        //Directorio de archivo de pagina
        dirPagina = new File(context.getFilesDir() + File.separator + "PaginasGuardadas" + File.separator);
        if (!dirPagina.exists()) //Si el directorio no existia, se crea
            dirPagina.mkdirs();

        //Extension de archivo
        extensionPagina = ".mht";

        //Directorio de archivo de captura
        dirCaptura = new File(context.getFilesDir() + File.separator + "PaginasGuardadas" + File.separator + "Capturas" + File.separator);
        if (!dirCaptura.exists()) //Si el directorio no existia, se crea
            dirCaptura.mkdirs();

        //Extension de archivo
        extensionCaptura = ".png";
    }

    /**
     * Guarda la pagina actual del webview
     *
     * @param webView El webview desde donde guardo la pagina
     */
    public PaginaGuardada guardarPagina(@NonNull WebView webView) {
        // These are declared outside the try so the catch can undo whatever was done before the
        // failure.
        PaginaGuardada paginaGuardada = null;
        File filePagina = null;
        File fileCaptura = null;
        try {
            //Chequeo si ya existia la pagina, entonces la borro y la trato de guardar de vuelta
            paginaGuardada = PaginaGuardadaDAO.getInstance().buscarConUrl(webView.getUrl());
            // A page already saved for this URL is replaced, not duplicated. If its record can't
            // be deleted (count other than 1), nothing new is written.
            if (paginaGuardada != null && PaginaGuardadaDAO.getInstance().borrar(paginaGuardada.getId()) != 1) //Si habia algo y no me pude borrar el registro
                throw new Exception("Error db");
            if (paginaGuardada != null) { //Borro los archivos del registro anterior
                getFilePagina(paginaGuardada).delete();
                getFileCaptura(paginaGuardada).delete();
            }

            //Guardo la pagina en la db
            paginaGuardada = new PaginaGuardada();
            paginaGuardada.setTitulo(webView.getTitle());
            paginaGuardada.setUrl(webView.getUrl());

            //Me guardo de la db
            if (PaginaGuardadaDAO.getInstance().insertar(paginaGuardada) == -1)
                throw new Exception("Error con la db");

            // The file name comes from getId(), so this must run after the insert, never before.
            filePagina = getFilePagina(paginaGuardada);

            //Si ya habia existia este archivo, se borra
            if (filePagina.exists()) {
                filePagina.delete();
            }

            //Ahora escribo el archivo segun la info del webview
            webView.saveWebArchive(filePagina.toString());

            //Me guardo la captura
            fileCaptura = guardarCaptura(paginaGuardada, webView);
            if (fileCaptura == null) //Algun error en la captura
                throw new Exception("Error con la captura");
        } catch (Exception e) {
            // Rollback: removes the new record and any page or capture file written so far. The
            // method then returns null, so callers see null on any failure.
            if (paginaGuardada != null)
                PaginaGuardadaDAO.getInstance().borrar(paginaGuardada.getId());

            if (filePagina != null && filePagina.exists())
                filePagina.delete();

            if (fileCaptura != null && fileCaptura.exists())
                fileCaptura.delete();

            e.printStackTrace();
            paginaGuardada = null;
        }

        return paginaGuardada;
    }

    /**
     * borra una pagina a traves de una tarea asincrona
     *
     * @param url           La url de la pagina a borrar
     * @param borradaNotify La interface para notificar cuando se termina o cual fue el error
     */
    public void borrarPagina(@NonNull String url, @NonNull OnPaginaBorrada borradaNotify) {
        // Runs the delete on a background task. The listener is called back on the main thread in
        // onPostExecute.
        new TaskBorrarPagina(borradaNotify).execute(url);
    }

    /**
     * Borra una pagina, tanto de la db como de los archivos.
     * <p/>
     *
     * @param url La url de la pagina a borrar
     * @return Un boolean segun si todo salio ok
     */
    private boolean borrarPagina(@NonNull String url) {
        // Returns false if no record exists for the url or the record delete doesn't affect
        // exactly one row. Files are removed only after the record is gone.
        boolean borrada = true;
        try {
            PaginaGuardada paginaGuardada = PaginaGuardadaDAO.getInstance().buscarConUrl(url);
            if (paginaGuardada == null)
                throw new Exception("No hay entidad");

            int cantidad = PaginaGuardadaDAO.getInstance().borrar(paginaGuardada.getId());
            if (cantidad != 1)
                throw new Exception("Error borrando entidad");

            File filePagina = getFilePagina(paginaGuardada);
            if (filePagina.exists())
                filePagina.delete();

            File fileCaptura = getFileCaptura(paginaGuardada);
            if (fileCaptura.exists())
                fileCaptura.delete();
        } catch (Exception e) {
            e.printStackTrace();
            borrada = false;
        }

        return borrada;
    }

    /**
     * Restaura una pagina asincronamente
     *
     * @param paginaGuardada Pagina a restaurar
     * @param pagina         Un array de bytes q contiene el archivo
     * @param captura        Un array de bytes q contiene el archivo
     */
    public void restaurarPagina(@NonNull PaginaGuardada paginaGuardada, @NonNull byte[] pagina,
                                @NonNull byte[] captura, @NonNull OnPaginaRestaurada onPaginaRestauradaNotify) {
        // The parameter order (page, page bytes, capture bytes) must match the casts in
        // TaskRestaurarPagina.doInBackground.
        new TaskRestaurarPagina(onPaginaRestauradaNotify).execute(paginaGuardada, pagina, captura);
    }

    /**
     * Recibe la pagina entera y la restaura como estaba antes de la eliminacion.
     * <p/>
     *
     * @param paginaGuardada Pagina a restaurar
     * @param pagina         Un array de bytes q contiene el archivo
     * @param captura        Un array de bytes q contiene el archivo
     * @return Un booleano segun salio todo ok o no
     */
    private boolean restaurarPagina(@NonNull PaginaGuardada paginaGuardada, @NonNull byte[] pagina,
                                    @NonNull byte[] captura) {
        boolean resultado = false;
        boolean exito = false;
        try {
            //Me guardo de la db
            exito = PaginaGuardadaDAO.getInstance().insertarConId(paginaGuardada);

            if (!exito)
                throw new Exception("Error db");

            if (bytesPaginaToFile(paginaGuardada, pagina) == null)
                throw new Exception("Error con el archivo");

            //Me guardo la captura
            if (bytesCapturaToFile(paginaGuardada, captura) == null)
                throw new Exception("Error con la captura");

            resultado = true;
        } catch (Exception e) {
            // Rollback once the record was inserted: removes the record and both files for this id.
            if (!exito) { //El id puede pertenecer a otra pagina
                e.printStackTrace();
                return resultado;
            }
            PaginaGuardadaDAO.getInstance().borrar(paginaGuardada.getId());

            File filePagina = getFilePagina(paginaGuardada);
            if (filePagina.exists())
                filePagina.delete();

            File fileCaptura = getFileCaptura(paginaGuardada);
            if (fileCaptura.exists())
                fileCaptura.delete();

            e.printStackTrace();
        }

        return resultado;
    }

    /********************** PAGINA **********************************/
    public File getFilePagina(@NonNull PaginaGuardada paginaGuardada) {
        // Example: id 7 gives <filesDir>/PaginasGuardadas/7.mht.
        String locationPage = dirPagina.toString() + File.separator + paginaGuardada.getId() + extensionPagina;
        return new File(locationPage);
    }

    /**
     * Convierte el archivo de la pagina a un array de bytes
     * <p/>
     *
     * @param paginaGuardada Pagina de la cual obtener el archivo
     * @return Un array de bytes o null si algo salio mal
     */
    public byte[] filePaginaToBytes(@NonNull PaginaGuardada paginaGuardada) {
        File file = getFilePagina(paginaGuardada);
        // Returns null when the file doesn't exist. Otherwise the buffer is sized to the file
        // length.
        byte b[] = null;
        if (!file.exists()) //Si no existia, retorno null
            return null;

        b = new byte[(int) file.length()];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(b);
            for (int i = 0; i < b.length; i++) {
                System.out.print((char) b[i]);
            }
        } catch (FileNotFoundException e) {
            System.out.println("File Not Found.");
            e.printStackTrace();
            b = null;
        } catch (IOException e1) {
            System.out.println("Error Reading The File.");
            e1.printStackTrace();
            b = null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        return b;
    }

    /**
     * Escribe el contenido recibido en el archivo de la pagina, en el directorio
     *
     * @param page  Pagina
     * @param bytes Array de bytes que contiene todo el contenido de la pagina
     * @return El archivo q se escribio o null si hay error
     */
    public File bytesPaginaToFile(@NonNull PaginaGuardada page, @NonNull byte[] bytes) {
        File filePagina = null;
        try {
            filePagina = getFilePagina(page);

            FileOutputStream fos = new FileOutputStream(filePagina);
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            filePagina = null;
        }

        return filePagina;
    }

    /******************* CAPTURA ********************************/

    /**
     * Obtengo una captura de la pagina guardada en un bitmap y la guardo en el dir de capturas
     *
     * @param paginaGuardada Pagina
     * @param webView        WebView que contiene la pagina a capturar
     * @return El file que contiene la captura
     */
    private File guardarCaptura(@NonNull PaginaGuardada paginaGuardada, @NonNull WebView webView) {
        File fileCaptura = null;
        try {
            // The bitmap matches the WebView's current on-screen size. A view with zero width or
            // height makes createBitmap throw, and this method then returns null.
            Bitmap captura = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(captura);
            webView.draw(canvas);

            fileCaptura = getFileCaptura(paginaGuardada);
            if (fileCaptura.exists())
                fileCaptura.delete();

            //Extraigo la captura
            Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(captura, webView.getWidth() / 2,
                    webView.getHeight() / 2);

            //Guardo la captura
            FileOutputStream out = new FileOutputStream(fileCaptura);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Any partial capture file is removed, and null tells guardarPagina to roll back the
            // whole save.
            if (fileCaptura != null && fileCaptura.exists())
                fileCaptura.delete();

            fileCaptura = null;
        }

        return fileCaptura;
    }

    public File getFileCaptura(@NonNull PaginaGuardada paginaGuardada) {
        // Example: id 7 gives <filesDir>/PaginasGuardadas/Capturas/7.png.
        return new File(dirCaptura + File.separator + paginaGuardada.getId() + extensionCaptura);
    }

    public byte[] fileCapturaToBytes(@NonNull PaginaGuardada paginaGuardada) {
        File fileCaptura = getFileCaptura(paginaGuardada);
        // Returns null when the capture file doesn't exist.
        byte b[] = null;
        if (!fileCaptura.exists()) //Si no existia, retorno null
            return null;

        b = new byte[(int) fileCaptura.length()];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(fileCaptura);
            fileInputStream.read(b);
            for (int i = 0; i < b.length; i++) {
                System.out.print((char) b[i]);
            }
        } catch (FileNotFoundException e) {
            System.out.println("File Not Found.");
            e.printStackTrace();
            b = null;
        } catch (IOException e1) {
            System.out.println("Error Reading The File.");
            e1.printStackTrace();
            b = null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        return b;
    }

    /**
     * Escribe el contenido recibido en el archivo de la captura, en el directorio
     *
     * @param page  Pagina
     * @param bytes Array de bytes que contiene todo el contenido de la captura
     * @return El archivo q se escribio o null si hay error
     */
    public File bytesCapturaToFile(@NonNull PaginaGuardada page, @NonNull byte[] bytes) {
        File fileCaptura = null;

        try {
            fileCaptura = getFileCaptura(page);

            FileOutputStream fos = new FileOutputStream(fileCaptura);
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            fileCaptura = null;
        }

        return fileCaptura;
    }

    /******************* OTRO *********************************/
    private class TaskBorrarPagina extends AsyncTask<String, Integer, Object> {
        private OnPaginaBorrada listener;

        public TaskBorrarPagina(OnPaginaBorrada listener) {
            this.listener = listener;
        }

        /**
         * Result contract: Boolean false means error, and an ArrayList of [page bytes, capture
         * bytes] means success. Either array may be null if its file was missing.
         */
        @Override
        protected Object doInBackground(String... params) {
            String url = params[0];
            PaginaGuardada paginaGuardada = PaginaGuardadaDAO.getInstance().buscarConUrl(url);

            if (paginaGuardada == null) //No habia
                return false;

            ArrayList<Object> resultados = new ArrayList<>();
            // Reads both files before deleting them, so the caller can hand the bytes back to
            // restaurarPagina to undo the delete.
            resultados.add(filePaginaToBytes(paginaGuardada)); //Antes de borrar copio los byte[] paginas y captura
            resultados.add(fileCapturaToBytes(paginaGuardada));
            boolean borrado = borrarPagina(params[0]);
            if (!borrado) //Si no se pudo borrar
                return false;

            return resultados;
        }

        @Override
        protected void onPostExecute(Object obj) {
            // Any Boolean result is treated as an error. Success always comes as the list built in
            // doInBackground.
            if (obj instanceof Boolean)
                listener.onErrorBorrandoPagina();
            else {
                ArrayList<Object> resultados = (ArrayList<Object>) obj;
                byte[] pagina = (byte[]) resultados.get(0);
                byte[] captura = (byte[]) resultados.get(1);

                listener.onPaginaBorrada(pagina, captura);
            }
        }

    }

    public interface OnPaginaBorrada {
        void onPaginaBorrada(byte[] pagina, byte[] captura);

        void onErrorBorrandoPagina();
    }

    private class TaskRestaurarPagina extends AsyncTask<Object, Integer, Boolean> {
        private OnPaginaRestaurada listener;

        public TaskRestaurarPagina(OnPaginaRestaurada listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            PaginaGuardada paginaGuardada = (PaginaGuardada) params[0];
            byte[] pagina = (byte[]) params[1];
            byte[] captura = (byte[]) params[2];

            return restaurarPagina(paginaGuardada, pagina, captura);
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            // The listener gets exactly one of the two callbacks.
            if (!resultado)
                listener.onErrorRestaurandoPagina();
            else
                listener.onPaginaRestaurada();
        }

    }

    public interface OnPaginaRestaurada {
        void onPaginaRestaurada();

        void onErrorRestaurandoPagina();
    }
}
