/*
 * Hosts one floating browser bubble that switches among four screens kept in a single content
 * tree: the live web view, a new-page screen with a URL card and a most-visited grid, an article
 * reader, and a saved-page viewer. The modo field records which screen is up (0 to 3, named in
 * Modo). The mostrar* methods change modo, fade the matching container in or out, and call
 * actualizarIcono to refresh the bubble icon and its secondary badge. inicializar wires every
 * screen in turn, applies navigation preferences, and waits for the first pre-draw to place
 * toolbar parts whose sizes depend on layout. Maximizing flows through onMaximizado into
 * animarToolbars, which flips each toolbar's maximize and minimize items and resizes each
 * status-bar spacer. Most user-facing handlers check isBloqueado() first and do nothing while it
 * is true, and popups are kept in fields so cerrarPopups and onDestroy can dismiss them.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dd.ShadowLayout;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.apputiles.Widget.ChangingImageView;
import federico.amura.apputiles.Widget.ChangingTextView;
import federico.amura.bubblebrowser.Controller.Articulo.ArticleContent;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_Navegacion;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.Model.PaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_Descarga;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_PaginasVisitadas;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_AutoComplete;
import federico.amura.bubblebrowser.View.Animations.SpringAnimator;
import federico.amura.bubblebrowser.View.WebView.MiWebView;
import federico.amura.bubblebrowser.View.WebView._WebViewSelect;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.Base.ViewBurbuja;
import federico.amura.mitoolbar.MiToolbar;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.facebook.rebound.Spring;
import com.pnikosis.materialishprogress.ProgressWheel;
import federico.amura.apputiles.MiGridLayoutManager;
import federico.amura.apputiles.SearchView.util.adapter.TextWatcherAdapter;
import federico.amura.apputiles.Utiles.UtilesAndroid;
import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesColores;
import federico.amura.apputiles.Utiles.UtilesKeyboard;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.bubblebrowser.DAO.ArticuloDAO;
import federico.amura.bubblebrowser.DAO.FavoritoDAO;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante_Tema;
import federico.amura.bubblebrowser.Model.DatosIntent;
import federico.amura.bubblebrowser.Model.Descarga;
import federico.amura.bubblebrowser.Model.Favorito;
import federico.amura.bubblebrowser.Model.PaginaAutocomplete;
import federico.amura.bubblebrowser.Model.PaginaVisitada;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FilePaginaGuardada;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_URL;
import federico.amura.bubblebrowser.View.Activity.Activity_Ajustes;
import federico.amura.bubblebrowser.View.Activity.Activity_Principal;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_AbrirActivity;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_App;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_Articulo_ToolbarMenu;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_Historial;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_Menu;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_NuevaPagina_ToolbarMenu;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_PaginaGuardada_ToolbarMenu;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_WebViewLink;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_WebView_ToolbarMenu;
import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The constructor takes a bubble id, a panel and an incognito flag, so this view can only be built
 * from code and never inflated from XML.
 * <p>
 * Suppresses lint's warning about custom views that lack the constructors used by layout
 * inflation.
 * <p>
 * Bubble that shows a page in an article web view and a saved copy in a second web view. Each has
 * its own copy toolbar for acting on selected text.
 * <p>
 * Bubble that hosts a web page, with its toolbar, progress bar and secondary badge. Most public
 * operations only log and do nothing while isBloqueado() is true.
 * <p>
 * The constructor is not the standard View signature, so the lint check for it is suppressed.
 * <p>
 * Silences the lint check for custom views that lack the standard constructors used for XML
 * inflation.
 * <p>
 * Web bubble view holding a toolbar and a copy for the web view, article and saved page screens,
 * plus one toolbar for the new page screen. Each has a status-bar spacer whose height follows the
 * maximized state.
 */
@SuppressLint("ViewConstructor")
public class ViewWebBurbuja extends ViewBurbuja<PanelWebBurbujas> {
    /**
     * Log tag for every Log.i call in the class, taken from the simple class name.
     */
    public static final String tag = ViewWebBurbuja.class.getSimpleName();
    /**
     * Each PopupWindow field holds the last popup of its kind. Several show methods dismiss the
     * previous one before building a new one, and cerrarPopups dismisses each one that is still
     * showing.
     */
    private PopupWindow mPopup_ToolbarUrl;
    private PopupWindow mPopup_WebView_Historial;
    private PopupWindow mPopup_WebView_ToolbarMenu;
    private PopupWindow mPopup_Link;
    private PopupWindow mPopup_Imagen;
    private PopupWindow mPopup_SeleccionarApp;
    private PopupWindow mPopup_Articulo_ToolbarMenu;
    private PopupWindow mPopup_AutoCompletar;
    private PopupWindow mPopup_AbrirActivity;
    private PopupWindow mPopup_NuevaPagina_ToolbarMenu;
    private PopupWindow mPopup_PaginaGuardada_ToolbarMenu;
    /**
     * Container of the web screen's main toolbar. tintWebView reads its background as a
     * ColorDrawable to get the start colour of a tint animation, so this container is only ever
     * given plain colour backgrounds through setBackgroundColor.
     */
    private ViewGroup mWebView_Contenedor_Toolbar;
    /**
     * Container of the copy toolbar that covers the main toolbar while page text is selected. It
     * starts GONE at alpha 0, and seleccionarTexto fades it in and out.
     */
    private ViewGroup mWebView_Contenedor_ToolbarCopy;
    /**
     * Small circle drawn at the bubble's bottom-right corner in article and saved-page modes.
     * actualizarMedidas sizes it to half the bubble width, and actualizarIcono shows or hides it.
     */
    ViewGroup mBurbujaSecundaria;
    ChangingImageView mImageView_Secundaria;
    private CardView mWebView_Toolbar_CardView;
    private ViewGroup mWebView_Toolbar_CardView_Button;
    private View mWebView_Toolbar_CardView_ProgressView;
    private EditText mWebView_Toolbar_CardView_EditText;
    private ImageView mWebView_Toolbar_Icono;
    /**
     * SpringAnimator wraps a single view. The alpha, scale and x calls further down go through
     * these wrappers and return the Spring they drive.
     */
    private SpringAnimator mWebView_Toolbar_Icono_Animator;
    private ChangingTextView mWebView_Toolbar_Titulo;
    private ViewGroup mWebView_Toolbar_Titulo_Contenedor;
    private SpringAnimator mWebView_Toolbar_Titulo_Contenedor_Animator;
    /**
     * Two edge views beside the title. Their backgrounds are tinted with the toolbar background
     * colour both in actualizarTema and on every tintWebView pass, so they blend into the bar.
     */
    private View mWebView_Toolbar_Titulo_Sombra2, mWebView_Toolbar_Titulo_Sombra1;
    private MiToolbar mWebView_Toolbar;
    private View mWebView_Toolbar_StatusBar;
    private MiToolbar mWebView_ToolbarCopy;
    private View mWebView_ToolbarCopy_StatusBar;
    /**
     * Running animator sets are kept in fields so each animation method can cancel the one still
     * in progress before it starts another toward a new target. Without the cancel, two animators
     * would write the same property at once.
     */
    private AnimatorSet animWebView_StatusBar;
    private AnimatorSet animWebView_ToolbarCopy_StatusBar;
    private AnimatorSet anim_titulo_contenedor_w;
    private AnimatorSet anim_card_size;


    /**
     * Background task that builds an article. crearArticulo cancels a running one before it starts
     * another, and mostrarArticulo(false) and onDestroy cancel it as well. While it runs, the
     * article toolbar's menu button does nothing.
     */
    private ArticleContent.BuildContentTask taskArticulo;
    /**
     * Fade that setUrl uses to swap the URL hint. It is cancelled when a new URL arrives before
     * the previous fade has ended.
     */
    private AnimatorSet anim_change_url;
    private MiToolbar mNuevaPagina_Toolbar;
    private ImageView mNuevaPagina_Toolbar_Icono;
    private SpringAnimator mNuevaPagina_Toolbar_Icono_Animator;
    private EditText mNuevaPagina_CardUrl_EditText;
    /**
     * Moves the new-page URL card between its collapsed spot and the top of the screen. It is
     * cancelled before each new move.
     */
    AnimatorSet animNuevaPagina_CardViewUrl;
    private CardView mNuevaPagina_CardUrl;
    /**
     * Card position in pixels, set on the first pre-draw; it stays 0 until then.
     * Collapsed position of the URL card. Until these are set they are 0, which is the same spot
     * as the expanded position.
     */
    int xNuevaPagina_CardView;
    int yNuevaPagina_CardView;
    private Adaptador_PaginasVisitadas mNuevaPagina_Adaptador;
    private RecyclerView mNuevaPagina_RecyclerView;
    private View mNuevaPagina_SombraAbajo;
    private TextView mNuevaPagina_TextView_MasVisitados;
    private ViewGroup mNuevaPagina_ContenedorListado;
    private View mNuevaPagina_Ocultar;
    private View mNuevaPagina_Toolbar_StatusBar;
    /**
     * Pixel geometry of the web toolbar's URL card for the normal, incognito and expanded states.
     * initWebView_Toolbar_Medidas fills these once, and animarWebView_Toolbar_CardView and
     * animarWebView_Toolbar_Titulo read them.
     */
    private int h_webview_toolbar_cardview_normal;
    private int h_webview_toolbar_cardview_expandido;
    private int x_webview_toolbar_cardview_normal;
    private int x_webview_toolbar_cardview_expandido;
    private int x_webview_toolbar_titulo_incognito;
    private int x_webview_toolbar_titulo_normal;
    private int x_webview_toolbar_cardview_incognito;
    private int y_webview_toolbar_cardview_normal;
    private int y_webview_toolbar_cardview_expandido;
    private MiWebView mPaginaGuardada_WebView;
    private MiToolbar mArticulo_ToolbarCopy;
    private MiToolbar mPaginaGuardada_ToolbarCopy;
    private AnimatorSet animArticulo_ToolbarCopy_StatusBar;
    private View mArticulo_ToolbarCopy_StatusBar;
    private View mArticulo_Toolbar_StatusBar;
    private View mPaginaGuardada_Contenedor_Toolbar, mPaginaGuardada_Contenedor_ToolbarCopy;
    private ViewGroup mArticulo_Contenedor_ToolbarCopy;
    private View mPaginaGuardada_ToolbarCopy_StatusBar;
    private View mPaginaGuardada_Toolbar_StatusBar;
    private ViewGroup mArticulo_Contenedor_Toolbar;
    private AnimatorSet animPaginaGuardada_ToolbarCopy_StatusBar;
    private AnimatorSet animArticulo_Toolbar_StatusBar;
    private AnimatorSet animPaginaGuardada_Toolbar_StatusBar;
    private AnimatorSet animNuevaPagina_Toolbar_StatusBar;
    private ViewGroup mContenedor_Articulo;
    private ViewGroup mContenedor_PaginaGuardada;
    private ViewGroup mContenedor_NuevaPagina;
    /**
     * The live page. All navigation, selection and download handling for modo 0 goes through it.
     * onDestroy destroys it and sets the field to null.
     */
    private ViewWebBurbuja_WebView mWebView;//WebView
    ShadowLayout mContenedor_BurbujaSecundaria;
    private ViewGroup mContenedor_WebView;
    private SpringAnimator mContenedor_WebView_Animator;
    private View mArticulo_Cargando;
    private boolean parado; //True: el usuario paró la carga.
    private _WebViewSelect mArticulo_WebView;
    private Articulo articulo;
    private Drawable iconNuevaPagina;//Icono de cuando es una nueva página.
    private Drawable iconArticulo;//Icono de cuando es un artículo.
    private Drawable iconPaginaGuardada;//Icono de cuando es una página guardada.
    private SmoothProgressBar mWebView_ProgressView;//ProgressBar de carga de la página.
    private boolean cargando; //True: la página se está cargando.
    private MiToolbar mArticulo_Toolbar;
    private MiToolbar mPaginaGuardada_Toolbar;
    AnimatorSet animChangeArticulo;
    private AnimatorSet animChangeTint_PaginaGuardada;
    private AnimatorSet animChangeTint;
    /**
     * Autocomplete task shared by the web toolbar field and the new-page field. Whichever field
     * schedules a query first cancels a task that is still running, so a stale query does not keep
     * working beside a newer one.
     */
    private Adaptador_Popup_AutoComplete.TaskAutoComplete taskAutoComplete;
    /**
     * Set to false when an app chooser opens, and to true only after startActivity succeeds. The
     * chooser's dismiss listener restores the bubble panel only while it is still false.
     */
    boolean appSeleccionada;
    /**
     * Created with the view, so its delayed autocomplete runnables run on the thread that built
     * the bubble. This class never removes a posted runnable, so each scheduled query runs once
     * its delay ends.
     */
    private Handler handler = new Handler();
    /**
     * One autocomplete adapter serves both URL fields. Its onBuscar callback decides which field's
     * text to search by checking isNuevaPagina().
     */
    private Adaptador_Popup_AutoComplete adaptadorAutocompletar;
    /**
     * Saved page on display. setPaginaGuardada sets it and closing the saved-page screen clears
     * it. tintPaginaGuardada reads its URL.
     */
    private PaginaGuardada paginaGuardada;
    /**
     * Current screen: 0 is the web view, 1 the new page, 2 an article and 3 a saved page, matching
     * the constants in Modo. Only one value holds at a time, so opening a screen replaces the
     * previous mode. isWebView is true exactly when modo is none of 1, 2 or 3.
     */
    private int modo = 0;
    /**
     * Used as the bubble icon when the icon cache has no file for the URL that actualizarIcono
     * looks up.
     */
    @NonNull private Drawable drawableError = ResourcesCompat.getDrawable(getResources(), R.drawable.drawable_circulo, null);
    /**
     * Urls
     */
    @NonNull
    String urlActual = "about:blank";
    /**
     * User-agent strings that actualizarAjustesWebView reads from navigation preferences.
     * setModoEscritorio applies one of them to the web view.
     */
    private String userAgent_movil;
    private String userAgent_Escritorio;
    private boolean modoIncognito;
    private boolean modoEscritorio; //True: modo escritorio

    /**
     * The only constructor. The incognito flag is stored only after the base constructor has
     * returned.
     */
    public ViewWebBurbuja(long idBurbuja, @NonNull Context context, @NonNull PanelWebBurbujas panelWebBurbujas,
                          boolean modoIncognito) {
        super(idBurbuja, context, panelWebBurbujas);
        this.modoIncognito = modoIncognito;
    }

    /**
     * Wraps the given context in ServiceTheme, so views inflated by this bubble resolve their
     * styled attributes against that theme.
     */
    @Override
    protected Context inicializarContext(@NonNull Context context) {
        return new ContextThemeWrapper(context, R.style.ServiceTheme);
    }

    /**
     * Touch handling for the bubble itself is delegated to a listener bound to this instance.
     */
    @Override
    protected View.OnTouchListener inicializarTouchListener() {
        return new ViewWebBurbuja_TouchListener(ViewWebBurbuja.this);
    }

    /**
     * Builds the content tree and returns it to the base class. initWebView must run before
     * setModoEscritorio, which writes to mWebView's settings. initWebView also calls
     * actualizarAjustesWebView, which fills the user-agent fields that setModoEscritorio reads.
     * All four screens are wired before preferences are applied, so each toolbar exists when later
     * theme or maximize calls reach it.
     */
    @Override
    protected ViewGroup inicializar() {
        // Inflated against the panel container only to get matching layout params. The false flag
        // leaves attaching the view to the caller, which receives it as the return value.
        final ViewGroup mContenido = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.servicio_card_contenido,
                getPanelBurbujas().getContenedor(), false);

        // The secondary badge lives inside the bubble view, not in the content tree. It starts
        // GONE, and actualizarIcono shows it only in article or saved-page mode.
        mContenedor_BurbujaSecundaria = (ShadowLayout) LayoutInflater.from(context).inflate(R.layout.servicio_burbuja_secundaria,
                mBurbuja, false);
        // The shadow is redrawn when the badge size changes, which happens on each
        // actualizarMedidas.
        mContenedor_BurbujaSecundaria.setInvalidateShadowOnSizeChanged(true);
        mBurbuja.addView(mContenedor_BurbujaSecundaria);
        mContenedor_BurbujaSecundaria.setVisibility(View.GONE);
        mBurbujaSecundaria = (ViewGroup) mContenedor_BurbujaSecundaria.findViewById(R.id.circulo);
        mImageView_Secundaria = (ChangingImageView) mContenedor_BurbujaSecundaria.findViewById(R.id.imageView);
        ((RelativeLayout.LayoutParams) mContenedor_BurbujaSecundaria.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) mContenedor_BurbujaSecundaria.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // FIT_CENTER keeps the whole mode icon inside the badge at any size actualizarMedidas
        // gives it.
        mImageView_Secundaria.setScaleType(ImageView.ScaleType.FIT_CENTER);

        mContenedor_WebView = (ViewGroup) mContenido.findViewById(R.id.contenedorWebView);
        initWebView();

        mContenedor_NuevaPagina = (ViewGroup) mContenido.findViewById(R.id.contenedorNuevaPagina);
        initNuevaPagina();

        mContenedor_Articulo = (ViewGroup) mContenido.findViewById(R.id.contenedorArticulo);
        initArticulo();

        mContenedor_PaginaGuardada = (ViewGroup) mContenido.findViewById(R.id.contenedorPaginaGuardada);
        initPaginaGuardada();

        // Applies the stored desktop-mode flag. The user agents it chooses between were already
        // loaded by initWebView.
        setModoEscritorio(new Preferencia_Navegacion(getContext()).isModoEscritorio());

        // Reads the JavaScript, image-loading and user-agent preferences into the web view through
        // actualizarAjustesWebView.
        actualizarAjustes();

