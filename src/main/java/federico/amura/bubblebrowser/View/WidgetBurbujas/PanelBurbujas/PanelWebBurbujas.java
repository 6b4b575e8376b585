/*
 * Manages the web bubbles of the floating widget and reports panel events to the host through
 * InterfacePanelWebBurbujas. Bubbles can be created from a URL, an Articulo or a PaginaGuardada; a
 * matching existing bubble is reused instead of adding another one. Opening, closing, inserting
 * and removing bubbles calls back into the interface so it can refresh layout params, the
 * notification and the minimized bubbles, and stop the service once every bubble is gone. The
 * panel also owns a video container that slides up from below the screen to show a WebChromeClient
 * custom view. It also builds PopupWindows whose size and position come from Medidas.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.support.annotation.StyleRes;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.facebook.rebound.Spring;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Widget.ChangingCircleImageView;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.Model.PaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Animations.SpringAnimator;
import federico.amura.bubblebrowser.View.Animations.SpringUtils;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Medidas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.Base.PanelBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Tema;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBoton.Base.ViewBoton;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBoton.ViewBoton_Cerrar;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBoton.ViewBoton_Secundario;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;

import java.util.ArrayList;

/**
 * Typed on ViewWebBurbuja, so the base panel's bubble list, getBurbujaAbierta and the insert and
 * remove hooks all work with web bubbles.
 */
@SuppressLint("ViewConstructor")
public class PanelWebBurbujas extends PanelBurbujas<ViewWebBurbuja> {

    //<editor-fold desc="Variables">

    private long idBurbuja = 1L;

    /**
     * Records whether the video should be shown, not where the animation is. It changes before any
     * spring runs, so actualizarMedidas places the container by the intended state.
     */
    private boolean videoVisible;
    /**
     * Kept from mostrarContenedorVideo until the hide animation in ocultarContenedorVideo ends,
     * when it gets onCustomViewHidden.
     */
    private WebChromeClient.CustomViewCallback listenerVideo;
    /**
     * Only stored and returned by its accessors in this class.
     */
    private boolean demo;

    public InterfacePanelWebBurbujas interfacePanelWebBurbujas;

    //Frame
    private ViewGroup mContenedor_Video;

    /**
     * Moves the whole video container: y 0 puts it on screen, and y equal to the screen height
     * parks it just below the screen.
     */
    private SpringAnimator mContenedor_Video_Animator;
    /**
     * Overlay inside the container whose alpha covers the video while the container moves in or
     * out.
     */
    private View mContenedor_Video_Ocultar;
    private SpringAnimator mContenedor_Video_Ocultar_Animator;
    /**
     * Holds the single custom view being shown; it is emptied before each new view is added.
     */
    private ViewGroup mVideo;

    //Botones
    private ViewBoton_Cerrar mButtonView_Cerrar;
    private ViewBoton_Secundario mButtonView_Compartir;

    //</editor-fold>

    //<editor-fold desc="Inicializar">

    public PanelWebBurbujas(@NonNull Context contextApp, @NonNull Medidas medidas, @NonNull Tema tema, @NonNull InterfacePanelWebBurbujas interfacePanelWebBurbujas) {
        super(contextApp, medidas, tema);
        this.interfacePanelWebBurbujas = interfacePanelWebBurbujas;
    }

    @Override
    protected Context inicializarContext(@NonNull Context contextApp) {
        // Wraps the app context in ServiceTheme so views inflated with this context resolve that
        // theme's attributes.
        return new ContextThemeWrapper(contextApp, R.style.ServiceTheme);
    }

    @Override
    protected void inicializar() {
        inicializarCardView();
        inicializarVideo();

        this.mButtonView_Cerrar = (ViewBoton_Cerrar) agregarBoton(new ViewBoton_Cerrar(context, this));
        this.mButtonView_Compartir = (ViewBoton_Secundario) agregarBoton(new ViewBoton_Secundario(context, this));

        // Runs after both buttons exist, because it loops over getBotones to pass the animation
        // preference to each of them.
        actualizarAjustes();

        //Visibilidad
        animar(false);
    }

