/*
 * Keeps PNG thumbnails of most-visited pages in app-private storage, one file per page named by
 * its id. A bubble's WebView is captured only when its page is within the configured most-visited
 * count and has content. The new capture replaces the stored file unless the two are
 * pixel-identical. Other code reads and writes these files as bytes, or deletes them in bulk on a
 * background task.
 */
package federico.amura.bubblebrowser.Soporte.Utiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.Model.PaginaVisitada;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Utiles_FileCapturaPaginasVisitadas extends Utiles_File {
    /**
     * Returns files/PaginasVisitadas/Capturas inside the app's private storage, creating it on
     * first use.
     */
    public static File getDirCarpturas(@NonNull Context context) {
        File dir = new File(context.getFilesDir() + File.separator + "PaginasVisitadas" + File.separator + "Capturas" + File.separator);
        if(!dir.exists())
            dir.mkdirs();
        return dir;
    }
    private static String getExtensionCaptura() {
        return ".png";
    }

    /**
     * Captures only when the bubble is not stopped, not loading and not showing a saved page.
     */
    public static void actualizarMiniaturaMasVisitado(@NonNull ViewWebBurbuja burbuja) {
        if(!(burbuja.isParado() || burbuja.isCargando() || burbuja.isPaginaGuardada()))
            crearCaptura(burbuja.getWebView(), burbuja.getUrl());
    }
    private static void crearCaptura(@NonNull WebView webView, @NonNull String url) {
        // Thumbnails are square and one grid column wide: a 1080 px WebView with 3 columns gives
        // 360 by 360.
        int w = (int)((float)webView.getWidth() / new Preferencia_General_UI(webView.getContext()).getMasVisitadas_Columnas());
        int cantidad = new Preferencia_General_UI(webView.getContext()).getMasVisitadas_Cantidad();
        ArrayList<PaginaVisitada> paginasVisitadas = PaginaVisitadaDAO.getInstance().getMasVisitados(cantidad);
        PaginaVisitada paginaVisitada = PaginaVisitadaDAO.getInstance().buscarConUrl(url);

        // Only pages in the current top list are captured. A content height of 0 means the WebView
        // has nothing laid out to draw.
        if(paginasVisitadas.contains(paginaVisitada) && webView.getContentHeight()!=0) {
            Bitmap captura = Utiles_CapturaWebView.getCaptura(webView, w, w);
            if(captura!=null)
                guardarCapturaPaginaVisitada(webView.getContext(), paginaVisitada, captura);
        }
    }

    /**
     * Returns the page when a new file was written, and null when the old capture is identical or
     * writing failed.
     */
    private static PaginaVisitada guardarCapturaPaginaVisitada(@NonNull Context context, @NonNull PaginaVisitada paginaVisitada, @NonNull Bitmap bitmap) {
        try {
            File fileCaptura = getFileCaptura(context, paginaVisitada);
            if(fileCaptura.exists()) {
                // Decoding the previous file lets an unchanged page skip the rewrite; a file that
                // cannot be decoded is replaced.
                Bitmap capturaAnterior = BitmapFactory.decodeFile(fileCaptura.getAbsolutePath());
                if (capturaAnterior != null && capturaAnterior.sameAs(bitmap))
                    return paginaVisitada = null;
                else
                    fileCaptura.delete();
            }
            FileOutputStream out = new FileOutputStream(fileCaptura);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) { e.printStackTrace(); paginaVisitada = null;}

        return paginaVisitada;
    }

    @NonNull
    public static File getFileCaptura(@NonNull Context context, @NonNull PaginaVisitada paginaVisitada){
        // For example, a page with id 42 maps to .../Capturas/42.png.
        return new File(getDirCarpturas(context) + File.separator + paginaVisitada.getId() + getExtensionCaptura());
    }

    public static void borrarCapturas(@NonNull Context context, @NonNull ArrayList<PaginaVisitada> paginaVisitadas, @Nullable OnBorrarCompletado listener) {
        new TaskBorrarCapturas(context, listener).execute(paginaVisitadas.toArray(new PaginaVisitada[paginaVisitadas.size()]));
    }

    /**
     * Returns null when the page has no capture file yet.
     */
    public static byte[] fileCapturaToBytes(@NonNull Context context, @NonNull PaginaVisitada paginaVisitada){
        File fileCaptura = getFileCaptura(context, paginaVisitada);
        return !fileCaptura.exists() ? null : fileToBytes(fileCaptura);
    }
    /**
     * Writes the bytes to the page's capture path through the inherited bytesToFile and returns
     * its result.
     */
    public static File bytesCapturaToFile(@NonNull Context context, @NonNull PaginaVisitada paginaVisitada, @NonNull byte[] bytes){
        File fileCaptura = getFileCaptura(context, paginaVisitada);
        return bytesToFile(fileCaptura, bytes);
    }

    private static boolean isEmpty(@NonNull Bitmap bmp){
        //create a 1D array of all pixels
        int array[] = new int[bmp.getWidth()*bmp.getHeight()];
        //fill the array with all bitmap pixel data
        bmp.getPixels(array,0,bmp.getWidth(),0,0,bmp.getWidth(),bmp.getHeight());
        //the bitmap is empty unless it has a visible pixel that is not pure white
        for(int i:array){
            if(Color.alpha(i)!=0 && (Color.blue(i)!=255 || Color.red(i)!=255 || Color.green(i)!=255))
                return false;
        }
        return true;
    }

    private static class TaskBorrarCapturas extends AsyncTask<PaginaVisitada, Integer, Boolean> {
        private Context context;
        private OnBorrarCompletado listener;

        TaskBorrarCapturas(@NonNull Context context, @Nullable OnBorrarCompletado listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(PaginaVisitada... params) {
            Boolean b;
            try {
                for (PaginaVisitada paginaVisitada : params) {
                    File file = Utiles_FileCapturaPaginasVisitadas.getFileCaptura(context, paginaVisitada);
                    if (file.exists())
                        file.delete();
                }
                b = true;
            } catch (Exception e) {
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            super.onPostExecute(resultado);
            if (listener != null) {
                if (!resultado)
                    listener.onError();
                else
                    listener.onBorrarCompletado();
            }
        }
    }

    interface OnBorrarCompletado {
        void onBorrarCompletado();
        void onError();
    }
}