        // The launcher icon becomes the bubble icon whenever the new-page screen is up.
        iconNuevaPagina = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, null);
        // One-shot pre-draw hook. Once the content has been measured, the web toolbar is laid out
        // for the current maximized and incognito state without animation. The listener removes
        // itself first so it runs only once. Returning false skips that first frame, so the
        // toolbar is never drawn before it is positioned.
        mContenido.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mContenido.getViewTreeObserver().removeOnPreDrawListener(this);
                animarWebView_Toolbar(isMaximizado(), false, isModoIncognito(), isMaximizado(), false);
                return false;
            }
        });
        return mContenido;
    }

    /**
     * Wires the web screen. The toolbar, copy toolbar and progress bar are built first, because
     * the progress bar is aligned to the toolbar container. The web view and its listeners come
     * after.
     */
    private void initWebView() {
        mContenedor_WebView.setSoundEffectsEnabled(false);
        // The empty click listener makes the container consume clicks, so they do not fall through
        // to whatever lies behind the screen.
        mContenedor_WebView.setOnClickListener(v -> {
            // Consume los clicks sobre el contenedor sin hacer nada
        });
        initWebView_Toolbar();
        initWebView_ToolbarCopy();
        initWebView_ProgressBar();

        mWebView = new ViewWebBurbuja_WebView(this);
        ViewGroup mWrapperWebView = (ViewGroup) mContenedor_WebView.findViewById(R.id.webview);
        mWrapperWebView.addView(mWebView);
        // Hides the keyboard on the first touch of a gesture. Returning false lets the web view
        // still handle the touch, so scrolling and taps on the page work as usual.
        mWebView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ocultarTeclado();
            }
            return false;
        });

        actualizarAjustesWebView();
        // Selection callbacks from the web view fade the copy toolbar in or out. While the bubble
        // is locked they are ignored.
        mWebView.setListenerSeleccion(new _WebViewSelect.ListenerSeleccion() {
            @Override
            public void mostrarSeleccion() {
                if (!isBloqueado()) {
                    seleccionarTexto(true);
                }
            }

            @Override
            public void ocultarSeleccion() {
                if (!isBloqueado()) {
                    seleccionarTexto(false);
                }
            }
        });

        // Downloads started by the page go to the shared download helper, with the content
        // disposition, MIME type and length that the web view reported. Locked bubbles ignore
        // them.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (!isBloqueado()) {
                Utiles_Descarga.getInstance().descargar(context, url, contentDisposition, mimetype, contentLength);
            }
        });

        // A long press checks what lies under the finger. An image opens the image popup with the
        // hit's extra string, a link opens the link popup with its target, and any other hit type
        // shows no popup. Returning false keeps the web view's default long-press handling, such
        // as text selection.
        mWebView.setOnLongClickListener(v -> {
            if (!isBloqueado()) {
                WebView webView = (WebView) v;
                WebView.HitTestResult hitResult = webView.getHitTestResult();
                String extra = hitResult.getExtra();
                int type = hitResult.getType();
                switch (type) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                        mostrarPopup_Imagen(extra);
                        break;
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        mostrarPopup_Link(extra);
                        break;
                }
            }
            return false;
        });
    }

    /**
     * Builds the web screen's toolbar. The menu, title container, incognito icon and URL card are
     * all layered into the toolbar's overlay. The URL card must exist before
     * initWebView_Toolbar_Medidas runs, because that method reads the card's elevation and corner
     * radius.
     */
    private void initWebView_Toolbar() {
        mWebView_Contenedor_Toolbar = (ViewGroup) mContenedor_WebView.findViewById(R.id.contenedorToolbar);
        mWebView_Toolbar_StatusBar = mWebView_Contenedor_Toolbar.findViewById(R.id.statusBar);
        mWebView_Toolbar = (MiToolbar) mContenedor_WebView.findViewById(R.id.toolbar);

        mWebView_Toolbar.inflateMenu(R.menu.servicio_webview_toolbar);
        // Only one of maximize and minimize is visible, chosen from the current state.
        // cambiarMenuMaximizado keeps them in step afterwards.
        mWebView_Toolbar.getMenu().findItem(R.id.action_maximizar).setVisible(!isMaximizado());
        mWebView_Toolbar.getMenu().findItem(R.id.action_minimizar).setVisible(isMaximizado());
        // The article action needs a real page: an empty URL or about:blank shows a toast instead
        // of starting an article build. The listener returns false for every item, and does
        // nothing while locked.
        mWebView_Toolbar.setOnMenuItemClickListener(item -> {
            if (!isBloqueado()) {
                switch (item.getItemId()) {
                    case R.id.action_maximizar:
                        getPanelBurbujas().abrir(true, true);
                        break;
                    case R.id.action_minimizar:
                        getPanelBurbujas().abrir(false, true);
                        break;
                    case R.id.action_menu:
                        mostrarPopup_WebView_ToolbarMenu();
                        break;
                    case R.id.action_articulo:
                        String url = getUrl();
                        if(!TextUtils.isEmpty(url) && !url.equals("about:blank")) {
                            crearArticulo(url, true);
                        } else {
                            Toast.makeText(context, R.string.articulo_error_paginaVacia, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
            return false;
        });
        ViewGroup overlay = mWebView_Toolbar.getToolbarViewOverlay();
        // The title container is inflated into the overlay and centred vertically.
        // animarWebView_Toolbar_Titulo later fades it, shifts it and resizes it.
        mWebView_Toolbar_Titulo_Contenedor = (ViewGroup) LayoutInflater.from(context).
                inflate(R.layout.servicio_card_contenido_webview_toolbar_titulo, overlay, false);
        mWebView_Toolbar_Titulo_Contenedor_Animator = new SpringAnimator(mWebView_Toolbar_Titulo_Contenedor);
        overlay.addView(mWebView_Toolbar_Titulo_Contenedor);
        ((RelativeLayout.LayoutParams) mWebView_Toolbar_Titulo_Contenedor.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        mWebView_Toolbar_Titulo_Sombra1 = mWebView_Toolbar_Titulo_Contenedor.findViewById(R.id.sombra1);
        mWebView_Toolbar_Titulo_Sombra2 = mWebView_Toolbar_Titulo_Contenedor.findViewById(R.id.sombra2);

        // The title text is one line with no ellipsis. Its visible width comes from the container
        // width that animarWebView_Toolbar_Titulo_Contenedor_W sets.
        mWebView_Toolbar_Titulo = new ChangingTextView(context);
        mWebView_Toolbar_Titulo.setEllipsize(null);
        mWebView_Toolbar_Titulo.setTextAppearance(R.style.TitleAppareance);
        mWebView_Toolbar_Titulo.setLines(1);
        RelativeLayout contenedorTitulo = (RelativeLayout) mWebView_Toolbar_Titulo_Contenedor.findViewById(R.id.contenedor);
        contenedorTitulo.addView(mWebView_Toolbar_Titulo);
        ((RelativeLayout.LayoutParams) mWebView_Toolbar_Titulo.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        // Tapping the title focuses the URL field. The field's focus listener then expands the
        // card and shows the keyboard.
        contenedorTitulo.setOnClickListener(view -> mWebView_Toolbar_CardView_EditText.requestFocus());

        // A 48dp incognito icon tinted with the toolbar accent. animarWebView_Toolbar_Icono fades
        // and scales it so it shows only in incognito mode while the URL card is not expanded.
        mWebView_Toolbar_Icono = new ImageView(context);
        mWebView_Toolbar_Icono_Animator = new SpringAnimator(mWebView_Toolbar_Icono);
        mWebView_Toolbar_Icono.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        overlay.addView(mWebView_Toolbar_Icono);
        mWebView_Toolbar_Icono.getLayoutParams().width = UtilesMedidas.getInstance(context).convertDpToPixel(48);
        mWebView_Toolbar_Icono.getLayoutParams().height = UtilesMedidas.getInstance(context).convertDpToPixel(48);
        ((RelativeLayout.LayoutParams) mWebView_Toolbar_Icono.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        Drawable icono_incognito = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_incognito_white_24dp, null);
        UtilesTint.getInstance().tintDrawable(icono_incognito, getTema().getToolbar_ColorAccent());
        mWebView_Toolbar_Icono.setImageDrawable(icono_incognito);

        initWebView_Toolbar_URL();
        initWebView_Toolbar_Medidas();
        // A second one-shot pre-draw hook, this time on the title. It repeats the toolbar layout
        // once the title has been measured and skips that frame.
        mWebView_Toolbar_Titulo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mWebView_Toolbar_Titulo.getViewTreeObserver().removeOnPreDrawListener(this);
                animarWebView_Toolbar(isMaximizado(), false, isModoIncognito(), isMaximizado(), false);
                return false; // Cancela el dibujado actual
            }
        });
    }

  // -- WEBVIEW --

  private void initWebView_Toolbar_URL() {

    // -- OVERLAY --

    // Obtener la view de la card
    View mContenedorOverlay = mWebView_Toolbar.getToolbarViewOverlay();
    // toolbar_card is inflated against the overlay to get layout params, and added once its views
    // have been looked up. Its first child is the URL CardView.
    ViewGroup mContenedorCard = (ViewGroup) LayoutInflater.from( getContext() )
        .inflate( R.layout.toolbar_card, ( ViewGroup ) mContenedorOverlay, false );

    // Obtener las views
    mWebView_Toolbar_CardView = ( CardView ) mContenedorCard.getChildAt(0);
    // A click on the card only logs. Registering the listener keeps the click from reaching the
    // toolbar underneath.
    mWebView_Toolbar_CardView.setSoundEffectsEnabled( false );
    mWebView_Toolbar_CardView.setOnClickListener( v -> {

      // Log
      Log.i( tag, "toolbar cardview click" );

    } );
    // Small wheel shown inside the card while an autocomplete query runs. The text watcher shows
    // it and the task callback hides it.
    mWebView_Toolbar_CardView_ProgressView = mWebView_Toolbar_CardView.findViewById( R.id.progressWheel );
    mWebView_Toolbar_CardView_EditText = ( EditText ) mContenedorCard.findViewById( R.id.cardEditText );
    mWebView_Toolbar_CardView_Button = ( ViewGroup ) mContenedorCard.findViewById( R.id.cardButton );

    // Add
    ( ( ViewGroup ) mContenedorOverlay ).addView( mContenedorCard );


    // -- AUTOCOMPLETAR --

    // Adaptador
    adaptadorAutocompletar = new Adaptador_Popup_AutoComplete( context );
    // In both branches the query is read before the fade starts, so the clearing done in the fade
    // callback never empties the query being searched. The query passes through
    // Utiles_URL.getUrl before it is loaded: a URL loads as typed, other text becomes a search.
    adaptadorAutocompletar.setOnBuscarListener( new Adaptador_Popup_AutoComplete.OnBuscar() {
      @Override
      public void onBuscar() {

        // ¿Bloqueado?
        if( isBloqueado() ) return;
        //
        int duracion = 300;

        // Obtener el texto (2 casos)
        String consulta;

        // Nueva Página (1)
        if( isNuevaPagina() ) {

          // Mostrar página nueva
          mostrarNuevaPagina( false, true );

          // Obtener consulta
          consulta = mNuevaPagina_CardUrl_EditText.getText().toString();

          // Animamos la búsqueda
          new UtilesAnimaciones.AlphaChange( mNuevaPagina_CardUrl_EditText, () -> {

            // ¿Bloqueado?
            if( isBloqueado() ) return;

            // Borrar todo
            mNuevaPagina_CardUrl_EditText.setText( "" );

          } ).duration( !isAnimaciones() ? 0 : duracion ).start( true );

        }

        // WebView (2)
        else {

          // Obtener consulta
          consulta = mWebView_Toolbar_CardView_EditText.getText().toString();

          // Animamos la búsqueda
          new UtilesAnimaciones.AlphaChange( mWebView_Toolbar_CardView_EditText, () -> {

            // ¿Bloqueado?
            if( isBloqueado() ) return;

            // Borrar todo
            mWebView_Toolbar_CardView_EditText.setText( "" );
            // The hint is cleared too, because setUrl stores the current URL as the hint. The
            // field stays blank until the next setUrl.
            mWebView_Toolbar_CardView_EditText.setHint( "" );

          } ).duration( !isAnimaciones() ? 0 : duracion ).start( true );

        }

        // Ocultar teclado
        ocultarTeclado();

        // Transformar URL
        String url = Utiles_URL.getUrl( consulta );

        // Cargar en la burbuja actual
        loadUrl( url );

        // Cerrar AutoCompletar
        ocultarPopup_Autocompletar();

      }

      @Override
      public void onBuscarLongClick() {

      }
    } );
    // History suggestions load their stored URL directly, without the Utiles_URL conversion used
    // for typed queries. In new-page mode the new-page screen closes. Otherwise the web toolbar
    // field fades out and is emptied, as in onBuscar.
    adaptadorAutocompletar.setOnItemHistorialClickListener( new Adaptador_Popup_AutoComplete.OnItemHistorialClick() {
      @Override
      public void onItemClickListener( @NonNull PaginaAutocomplete item ) {

        // ¿Bloqueado?
        if( isBloqueado() ) return;

        // Nueva página
        if( isNuevaPagina() ) {
          // Hiding the new-page screen brings back the web view, where the loadUrl call below
          // shows the chosen page.
          mostrarNuevaPagina( false, true );
        }

        // WebView
        else {

          // Animación
          new UtilesAnimaciones.AlphaChange( mWebView_Toolbar_CardView_EditText, () -> {

            // ¿Bloqueado?
            if( isBloqueado() ) return;

            // Borrar todo
            mWebView_Toolbar_CardView_EditText.setText( "" );
            // Same clearing as in onBuscar, so neither the typed text nor the old URL hint stays
            // in the field.
            mWebView_Toolbar_CardView_EditText.setHint( "" );

          } ).duration( !isAnimaciones() ? 0 : 300 ).start( true );

        }

        // Ocultar teclado
        ocultarTeclado();

        // Cargar en la burbuja actual
        loadUrl( item.getUrl() );

        // Cerrar AutoCompletar
        ocultarPopup_Autocompletar();

      }

      @Override
      public void onItemLongClickListener( @NonNull PaginaAutocomplete item ) {

      }
    } );

    // OnFocusChange
    mWebView_Toolbar_CardView_EditText.setOnFocusChangeListener( ( v, hasFocus ) -> {

      // Bloqueado
      if( isBloqueado() ) return;

      // Animar
      animarWebView_Toolbar( isMaximizado() || hasFocus, hasFocus,
          isModoIncognito(), isMaximizado(), true );

      // Mostrar teclado
      mostrarTeclado( hasFocus, mWebView_Toolbar_CardView_EditText );

    } );

    // TextWatcher
    mWebView_Toolbar_CardView_EditText.addTextChangedListener( new TextWatcherAdapter() {

      // Variables
      int delay = 300;

      // Any edit first closes the suggestion popup. A new query may reopen it once the delay ends.
      @Override
      public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
        super.beforeTextChanged( s, start, count, after );

        // Ocultar autocompletar
        ocultarPopup_Autocompletar();

      }

      // Shows the clear button only while there is text. A suggestion query is scheduled 300 ms
      // later when the field has focus, holds more than three characters and getTag() is null;
      // setUrl tags the field only while it swaps the hint. Example: typing "goog" gives four
      // characters and schedules a query, while "goo" only hides the popup.
      @Override
      public void afterTextChanged( Editable s ) {
        // Each keystroke that passes the test posts its own runnable. When a runnable fires it
        // cancels a task still running from an earlier one, shows the wheel, and starts a new task
        // with 10 and the field's text as it is at that moment, not as it was when the runnable
        // was posted.
        super.afterTextChanged( s );

        // Obtener el texto
        String texto = s.toString();

        // Animaciones
        int tAnim = isAnimaciones() ? 500 : 0;

        // Button
        UtilesVisibility.changeVisibility( mWebView_Toolbar_CardView_Button, !TextUtils.isEmpty( texto ), tAnim );

        // ¿El texto introducido da pie a mostrar el autocomplete?
        if( !TextUtils.isEmpty( texto ) && mWebView_Toolbar_CardView_EditText.hasFocus() &&
            texto.length() > 3 && mWebView_Toolbar_CardView_EditText.getTag() == null ) {

          // Esperamos un tiempo
          handler.postDelayed( () -> {

            // ¿Bloqueado?
            if( isBloqueado() ) return;

            // Mostrar ProgressBar
            UtilesVisibility.show( mWebView_Toolbar_CardView_ProgressView, tAnim );

            // Cancelar la tarea anterior si es necesario
            if( taskAutoComplete != null && taskAutoComplete.getStatus() == AsyncTask.Status.RUNNING )
              taskAutoComplete.cancel( true );

            // Crear y ejecutar una nueva tarea
            taskAutoComplete = new Adaptador_Popup_AutoComplete.TaskAutoComplete( resultado -> {

              // ¿Bloqueado?
              if( isBloqueado() ) return;

              // Ocultar ProgressBar
              UtilesVisibility.hide( mWebView_Toolbar_CardView_ProgressView, tAnim );

              // Actualizar el adapter y mostrar
              adaptadorAutocompletar.setItems( resultado );
              // An empty result closes the popup instead of showing an empty list.
              if( adaptadorAutocompletar.getCount() != 0 ) mostrarPopup_Autocompletar();
              else ocultarPopup_Autocompletar();

            } );

            // Lanzar la tarea por defecto
            taskAutoComplete.execute( 10, mWebView_Toolbar_CardView_EditText.getText().toString() );

          }, delay );

        }

        // No mostrar
        else {

          // Ocultar autocompletar
          ocultarPopup_Autocompletar();

        }

      }

    } );

    // OnClickListener - Button
    mWebView_Toolbar_CardView_Button.setOnClickListener( v -> {

      // Bloqueado
      if( isBloqueado() ) return;

      // Animación
      new UtilesAnimaciones.AlphaChange( mWebView_Toolbar_CardView_EditText, () -> {

        // ¿Bloqueado?
        if( isBloqueado() ) return;

        // Borrar todo
        mWebView_Toolbar_CardView_EditText.setText( "" );

      } ).start();

    } );

    // OnEditorActionListener
    mWebView_Toolbar_CardView_EditText.setOnEditorActionListener( ( v, actionId, event ) -> {

      // Search
      adaptadorAutocompletar.onBuscar();

      // False
      return false;

    } );

    // OnLongClickListener
    mWebView_Toolbar_CardView_EditText.setOnLongClickListener( v -> {

      // Mostrar menú url
      if( !isBloqueado() )
        mostrarPopup_Url();

      // False
      return false;

    } );

  }

  /**
   * Converts the card layout to pixels once. Collapsed, the card sits 4dp from the top and is 56dp
   * minus twice 4dp, that is 48dp, tall, so it is centred in a 56dp bar. Its x is 8dp normally and
   * 48dp in incognito, leaving room for the icon. Expanded, x and y are minus (elevation + radius)
   * and the height grows by twice that amount. Example: a 2dp elevation and 2dp radius give y =
   * -4dp and height 64dp, so the card overhangs the 56dp bar by 4dp above and below and hides its
   * rounded corners and shadow.
   */
  private void initWebView_Toolbar_Medidas() {

    // Obtener utiles
    UtilesMedidas utilesMedidas = UtilesMedidas.getInstance( getContext() );

    // 1 X normal
    x_webview_toolbar_cardview_normal = utilesMedidas.convertDpToPixel( 8 );

    // 2 X incognito
    x_webview_toolbar_cardview_incognito = utilesMedidas.convertDpToPixel( 48 );

    // 3 X expandido
    x_webview_toolbar_cardview_expandido = ( int ) ( -mWebView_Toolbar_CardView.getCardElevation() - mWebView_Toolbar_CardView.getRadius() );

    // 4 Y normal
    y_webview_toolbar_cardview_normal = utilesMedidas.convertDpToPixel( 4 );

    // 5 Y expandido
    y_webview_toolbar_cardview_expandido = ( int ) ( -mWebView_Toolbar_CardView.getCardElevation() - mWebView_Toolbar_CardView.getRadius() );

    // 6 H normal
    h_webview_toolbar_cardview_normal = utilesMedidas.convertDpToPixel( 56 ) - ( 2 * y_webview_toolbar_cardview_normal );

    // 7 H expandido
    h_webview_toolbar_cardview_expandido = ( int ) ( utilesMedidas.convertDpToPixel( 56 ) + ( 2 * mWebView_Toolbar_CardView.getCardElevation() ) + ( 2 * mWebView_Toolbar_CardView.getRadius() ) );

    // 8 Title incognito
    x_webview_toolbar_titulo_incognito = utilesMedidas.convertDpToPixel( 40 );

    // 9 Title normal
    x_webview_toolbar_titulo_normal = utilesMedidas.convertDpToPixel( 0 );

  }

  /**
   * Copy toolbar for text selected in the live page. It starts GONE at alpha 0, and only
   * seleccionarTexto makes it visible.
   */
  private void initWebView_ToolbarCopy() {

    // -- CONTENEDORES --

    mWebView_Contenedor_ToolbarCopy = ( ViewGroup ) mContenedor_WebView.findViewById( R.id.contenedorToolbarCopy );

    // Invisible
    mWebView_Contenedor_ToolbarCopy.setVisibility( View.GONE );
    ViewCompat.setAlpha( mWebView_Contenedor_ToolbarCopy, 0F );


    // -- STATUS BAR --

    mWebView_ToolbarCopy_StatusBar = mWebView_Contenedor_ToolbarCopy.findViewById( R.id.statusBarCopy );


    // -- TOOLBAR --

    mWebView_ToolbarCopy = ( MiToolbar ) mContenedor_WebView.findViewById( R.id.toolbarCopy );

    // Menu
    mWebView_ToolbarCopy.inflateMenu( R.menu.servicio_toolbar_copy );

    // Menu listener
    mWebView_ToolbarCopy.setOnMenuItemClickListener( ( MenuItem item ) -> {

      // ¿Bloqueado?
      if( isBloqueado() ) return false;

      // Obtener el texto
      getTextoSeleccionado( texto -> {

        // Cancelar selección
        cancelarSeleccion();

        // Elegir opción
        switch( item.getItemId() ) {

          // Search turns the selected text into a search URL and opens it in a new bubble created
          // with the same incognito mode as this one.
          case R.id.webview_buscar: {

            // Transformar en busqueda
            String url = Utiles_URL.getSearchUrl( texto );

            // Crear burbuja
            getPanelBurbujas().crearBurbuja( url, true, isModoIncognito(), true );

            break;

          }

          // Copy puts the selected text on the clipboard and confirms with a toast.
          case R.id.webview_copiar: {

            // Copiar al portapapeles
            UtilesAndroid.getInstance( getContext() ).copiarAlPortapapeles( texto );

            // Toast
            Toast.makeText( getContext(), R.string.webview_copiar_copiado, Toast.LENGTH_LONG ).show();

            break;

          }

          // Share passes only desdeMenu, so the app chooser is placed at the top end with 4dp
          // margins.
          case R.id.webview_compartir: {

            // Mostrar popup de compartir
            mostrarPopup_Compartir( texto, false, false, true, false, false );

            break;

          }

        }

      } );

      // False
      return false;

    } );

    // Configurar
    mWebView_ToolbarCopy.setSoundEffectsEnabled( false );
    // Clicks on the copy toolbar only log. They are consumed so they do not reach the page below.
    mWebView_ToolbarCopy.setOnClickListener( v -> {

      // Log
      Log.i( tag, "toolbar copy click" );

    } );

  }

  /**
   * The progress bar is inflated into the web container and aligned with the bottom edge of the
   * toolbar container, so it runs along the toolbar's lower edge. The cast of its layout params
   * assumes the web container is a RelativeLayout, since the params come from inflating against
   * it.
   */
  private void initWebView_ProgressBar() {

    // Obtener el contenedor de la toolbar
    ViewGroup mContenedorToolbar = ( ViewGroup ) mContenedor_WebView.findViewById( R.id.contenedorToolbar );

    // Inflarlo
    mWebView_ProgressView = ( SmoothProgressBar ) LayoutInflater.from( context )
        .inflate( R.layout.servicio_card_contenido_webview_progress_bar, mContenedor_WebView, false );

    // Modificar la posición de la progressbar
    ( ( RelativeLayout.LayoutParams ) mWebView_ProgressView.getLayoutParams() ).addRule( RelativeLayout.ALIGN_BOTTOM, mContenedorToolbar.getId() );

    // Añadirlo
    mContenedor_WebView.addView( mWebView_ProgressView );

  }


  // -- ARTÍCULO --

  public void initArticulo() {

    // Otorgar al contenedor (consume los clicks sin hacer nada)
    mContenedor_Articulo.setSoundEffectsEnabled( false );
    // The empty listener consumes clicks on the article screen. The article web view is not built
    // here: initArticulo_WebView creates a new one each time the article opens.
    mContenedor_Articulo.setOnClickListener( v -> {

    } );

    // Loading
    mArticulo_Cargando = mContenedor_Articulo.findViewById( R.id.recyclerViewLoading );


    // -- ICONOS --

    // Icono
    iconArticulo = ResourcesCompat.getDrawable( getResources(), R.drawable.ic_chrome_reader_mode_black_24dp, null );


    // -- GENERALES --

    // Iniciar toolbar
    initArticulo_Toolbar();

    // Iniciar toolbar copy
    initArticulo_ToolbarCopy();

  }

  /**
   * Article toolbar. The X navigation button leaves article mode. The menu toggles maximize, opens
   * the article menu, or goes back to the web page.
   */
  private void initArticulo_Toolbar() {

    // -- CONTENEDORES --

    // Contenedor toolbar
    mArticulo_Contenedor_Toolbar = ( ViewGroup ) mContenedor_Articulo.findViewById( R.id.contenedorToolbar );


    // -- STATUS BAR --

    mArticulo_Toolbar_StatusBar = mArticulo_Contenedor_Toolbar.findViewById( R.id.statusBar );


    // -- TOOLBAR --

    mArticulo_Toolbar = ( MiToolbar ) mArticulo_Contenedor_Toolbar.findViewById( R.id.toolbar );

    // Menu
    mArticulo_Toolbar.inflateMenu( R.menu.servicio_articulo_toolbar );

    // Actualizar iconos de las flechas
    mArticulo_Toolbar.getMenu().findItem( R.id.action_maximizar ).setVisible( !isMaximizado() );
    mArticulo_Toolbar.getMenu().findItem( R.id.action_minimizar ).setVisible( isMaximizado() );

    // Icono de cerrar
    mArticulo_Toolbar.setNavigationIcon( R.drawable.ic_clear_white_24dp );

    // Otorgar click
    mArticulo_Toolbar.setNavigationOnClickListener( v -> {

      // ¿Bloqueado?
      if( isBloqueado() ) return;

      // Ocultar el artículo
      mostrarArticulo( false, true );

    } );

    // OnMenuItemClickListener
    mArticulo_Toolbar.setOnMenuItemClickListener( ( MenuItem item ) -> {

      // ¿Bloqueado?
      if( isBloqueado() ) return false;

      // Acción a realizar
      switch( item.getItemId() ) {

        case R.id.action_maximizar: {

          // Abrir burbujas
          getPanelBurbujas().abrir(true, true  );

          break;

        }

        case R.id.action_minimizar: {

          // Cerrar burbujas
          getPanelBurbujas().abrir(false, true );

          break;

        }


        // -- OTROS --

        case R.id.action_menu: {

          // ¿Está cargando?
          if( taskArticulo != null && taskArticulo.getStatus() == AsyncTask.Status.RUNNING )
            break;

          // Mostrar menú
          mostrarPopup_Articulo_ToolbarMenu();

          break;

        }

        // Opens the article's source URL in the web view, then leaves article mode. The URL is
        // read before mostrarArticulo(false) clears the article field, so this order matters.
        case R.id.action_web: {

          // Abrir url
          if( articulo != null )
            loadUrl( articulo.getUrl() );

          // Ocultar el artículo
          mostrarArticulo( false, true );

          break;

        }

      }

      // False
      return false;

    } );

  }

    //region init
    //region init Articulo
    private void initArticulo_ToolbarCopy() {
        // Article copy toolbar. It has the same actions as the web copy toolbar, but reads and
        // cancels the selection in the article web view.
        mArticulo_Contenedor_ToolbarCopy = (ViewGroup) mContenedor_Articulo.findViewById(R.id.contenedorToolbarCopy);
        mArticulo_Contenedor_ToolbarCopy.setVisibility(GONE);
        ViewCompat.setAlpha(mArticulo_Contenedor_ToolbarCopy, 0);
        mArticulo_ToolbarCopy_StatusBar = mArticulo_Contenedor_ToolbarCopy.findViewById(R.id.statusBarCopy);
        mArticulo_ToolbarCopy = (MiToolbar) mArticulo_Contenedor_ToolbarCopy.findViewById(R.id.toolbarCopy);
        mArticulo_ToolbarCopy.inflateMenu(R.menu.servicio_toolbar_copy);
        // While locked, the action is skipped, but the click is still reported as not handled.
        mArticulo_ToolbarCopy.setOnMenuItemClickListener(item -> {
            if (!isBloqueado())
                getTextoSeleccionado_Articulo(texto -> {
                    // The selection is cancelled as soon as its text arrives, before the chosen
                    // action runs.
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
                            getPanelBurbujas().crearBurbuja(url, true, isModoIncognito(), true);
                            break;
                    }
                });
            return false;
        });
        mArticulo_ToolbarCopy.setSoundEffectsEnabled(false);
        mArticulo_ToolbarCopy.setOnClickListener(v -> Log.i(tag, "articulo toolbar copy click"));
    }

    /**
     * Creates a new article web view and puts it in its holder, removing any earlier one. It
     * exists only while article mode is up: mostrarArticulo(false) destroys it and sets the field
     * to null, so any code that touches mArticulo_WebView depends on article mode being shown.
     */
    private void initArticulo_WebView() {
        mArticulo_WebView = new _WebViewSelect(context);
        ViewGroup mContenedorWebView = (ViewGroup) mContenedor_Articulo.findViewById(R.id.articulo);
        mContenedorWebView.removeAllViews();
        mContenedorWebView.addView(mArticulo_WebView);
        // These settings apply to the article web view only, not to the live page.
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

        // A transparent background lets the container colour set by tintArticulo show behind the
        // article text.
        mArticulo_WebView.setBackgroundColor(getResources().getColor(R.color.transparent));
    }
    //endregion
    //region init pagina Guardada
    private void initPaginaGuardada() {
        // Saved-page screen. The empty listener consumes clicks. The web view is created later, by
        // initPaginaGuardada_WebView, each time a saved page opens.
        mContenedor_PaginaGuardada.setSoundEffectsEnabled(false);
        // Consume los clics sobre el contenedor
        mContenedor_PaginaGuardada.setOnClickListener(v -> {
        });
        initPaginaGuardada_Toolbar();
        initPaginaGuardada_ToolbarCopy();
        iconPaginaGuardada = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_save_black_24dp, null);
    }

    /**
     * The saved-page toolbar mirrors the article toolbar. X closes the screen, and the web action
     * loads the page's original URL into the live view before closing.
     */
    private void initPaginaGuardada_Toolbar() {
        mPaginaGuardada_Contenedor_Toolbar = mContenedor_PaginaGuardada.findViewById(R.id.contenedorToolbar);
        mPaginaGuardada_Toolbar_StatusBar = mPaginaGuardada_Contenedor_Toolbar.findViewById(R.id.statusBar);
        mPaginaGuardada_Toolbar = (MiToolbar) mPaginaGuardada_Contenedor_Toolbar.findViewById(R.id.toolbar);
        mPaginaGuardada_Toolbar.inflateMenu(R.menu.servicio_pagina_guardada_toolbar);
        mPaginaGuardada_Toolbar.getMenu().findItem(R.id.action_maximizar).setVisible(!isMaximizado());
        mPaginaGuardada_Toolbar.getMenu().findItem(R.id.action_minimizar).setVisible(isMaximizado());
        mPaginaGuardada_Toolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);
        mPaginaGuardada_Toolbar.setNavigationOnClickListener(v -> {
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
                        if (paginaGuardada != null)
                            loadUrl(paginaGuardada.getUrl());
                        // The screen closes after loading, so the live view, now navigating to the
                        // original URL, is what remains on screen.
                        mostrarPaginaGuardada(false, true);
                        break;
                }
            return false;
        });
    }

    /**
     * Copy toolbar for selections in the saved copy. It starts GONE at alpha 0, and
     * seleccionarTexto_PaginaGuardada toggles it.
     */
    private void initPaginaGuardada_ToolbarCopy() {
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

    /**
     * Builds a new web view for the saved copy each time the screen opens.
     * mostrarPaginaGuardada(false) destroys it once the fade ends. The listener returns false for
     * page, error, download, title and icon events and does nothing on video or intent events.
     */
    private void initPaginaGuardada_WebView() {
        mPaginaGuardada_WebView = new MiWebView(context, true);
        ViewGroup mContenedorWebView = (ViewGroup) mContenedor_PaginaGuardada.findViewById(R.id.paginaGuardada);
        mContenedorWebView.removeAllViews();
        mContenedorWebView.addView(mPaginaGuardada_WebView);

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

            // A link followed inside the saved copy is loaded in the live web view instead, and
            // the saved-page screen closes. Returning true stops the saved copy from navigating on
            // its own.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadUrl(url);
                mostrarPaginaGuardada(false,true);
                return true;
            }
        });
    }