    private void inicializarCardView() {
    }

    private void inicializarVideo() {

        // Inflated with this panel as parent but not attached, so layout params come from the
        // panel; addView then attaches it explicitly.
        mContenedor_Video = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.servicio_video, this, false);
        mContenedor_Video_Animator = new SpringAnimator(mContenedor_Video);
        addView(mContenedor_Video);

        mVideo = mContenedor_Video.findViewById(R.id.contenedorVideo);
        mContenedor_Video_Ocultar = mContenedor_Video.findViewById(R.id.ocultar);
        mContenedor_Video_Ocultar_Animator = new SpringAnimator(mContenedor_Video_Ocultar);
    }

    //</editor-fold>

    //<editor-fold desc="Visibilidad">

    @Override
    public void actualizarMedidas() {
        super.actualizarMedidas();

        // Open popups are closed because their size and position were computed from the old
        // measurements in crearPopup.
        cerrarPopups();

        // Snaps without animation: x is 0 and y depends on videoVisible. After a size change, a
        // hidden container therefore sits at the new screen height, just out of view.
        mContenedor_Video_Animator.x(0, false);
        if (isContenedorVideoVisible())
            mContenedor_Video_Animator.y(0, false);
        else
            mContenedor_Video_Animator.y(getMedidas().getPantalla_H(), false);

        for (ViewBoton boton : getBotones()) {
            boton.actualizarMedidas();
        }

    }

    @Override
    public void actualizarTema() {
        super.actualizarTema();

        for (ViewWebBurbuja burbuja : getBurbujas()) {
            burbuja.actualizarTema();
        }

        for (ViewBoton boton : getBotones()) {
            boton.actualizarTema();
        }

    }

    public void actualizarAjustes() {
        // The animation preference is read again on every call, so the panel, its bubbles and its
        // buttons pick up changes made in settings.
        setAnimaciones(new Preferencia_General(context).isAnimaciones());
        for (ViewWebBurbuja burbuja : getBurbujas()) {
            burbuja.actualizarAjustes();
        }
        for (ViewBoton boton : getBotones()) {
            boton.actualizarAjustes();
        }

    }

    //</editor-fold>

    //<editor-fold desc="Burbujas Utiles">

    public boolean isDemo() {
        return demo;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public void crearBurbuja(@NonNull String url, boolean primero, boolean private_mode, boolean abrir) {
        // Ignored while the panel is blocked, for example after quitarTodo has set the block.
        if (isBloqueado()) return;

        //Nueva pagina
        if (url.equals("about:blank"))
            for (ViewWebBurbuja b : getBurbujas()) {
                // For about:blank, the first bubble already showing the new-page view is reused.
                // Its incognito mode is updated, it becomes the current bubble, and no new bubble
                // is created.
                if (b.isNuevaPagina()) {
                    b.setModoIncognito(private_mode);
                    cambiarBurbuja(b, true);
                    if (abrir && !isAbierto()) abrir(false, true);
                    return;
                }
            }

        // The id is incremented before use, and the field starts at 1, so the first bubble created
        // gets id 2, the next 3, and so on.
        idBurbuja++;
        final ViewWebBurbuja burbuja = new ViewWebBurbuja(idBurbuja, context, this, private_mode);
        // about:blank is not loaded; the bubble shows its new-page view instead.
        if (url.equals("about:blank"))
            burbuja.mostrarNuevaPagina(true, false);
        else
            burbuja.loadUrl(url);

        insertar(burbuja, primero, true);

        // Opening happens only when asked and when the panel is closed. After insertion, a size of
        // 1 means this is the only bubble, so opening waits 200 ms; otherwise it is posted with no
        // delay.
        if (abrir)
            if (!isAbierto())
                burbuja.postDelayed(() -> abrir(false, true), burbujas.size() == 1 ? 200 : 0);

    }

    public void crearBurbuja(@NonNull Articulo articulo, boolean primero, boolean abrir) {
        if (isBloqueado()) return;

        // An existing bubble matches by Articulo.equals; the first match wins.
        ViewWebBurbuja burbuja = null;
        for (ViewWebBurbuja b : getBurbujas())
            if (b.getArticulo() != null && b.getArticulo().equals(articulo)) {
                burbuja = b;
                break;
            }

        if (burbuja != null) {

            // A bubble that is already the open one is left as it is. If the panel is open, it
            // switches to the match, animating per the setting. If the panel is closed, the match
            // is moved to index 0 of burbujas before the panel opens.
            if (!isBurbujaAbierta(burbuja)) {
                if (isAbierto())
                    cambiarBurbuja(burbuja, isAnimaciones());
                else {
                    burbujas.remove(burbuja);
                    burbujas.add(0, burbuja);
                    abrir(false, true);
                }
            }

            return;
        }

        idBurbuja++;
        burbuja = new ViewWebBurbuja(idBurbuja, context, this, false);
        // The article is attached before the bubble starts on about:blank and before it is
        // inserted.
        burbuja.setArticulo(articulo, false);
        burbuja.loadUrl("about:blank");

        insertar(burbuja, primero, true);
        if (abrir)
            if (!isAbierto())
                burbuja.post(() -> abrir(false, true));


    }

    public void crearBurbuja(@NonNull PaginaGuardada paginaGuardada, boolean primero, boolean abrir) {
        if (isBloqueado()) return;

        ViewWebBurbuja burbuja = null;
        for (ViewWebBurbuja b : getBurbujas()) {
            // Same lookup as the Articulo overload, compared with PaginaGuardada.equals; a new
            // bubble here gets the saved page but no loadUrl call.
            if (b.getPaginaGuardada() != null && b.getPaginaGuardada().equals(paginaGuardada)) {
                burbuja = b;
                break;
            }
        }

        if (burbuja != null) {

            if (!isBurbujaAbierta(burbuja)) {
                if (isAbierto())
                    cambiarBurbuja(burbuja, isAnimaciones());
                else {
                    burbujas.remove(burbuja);
                    burbujas.add(0, burbuja);
                    abrir(false, true);
                }
            }

            return;
        }

        idBurbuja++;
        burbuja = new ViewWebBurbuja(idBurbuja, context, this, false);
        burbuja.setPaginaGuardada(paginaGuardada, false);

        insertar(burbuja, primero, true);
        if (abrir)
            if (!isAbierto())
                burbuja.post(() -> abrir(false, true));

    }

    //</editor-fold>

    //<editor-fold desc="Burbujas Eventos">

    @Override
    public void abrir(boolean maximizado, boolean animar) {
        super.abrir(maximizado, animar);
        // Runs after super so isAbierto already reflects the new state; minimized bubbles are
        // shown only when the panel ended up closed.
        interfacePanelWebBurbujas.actualizarLayoutParamsPanel();
        interfacePanelWebBurbujas.mostrarBurbujasMinimizadas(!isAbierto());
        cerrarPopups();
        ocultarTeclado();
    }

    @Override
    public void cerrar(boolean animar) {
        super.cerrar(animar);
        // Same follow-up as abrir, so the host layout and the minimized bubbles match the closed
        // state.
        interfacePanelWebBurbujas.actualizarLayoutParamsPanel();
        interfacePanelWebBurbujas.mostrarBurbujasMinimizadas(!isAbierto());
        cerrarPopups();
        ocultarTeclado();
    }

    @Override
    public void insertar(@NonNull ViewWebBurbuja burbuja, boolean primero, boolean animar) {
        super.insertar(burbuja, primero, animar);
        // The notification is refreshed after every insert; removals refresh it in
        // onBurbujaQuitada.
        interfacePanelWebBurbujas.actualizarNotificacion();
        ocultarTeclado();
    }

    @Override
    public void quitar(@NonNull ViewWebBurbuja burbuja, boolean manual, boolean animar) {
        // The bubble is paused first: without animations, removing it destroys it at once.
        burbuja.onPause();
        super.quitar(burbuja, manual, animar);
        ocultarTeclado();
    }

    @Override
    public void quitarTodo(boolean manual, boolean animar) {
        // The block stays set: nothing in this class clears it, so crearBurbuja does nothing
        // afterwards.
        setBloqueado(true);//Bloquea el panel mientras se quitan las burbujas
        // Every bubble is paused before the base class removes them.
        for (ViewWebBurbuja b : getBurbujas())
            b.onPause();
        super.quitarTodo(manual, animar);
        ocultarTeclado();
    }

    @Override
    public void onBurbujaQuitada(@NonNull ViewWebBurbuja burbuja) {
        super.onBurbujaQuitada(burbuja);
        interfacePanelWebBurbujas.actualizarNotificacion();
    }

    @Override
    public void onBurbujasQuitadas() {
        // Once the last bubble is gone the host stops the service; the base implementation is not
        // called here.
        interfacePanelWebBurbujas.pararServicio();
    }

    @Override
    public void onBurbujaCambiada(@NonNull ViewWebBurbuja burbuja) {
        super.onBurbujaCambiada(burbuja);
        Log.i(tag, "burbuja cambiada");

        // Each other bubble is paused, and selections are cleared on every bubble, the new current
        // one included. Only the new bubble is resumed, after the loop.
        for (ViewWebBurbuja b : getBurbujas()) {
            if (!burbuja.equals(b))
                b.onPause();
            b.cancelarSeleccion();
            b.cancelarSeleccion_Articulo();
            b.cancelarSeleccion_PaginaGuardada();
        }

        burbuja.onResume();
        ocultarTeclado();
    }

    @Override
    protected void onCargarPreviewBurbujaAnterior(View burbuja, ViewWebBurbuja burbujaAnterior) {
        super.onCargarPreviewBurbujaAnterior(burbuja, burbujaAnterior);

        // The preview shows the neighbouring bubble's current image, copied without the change
        // animation (false).
        ChangingCircleImageView imageView = burbuja.findViewById(R.id.imageView);
        ChangingCircleImageView imageViewBurbujaAnterior = burbujaAnterior.findViewById(R.id.imageView);
        imageView.setImageDrawable(imageViewBurbujaAnterior.getImagen(), false);
    }

    @Override
    protected void onCargarPreviewBurbujaSiguiente(View burbuja, ViewWebBurbuja burbujaSiguiente) {
        super.onCargarPreviewBurbujaSiguiente(burbuja, burbujaSiguiente);

        ChangingCircleImageView imageView = burbuja.findViewById(R.id.imageView);
        ChangingCircleImageView imageViewBurbujaSiguiente = burbujaSiguiente.findViewById(R.id.imageView);
        imageView.setImageDrawable(imageViewBurbujaSiguiente.getImagen(), false);
    }

    //</editor-fold>

    //<editor-fold desc="WebView_UrlExpandido">

    public boolean isWebView_UrlExpandido() {
        // False when no bubble is open, so callers need not check for null.
        return getBurbujaAbierta() != null && getBurbujaAbierta().isWebView_UrlExpandido();
    }

    public boolean isNuevaPagina_UrlExpandido() {
        return getBurbujaAbierta() != null && getBurbujaAbierta().isNuevaPagina_UrlExpandido();
    }

    public void ocultarWebView_UrlExpandido() {
        if (!isWebView_UrlExpandido() || getBurbujaAbierta() == null) return;

        // Collapses the expanded URL toolbar of the open bubble, keeping the incognito and
        // maximized state, then hides its keyboard. Nothing happens when the toolbar is not
        // expanded.
        getBurbujaAbierta().animarWebView_Toolbar_CardView(isMaximizado(), false, getBurbujaAbierta().isModoIncognito(), isMaximizado(), true);
        getBurbujaAbierta().ocultarTeclado();
    }

    public void ocultarNuevaPagina_UrlExpandido() {
        if (!isNuevaPagina_UrlExpandido() || getBurbujaAbierta() == null) return;

        // Collapses the expanded URL card of the new-page view and hides the keyboard.
        getBurbujaAbierta().animarNuevaPagina_CardViewUrl(false, isMaximizado(), true);
        getBurbujaAbierta().ocultarTeclado();
    }

    //</editor-fold>

    //<editor-fold desc="Popups">

    public PopupWindow crearPopup(boolean focusable, ListAdapter adaptador, boolean debajoToolbar, @Px int margin, @ColorInt int colorAccent, @ColorInt int colorPopup, int gravityVertical, int gravityHorizontal) {
        // Applies the same margin to top, bottom, left and right.
        return crearPopup(focusable, adaptador, debajoToolbar, margin, margin, margin, margin, colorAccent, colorPopup, gravityVertical, gravityHorizontal);
    }

    public PopupWindow crearPopup(boolean focusable, ListAdapter adaptador, boolean debajoToolbar, @Px int margin_t, @Px int margin_b, @Px int margin_l, @Px int margin_r, @ColorInt int colorAccent, @ColorInt int colorPopup, int gravityVertical, int gravityHorizontal) {

        UtilesMedidas utilesMedidas = UtilesMedidas.getInstance(context);
        Medidas m = getMedidas();
        // Height follows the list: each row counts as 48 dp, multiplied by the adapter's item
        // count inside calcularPopup_H.
        int size = adaptador.getCount();
        int h_item = utilesMedidas.convertDpToPixel(48);

        // Order matters: the y position needs h and the x position needs w. The base width is 300
        // dp before margins.
        final int h = m.calcularPopup_H(size, h_item, margin_t, margin_b, isMaximizado(), debajoToolbar);
        final int w = m.calcularPopup_W(utilesMedidas.convertDpToPixel(300), margin_l, margin_r, isMaximizado());
        final int y = m.calcularPopup_Y(h, margin_t, margin_b, gravityVertical, debajoToolbar, isMaximizado());
        final int x = m.calcularPopup_X(w, margin_l, margin_r, gravityHorizontal, isMaximizado());

        CardView view = (CardView) LayoutInflater.from(context).inflate(R.layout.popup, this, false);
        view.setCardBackgroundColor(colorPopup);

        ListView lista = view.findViewById(R.id.lista);
        lista.setAdapter(adaptador);

        PopupWindow mPopup = new PopupWindow(getContext());
        mPopup.setContentView(view);
        mPopup.setFocusable(focusable);
        // Clipping is off so the popup can sit at the computed coordinates even near screen edges.
        // A background drawable is set because on older Android releases PopupWindow needs one for
        // outside touches to dismiss it.
        mPopup.setClippingEnabled(false);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mPopup.setHeight(h);
        mPopup.setWidth(w);

        if (isAnimaciones()) {


            // The default style is top-right. BOTTOM with CENTER uses the bottom style; TOP with
            // START, END or CENTER picks the matching top style. Any other pair keeps the default,
            // so BOTTOM with END animates as top-right. No style is set when animations are off.
            @StyleRes int animStyle = R.style.PopupAnimation_Arriba_Derecha;
            switch (gravityVertical) {
                case Gravity.BOTTOM:
                    switch (gravityHorizontal) {
                        case Gravity.CENTER:
                            animStyle = R.style.PopupAnimation_Abajo;
                            break;
                    }

                    break;
                case Gravity.CENTER:
                    switch (gravityHorizontal) {
                        default:
                            break;
                    }

                    break;
                case Gravity.TOP:
                    switch (gravityHorizontal) {
                        case Gravity.START:
                            animStyle = R.style.PopupAnimation_Arriba_Izquierda;
                            break;
                        case Gravity.END:
                            animStyle = R.style.PopupAnimation_Arriba_Derecha;
                            break;
                        case Gravity.CENTER:
                            animStyle = R.style.PopupAnimation_Arriba;
                            break;
                    }

                    break;
            }

            mPopup.setAnimationStyle(animStyle);
        }

        // NO_GRAVITY makes x and y plain left and top offsets in this panel's window; the caller
        // owns the returned popup.
        mPopup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        return mPopup;
    }

    public void cerrarPopups() {
        // Only asks each bubble to close its popups; popups returned by crearPopup are not tracked
        // here.
        for (ViewWebBurbuja burbuja : getBurbujas())
            burbuja.cerrarPopups();
    }

    //</editor-fold>

    //<editor-fold desc="Contenedor Video">

    public ViewGroup getContenedorVideo() {
        return mContenedor_Video;
    }

    public boolean isContenedorVideoVisible() {
        return videoVisible;
    }

    public void mostrarContenedorVideo(boolean animar, @NonNull View customView, @NonNull WebChromeClient.CustomViewCallback listener) {

        // Animates only if both the preference and the caller allow it.
        animar = isAnimaciones() && animar;
        // Brought to the front so the video covers bubbles and buttons.
        mContenedor_Video.bringToFront();

        this.listenerVideo = listener;
        videoVisible = true;
        // The overlay turns opaque at once and any previous custom view is replaced. The container
        // then springs to y 0, and the overlay fades out only after that spring ends.
        mContenedor_Video_Ocultar_Animator.alpha(1, false);
        mVideo.removeAllViews();
        mVideo.addView(customView);

        Spring anim = mContenedor_Video_Animator.y(0, animar);
        boolean finalAnimar = animar;
        SpringUtils.OnEnd(anim, () -> {
            // If the panel became blocked meanwhile, the overlay stays opaque.
            if (!isBloqueado())
                mContenedor_Video_Ocultar_Animator.alpha(0, finalAnimar);
        });

    }

    public void ocultarContenedorVideo(boolean animar) {

        animar = isAnimaciones() && animar;
        mContenedor_Video.bringToFront();

        // The flag is cleared before the animations, so a measurement update during the fade
        // already parks the container below the screen.
        videoVisible = false;

        // The reverse order of showing: the overlay fades in first. Only when that spring ends is
        // the custom view removed, the WebChromeClient callback told, and the container sent below
        // the screen. If the panel is blocked by then, none of these steps run.
        Spring anim = mContenedor_Video_Ocultar_Animator.alpha(1, animar);
        boolean finalAnimar = animar;
        SpringUtils.OnEnd(anim, () -> {
            if (!isBloqueado()) {
                mVideo.removeAllViews();
                if (listenerVideo != null)
                    listenerVideo.onCustomViewHidden();

                //Ocultar
                mContenedor_Video_Animator.y(getMedidas().getPantalla_H(), finalAnimar);

            }
        });

    }

    //</editor-fold>

    //<editor-fold desc="Teclado">

    public void ocultarTeclado() {
        // Only the open bubble's keyboard is hidden; with no open bubble this does nothing.
        ViewWebBurbuja burbuja = getBurbujaAbierta();
        if (burbuja == null) return;
        burbuja.ocultarTeclado();
    }

    //</editor-fold>

    //<editor-fold desc="Botones">

    public ViewBoton_Cerrar getBotonCerrar() {
        return mButtonView_Cerrar;
    }

    public ViewBoton_Secundario getBotonCompartir() {
        return mButtonView_Compartir;
    }

    @Override
    public ArrayList<Spring> animar(boolean animar) {
        // Uses the current open and maximized state; inicializar calls it with false to snap the
        // panel into its starting layout without animation.
        return animar(isAbierto(), isMaximizado(), animar);
    }

    //</editor-fold>

}
