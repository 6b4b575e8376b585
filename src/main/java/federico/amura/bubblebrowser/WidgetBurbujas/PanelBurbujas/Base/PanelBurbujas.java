/*
 * Abstract full-screen overlay that stacks a dimming background, a content card with a toolbar, a
 * close-target strip with its button, and a container for bubble views. The bubble list is ordered
 * so that index 0 is the bubble whose content is shown while the panel is open, and subclasses
 * fill the card through setBurbuja. The open and maximized flags drive everything else: every
 * animar method reads them, calcular methods turn them into target sizes, positions, alpha and
 * scale, and each target is either sprung or set directly depending on the animation setting. Size
 * changes made by actualizarMedidas and colour changes made by actualizarTema are passed on to
 * every bubble.
 */
package federico.amura.bubblebrowser.WidgetBurbujas.PanelBurbujas.Base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.bubblebrowser.Animations.SpringAnimator;
import federico.amura.bubblebrowser.Preferencias.Pref_Ajustes;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Medidas;
import federico.amura.bubblebrowser.Soporte.Theme;
import federico.amura.bubblebrowser.WidgetBurbujas.ViewBotonCerrar.Base.ViewBotonCerrar;
import federico.amura.bubblebrowser.WidgetBurbujas.ViewBurbuja.Base.ViewBurbuja;
import federico.amura.mitoolbar.MiToolbar;

import java.util.ArrayList;
import java.util.Collections;

public abstract class PanelBurbujas<Burbuja extends ViewBurbuja> extends RelativeLayout {

    //<editor-fold desc="----------------> VARIABLES <----------------">
    //<editor-fold desc="---------------------> debug <---------------------">
    public static final String tag = PanelBurbujas.class.getSimpleName();
    //</editor-fold>

    //<editor-fold desc="---------------------> propiedades <---------------------">
    protected Context context;

    /**
     * Screen and layout sizes shared with the bubbles; actualizarMedidas calls init on it before
     * any size here is read.
     */
    protected Medidas medidas;

    /**
     * Panel state read by every calcular and animar method; setAbierto and setMaximizado are the
     * only writers, and they also restack the child views.
     */
    protected boolean abierto, maximizado;
    /**
     * True when the screen is wider than tall; it is cached here and only refreshed in the
     * constructor and actualizarMedidas.
     */
    private boolean esHorizontal;

    /**
     * Stays false until setAnimaciones or actualizarAjustes sets it, so until then every change is
     * applied instantly.
     */
    protected boolean animaciones;

    /**
     * Order matters: while open, index 0 is the displayed bubble, and when the panel closes the
     * order also sets the drawing order.
     */
    protected ArrayList<Burbuja> burbujas;
    /**
     * Kept so a running size or status-bar animation can be cancelled before a new one starts,
     * which stops two animators fighting over the same layout params.
     */
    private AnimatorSet animCardSize, animStatusBar;
    //</editor-fold>

    //<editor-fold desc="---------------------> views <---------------------">
    protected View mFondo;
    /**
     * Strip behind the close button, drawn across the full screen width at the height of the close
     * area.
     */
    protected View mFondo_Cerrar;

    protected ViewGroup mFondo_Toolbar;
    protected ViewGroup mContenedor_Toolbar;
    protected ViewGroup mContenedor;
    protected MiToolbar mToolbar;
    protected View mStatusBar_Toolbar;
    /**
     * Holds all bubble views; its place in the z-order relative to the card depends on whether the
     * panel is maximized.
     */
    protected ViewGroup mContenedor_Burbujas;

    protected CardView mCardView;

    protected ViewBotonCerrar mButtonView_Cerrar;
    //</editor-fold>

    //<editor-fold desc="---------------------> animators <---------------------">
    @Nullable
    protected SpringAnimator mFondo_Animator, mFondo_Cerrar_Animator, mCardView_Animator;
    //</editor-fold>
    //</editor-fold>

    //<editor-fold desc="----------------> CONSTRUCTORES <----------------">
    //<editor-fold desc="---------------------> declaracion <---------------------">
    public PanelBurbujas(@NonNull Context c, @NonNull Medidas unaMedida) {
        // The child views are added in this order (background, card, close strip and button,
        // bubble container), which sets the initial drawing order from bottom to top.
        super(c);

        // The subclass hook runs here, before the subclass's own field initialisers, so it must
        // not depend on subclass fields.
        context = inicializarContext(c);
        medidas = unaMedida;
        esHorizontal = unaMedida.wPantalla > unaMedida.hPantalla;

        burbujas = new ArrayList<>();

        inicializarFondo();
        inicializarCard();
        inicializarCerrar();
        inicializarContenedorBurbujas();

        // The subclass setup runs after all base views exist, so it can use the toolbar and
        // containers.
        inicializar();

        //Inicializar valores
        actualizarMedidas();
        // Sizes and colours are applied once the subclass has finished setup, so subclass views
        // get them too.
        actualizarTema();
    }
    //</editor-fold>