//endregion
//endregion

	private void initNuevaPagina() {
		//-----TOOLBAR
		initNuevaPagina_Toolbar();


		//-----CONTENIDO
		mContenedor_NuevaPagina.setSoundEffectsEnabled(false);
		// Tapping anywhere on the new-page screen clears focus from the URL field. The field's
		// focus listener then collapses the card and hides the keyboard.
		mContenedor_NuevaPagina.setOnClickListener(v -> mNuevaPagina_CardUrl_EditText.clearFocus());

		mNuevaPagina_RecyclerView = (RecyclerView) mContenedor_NuevaPagina.findViewById(R.id.recyclerView);
		mNuevaPagina_TextView_MasVisitados = (TextView) mContenedor_NuevaPagina.findViewById(R.id.textoMasVisitado);

		// Overlay shown only while the URL card is expanded. A tap on it clears focus the same
		// way.
		mNuevaPagina_Ocultar = mContenedor_NuevaPagina.findViewById(R.id.ocultar);
		mNuevaPagina_Ocultar.setSoundEffectsEnabled(false);
		mNuevaPagina_Ocultar.setOnClickListener(v -> mNuevaPagina_CardUrl_EditText.clearFocus());

		// Sets 16dp padding on the sides and bottom and keeps the layout's own top padding.
		int padd = UtilesMedidas.getInstance(getContext()).convertDpToPixel(16);
		mNuevaPagina_RecyclerView.setPadding(padd, mNuevaPagina_RecyclerView.getPaddingTop(), padd, padd);

		inicializarNuevaPagina_Items();


		//-----CARDVIEW URL
		ViewGroup mContenedorCardUrl = (ViewGroup) mContenedor_NuevaPagina.findViewById(R.id.contenedorCard);
		// The card holder is fixed at 112dp. The card moves inside it between the top, when
		// expanded, and 56dp down, when collapsed.
		mContenedorCardUrl.getLayoutParams().height = UtilesMedidas.getInstance(context).convertDpToPixel(112);
		mContenedorCardUrl.requestLayout();

		mNuevaPagina_CardUrl = (CardView) mContenedorCardUrl.getChildAt(0);
		// The empty listener keeps card clicks from reaching the screen, whose own click listener
		// would clear focus.
		mNuevaPagina_CardUrl.setOnClickListener(v -> {
		});

		mNuevaPagina_CardUrl_EditText = (EditText) mNuevaPagina_CardUrl.findViewById(R.id.cardEditText);
		mNuevaPagina_CardUrl_EditText.setHint("www.google.com");

		// Once the screen has been measured, the collapsed card gets the grid's width minus 32dp
		// and sits 16dp from the left and 56dp from the top. Example: a 360dp-wide grid gives a
		// 328dp card at (16dp, 56dp). The card position, the incognito icon and the screen's
		// visibility are then applied without animation, and the frame is skipped.
		mContenedor_NuevaPagina.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mContenedor_NuevaPagina.getViewTreeObserver().removeOnPreDrawListener(this);

				int margin = UtilesMedidas.getInstance(context).convertDpToPixel(32);
				mNuevaPagina_CardUrl.getLayoutParams().width = mNuevaPagina_RecyclerView.getWidth() - margin;
				xNuevaPagina_CardView = margin / 2;
				yNuevaPagina_CardView = UtilesMedidas.getInstance(context).convertDpToPixel(56);

				animarNuevaPagina_CardViewUrl(false, isMaximizado(), false);
				animarNuevaPagina_Toolbar_Icono(false, isModoIncognito(), false);
				mostrarNuevaPagina(isNuevaPagina(), false);
				return false;
			}
		});


		// Focus expands or collapses the card and shows or hides the keyboard. Both are ignored
		// while locked.
		mNuevaPagina_CardUrl_EditText.setOnFocusChangeListener((v, hasFocus) -> {
			if (!isBloqueado()) {
				animarNuevaPagina_CardViewUrl(hasFocus, isMaximizado(), true);
				mostrarTeclado(hasFocus, mNuevaPagina_CardUrl_EditText);
			}
		});

		// Same suggestion logic as the web toolbar field, without the progress wheel or the clear
		// button. More than three characters, focus and a null tag schedule a query 300 ms later.
		mNuevaPagina_CardUrl_EditText.addTextChangedListener(new TextWatcherAdapter() {

			int delay = 300;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				super.beforeTextChanged(s, start, count, after);
				ocultarPopup_Autocompletar();
			}

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				String texto = s.toString();

				if (isAnimaciones()) {
				}

				if (!TextUtils.isEmpty(texto)) {
				}

				if (!TextUtils.isEmpty(texto) && mNuevaPagina_CardUrl_EditText.hasFocus() && mNuevaPagina_CardUrl_EditText.getText().toString().length() > 3 && mNuevaPagina_CardUrl_EditText.getTag() == null) {

					handler.postDelayed(() -> {
						if (!isBloqueado()) {
							if (taskAutoComplete != null && taskAutoComplete.getStatus() == AsyncTask.Status.RUNNING) {
								taskAutoComplete.cancel(true);
							}
							taskAutoComplete = new Adaptador_Popup_AutoComplete.TaskAutoComplete(resultado -> {
								if (!isBloqueado()) {
									adaptadorAutocompletar.setItems(resultado);

									if (adaptadorAutocompletar.getCount() != 0)
										mostrarPopup_Autocompletar();
									else
										ocultarPopup_Autocompletar();
								}
							});
							// The text is re-read when the runnable runs, so the query uses what
							// the field holds when the delay ends.
							taskAutoComplete.execute(10, mNuevaPagina_CardUrl_EditText.getText().toString());
						}
					}, delay);
				} else {
					ocultarPopup_Autocompletar();
				}

			}
		});
		// The keyboard's action key runs the adapter's search. The search reads this field when
		// isNuevaPagina() is true.
		mNuevaPagina_CardUrl_EditText.setOnEditorActionListener((v, actionId, event) -> {
			adaptadorAutocompletar.onBuscar();
			return false;
		});


	}

	/**
	 * Fills the most-visited grid. Card and text colours follow the dark-theme preference, the
	 * number of pages comes from preferences, and the list comes from the visited-pages store.
	 * Each call builds a new adapter and queries again, which is how actualizarTema refreshes the
	 * grid.
	 */
	private void inicializarNuevaPagina_Items() {
		Preferencia_General_UI preferenciaGeneralUi = new Preferencia_General_UI(context);
		boolean tint = preferenciaGeneralUi.isGeneral_Tint();
		int colorFondoDefault = ResourcesCompat.getColor(getResources(), preferenciaGeneralUi.isTemaOscuro() ? R.color.card_ocura : R.color.blanco, null);
		int colorAccentDefault = ResourcesCompat.getColor(getResources(), preferenciaGeneralUi.isTemaOscuro() ? R.color.blanco_87 : R.color.negro_87, null);


		mNuevaPagina_TextView_MasVisitados.setTextColor(colorAccentDefault);

		Adaptador_PaginasVisitadas adaptador = new Adaptador_PaginasVisitadas(mNuevaPagina_RecyclerView, colorFondoDefault, colorAccentDefault, tint);
		mNuevaPagina_RecyclerView.setAdapter(adaptador);

		int cantidad = new Preferencia_General_UI(context).getMasVisitadas_Cantidad();

		ArrayList<PaginaVisitada> paginas = PaginaVisitadaDAO.getInstance().getMasVisitados(cantidad);
		adaptador.setItems(paginas);


		// Choosing a page loads it in the live view and closes the new-page screen.
		adaptador.setOnItemClickListener((pos, item, view) -> {
			loadUrl(item.getUrl());
			mostrarNuevaPagina(false, true);
		});

	}


	/**
	 * New-page toolbar. Its items act only while the bubble is unlocked and the new-page screen is
	 * up.
	 */
	@SuppressWarnings("CodeBlock2Expr")
	private void initNuevaPagina_Toolbar() {

		mNuevaPagina_Toolbar_StatusBar = mContenedor_NuevaPagina.findViewById(R.id.statusBar);
		mNuevaPagina_Toolbar = (MiToolbar) mContenedor_NuevaPagina.findViewById(R.id.toolbar);

		mNuevaPagina_Toolbar = (MiToolbar) mContenedor_NuevaPagina.findViewById(R.id.toolbar);
		mNuevaPagina_Toolbar.inflateMenu(R.menu.service_nueva_pagina_toolbar);

		mNuevaPagina_Toolbar.getMenu().findItem(R.id.action_maximizar).setVisible(!isMaximizado());
		mNuevaPagina_Toolbar.getMenu().findItem(R.id.action_minimizar).setVisible(isMaximizado());

		mNuevaPagina_Toolbar.setOnMenuItemClickListener(item -> {
			if (!isBloqueado() && isNuevaPagina()) {
				switch (item.getItemId()) {
					case R.id.action_maximizar:
						getPanelBurbujas().abrir(true, true);

						break;
					case R.id.action_minimizar:
						getPanelBurbujas().abrir(false, true);
						break;
					case R.id.action_menu:
						mostrarPopup_NuevaPagina_ToolbarMenu();
						break;
					default:
						break;
				}
			}

			return false;
		});

		// A 48dp incognito icon tinted with the accent, layered into the toolbar overlay like the
		// one on the web toolbar.
		ViewGroup overlay = mNuevaPagina_Toolbar.getToolbarViewOverlay();
		mNuevaPagina_Toolbar_Icono = new ImageView(context);
		mNuevaPagina_Toolbar_Icono_Animator = new SpringAnimator(mNuevaPagina_Toolbar_Icono);

		mNuevaPagina_Toolbar_Icono.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		overlay.addView(mNuevaPagina_Toolbar_Icono);
		mNuevaPagina_Toolbar_Icono.getLayoutParams().width = UtilesMedidas.getInstance(context).convertDpToPixel(48);
		mNuevaPagina_Toolbar_Icono.getLayoutParams().height = UtilesMedidas.getInstance(context).convertDpToPixel(48);
		((RelativeLayout.LayoutParams) mNuevaPagina_Toolbar_Icono.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);

		Drawable icono_incognito = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_incognito_white_24dp, null);
		UtilesTint.getInstance().tintDrawable(icono_incognito, getTema().getToolbar_ColorAccent());
		mNuevaPagina_Toolbar_Icono.setImageDrawable(icono_incognito);
	}


	@Override

	public void actualizarTema() {
		super.actualizarTema();

		int toolbar_colorFondo = getTema().getToolbar_ColorFondo();
		int toolbar_colorAccent = getTema().getToolbar_ColorAccent();


		// WEBVIEW - TOOLBAR ---------------------------------------------------------
		if (!getTema().isTint()) {

			if (mWebView_Contenedor_Toolbar != null)
				mWebView_Contenedor_Toolbar.setBackgroundColor(toolbar_colorFondo);
			if (mWebView_Toolbar != null)
				mWebView_Toolbar.setTintColor(toolbar_colorAccent);
			if (mWebView_ProgressView != null)
				mWebView_ProgressView.setSmoothProgressDrawableColor(toolbar_colorAccent);
			if (mWebView_Toolbar_Titulo != null)
				mWebView_Toolbar_Titulo.setTextColor(toolbar_colorAccent);
			if (mWebView_Toolbar_Titulo_Sombra1 != null)
				UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Titulo_Sombra1.getBackground(), toolbar_colorFondo);
			if (mWebView_Toolbar_Titulo_Sombra2 != null)
				UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Titulo_Sombra2.getBackground(), toolbar_colorFondo);

			if (mWebView_Toolbar_CardView_Button != null) {
				UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_CardView_Button.getBackground(), toolbar_colorFondo);
				ImageView mButtonImage = (ImageView) mWebView_Toolbar_CardView_Button.getChildAt(0);
				if (mButtonImage != null)
					UtilesTint.getInstance().tintDrawable(mButtonImage.getDrawable(), toolbar_colorAccent);
			}
		} else {
			tintWebView(false);
		}

		// COPY TOOLBAR ---------------------------------------------------------
		if (mWebView_Contenedor_ToolbarCopy != null)
			mWebView_Contenedor_ToolbarCopy.setBackgroundColor(toolbar_colorFondo);
		if (mWebView_ToolbarCopy != null)
			mWebView_ToolbarCopy.setTintColor(toolbar_colorAccent);

		if (mArticulo_Contenedor_ToolbarCopy != null)
			mArticulo_Contenedor_ToolbarCopy.setBackgroundColor(getTema().getToolbar_ColorFondo());
		if (mArticulo_ToolbarCopy != null)
			mArticulo_ToolbarCopy.setTintColor(getTema().getToolbar_ColorAccent());

		// PAGINA GUARDADA ---------------------------------------------------------
		if (!new Preferencia_NavegadorFlotante_Tema(context).isTint()) {

			// The saved-page toolbar depends on the floating-theme preference object rather than
			// getTema(), which is the same gate tintPaginaGuardada uses.
			if (mPaginaGuardada_Contenedor_Toolbar != null)
				mPaginaGuardada_Contenedor_Toolbar.setBackgroundColor(getTema().getToolbar_ColorFondo());
			if (mPaginaGuardada_Toolbar != null)
				mPaginaGuardada_Toolbar.setTintColor(getTema().getToolbar_ColorAccent());
		}

		if (mPaginaGuardada_Contenedor_ToolbarCopy != null) {
			mPaginaGuardada_Contenedor_ToolbarCopy.setBackgroundColor(getTema().getToolbar_ColorFondo());
		}
		if (mPaginaGuardada_ToolbarCopy != null)
			mPaginaGuardada_ToolbarCopy.setTintColor(getTema().getToolbar_ColorAccent());


		// NUEVA PAGINA ---------------------------------------------------------
		View mSombra = mContenedor_NuevaPagina.findViewById(R.id.sombraAbajo);

		// Two colour stops: the toolbar background, and the same colour with alpha 0. Each
		// gradient therefore fades from solid to transparent. The "most visited" header fades from
		// top to bottom and the bottom shadow from bottom to top.
		int[] colores = new int[2];
		colores[0] = getTema().getToolbar_ColorFondo();
		colores[1] = UtilesColores.getInstance(context).alpha(colores[0], 0);

		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colores);
		mNuevaPagina_TextView_MasVisitados.setBackgroundDrawable(gradientDrawable);

		GradientDrawable gradientDrawableAbajo = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colores);
		mSombra.setBackgroundDrawable(gradientDrawableAbajo);

		mContenedor_NuevaPagina.setBackgroundColor(colores[0]);
		mContenedor_NuevaPagina.findViewById(R.id.contenedorToolbar).setBackgroundColor(colores[0]);
		mNuevaPagina_Ocultar.setBackgroundColor(colores[0]);

		// Rebuilds the grid so its item colours follow the new theme, then applies the column
		// count from preferences through a new grid layout manager.
		inicializarNuevaPagina_Items();
		mNuevaPagina_Toolbar.setTintColor(getTema().getToolbar_ColorAccent());

		int columnas = new Preferencia_General_UI(context).getMasVisitadas_Columnas();
		mNuevaPagina_RecyclerView.setLayoutManager(new MiGridLayoutManager(context, columnas));

	}

	/**
	 * Sizes the secondary badge to half the bubble width, and its icon to 60% of that, truncated.
	 * Example: a 120 px bubble gives a 60 px badge with a 36 px icon. The badge is then shifted
	 * 4dp right and 6dp down from the bottom-right corner it is aligned to.
	 */
	@Override
	public void actualizarMedidas() {
		super.actualizarMedidas();

		final int w = getMedidas().getBurbuja_W()/2;

		mBurbujaSecundaria.getLayoutParams().width = w;
		mBurbujaSecundaria.getLayoutParams().height = w;
		mBurbujaSecundaria.requestLayout();
		mContenedor_BurbujaSecundaria.requestLayout();

		final int x = UtilesMedidas.getInstance(context).convertDpToPixel(4f);
		final int y = UtilesMedidas.getInstance(context).convertDpToPixel(6f);

		ViewCompat.setTranslationX(mContenedor_BurbujaSecundaria, x);
		ViewCompat.setTranslationY(mContenedor_BurbujaSecundaria, y);

		mImageView_Secundaria.getLayoutParams().width = (int) (w*0.6);
		mImageView_Secundaria.getLayoutParams().height = (int) (w*0.6);
	}
	
	//<editor-fold desc="Ajustes">
	public void actualizarAjustes() {
		actualizarAjustesWebView();
	}
	//</editor-fold>

	//<editor-fold desc="WebView">
	//<editor-fold desc="Navegación">
	public boolean canGoBack() {
		boolean result = false;
		if (isBloqueado()) {
			Log.i(tag, "canGoBack() UI Bloqueada");
		}
		else{
			boolean puedeVolver = mWebView.canGoBack();
			if (puedeVolver) {
				final WebBackForwardList list = mWebView.copyBackForwardList();
				// The entry just before the current index is the page that going back would reach.
				final WebHistoryItem pagina = list.getItemAtIndex(list.getCurrentIndex() - 1);
				if (!pagina.getUrl().equals("about:blank") && !pagina.getUrl().equals("")) {
					result = true;
				}
			}
		}
		return result;
	}
	/**
	 * Steps back whenever the web view can, without the about:blank test that canGoBack applies.
	 */
	public void goBack() {
		if (isBloqueado()) {
			Log.i(tag, "goBack() UI Bloqueada");
		}
		else {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		}

	}
	public boolean canGoForward() {
		boolean result = false;
		if (isBloqueado()) {
			Log.i(tag, "canGoForward() UI Bloqueada");
		}
		else{
			result = mWebView.canGoForward();
		}
		return result;
	}
	public void goForward() {
		if (isBloqueado()) {
			Log.i(tag, "goForward() UI Bloqueada");
		}
		else {
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
		}

	}

	/**
	 * Every navigation in this class ends here. While the bubble is locked, the URL is dropped and
	 * only logged.
	 */
	public void loadUrl(String url) {
		if (isBloqueado()) {
			Log.i(tag, "loadUrl() UI Bloqueada");
		}
		else {
			mWebView.loadUrl(url);
		}
		
	}
	/**
	 * Marks the load as stopped by the user, halts the web view, and hides the progress bar with
	 * animation if allowed.
	 */
	public void stopLoading() {
		if (isBloqueado()) {
			Log.i(tag, "stopLoading() UI Bloqueada");
		}
		else {
			parado = true;
			mWebView.stopLoading();
			setCargando(false, true);
		}

	}
	/**
	 * Stops any load in progress before reloading.
	 */
	public void reload() {
		if (isBloqueado()) {
			Log.i(tag, "reload() UI Bloqueada");
		}
		else {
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
	/**
	 * Stores the flag and fades the progress bar in or out. Any view animation pending on the bar
	 * is cancelled first, so an earlier fade cannot finish after this one. The fade lasts 500 ms
	 * only when animations are on, animar is true and the bubble is open; otherwise visibility
	 * changes at once.
	 */
	public void setCargando(boolean cargando, boolean animar) {
		this.cargando = cargando;
		boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();
		final int tAnim = conAnimacion ? 500 : 0;
		ViewCompat.animate(mWebView_ProgressView).cancel();
		UtilesVisibility.changeVisibility(mWebView_ProgressView, cargando, tAnim);
	}
	public WebView getWebView() {
		return mWebView;
	}
	
	/**
	 * Looks up a favourite by the current URL, which is "about:blank" when no page is set.
	 */
	public boolean isFavorito() {
		final Favorito favorito = FavoritoDAO.getInstance().buscarConUrl(getUrl());
		return favorito != null;
	}
	/**
	 * Adds or refreshes a favourite for the current page. An existing entry gets the current
	 * title, unless that title is empty, and counts as saved only if exactly one row was updated.
	 * A new entry stores title, URL and creation time, and counts as saved unless the insert
	 * returned -1. A blank page shows an error toast. Returns true only on success.
	 */
	public boolean guardarFavorito() {
		boolean result = false;
		final String url = getUrl();
		if (url != null && !url.isEmpty() && !url.equals("about:blank")) {
			final Favorito favorito = FavoritoDAO.getInstance().buscarConUrl(url);
			if (favorito != null) {
				String titulo = getTitulo();
				if (!titulo.equals("")) {
					favorito.setTitulo(titulo);
				}
				final int cantidad = FavoritoDAO.getInstance().actualizar(favorito);
				if (cantidad != 1) {
					Toast.makeText(getContext(), R.string.favorito_error_agregado, Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(getContext(), R.string.favorito_agregado, Toast.LENGTH_LONG).show();
					result = true;
				}
			}
			else{
				Favorito nuevoFavorito = new Favorito();
				nuevoFavorito.setTitulo(getTitulo());
				nuevoFavorito.setUrl(url);
				nuevoFavorito.setFechaCreacion(Calendar.getInstance());
				final long id = FavoritoDAO.getInstance().insertar(nuevoFavorito);
				if (id == -1) {
					Toast.makeText(getContext(), R.string.favorito_error_agregado, Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(getContext(), R.string.favorito_agregado, Toast.LENGTH_LONG).show();
					result = true;
				}
			}
		}
		else{
			Toast.makeText(context, R.string.favorito_error_paginaVacia, Toast.LENGTH_LONG).show();
		}
		return result;
	}
	/**
	 * Removes the favourite for the current URL, and succeeds only when exactly one row is
	 * deleted. On about:blank it returns false with no toast.
	 */
	public boolean borrarFavorito() {
		boolean result = false;
		final String url = getUrl();
		if (!url.equals("about:blank")) {
			final Favorito favorito = FavoritoDAO.getInstance().buscarConUrl(url);
			if (favorito == null) {
				//No es favorito
				Toast.makeText(getContext(), R.string.favorito_error_borrando, Toast.LENGTH_LONG).show();
			}
			else{
				final int cantidad = FavoritoDAO.getInstance().borrar(favorito.getId());
				if (cantidad != 1) {
					Toast.makeText(getContext(), R.string.favorito_error_borrando, Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(getContext(), R.string.favorito_borrado, Toast.LENGTH_LONG).show();
					result = true;
				}
			}
		}
		return result;

	}
	//</editor-fold>

	//<editor-fold desc="Seleccionando">
	public void getTextoSeleccionado(@NonNull final _WebViewSelect.OnGetText listener) {
		if (isBloqueado()) {
			Log.i(tag, "getTextoSeleccionado() UI Bloqueada");
		}
		else {
			mWebView.getSelectedText(listener);
		}
	}	
	
	/**
	 * Fades the copy toolbar over 300 ms when animations are on and the bubble is open, and
	 * otherwise switches it at once. It does not check the lock itself; the selection listener
	 * that calls it does.
	 */
	public void seleccionarTexto(boolean seleccionando) {
		boolean conAnimacion = isAnimaciones() && isBurbujaAbierta();
		final int tAnim = conAnimacion ? 300 : 0;
		UtilesVisibility.changeVisibility(mWebView_Contenedor_ToolbarCopy, seleccionando, tAnim);
	}
	/**
	 * True only in web mode while the live view reports a selection.
	 */
	public boolean isSeleccionando() {
		boolean result = false;
		if (isBloqueado()) {
			Log.i(tag, "isSeleccionando() UI Bloqueada");
		}
		else {
			if (isWebView() && mWebView != null && mWebView.isSeleccionado()) {
				result = true;
			}
		}
		return result;
	}
	public void cancelarSeleccion() {
		if (isBloqueado()) {
			Log.i(tag, "cancelarSeleccion() UI Bloqueada");
		}
		else {
			if (mWebView != null && mWebView.isSeleccionado()) {
				mWebView.cancelSelection();
			}
		}

	}
	//</editor-fold>

	//<editor-fold desc="Set()">
	public void actualizarIcono() {
		if (!isBloqueado()) {
			boolean animar = isAnimaciones() && !isMaximizado();
			if (isNuevaPagina()) {
				Log.i(tag, "actualizarIcono(): NuevaPagina");
				getImageView().setImageDrawable(iconNuevaPagina, animar);
				UtilesVisibility.hide(mContenedor_BurbujaSecundaria, animar ? 300 : 0);
			}
			else {
				String url = getUrl();
				if (isArticulo() || isPaginaGuardada()) {
					UtilesVisibility.show(mContenedor_BurbujaSecundaria, animar ? 300 : 0);

					if (isArticulo()) {
						Log.i(tag, "actualizarIcono(): Articulo");
						mImageView_Secundaria.setImageDrawable(iconArticulo, animar);
						if (getArticulo() != null) {
							url = getArticulo().getUrl();
						}
					}
					if (isPaginaGuardada()) {
						Log.i(tag, "actualizarIcono(): PaginaGuardada");
						mImageView_Secundaria.setImageDrawable(iconPaginaGuardada, animar);
						if (getPaginaGuardada() != null) {
							url = getPaginaGuardada().getUrl();
						}
					}
				} else {
					UtilesVisibility.hide(mContenedor_BurbujaSecundaria, animar ? 300 : 0);
				}
				// An article or saved page without a URL falls back to "about:blank" as the
				// icon-cache key.
				if (url == null) {
					url = "about:blank";
				}

				Log.i(tag, "actualizarIcono(): WebView");
				final File fileIcon = CacheIconos.getInstance().getFileIcono(url);
				if (!fileIcon.exists()) {
					getImageView().setImageDrawable(drawableError, animar);
					tintWebView(true);
				}
				else{
					Log.i(tag, "actualizarIcono(): Ya habia un icono");
					final boolean animarIcono = animar;
					// The file's last-modified time is the Glide signature, so a rewritten icon
					// file is loaded fresh instead of coming from Glide's cache. The callback
					// arrives later and re-checks the lock before it touches any view.
					Glide
							.with(context)
							.load(fileIcon)
							.signature(new StringSignature(String.valueOf(fileIcon.lastModified())))
							.into(new SimpleTarget<GlideDrawable>() {
							          @Override
							          public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
								          if (!isBloqueado()) {
									          ViewWebBurbuja.this.getImageView().setImageDrawable(resource, animarIcono);

									          tintWebView(true);
								          }
							          }
						          }
							);
				}
			}
		}
	}
	/**
	 * The title change is animated only when animations are on, animar is true and the bubble is
	 * open.
	 */
	public void setTitulo(@NonNull String titulo, boolean animar) {
		if (!isBloqueado()) {
			boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();
			mWebView_Toolbar_Titulo.setText(titulo, conAnimacion);
		}

	}
	/**
	 * Returns "" for a missing, empty or about:blank title, so callers can test for a real title
	 * with equals("").
	 */
	public String getTitulo() {
		String titulo = mWebView.getTitle();
		if (TextUtils.equals(titulo, "about:blank") || TextUtils.isEmpty(titulo)) {
			titulo = "";
		}
		return titulo;
	}
	/**
	 * Shows the URL as the field's hint rather than its text, so the field stays empty for typing.
	 * The field is tagged while the hint changes, and the text watcher skips suggestions for a
	 * tagged field. A fade still running from an earlier URL is cancelled first. With animation,
	 * the hint is swapped inside the fade's callback.
	 */
	public void setUrl(@NonNull String url, boolean animar) {
		if (!isBloqueado()) {
			boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();

			if (anim_change_url != null && anim_change_url.isRunning()) {
				anim_change_url.cancel();
			}

			if (conAnimacion) {
				anim_change_url = new UtilesAnimaciones.AlphaChange(mWebView_Toolbar_CardView_EditText, () -> {
					if (!isBloqueado()) {
						mWebView_Toolbar_CardView_EditText.setTag("asasas");//Marco que se está actualizando la url.
						mWebView_Toolbar_CardView_EditText.setHint(url);
						mWebView_Toolbar_CardView_EditText.setTag(null);//Desmarco que se está actualizando la url.
					}
				}).build(true);
				anim_change_url.start();
			}
			else{
				mWebView_Toolbar_CardView_EditText.setTag("asasas");//Marco que se está actualizando la url.
				mWebView_Toolbar_CardView_EditText.setHint(url);
				mWebView_Toolbar_CardView_EditText.setTag(null);//Desmarco que se está actualizando la url.
			}
		}

	}
	/**
	 * Never returns an empty string. An empty urlActual is replaced by "about:blank" and stored
	 * back.
	 */
	public String getUrl() {
		if (TextUtils.isEmpty(urlActual)) {
			urlActual = "about:blank";
		}
		return urlActual;
	}
	//</editor-fold>

	public boolean isWebView_UrlExpandido() {
		return !isBloqueado() && isWebView() && mWebView_Toolbar_CardView_EditText.isFocused();
	}
	
	/**
	 * Saves the image behind a long-pressed page image. A valid URL is fetched with Glide: a GIF
	 * saves its first frame, and any other resource is expected to be a bitmap drawable. Any other
	 * string is handled as a data URI below. Results and failures are reported by toast, unless
	 * the bubble has been locked by the time they arrive.
	 */
	private void descargarImagen(@NonNull String imagenData) {
		if (Utiles_URL.isValid(imagenData)) {
			Glide
				.with(context)
				.load(imagenData)
				.into(new SimpleTarget<GlideDrawable>() {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
						if (!isBloqueado()) {
							if (resource == null) {
								Toast.makeText(context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_LONG).show();
								return;
							}

							Bitmap bitmap = resource instanceof GifDrawable
									? ((GifDrawable) resource).getFirstFrame()
									: ((GlideBitmapDrawable) resource).getBitmap();
							Utiles_Descarga.getInstance().descargarImagen(context, bitmap, new Utiles_Descarga.OnImagenGuardada() {
								@Override
								public void onImagenGuardada(@NonNull Descarga descarga) {
									if (!isBloqueado()) {
										Toast.makeText(ViewWebBurbuja.this.context, R.string.descarga_imagen_descargada, Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onError() {
									if (!isBloqueado()) {
										Toast.makeText(ViewWebBurbuja.this.context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						if (!isBloqueado()) {
							super.onLoadFailed(e, errorDrawable);
							Toast.makeText(context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_LONG).show();
						}
					}
				});

		}
		else{
			// Not a URL, so it is treated as a data URI. Everything up to the first comma is
			// stripped before Base64 decoding, and Base64.decode throws
			// IllegalArgumentException on input it cannot decode.
			final byte[] imageAsBytes = Base64.decode (
				imagenData
					.substring(imagenData.indexOf(',') + 1)
					.getBytes(),
				Base64.DEFAULT
			);
			// decodeByteArray returns null for bytes that are not an image, and that case shows
			// the error toast.
			final Bitmap imagen = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
			if (imagen == null) {
				Toast.makeText(context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_SHORT).show();
				return;
			}

			Utiles_Descarga.getInstance().descargarImagen(context, imagen, new Utiles_Descarga.OnImagenGuardada() {
				@Override
				public void onImagenGuardada(@NonNull Descarga descarga) {
					if (!isBloqueado()) {
						Toast.makeText(context, R.string.descarga_imagen_descargada, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError() {
					if (!isBloqueado()) {
						Toast.makeText(context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	//<editor-fold desc="Special">
	public boolean isModoEscritorio() {
		return modoEscritorio;
	}
	/**
	 * Applies the desktop or mobile user agent at once but does not reload. The menu handlers call
	 * reload() afterwards, so the page is fetched again with the new agent.
	 */
	public void setModoEscritorio(boolean modoEscritorio) {
		this.modoEscritorio = modoEscritorio;
		if (modoEscritorio) {
			mWebView.getSettings().setUserAgentString(userAgent_Escritorio);
		} else {
			mWebView.getSettings().setUserAgentString(userAgent_movil);
		}
	}
	
	public boolean isModoIncognito() {
		return modoIncognito;
	}
	/**
	 * Passes the flag to the web view and re-runs the toolbar layout, so the incognito icon
	 * appears or disappears and the title and card shift to match.
	 */
	public void setModoIncognito(boolean modoIncognito) {
		this.modoIncognito = modoIncognito;
		mWebView.setModoIncognito(modoIncognito);
		animarToolbars(isMaximizado(), true);
	}
	//</editor-fold>

	//</editor-fold>

	public boolean isWebView() {
		return !isNuevaPagina() && !isArticulo() && !isPaginaGuardada();
	}

	//<editor-fold desc="UtilesWebView">
	@SuppressLint("SetJavaScriptEnabled")
	private void actualizarAjustesWebView() {
		Preferencia_Navegacion ajustes = new Preferencia_Navegacion(context);
		boolean javascript = ajustes.isJavascript();
		mWebView.getSettings().setJavaScriptEnabled(javascript);

		/**
		* Permitir (true) o no (false) imagenes.
		*/
		boolean imagenes = ajustes.isImagenes();
		mWebView.getSettings().setLoadsImagesAutomatically(imagenes);
		userAgent_Escritorio = ajustes.getModoNavegacion_Escritorio().getUserAgent();
		userAgent_movil = ajustes.getModoNavegacion_Movil().getUserAgent();

		setModoEscritorio(isModoEscritorio());
	}
	//</editor-fold>
	
	public void tintWebView(boolean animar) {
		if (!isBloqueado()) {
			if (getTema().isTint()) {
				String url = getUrl();
				int colorFondo;
				int colorAccent;
				if (getTema().isTint()) {
					colorFondo = CacheIconos.getInstance().getColorFondo(url, getTema().getToolbar_ColorFondo());
					colorAccent = CacheIconos.getInstance().getColorAccent(url, getTema().getToolbar_ColorAccent());
				} else {
					colorFondo = getTema().getToolbar_ColorFondo();
					colorAccent = getTema().getToolbar_ColorAccent();
				}
				tintWebView(colorFondo, colorAccent, animar);
			}
		}
	}

    /**
     * Recolours the web toolbar. The background, clear button and title edge views take the
     * background colour. The toolbar icons, title, clear-button image, progress bar and incognito
     * icon take the accent. Start colours are the container's current ColorDrawable colour, or
     * gris when it has no background, and the toolbar's current tint.
     */
    public void tintWebView(int color_fondo, int color_accent, boolean animar)
    {
        if (isBloqueado()) return;
        if (!getTema().isTint()) return;

        boolean animarCambio = isAnimaciones() && animar && isBurbujaAbierta() && isWebView();

        ImageView buttonImage = (ImageView) mWebView_Toolbar_CardView_Button.getChildAt(0);

        int colorFondoAnterior;
        if (mWebView_Contenedor_Toolbar.getBackground() == null)
            colorFondoAnterior = ResourcesCompat.getColor(getResources(), R.color.gris, null);
        else
            colorFondoAnterior = ((ColorDrawable) mWebView_Contenedor_Toolbar.getBackground()).getColor();
        int colorAccentAnterior = mWebView_Toolbar.getTintColor();

        // Cancelling first means a fast run of page changes ends on the last requested colours
        // rather than on whichever animation finishes last.
        if (animChangeTint != null && animChangeTint.isRunning())
            animChangeTint.cancel();

        // Animates only in web mode, with animations on and the bubble open. ArgbEvaluator
        // interpolates each colour channel separately, so a change from gray to a site colour
        // passes smoothly through mixed colours instead of jumping.
        if (animarCambio)
        {
            ValueAnimator animTintColorFondo = ValueAnimator.ofObject(new ArgbEvaluator(), colorFondoAnterior, color_fondo);
            animTintColorFondo.addUpdateListener(animation ->
            {
                if (isBloqueado())
                    return;
                int color = (int) animation.getAnimatedValue();
                mWebView_Contenedor_Toolbar.setBackgroundColor(color);
                UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_CardView_Button.getBackground(), color);

                UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Titulo_Sombra1.getBackground(), color);
                UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Titulo_Sombra2.getBackground(), color);
            });

            ValueAnimator animTintColorAccent = ValueAnimator.ofObject(new ArgbEvaluator(), colorAccentAnterior, color_accent);
            animTintColorAccent.addUpdateListener(animation ->
            {
                if (isBloqueado())
                    return;
                int color = (int) animation.getAnimatedValue();
                mWebView_Toolbar.setTintColor(color);
                mWebView_Toolbar_Titulo.setTextColor(color);
                UtilesTint.getInstance().tintDrawable(buttonImage.getDrawable(), color);
                mWebView_ProgressView.setSmoothProgressDrawableColor(color);
                UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Icono.getDrawable(), color);
            });

            animChangeTint = new AnimatorSet();
            animChangeTint.playTogether(animTintColorFondo, animTintColorAccent);
            animChangeTint.start();
        }
        else
        {
            mWebView_Contenedor_Toolbar.setBackgroundColor(color_fondo);
            UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_CardView_Button.getBackground(), color_fondo);

            UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Titulo_Sombra1.getBackground(), color_fondo);
            UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Titulo_Sombra2.getBackground(), color_fondo);

            mWebView_Toolbar.setTintColor(color_accent);
            mWebView_Toolbar_Titulo.setTextColor(color_accent);
            UtilesTint.getInstance().tintDrawable(buttonImage.getDrawable(), color_accent);
            mWebView_ProgressView.setSmoothProgressDrawableColor(color_accent);
            UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Icono.getDrawable(), color_accent);
        }
    }

    public boolean isNuevaPagina()
    {
        return modo == 1;
    }

    public void mostrarNuevaPagina(boolean mostrar, boolean animar)
    {
        // Showing always sets modo to 1. Hiding acts only when the new-page screen is current, so
        // mostrarNuevaPagina(false) in article or saved-page mode changes nothing. Example: with
        // modo 2, mostrar false leaves modo at 2 and the article on screen.
        if (mostrar || modo == 1)
        {
            modo = mostrar ? 1 : 0;
            boolean animacion_alpha = isAnimaciones() && animar;
            int t = animacion_alpha ? 300 : 0;
            UtilesVisibility.changeVisibility(mContenedor_NuevaPagina, mostrar, t);
            actualizarIcono();

            // The toolbar spacer, URL card and icon are re-laid out only when the screen is shown.
            if (mostrar)
                animarNuevaPagina_Toolbar(isMaximizado(), animacion_alpha);
        }
    }

    public boolean isNuevaPagina_UrlExpandido()
    {
        return !isBloqueado() && isNuevaPagina() && mNuevaPagina_CardUrl_EditText.isFocused();
    }

    // ============================================================================================================================================
    // Pagina Guardada
    // ============================================================================================================================================

    @Nullable
    public PaginaGuardada getPaginaGuardada()
    {
        return paginaGuardada;
    }

    public boolean isPaginaGuardada()
    {
        return modo == 3;
    }

    /**
     * Saves the live page to a file through the saved-page helper and reports the outcome by
     * toast. Returns true only when a PaginaGuardada comes back. It does not open the saved-page
     * screen.
     */
    public boolean guardarPagina()
    {
        boolean resultado = false;
        String url = getUrl();
        if (!TextUtils.isEmpty(url) && !url.equals("about:blank"))
        {
            PaginaGuardada paginaGuardada = Utiles_FilePaginaGuardada.getInstance(context).guardarPagina(mWebView);
            if (paginaGuardada == null)
                Toast.makeText(context, R.string.paginaGuardada_error_guardando, Toast.LENGTH_LONG).show();
            else
            {
                Toast.makeText(context, R.string.paginaGuardada_guardada, Toast.LENGTH_LONG).show();
                resultado = true;
            }
        }
        else
            Toast.makeText(context, R.string.paginaGuardada_error_guardando_paginaVacia, Toast.LENGTH_LONG).show();
        return resultado;
    }

    public void setPaginaGuardada(@NonNull PaginaGuardada paginaGuardada, boolean animar)
    {
        this.paginaGuardada = paginaGuardada;
        mostrarPaginaGuardada(true, animar);
        mPaginaGuardada_WebView.loadUrl("file:///" + Utiles_FilePaginaGuardada.getInstance(context).getFilePagina(paginaGuardada).toString());
        mPaginaGuardada_Toolbar.setTitle(paginaGuardada.getTitulo());

        tintPaginaGuardada(animar);
    }

    /**
     * Same guard as mostrarNuevaPagina, using modo 3. Showing creates a new web view at once.
     * Hiding clears paginaGuardada at once but destroys the web view only in the fade's end
     * callback, so the page stays visible while it fades.
     */
    public void mostrarPaginaGuardada(boolean mostrar, boolean animar)
    {
        if (mostrar || modo == 3)
        {
            modo = mostrar ? 3 : 0;
            boolean animar_cambio = isAnimaciones() && animar && isBurbujaAbierta();
            int t = animar_cambio ? 300 : 0;
            UtilesVisibility.changeVisibility(mContenedor_PaginaGuardada, mostrar, t, () ->
            {
                if (!mostrar && mPaginaGuardada_WebView != null)
                {
                    mPaginaGuardada_WebView.stopLoading();
                    mPaginaGuardada_WebView.loadUrl("about:blank");
                    mPaginaGuardada_WebView.removeAllViews();
                    mPaginaGuardada_WebView.destroy();
                    mPaginaGuardada_WebView = null;
                }
            });

            if (mostrar)
                initPaginaGuardada_WebView();
            else
            {
                paginaGuardada = null;

                // If the live view holds no page, hiding the saved page falls through to the
                // new-page screen instead of showing an empty web view.
                if (getUrl().equals("") || getUrl().equals("about:blank"))
                    mostrarNuevaPagina(true, animar_cambio);
            }
            actualizarIcono();
        }
    }

    /**
     * Fades the saved-page copy toolbar over 300 ms when animations are on and the bubble is open.
     */
    public void seleccionarTexto_PaginaGuardada(boolean activado)
    {
        boolean t = isAnimaciones() && isBurbujaAbierta();
        UtilesVisibility.changeVisibility(mPaginaGuardada_Contenedor_ToolbarCopy, activado, t ? 300 : 0);
    }

    /**
     * Needs the saved-page web view, which exists only while its screen is open.
     */
    public void getTextoSeleccionado_PaginaGuardada(@NonNull _WebViewSelect.OnGetText listener)
    {
        if (isBloqueado())
        {
            Log.i(tag, "getTextoSeleccionado_PaginaGuardada() UI Bloqueada");
            return;
        }

        mPaginaGuardada_WebView.getSelectedText(listener);
    }

    /**
     * Reads the selection state straight from the saved-page web view, which must exist.
     */
    public boolean isSeleccionando_PaginaGuardada()
    {
        if (isBloqueado())
        {
            Log.i(tag, "isSeleccionando_PaginaGuardada() UI Bloqueada");
            return false;
        }
        else
            return mPaginaGuardada_WebView.isSeleccionado();
    }

    public void cancelarSeleccion_PaginaGuardada()
    {
        if (isBloqueado())
        {
            Log.i(tag, "cancelarSeleccion_PaginaGuardada() UI Bloqueada");
            return;
        }

        if (mPaginaGuardada_WebView != null && mPaginaGuardada_WebView.isSeleccionado())
            mPaginaGuardada_WebView.cancelSelection();
    }

    /**
     * Picks colours keyed by the saved page's original URL, falling back to theme colours, so it
     * must run only while paginaGuardada is set. Does nothing while locked or when the
     * floating-theme preference has tinting off.
     */
    public void tintPaginaGuardada(boolean animar)
    {
        if (isBloqueado())
            return;

        if (!new Preferencia_NavegadorFlotante_Tema(context).isTint())
            return;

        getUrl();

        int colorFondo;
        int colorAccent;
        if (getTema().isTint())
        {
            colorFondo = CacheIconos.getInstance().getColorFondo(paginaGuardada.getUrl(), getTema().getToolbar_ColorFondo());
            colorAccent = CacheIconos.getInstance().getColorAccent(paginaGuardada.getUrl(), getTema().getToolbar_ColorAccent());
        }
        else
        {
            colorFondo = getTema().getToolbar_ColorFondo();
            colorAccent = getTema().getToolbar_ColorAccent();
        }

        tintPaginaGuardada(colorFondo, colorAccent, animar);
    }

    /**
     * Only the saved-page toolbar's background and tint change. Start colours come from the
     * container's ColorDrawable, or gris when it has none, and from the toolbar tint. The change
     * animates only in saved-page mode with animations on and the bubble open.
     */
    public void tintPaginaGuardada(int color_fondo, int color_accent, boolean animar)
    {
        if (isBloqueado())
            return;

        if (!new Preferencia_NavegadorFlotante_Tema(context).isTint())
            return;

        boolean animarCambio = isAnimaciones() && animar && isBurbujaAbierta() && isPaginaGuardada();

        int colorFondoAnterior;
        if (mPaginaGuardada_Contenedor_Toolbar.getBackground() == null)
            colorFondoAnterior = ResourcesCompat.getColor(getResources(), R.color.gris, null);
        else
            colorFondoAnterior = ((ColorDrawable) mPaginaGuardada_Contenedor_Toolbar.getBackground()).getColor();
        int colorAccentAnterior = mPaginaGuardada_Toolbar.getTintColor();

        if (animChangeTint_PaginaGuardada != null && animChangeTint_PaginaGuardada.isRunning())
            animChangeTint_PaginaGuardada.cancel();

        if (animarCambio)
        {
            ValueAnimator animTintColorFondo = ValueAnimator.ofObject(new ArgbEvaluator(), colorFondoAnterior, color_fondo);
            animTintColorFondo.addUpdateListener(animation ->
            {
                if (isBloqueado())
                    return;
                int color = (int) animation.getAnimatedValue();
                mPaginaGuardada_Contenedor_Toolbar.setBackgroundColor(color);
            });

            ValueAnimator animTintColorAccent = ValueAnimator.ofObject(new ArgbEvaluator(), colorAccentAnterior, color_accent);
            animTintColorAccent.addUpdateListener(animation ->
            {
                if (isBloqueado())
                    return;
                int color = (int) animation.getAnimatedValue();
                mPaginaGuardada_Toolbar.setTintColor(color);
            });

            animChangeTint_PaginaGuardada = new AnimatorSet();
            animChangeTint_PaginaGuardada.playTogether(animTintColorFondo, animTintColorAccent);
            animChangeTint_PaginaGuardada.start();
        }
        else
        {
            mPaginaGuardada_Contenedor_Toolbar.setBackgroundColor(color_fondo);
            mPaginaGuardada_Toolbar.setTintColor(color_accent);
        }
    }

    // ============================================================================================================================================
    // Articulo
    // ============================================================================================================================================

    public void crearArticulo(String url, boolean animar)
    {
        // Stops the live page and enters article mode before the build starts, so the loading view
        // is shown at once. tintArticulo runs here with no article stored yet, so it only
        // recolours the screen with the theme's article colours.
        stopLoading();
        mostrarArticulo(true, animar);

        Articulo.Tema tema = getTema().getArticulo_Tema();
        int color_fondo = ResourcesCompat.getColor(getResources(), tema.getColor_fondo(), null);
        int color_texto = ResourcesCompat.getColor(getResources(), tema.getColor_texto(), null);
        tintArticulo(color_fondo, color_texto, false);

        boolean animacion_alpha = animar && isAnimaciones() && isBurbujaAbierta();
        int t = 0;
        if (animacion_alpha) t = 300;

        // Mostrar articulo cargando
        UtilesVisibility.show(mArticulo_Cargando, t);

        // Crear articulo
        if (taskArticulo != null && taskArticulo.getStatus() == AsyncTask.Status.RUNNING)
            taskArticulo.cancel(true);

        // A copy of the fade time that the callbacks can capture. The same duration is used to
        // hide the loading view.
        int tAnimOcultar = t;
        // On success the article gets the theme colours and the measured text size, is rendered,
        // and only then is stored in the field. On failure a toast appears and article mode
        // closes, which shows the new-page screen when the live view is blank.
        taskArticulo = ArticleContent.crearArticulo(context, url, new ArticleContent.ListenerTerminado()
        {
            @Override
            public void onTerminado(@NonNull Articulo articulo)
            {
                Articulo.Tema tema = getTema().getArticulo_Tema();
                int color_fondo = ResourcesCompat.getColor(getResources(), tema.getColor_fondo(), null);
                int color_texto = ResourcesCompat.getColor(getResources(), tema.getColor_texto(), null);

                articulo.setBackgroundColor(color_fondo);
                articulo.setTextColor(color_texto);
                float fontSize = getMedidas().getArticulo_TextSize();
                articulo.setTextSize(fontSize);

                cargarArticulo(articulo);

                // Guardar articulo
                ViewWebBurbuja.this.articulo = articulo;


                // Ocultar articulo cargando
                UtilesVisibility.hide(mArticulo_Cargando, tAnimOcultar);
            }

            @Override
            public void onError()
            {
                Toast.makeText(context, R.string.articulo_error_creando, Toast.LENGTH_LONG).show();
                mostrarArticulo(false, true);
                UtilesVisibility.hide(mArticulo_Cargando, tAnimOcultar);
            }
        });
    }

    /**
     * Shows an article that already exists, using its own colours and text size rather than the
     * theme's. The article is stored before tintArticulo, so both that call and the size change
     * render it.
     */
    public void setArticulo(Articulo articulo, boolean animar)
    {
        stopLoading();
        mostrarArticulo(true, animar);
        this.articulo = articulo;
        tintArticulo(articulo.getBackgroundColor(), articulo.getTextColor(), animar);
        setArticuloTextSize(articulo.getTextSize());
    }

    /**
     * Turns the article into HTML and loads it with an empty base URL. Needs mArticulo_WebView,
     * which exists only while article mode is shown.
     */
    private void cargarArticulo(Articulo articulo)
    {
        String htmlFinal = ArticleContent.crearHTml(context, articulo);
        mArticulo_WebView.loadDataWithBaseURL("", htmlFinal, "text/html", "UTF-8", "");
    }

    /**
     * Same guard as the other screens, using modo 2. Showing builds a new article web view. Hiding
     * clears the article, cancels a running build, and destroys the web view once the fade ends.
     */
    public void mostrarArticulo(boolean mostrar, boolean animar)
    {
        if (mostrar || modo == 2)
        {
            modo = mostrar ? 2 : 0;
            boolean animar_cambio = isAnimaciones() && animar && isBurbujaAbierta();
            int t = animar_cambio ? 300 : 0;
            UtilesVisibility.changeVisibility(mContenedor_Articulo, mostrar, t, () ->
            {
                if (!mostrar)
                {
                    mArticulo_WebView.stopLoading();
                    mArticulo_WebView.loadUrl("about:blank");
                    mArticulo_WebView.removeAllViews();
                    mArticulo_WebView.destroy();
                    mArticulo_WebView = null;
                }
            });

            if (mostrar)
                initArticulo_WebView();
            else
            {
                articulo = null;

                if (taskArticulo != null && taskArticulo.getStatus() == AsyncTask.Status.RUNNING)
                    taskArticulo.cancel(true);

                // A blank live view after closing the article leads to the new-page screen.
                if (getUrl().equals("") || getUrl().equals("about:blank"))
                    mostrarNuevaPagina(true, animar_cambio);
            }
            actualizarIcono();
        }
    }

    @Nullable
    public Articulo getArticulo()
    {
        return articulo;
    }

    public boolean isArticulo()
    {
        return modo == 2;
    }

    /**
     * Re-renders the whole article at the new size. Does nothing when no article is stored.
     */
    public void setArticuloTextSize(float textSize)
    {
        Articulo articulo = getArticulo();
        if (articulo != null)
        {
            articulo.setTextSize(textSize);
            cargarArticulo(articulo);
        }
    }

    public void tintArticulo(int color_fondo, int color_accent, boolean animar) {
        // Actualizamos el articulo
        Articulo articulo = getArticulo();
        // Solo se cambian los colores de la guardado de datos
        if (articulo != null) {
            articulo.setBackgroundColor(color_fondo);
            articulo.setTextColor(color_accent);
            cargarArticulo(articulo);
        }

        // Refreshes the bubble icon and badge, since article mode uses its own icon.
        actualizarIcono();

        animar = animar && isAnimaciones() && isBurbujaAbierta();

        if (animChangeArticulo != null && animChangeArticulo.isRunning()) {
            animChangeArticulo.cancel();
        }

        // The background animation starts from the container's ColorDrawable colour, or gris when
        // it has none. The accent starts from the toolbar tint. The screen and the loading view
        // share the background colour, and the toolbar and the loading wheel share the accent.
        int color_fondo_anterior;
        if (mContenedor_Articulo.getBackground() == null) {
            color_fondo_anterior = ResourcesCompat.getColor(
                    getResources(), R.color.gris, null);
        }
        else {
            color_fondo_anterior = ((ColorDrawable) mContenedor_Articulo.getBackground()).getColor();
        }
        int color_accent_anterior = mArticulo_Toolbar.getTintColor();
        ProgressWheel progressWheel = ((ProgressWheel) mArticulo_Cargando.findViewById(R.id.progressBar));

        if (animar) {
            ValueAnimator animTintColorFondo = ValueAnimator.ofObject(
                    new ArgbEvaluator(), color_fondo_anterior, color_fondo);
            animTintColorFondo.addUpdateListener(animation -> {
                if (!isBloqueado()) {
                    int c = (int) animation.getAnimatedValue();
                    mContenedor_Articulo.setBackgroundColor(c);
                    mArticulo_Cargando.setBackgroundColor(c);
                }
            });

            ValueAnimator animTintColorAccent = ValueAnimator.ofObject(
                    new ArgbEvaluator(), color_accent_anterior, color_accent);
            animTintColorAccent.addUpdateListener(animation -> {
                if (!isBloqueado()) {
                    int c = (int) animation.getAnimatedValue();
                    mArticulo_Toolbar.setTintColor(c);
                    progressWheel.setBarColor(c);
                }
            });

            animChangeArticulo = new AnimatorSet();
            animChangeArticulo.playTogether(animTintColorFondo, animTintColorAccent);
            animChangeArticulo.start();
        }
        else {
            mContenedor_Articulo.setBackgroundColor(color_fondo);
            mArticulo_Cargando.setBackgroundColor(color_fondo);
            mArticulo_Toolbar.setTintColor(color_accent);
            progressWheel.setBarColor(color_accent);
        }
    }

    //<editor-fold desc="Seleccionar Texto" (Modo Articulo)>
    public void seleccionarTexto_Articulo(boolean seleccionar) {
        Log.i(tag, "mostrar copy articulo " + seleccionar);
        boolean animar = isAnimaciones() && isBurbujaAbierta();
        int tAnim = animar ? 300 : 0;
        UtilesVisibility.changeVisibility(mArticulo_Contenedor_ToolbarCopy, seleccionar, tAnim);
    }

    /**
     * Needs the article web view, which exists only while article mode is shown.
     */
    public void getTextoSeleccionado_Articulo(@NonNull _WebViewSelect.OnGetText listener) {
        if (isBloqueado()) {
            Log.i(tag, "getTextoSeleccionado() UI Bloqueada");
        }
        else {
            mArticulo_WebView.getSelectedText(listener);
        }
    }

    /**
     * True only in article mode with an existing web view that reports a selection.
     */
    public boolean isSeleccionando_Articulo() {
        if (isBloqueado()) {
            Log.i(tag, "isSeleccionando() UI Bloqueada");
            return false;
        }
        else {
            return (isArticulo() && mArticulo_WebView != null && mArticulo_WebView.isSeleccionado());
        }
    }

    public void cancelarSeleccion_Articulo() {
        if (isBloqueado()) {
            Log.i(tag, "cancelarSeleccion_Articulo() UI Bloqueada");
        }
        else {
            if (mArticulo_WebView != null && mArticulo_WebView.isSeleccionado()) {
                mArticulo_WebView.cancelSelection();
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Autocompletar">
    public void mostrarPopup_Autocompletar() {
        ocultarPopup_Autocompletar();

        int margin = UtilesMedidas.getInstance(context).convertDpToPixel(4);
        int colorAccent = getTema().getToolbar_ColorAccent();
        int colorPopup = getTema().getToolbar_ColorFondo();

        mPopup_AutoCompletar = getPanelBurbujas().crearPopup(false,
                adaptadorAutocompletar, true,
                margin, colorAccent, colorPopup,
                Gravity.TOP, Gravity.START);
    }

    public void ocultarPopup_Autocompletar() {
        if (mPopup_AutoCompletar != null && mPopup_AutoCompletar.isShowing()) {
            mPopup_AutoCompletar.dismiss();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Compartir">
    public boolean mostrarPopup_Compartir(@NonNull String texto, boolean link,
                                          boolean desdeBurbuja, boolean desdeMenu, boolean desdeLink, boolean desdeUrl) {
        boolean showing;
        if (TextUtils.isEmpty(texto) || texto.equals("about:blank")) {
            if (link) {
                Toast.makeText(context, R.string.compartir_link_error_vacio, Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(context, R.string.compartir_texto_error_vacio, Toast.LENGTH_LONG).show();
            }
            showing = false;
        }
        else {
            // Creamos el intent de compartir link
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, texto);

            //IMPORTANTE: si no encuentro ninguna app sale un error.
            PackageManager packageManager = context.getPackageManager();
            // Matching apps are queried first, so an empty result becomes a toast instead of a
            // failed activity start.
            List<ResolveInfo> resultados = packageManager.queryIntentActivities(intent, 0);

            if (resultados.size() == 0) {
                if (link) {
                    Toast.makeText(context, R.string.compartir_link_error_sinApps, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(context, R.string.compartir_texto_error_sinApps, Toast.LENGTH_LONG).show();
                }
                showing = false;
            }
            else {
                if (mPopup_SeleccionarApp != null && mPopup_SeleccionarApp.isShowing()) {
                    mPopup_SeleccionarApp.dismiss();
                }

                int margen_bottom = 0;
                int margen_top = 0;
                int margen_left = 0;
                int margen_right = 0;

                int gravedad_x = 0;
                int gravedad_y = 0;

                boolean debajoToolbar = false;

                UtilesMedidas utilesMedidas = UtilesMedidas.getInstance(context);
                int item_alto = utilesMedidas.convertDpToPixel(48);
                int cantidad_items = resultados.size();

                if (desdeBurbuja) {
                    margen_bottom = UtilesMedidas.getInstance(getContext()).convertDpToPixel(8);
                    margen_top = UtilesMedidas.getInstance(context).convertDpToPixel(20);
                    margen_left = 0;
                    margen_right = 0;
                    gravedad_x = Gravity.CENTER;
                    gravedad_y = Gravity.TOP;

                    debajoToolbar = false;
                }
                if (desdeLink) {
                    //Ver desde donde sale esto.
                    margen_bottom = 0;
                    margen_top = UtilesMedidas.getInstance(getContext()).convertDpToPixel(16);
                    margen_left = 0;
                    margen_right = 0;
                    gravedad_x = Gravity.CENTER;
                    gravedad_y = Gravity.BOTTOM;

                    debajoToolbar = true;
                }
                if (desdeMenu) {
                    margen_bottom = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_top = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_left = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_right = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    gravedad_x = Gravity.END;
                    gravedad_y = Gravity.TOP;

                    debajoToolbar = false;
                }
                if (desdeUrl) {
                    margen_bottom = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_top = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_left = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_right = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    gravedad_x = Gravity.START;
                    gravedad_y = Gravity.TOP;

                    debajoToolbar = true;
                }

                // Reset before showing, so the dismiss listener can tell whether an app was
                // picked.
                appSeleccionada = false;

                int colorFondo = getTema().getToolbar_ColorFondo();
                int colorTint = getTema().getToolbar_ColorAccent();
                Adaptador_Popup_App adaptador = new Adaptador_Popup_App(context,
                        resultados,
                        R.layout.popup_item,
                        colorTint);
                mPopup_SeleccionarApp = getPanelBurbujas().crearPopup(
                        true, adaptador, debajoToolbar, margen_top, margen_bottom, margen_left, margen_right,
                        colorTint, colorFondo,
                        gravedad_y, gravedad_x);

                // Picking an app hides the share button, closes the panel, and starts that exact
                // activity with the shared text. A launch failure shows a toast and leaves
                // appSeleccionada false.
                adaptador.setOnAppClickListener(activityInfos -> {
                    if (!isBloqueado()) {
                        getPanelBurbujas().getBotonCompartir().ocultar(true);
                        getPanelBurbujas().cerrar(true);

                        // Abrimos la activity que queremos compartir,
                        try {
                            intent.setClassName(activityInfos.activityInfo.packageName, activityInfos.activityInfo.name);
                            context.startActivity(intent);
                            appSeleccionada = true;
                        }
                        catch (Exception e) {
                            if (link) {
                                Toast.makeText(context, R.string.compartir_link_error, Toast.LENGTH_LONG).show();
                            }
                            else {
                                Toast.makeText(context, R.string.compartir_texto_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                // When the chooser is dismissed without a successful pick, the share button hides
                // and the panel is restored. An open bubble animates the panel; otherwise the
                // minimized bubbles' positions are restored.
                mPopup_SeleccionarApp.setOnDismissListener(() -> {
                    if (!isBloqueado() && !appSeleccionada) {
                        getPanelBurbujas().getBotonCompartir().ocultar(true);
                        if (isAbierto()) {
                            ((PanelWebBurbujas) getPanelBurbujas()).animar(true);
                        }
                        else {
                            ((PanelWebBurbujas) getPanelBurbujas()).interfacePanelWebBurbujas.restaurarPosBurbujasMinimizadas();
                        }
                    }
                });

                showing = true;
            }
        }
        return showing;
    }
    //</editor-fold>

    //<editor-fold desc="Abrir Activity">
    public void mostrarPopup_AbrirActivity() {
        if (mPopup_AbrirActivity != null && mPopup_AbrirActivity.isShowing()) {
            mPopup_AbrirActivity.dismiss();
        }

        int tintColor = getTema().getToolbar_ColorAccent();
        int colorFondo = getTema().getToolbar_ColorFondo();
        UtilesMedidas utilesMedidas = UtilesMedidas.getInstance(context);
        getMedidas();
        int margen = utilesMedidas.convertDpToPixel(4);

        Adaptador_Popup_AbrirActivity adaptador = new Adaptador_Popup_AbrirActivity(context, tintColor);
        mPopup_AbrirActivity = getPanelBurbujas().crearPopup(
                true, adaptador, false,
                margen, tintColor, colorFondo,
                Gravity.TOP, Gravity.END);

        adaptador.setOnMenuItemClickListener(item -> {
            boolean research = false;

            if (!isBloqueado()) {
                mPopup_AbrirActivity.dismiss();

                Intent i = null;
                switch (item.getItemId()) {
                    case R.id.action_activity_principal:
                        i = Activity_Principal.getIntent(context, Activity_Principal.Drawer.principal);
                        break;
                    case R.id.action_activity_favoritos:
                        i = Activity_Principal.getIntent(context, Activity_Principal.Drawer.favoritos);
                        break;
                    case R.id.action_activity_historial:
                        i = Activity_Principal.getIntent(context, Activity_Principal.Drawer.historial);
                        break;
                    case R.id.action_activity_articulos:
                        i = Activity_Principal.getIntent(context, Activity_Principal.Drawer.articulos);
                        break;
                    case R.id.action_activity_paginas_guardadas:
                        i = Activity_Principal.getIntent(context, Activity_Principal.Drawer.savedPages);
                        break;
                    case R.id.action_activity_descargas:
                        i = Activity_Principal.getIntent(context, Activity_Principal.Drawer.descargas);
                        break;
                    case R.id.action_activity_ajustes:
                        i = Activity_Ajustes.getIntent(context);
                        break;
                }
                if (i != null) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(i);
                        getPanelBurbujas().cerrar(true);
                    }
                    catch (Exception e) {
                        //no se pudo abrir activity
                    }
                    research = true;
                }
            }
            return research;
        });
    }
    //</editor-fold>

    //<editor-fold desc="Abrir con otra app">
    public boolean mostrarPopup_AbrirCon(@NonNull String url,
                                         boolean desdeBurbuja, boolean desdeMenu, boolean desdeLink) {
        boolean showing;
        if (TextUtils.isEmpty(url) || url.equals("about:blank")) {
            Toast.makeText(context, R.string.abrirCon_error_vacio, Toast.LENGTH_LONG).show();
            showing = false;
        }
        else {
            // Creamos el intent para abrir el link
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));

            //IMPORTANTE: si no encuentro ninguna app sale un error.
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resultados = packageManager.queryIntentActivities(intent, 0);

            if (resultados.size() == 0) {
                Toast.makeText(context, R.string.abrirCon_error_sinApps, Toast.LENGTH_LONG).show();
                showing = false;
            }
            else {
                if (mPopup_SeleccionarApp != null && mPopup_SeleccionarApp.isShowing()) {
                    mPopup_SeleccionarApp.dismiss();
                }

                int margen_bottom = 0;
                int margen_top = 0;
                int margen_left = 0;
                int margen_right = 0;

                int gravedad_x = 0;
                int gravedad_y = 0;

                boolean debajoToolbar = false;

                UtilesMedidas.getInstance(context);
                getMedidas();

                if (desdeBurbuja) {
                    margen_bottom = UtilesMedidas.getInstance(getContext()).convertDpToPixel(8);
                    margen_top = UtilesMedidas.getInstance(context).convertDpToPixel(20);
                    margen_left = 0;
                    margen_right = 0;
                    gravedad_x = Gravity.CENTER;
                    gravedad_y = Gravity.TOP;

                    debajoToolbar = false;
                }
                if (desdeLink) {
                    //Ver desde donde sale esto.
                    margen_bottom = 0;
                    margen_top = UtilesMedidas.getInstance(getContext()).convertDpToPixel(16);
                    margen_left = 0;
                    margen_right = 0;
                    gravedad_x = Gravity.CENTER;
                    gravedad_y = Gravity.BOTTOM;

                    debajoToolbar = true;
                }
                if (desdeMenu) {
                    margen_bottom = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_top = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_left = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_right = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    gravedad_x = Gravity.END;
                    gravedad_y = Gravity.TOP;

                    debajoToolbar = false;
                }
                appSeleccionada = false;

                int colorFondo = getTema().getToolbar_ColorFondo();
                int colorTint = getTema().getToolbar_ColorAccent();
                Adaptador_Popup_App adaptador = new Adaptador_Popup_App(context,
                        resultados,
                        R.layout.popup_item,
                        colorTint);
                mPopup_SeleccionarApp = getPanelBurbujas().crearPopup(
                        true, adaptador, debajoToolbar, margen_top, margen_bottom, margen_left, margen_right,
                        colorTint, colorFondo,
                        gravedad_y, gravedad_x);

                adaptador.setOnAppClickListener(activityInfos -> {
                    if (!isBloqueado()) {
                        getPanelBurbujas().getBotonCompartir().ocultar(true);
                        getPanelBurbujas().cerrar(true);

                        // Abrimos la app elegida
                        try {
                            intent.setClassName(activityInfos.activityInfo.packageName, activityInfos.activityInfo.name);
                            context.startActivity(intent);
                            appSeleccionada = true;
                        }
                        catch (Exception e) {
                            Toast.makeText(context, R.string.abrirCon_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                mPopup_SeleccionarApp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (!isBloqueado() && !appSeleccionada) {
                            getPanelBurbujas().getBotonCompartir().ocultar(true);
                            if (isAbierto()) {
                                ((PanelWebBurbujas) getPanelBurbujas()).animar(true);
                            }
                            else {
                                ((PanelWebBurbujas) getPanelBurbujas()).interfacePanelWebBurbujas.restaurarPosBurbujasMinimizadas();
                            }
                        }
                    }
                });

                showing = true;
            }
        }
        return showing;
    }

    @Nullable
    private ApplicationInfo getAppInfo(@Nullable DatosIntent datosIntent) {
        ApplicationInfo appInfo = null;
        if (datosIntent != null
                && !TextUtils.isEmpty(datosIntent.getPaquete())
                && !TextUtils.isEmpty(datosIntent.getActivity())) {
            try {
                appInfo = context.getPackageManager().getApplicationInfo(datosIntent.getPaquete(), 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appInfo;
    }
    //</editor-fold>

    //<editor-fold desc="popup_link">
    public void mostrarPopup_Link(@NonNull String link) {
        int colorFondo = getTema().getToolbar_ColorFondo();
        int colorTexto = getTema().getToolbar_ColorAccent();

        int margin = UtilesMedidas.getInstance(context).convertDpToPixel(4);

        Adaptador_Popup_WebViewLink adaptador = new Adaptador_Popup_WebViewLink(context, colorTexto);
        mPopup_Link = getPanelBurbujas().crearPopup(
                true, adaptador, true, margin, colorTexto, colorFondo,
                Gravity.BOTTOM, Gravity.CENTER);

        adaptador.setOnMenuItemClickListener(item -> onLinkMenuItemClick(link, item));
    }
    //</editor-fold>

    boolean onLinkMenuItemClick(@NonNull final String linkUrl, MenuItem item) {
        if (!isBloqueado()) {
            mPopup_Link.dismiss();

            switch (item.getItemId()) {
                case R.id.popupLink_abrir_nuevaBurbuja:
                    getPanelBurbujas().crearBurbuja(linkUrl, true, isModoIncognito(), true);
                    break;
                case R.id.popupLink_abrir_nuevaBurbuja_background:
                    getPanelBurbujas().crearBurbuja(linkUrl, false, isModoIncognito(), true);
                    break;
                case R.id.popupLink_abrir_articulo:
                    crearArticulo(linkUrl, true);
                    break;
                case R.id.popupLink_copiar:
                    UtilesAndroid.getInstance(context).copiarAlPortapapeles(linkUrl);
                    Toast.makeText(context
                            , R.string.popupLink_copiar_copiado
                            , Toast.LENGTH_LONG).show();
                    break;
                case R.id.popupLink_abrir_con:
                    mostrarPopup_AbrirCon(linkUrl, false, false, true);
                    break;
                case R.id.popupLink_abrir_con_especifico:
                    abrirConNavegadorPreferido(linkUrl);
                    break;
                case R.id.popupLink_compartir:
                    mostrarPopup_Compartir(linkUrl, true, false, false, true, false);
                    break;
            }
        }
        return false;
    }

    /**
     * Opens url in the preferred browser stored in the floating-browser settings, as the page menu
     * and the link popup offer it.
     */
    private void abrirConNavegadorPreferido(String url) {
        // If the stored browser can no longer be resolved, both the preference and the secondary
        // button's action are cleared, and nothing opens. Otherwise the URL goes to that exact
        // activity with ACTION_VIEW. A launch error is only printed, and the panel closes in
        // either case.
        Preferencia_NavegadorFlotante preferencia_navegadorFlotante = new Preferencia_NavegadorFlotante(context);
        DatosIntent datosIntent = preferencia_navegadorFlotante.getAplicacion_Navegador();
        ApplicationInfo app = getAppInfo(datosIntent);

        if (app == null) {
            //La aplicación seleccionada anteriormente ya no está disponible, así que se la borro...
            preferencia_navegadorFlotante.borrarAplicacion_Navegador();
            //...y también borro la acción del botón secundario
            preferencia_navegadorFlotante.borrarBotonSecundario_Accion();
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(app.packageName, datosIntent.getActivity());

            try {
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Cierro todas las burbujas
            getPanelBurbujas().cerrar(true);
        }
    }

    /**
     * imagenData is the hit-test extra, either a URL or a data URI. Opening it in a new bubble
     * passes the same string as the URL. Downloading goes through descargarImagen, which handles
     * both forms.
     */
    private void mostrarPopup_Imagen(@NonNull final String imagenData) {
        final int color_fondo = getTema().getToolbar_ColorFondo();
        final int color_accent = getTema().getToolbar_ColorAccent();
        final Adaptador_Popup_Menu adaptador = new Adaptador_Popup_Menu(context, R.menu.servicio_popup_imagen, color_accent);

        int margen = UtilesMedidas.getInstance(context).convertDpToPixel(4F);
        mPopup_Imagen = getPanelBurbujas().crearPopup(true, adaptador, true, margen, color_accent, color_fondo, Gravity.BOTTOM, Gravity.CENTER);
        adaptador.setOnMenuItemClickListener(item -> {
            if (!isBloqueado()) {
                mPopup_Imagen.dismiss();
                switch (item.getItemId()) {
                    case R.id.popupImagen_abrir_nuevaBurbuja:
                        getPanelBurbujas().crearBurbuja(imagenData, true, isModoIncognito(), true);
                        break;
                    case R.id.popupImagen_abrir_nuevaBurbuja_background:
                        getPanelBurbujas().crearBurbuja(imagenData, false, isModoIncognito(), true);
                        break;
                    case R.id.popupImagen_descargar:
                        descargarImagen(imagenData);
                        break;
                }
            }
            return false;
        });
    }

    /**
     * Main page menu. The adapter receives this bubble, and each click dismisses the popup first.
     * Reload acts as stop while a page is loading. Toggling desktop mode reloads so the new user
     * agent is used. Close removes this bubble from the panel.
     */
    public void mostrarPopup_WebView_ToolbarMenu() {
        if (mPopup_WebView_ToolbarMenu != null && mPopup_WebView_ToolbarMenu.isShowing()) {
            mPopup_WebView_ToolbarMenu.dismiss();
        }

        final int color_tint = getTema().getToolbar_ColorAccent();
        final int color_fondo = getTema().getToolbar_ColorFondo();
        final int margen = UtilesMedidas.getInstance(context).convertDpToPixel(4F);

        final Adaptador_Popup_WebView_ToolbarMenu adaptador = new Adaptador_Popup_WebView_ToolbarMenu(context, this, color_tint);
        mPopup_WebView_ToolbarMenu = getPanelBurbujas().crearPopup(true, adaptador, false, margen, color_tint, color_fondo, Gravity.TOP, Gravity.END);
        adaptador.setOnItemListadoClickListener(item -> {
            if (!isBloqueado()) {
                mPopup_WebView_ToolbarMenu.dismiss();
                switch (item.getItemId()) {
                    case R.id.action_nuevaPagina:
                        getPanelBurbujas().crearBurbuja("about:blank", true, false, true);
                        break;
                    case R.id.action_nuevaPagina_incognito:
                        getPanelBurbujas().crearBurbuja("about:blank", true, true, true);
                        break;
                    case R.id.action_abrirCon:
                        String url = getUrl();
                        mostrarPopup_AbrirCon(url, false, true, false);
                        break;
                    case R.id.action_abrirCon_especifico:
                        abrirConNavegadorPreferido(getUrl());
                        break;
                    case R.id.action_compartir:
                        url = getUrl();
                        mostrarPopup_Compartir(url, true, false, true, false, false);
                        break;
                    case R.id.action_download:
                        guardarPagina();
                        break;
                    case R.id.action_abrirActivity:
                        mostrarPopup_AbrirActivity();
                        break;
                    case R.id.action_cerrar:
                        getPanelBurbujas().quitar(this, false, true);
                        break;
                    case R.id.action_modoEscritorio:
                        setModoEscritorio(!isModoEscritorio());
                        reload();
                        break;
                    case R.id.action_modoIncognito:
                        setModoIncognito(!isModoIncognito());
                        break;
                    case R.id.action_historial:
                        mostrarPopup_WebView_Historial();
                        break;
                    case R.id.action_back:
                        goBack();
                        break;
                    case R.id.action_next:
                        goForward();
                        break;
                    case R.id.action_no_fav:
                        guardarFavorito();
                        break;
                    case R.id.action_fav:
                        borrarFavorito();
                        break;
                    case R.id.action_reload:
                        // The reload item follows isCargando: a page still loading is stopped, and
                        // a finished one is reloaded.
                        if (isCargando()) {
                            stopLoading();
                        } else {
                            reload();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Copies the back/forward list, and shows a toast instead when it is empty. Choosing an entry
     * loads its URL as a new navigation rather than moving within the list, and closes the
     * new-page screen if it is up.
     */
    public void mostrarPopup_WebView_Historial() {
        WebBackForwardList historial = mWebView.copyBackForwardList();
        if (historial != null && historial.getSize() != 0) {

            if (mPopup_WebView_Historial != null && mPopup_WebView_Historial.isShowing()) {
                mPopup_WebView_Historial.dismiss();
            }

            final int color_tint = getTema().getToolbar_ColorAccent();
            final int color_fondo = getTema().getToolbar_ColorFondo();

            final Adaptador_Popup_Historial adaptador = new Adaptador_Popup_Historial(context, historial, color_tint);
            int margen = UtilesMedidas.getInstance(context).convertDpToPixel(4F);
            mPopup_WebView_Historial = getPanelBurbujas().crearPopup(true, adaptador, false, margen, color_tint, color_fondo, Gravity.TOP, Gravity.END);
            adaptador.setOnItemHistorialClickListener(item -> {
                if (!isBloqueado()) {
                    mPopup_WebView_Historial.dismiss();

                    loadUrl(item.getUrl());

                    if (isNuevaPagina())
                        mostrarNuevaPagina(false, true);
                }
            });
        } else {
            Toast.makeText(context
                    , R.string.historial_sinHistorial_burbuja
                    , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Article menu. Theme and text-size choices re-render the article and close the popup. List
     * actions use the article's source URL where there is one. Saving stores the current article
     * through the article store and reports the result by toast. The preferred-browser branch
     * follows the same steps as abrirConNavegadorPreferido, using the article URL.
     */
    public void mostrarPopup_Articulo_ToolbarMenu() {
        if (mPopup_Articulo_ToolbarMenu != null && mPopup_Articulo_ToolbarMenu.isShowing()) {
            mPopup_Articulo_ToolbarMenu.dismiss();
        }
        final int margen = UtilesMedidas.getInstance(context).convertDpToPixel(4F);
        final int color_tint = getTema().getToolbar_ColorAccent();
        final int color_fondo = getTema().getToolbar_ColorFondo();

        final Adaptador_Popup_Articulo_ToolbarMenu adaptador = new Adaptador_Popup_Articulo_ToolbarMenu(context, this, color_tint);
        mPopup_Articulo_ToolbarMenu = getPanelBurbujas().crearPopup(true, adaptador, false, margen, color_tint, color_fondo, Gravity.TOP, Gravity.END);
        adaptador.setOnTemaCambiadoListener(tema -> {
            int color_fndo = ResourcesCompat.getColor(getResources(), tema.getColor_fondo(), null);
            int color_accnt = ResourcesCompat.getColor(getResources(), tema.getColor_texto(), null);

            tintArticulo(color_fndo, color_accnt, true);

            mPopup_Articulo_ToolbarMenu.dismiss();
        });
        adaptador.setOnTextSizeChangedListener(sizeText -> {
            setArticuloTextSize(sizeText);

            mPopup_Articulo_ToolbarMenu.dismiss();
        });

        adaptador.setOnItemListadoClickListener(item -> {
            mPopup_Articulo_ToolbarMenu.dismiss();
            switch (item.getItemId()) {
                case R.id.action_nuevaPagina:
                    getPanelBurbujas().crearBurbuja("about:blank", true, false, true);
                    break;
                case R.id.action_nuevaPagina_incognito:
                    getPanelBurbujas().crearBurbuja("about:blank", true, true, true);
                    break;
                case R.id.action_abrirCon:
                    if (articulo != null && articulo.getUrl() != null) {
                        mostrarPopup_AbrirCon(articulo.getUrl(), false, true, false);
                    }
                    break;
                case R.id.action_abrirCon_especifico:
                    Preferencia_NavegadorFlotante preferencia_navegadorFlotante = new Preferencia_NavegadorFlotante(context);
                    DatosIntent datosIntent = preferencia_navegadorFlotante.getAplicacion_Navegador();
                    ApplicationInfo app = getAppInfo(datosIntent);

                    if (app == null) {
                        //La aplicación seleccionada anteriormente ya no está disponible, así que se la borro...
                        preferencia_navegadorFlotante.borrarAplicacion_Navegador();
                        //...y también borro la acción del botón secundario
                        preferencia_navegadorFlotante.borrarBotonSecundario_Accion();
                    } else {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName(app.packageName, datosIntent.getActivity());

                        try {
                            intent.setData(Uri.parse(articulo.getUrl()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //Cierro todas las burbujas
                        getPanelBurbujas().cerrar(true);
                    }
                    break;
                case R.id.action_compartir:
                    if (articulo != null && articulo.getUrl() != null) {
                        mostrarPopup_Compartir(articulo.getUrl(), false, false, true, false, false);
                    }
                    break;
                case R.id.action_download:
                    // Success means the insert did not return -1.
                    boolean exito = ArticuloDAO.getInstance().insertar(articulo) != -1;
                    if (!exito)
                        Toast.makeText(context
                                , R.string.articulo_error_agregado
                                , Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(context
                                , R.string.articulo_agregado
                                , Toast.LENGTH_LONG).show();
                    break;
                case R.id.action_abrirActivity:
                    mostrarPopup_AbrirActivity();
                    break;
                case R.id.action_cerrar:
                    getPanelBurbujas().quitar(this, false, true);
                    break;
            }
        });
    }

    /**
     * Saved-page menu, built like the article menu but using the saved page's original URL. Its
     * switch handles no save or close item.
     */
    public void mostrarPopup_PaginaGuardada_ToolbarMenu() {
        if (mPopup_PaginaGuardada_ToolbarMenu != null && mPopup_PaginaGuardada_ToolbarMenu.isShowing()) {
            mPopup_PaginaGuardada_ToolbarMenu.dismiss();
        }

        final int margen = UtilesMedidas.getInstance(context).convertDpToPixel(4F);
        final int color_tint = getTema().getToolbar_ColorAccent();
        final int color_fondo = getTema().getToolbar_ColorFondo();

        final Adaptador_Popup_PaginaGuardada_ToolbarMenu adaptador = new Adaptador_Popup_PaginaGuardada_ToolbarMenu(context, color_tint);
        mPopup_PaginaGuardada_ToolbarMenu = getPanelBurbujas().crearPopup(true, adaptador, false, margen, color_tint, color_fondo, Gravity.TOP, Gravity.END);
        adaptador.setOnMenuItemClickListener(item -> {
            mPopup_PaginaGuardada_ToolbarMenu.dismiss();
            switch (item.getItemId()) {
                case R.id.action_nuevaPagina:
                    getPanelBurbujas().crearBurbuja("about:blank", true, false, true);
                    break;
                case R.id.action_nuevaPagina_incognito:
                    getPanelBurbujas().crearBurbuja("about:blank", true, true, true);
                    break;
                case R.id.action_abrirCon:
                    if (paginaGuardada != null) {
                        mostrarPopup_AbrirCon(paginaGuardada.getUrl(), false, true, false);
                    }
                    break;
                case R.id.action_abrirCon_especifico:
                    Preferencia_NavegadorFlotante preferencia_navegadorFlotante = new Preferencia_NavegadorFlotante(context);
                    DatosIntent datosIntent = preferencia_navegadorFlotante.getAplicacion_Navegador();
                    ApplicationInfo app = getAppInfo(datosIntent);

                    if (app == null) {
                        //La aplicación seleccionada anteriormente ya no está disponible, así que se la borro...
                        preferencia_navegadorFlotante.borrarAplicacion_Navegador();
                        //...y también borro la acción del botón secundario
                        preferencia_navegadorFlotante.borrarBotonSecundario_Accion();
                    } else {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName(app.packageName, datosIntent.getActivity());

                        try {
                            intent.setData(Uri.parse(paginaGuardada.getUrl()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //Cierro todas las burbujas
                        getPanelBurbujas().cerrar(true);
                    }
                    break;
                case R.id.action_compartir:
                    if (paginaGuardada != null) {
                        mostrarPopup_Compartir(paginaGuardada.getUrl(), false, false, true, false, false);
                    }
                    break;
                case R.id.action_abrirActivity:
                    mostrarPopup_AbrirActivity();
                    break;
            }

            return false;
        });
    }

    /**
     * URL actions offered on a long press of the field. The clipboard decides which paste items
     * stay: an empty clipboard removes all three, a valid URL keeps "paste and go", and anything
     * else keeps "paste and search". Example: "hello world" on the clipboard leaves paste and
     * paste-and-search. The PopupMenu only supplies the filtered Menu; the panel shows it through
     * the adapter, and nothing shows if no items remain.
     */
    public void mostrarPopup_Url() {
        final String paste = UtilesAndroid.getInstance(getContext()).getPortapapeles();

        PopupMenu popup = new PopupMenu(context, mWebView_Toolbar_CardView_EditText);
        popup.inflate(R.menu.service_toolbar_url);

        Menu menu = popup.getMenu();
        if (paste.isEmpty()) {
            menu.removeItem(R.id.popupUrl_pegar);
            menu.removeItem(R.id.popupUrl_pegar_acceder);
            menu.removeItem(R.id.popupUrl_pegar_buscar);
        } else if (Utiles_URL.isValid(paste)) {
            menu.removeItem(R.id.popupUrl_pegar_buscar);
        } else {
            menu.removeItem(R.id.popupUrl_pegar_acceder);
        }

        if (menu.size() != 0) {
            UtilesMedidas medidas = UtilesMedidas.getInstance(context);

            final int color_accent = getTema().getToolbar_ColorAccent();
            final Adaptador_Popup_Menu adaptador = new Adaptador_Popup_Menu(context, menu, color_accent);

            int margen = medidas.convertDpToPixel(4F);

            final int color_tint = getTema().getToolbar_ColorAccent();
            final int color_fondo = getTema().getToolbar_ColorFondo();
            mPopup_ToolbarUrl = getPanelBurbujas().crearPopup(true, adaptador, true, margen, color_tint, color_fondo, Gravity.TOP, Gravity.START);
            adaptador.setOnMenuItemClickListener(item -> onPopupUrlItemSelected(paste, item));
        }
    }

    /**
     * Paste puts the clipboard text into the field, which runs the text watcher and can open
     * suggestions. Paste-and-go passes the text through Utiles_URL.getUrl and paste-and-search
     * through getSearchUrl, and each loads only a non-empty result.
     */
    boolean onPopupUrlItemSelected(String textoPortapapeles, MenuItem item){
        if(isBloqueado())return false;

        mPopup_ToolbarUrl.dismiss();

        switch (item.getItemId()){
            case R.id.popupUrl_copiar:
                UtilesAndroid.getInstance(getContext()).copiarAlPortapapeles(getUrl());
                Toast.makeText(getContext(),R.string.popupUrl_copiar_copiado,Toast.LENGTH_LONG).show();
                break;

            case R.id.popupUrl_pegar:
                mWebView_Toolbar_CardView_EditText.setText(textoPortapapeles);
                break;

            case R.id.popupUrl_pegar_acceder:
                String urlPortapapeles= Utiles_URL.getUrl(textoPortapapeles);
                if(!TextUtils.isEmpty(urlPortapapeles))
                    loadUrl(urlPortapapeles);
                break;

            case R.id.popupUrl_pegar_buscar:
                String searchPortapapeles= Utiles_URL.getSearchUrl(textoPortapapeles);
                if(!TextUtils.isEmpty(searchPortapapeles))
                    loadUrl(searchPortapapeles);
                break;

            case R.id.popupUrl_compartir:
                mostrarPopup_Compartir(getUrl(), true, false, false, false, true);
                break;
        }

        return false;
    }

    /**
     * New-page menu: close, desktop toggle with reload, incognito toggle, and the app-screens
     * menu. Its clicks do nothing while locked.
     */
    public void mostrarPopup_NuevaPagina_ToolbarMenu(){
        if (mPopup_NuevaPagina_ToolbarMenu != null && mPopup_NuevaPagina_ToolbarMenu.isShowing())
            mPopup_NuevaPagina_ToolbarMenu.dismiss();

        int colorAccent= getTema().getToolbar_ColorAccent(), colorPopup= getTema().getToolbar_ColorFondo();

        int margin= UtilesMedidas.getInstance(context).convertDpToPixel(4);

        Adaptador_Popup_NuevaPagina_ToolbarMenu adaptador= new Adaptador_Popup_NuevaPagina_ToolbarMenu(context, this, colorAccent);

        mPopup_NuevaPagina_ToolbarMenu = getPanelBurbujas().crearPopup(true, adaptador, false, margin, colorAccent, colorPopup, 48, Gravity.END);

        adaptador.setOnMenuItemClickListener(item -> {
            if (isBloqueado()) return false;

            mPopup_NuevaPagina_ToolbarMenu.dismiss();

            switch (item.getItemId()) {
                case R.id.action_cerrar:
                    getPanelBurbujas().quitar(this, false, true);
                    break;

                case R.id.action_modoEscritorio:
                    setModoEscritorio(!isModoEscritorio());
                    reload();
                    break;

                case R.id.action_modoIncognito:
                    setModoIncognito(!isModoIncognito());
                    break;

                case R.id.action_abrirActivity:
                    mostrarPopup_AbrirActivity();
                    break;
            }

            return false;
        });
    }

    /**
     * Dismisses each popup that is showing.
     */
    public void cerrarPopups(){
        ocultarPopup_Autocompletar();
        if(mPopup_AbrirActivity !=null && mPopup_AbrirActivity.isShowing())
            mPopup_AbrirActivity.dismiss();
        if(mPopup_SeleccionarApp !=null && mPopup_SeleccionarApp.isShowing())
            mPopup_SeleccionarApp.dismiss();
        if(mPopup_Link !=null && mPopup_Link.isShowing())
            mPopup_Link.dismiss();
        if(mPopup_Imagen !=null && mPopup_Imagen.isShowing())
            mPopup_Imagen.dismiss();
        if(mPopup_ToolbarUrl !=null && mPopup_ToolbarUrl.isShowing())
            mPopup_ToolbarUrl.dismiss();
        if(mPopup_WebView_ToolbarMenu !=null && mPopup_WebView_ToolbarMenu.isShowing())
            mPopup_WebView_ToolbarMenu.dismiss();
        if(mPopup_WebView_Historial !=null && mPopup_WebView_Historial.isShowing())
            mPopup_WebView_Historial.dismiss();
        if(mPopup_Articulo_ToolbarMenu !=null && mPopup_Articulo_ToolbarMenu.isShowing())
            mPopup_Articulo_ToolbarMenu.dismiss();
        if(mPopup_PaginaGuardada_ToolbarMenu !=null && mPopup_PaginaGuardada_ToolbarMenu.isShowing())
            mPopup_PaginaGuardada_ToolbarMenu.dismiss();
        if(mPopup_NuevaPagina_ToolbarMenu !=null && mPopup_NuevaPagina_ToolbarMenu.isShowing())
            mPopup_NuevaPagina_ToolbarMenu.dismiss();
    }

    /**
     * Closes popups before tearing views down. Then it stops, clears and destroys each web view
     * that exists, drops the references, and cancels a running article build; the saved-page view
     * gets a shorter teardown. It ends with System.gc(), which the VM is free to ignore.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        cerrarPopups();

        Log.i(tag,"destroy");

        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.setTag(null);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.clearView();
            mWebView.destroy();
            mWebView.onDestroy();
            mWebView = null;
        }

        articulo = null;

        if (taskArticulo != null && taskArticulo.getStatus() == AsyncTask.Status.RUNNING) {
            taskArticulo.cancel(true);
            taskArticulo = null;
        }

        if(mArticulo_WebView !=null){
            mArticulo_WebView.stopLoading();
            mArticulo_WebView.setTag(null);
            mArticulo_WebView.clearHistory();
            mArticulo_WebView.removeAllViews();
            mArticulo_WebView.clearView();
            mArticulo_WebView.destroy();
            mArticulo_WebView.onDestroy();
            mArticulo_WebView = null;
        }

        if (mPaginaGuardada_WebView != null) {
            mPaginaGuardada_WebView.stopLoading();
            mPaginaGuardada_WebView.removeAllViews();
            mPaginaGuardada_WebView.destroy();
            mPaginaGuardada_WebView = null;
        }

        System.gc();
    }
    /**
     * A maximize change reaches every toolbar: menu items and status-bar spacers.
     */
    @Override
    public void onMaximizado(boolean maximizado, boolean animar) {
        animarToolbars(maximizado, isAnimaciones() && animar && isBurbujaAbierta());
    }

    /**
     * mWebView is used without a null check, so these calls assume the bubble has not been
     * destroyed. The article and saved-page views exist only while their screens are open, hence
     * their checks.
     */
    public void onPause(){
        mWebView.onPause();
        if(mArticulo_WebView !=null)mArticulo_WebView.onPause();
        if(mPaginaGuardada_WebView !=null)mPaginaGuardada_WebView.onPause();
    }
    public void onResume(){
        mWebView.onResume();
        if(mArticulo_WebView !=null)mArticulo_WebView.onResume();
        if(mPaginaGuardada_WebView !=null)mPaginaGuardada_WebView.onResume();
    }

    /**
     * Uses the URL as the bubble's text form, which is "about:blank" when no page is set.
     */
    @Override
    public String toString() {
        return getUrl();
    }

    @Override
    public ArrayList<Spring> animar(boolean animar) {
        return super.animar(animar);
    }

    /**
     * Updates the menu items first, then the spacers and the web toolbar layout.
     */
    private void animarToolbars(boolean maximizado, boolean animar){
        cambiarMenuMaximizado(maximizado);

        animarStatusBar(maximizado, animar);
    }
    /**
     * Applies the maximized state to every screen's toolbar, whether or not that screen is
     * showing, so switching screens later needs no extra layout.
     */
    private void animarStatusBar(boolean maximizado, boolean animar){
        animar =isAnimaciones() && animar && isBurbujaAbierta();

        animarWebView_Toolbar(maximizado, false, isModoIncognito(), maximizado, animar);
            animarWebView_ToolbarCopy(maximizado, animar);
        animarArticulo_Toolbar(maximizado, animar);
            animarArticulo_ToolbarCopy(maximizado, animar);
        animarPaginaGuardada_Toolbar(maximizado, animar);
            animarPaginaGuardada_ToolbarCopy(maximizado, animar);
        animarNuevaPagina_Toolbar(maximizado, animar);
    }

    /**
     * In a bubble that is not maximized, with the URL field focused, only the card expands, laid
     * out as not maximized. Otherwise the title, icon, card and status-bar spacer are all set.
     * Example: focusing the field in a small bubble passes urlVisible and urlExpandido true and
     * maximizado false, so only the card moves.
     */
    public void animarWebView_Toolbar(boolean urlVisible, boolean urlExpandido, boolean incognito, boolean maximizado, boolean animar){
        Log.i(tag,"Animanto toolbar url. Visible: "+ urlVisible);

        if(!maximizado && urlVisible && urlExpandido)
            animarWebView_Toolbar_CardView(true, true, incognito, false, animar);
        else {
            animarWebView_Toolbar_Titulo(urlVisible, incognito, maximizado, animar);
            animarWebView_Toolbar_Icono(urlExpandido, incognito, animar);
            animarWebView_Toolbar_CardView(urlVisible, urlExpandido, incognito, maximizado, animar);
                animarWebView_StatusBar_Height(maximizado, animar);
        }
    }

    /**
     * The title hides while the URL card is visible and moves 40dp right in incognito. Its width
     * is the toolbar width minus 144dp for the buttons, and a further 40dp less in incognito.
     * Example: a 360dp toolbar gives 216dp, or 176dp in incognito.
     */
    public void animarWebView_Toolbar_Titulo(boolean urlVisible, boolean incognito, boolean maximizado, boolean animar){
        animarWebView_Toolbar_Titulo_Contenedor_Alpha(urlVisible ? 0.0f : 1.0f, animar);
        animarWebView_Toolbar_Titulo_Contenedor_X(incognito ? x_webview_toolbar_titulo_incognito : x_webview_toolbar_titulo_normal, animar);

        int w_toolbar= (int)getMedidas().calcularToolbarWidth(maximizado), w_botones= UtilesMedidas.getInstance(context).convertDpToPixel(144);

        int w= w_toolbar - w_botones;

        if(incognito) w-= UtilesMedidas.getInstance(context).convertDpToPixel(40);

        animarWebView_Toolbar_Titulo_Contenedor_W(w, animar);
    }
    public void animarWebView_Toolbar_Titulo_Contenedor_Alpha(float alpha, boolean animar){
        animar= isAnimaciones() && animar && isBurbujaAbierta();

        mWebView_Toolbar_Titulo_Contenedor_Animator.alpha(alpha, animar);
    }
    /**
     * Cancels a running width change, then animates from the current width over 300 ms or sets the
     * width directly. The condition also assigns the combined animation flag to animar.
     */
    public void animarWebView_Toolbar_Titulo_Contenedor_W(int w, boolean animar){
        if (anim_titulo_contenedor_w != null && anim_titulo_contenedor_w.isRunning())
            anim_titulo_contenedor_w.cancel();

        if (animar= isAnimaciones() && animar && isBurbujaAbierta()){
            anim_titulo_contenedor_w = new UtilesAnimaciones.Width(mWebView_Toolbar_Titulo_Contenedor)
                    .wi(mWebView_Toolbar_Titulo_Contenedor.getWidth())
                    .wf(w)
                    .build(true);

            anim_titulo_contenedor_w.setDuration(300L);
            anim_titulo_contenedor_w.start();
        }
        else{
            mWebView_Toolbar_Titulo_Contenedor.getLayoutParams().width= w;
            mWebView_Toolbar_Titulo_Contenedor.requestLayout();
        }
    }
    public void animarWebView_Toolbar_Titulo_Contenedor_X(int x, boolean animar){
        animar= isAnimaciones() && animar && isBurbujaAbierta();

        mWebView_Toolbar_Titulo_Contenedor_Animator.x(x, animar);
    }
    /**
     * The icon shows only in incognito while the URL card is not expanded; alpha and scale move
     * together between 0 and 1.
     */
    public void animarWebView_Toolbar_Icono(boolean urlExpandido, boolean incognito, boolean animar){
        animarWebView_Toolbar_Icono_Alpha(!urlExpandido && incognito ? 1.0f : 0.0f, animar);
        animarWebView_Toolbar_Icono_Scale(!urlExpandido && incognito ? 1.0f : 0.0f, animar);
    }
    public Spring animarWebView_Toolbar_Icono_Alpha(float alpha, boolean animar){
        animar= isAnimaciones() && animar && isBurbujaAbierta();

        return mWebView_Toolbar_Icono_Animator.alpha(alpha, animar);
    }
    public Spring animarWebView_Toolbar_Icono_Scale(float scale, boolean animar){
        animar= isAnimaciones() && animar && isBurbujaAbierta();

        return mWebView_Toolbar_Icono_Animator.scale(scale, animar);
    }
    /**
     * Lays out the URL card. A card being hidden that still holds text has the text cleared.
     * Collapsed width is the toolbar width minus 8dp and 144dp for buttons, and 48dp less in
     * incognito. Expanded width is the full toolbar plus twice the elevation and radius, matching
     * the negative x so the card overhangs both sides equally. Example: a 360dp toolbar gives
     * 208dp normally and 160dp in incognito.
     */
    public void animarWebView_Toolbar_CardView(boolean visible, boolean expandido, boolean incognito, boolean maximizado, boolean animar){
        animar= isAnimaciones() && animar && isBurbujaAbierta();

        if(!visible && !mWebView_Toolbar_CardView_EditText.getText().toString().equals("")){
            if(animar)
                new UtilesAnimaciones.AlphaChange(mWebView_Toolbar_CardView_EditText, () -> {
                    if(isBloqueado())return;
                    mWebView_Toolbar_CardView_EditText.setText("");
                }).start();
            else
                mWebView_Toolbar_CardView_EditText.setText("");
        }

        UtilesVisibility.changeVisibility(mWebView_Toolbar_CardView, visible, animar ? 500 : 0);

        int x;
        if(expandido)
            x= x_webview_toolbar_cardview_expandido;
        else if(incognito)
            x= x_webview_toolbar_cardview_incognito;
        else
            x= x_webview_toolbar_cardview_normal;

        int y;
        if(expandido)
            y= y_webview_toolbar_cardview_expandido;
        else
            y= y_webview_toolbar_cardview_normal;

        int w, w_toolbar= (int)getMedidas().calcularToolbarWidth(maximizado);
        UtilesMedidas utilesMedidas=UtilesMedidas.getInstance(context);
        int w_toolbar_cardview_normal= w_toolbar - x_webview_toolbar_cardview_normal - utilesMedidas.convertDpToPixel(144);
        int w_toolbar_cardview_incognito= w_toolbar_cardview_normal - utilesMedidas.convertDpToPixel(48);

        if(expandido)
            w= w_toolbar;
        else if(incognito)
            w= w_toolbar_cardview_incognito;
        else
            w= w_toolbar_cardview_normal;

        if(expandido)w+= 2*mWebView_Toolbar_CardView.getCardElevation() + 2*mWebView_Toolbar_CardView.getRadius();

        int h= expandido ? h_webview_toolbar_cardview_expandido : h_webview_toolbar_cardview_normal;

        animarWebViewToolbar_CardView_Size(x, y, w, h, animar);
    }
    /**
     * Moves and resizes the card together over 300 ms, starting from its current bounds, or sets
     * them at once. A running size animation is cancelled first.
     */
    public void animarWebViewToolbar_CardView_Size(int x, int y, int w, int h, boolean animar){
        animar= isAnimaciones() && animar && isBurbujaAbierta();

        if (anim_card_size != null && anim_card_size.isRunning())
            anim_card_size.cancel();

        if (animar){
            anim_card_size= new AnimatorSet();

            AnimatorSet anim_x= new UtilesAnimaciones.X(mWebView_Toolbar_CardView).xi(mWebView_Toolbar_CardView.getX()).xf(x).build(true);
            AnimatorSet anim_y= new UtilesAnimaciones.Y(mWebView_Toolbar_CardView).yi(mWebView_Toolbar_CardView.getY()).yf(y).build(true);

            AnimatorSet anim_w= new UtilesAnimaciones.Width(mWebView_Toolbar_CardView).wi(mWebView_Toolbar_CardView.getWidth()).wf(w).build(true);
            AnimatorSet anim_h= new UtilesAnimaciones.Height(mWebView_Toolbar_CardView).hi(mWebView_Toolbar_CardView.getHeight()).hf(h).build(true);

            anim_card_size.playTogether(anim_x, anim_y, anim_w, anim_h);
            anim_card_size.setDuration(300L);
            anim_card_size.start();
        }
        else{
            ViewCompat.setX(mWebView_Toolbar_CardView, x);
            ViewCompat.setY(mWebView_Toolbar_CardView, y);

            mWebView_Toolbar_CardView.getLayoutParams().width= w;
            mWebView_Toolbar_CardView.getLayoutParams().height= h;
            mWebView_Toolbar_CardView.requestLayout();
        }
    }
    /**
     * Acts only when isKitKat() is true; otherwise the spacer is left as it is. The spacer takes
     * the status-bar height when maximized and 0 otherwise, animated from its current height when
     * allowed.
     */
    public void animarWebView_StatusBar_Height(boolean maximizado, boolean animar){
        if(!UtilesVersionAndroid.getInstance().isKitKat())return;

        if(animWebView_StatusBar != null && animWebView_StatusBar.isRunning())
            animWebView_StatusBar.cancel();

        int hNuevo= maximizado ? UtilesMedidas.getInstance(context).getStatusBarHeight() : 0;
        if (animar= isAnimaciones() && animar && isBurbujaAbierta()){
            animWebView_StatusBar= new UtilesAnimaciones.Height(mWebView_Toolbar_StatusBar).hi(mWebView_Toolbar_StatusBar.getHeight()).hf(hNuevo).build(true);

            animWebView_StatusBar.start();
        }
        else{
            mWebView_Toolbar_StatusBar.getLayoutParams().height= hNuevo;
            mWebView_Toolbar_StatusBar.requestLayout();
        }
    }

    /**
     * Only the copy toolbar's status-bar spacer depends on the maximized state.
     */
    public void animarWebView_ToolbarCopy(boolean maximizado, boolean animar){
        animarWebView_ToolbarCopy_StatusBar_Height(maximizado, animar);
    }

    /**
     * Same spacer rule for the web copy toolbar: the status-bar height when maximized, 0
     * otherwise, and untouched when isKitKat() is false.
     */
    public void animarWebView_ToolbarCopy_StatusBar_Height(boolean maximizado, boolean animar) {
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            if (animWebView_ToolbarCopy_StatusBar != null && animWebView_ToolbarCopy_StatusBar.isRunning())
                animWebView_ToolbarCopy_StatusBar.cancel();


            int hNuevo = 0;
            if (maximizado) {
                hNuevo = UtilesMedidas.getInstance(context).getStatusBarHeight();
            }

            boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();

            if (conAnimacion) {
                animWebView_ToolbarCopy_StatusBar = new UtilesAnimaciones.Height(mWebView_ToolbarCopy_StatusBar)
                        .hi(mWebView_ToolbarCopy_StatusBar.getHeight())
                        .hf(hNuevo).build(true);
                animWebView_ToolbarCopy_StatusBar.start();
            } else {
                mWebView_ToolbarCopy_StatusBar.getLayoutParams().height = hNuevo;
                mWebView_ToolbarCopy_StatusBar.requestLayout();
            }
        }
    }


    /**
     * The article toolbar changes only its status-bar spacer on maximize.
     */
    public void animarArticulo_Toolbar(boolean maximizado, boolean animar) {
        animarArticulo_Toolbar_StatusBar_Height(maximizado, animar);
    }

    /**
     * Article toolbar spacer: the status-bar height when maximized, 0 otherwise, with any running
     * height animation cancelled first.
     */
    public void animarArticulo_Toolbar_StatusBar_Height(boolean maximizado, boolean animar) {
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            if (animArticulo_Toolbar_StatusBar != null && animArticulo_Toolbar_StatusBar.isRunning())
                animArticulo_Toolbar_StatusBar.cancel();

            int hNuevo = 0;
            if (maximizado) {
                hNuevo = UtilesMedidas.getInstance(context).getStatusBarHeight();
            }
            boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();

            if (conAnimacion) {
                animArticulo_Toolbar_StatusBar = new UtilesAnimaciones.Height(mArticulo_Toolbar_StatusBar)
                        .hi(mArticulo_Toolbar_StatusBar.getHeight())
                        .hf(hNuevo).build(true);
                animArticulo_Toolbar_StatusBar.start();
            } else {
                mArticulo_Toolbar_StatusBar.getLayoutParams().height = hNuevo;
                mArticulo_Toolbar_StatusBar.requestLayout();
            }
        }
    }

    /**
     * The article copy toolbar changes only its spacer on maximize.
     */
    public void animarArticulo_ToolbarCopy(boolean maximizado, boolean animar) {
        animarArticulo_ToolbarCopy_StatusBar_Height(maximizado, animar);
    }

    /**
     * Article copy toolbar spacer, with the same height rule and version check as the others.
     */
    public void animarArticulo_ToolbarCopy_StatusBar_Height(boolean maximizado, boolean animar) {
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            if (animArticulo_ToolbarCopy_StatusBar != null && animArticulo_ToolbarCopy_StatusBar.isRunning())
                animArticulo_ToolbarCopy_StatusBar.cancel();

            int hNuevo = 0;
            if (maximizado) {
                hNuevo = UtilesMedidas.getInstance(context).getStatusBarHeight();
            }
            boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();

            if (conAnimacion) {
                animArticulo_ToolbarCopy_StatusBar = new UtilesAnimaciones.Height(mArticulo_ToolbarCopy_StatusBar)
                        .hi(mArticulo_ToolbarCopy_StatusBar.getHeight())
                        .hf(hNuevo).build(true);
                animArticulo_ToolbarCopy_StatusBar.start();
            } else {
                mArticulo_ToolbarCopy_StatusBar.getLayoutParams().height = hNuevo;
                mArticulo_ToolbarCopy_StatusBar.requestLayout();
            }
        }
    }

    /**
     * The saved-page toolbar changes only its spacer on maximize.
     */
    public void animarPaginaGuardada_Toolbar(boolean maximizado, boolean animar) {
        animarPaginaGuardada_Toolbar_StatusBar_Height(maximizado, animar);
    }

    /**
     * Saved-page toolbar spacer: the status-bar height when maximized, 0 otherwise.
     */
    public void animarPaginaGuardada_Toolbar_StatusBar_Height(boolean maximizado, boolean animar) {
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            if (animPaginaGuardada_Toolbar_StatusBar != null && animPaginaGuardada_Toolbar_StatusBar.isRunning())
                animPaginaGuardada_Toolbar_StatusBar.cancel();

            int hNuevo = 0;
            if (maximizado) {
                hNuevo = UtilesMedidas.getInstance(context).getStatusBarHeight();
            }
            boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();

            if (conAnimacion) {
                animPaginaGuardada_Toolbar_StatusBar = new UtilesAnimaciones.Height(mPaginaGuardada_Toolbar_StatusBar)
                        .hi(mPaginaGuardada_Toolbar_StatusBar.getHeight())
                        .hf(hNuevo).build(true);
                animPaginaGuardada_Toolbar_StatusBar.start();
            } else {
                mPaginaGuardada_Toolbar_StatusBar.getLayoutParams().height = hNuevo;
                mPaginaGuardada_Toolbar_StatusBar.requestLayout();
            }
        }
    }

    /**
     * The saved-page copy toolbar changes only its spacer on maximize.
     */
    public void animarPaginaGuardada_ToolbarCopy(boolean maximizado, boolean animar) {
        animarPaginaGuardada_ToolbarCopy_StatusBar_Height(maximizado, animar);
    }

    /**
     * Saved-page copy toolbar spacer, with the same rule as the other spacers.
     */
    public void animarPaginaGuardada_ToolbarCopy_StatusBar_Height(boolean maximizado, boolean animar) {
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            if (animPaginaGuardada_ToolbarCopy_StatusBar != null && animPaginaGuardada_ToolbarCopy_StatusBar.isRunning())
                animPaginaGuardada_ToolbarCopy_StatusBar.cancel();

            int hNuevo = 0;
            if (maximizado) {
                hNuevo = UtilesMedidas.getInstance(context).getStatusBarHeight();
            }
            boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();

            if (conAnimacion) {
                animPaginaGuardada_ToolbarCopy_StatusBar = new UtilesAnimaciones.Height(mPaginaGuardada_ToolbarCopy_StatusBar)
                        .hi(mPaginaGuardada_ToolbarCopy_StatusBar.getHeight())
                        .hf(hNuevo).build(true);
                animPaginaGuardada_ToolbarCopy_StatusBar.start();
            } else {
                mPaginaGuardada_ToolbarCopy_StatusBar.getLayoutParams().height = hNuevo;
                mPaginaGuardada_ToolbarCopy_StatusBar.requestLayout();
            }
        }
    }

    /**
     * Besides the spacer, collapses the URL card and resets the icon. Those two calls read
     * isMaximizado() rather than the maximizado parameter.
     */
    public void animarNuevaPagina_Toolbar(boolean maximizado, boolean animar) {
        animarNuevaPagina_Toolbar_StatusBar_Height(maximizado, animar);
        animarNuevaPagina_CardViewUrl(false, isMaximizado(), animar);
        animarNuevaPagina_Toolbar_Icono(false, isModoIncognito(), animar);
    }

    /**
     * New-page toolbar spacer: the status-bar height when maximized, 0 otherwise.
     */
    public void animarNuevaPagina_Toolbar_StatusBar_Height(boolean maximizado, boolean animar) {
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            if (animNuevaPagina_Toolbar_StatusBar != null && animNuevaPagina_Toolbar_StatusBar.isRunning())
                animNuevaPagina_Toolbar_StatusBar.cancel();

            int hNuevo = 0;
            if (maximizado) {
                hNuevo = UtilesMedidas.getInstance(context).getStatusBarHeight();
            }

            boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();

            if (conAnimacion) {
                animNuevaPagina_Toolbar_StatusBar = new UtilesAnimaciones.Height(mNuevaPagina_Toolbar_StatusBar)
                        .hi(mNuevaPagina_Toolbar_StatusBar.getHeight()).hf(hNuevo).build(true);
                animNuevaPagina_Toolbar_StatusBar.start();
            } else {
                mNuevaPagina_Toolbar_StatusBar.getLayoutParams().height = hNuevo;
                mNuevaPagina_Toolbar_StatusBar.requestLayout();
            }
        }
    }

    /**
     * Expanded, the card sits at (0, 0) with the full toolbar width. Collapsed, it goes to the
     * spot stored by the pre-draw hook, with the toolbar width minus 32dp. Example: a 360dp
     * toolbar gives 328dp collapsed. Movement animates over 300 ms only in new-page mode with
     * animations on. Collapsing clears any leftover text, and the tap-catching overlay shows only
     * while the card is expanded.
     */
    public void animarNuevaPagina_CardViewUrl(boolean expandir, boolean maximizado, boolean animar) {
        int duracionOcultar = 0;
        boolean conAnimacion = animar && isAnimaciones() && isNuevaPagina();
        if (!expandir && !mNuevaPagina_CardUrl_EditText.getText().toString().equals("")) {
            if (conAnimacion) {
                new UtilesAnimaciones.AlphaChange(mNuevaPagina_CardUrl_EditText, () -> {
                    if (!isBloqueado())
                        mNuevaPagina_CardUrl_EditText.setText("");
                }).start(true);
            } else {
                mNuevaPagina_CardUrl_EditText.setText("");
            }
        }

        if (animNuevaPagina_CardViewUrl != null && animNuevaPagina_CardViewUrl.isRunning())
            animNuevaPagina_CardViewUrl.cancel();


        int x = expandir ? 0 : xNuevaPagina_CardView;
        int y = expandir ? 0 : yNuevaPagina_CardView;
        int w = (int) getMedidas().calcularToolbarWidth(maximizado);
        if (!expandir) w -= UtilesMedidas.getInstance(context).convertDpToPixel(32f);

        if (conAnimacion) {
            AnimatorSet animX = new UtilesAnimaciones.X(mNuevaPagina_CardUrl)
                    .xi(mNuevaPagina_CardUrl.getX()).xf(x).build(true);

            AnimatorSet animY = new UtilesAnimaciones.Y(mNuevaPagina_CardUrl)
                    .yi(mNuevaPagina_CardUrl.getY()).yf(y).build(true);

            AnimatorSet animW = new UtilesAnimaciones.Width(mNuevaPagina_CardUrl)
                    .wi(mNuevaPagina_CardUrl.getWidth()).wf(w).build(true);

            animNuevaPagina_CardViewUrl = new AnimatorSet();
            animNuevaPagina_CardViewUrl.playTogether(animX, animY, animW);
            animNuevaPagina_CardViewUrl.setDuration(300);
            animNuevaPagina_CardViewUrl.start();
        } else {
            ViewCompat.setX(mNuevaPagina_CardUrl, x);
            ViewCompat.setY(mNuevaPagina_CardUrl, y);
            mNuevaPagina_CardUrl.getLayoutParams().width = w;
            mNuevaPagina_CardUrl.requestLayout();
        }

        UtilesVisibility.changeVisibility(mNuevaPagina_Ocultar, expandir, conAnimacion ? 300 : duracionOcultar);
    }

    /**
     * The icon shows only in incognito while the URL card is not expanded.
     */
    public void animarNuevaPagina_Toolbar_Icono(boolean urlExpandido, boolean incognito, boolean animar) {
        animarNuevaPagina_Toolbar_Icono_Alpha(((!urlExpandido) && incognito) ? 1 : 0, animar);
        animarNuevaPagina_Toolbar_Icono_Scale(((!urlExpandido) && incognito) ? 1 : 0, animar);
    }

    /**
     * Animates only in new-page mode with animations on and the bubble open; otherwise the value
     * is applied directly.
     */
    public Spring animarNuevaPagina_Toolbar_Icono_Alpha(float alpha, boolean animar) {
        boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta() && isNuevaPagina();
        return mNuevaPagina_Toolbar_Icono_Animator.alpha(alpha, conAnimacion);
    }

    public Spring animarNuevaPagina_Toolbar_Icono_Scale(float scale, boolean animar) {
        boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta() && isNuevaPagina();
        return mNuevaPagina_Toolbar_Icono_Animator.scale(scale, conAnimacion);
    }

    /**
     * Shows or hides the soft keyboard for the given field.
     */
    public void mostrarTeclado(boolean mostrar, @NonNull EditText editText) {
        if (mostrar)
            UtilesKeyboard.getInstance(context).showSoftKeyboard(editText);
        else
            UtilesKeyboard.getInstance(context).hideSoftKeyboard(editText);
    }

    /**
     * Hides the keyboard for both URL fields, since either one may hold it.
     */
    public void ocultarTeclado() {
        mostrarTeclado(false, mWebView_Toolbar_CardView_EditText);
        mostrarTeclado(false, mNuevaPagina_CardUrl_EditText);
    }

    /**
     * Sets maximize and minimize visibility on every toolbar. Each lookup is null-checked, so a
     * menu without these items is skipped.
     */
    private void cambiarMenuMaximizado(boolean maximizado) {
        boolean visible = true;
        if (mWebView_Toolbar.getMenu() != null && mWebView_Toolbar.getMenu().findItem(R.id.action_maximizar) != null)
            mWebView_Toolbar.getMenu().findItem(R.id.action_maximizar).setVisible(!maximizado);

        if (mWebView_Toolbar.getMenu() != null && mWebView_Toolbar.getMenu().findItem(R.id.action_minimizar) != null)
            mWebView_Toolbar.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);

        if (mWebView_ToolbarCopy.getMenu() != null && mWebView_ToolbarCopy.getMenu().findItem(R.id.action_maximizar) != null)
            mWebView_ToolbarCopy.getMenu().findItem(R.id.action_maximizar).setVisible(!maximizado);

        if (mWebView_ToolbarCopy.getMenu() != null && mWebView_ToolbarCopy.getMenu().findItem(R.id.action_minimizar) != null)
            mWebView_ToolbarCopy.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);


        if (mArticulo_Toolbar.getMenu() != null && mArticulo_Toolbar.getMenu().findItem(R.id.action_maximizar) != null)
            mArticulo_Toolbar.getMenu().findItem(R.id.action_maximizar).setVisible(!maximizado);

        if (mArticulo_Toolbar.getMenu() != null && mArticulo_Toolbar.getMenu().findItem(R.id.action_minimizar) != null)
            mArticulo_Toolbar.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);

        if (mArticulo_ToolbarCopy.getMenu() != null && mArticulo_ToolbarCopy.getMenu().findItem(R.id.action_maximizar) != null)
            mArticulo_ToolbarCopy.getMenu().findItem(R.id.action_maximizar).setVisible(!maximizado);

        if (mArticulo_ToolbarCopy.getMenu() != null && mArticulo_ToolbarCopy.getMenu().findItem(R.id.action_minimizar) != null)
            mArticulo_ToolbarCopy.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);


        if (mPaginaGuardada_Toolbar.getMenu() != null && mPaginaGuardada_Toolbar.getMenu().findItem(R.id.action_maximizar) != null)
            mPaginaGuardada_Toolbar.getMenu().findItem(R.id.action_maximizar).setVisible(!maximizado);

        if (mPaginaGuardada_Toolbar.getMenu() != null && mPaginaGuardada_Toolbar.getMenu().findItem(R.id.action_minimizar) != null)
            mPaginaGuardada_Toolbar.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);

        if (mPaginaGuardada_ToolbarCopy.getMenu() != null && mPaginaGuardada_ToolbarCopy.getMenu().findItem(R.id.action_maximizar) != null)
            mPaginaGuardada_ToolbarCopy.getMenu().findItem(R.id.action_maximizar).setVisible(!maximizado);

        if (mPaginaGuardada_ToolbarCopy.getMenu() != null && mPaginaGuardada_ToolbarCopy.getMenu().findItem(R.id.action_minimizar) != null)
            mPaginaGuardada_ToolbarCopy.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);


        if (mNuevaPagina_Toolbar.getMenu() != null && mNuevaPagina_Toolbar.getMenu().findItem(R.id.action_maximizar) != null)
            mNuevaPagina_Toolbar.getMenu().findItem(R.id.action_maximizar).setVisible(maximizado ? false : visible);

        if (mNuevaPagina_Toolbar.getMenu() != null && mNuevaPagina_Toolbar.getMenu().findItem(R.id.action_minimizar) != null)
            mNuevaPagina_Toolbar.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);
    }



    /**
     * Names for the values of modo. The mode checks compare modo with the literals 1, 2 and 3
     * directly.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Modo {
        int WEBVIEW = 0;
        int NUEVA_PAGINA = 1;
        int ARTICULO = 2;
        int PAGINA_GUARDADA = 3;
    }

}
