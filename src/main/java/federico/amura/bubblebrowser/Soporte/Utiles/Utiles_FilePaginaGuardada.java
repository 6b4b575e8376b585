/*
 * Saves the page shown in a WebView as an archive file plus a half-size PNG capture, both named by
 * the page's database id, and deletes and restores them together with their PaginaGuardada rows.
 * guardarPagina runs on the calling thread, while deleting and restoring run in AsyncTasks that
 * report to OnPaginaBorrada and OnPaginaRestaurada. Deleting hands back the bytes of both files so
 * restaurarPagina can rewrite them and reinsert the row under the same id. When saving or
 * restoring fails, the row and any written files are removed.
 */
package federico.amura.bubblebrowser.Soporte.Utiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import federico.amura.bubblebrowser.DAO.PaginaGuardadaDAO;
import federico.amura.bubblebrowser.Model.PaginaGuardada;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Utiles_FilePaginaGuardada extends Utiles_File {

    /**
     * getInstance creates this once and afterwards only swaps in the latest Context, so the
     * directories keep the paths computed from the first Context.
     */
    private static Utiles_FilePaginaGuardada instance;

    public static Utiles_FilePaginaGuardada getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new Utiles_FilePaginaGuardada(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    private Context context;
    /**
     * Fixed at construction under context.getFilesDir(); captures live in a Capturas subfolder of
     * the pages folder.
     */
    public final File dirPagina;
    private final String extensionPagina;
    public final File dirCaptura;
    private final String extensionCaptura;

    /**
     * Creates both directories when missing; being public, it can also build instances apart from
     * the shared one.
     */
    public Utiles_FilePaginaGuardada(@NonNull Context context) {
        this.context = context;

        dirPagina = new File(context.getFilesDir() + File.separator + "PaginasGuardadas" + File.separator);
        if (!dirPagina.exists()) {
            dirPagina.mkdirs();
        }
        extensionPagina = ".mht";

        dirCaptura = new File(context.getFilesDir() + File.separator + "PaginasGuardadas" + File.separator + "Capturas" + File.separator);
        if (!dirCaptura.exists()) {
            dirCaptura.mkdirs();
        }
        extensionCaptura = ".png";
    }

    /**
     * Replaces any earlier save of the same URL by deleting its row and files and inserting a new one. It
     * then writes the archive and capture. On any failure it removes the row and whatever files
     * were written, and returns null.
     */
    public PaginaGuardada guardarPagina(@NonNull WebView webView) {

        PaginaGuardada paginaGuardada = null;
        File filePagina = null, fileCaptura = null;

        try {
            // An earlier save of the same URL must have exactly one row deleted or the whole save
            // aborts; its two files are then removed.
            paginaGuardada = PaginaGuardadaDAO.getInstance().buscarConUrl(webView.getUrl());
            if (paginaGuardada != null) {
                long cantidad = PaginaGuardadaDAO.getInstance().borrar(paginaGuardada.getId());
                boolean exito = cantidad == 1;
                if (!exito) {
                    throw new Exception("Error db");
                }
                getFilePagina(paginaGuardada).delete();
                getFileCaptura(paginaGuardada).delete();
            }

            // A fresh object is inserted rather than reusing the old row, so the page gets a new
            // id and new file names.
            paginaGuardada = new PaginaGuardada();
            paginaGuardada.setTitulo(webView.getTitle());
            paginaGuardada.setUrl(webView.getUrl());
            long nuevoId = PaginaGuardadaDAO.getInstance().insertar(paginaGuardada);
            // insertar signals failure with -1.
            if (nuevoId == -1) {
                throw new Exception("Error con la db");
            }

            // The file names come from paginaGuardada.getId(), not from nuevoId.
            filePagina = getFilePagina(paginaGuardada);
            if (filePagina.exists()) {
                filePagina.delete();
            }
            webView.saveWebArchive(filePagina.toString());

            fileCaptura = guardarCaptura(paginaGuardada, webView);
            if (fileCaptura == null) {
                throw new Exception("Error con la captura");
            }
        } catch (Exception e) {
            // If the exception came from deleting the earlier save, paginaGuardada still refers to
            // that save; whichever object it holds, the row with its id is removed.
            if (paginaGuardada != null) {
                PaginaGuardadaDAO.getInstance().borrar(paginaGuardada.getId());
            }
            if (filePagina != null && filePagina.exists()) {
                filePagina.delete();
            }
            if (fileCaptura != null && fileCaptura.exists()) {
                fileCaptura.delete();
            }
            e.printStackTrace();
            paginaGuardada = null;
        }

        return paginaGuardada;
    }

    public File getFilePagina(@NonNull PaginaGuardada paginaGuardada) {
        // Example: id 7 gives PaginasGuardadas/7.mht inside the files directory; the capture for
        // the same id is PaginasGuardadas/Capturas/7.png.
        String locationPage = dirPagina.toString() + File.separator + paginaGuardada.getId() + extensionPagina;
        return new File(locationPage);
    }

    public byte[] filePaginaToBytes(@NonNull PaginaGuardada paginaGuardada) {
        File file = getFilePagina(paginaGuardada);
        // Returns null without reading when the archive is missing.
        return !file.exists() ? null : fileToBytes(file);
    }

    public File bytesPaginaToFile(@NonNull PaginaGuardada page, @NonNull byte[] bytes) {
        File fileCaptura = getFilePagina(page);
        return bytesToFile(fileCaptura, bytes);
    }

    public void borrarPagina(@NonNull String paginaGuardadaUrl, @NonNull OnPaginaBorrada listener) {
        new TaskBorrarPagina(listener).execute(paginaGuardadaUrl);
    }

    /**
     * The row is deleted first and the files only afterwards, so a missing entry or a row count
     * other than one leaves the files in place and returns false.
     */
    private boolean borrarPagina(@NonNull String paginaGuardadaUrl) {
        boolean exito = true;

        try {
            PaginaGuardada paginaGuardada = PaginaGuardadaDAO.getInstance().buscarConUrl(paginaGuardadaUrl);
            if (paginaGuardada == null) {
                throw new Exception("No hay entidad");
            }
            int cantidad = PaginaGuardadaDAO.getInstance().borrar(paginaGuardada.getId());
            exito = cantidad == 1;
            if (!exito) {
                throw new Exception("Error borrando entidad");
            }

            File filePagina = getFilePagina(paginaGuardada);
            if (filePagina.exists()) {
                filePagina.delete();
            }

            File fileCaptura = getFileCaptura(paginaGuardada);
            if (fileCaptura.exists()) {
                fileCaptura.delete();
            }
        } catch (Exception e) {
            exito = false;
            e.printStackTrace();
        }

        return exito;
    }

    public void restaurarPagina(@NonNull PaginaGuardada paginaGuardada, @NonNull byte[] bytesPagina, @NonNull byte[] bytesCaptura, @NonNull OnPaginaRestaurada listener) {
        new TaskRestaurarPagina(listener).execute(paginaGuardada, bytesPagina, bytesCaptura);
    }

    /**
     * insertarConId keeps the page's original id, which the file names depend on, so the rewritten
     * files match the row. On any failure the row with that id and both files are removed.
     */
    private boolean restaurarPagina(@NonNull PaginaGuardada paginaGuardada, @NonNull byte[] bytesPagina, @NonNull byte[] bytesCaptura) {
        boolean exito;

        try {
            boolean insertado = PaginaGuardadaDAO.getInstance().insertarConId(paginaGuardada);

            if (!insertado) {
                throw new Exception("Error db");
            }

            // With ||, the capture is written only if the archive write succeeded.
            if (bytesPaginaToFile(paginaGuardada, bytesPagina) == null
                    || bytesCapturaToFile(paginaGuardada, bytesCaptura) == null) {
                throw new Exception("Error archivos");
            }

            exito = true;
        } catch (Exception e) {
            PaginaGuardadaDAO.getInstance().borrar(paginaGuardada.getId());
            File filePagina = getFilePagina(paginaGuardada);
            if (filePagina.exists()) {
                filePagina.delete();
            }
            File fileCaptura = getFileCaptura(paginaGuardada);
            if (fileCaptura.exists()) {
                fileCaptura.delete();
            }

            e.printStackTrace();

            exito = false;
        }

        return exito;
    }

    private File guardarCaptura(@NonNull PaginaGuardada paginaGuardada, @NonNull WebView webView) {

        File fileCaptura = null;
        FileOutputStream out = null;

        try {
            // The bitmap matches the view's current size; a view with width or height 0 makes
            // createBitmap throw, so the method returns null.
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);

            fileCaptura = getFileCaptura(paginaGuardada);
            if (fileCaptura.exists()) {
                fileCaptura.delete();
            }

            // The saved image is half the view's size, e.g. a 1080×1920 view gives a 540×960
            // thumbnail, which extractThumbnail crops and scales to fit.
            int width = webView.getWidth() / 2;
            int heigth = webView.getHeight() / 2;
            Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, heigth);

            out = new FileOutputStream(fileCaptura);
            // PNG is lossless, so the quality value 100 has no effect.
            thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();
        } catch (Exception e) {
            // On failure the stream is closed, a partly written file deleted and null returned,
            // which guardarPagina turns into a rollback.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            if (fileCaptura != null && fileCaptura.exists()) {
                fileCaptura.delete();
            }
            fileCaptura = null;
        }

        return fileCaptura;
    }

    public File getFileCaptura(@NonNull PaginaGuardada paginaGuardada) {
        return new File(dirCaptura + File.separator + paginaGuardada.getId() + extensionCaptura);
    }

    public byte[] fileCapturaToBytes(@NonNull PaginaGuardada paginaGuardada) {
        File fileCaptura = getFileCaptura(paginaGuardada);
        return !fileCaptura.exists() ? null : fileToBytes(fileCaptura);
    }

    public File bytesCapturaToFile(@NonNull PaginaGuardada page, @NonNull byte[] bytes) {
        File fileCaptura = getFileCaptura(page);
        return bytesToFile(fileCaptura, bytes);
    }

    /**
     * Not static, because it calls the instance method restaurarPagina.
     */
    private class TaskRestaurarPagina extends AsyncTask<Object, Integer, Boolean> {

        private OnPaginaRestaurada listener;

        public TaskRestaurarPagina(OnPaginaRestaurada listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Object... params) {

            // Positions match the execute call in restaurarPagina: page, archive bytes, capture
            // bytes.
            PaginaGuardada paginaGuardada = (PaginaGuardada) params[0];
            byte[] bytesPagina = (byte[]) params[1];
            byte[] bytesCaptura = (byte[]) params[2];

            return restaurarPagina(paginaGuardada, bytesPagina, bytesCaptura);
        }

        @Override
        protected void onPostExecute(Boolean exito) {

            // listener is used without a null check, in line with the @NonNull on restaurarPagina.
            if (!exito) {
                listener.onErrorRestaurandoPagina();
            } else {
                listener.onPaginaRestaurada();
            }
        }
    }

    private class TaskBorrarPagina extends AsyncTask<String, Integer, Object> {

        private OnPaginaBorrada listener;

        public TaskBorrarPagina(OnPaginaBorrada listener) {
            this.listener = listener;
        }

        // Returns false on error, otherwise a list with the page bytes and the capture bytes
        @Override
        protected Object doInBackground(String... params) {

            String url = params[0];
            // The page is looked up here to read its files and looked up again by URL inside
            // borrarPagina.
            PaginaGuardada paginaGuardada = PaginaGuardadaDAO.getInstance().buscarConUrl(url);
            if (paginaGuardada == null) {
                return false;
            }

            ArrayList<Object> objectArrayList = new ArrayList<>();

            // Both files are read before borrarPagina deletes them; either entry is null when its
            // file was missing.
            byte[] bytesPagina = filePaginaToBytes(paginaGuardada);
            objectArrayList.add(bytesPagina);

            byte[] bytesCaptura = fileCapturaToBytes(paginaGuardada);
            objectArrayList.add(bytesCaptura);

            boolean exito = borrarPagina(params[0]);

            if (!exito) {
                return false;
            }

            return objectArrayList;
        }

        @Override
        protected void onPostExecute(Object objPostList) {

            // doInBackground only returns false as a Boolean; any other result is its two-entry
            // list, archive bytes first.
            if (objPostList instanceof Boolean) {
                listener.onErrorBorrandoPagina();
            } else {
                ArrayList<Object> arrayObjects = (ArrayList<Object>) objPostList;
                byte[] bytesPagina = (byte[]) arrayObjects.get(0);
                byte[] bytesCaptura = (byte[]) arrayObjects.get(1);
                listener.onPaginaBorrada(bytesPagina, bytesCaptura);
            }
        }
    }

    public interface OnPaginaBorrada {
        void onPaginaBorrada(byte[] bytesPagina, byte[] bytesCaptura);
        void onErrorBorrandoPagina();
    }

    public interface OnPaginaRestaurada {
        void onPaginaRestaurada();
        void onErrorRestaurandoPagina();
    }
}