    //<editor-fold desc="---------------------> inicializar <---------------------">
    protected abstract void inicializar();

    protected abstract Context inicializarContext(@NonNull Context context);

    protected abstract void setBurbuja(@NonNull Burbuja burbuja, boolean animar);

    private void inicializarFondo() {
        // Full-screen dimming layer, starting invisible; it is faded to 1 when the panel opens.
        mFondo = new View(context);
        mFondo.setAlpha(0);
        addView(mFondo);

        mFondo_Animator = new SpringAnimator(mFondo);
    }

    /**
     * Plain layout that fills the panel; bubbles are positioned inside it with absolute X and Y.
     */
    private void inicializarContenedorBurbujas() {
        mContenedor_Burbujas = new RelativeLayout(getContext());
        mContenedor_Burbujas.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        addView(mContenedor_Burbujas);
    }

    private void inicializarCard() {
        // Inflated without attaching and then added, so the layout's root becomes the direct child
        // of this panel and the card sits inside it.
        ViewGroup cardViewParent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.service_card, PanelBurbujas.this, false);
        mCardView = (CardView) cardViewParent.findViewById(R.id.cardView);
        mCardView.setAlpha(1);
        // A pivot at the top together with scale 0 keeps the card hidden, and later makes it grow
        // downward from its top edge; actualizarMedidas sets pivot X.
        mCardView.setPivotY(0);
        mCardView.setScaleY(0f);
        mCardView.setScaleX(0f);
        addView(cardViewParent);

                mCardView_Animator = new SpringAnimator(mCardView);

