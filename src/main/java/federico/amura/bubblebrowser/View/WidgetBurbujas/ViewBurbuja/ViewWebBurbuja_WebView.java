/*
 * A WebView that passes its page events to one bubble and its panel, and every callback that
 * checks the lock does nothing while the panel is locked. On page start it resets the bubble's
 * loading state and title, clears the page's touch icon, and searches for a better icon if none is
 * cached. On page finish it schedules a thumbnail update and, for ordinary pages with a title,
 * records history and visit counts. touchIcon links touch-icon URLs reported by the page to the
 * page URL and is read when loading finishes. Icons fetched with Glide go into CacheIconos under
 * the page URL captured when the request was made.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import federico.amura.bubblebrowser.DAO.ItemHistorialDAO;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.Model.ItemHistorial;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FileCapturaPaginasVisitadas;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_QueryIcono;
import federico.amura.bubblebrowser.View.WebView.MiWebView;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;

import java.util.Calendar;
import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class ViewWebBurbuja_WebView extends MiWebView implements MiWebView.MiWebViewListener {

    @NonNull
    private ViewWebBurbuja burbuja;
    @NonNull
    private PanelWebBurbujas panel;

    //<pageUrl, touchIconUrl>
    HashMap<String, String> touchIcon = new HashMap<>();

    public ViewWebBurbuja_WebView(@NonNull ViewWebBurbuja viewWebBurbuja) {
        // Incognito mode is fixed when the view is constructed.
        super(viewWebBurbuja.getContext(), viewWebBurbuja.isModoIncognito());
        this.burbuja = viewWebBurbuja;
        this.panel = viewWebBurbuja.getPanelBurbujas();
        setListener(this);
    }

    @Override
    public boolean onPaginaIniciada(WebView view, String url) {
        boolean result = false;
        if (!panel.isBloqueado()) {
            burbuja.urlActual = url;
            String urlDestino = burbuja.getUrl();
            burbuja.setParado(false);
            burbuja.setCargando(true, true);
            burbuja.mostrarNuevaPagina(false, true);
            burbuja.setTitulo("", true);
            burbuja.setUrl(urlDestino, true);

            // Cleared before the new page can report its own touch icon through onIconoTouch.
            touchIcon.remove(burbuja.getUrl());

            //Iconos
            burbuja.actualizarIcono();

            // The better-icon query runs only when no cached icon file exists for this URL.
            if (!CacheIconos.getInstance().getFileIcono(burbuja.getUrl()).exists()) {
                buscarMejorIcono(burbuja.getUrl());
            }

            result = true;
        }
        return result;
    }

    @Override
    public boolean onPaginaFinalizada(WebView view, String url) {
        boolean result = false;
        // Also skipped while isNuevaPagina is true, so none of the finish handling below runs for
        // that state.
        if (!panel.isBloqueado() && !burbuja.isNuevaPagina()) {
            burbuja.setCargando(false, true);

            burbuja.urlActual = url;
            String url_touchicon = touchIcon.get(burbuja.getUrl());
            if (url_touchicon != null) {
                buscarIcono(url_touchicon);
            }

            //Actualizo la miniatura de las paginas mas visitadas
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 300 ms later on the Looper of the thread that created the Handler.
                    Utiles_FileCapturaPaginasVisitadas.actualizarMiniaturaMasVisitado(burbuja);
                }
            }, 300);

            String titulo = view.getTitle();
            // History and visit counts are recorded only for a non-empty title. New-page,
            // saved-page, incognito and about:blank cases return true early without recording
            // anything.
            if (titulo != null && !titulo.equals("")) {
                burbuja.setTitulo(titulo, true);

                if (burbuja.isNuevaPagina()) {
                    return true;
                }
                if (burbuja.isPaginaGuardada()) {
                    return true;
                }
                if (burbuja.isModoIncognito()) {
                    return true;
                }
                if (burbuja.getUrl().equals("about:blank")) {
                    return true;
                }
                WebBackForwardList list = copyBackForwardList();

                // Recording also needs a non-empty back/forward list with a current item.
                if (list != null && list.getSize() != 0) {
                    WebHistoryItem item = list.getCurrentItem();
                    if (item == null) {
                        return true;
                    }
                    if (TextUtils.isEmpty(titulo)) {
                        return true;
                    }
                    String wr_urlLoad = burbuja.getUrl();
                    actualizarHistorial(wr_urlLoad, titulo);
                    actualizarPaginasMasVisitadas(wr_urlLoad, titulo);
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean onError(WebView view, int errorCode, String description, String failingUrl) {
        boolean result = false;
        if (!panel.isBloqueado()) {
            burbuja.setCargando(false, true);
            result = true;
        }
        return result;
    }

    @Override
    public boolean onDescarga(WebView view, String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        return true;
    }

    @Override
    public boolean onTitulo(WebView view, String title) {
        // The title is applied only when the panel is unlocked; false is returned otherwise.
        boolean result = true;
        if (panel.isBloqueado()) {
            result = false;
        } else {
            burbuja.setTitulo(title, true);
        }
        return result;
    }

    @Override
    public boolean onIcono(WebView view, Bitmap icon) {
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onIconoTouch(WebView view, String url) {
        // Stored under the current bubble URL, the same key onPaginaFinalizada uses to read it
        // back.
        touchIcon.put(burbuja.getUrl(), url);
        return true;
    }

    @Override
    public void onVideo(View view, WebChromeClient.CustomViewCallback callback) {
        if (!panel.isBloqueado()) {
            panel.mostrarContenedorVideo(true, view, callback);
        }
    }

    @Override
    public void onVideoOcultar() {
        if (!panel.isBloqueado()) {
            panel.ocultarContenedorVideo(true);
        }
    }

    @Override
    public void onIntent(@NonNull Intent intent) {
        if (!panel.isBloqueado()) {
            try {
                // startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                //detengo todo
                burbuja.stopLoading();
                panel.cerrar(true);
            } catch (Exception e) {
                //No se encontro una app
            }
        }
    }

    public void actualizarHistorial(@NonNull String url, @NonNull String titulo) {
        if (!panel.isBloqueado() && !burbuja.isPaginaGuardada() && !burbuja.isModoIncognito()) {
            // When the newest history item has the same URL, its title and date are updated
            // instead of inserting a duplicate; loading the same page twice in a row leaves one
            // entry.
            ItemHistorial itemHistorial = ItemHistorialDAO.getInstance().getUltimo();
            if (itemHistorial != null && itemHistorial.getUrl().equals(url)) {
                //Misma url que el ultimo item: actualizo su titulo y fecha
                itemHistorial.setTitulo(titulo);
                itemHistorial.setFechaCreacion(Calendar.getInstance());
                ItemHistorialDAO.getInstance().actualizar(itemHistorial);
            } else {
                ItemHistorial nuevoItemHistorial = new ItemHistorial();
                nuevoItemHistorial.setTitulo(titulo);
                nuevoItemHistorial.setUrl(url);
                nuevoItemHistorial.setFechaCreacion(Calendar.getInstance());
                ItemHistorialDAO.getInstance().insertar(nuevoItemHistorial);
            }
        }
    }

    private void actualizarPaginasMasVisitadas(@NonNull String url, @NonNull String titulo) {
        if (!panel.isBloqueado() && !burbuja.isPaginaGuardada() && !burbuja.isModoIncognito()) {
            PaginaVisitadaDAO.getInstance().aumentarContador(url, titulo);
        }
    }

    private void buscarMejorIcono(final String pageUrl) {
        // Any pending query for the same page URL is cancelled before a new one starts.
        Utiles_QueryIcono.cancelar(pageUrl);
        Utiles_QueryIcono.buscarMejorIcono(pageUrl, new Utiles_QueryIcono.OnMejorIconoEncontrado() {

            @Override
            public void onMejorIconoEncontrado(String mejorIconoUrl) {
                // The result is dropped if the bubble is locked or has moved to another URL in the
                // meantime.
                if (!burbuja.isBloqueado() && pageUrl.equals(burbuja.getUrl())) {
                    buscarIcono(mejorIconoUrl);
                }
            }
        });
    }

    private void buscarIcono(final String url_icono) {
        // The page URL is captured now, so the icon is cached under the page that asked for it
        // even if the bubble navigates before Glide finishes.
        final String pageUrl = burbuja.getUrl();
        Glide.with(this.getContext()).load(url_icono).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (!burbuja.isBloqueado()) {
                    // Bitmap drawables are cached as they are, GIFs by their first frame, and any
                    // other drawable type deletes the cached icon; the bubble's icon is refreshed
                    // in every case.
                    if (resource instanceof GlideBitmapDrawable) {
                        GlideBitmapDrawable l_drawable = (GlideBitmapDrawable) resource;
                        Bitmap l_bitmap = l_drawable.getBitmap();
                        CacheIconos.getInstance().setIcono(pageUrl, l_bitmap);
                    } else if (resource instanceof GifDrawable) {
                        GifDrawable l_drawable = (GifDrawable) resource;
                        Bitmap l_bitmap = l_drawable.getFirstFrame();
                        CacheIconos.getInstance().setIcono(pageUrl, l_bitmap);
                    } else {
                        CacheIconos.getInstance().borrarIcono(pageUrl);
                    }
                    burbuja.actualizarIcono();
                }
            }
        });
    }
}
