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

/**
 * The constructor takes a bubble id, a panel and an incognito flag, so this view can only be built
 * from code and never inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class ViewWebBurbuja extends ViewBurbuja<PanelWebBurbujas> {
    public static final String tag = ViewWebBurbuja.class.getSimpleName();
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
    private ViewGroup mWebView_Contenedor_Toolbar;
    private ViewGroup mWebView_Contenedor_ToolbarCopy;
    ViewGroup mBurbujaSecundaria;
    ChangingImageView mImageView_Secundaria;
    private CardView mWebView_Toolbar_CardView;
    private ViewGroup mWebView_Toolbar_CardView_Button;
    private View mWebView_Toolbar_CardView_ProgressView;
    private EditText mWebView_Toolbar_CardView_EditText;
    private ImageView mWebView_Toolbar_Icono;
    private SpringAnimator mWebView_Toolbar_Icono_Animator;
    private ChangingTextView mWebView_Toolbar_Titulo;
    private ViewGroup mWebView_Toolbar_Titulo_Contenedor;
    private SpringAnimator mWebView_Toolbar_Titulo_Contenedor_Animator;
    private View mWebView_Toolbar_Titulo_Sombra2, mWebView_Toolbar_Titulo_Sombra1;
    private MiToolbar mWebView_Toolbar;
    private View mWebView_Toolbar_StatusBar;
    private MiToolbar mWebView_ToolbarCopy;
    private View mWebView_ToolbarCopy_StatusBar;
    private AnimatorSet animWebView_StatusBar;
    private AnimatorSet animWebView_ToolbarCopy_StatusBar;
    private AnimatorSet anim_titulo_contenedor_w;
    private AnimatorSet anim_card_size;


    private ArticleContent.BuildContentTask taskArticulo;
    private AnimatorSet anim_change_url;
    private MiToolbar mNuevaPagina_Toolbar;
    private ImageView mNuevaPagina_Toolbar_Icono;
    private SpringAnimator mNuevaPagina_Toolbar_Icono_Animator;
    private EditText mNuevaPagina_CardUrl_EditText;
    AnimatorSet animNuevaPagina_CardViewUrl;
    private CardView mNuevaPagina_CardUrl;
    int xNuevaPagina_CardView;
    int yNuevaPagina_CardView;
    private Adaptador_PaginasVisitadas mNuevaPagina_Adaptador;
    private RecyclerView mNuevaPagina_RecyclerView;
    private View mNuevaPagina_SombraAbajo;
    private TextView mNuevaPagina_TextView_MasVisitados;
    private ViewGroup mNuevaPagina_ContenedorListado;
    private View mNuevaPagina_Ocultar;
    private View mNuevaPagina_Toolbar_StatusBar;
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
    private ViewWebBurbuja_WebView mWebView;
    ShadowLayout mContenedor_BurbujaSecundaria;
    private ViewGroup mContenedor_WebView;
    private SpringAnimator mContenedor_WebView_Animator;
    private View mArticulo_Cargando;
    private boolean parado;
    private _WebViewSelect mArticulo_WebView;
    private Articulo articulo;
    private Drawable iconNuevaPagina;
    private Drawable iconArticulo, iconPaginaGuardada;
    private SmoothProgressBar mWebView_ProgressView;
    private boolean cargando;
    private MiToolbar mArticulo_Toolbar;
    private MiToolbar mPaginaGuardada_Toolbar;
    AnimatorSet animChangeArticulo;
    private AnimatorSet animChangeTint_PaginaGuardada;
    private AnimatorSet animChangeTint;
    private Adaptador_Popup_AutoComplete.TaskAutoComplete taskAutoComplete;
    boolean appSeleccionada;
    private Handler handler = new Handler();
    private Adaptador_Popup_AutoComplete adaptadorAutocompletar;
    private PaginaGuardada paginaGuardada;
    private int modo = 0;
    @NonNull
    private Drawable drawableError = ResourcesCompat.getDrawable(getResources(), R.drawable.drawable_circulo, null);
    @NonNull
    String urlActual = "about:blank";
    private String userAgent_movil;
    private String userAgent_Escritorio;
    private boolean modoIncognito;
    private boolean modoEscritorio;

    public ViewWebBurbuja(long idBurbuja, @NonNull Context context, @NonNull PanelWebBurbujas panelWebBurbujas,
                          boolean modoIncognito) {
        super(idBurbuja, context, panelWebBurbujas);
        this.modoIncognito = modoIncognito;
    }

    @Override
    protected Context inicializarContext(@NonNull Context context) {
        // Views inflated from the wrapped context take their attributes from ServiceTheme rather
        // than from the caller's theme.
        return new ContextThemeWrapper(context, R.style.ServiceTheme);
    }

    @Override
    protected View.OnTouchListener inicializarTouchListener() {
        return new ViewWebBurbuja_TouchListener(ViewWebBurbuja.this);
    }

    @Override
    protected ViewGroup inicializar() {
        // Inflating against the panel container with attachToRoot false gives layout params of the
        // container's type without adding the view; the caller receives it as the return value.
        final ViewGroup mContenido = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.servicio_card_contenido,
                getPanelBurbujas().getContenedor(), false);

        // Inflated against mBurbuja so its layout params are RelativeLayout params; the casts
        // below fail if mBurbuja is not a RelativeLayout.
        mContenedor_BurbujaSecundaria = (ShadowLayout) LayoutInflater.from(context).inflate(R.layout.servicio_burbuja_secundaria,
                mBurbuja, false);
        // Redraws the shadow whenever the secondary bubble changes size, so it keeps matching the
        // circle while it animates.
        mContenedor_BurbujaSecundaria.setInvalidateShadowOnSizeChanged(true);
        mBurbuja.addView(mContenedor_BurbujaSecundaria);
        // The secondary bubble starts hidden and takes no space until something shows it.
        mContenedor_BurbujaSecundaria.setVisibility(View.GONE);
        mBurbujaSecundaria = (ViewGroup) mContenedor_BurbujaSecundaria.findViewById(R.id.circulo);
        mImageView_Secundaria = (ChangingImageView) mContenedor_BurbujaSecundaria.findViewById(R.id.imageView);
        ((RelativeLayout.LayoutParams) mContenedor_BurbujaSecundaria.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) mContenedor_BurbujaSecundaria.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mImageView_Secundaria.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Each container is looked up before its init method runs, because those methods search
        // inside it.
        mContenedor_WebView = (ViewGroup) mContenido.findViewById(R.id.contenedorWebView);
        initWebView();

        mContenedor_NuevaPagina = (ViewGroup) mContenido.findViewById(R.id.contenedorNuevaPagina);
        initNuevaPagina();

        mContenedor_Articulo = (ViewGroup) mContenido.findViewById(R.id.contenedorArticulo);
        initArticulo();

        mContenedor_PaginaGuardada = (ViewGroup) mContenido.findViewById(R.id.contenedorPaginaGuardada);
        initPaginaGuardada();

        setModoEscritorio(new Preferencia_Navegacion(getContext()).isModoEscritorio());

        actualizarAjustes();

        iconNuevaPagina = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, null);
        // Runs once, on the first draw of the content, when sizes are known and the constructor
        // has already stored modoIncognito.
        mContenido.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mContenido.getViewTreeObserver().removeOnPreDrawListener(this);
                // Places the toolbar for the current maximized and incognito state before anything
                // is shown.
                animarWebView_Toolbar(isMaximizado(), false, isModoIncognito(), isMaximizado(), false);
                // Returning false drops this frame, so the first visible frame already has the
                // toolbar in place.
                return false;
            }
        });
        return mContenido;
    }

    private void initWebView() {
        // The container swallows taps below so they don't reach the views behind it; muting sound
        // effects keeps those swallowed taps silent.
        mContenedor_WebView.setSoundEffectsEnabled(false);
        mContenedor_WebView.setOnClickListener(v -> {
            // Consume los clicks sobre el contenedor sin hacer nada
        });
        // The toolbars and progress bar are set up before the WebView is created and added to its
        // wrapper.
        initWebView_Toolbar();
        initWebView_ToolbarCopy();
        initWebView_ProgressBar();

        mWebView = new ViewWebBurbuja_WebView(this);
        ViewGroup mWrapperWebView = (ViewGroup) mContenedor_WebView.findViewById(R.id.webview);
        mWrapperWebView.addView(mWebView);
        // Hides the keyboard as soon as a touch starts on the page; returning false lets the
        // WebView still handle the whole gesture.
        mWebView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ocultarTeclado();
            }
            return false;
        });

        actualizarAjustesWebView();
        mWebView.setListenerSeleccion(new _WebViewSelect.ListenerSeleccion() {
            @Override
            public void mostrarSeleccion() {
                // Selection, download and long-press handlers do nothing while the bubble is
                // locked.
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

        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (!isBloqueado()) {
                Utiles_Descarga.getInstance().descargar(context, url, contentDisposition, mimetype, contentLength);
                Toast.makeText(context, R.string.descarga_descargando, Toast.LENGTH_LONG).show();
            }
        });

        // Only plain images and plain links open a popup, and getExtra holds their URL. Any other
        // hit type, including an image inside a link, is ignored. Returning false keeps the
        // WebView's own long-press handling.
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

    private void initWebView_Toolbar() {
        mWebView_Contenedor_Toolbar = (ViewGroup) mContenedor_WebView.findViewById(R.id.contenedorToolbar);
        mWebView_Toolbar_StatusBar = mWebView_Contenedor_Toolbar.findViewById(R.id.statusBar);
        mWebView_Toolbar = (MiToolbar) mContenedor_WebView.findViewById(R.id.toolbar);

        mWebView_Toolbar.inflateMenu(R.menu.servicio_webview_toolbar);
        // Exactly one of maximize and minimize is visible, depending on the current state.
        mWebView_Toolbar.getMenu().findItem(R.id.action_maximizar).setVisible(!isMaximizado());
        mWebView_Toolbar.getMenu().findItem(R.id.action_minimizar).setVisible(isMaximizado());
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
                        // An empty page or about:blank has nothing to turn into an article, so a
                        // message is shown instead.
                        if(!TextUtils.isEmpty(url) && !url.equals("about:blank")) {
                            crearArticulo(url, true);
                        } else {
                            Toast.makeText(context, R.string.articulo_error_paginaVacia, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
            // Returning false reports the item as not consumed, even for the actions handled
            // above.
            return false;
        });
        ViewGroup overlay = mWebView_Toolbar.getToolbarViewOverlay();
        // Inflated against the overlay so it gets the overlay's layout param type; the
        // RelativeLayout cast below relies on the overlay being a RelativeLayout.
        mWebView_Toolbar_Titulo_Contenedor = (ViewGroup) LayoutInflater.from(context).
                inflate(R.layout.servicio_card_contenido_webview_toolbar_titulo, overlay, false);
        mWebView_Toolbar_Titulo_Contenedor_Animator = new SpringAnimator(mWebView_Toolbar_Titulo_Contenedor);
        overlay.addView(mWebView_Toolbar_Titulo_Contenedor);
        ((RelativeLayout.LayoutParams) mWebView_Toolbar_Titulo_Contenedor.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        mWebView_Toolbar_Titulo_Sombra1 = mWebView_Toolbar_Titulo_Contenedor.findViewById(R.id.sombra1);
        mWebView_Toolbar_Titulo_Sombra2 = mWebView_Toolbar_Titulo_Contenedor.findViewById(R.id.sombra2);

        mWebView_Toolbar_Titulo = new ChangingTextView(context);
        // The title stays on one line with no ellipsis, so long titles are cut off at the edge of
        // the container.
        mWebView_Toolbar_Titulo.setEllipsize(null);
        mWebView_Toolbar_Titulo.setTextAppearance(R.style.TitleAppareance);
        mWebView_Toolbar_Titulo.setLines(1);
        RelativeLayout contenedorTitulo = (RelativeLayout) mWebView_Toolbar_Titulo_Contenedor.findViewById(R.id.contenedor);
        contenedorTitulo.addView(mWebView_Toolbar_Titulo);
        ((RelativeLayout.LayoutParams) mWebView_Toolbar_Titulo.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        // The lambda reads the EditText field when tapped, so it works even though the field is
        // only assigned later in initWebView_Toolbar_URL.
        contenedorTitulo.setOnClickListener(view -> mWebView_Toolbar_CardView_EditText.requestFocus());

        mWebView_Toolbar_Icono = new ImageView(context);
        mWebView_Toolbar_Icono_Animator = new SpringAnimator(mWebView_Toolbar_Icono);
        mWebView_Toolbar_Icono.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        overlay.addView(mWebView_Toolbar_Icono);
        // 48dp converted to pixels for the current density, e.g. 96px at density 2.0.
        mWebView_Toolbar_Icono.getLayoutParams().width = UtilesMedidas.getInstance(context).convertDpToPixel(48);
        mWebView_Toolbar_Icono.getLayoutParams().height = UtilesMedidas.getInstance(context).convertDpToPixel(48);
        ((RelativeLayout.LayoutParams) mWebView_Toolbar_Icono.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        Drawable icono_incognito = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_incognito_white_24dp, null);
        // The incognito icon takes the theme's toolbar accent color before it is set.
        UtilesTint.getInstance().tintDrawable(icono_incognito, getTema().getToolbar_ColorAccent());
        mWebView_Toolbar_Icono.setImageDrawable(icono_incognito);

        // The URL field and measurements are set up after the title and icon have been added to
        // the overlay.
        initWebView_Toolbar_URL();
        initWebView_Toolbar_Medidas();
        // Runs once, when the title is first about to draw and has its measured size, and
        // positions the toolbar for the current state.
        mWebView_Toolbar_Titulo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mWebView_Toolbar_Titulo.getViewTreeObserver().removeOnPreDrawListener(this);
                animarWebView_Toolbar(isMaximizado(), false, isModoIncognito(), isMaximizado(), false);
                return false; // Cancela el dibujado actual
            }
        });
    }

}
