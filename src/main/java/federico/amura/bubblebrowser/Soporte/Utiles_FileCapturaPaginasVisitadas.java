/*
 * Stores, compares and removes small PNG screenshots of visited pages, one per page, under the
 * app's files directory. actualizarMiniaturaMasVisitado runs a series of guards on a bubble. When
 * all of them pass, it calls guardarCapturaPaginaVisitada, which draws the WebView, shrinks it,
 * skips blank or unchanged images and writes the file named by getFileCaptura; a non-null return
 * triggers ActualizadorPaginasVisitadas. fileCapturaToBytes and bytesCapturaToFile move a capture
 * in and out of memory, and borrarCapturas deletes captures on an AsyncTask, reporting through
 * OnBorrarCompletado.
 */
package federico.amura.bubblebrowser.Soporte;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import federico.amura.bubblebrowser.Actualizadores.ActualizadorPaginasVisitadas;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.Entidades.PaginaVisitada;
import federico.amura.bubblebrowser.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Utiles_FileCapturaPaginasVisitadas {

    /**
     * Builds <files dir>/PaginasVisitadas/Capturas and creates any missing folders on each call,
     * so callers can write into it straight away; the mkdirs result is not checked.
     */
    public static File getDirCarpturas(@NonNull Context context) {
        File dir = new File(context.getFilesDir() + File.separator + "PaginasVisitadas" + File.separator + "Capturas" + File.separator);
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    public static String getExtensionCaptura() {
        return ".png";
    }

    /**
     * Every early return leaves the stored capture untouched. When the panel holds bubbles, only
     * the one at index 0 goes on, and it must also be neither stopped nor loading, show a live
     * page and match a most-visited entry.
     */
    public static void actualizarMiniaturaMasVisitado(@NonNull ViewWebBurbuja burbuja) { // para que una burbuja pueda actualizar el screenshot de burbuja mas visitada.
        PanelWebBurbujas panelWebBurbujas = burbuja.getPanelBurbujas();
        // no hago nada si el panel se esta cerrando
        if (panelWebBurbujas.isCerrando())
            return;
        // Si esta burbuja no es el master, no la actualizo. solo la maestra
        if ((panelWebBurbujas.getBurbujas() != null
            && panelWebBurbujas.getBurbujas().size() != 0
            && !panelWebBurbujas.getBurbujas().get(0).equals(burbuja)))
            return;
        // no guardo el screenshot si está parado o cargando, horrible.
        if (burbuja.isParado() || burbuja.isCargando())
            return;
        // no actualizo si estoy viendo una página guardada
        if (burbuja.isViendoPaginaGuardada())
            return;
        // si la pagina no esta en el listado de las mas visitadas, ni siquiera hago nada, ¿para que?
        ArrayList<PaginaVisitada> paginasVisitadas = PaginaVisitadaDAO.getInstance().getMasVisitados();
        PaginaVisitada paginaVisitada = PaginaVisitadaDAO.getInstance().buscarConUrl(burbuja.getUrl());
        // The page found by URL must equal an entry of the most-visited list; otherwise nothing is
        // drawn or saved.
        if (!paginasVisitadas.contains(paginaVisitada))
            return;
        if (burbuja.getWebViewNoUsar().getContentHeight() == 0) // aveces da 0, no se porqué, no me interesa guardar screenshots empty
            return;
        paginaVisitada = guardarCapturaPaginaVisitada(burbuja.getWebViewNoUsar());
        // A null here means a blank, unchanged or failed capture, so the updater only hears about
        // real changes.
        if (paginaVisitada != null) {
            ActualizadorPaginasVisitadas.getInstance(burbuja.getContext()).update(paginaVisitada);
        }
    }

    /**
     * Returns the page whose capture file was written. It returns null when the image is blank,
     * when it matches the stored one, or when any step throws, including a URL with no matching
     * page, where getFileCaptura fails on the null page.
     */
    public static PaginaVisitada guardarCapturaPaginaVisitada(@NonNull WebView webView) {
        PaginaVisitada retPaginaVisitada;
        try {
            // 1 - busco la pagina visitada
            PaginaVisitada paginaVisitada = PaginaVisitadaDAO.getInstance().buscarConUrl(webView.getUrl());
            // busco la pagina visitada - end
            // 2 - capturo el screenshot
            Bitmap capturaMomento = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(capturaMomento);
            webView.draw(canvas);
            // Keeps a quarter of each side, so a 1080x1920 view gives a 270x480 thumbnail, a
            // sixteenth of the pixels to store and compare. A view of zero width or height makes
            // createBitmap throw, which ends in the catch.
            capturaMomento = ThumbnailUtils.extractThumbnail(capturaMomento, webView.getWidth()/4, webView.getHeight()/4);
            if (isEmpty(capturaMomento)) {
                return null;
            }
            // capturo el screenshot - end
            // 3 - Comparo con el screenshot ya existente, si inexistente, lo guardo y end
            File fileCaptura = getFileCaptura(webView.getContext(), paginaVisitada);
            if (!fileCaptura.exists()) { // guardo y end
                FileOutputStream out = new FileOutputStream(fileCaptura);
                capturaMomento.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } else { // existe, comparo y decido
                // decodeFile gives null for an unreadable file, which counts as different, so the
                // capture is rewritten.
                Bitmap bmCapturaAnterior = BitmapFactory.decodeFile(fileCaptura.getAbsolutePath());
                // los comparo
                boolean sonIguales = bmCapturaAnterior != null && bmCapturaAnterior.sameAs(capturaMomento);
                if (sonIguales) // si son iguales, no actualizo, para q?, end
                    return null;
                else { // guardo y end
                    fileCaptura.delete();
                    FileOutputStream out = new FileOutputStream(fileCaptura);
                    capturaMomento.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                }
            }
            // Comparo con el screenshot ya existente, si inexistente, lo guardo y end - end
            retPaginaVisitada = paginaVisitada;
        }
        catch (Exception e) {
            e.printStackTrace();
            retPaginaVisitada = null;
        }
        return retPaginaVisitada;
    }

    @NonNull
    public static File getFileCaptura(@NonNull Context context, @NonNull PaginaVisitada paginaVisitada) {
        // Names the file after the page id, e.g. id 42 gives Capturas/42.png, so every new capture
        // of a page replaces the same file.
        File file = new File(getDirCarpturas(context) + File.separator + paginaVisitada.getId() + getExtensionCaptura());
        return file;
    }

    public static void borrarCapturas(@NonNull Context context, @NonNull ArrayList<PaginaVisitada> paginaVisitadas, @Nullable OnBorrarCompletado listener) {
        TaskBorrarCapturas task = new TaskBorrarCapturas(context, listener);
        // The list is copied into an array here, so later changes to the list do not reach the
        // task.
        task.execute(paginaVisitadas.toArray(new PaginaVisitada[paginaVisitadas.size()]));
    }

    public static byte[] fileCapturaToBytes(@NonNull Context context, @NonNull PaginaVisitada paginaVisitada) {
        byte[] bArray = null;
        File file = getFileCaptura(context, paginaVisitada);
        if (!file.exists())
            return null;
        // The array is sized from the file length and filled with one read call. On an IOException
        // the allocated array is still returned rather than null.
        bArray = new byte[(int) file.length()];
        // init array with file length
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            fis.read(bArray);
            for (byte b : bArray) {
                System.out.print((char) b);
            }
        } catch (FileNotFoundException e) {
            System.out.println("File Not Found.");
            e.printStackTrace();
        } catch (IOException e1) {
            System.out.println("Error Reading The File.");
            e1.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return bArray;
    }

    /**
     * Overwrites any existing capture for the page and returns null if opening or writing fails.
     */
    public static File bytesCapturaToFile(@NonNull Context context, @NonNull PaginaVisitada paginaVisitada, @NonNull byte[] bytes) {
        File file = null;
        try {
            file = getFileCaptura(context, paginaVisitada);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Treats the bitmap as blank when every pixel is fully transparent or pure white, as with a
     * page drawn all white. The first pixel with alpha above 0 and any channel below 255 ends the
     * scan. All pixels are copied into one int array, 129600 entries for a 270x480 thumbnail.
     */
    private static boolean isEmpty(@NonNull Bitmap bmp){
        boolean empty = true;
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        for(int pixel : pixels) {
            if(Color.alpha(pixel) != 0 && !(Color.blue(pixel) == 255 && Color.red(pixel) == 255 && Color.green(pixel) == 255)) {
                empty = false;
                break;
            }
        }
        return empty;
    }

    /** TASK  **/

    public static class TaskBorrarCapturas extends AsyncTask<PaginaVisitada, Integer, Boolean> {

        private Context context;
        private OnBorrarCompletado listener;

        public TaskBorrarCapturas(@NonNull Context context, @Nullable OnBorrarCompletado listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Returns false only when an exception escapes the loop; a failed delete of a single file
         * still counts as success.
         */
        @Override
        protected Boolean doInBackground(PaginaVisitada... params) {
            boolean res;
            try {
                for (PaginaVisitada paginaVisitada : params) {
                    File file = getFileCaptura(context, paginaVisitada);
                    if (file.exists())
                        file.delete();
                }
                res = true;
            }
            catch (Exception e) { res = false; }
            return res;
        }

        /**
         * Runs on the main thread, so listener callbacks may touch the UI; a null listener skips
         * reporting.
         */
        @Override
        protected void onPostExecute(Boolean resultado) {
            super.onPostExecute(resultado);
            if (listener == null)
                return;
            if (!resultado)
                listener.onError();
            else
                listener.onBorrarCompletado();
        }
    }

    /** LISTENERS **/

    public interface OnBorrarCompletado {
        void onBorrarCompletado();
        void onError();
    }

}
