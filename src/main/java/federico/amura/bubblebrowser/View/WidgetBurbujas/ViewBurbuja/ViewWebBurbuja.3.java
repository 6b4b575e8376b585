package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;
import federico.amura.apputiles.Utiles.UtilesAndroid;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.Model.PaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_URL;
import federico.amura.bubblebrowser.View.WebView.MiWebView;
import federico.amura.bubblebrowser.View.WebView._WebViewSelect;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.Base.ViewBurbuja;
import federico.amura.mitoolbar.MiToolbar;

/**
 * Bubble that shows a page in an article web view and a saved copy in a second web view. Each has
 * its own copy toolbar for acting on selected text.
 */
@SuppressLint("ViewConstructor")
public class ViewWebBurbuja extends ViewBurbuja<PanelWebBurbujas> {
    //region atributos
    public static final String tag = ViewWebBurbuja.class.getSimpleName();
    private Articulo articulo;
    private Drawable iconPaginaGuardada;
    private ViewGroup mArticulo_Contenedor_ToolbarCopy;
    private MiToolbar mArticulo_ToolbarCopy;
    private View mArticulo_ToolbarCopy_StatusBar;
    private _WebViewSelect mArticulo_WebView;
    private ViewGroup mContenedor_Articulo;
    private ViewGroup mContenedor_PaginaGuardada;
    private View mPaginaGuardada_Contenedor_Toolbar;
    private View mPaginaGuardada_Contenedor_ToolbarCopy;
    private MiToolbar mPaginaGuardada_Toolbar;
    private MiToolbar mPaginaGuardada_ToolbarCopy;
    private View mPaginaGuardada_ToolbarCopy_StatusBar;
    private View mPaginaGuardada_Toolbar_StatusBar;
    private MiWebView mPaginaGuardada_WebView;
    private PaginaGuardada paginaGuardada;
    //endregion
    //region init
    //region init Articulo
    private void initArticulo_ToolbarCopy() {
        // The copy toolbar ids appear in both the article and saved-page containers, so each
        // lookup must be scoped to its own container.
        mArticulo_Contenedor_ToolbarCopy = (ViewGroup) mContenedor_Articulo.findViewById(R.id.contenedorToolbarCopy);
        // The copy toolbar starts hidden and fully transparent, so showing it means setting both
        // visibility and alpha.
        mArticulo_Contenedor_ToolbarCopy.setVisibility(GONE);
        ViewCompat.setAlpha(mArticulo_Contenedor_ToolbarCopy, 0);
        mArticulo_ToolbarCopy_StatusBar = mArticulo_Contenedor_ToolbarCopy.findViewById(R.id.statusBarCopy);
        mArticulo_ToolbarCopy = (MiToolbar) mArticulo_Contenedor_ToolbarCopy.findViewById(R.id.toolbarCopy);
        mArticulo_ToolbarCopy.inflateMenu(R.menu.servicio_toolbar_copy);
        mArticulo_ToolbarCopy.setOnMenuItemClickListener(item -> {
            // Clicks are ignored while the bubble is blocked. The selected text arrives through a
            // callback, and the selection is cleared before the action runs.
            if (!isBloqueado())
                getTextoSeleccionado_Articulo(texto -> {
                    cancelarSeleccion_Articulo();
                    switch (item.getItemId()) {
                        case R.id.webview_copiar:
                            UtilesAndroid.getInstance(getContext()).copiarAlPortapapeles(texto);
                            Toast.makeText(getContext(), R.string.webview_copiar_copiado, Toast.LENGTH_LONG).show();
                            break;
                        case R.id.webview_compartir:
                            mostrarPopup_Compartir(texto, false, false, true, false, false);
                            break;
                        case R.id.webview_buscar:
                            String url = Utiles_URL.getSearchUrl(texto);
                            // The search opens in a new bubble that keeps this bubble's incognito
                            // mode.
                            getPanelBurbujas().crearBurbuja(url, true, isModoIncognito(), true);
                            break;
                    }
                });
            // Returning false leaves the menu click unreported as handled.
            return false;
        });
        // A silent click listener makes the toolbar swallow taps so they do not reach the views
        // beneath it; the log is only a trace.
        mArticulo_ToolbarCopy.setSoundEffectsEnabled(false);
        mArticulo_ToolbarCopy.setOnClickListener(v -> Log.i(tag, "articulo toolbar copy click"));
    }

