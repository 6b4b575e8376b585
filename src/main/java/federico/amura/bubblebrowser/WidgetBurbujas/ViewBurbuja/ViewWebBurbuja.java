/*
 * A floating browser bubble that owns two WebViews: one for normal browsing, added hidden to the
 * panel's main container, and one that shows an extracted reader-mode article as generated HTML
 * inside its own layout with a loading overlay. Navigation and selection calls are ignored while
 * the panel is closing or after the browsing WebView has been destroyed, and each load first
 * refreshes the desktop or mobile user agent. The bubble counts as showing an article while the
 * extraction task runs or once an article is set, and that state picks both the bubble icon and
 * the background tint. The icon is looked for first in a cached file and then through a remote
 * lookup, and every asynchronous result is dropped once the panel starts closing. onDestroy
 * cancels a running extraction and tears down both WebViews.
 */
package federico.amura.bubblebrowser.WidgetBurbujas.ViewBurbuja;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import federico.amura.apputiles.Utiles.UtilesAndroid;
import federico.amura.apputiles.Utiles.UtilesColores;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.bubblebrowser.Actualizadores.ActualizadorArticulos;
import federico.amura.bubblebrowser.Actualizadores.ActualizadorDescargas;
import federico.amura.bubblebrowser.Articulo.ArticleContent;
import federico.amura.bubblebrowser.DAO.ArticuloDAO;
import federico.amura.bubblebrowser.Entidades.Articulo;
import federico.amura.bubblebrowser.Entidades.Descarga;
import federico.amura.bubblebrowser.Entidades.PaginaGuardada;
import federico.amura.bubblebrowser.Preferencias.Pref_Ajustes;
import federico.amura.bubblebrowser.Preferencias.Pref_Medidas;
import federico.amura.bubblebrowser.Preferencias.Pref_Theme;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.Soporte.Theme;
import federico.amura.bubblebrowser.Soporte.Utiles_ArticuloTema;
import federico.amura.bubblebrowser.Soporte.Utiles_FilePaginaGuardada;
import federico.amura.bubblebrowser.Soporte.Utiles_QueryIcono;
import federico.amura.bubblebrowser.Soporte.Utiles_URL;
import federico.amura.bubblebrowser.UtilesDescarga;
import federico.amura.bubblebrowser.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.WidgetBurbujas.ViewBurbuja.Base.ViewBurbuja;

import java.io.File;

/**
 * Suppresses the lint warning about custom views without the standard constructors, since the only
 * constructor here also needs a bubble id and a panel.
 */
@SuppressLint("ViewConstructor")
public class ViewWebBurbuja extends ViewBurbuja<PanelWebBurbujas> {
    public final static String tag = ViewWebBurbuja.class.getSimpleName();

    //region Variables

    //region Pestaña
    private AnimatorSet animTint;
    /**
     * Last background color applied by tint(int), used as the start of the next color animation;
     * it starts at 0, which tint(int) treats as having no previous color and replaces with the
     * toolbar color.
     */
    private int colorFondoAnterior;
    /**
     * Circle drawable shown as the bubble icon while an icon is still being searched for or after
     * an icon fails to load.
     */
    @NonNull
    private Drawable drawableError = ResourcesCompat.getDrawable(getResources(), R.drawable.drawable_circulo, null);
    Bitmap iconoReader;
    //endregion

    //region WebView
    private _WebViewSelect mWebView;
    /**
     * Starts as about:blank, and getUrl() puts it back to about:blank whenever it is empty;
     * isViendoPaginaGuardada() compares it with the saved page's file path to tell a saved page
     * from a live one.
     */
    public @NonNull String urlActual = "about:blank";
    protected boolean cargando;
    /**
     * Set to true by stopLoading(); it is cleared only through setParado().
     */
    protected boolean parado;
    /**
     * Chooses which user agent from the settings actualizarUserAgent() applies: the desktop one
     * when true, the mobile one when false.
     */
    private boolean modoEscritorio;
    @Nullable
    private PaginaGuardada paginaGuardada;
    //endregion

    //region WebView Articulo
    private ArticleContent.BuildContentTask taskArticulo;
    private _WebViewSelect mWebViewArticulo;
    private View mWebViewArticuloCargando;
    private RelativeLayout mContenedorWebViewArticulo;
    /**
     * Extracted article currently rendered in the article WebView; null means no article, unless
     * the extraction task is still running.
     */
    @Nullable
    private Articulo articulo;
    //endregion

    //endregion

    public ViewWebBurbuja(long idBurbuja, @NonNull Context context, @NonNull PanelWebBurbujas panelBurbujas) {
        super(idBurbuja, context, panelBurbujas);
    }

    /**
     * Wraps the given context with the service style, so views built from it resolve their
     * attributes from that style.
     */
    @Override
    protected Context inicializarContext(@NonNull Context context) {
        return new ContextThemeWrapper(context, R.style.ServiceTheme);
    }

