/*
 * A WebView set up for browsing that turns page, Chrome-client and navigation events into calls on
 * a single MiWebViewListener. The constructor applies fixed settings and the incognito mode, then
 * registers the view as its own AdvancedWebView.Listener. It also installs a Chrome client and a
 * WebViewClient that both forward to the listener field. Until setListener(MiWebViewListener) is
 * called, every listener callback is skipped and URL loading falls back to the default
 * WebViewClient behavior. When the listener accepts a started page, manejarIntent turns market:
 * and intent: URLs into an Intent handed back through onIntent.
 */
package federico.amura.bubblebrowser.View.WebView;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import federico.amura.bubblebrowser.R;

@SuppressLint("ViewConstructor")
public class MiWebView extends _WebViewSelect implements AdvancedWebView.Listener {

    private MiWebViewListener listener;
    private OnScroll listenerScroll;

    public MiWebView(@NonNull Context context, boolean modoIncognito) {
        super(context);

        WebSettings s = this.getSettings();

        // Incognito mode is applied before the fixed settings below. None of those settings touch
        // cookies, cache or saved form data, so they don't undo it.
        setModoIncognito(modoIncognito);
        s.setAllowFileAccess(true);
        s.setDomStorageEnabled(true);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setSupportZoom(true);
        // Pinch zoom works through the built-in controls, while setDisplayZoomControls(false)
        // keeps their on-screen buttons hidden.
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.setScrollbarFadingEnabled(false);
        // With a transparent background, whatever lies behind the view shows through until the
        // page paints its own background.
        this.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        this.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        // The cast picks the Activity overload of the two-argument setListener. Passing this makes
        // onPageStarted, onPageFinished, onPageError and onDownloadRequested below receive the
        // events.
        setListener((Activity) null, this);
        setWebChromeClient(new MiChromeWebClient());
        // Both shouldOverrideUrlLoading overloads reach listener.shouldOverrideUrlLoading with a
        // string URL. The string overload serves older platforms; from API 24 the request overload
        // is used and reads request.getUrl(). A true result stops the WebView from loading the URL
        // itself.
        setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The listener field is read at call time, so a listener set after construction
                // still takes effect here.
                return listener != null ? listener.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return listener != null ? listener.shouldOverrideUrlLoading(view, request.getUrl().toString()) : super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * Can be called again on a live view. Switching incognito off re-enables cookies, cache and
     * form saving, but it does not bring back data cleared when incognito was switched on.
     */
    public void setModoIncognito(boolean modoIncognito) {
        //Si estoy en incognito, desactivo las cookies
        setCookiesEnabled(!modoIncognito);
        setThirdPartyCookiesEnabled(!modoIncognito);

        //Cache mode - si incognito: no cache, si no: cache si es posible
        getSettings().setCacheMode(modoIncognito ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);

        //Si estoy en incognito, desactivo la cache
        getSettings().setAppCacheEnabled(!modoIncognito);

        //Si estoy en incognito, limpio todos los datos del navegador actual
        if (modoIncognito) {
            clearFormData();
            clearHistory();
            clearCache(true);
        }

        //Si estoy en modo incognito, acá no se van a guardar las contraseñas
        getSettings().setSavePassword(!modoIncognito);
        getSettings().setSaveFormData(!modoIncognito);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwarded after super has updated the scroll state. l and t are the new horizontal and
        // vertical offsets; oldl and oldt are the previous ones.
        if(listenerScroll != null) listenerScroll.onScroll(l, t, oldl, oldt);
    }
    /**
     * Only one scroll listener is kept; passing null stops forwarding.
     */
    public void setOnScroll(final OnScroll listenerScroll) {
        this.listenerScroll = listenerScroll;
    }
    public interface OnScroll {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    /**
     * Replaces any previous listener. Every forwarder, including the WebViewClient, reads the
     * field at event time.
     */
    public void setListener(@NonNull MiWebViewListener listener) {
        this.listener = listener;
    }
    /**
     * Only the results of onPaginaIniciada and shouldOverrideUrlLoading are used by this class;
     * the booleans from the other callbacks are ignored.
     */
    public interface MiWebViewListener {
        boolean onPaginaIniciada(WebView view, String url);

        boolean onPaginaFinalizada(WebView view, String url);

        void onIntent(@NonNull Intent i);

        boolean onError(WebView view, int c, String descr, String failingUrl);

        boolean onTitulo(WebView view, String titulo);

        boolean onIcono(WebView view, Bitmap icon);

        boolean onIconoTouch(WebView view, String url);

        boolean onDescarga(WebView view, String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

        void onVideo(View view, WebChromeClient.CustomViewCallback callback);

        void onVideoOcultar();

        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // A true result from onPaginaIniciada is what lets the URL be checked for market: and
        // intent: schemes. With false, or no listener, no Intent is built and the favicon is
        // ignored.
        if (listener != null && listener.onPaginaIniciada(this, url)) {
            //Si es necesario, inicio el intent manualmente
            Intent i = manejarIntent(url);
            if (i != null) listener.onIntent(i);
        }
    }

    @Override
    public void onPageFinished(String url) {
        if (listener != null) listener.onPaginaFinalizada(this, url);
    }

    @Override
    public void onPageError(int c, String descr, String failingUrl) {
        if (listener != null) listener.onError(this, c, descr, failingUrl);
    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (listener != null) listener.onDescarga(this, url, userAgent, contentDisposition, mimetype, contentLength);
    }

    @Override
    public void onExternalPageRequest(String url) {
    }

    /**
     * Each override calls super first and then forwards to the listener, passing the WebView given
     * by the framework.
     */
    private class MiChromeWebClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (listener != null) listener.onTitulo(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            if (listener != null) listener.onIcono(view, icon);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
            if (listener != null) listener.onIconoTouch(view, url);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The callback is handed on so the listener can later end the full-screen custom view.
            super.onShowCustomView(view, callback);
            if (listener != null) listener.onVideo(view, callback);
        }

        /**
         * A new ProgressBar is created on each call and shown while a video loads.
         */
        @Override
        public View getVideoLoadingProgressView() {
            return new ProgressBar(getContext());
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (listener != null) listener.onVideoOcultar();
        }
    }

    /**
     * Returns a launchable Intent for market: and intent: URLs, and null for anything else,
     * including URLs that fail to parse.
     */
    private Intent manejarIntent(@NonNull String url) {
        //Si quiero ir a un intent personalizado:
        try
        {
            Uri uri = Uri.parse(url);

            if (uri.getScheme().equals("market") ||  uri.getScheme().equals("intent")) {
                //Manejar instalar una app desde el play store
                boolean esIntent = uri.getScheme().equals("intent");
                // A market: URL becomes an ACTION_VIEW Intent with that URI as data. An intent:
                // URL is parsed by Intent.parseUri into the action, package and extras it encodes.
                Intent intent = esIntent ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME) : new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK lets the Intent be started from a Context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!esIntent) intent.setData(uri);
                return intent;
            }
        }catch (Exception ex){
            //Url sin esquema o inválida
        }
        return null;
    }
}