    private void initArticulo_WebView() {
        mArticulo_WebView = new _WebViewSelect(context);
        ViewGroup mContenedorWebView = (ViewGroup) mContenedor_Articulo.findViewById(R.id.articulo);
        // Clearing the holder first means running this again replaces the web view instead of
        // stacking a second one.
        mContenedorWebView.removeAllViews();
        mContenedorWebView.addView(mArticulo_WebView);
        // File access and DOM storage are switched on for the article web view only.
        mArticulo_WebView.getSettings().setAllowFileAccess(true);
        mArticulo_WebView.getSettings().setDomStorageEnabled(true);
        mArticulo_WebView.setListenerSeleccion(new _WebViewSelect.ListenerSeleccion() {
            @Override
            public void mostrarSeleccion() {
                if (!isBloqueado())
                    seleccionarTexto_Articulo(true);
            }

            @Override
            public void ocultarSeleccion() {
                if (!isBloqueado())
                    seleccionarTexto_Articulo(false);
            }
        });

        // The transparent background lets the container behind the web view show through.
        mArticulo_WebView.setBackgroundColor(getResources().getColor(R.color.transparent));
    }
    //endregion
    //region init pagina Guardada
    private void initPaginaGuardada() {
        mContenedor_PaginaGuardada.setSoundEffectsEnabled(false);
        // Consume los clics sobre el contenedor
        mContenedor_PaginaGuardada.setOnClickListener(v -> {
        });
        initPaginaGuardada_Toolbar();
        initPaginaGuardada_ToolbarCopy();
        // The save icon is loaded once here, with no theme applied.
        iconPaginaGuardada = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_save_black_24dp, null);
    }

    private void initPaginaGuardada_Toolbar() {
        mPaginaGuardada_Contenedor_Toolbar = mContenedor_PaginaGuardada.findViewById(R.id.contenedorToolbar);
        mPaginaGuardada_Toolbar_StatusBar = mPaginaGuardada_Contenedor_Toolbar.findViewById(R.id.statusBar);
        mPaginaGuardada_Toolbar = (MiToolbar) mPaginaGuardada_Contenedor_Toolbar.findViewById(R.id.toolbar);
        mPaginaGuardada_Toolbar.inflateMenu(R.menu.servicio_pagina_guardada_toolbar);
        // Only one of maximize or minimize is shown, matching the state at the moment the menu is
        // inflated.
        mPaginaGuardada_Toolbar.getMenu().findItem(R.id.action_maximizar).setVisible(!isMaximizado());
        mPaginaGuardada_Toolbar.getMenu().findItem(R.id.action_minimizar).setVisible(isMaximizado());
        mPaginaGuardada_Toolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);
        mPaginaGuardada_Toolbar.setNavigationOnClickListener(v -> {
            // The close button hides the saved page and returns to the normal view.
            if (!isBloqueado())
                mostrarPaginaGuardada(false, true);
        });
        mPaginaGuardada_Toolbar.setOnMenuItemClickListener(item -> {
            if (!isBloqueado())
                switch (item.getItemId()) {
                    case R.id.action_minimizar:
                        getPanelBurbujas().abrir(false, true);
                        break;
                    case R.id.action_maximizar:
                        getPanelBurbujas().abrir(true, true);
                        break;
                    case R.id.action_menu:
                        mostrarPopup_PaginaGuardada_ToolbarMenu();
                        break;
                    case R.id.action_web:
                        // Opens the live URL of the saved page in this bubble when one is set. The
                        // saved-page view is closed either way.
                        if (paginaGuardada != null)
                            loadUrl(paginaGuardada.getUrl());
                        mostrarPaginaGuardada(false, true);
                        break;
                }
            return false;
        });
    }

    private void initPaginaGuardada_ToolbarCopy() {
        // The saved page has its own copy toolbar, set up the same way as the article one but
        // acting on the saved-page selection.
        mPaginaGuardada_Contenedor_ToolbarCopy = mContenedor_PaginaGuardada.findViewById(R.id.contenedorToolbarCopy);
        mPaginaGuardada_Contenedor_ToolbarCopy.setVisibility(GONE);
        ViewCompat.setAlpha(mPaginaGuardada_Contenedor_ToolbarCopy, 0);
        mPaginaGuardada_ToolbarCopy_StatusBar = mPaginaGuardada_Contenedor_ToolbarCopy.findViewById(R.id.statusBarCopy);
        mPaginaGuardada_ToolbarCopy = (MiToolbar) mPaginaGuardada_Contenedor_ToolbarCopy.findViewById(R.id.toolbarCopy);
        mPaginaGuardada_ToolbarCopy.inflateMenu(R.menu.servicio_toolbar_copy);
        mPaginaGuardada_ToolbarCopy.setOnMenuItemClickListener(item -> {
            if (!isBloqueado())
                getTextoSeleccionado_PaginaGuardada(texto -> {
                    cancelarSeleccion_PaginaGuardada();
                    switch (item.getItemId()) {
                        case R.id.webview_copiar:
                            UtilesAndroid.getInstance(getContext()).copiarAlPortapapeles(texto);
                            Toast.makeText(getContext(), R.string.webview_copiar_copiado, Toast.LENGTH_LONG).show();
                            break;
                        case R.id.webview_compartir:
                            mostrarPopup_Compartir(texto, false, false, true, false, false);
                            break;
                        case R.id.webview_buscar:
                            String url = Utiles_URL.getSearchUrl(texto);
                            getPanelBurbujas().crearBurbuja(url, true, isModoIncognito(), true);
                            break;
                    }
                });
            return false;
        });
        mPaginaGuardada_ToolbarCopy.setSoundEffectsEnabled(false);
        mPaginaGuardada_ToolbarCopy.setOnClickListener(v -> Log.i(tag, "pagina guardada toolbar copy click"));
    }

    private void initPaginaGuardada_WebView() {
        mPaginaGuardada_WebView = new MiWebView(context, true);
        ViewGroup mContenedorWebView = (ViewGroup) mContenedor_PaginaGuardada.findViewById(R.id.paginaGuardada);
        mContenedorWebView.removeAllViews();
        mContenedorWebView.addView(mPaginaGuardada_WebView);

        // Selection events from the saved page drive that page's copy toolbar, except while the
        // bubble is blocked.
        mPaginaGuardada_WebView.setListenerSeleccion(new _WebViewSelect.ListenerSeleccion() {
            @Override
            public void mostrarSeleccion() {
                if (!isBloqueado())
                    seleccionarTexto_PaginaGuardada(true);
            }

            @Override
            public void ocultarSeleccion() {
                if (!isBloqueado())
                    seleccionarTexto_PaginaGuardada(false);
            }
        });

        mPaginaGuardada_WebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The saved-page view reacts to no page events except link clicks.
        mPaginaGuardada_WebView.setListener(new MiWebView.MiWebViewListener() {
            @Override
            public boolean onPaginaIniciada(WebView view, String url) {
                return false;
            }

            @Override
            public boolean onPaginaFinalizada(WebView view, String url) {
                return false;
            }

            @Override
            public boolean onError(WebView view, int errorCode, String description, String failingUrl) {
                return false;
            }

            @Override
            public boolean onDescarga(WebView view, String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                return false;
            }

            @Override
            public boolean onTitulo(WebView view, String title) {
                return false;
            }

            @Override
            public boolean onIcono(WebView view, Bitmap icon) {
                return false;
            }

            @Override
            public boolean onIconoTouch(WebView view, String url) {
                return false;
            }

            @Override
            public void onVideo(View view, WebChromeClient.CustomViewCallback callback) {

            }

            @Override
            public void onVideoOcultar() {

            }

            @Override
            public void onIntent(@NonNull Intent intent) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link tapped inside the saved copy loads in the bubble's normal web view and
                // closes the saved page. Returning true marks the navigation as handled here.
                loadUrl(url);
                mostrarPaginaGuardada(false,true);
                return true;
            }
        });
    }
}
//endregion
//endregion