        mFondo_Toolbar = (ViewGroup) mCardView.findViewById(R.id.fondo_Toolbar);
        mContenedor_Toolbar = (ViewGroup) mFondo_Toolbar.findViewById(R.id.contenedor_Toolbar);
        mStatusBar_Toolbar = mFondo_Toolbar.findViewById(R.id.statusBar);
        mToolbar = (MiToolbar) mContenedor_Toolbar.findViewById(R.id.toolbar);
        mToolbar.setSoundEffectsEnabled(false);
        // The empty listener makes the toolbar clickable, so taps on it are used up there and do
        // not pass through to the views below; sound effects are off so these taps stay silent.
        mToolbar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        mContenedor = (ViewGroup) mCardView.findViewById(R.id.contenedor);
    }

    private void inicializarCerrar() {
        mFondo_Cerrar = new View(context);
        // Starts with zero size; actualizarMedidas later gives it full width and the close-area
        // height.
        mFondo_Cerrar.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        mFondo_Cerrar.setBackgroundResource(R.drawable.background_cerrar);
        mFondo_Cerrar.setAlpha(0);
        mFondo_Cerrar_Animator = new SpringAnimator(mFondo_Cerrar);

        addView(mFondo_Cerrar);

        // The anonymous subclass forwards the context hook, so the close button builds its views
        // with the same context the panel uses.
        mButtonView_Cerrar = new ViewBotonCerrar(context, this) {
            @Override
            protected Context inicializarContext(@NonNull Context context) {
                return PanelBurbujas.this.inicializarContext(context);
            }
        };
        addView(mButtonView_Cerrar);
    }

    /**
     * Recomputes every size after the screen changes, for example on rotation, and pushes the
     * result to all views and bubbles; the card snaps or springs to the position for the current
     * state.
     */
    public void actualizarMedidas() {
        medidas.init();
        // Orientation is re-read after init so the calcular methods below use the new width and
        // height.
        esHorizontal = medidas.wPantalla > medidas.hPantalla;

        mFondo.getLayoutParams().width = medidas.wPantalla;
        mFondo.getLayoutParams().height = medidas.hPantalla;
        mFondo.requestLayout();

        for (Burbuja burbuja : burbujas) {
            burbuja.actualizarMedidas();
        }

        ViewGroup cardViewParent = (ViewGroup) mCardView.getParent();
        cardViewParent.setLayoutParams(new RelativeLayout.LayoutParams(medidas.wPantalla, medidas.hPantalla));
        cardViewParent.requestLayout();
        // Scaling pivots half a bubble in from the card's non-maximized right edge: with width
        // 1000 and wBurbuja 100, pivotX is 950, so the card grows out from beneath the bubble
        // row's right end.
        mCardView.setPivotX(calcularCardViewWidth(false) - medidas.wBurbuja / 2);
        mCardView.getLayoutParams().width = (int) calcularCardViewWidth();
        mCardView.getLayoutParams().height = (int) calcularCardViewHeight();
        mCardView.requestLayout();

        animarCardViewPos();

        // The close strip spans the full width at yContenedorCerrar; X is reset to 0 so an earlier
        // offset does not carry over.
        mFondo_Cerrar.getLayoutParams().width = medidas.wPantalla;
        mFondo_Cerrar.getLayoutParams().height = medidas.hContenedorCerrar;
        mFondo_Cerrar.setX(0);
        mFondo_Cerrar.setY(medidas.yContenedorCerrar);

        mButtonView_Cerrar.actualizarMedidas();
    }

    /**
     * Reads the shared theme and colours the background, toolbar, card and close strip, then lets
     * the close button and every bubble apply their own colours.
     */
    public void actualizarTema() {
        Theme tema = Theme.getInstance(context);
        mFondo.setBackgroundColor(tema.colorFondo);
        mToolbar.setTintColor(tema.colorToolbarAccent);
        mFondo_Toolbar.setBackgroundColor(tema.colorToolbar);
        mCardView.setCardBackgroundColor(tema.colorCard);
        UtilesTint.getInstance().tintDrawable(mFondo_Cerrar.getBackground(), tema.colorFondoCerrar);

        mButtonView_Cerrar.actualizarTema();

        for (Burbuja burbuja : burbujas) {
            burbuja.actualizarTema();
        }
    }

    /**
     * Reads the animation preference and rebuilds or drops the card and close-strip spring
     * animators; each animar method falls back to setting values directly when its animator is
     * null, so turning animations off is safe mid-use.
     */
    public void actualizarAjustes() {
        boolean animaciones = Pref_Ajustes.getInstance(context).isAnimaciones();
        setAnimaciones(animaciones);

        if (animaciones) {
            mCardView_Animator = new SpringAnimator(mCardView);
            mFondo_Cerrar_Animator = new SpringAnimator(mFondo_Cerrar);
        } else {
            mCardView_Animator = null;
            mFondo_Cerrar_Animator = null;
        }

        for (Burbuja burbuja : burbujas) {
            burbuja.actualizarAjustes();
        }
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold desc="---------------------> getters <---------------------">
    public boolean isAnimaciones() {
        return animaciones;
    }

    public void setAnimaciones(boolean animaciones) {
        this.animaciones = animaciones;
    }

    public boolean isAbierto() {
        return abierto;
    }

    public boolean isMaximizado() {
        return maximizado;
    }

    public ArrayList<Burbuja> getBurbujas() {
        return burbujas;
    }

    /**
     * Returns null when there are no bubbles or the panel is closed; otherwise the front of the
     * list.
     */
    @Nullable
    public Burbuja getBurbujaAbierta() {
        if (burbujas.size() == 0 || !isAbierto()) {
            return null;
        } else {
            return burbujas.get(0);
        }
    }

    public boolean isBurbujaAbierta(Burbuja burbuja) {
        // Matches with equals against index 0 and only counts while open, so a bubble at the front
        // of a closed panel is not treated as open.
        return isAbierto() && burbujas.size() != 0 && burbujas.get(0).equals(burbuja);
    }

    public ViewGroup getContenedor() {
        return mContenedor;
    }

    public ViewGroup getContenedorToolbar() {
        return mContenedor_Toolbar;
    }
    //</editor-fold>

    //<editor-fold desc="---------------------> metodos <---------------------">
    public void onDestroy() {
        if (mCardView_Animator != null) {
            mCardView_Animator.cancel();
        }
        if (mFondo_Animator != null) {
            mFondo_Animator.cancel();
        }

        if (burbujas != null) {
            for (Burbuja burbuja : burbujas) {
                burbuja.onDestroy();
            }
        }
    }

    @Nullable
    public SpringAnimator getCardAnimator() {
        return mCardView_Animator;
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold desc="----------------> CUERPO <----------------">
    //<editor-fold desc="---------------------> setters <---------------------">
    protected void setAbierto(boolean unaAbierto) {
        // Closing restacks the bubbles so index 0 is drawn on top: list A,B,C is reversed to
        // C,B,A, each is brought to front in turn so A ends last and uppermost, and then the list
        // is reversed back to A,B,C.
        abierto = unaAbierto;

        if (!unaAbierto) {
            Collections.reverse(burbujas);
            for (Burbuja b : burbujas) {
                b.bringToFront();
            }
            Collections.reverse(burbujas);
        }
    }

    protected void setMaximizado(boolean unaMaximizado) {
        // Maximized: the bubble container is raised first so the card, close strip and close
        // button end above it, and the card covers the bubbles. Otherwise the bubble container is
        // raised last, so the bubbles float over the card.
        maximizado = unaMaximizado;

        if (unaMaximizado) {
            mContenedor_Burbujas.bringToFront();
            ((View)mCardView.getParent()).bringToFront();
            mFondo_Cerrar.bringToFront();
            mButtonView_Cerrar.bringToFront();
        } else {
            ((View)mCardView.getParent()).bringToFront();
            mFondo_Cerrar.bringToFront();
            mButtonView_Cerrar.bringToFront();
            mContenedor_Burbujas.bringToFront();
        }

        animarStatusBar(unaMaximizado);
    }
    //</editor-fold>

    //<editor-fold desc="---------------------> gestionBurbujas <---------------------">
    public void abrir(boolean unaMaximizado) {
        // Opening needs at least one bubble, and reopening in the same maximized state does
        // nothing; reopening in the other state switches between normal and maximized.
        if (burbujas.size() == 0) {
            Log.i(tag, "openBubbles(): no tengo burbujas");
            return;
        }
        if (isAbierto() && isMaximizado() == unaMaximizado) {
            Log.i(tag, "openBubbles(): esta abierto ya");
            return;
        }

        // The flags must be set before setBurbuja and animar, because both read the new state.
        setAbierto(true);
        setMaximizado(unaMaximizado);

        Burbuja burbujaOpen = getBurbujaAbierta();
        if (burbujaOpen != null) {
            setBurbuja(burbujaOpen, false);
        }

        animar();
    }

    /**
     * Brings a different bubble's content into the card by moving it to index 0; it is ignored
     * when closed, when that bubble is already shown, or when maximized.
     */
    public void cambiarBurbuja(@NonNull Burbuja unaBurbuja) {
        if (!isAbierto()) {
            Log.i(tag, "changeBubbles(): no esta abierto");
            return;
        }
        if (isBurbujaAbierta(unaBurbuja)) {
            Log.i(tag, "changeBubble(): Ya estoy mostrando esa service_burbuja");
            return;
        }
        if (isMaximizado()) {
            Log.i(tag, "changeBunnle(): Estoy ampliado");
            return;
        }

        burbujas.remove(unaBurbuja);
        burbujas.add(0, unaBurbuja);
        setBurbuja(unaBurbuja, true);

        // Only the bubbles are animated, because the card keeps its position and size when the
        // content is swapped.
        animarBurbujas();
    }

    public void cerrar() {
        if (burbujas.size() == 0) {
            Log.i(tag, "openBubbles(): no tengo burbujas");
            return;
        }
        if (!isAbierto()) {
            Log.i(tag, "Close. Ya esta cerrado");
            return;
        }

        // setAbierto(false) restacks the bubbles; animar then moves the card, background and
        // bubbles to their closed targets.
        setAbierto(false);
        animar();
    }

    /**
     * Adds a bubble if it is not already present; when it must be shown it goes to index 0,
     * otherwise to the end. The bubble is placed at an entry point off its target and then sprung
     * into place.
     */
    public void insertar(@NonNull Burbuja unaBurbuja, boolean unaNecesitaSerAbierta) {
        if (burbujas.contains(unaBurbuja)) {
            Log.i(tag, "insertBybble(): ya existe la burbuja");
            return;
        }

        if (unaNecesitaSerAbierta) {
            burbujas.add(0, unaBurbuja);
        } else {
            burbujas.add(unaBurbuja);
        }

        // The content swap is animated only when the new bubble is shown in a panel that is
        // already open.
        setBurbuja(unaBurbuja, unaNecesitaSerAbierta && isAbierto());

        // The starting point is derived from the bubble's target: when open and not maximized it
        // starts one bubble height above the top edge, and when closed it starts one bubble width
        // further out on its side, e.g. x 900 with wBurbuja 100 becomes 1000, and x -20 becomes
        // -120.
        Point posBubble = unaBurbuja.calcularPosicion(isAbierto(), isMaximizado());
        if (isAbierto()) {
            if (!isMaximizado()) {
                posBubble.y = -medidas.hBurbuja;
            }
        } else {
            posBubble.x = posBubble.x < 0 ? posBubble.x - medidas.wBurbuja : posBubble.x + medidas.wBurbuja;
        }

        // The view is added before X, Y, scale and alpha are set, then animarBurbujas springs
        // every bubble from that start to its place.
        mContenedor_Burbujas.addView(unaBurbuja);

        ViewCompat.setX(unaBurbuja, posBubble.x);
        ViewCompat.setY(unaBurbuja, posBubble.y);
        ViewCompat.setScaleX(unaBurbuja, unaBurbuja.calcularScale(isAbierto(), isMaximizado()));
        ViewCompat.setScaleY(unaBurbuja, unaBurbuja.calcularScale(isAbierto(), isMaximizado()));
        ViewCompat.setAlpha(unaBurbuja, unaBurbuja.calcularAlpha(isAbierto(), isMaximizado()));

        animarBurbujas();
    }

    /**
     * Removes a bubble from the list at once but detaches its view only after its exit animation;
     * the shown content moves to the next bubble when the removed one was at index 0.
     */
    public void quitar(@NonNull final Burbuja unaBurbuja) {
        if (!burbujas.contains(unaBurbuja)) {
            Log.i(tag, "removeBubble(): no tengo esa burbuja");
            return;
        }

        // The index is captured before removal, since after it the bubble's position can no longer
        // be found.
        final int indexBurbujaQuitada = burbujas.indexOf(unaBurbuja);

        burbujas.remove(unaBurbuja);
        unaBurbuja.animarQuitar();

        // With animations, detaching waits until the bubble's Y spring comes to rest; overshoot
        // clamping is turned off so the exit can overshoot freely. Without animations, the bubble
        // is detached at once.
        if (isAnimaciones() && unaBurbuja.getBurbujaAnimatorNoUsar() != null) {
            unaBurbuja.getBurbujaAnimatorNoUsar().getAnimY().setOvershootClampingEnabled(false);
            unaBurbuja.getBurbujaAnimatorNoUsar().getAnimY().addListener(new SimpleSpringListener() {
                @Override
                public void onSpringAtRest(Spring spring) {
                    super.onSpringAtRest(spring);
                    onBurbujaQuitada(unaBurbuja);
                    // The list was already shortened, so an empty list here means this was the
                    // last bubble, and the view cleanup for all bubbles runs too.
                    if (burbujas.size() == 0) {
                        onBurbujasQuitadas();
                    }
                }
            });
        } else {
            onBurbujaQuitada(unaBurbuja);
            if (burbujas.size() == 0) {
                onBurbujasQuitadas();
            }
        }

        // Remaining bubbles and the card move to fill the gap left by the removed one.
        animar();

        if (isAbierto() && burbujas.size() != 0 && indexBurbujaQuitada == 0) {
            Burbuja b0 = burbujas.get(0);
            Log.i(tag, "cambio de burbuja");
            setBurbuja(b0, true);
        }

        // The last bubble was removed while open, so the card and background are sent away too.
        if (burbujas.size() == 0 && isAbierto()) {
            animarCerrarTodo();
        }
    }

    /**
     * Starts the exit animation for every bubble and attaches the final cleanup to the first
     * bubble's Y spring, or runs it at once without animations; the card and background are then
     * animated away.
     */
    public void quitarTodo() {
        if (burbujas.size() == 0) {
            Log.i(tag, "removeBubbles(): no hay burbujas");
            return;
        }

        for (final Burbuja burbuja : burbujas) {
            burbuja.animarQuitar();
            // The cleanup is hooked only to the first bubble, so onBurbujasQuitadas runs once,
            // when that bubble's spring settles.
            if (burbuja.equals(burbujas.get(0))) {
                if (isAnimaciones() && burbuja.getBurbujaAnimatorNoUsar() != null) {
                    burbuja.getBurbujaAnimatorNoUsar().getAnimY().setOvershootClampingEnabled(false);
                    burbuja.getBurbujaAnimatorNoUsar().getAnimY().addListener(new SimpleSpringListener() {
                        @Override
                        public void onSpringAtRest(Spring spring) {
                            super.onSpringAtRest(spring);
                            onBurbujasQuitadas();
                        }
                    });
                } else {
                    onBurbujasQuitadas();
                }
            }
        }

        animarCerrarTodo();
    }

    /**
     * Detaches one bubble view, lets it release its resources, and asks the VM to run garbage
     * collection.
     */
    public void onBurbujaQuitada(@NonNull Burbuja b) {
        mContenedor_Burbujas.removeView(b);
        b.onDestroy();
        System.gc();
    }

    /**
     * Detaches and tears down every bubble still in the list; the list itself is left unchanged.
     */
    public void onBurbujasQuitadas() {
        for (Burbuja burbuja : burbujas) {
            mContenedor_Burbujas.removeView(burbuja);
            burbuja.onDestroy();
        }
        System.gc();
    }
    //</editor-fold>

    //<editor-fold desc="---------------------> cerrarBoton <---------------------">
    public void mostrarCerrar(int x, int y) {
        if (isAnimaciones() && mFondo_Cerrar_Animator != null) {
            mFondo_Cerrar_Animator.alpha(1);
        } else {
            ViewCompat.setAlpha(mFondo_Cerrar, 1);
        }
        mButtonView_Cerrar.mostrar(x, y);
    }

    /**
     * Mirror of mostrarCerrar: fades the strip out and hides the button.
     */
    public void ocultarCerrar() {
        if (isAnimaciones() && mFondo_Cerrar_Animator != null) {
            mFondo_Cerrar_Animator.alpha(0);
        } else {
            ViewCompat.setAlpha(mFondo_Cerrar, 0);
        }
        mButtonView_Cerrar.ocultar();
    }

    public void resaltarCerrar(boolean resaltar) {
        mButtonView_Cerrar.resaltar(resaltar);
    }
    //</editor-fold>

    //<editor-fold desc="---------------------> posicion <---------------------">
    public Medidas getMedidas() {
        return medidas;
    }

    public void setMedidas(Medidas um) {
        medidas = um;
    }

    public boolean isHorizontal() {
        return esHorizontal;
    }
    //</editor-fold>

    //<editor-fold desc="---------------------> animaciones <---------------------">
    public void animar() {
        animar(isAbierto(), isMaximizado());
    }

    /**
     * Drives every part toward the given state; the card, background and status bar read the
     * stored flags, and only the bubbles use the arguments.
     */
    public void animar(boolean unaAbierto, boolean unaMaximizado) {
        animarCardView();
        animarFondo();
        animarStatusBar();
        animarBurbujas(unaAbierto, unaMaximizado);
    }

    public void animarBurbujas() {
        animarBurbujas(isAbierto(), isMaximizado());
    }

    public void animarBurbujas(boolean unaAbierto, boolean unaMaximizado) {
        for (Burbuja burbuja : burbujas) {
            burbuja.animar(unaAbierto, unaMaximizado);
        }
    }

    public void animarCardView() {
        animarCardView(isAbierto(), isMaximizado());
    }

    /**
     * Position, scale and alpha follow the given flags, and the size animation then checks whether
     * a resize is needed.
     */
    public void animarCardView(boolean unaAbierto, boolean unaMaximizado) {
        animarCardViewPos(unaAbierto, unaMaximizado);
        animarCardViewScale(unaAbierto);
        animarCardViewAlpha(unaAbierto);

        animarCardViewSize(unaMaximizado);
    }

    public void animarCardViewPos() {
        animarCardViewPos(isAbierto(), isMaximizado());
    }

    public void animarCardViewPos(boolean unaAbierto, boolean unaMaximizado) {
        Point pos = calcularCardViewPos(unaAbierto, unaMaximizado);
        animarCardViewPos(pos);
    }

    /**
     * Springs to the point when an animator exists and animations are on; otherwise it moves there
     * instantly. animarCerrarTodo also calls this with points that are not from
     * calcularCardViewPos.
     */
    public void animarCardViewPos(@NonNull Point pos) {
        if (isAnimaciones() && mCardView_Animator != null) {
            mCardView_Animator.pos(pos);
        } else {
            ViewCompat.setX(mCardView, pos.x);
            ViewCompat.setY(mCardView, pos.y);
        }
    }

    public void animarCardViewScale() {
        animarCardViewScale(isAbierto());
    }

    public void animarCardViewScale(boolean unaAbierto) {
        float scale = calcularCardViewScale(unaAbierto);
        animarCardViewScale(scale);
    }

    public void animarCardViewScale(float unFloat) {
        if (isAnimaciones() && mCardView_Animator != null) {
            mCardView_Animator.scale(unFloat);
        } else {
            ViewCompat.setScaleX(mCardView, unFloat);
            ViewCompat.setScaleY(mCardView, unFloat);
        }
    }

    public void animarCardViewAlpha() {
        animarCardViewAlpha(isAbierto());
    }

    public void animarCardViewAlpha(boolean unaAbierto) {
        float alpha = calcularCardViewAlpha(unaAbierto);
        animarCardViewAlpha(alpha);
    }

    public void animarCardViewAlpha(float unFloat) {
        if (isAnimaciones() && mCardView_Animator != null) {
            mCardView_Animator.alpha(unFloat);
        } else {
            ViewCompat.setAlpha(mCardView, unFloat);
        }
    }

    public void animarCardViewSize() {
        animarCardViewSize(isMaximizado());
    }

    /**
     * Cancels any running resize, then leaves early when the card already has the size for the
     * current maximized state.
     */
    public void animarCardViewSize(boolean unaMaximizado) {
        if (animCardSize != null && animCardSize.isRunning()) {
            animCardSize.cancel();
        }

        int wNuevo = (int) calcularCardViewWidth();
        int hNuevo = (int) calcularCardViewHeight();

        // The early-return check uses the stored maximized flag; the animation targets below use
        // the argument.
        if (mCardView.getWidth() == wNuevo && mCardView.getHeight() == hNuevo) {
            return;
        }

        if (isAnimaciones()) {
            // The inner container is pinned to its current pixel size while the card resizes, so
            // its content is not laid out again on every frame; once the animation ends it goes
            // back to MATCH_PARENT.
            mContenedor.getLayoutParams().width = mContenedor.getWidth();
            mContenedor.getLayoutParams().height = mContenedor.getHeight();
            mContenedor.requestLayout();

            // Animated resize depends only on the animation setting, not on mCardView_Animator, so
            // it still runs after the card spring has been dropped.
            Animator animW = new UtilesAnimaciones.Width(mCardView).wi(mCardView.getWidth()).wf((int) calcularCardViewWidth(unaMaximizado)).build(true);
            Animator animH = new UtilesAnimaciones.Height(mCardView).hi(mCardView.getHeight()).hf((int) calcularCardViewHeight(unaMaximizado)).build(true);

            animCardSize = new AnimatorSet();
            animCardSize.playTogether(animW, animH);
            animCardSize.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);

                    mContenedor.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                    mContenedor.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                    mContenedor.requestLayout();
                }
            });
            animCardSize.start();
        } else {
            mCardView.getLayoutParams().width = (int) calcularCardViewWidth(unaMaximizado);
            mCardView.getLayoutParams().height = (int) calcularCardViewHeight(unaMaximizado);
            mCardView.requestLayout();
        }
    }

    /**
     * Closing exit used when no bubbles are left: with pivot X at 0, the card fades and shrinks
     * while moving to the bottom centre of the screen and the background fades. It does nothing
     * when the panel is already closed.
     */
    public void animarCerrarTodo() {
        if (isAbierto()) {
            animarFondo(false);
            mCardView.setPivotX(0);
            animarCardViewAlpha(0);
            animarCardViewScale(0);
            Point point = new Point(medidas.wPantalla / 2, medidas.hPantalla);
            animarCardViewPos(point);
        }
    }

    public void animarFondo() {
        animarFondo(isAbierto());
    }

    public void animarFondo(boolean unaAbierto) {
        animarFondoAlpha(unaAbierto);
    }

    public void animarFondoAlpha() {
        animarFondoAlpha(isAbierto());
    }

    public void animarFondoAlpha(boolean unaAbierto) {
        float alpha = calcularFondoAlpha(unaAbierto);
        animarFondoAlpha(alpha);
    }

    public void animarFondoAlpha(float unFloat) {
        if (isAnimaciones() && mFondo_Animator != null) {
            mFondo_Animator.alpha(unFloat);
        } else {
            ViewCompat.setAlpha(mFondo, unFloat);
        }
    }

    public void animarStatusBar() {
        animarStatusBar(isMaximizado());
    }

    /**
     * Only height changes here; kept as a separate entry point from the height method.
     */
    public void animarStatusBar(boolean unaMaximizado) {
        animarStatusBarHeight(unaMaximizado);
    }

    public void animarStatusBarHeight() {
        animarStatusBarHeight(isMaximizado());
    }

    /**
     * The status-bar spacer matters only where UtilesVersionAndroid reports KitKat; it grows to
     * the system status bar height while maximized and collapses to 0 otherwise.
     */
    public void animarStatusBarHeight(boolean unaMaximizado) {
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            if (animStatusBar != null && animStatusBar.isRunning()) {
                animStatusBar.cancel();
            }

            int hNuevo;
            if (unaMaximizado) {
                hNuevo = UtilesMedidas.getInstance(context).getStatusBarHeight();
            } else {
                hNuevo = 0;
            }

            if (isAnimaciones()) {
                animStatusBar = new UtilesAnimaciones.Height(mStatusBar_Toolbar).hi(mStatusBar_Toolbar.getHeight()).hf(hNuevo).build(true);
                animStatusBar.start();
            } else {
                mStatusBar_Toolbar.getLayoutParams().height = hNuevo;
                mStatusBar_Toolbar.requestLayout();
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="---------------------> calcular <---------------------">
    private float calcularFondoAlpha() {
        return calcularFondoAlpha(isAbierto());
    }

    private float calcularFondoAlpha(boolean unaAbierto) {
        return unaAbierto ? 1 : 0;
    }

    public Point calcularCardViewPos() {
        return calcularCardViewPos(isAbierto(), isMaximizado());
    }

    /**
     * Positions subtract elevationCard so the card's shadow margin sits outside the visible area;
     * elevationCard / 2 is integer division, so with elevation 7 a maximized card gets x -7 and y
     * -7 - 3 = -10.
     */
    public Point calcularCardViewPos(boolean unaAbierto, boolean unaMaximizado) {
        Point pos = new Point();
        if (unaAbierto) {
            if (unaMaximizado) {
                pos.x = -medidas.elevationCard;
                pos.y = -medidas.elevationCard - medidas.elevationCard / 2;
            } else {
                // Portrait places the card below the bubble row, which adds hBurbuja and
                // marginTopCard; landscape starts it at the top margin, because the bubbles sit
                // beside it.
                if (!esHorizontal) {
                    pos.x = medidas.marginLeftPantalla - medidas.elevationCard;
                    pos.y = medidas.marginTopPantalla + medidas.hBurbuja + medidas.marginTopCard - medidas.elevationCard - medidas.elevationCard / 2;
                } else {
                    pos.x = medidas.marginLeftPantalla - medidas.elevationCard;
                    pos.y = medidas.marginTopPantalla - medidas.elevationCard - medidas.elevationCard / 2;
                }

                // The card's height drops by the same status-bar amount in calcularCardViewHeight,
                // so its bottom edge stays put.
                if (UtilesVersionAndroid.getInstance().isKitKat()) {
                    pos.y += UtilesMedidas.getInstance(getContext()).getStatusBarHeight();
                }
            }
        } else {
            // Closed target: the card's right edge lines up with the right edge of the minimized
            // bubbles, and it sits marginTopCard below them, so opening appears to come out of the
            // bubbles.
            pos.x = (int) (medidas.xBurbujasMinimizadas + medidas.wBurbujasMinimizadas - calcularCardViewWidth(false));
            pos.y = medidas.yBurbujasMinimizadas + medidas.hBurbujasMinimizadas + medidas.marginTopCard;
        }

        return pos;
    }

    public float calcularCardViewHeight() {
        return calcularCardViewHeight(isMaximizado());
    }

    public float calcularCardViewHeight(boolean unaMaximizado) {
        float hCard;
        if (unaMaximizado) {
            // Maximized height is hPantalla plus three elevations, matching the y offset of -1.5
            // elevations: with hPantalla 1920 and elevation 8 the card runs from -12 to 1932, the
            // same overhang at top and bottom.
            hCard = medidas.hPantalla + medidas.elevationCard * 2 + medidas.elevationCard;
        } else {
            if (!esHorizontal) {
                // Portrait subtracts the margins, the bubble row and the card gap from the screen
                // height; landscape leaves out the bubble row. Adding 3 elevations makes up for
                // the shadow offset in calcularCardViewPos.
                hCard = medidas.hPantalla - medidas.marginTopPantalla - medidas.hBurbuja - medidas.marginTopCard - medidas.marginBottomPantalla + medidas.elevationCard * 3;
            } else {
                hCard = medidas.hPantalla - medidas.marginTopPantalla - medidas.marginBottomPantalla + medidas.elevationCard * 3;
            }

            if (UtilesVersionAndroid.getInstance().isKitKat()) {
                hCard = hCard - UtilesMedidas.getInstance(getContext()).getStatusBarHeight();
            }
        }
        return hCard;
    }

    public float calcularCardViewWidth() {
        return calcularCardViewWidth(isMaximizado());
    }

    public float calcularCardViewWidth(boolean unaMaximizado) {
        if (unaMaximizado) {
            // Maximized width adds one elevation per side, paired with x = -elevationCard, so with
            // width 1080 and elevation 8 the card spans -8 to 1088.
            return medidas.wPantalla + medidas.elevationCard * 2;
        } else {
            if (!esHorizontal) {
                return medidas.wPantalla - medidas.marginLeftPantalla - medidas.marginRightPantalla + medidas.elevationCard * 2;
            } else {
                // Landscape also takes away one bubble width and the card gap, leaving room for
                // the bubble column next to the card.
                return medidas.wPantalla - medidas.marginLeftPantalla - medidas.marginRightPantalla - medidas.marginTopCard - medidas.wBurbuja + medidas.elevationCard * 2;
            }
        }
    }

    public float calcularCardViewAlpha() {
        return calcularCardViewAlpha(isAbierto());
    }

    public float calcularCardViewAlpha(boolean unaAbierto) {
        return unaAbierto ? 1 : 0;
    }

    public float calcularCardViewScale() {
        return calcularCardViewScale(isAbierto());
    }

    /**
     * Scale is 1 when open and 0 when closed; together with the pivot set in actualizarMedidas it
     * makes the card grow from near the bubbles.
     */
    public float calcularCardViewScale(boolean unaAbierto) {
        return unaAbierto ? 1 : 0;
    }
    //</editor-fold>
    //</editor-fold>

}