    //region Inicializar
    //region Inicializar
    @Override
    protected void inicializar() {
        // The browsing WebView is built first; the article WebView and its container go into a
        // separate article container that the panel provides.
        inicializarWebView();
        inicializarWebViewArticulo();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void inicializarWebView() {
        // Built on the themed context returned by inicializarContext.
        mWebView = new _WebViewSelect(context);

        // File access lets the WebView open saved pages, which are shown from local file paths
        // (see isViendoPaginaGuardada).
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Overview mode together with a wide viewport makes a page open zoomed out to fit the
        // screen width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);

        // Must run after mWebView is assigned, because setModoEscritorio calls
        // actualizarUserAgent, which writes to the WebView's settings.
        inicializarWebViewPreferencias();
        // A transparent background lets the panel behind show through until the page paints.
        mWebView.setBackgroundColor(getResources().getColor(R.color.transparent));

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mWebView.setLayoutParams(layoutParams);

        // Text selection in the browsing WebView is reported to the panel, which shows or hides
        // its selection controls.
        mWebView.setListenerSeleccion(new _WebViewSelect.ListenerSeleccion() {
            @Override
            public void mostrarSeleccion() {
                panelBurbujas.mostrarSeleccion(true);
            }

            @Override
            public void ocultarSeleccion() {
                panelBurbujas.mostrarSeleccion(false);
            }
        });

        // No Activity is passed; the listener gets this bubble instead.
        mWebView.setListener((Activity) null, new _WebViewListener(this));

        mWebView.setWebChromeClient(new _WebViewChromeClient(this));

        // The URL, content disposition, MIME type and length go straight to the download helper,
        // and the toast appears right away, before the download has succeeded or failed.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                UtilesDescarga.getInstance(context).descargar(url, contentDisposition, mimetype, contentLength);
                Toast.makeText(context, R.string.descarga_descargando, Toast.LENGTH_LONG).show();
            }
        });

        // Only images and plain links get a menu, and any other hit type does nothing. Returning
        // false leaves the event unconsumed, so the WebView's own long-press handling still runs
        // after the dialog is shown.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener is only set on mWebView, so v is always a WebView.
                WebView.HitTestResult hitResult = ((WebView)v).getHitTestResult();
                final String extra = hitResult.getExtra();
                int type = hitResult.getType();

                switch (type) {
                    // For images, extra holds the image source, which can be a URL or an inline
                    // data string; descarga handles both forms in descargarImagen.
                    case WebView.HitTestResult.IMAGE_TYPE:
                        CharSequence[] items = new CharSequence[]{
                                context.getString(R.string.action_imagen_estaBurbuja),
                                context.getString(R.string.action_imagen_nuevaBurbuja),
                                context.getString(R.string.action_imagen_nuevaBurbuja_background),
                                context.getString(R.string.action_imagen_descargar)
                        };

                        MaterialDialog dialogo = new MaterialDialog.Builder(context)
                                .items(items)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                        // The index follows the order of items: 0 loads the image
                                        // here, 1 and 2 open it in a new bubble (true for the
                                        // plain item, false for the background item), and 3 saves
                                        // it.
                                        switch (i){
                                            case 0:
                                                loadUrl(extra);
                                                break;
                                            case 1:
                                                panelBurbujas.crearBurbuja(extra, true);
                                                break;
                                            case 2:
                                                panelBurbujas.crearBurbuja(extra, false);
                                                break;
                                            case 3:
                                                descargarImagen(extra);
                                                break;
                                        }
                                    }
                                })
                                .build();
                        // A dialog built on a non-Activity context has no window token of its own;
                        // the system-alert window type lets it show as an overlay, which on
                        // Android requires the overlay permission.
                        dialogo.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialogo.show();
                        break;

                    // For links, extra holds the link's URL.
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        items = new CharSequence[]{
                                context.getString(R.string.action_link_estaBurbuja),
                                context.getString(R.string.action_link_nuevaBurbuja),
                                context.getString(R.string.action_link_nuevaBurbuja_background),
                                context.getString(R.string.action_link_articulo_estaBurbuja),
                                context.getString(R.string.action_link_articulo_nuevaBurbuja),
                                context.getString(R.string.action_link_articulo_nuevaBurbuja_background),
                                context.getString(R.string.action_link_copiar),
                                context.getString(R.string.action_link_compartir)
                        };

                        dialogo = new MaterialDialog.Builder(context)
                                .items(items)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                        // The index follows the order of items: 0 to 2 open the
                                        // link like the image menu, 3 extracts the article into
                                        // this bubble, 4 and 5 open a new bubble with the article
                                        // (true for the plain item, false for the background
                                        // item), 6 copies and 7 shares.
                                        switch (i){
                                            case 0:
                                                loadUrl(extra);
                                                break;
                                            case 1:
                                                panelBurbujas.crearBurbuja(extra, true);
                                                break;
                                            case 2:
                                                panelBurbujas.crearBurbuja(extra, false);
                                                break;
                                            case 3:
                                                panelBurbujas.crearArticulo(ViewWebBurbuja.this, extra);
                                                break;
                                            case 4:
                                                panelBurbujas.crearBurbujaConArticulo(extra, true);
                                                break;
                                            case 5:
                                                panelBurbujas.crearBurbujaConArticulo(extra, false);
                                                break;
                                            case 6:
                                                UtilesAndroid.getInstance(context).copiarAlPortapapeles(extra);
                                                Toast.makeText(context, R.string.action_copiar_exito, Toast.LENGTH_LONG).show();
                                                break;
                                            // The panel is closed before sharing so the chooser is
                                            // not covered. FLAG_ACTIVITY_NEW_TASK is required when
                                            // starting an activity from a non-Activity context,
                                            // and any exception from startActivity, such as having
                                            // no app that can receive text, is swallowed.
                                            case 7:
                                                panelBurbujas.cerrar();
                                                Intent intent = new Intent(Intent.ACTION_SEND);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setType("text/plain");
                                                intent.putExtra(Intent.EXTRA_TEXT, extra);
                                                try {
                                                    context.startActivity(intent);
                                                } catch (Exception e) {

                                                }
                                                break;
                                        }
                                    }
                                })
                                .build();

                        dialogo.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialogo.show();
                        break;
                }
                return false;
            }
        });

        // Starts hidden; mostrarWebView shows it later.
        UtilesVisibility.hide(mWebView);
        panelBurbujas.getContenedor().addView(mWebView);
    }
    //endregion

    //region Inicializar WebView
    @SuppressLint("SetJavaScriptEnabled")
    private void inicializarWebViewPreferencias(){
        Pref_Ajustes ajustes = Pref_Ajustes.getInstance(context);

        boolean escritorio = Pref_Ajustes.getInstance(context).isDesktopMode();
        setModoEscritorio(escritorio);

        boolean javascript = ajustes.isJavascriptActivado();
        // JavaScript and automatic image loading follow the user's settings for the browsing
        // WebView only; the article WebView always has JavaScript on.
        mWebView.getSettings().setJavaScriptEnabled(javascript);

        boolean imagenes = ajustes.isImagenesActivadas();
        mWebView.getSettings().setLoadsImagesAutomatically(imagenes);
    }
    //endregion

    //region Inicializar WebView Articulo
    @SuppressLint("SetJavaScriptEnabled")
    private void inicializarWebViewArticulo(){

        // Creamos el relative que contendrá el webview del articulo
        mContenedorWebViewArticulo = new RelativeLayout(context);
        // The article container fills its parent, so the article WebView and the loading view
        // cover the same area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        mContenedorWebViewArticulo.setLayoutParams(params);
        panelBurbujas.getContenedorWebView_Articulo().addView(mContenedorWebViewArticulo);

        mWebViewArticulo = new _WebViewSelect(context);

        // JavaScript stays enabled here no matter the user setting, because the article is the
        // app's own generated HTML.
        mWebViewArticulo.getSettings().setJavaScriptEnabled(true);
        mWebViewArticulo.getSettings().setAllowFileAccess(true);
        mWebViewArticulo.getSettings().setDomStorageEnabled(true);

        // Selection in the article is reported through the panel's article-specific method, so its
        // controls are separate from the browsing ones.
        mWebViewArticulo.setListenerSeleccion(new _WebViewSelect.ListenerSeleccion() {
            @Override
            public void mostrarSeleccion() {
                ((PanelWebBurbujas)panelBurbujas).mostrarSeleccionArticulo(true);
            }

            @Override
            public void ocultarSeleccion() {
                ((PanelWebBurbujas)panelBurbujas).mostrarSeleccionArticulo(false);
            }
        });

        // Transparent so the panel's article card color, set in setArticulo, shows behind the
        // HTML.
        mWebViewArticulo.setBackgroundColor(getResources().getColor(R.color.transparent));
        mContenedorWebViewArticulo.addView(mWebViewArticulo);

        // Agregamos la view de cargando del webview
        mWebViewArticuloCargando = LayoutInflater.from(context).inflate(R.layout.recyclerview_loading, mContenedorWebViewArticulo, false);
        // Added after the WebView, so RelativeLayout draws it on top of the article while
        // extraction runs.
        mContenedorWebViewArticulo.addView(mWebViewArticuloCargando);
        // The article layer starts hidden with no animation.
        mostrarWebViewArticulo(false, false);
    }
    //endregion
    //endregion

    //region Actualiza cosas (tema, ajustes, etc.)
    @Override
    public void actualizarTema() {
        super.actualizarTema();
        // Repaints the bubble background with the toolbar color after the base theme update; any
        // article tint stays replaced until tint() runs again.
        UtilesTint.getInstance().tintDrawable(mBurbuja.getBackground(), Theme.getInstance(context).colorToolbar);
    }

    @Override
    public void actualizarAjustes() {
        super.actualizarAjustes();
        // Reapplies the user agent from freshly read settings, using the current modoEscritorio
        // flag; the flag itself is not read from the settings again here.
        actualizarUserAgent();
    }


    //region Descargar imagen
    private void descargarImagen(@NonNull String imagenData){
        // A valid URL is fetched through Glide; anything else is treated as inline image data and
        // decoded locally.
        if(Utiles_URL.isValid(imagenData)){
           Glide.with(context).load(imagenData).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if(resource == null){
                        Toast.makeText(context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // A GIF is saved as its first frame; any other resource is read as a plain
                    // bitmap drawable.
                    Bitmap bitmap = resource instanceof GifDrawable
                            ? ((GifDrawable) resource).getFirstFrame()
                            : ((GlideBitmapDrawable) resource).getBitmap();
                    // When the save succeeds, the new download is registered with the downloads
                    // updater so its listeners can list it.
                    UtilesDescarga.getInstance(context).descargarImagen(bitmap, new UtilesDescarga.OnImagenGuardada() {
                        @Override
                        public void onImagenGuardada(@NonNull Descarga descarga) {
                            Toast.makeText(context, R.string.descarga_imagen_descargada, Toast.LENGTH_SHORT).show();
                            ActualizadorDescargas.getInstance(context).add(descarga);
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    Toast.makeText(context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_LONG).show();

                }
            });
        }
        else{
            // Only the JPEG and PNG base64 prefixes are removed. Text that is still not valid
            // Base64 after that ends either in the caught exception or in a null bitmap, and both
            // show the error toast.
            byte[] imageAsBytes;
            try {
                imageAsBytes = Base64.decode(imagenData.replace("data:image/jpeg;base64,", "")
                        .replace("data:image/png;base64,","").getBytes(), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                Toast.makeText(context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_SHORT).show();
                return;
            }
            // decodeByteArray returns null when the bytes are not a decodable image, which the
            // next check handles.
            Bitmap imagen = BitmapFactory.decodeByteArray(imageAsBytes , 0, imageAsBytes.length);

            if(imagen == null){
                Toast.makeText(context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_SHORT).show();
            }
            else{
                UtilesDescarga.getInstance(context).descargarImagen(imagen, new UtilesDescarga.OnImagenGuardada() {
                    @Override
                    public void onImagenGuardada(@NonNull Descarga descarga) {
                        Toast.makeText(context, R.string.descarga_imagen_descargada, Toast.LENGTH_SHORT).show();
                        ActualizadorDescargas.getInstance(context).add(descarga);
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
    //endregion

    //endregion

    //region Getters & Setters

    //region Getters & Setters
    @Override
    protected boolean isTouchHabilitado() {
        // Touch is off in the demo panel, so the bubble there only displays.
        return !panelBurbujas.isDemo();
    }


    //region Web View generales
    public String getTitulo(){
        // Both a missing or empty title and the literal about:blank become "", so callers never
        // display about:blank as a title.
        String titulo = mWebView.getTitle();
        if(TextUtils.equals(titulo, "about:blank") ||TextUtils.isEmpty(titulo)){
            titulo = "";
        }
        return titulo;
    }

    /**
     * Devuelve la url actual
     *
     * Si se está viendo una página guardada devuelve la url original
     */
    public String getUrl(){
        String url;
        if(isViendoPaginaGuardada()){
            url = paginaGuardada != null ? paginaGuardada.getUrl() : "about:blank";
        }
        else{
            if(TextUtils.isEmpty(urlActual)){
                urlActual = "about:blank";
            }
            url = urlActual;
        }
        return url;
    }


    /**
     * Si se está viendo un articulo, se coloca el icono del articulo.
     * si no se está viendo ningun articulo, se busca el mejor icono para la url actual
     * y si se encuentra se actualiza el icono de la pestaña
     */
    public void actualizarIcono(){
        // Nothing is updated once the panel is closing, because the icon and tint would belong to
        // a bubble that is being removed.
        if(panelBurbujas.isCerrando()){
            return;
        }

        // Called before either branch, so it always comes before any new buscarMejorIcono call.
        Utiles_QueryIcono.cancelar();

        // The animation flag is read once and reused by all the asynchronous callbacks below.
        final boolean animar = panelBurbujas.isAnimaciones();
        // While the article is still being extracted, getArticulo() is null, and that null is what
        // getIconoArticulo receives.
        if(isMostrandoArticulo()){
            Drawable icono = Articulo.getIconoArticulo(context, getArticulo());
            mImageView.setImageDrawable(icono, animar);
            tint();
        }
        else{
            // The cache is keyed by getUrl(), so a saved page shares its icon with the live page
            // it came from.
            final File fileIcon = CacheIconos.getInstance(context).getFileIcono(getUrl());

            // Si tengo el archivo creo un GlideDrawable
            if(fileIcon.exists()){
                // The cached file is decoded with Glide. On success the bitmap is stored again and
                // shown; on failure the cache entry is deleted, so the next call takes the search
                // path instead.
                Glide.with(context).load(fileIcon).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // Si estoy cerrando la burbuja no hago nada
                        if(((PanelWebBurbujas) panelBurbujas).isCerrando()){
                            Log.i(tag, "Tengo el icono, pero estoy cerrando. No hago nada");
                            return;
                        }

                        // Assumes the cached file decodes as a plain bitmap drawable, not a GIF.
                        Bitmap icon = ((GlideBitmapDrawable) resource).getBitmap();
                        CacheIconos.getInstance(context).setIcono(getUrl(), icon);

                        tint();
                        // The panel is tinted as well only when this bubble is the open one, so a
                        // bubble in the background does not recolor the panel.
                        if(((PanelWebBurbujas) panelBurbujas).isBurbujaAbierta(ViewWebBurbuja.this)){
                            ((PanelWebBurbujas) panelBurbujas).tint(animar);
                        }
                        mImageView.setImageDrawable(resource, animar);


                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable gg) {
                        // Si estoy cerrando la burbuja no hago nada
                        if(((PanelWebBurbujas) panelBurbujas).isCerrando()){
                            Log.i(tag, "Tengo el icono, pero estoy cerrando. No hago nada");
                            return;
                        }

                        // Removing the broken cache entry means fileIcon.exists() is false next
                        // time, so the icon is searched for again.
                        CacheIconos.getInstance(context).borrarIcono(getUrl());
                        tint();
                        if(((PanelWebBurbujas) panelBurbujas).isBurbujaAbierta(ViewWebBurbuja.this)){
                            panelBurbujas.tint(animar);
                        }
                        mImageView.setImageDrawable(drawableError, animar);

                    }
                });
            }
            // Si no tengo el file del icono, lo busco.
            else{
                // Colocamos la drawable de error mientras buscamos el icono
                mImageView.setImageDrawable(drawableError, animar);
                // The bubble is tinted with the error placeholder right away, so it shows the
                // correct color before the search finishes.
                tint();
                if(((PanelWebBurbujas) panelBurbujas).isBurbujaAbierta(ViewWebBurbuja.this)){
                    panelBurbujas.tint(animar);
                }

                // Buscamos el icono
                Utiles_QueryIcono.buscarMejorIcono(getUrl(), new Utiles_QueryIcono.OnMejorIconoEncontrado() {
                    @Override
                    public void onMejorIconoEncontrado(@NonNull String url) {
                        // Si estoy cerrando la burbuja no hago nada
                        if(((PanelWebBurbujas) panelBurbujas).isCerrando()){
                            // The search can finish after the panel has started closing; the
                            // result is then ignored.
                            Log.i(tag, "Tengo el icono, pero estoy cerrando. No hago nada");
                            return;
                        }

                        // The best icon URL is fetched with Glide; the result is cached and then
                        // shown, or on failure the error drawable comes back.
                        Glide.with(context).load(url).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // Si estoy cerrando la burbuja no hago nada
                                if(((PanelWebBurbujas) panelBurbujas).isCerrando()){
                                    Log.i(tag, "Tengo el icono, pero estoy cerrando. No hago nada");
                                    return;
                                }

                                // Si la imagen es un bitmap
                                if(resource instanceof GlideBitmapDrawable){
                                    Bitmap icon = ((GlideBitmapDrawable) resource).getBitmap();
                                    CacheIconos.getInstance(context).setIcono(getUrl(), icon);
                                }

                                // Si la imagen es un gif
                                else if(resource instanceof GifDrawable){
                                    Bitmap icon = ((GifDrawable) resource).getFirstFrame();
                                    CacheIconos.getInstance(context).setIcono(getUrl(), icon);
                                }

                                // Otro tipo de imagen no sopotado
                                else{
                                    CacheIconos.getInstance(context).borrarIcono(getUrl());
                                }
                                tint();

                                if(((PanelWebBurbujas) panelBurbujas).isBurbujaAbierta(ViewWebBurbuja.this)){
                                    ((PanelWebBurbujas) panelBurbujas).tint(animar);
                                }
                                mImageView.setImageDrawable(resource, animar);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable gg) {
                                // Si estoy cerrando la burbuja no hago nada
                                if(((PanelWebBurbujas) panelBurbujas).isCerrando()){
                                    Log.i(tag, "Tengo el icono, pero estoy cerrando. No hago nada");
                                    return;
                                }

                                // A failed download clears the cache entry and puts back the error
                                // placeholder that was already showing during the search.
                                CacheIconos.getInstance(context).borrarIcono(getUrl());
                                tint();
                                if(((PanelWebBurbujas) panelBurbujas).isBurbujaAbierta(ViewWebBurbuja.this)){
                                    panelBurbujas.tint(animar);
                                }
                                mImageView.setImageDrawable(drawableError, animar);
                            }
                        });


                    }
                });
            }
        }

    }

    /**
     * In article mode the color is the article's background, or the theme's article background
     * while extraction is still running; that color is passed through darker() with 0.8. Otherwise
     * the toolbar color is used.
     */
    private void tint(){
        int colorFondo;

        if(isMostrandoArticulo()){
            if(getArticulo() != null){
                colorFondo = getArticulo().getBackgroundColor();

            }
            else{
                Utiles_ArticuloTema.ArticuloTema tema = Pref_Theme.getInstance(context).getArticuloTema();
                colorFondo = ResourcesCompat.getColor(getResources(), tema.getColorFondo(), null);
            }
            colorFondo = UtilesColores.getInstance(context).darker(colorFondo, .8f);
        }
        else{
            colorFondo = Theme.getInstance(context).colorToolbar;
        }

        tint(colorFondo);

    }

    /**
     * A running tint animation is cancelled first, so two animators never write to the background
     * at the same time.
     */
    private void tint(int colorFondo){
        if(animTint != null && animTint.isRunning()){
            animTint.cancel();
        }

        boolean animar = panelBurbujas.isAnimaciones();

        if(animar){
            // Treats 0 as unset, so the first animated tint starts from the toolbar color. A real
            // previous color of 0 would be replaced the same way.
            if(colorFondoAnterior == 0){
                colorFondoAnterior = Theme.getInstance(context).colorToolbar;
            }

            // ArgbEvaluator blends each channel separately, so going from the toolbar color to a
            // dark article color passes through the mixed shades in between.
            ValueAnimator animTintColorFondo = ValueAnimator.ofObject(new ArgbEvaluator(), colorFondoAnterior, colorFondo);
            animTintColorFondo.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int c = (Integer) animation.getAnimatedValue();
                    UtilesTint.getInstance().tintDrawable(mBurbuja.getBackground(), c);
                }
            });

            // A single animator is wrapped in a set, so the animTint field can cancel it the next
            // time.
            animTint = new AnimatorSet();
            animTint.playTogether(animTintColorFondo);
            animTint.start();
        }
        else{
            UtilesTint.getInstance().tintDrawable(mBurbuja.getBackground(), colorFondo);
        }

        // Stored right away rather than when the animation ends, so a cancelled animation's next
        // run starts from the old target color, not from the color that was visible.
        colorFondoAnterior = colorFondo;
    }
    //endregion



    //region WebView Navegar
    public boolean canGoBack(){
        // Si estoy cerrando el panel no se puede volver
        boolean puedeVolver = false;
        // Returns false while closing or after destroy. Otherwise the WebView must be able to go
        // back, and the previous history entry must be neither about:blank nor empty. For example,
        // a history of [about:blank, page] at index 1 gives false.
        if(mWebView == null || panelBurbujas.isCerrando()){
            Log.i(tag, "canGoFBack() cerrando");
        }
        else{
            boolean canGoBack = mWebView.canGoBack();
            if (canGoBack) {
                WebBackForwardList list = mWebView.copyBackForwardList();
                // canGoBack() being true means the current index is at least 1, so index − 1 is a
                // valid entry.
                WebHistoryItem pagina = list.getItemAtIndex(list.getCurrentIndex()-1);
                puedeVolver = !pagina.getUrl().equals("about:blank") && !pagina.getUrl().equals("");
            }
        }
        return puedeVolver;
    }

    public void goBack(){
        if(mWebView == null || panelBurbujas.isCerrando()){
            Log.i(tag, "goBack() cerrando");
        }
        else if(mWebView.canGoBack()){
            // The user agent is refreshed before each navigation, so a desktop-mode change applies
            // to the page being loaded. This checks only the WebView's own canGoBack, without the
            // about:blank rule above.
            actualizarUserAgent();
            mWebView.goBack();
        }
    }

    public boolean canGoForward(){
        boolean canGoForward;
        if(mWebView == null || panelBurbujas.isCerrando()){
            Log.i(tag, "canGoForward() cerrando");
            canGoForward = false;
        }
        else{
            canGoForward = mWebView.canGoForward();
        }
        return canGoForward;
    }

    public void goForward(){
        if(mWebView == null || panelBurbujas.isCerrando()){
            Log.i(tag, "goForward() cerrando");
        }
        else if(mWebView.canGoForward()){
            actualizarUserAgent();
            mWebView.goForward();
        }
    }

    public void loadUrl(String url){
        if(mWebView == null || panelBurbujas.isCerrando()){
            Log.i(tag, "loadUrl() cerrando");
        }
        else{
            // The same guard and user-agent refresh as the other navigation calls; while closing,
            // the URL is just dropped.
            actualizarUserAgent();
            mWebView.loadUrl(url);}
    }

    public void stopLoading(){
        if(mWebView == null || panelBurbujas.isCerrando()){
            Log.i(tag, "stopLoading() cerrando");
        }
        else{
            // parado is set before stopping so it is already true when the stop takes effect, and
            // cargando is cleared here without waiting for a callback.
            parado = true;
            mWebView.stopLoading();
            setCargando(false);
        }
    }

    public void reload(){
        if(mWebView == null || panelBurbujas.isCerrando()){
            Log.i(tag, "reload() cerrando");
        }
        else{
            actualizarUserAgent();
            // Any load in progress is stopped before the reload starts.
            mWebView.stopLoading();
            mWebView.reload();
        }
    }


    public boolean isParado() {
        return parado;
    }

    public void setParado(boolean parado) {
        this.parado = parado;
    }


    public boolean isCargando() {
        return cargando;
    }

    public void setCargando(boolean cargando) {
        this.cargando = cargando;
    }

    /**
     * Gives the browsing WebView directly, without the null and closing checks that the other
     * methods apply.
     */
    public _WebViewSelect getWebViewNoUsar() {
        return mWebView;
    }
    //endregion



    //region WebView Página Guardada
    @Nullable
    public PaginaGuardada getPaginaGuardada() {
        return paginaGuardada;
    }

    public void setPaginaGuardada(@Nullable PaginaGuardada paginaGuardada) {
        this.paginaGuardada = paginaGuardada;
    }

    public boolean isViendoPaginaGuardada() {
        boolean viendo = false;
        if (paginaGuardada != null && !urlActual.equals("about:blank")) {
            File file = Utiles_FilePaginaGuardada.getInstance(context).getFilePagina(paginaGuardada);

            if(file != null && file.exists()){
                String fileUri = file.getAbsolutePath();
                String webViewURL = urlActual.replace("file://","");
                viendo = fileUri.equals(webViewURL);
            }
        }
        return viendo;
    }
    //endregion

    //region Articulo
    public void crearArticulo(@NonNull String url, final ArticleContent.ListenerTerminado listener){
        // A running extraction is cancelled before the next one starts, so only the newest result
        // can arrive.
        if(taskArticulo != null && taskArticulo.getStatus() == AsyncTask.Status.RUNNING){
            taskArticulo.cancel(true);
            taskArticulo = null;
        }

        // Stops the browsing WebView, and through stopLoading marks it stopped and not loading,
        // while the article takes over.
        stopLoading();
        Log.i(tag, "creando  articulo para url" + url);
        final boolean animar = panelBurbujas.isAnimaciones();
        // The overlay fades in over 300 ms when animations are on, otherwise it appears at once.
        UtilesVisibility.show(mWebViewArticuloCargando, animar ? 300 : 0);

        taskArticulo = ArticleContent.crearArticulo(context, url, new ArticleContent.ListenerTerminado() {
            @Override
            public void onTerminado(@NonNull Articulo articulo) {
                // The extracted article takes the colors of the current article theme and the text
                // size from the preferences before it is rendered.
                Utiles_ArticuloTema.ArticuloTema tema = Pref_Theme.getInstance(context).getArticuloTema();
                int colorFondo = getResources().getColor(tema.getColorFondo());
                int colorTexto = getResources().getColor(tema.getColorTexto());

                articulo.setBackgroundColor(colorFondo);
                articulo.setTextColor(colorTexto);

                float textSize = Pref_Medidas.getInstance(context).getArticuloTextSize();
                articulo.setTextSize(textSize);

                UtilesVisibility.hide(mWebViewArticuloCargando, animar ? 300 : 0);

                // setArticulo renders the HTML, updates the icon and tint, and colors the panel
                // card.
                ViewWebBurbuja.this.articulo = articulo;
                setArticulo(articulo);

                // The listener has no NonNull annotation, so it is checked before each use.
                if (listener != null) {
                    listener.onTerminado(articulo);
                }
            }

            @Override
            public void onError() {
                UtilesVisibility.hide(mWebViewArticuloCargando, animar ? 300 : 0);
                // Clearing the task ends article mode (there is no article), so actualizarIcono
                // then goes back to the page icon and toolbar tint.
                taskArticulo = null;

                actualizarIcono();
                if(listener != null){
                    listener.onError();
                }
            }
        });

        // If the returned task is already RUNNING, isMostrandoArticulo() is true here, so the
        // bubble switches to the article icon and tint before the result arrives.
        actualizarIcono();
    }

    @Nullable
    public Articulo getArticulo() {
        return articulo;
    }

    /**
     * Also used by the text-size and theme edits to render the article again after it changes.
     */
    public void setArticulo(@NonNull Articulo articulo) {
        this.articulo = articulo;
        stopLoading();
        actualizarIcono();

        int colorFondo = articulo.getBackgroundColor();
        int colorTexto = articulo.getTextColor();
        panelBurbujas.setCardArticuloColor(colorFondo, colorTexto, panelBurbujas.isAnimaciones());

        // The article is turned into a complete HTML document and loaded with an empty base URL
        // and an empty history URL.
        String htmlFinal = ArticleContent.crearHTml(articulo);
        mWebViewArticulo.loadDataWithBaseURL("", htmlFinal, "text/html", "UTF-8", "");
    }

    public boolean isMostrandoArticulo() {
        // True during extraction as well as once an article exists, so the icon and tint switch to
        // article mode as soon as extraction starts.
        boolean cargandoArticulo = taskArticulo != null && taskArticulo.getStatus() == AsyncTask.Status.RUNNING;
        return getArticulo() != null || cargandoArticulo;
    }

    public void borrarArticulo() {
        // Both the article and the running task must be cleared before actualizarIcono, otherwise
        // it would still see article mode and keep the article icon.
        articulo = null;

        if(taskArticulo != null && taskArticulo.getStatus() == AsyncTask.Status.RUNNING){
            taskArticulo.cancel(true);
            taskArticulo = null;
        }

        actualizarIcono();

        final boolean animar = panelBurbujas.isAnimaciones();
        UtilesVisibility.hide(mWebViewArticuloCargando, animar ? 300 : 0);
        // Loading about:blank empties the article WebView. The article container's visibility is
        // left as it is.
        mWebViewArticulo.stopLoading();
        mWebViewArticulo.loadUrl("about:blank");
    }
    //endregion

    //region Articulo Edit
    public void setArticuloTextSize(float textSize){
        // Changes the article in memory. If an article with the same URL is already stored, its id
        // is copied so actualizar updates that row and listeners are notified; an article that was
        // never saved changes only in memory. It is then rendered again.
        Articulo articulo = getArticulo();
        if(articulo != null){
            articulo.setTextSize(textSize);
            if(articulo.getUrl() != null){
                Articulo articuloGuardado = ArticuloDAO.getInstance().buscarConUrl(articulo.getUrl());
                if(articuloGuardado != null){
                    articulo.setId(articuloGuardado.getId());
                    ArticuloDAO.getInstance().actualizar(articulo);
                    ActualizadorArticulos.getInstance(context).update(articulo);
                }
            }
            setArticulo(articulo);
        }
    }

    public void setArticuloTema(@NonNull Utiles_ArticuloTema.ArticuloTema tema){
        Articulo articulo = getArticulo();
        if(articulo != null){

            // The theme holds color resource ids, which are turned into actual colors before they
            // are stored on the article.
            int colorFondo = ResourcesCompat.getColor(getResources(), tema.getColorFondo(), null);
            int colorTexto = ResourcesCompat.getColor(getResources(), tema.getColorTexto(), null);

            articulo.setBackgroundColor(colorFondo);
            articulo.setTextColor(colorTexto);

            // It is saved the same way as a text-size change: only when an article with the same
            // URL is already stored.
            if(articulo.getUrl() != null){
                Articulo articuloGuardado = ArticuloDAO.getInstance().buscarConUrl(articulo.getUrl());
                if(articuloGuardado != null){
                    articulo.setId(articuloGuardado.getId());
                    ArticuloDAO.getInstance().actualizar(articulo);
                    ActualizadorArticulos.getInstance(context).update(articulo);
                }
            }

            setArticulo(articulo);
        }
    }
    //endregion



    //region Seleccionando texto

    //region Seleccionando texto en el WebView
    public void getTextoSeleccionado(@NonNull _WebViewSelect.OnGetText listener){
        // Asks the browsing WebView for its selected text through the callback; while closing or
        // after destroy the listener is never called.
        if(mWebView == null || panelBurbujas.isCerrando()){
            Log.i(tag, "getTextoSeleccionado() cerrando");
        }
        else{
            mWebView.getSelectedText(listener);
        }
    }

    public boolean isSeleccionando(){
        boolean seleccionado;
        if(mWebView == null || panelBurbujas.isCerrando()){
            Log.i(tag, "isSeleccionando() cerrando");
            seleccionado = false;
        }
        else{
            seleccionado = mWebView.isSeleccionado();
        }
        return seleccionado;
    }

    public void cancelarSeleccion() {
        if(mWebView == null || panelBurbujas.isCerrando()){
            Log.i(tag, "cancelarSeleccion() cerrando");
        }
        else if(mWebView.isSeleccionado()){
            mWebView.cancelSelection();
        }
    }
    //endregion

    //region Seleccionando texto en el WebView Articulo
    public void getTextoSeleccionado_Articulo(@NonNull _WebViewSelect.OnGetText listener){
        // The article-WebView version of the selection calls, with the same closing and null
        // checks.
        if(mWebViewArticulo == null || panelBurbujas.isCerrando()){
            Log.i(tag, "getTextoSeleccionado() cerrando");
        }
        else{
            mWebViewArticulo.getSelectedText(listener);
        }
    }

    public boolean isSeleccionando_Articulo(){
        boolean seleccionado;
        if(mWebViewArticulo == null || panelBurbujas.isCerrando()){
            Log.i(tag, "isSeleccionando() cerrando");
            seleccionado = false;
        }
        else{
            seleccionado = mWebViewArticulo.isSeleccionado();
        }
        return seleccionado;
    }

    public void cancelarSeleccion_Articulo() {
        if(mWebViewArticulo == null || panelBurbujas.isCerrando()){
            Log.i(tag, "cancelarSeleccion_Articulo() cerrando");
        }
        else if(mWebViewArticulo.isSeleccionado()){
            mWebViewArticulo.cancelSelection();
        }
    }
    //endregion
    //endregion

    //region Modo escritorio
    public void actualizarUserAgent(){
        // Reads the desktop or mobile user-agent string from the settings on each call, so a
        // change in the settings applies at the next navigation.
        String userAgent;

        //region Elegir userAgent
        if(modoEscritorio){
            userAgent = Pref_Ajustes.getInstance(context).getUserAgentEscritorio().getUserAgent();
        }
        else{
            userAgent = Pref_Ajustes.getInstance(context).getUserAgentMovil().getUserAgent();
        }
        //endregion

        mWebView.getSettings().setUserAgentString(userAgent);
    }

    public boolean isModoEscritorio() {
        return modoEscritorio;
    }

    /**
     * The new agent goes into the settings immediately, but the current page is not reloaded; it
     * applies from the next load, goBack, goForward or reload.
     */
    public void setModoEscritorio(boolean modoEscritorio) {
        this.modoEscritorio = modoEscritorio;
        actualizarUserAgent();
    }
    //endregion

    //region Mostrar/Ocultar
    public void mostrarWebView(boolean mostrar, boolean animar) {
        // No muestro el webview si estoy cerrando el panel
        if(mWebView == null || panelBurbujas.isCerrando()){
            Log.i(tag, "mostrarWebView() cerrando");
        }
        else{
            // The visibility change is animated over 300 ms, or happens instantly when animar is
            // false.
            UtilesVisibility.changeVisibility(mWebView, mostrar, animar ? 300 : 0);
        }
    }

    public void mostrarWebViewArticulo(boolean mostrar, boolean animar){
        // The same 300 ms fade as the browsing WebView, or instant when not animating.
        int duracion = 300;
        if(mostrar){
            UtilesVisibility.show(mContenedorWebViewArticulo, !animar ? 0 : duracion);
        }
        else{
            UtilesVisibility.hide(mContenedorWebViewArticulo, !animar ? 0 : duracion);
        }
    }

    public void mostrarCargando(boolean show, boolean animar){
        // Only the closing check applies here; the loading indicator belongs to the panel.
        if(panelBurbujas.isCerrando()){
            Log.i(tag, "mostrarCargando() cerrando");
        }
        else{
            panelBurbujas.setCargandoVisible(show, true);
        }
    }
    //endregion

    //endregion

    //region OnDestroy()

    //region OnDestroy()
    @Override
    public void onDestroy() {
        // The base teardown runs first, then the WebView resources are released.
        super.onDestroy();
        Log.i(tag, "destroy");

        // Stops loading, clears history and child views, then destroys the WebView; this teardown
        // order is applied to both WebViews.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.setTag(null);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.clearView();
            mWebView.destroy();
            // With the field null, the guarded methods such as loadUrl and canGoBack only log and
            // return.
            mWebView = null;
        }

        // The article is cleared and a running extraction cancelled, so it does not call back into
        // a destroyed bubble.
        articulo = null;
        if(taskArticulo != null && taskArticulo.getStatus() == AsyncTask.Status.RUNNING){
            taskArticulo.cancel(true);
            taskArticulo = null;
        }
        if (mWebViewArticulo != null) {
            mWebViewArticulo.stopLoading();
            mWebViewArticulo.setTag(null);
            mWebViewArticulo.clearHistory();
            mWebViewArticulo.removeAllViews();
            mWebViewArticulo.clearView();
            mWebViewArticulo.destroy();
            mWebViewArticulo = null;
        }

        // Only a hint to the runtime to collect garbage; it does not force a collection.
        System.gc();
    }
    //endregion

    //endregion
}
