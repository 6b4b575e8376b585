/*
 * Hosts a full-screen layered panel: a dimming background, a card whose inner container shows one
 * bubble's content, a layer of buttons and a layer of bubble views. It keeps an ordered list of
 * bubbles in which index 0 is the bubble whose content the card shows. Open, close, change, next,
 * previous, insert and remove each reorder that list, then call setBurbuja to swap the visible
 * content, then move every view to targets that Medidas computes for the current abierto and
 * maximizado state. Subclasses supply the context and extra setup, both run inside the
 * constructor. Drag handles on the card edges preview a neighbouring bubble and rotate the list
 * when released far enough.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.Base;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dd.ShadowLayout;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Animations.SpringAnimator;
import federico.amura.bubblebrowser.View.Animations.SpringUtils;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Medidas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Tema;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBoton.Base.ViewBoton;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.Base.ViewBurbuja;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Clase base para el panel burbujas
 *
 * @param <Burbuja> Tipo generico de burbuja. El burbuja debe extender de ViewBurbuja
 */
@SuppressWarnings({"ConstantConditions", "unused", "UnusedReturnValue"})
public abstract class PanelBurbujas<Burbuja extends ViewBurbuja> extends RelativeLayout {

    // Log tag for the informational messages written when an operation is refused.
    public static final String tag = PanelBurbujas.class.getSimpleName();

    //COMPONENTES _________________________________________________________________________________________
    protected View mFondo;
    // Springs through mCardView_Animator for position, scale and alpha; its size is changed
    // separately by animarCardViewSize.
    protected CardView mCardView;
    protected ViewGroup mContenedor; //contenedor de la servicio_card

    protected ShadowLayout mBurbuja_Anterior, mBurbuja_Siguiente; //"view" que aparece durante el drag del "cardView" hacia la burbuja anterior o siguiente
    // Layer added after the card and before the bubble layer, so buttons sit above the card until
    // the constructor brings the card to the front.
    private ViewGroup mContenedor_Botones;
    protected ViewGroup mContenedor_Burbujas;
    // Kept in step with mContenedor_Botones by agregarBoton, which adds to both without checking
    // for duplicates.
    private ArrayList<ViewBoton> botones = new ArrayList<>();

    //ANIMATORS ____________________________________________________________________________________________
    protected SpringAnimator mFondo_Animator, mCardView_Animator;

    //VARIABLES ____________________________________________________________________________________________
    //TEMA y MEDIDAS
    @NonNull
    private Medidas medidas;
    // Source of the background colour, applied to the bubbles as well through actualizarTema.
    @NonNull
    private Tema tema;
    // Only quitarTodo sets this to true inside this class, on the animated path, so the exit
    // animation cannot be interrupted by drags or content changes.
    private boolean bloqueado = false; //bloquea los touch del drag y los cambios de contenido de las burbujas

    //CONTROL
    protected Context context;
    // abierto changes only in abrir and cerrar, and maximizado changes only in abrir, so closing
    // keeps the last maximizado value for the next open.
    private boolean animaciones, maximizado, abierto; //las animaciones se hacen si la variable está en true Y si se llaman las funciones con variableAnimar = true
    // burbujaSiguiente moves the last bubble to the front and burbujaAnterior moves the front
    // bubble to the end, so each undoes the other.
    protected ArrayList<Burbuja> burbujas; //burbujas[0] = actual, burbujas[1] = anterior, burbujas[Lenght-1] = siguiente. Para cambiar de burbuja, deben rotarse los valores
    // Smallest horizontal distance, in pixels, that commits a drag; shorter drags snap the card
    // back.
    private int minDrag;

    // Runs from the constructor before any child view exists, and therefore before the subclass's
    // own field initializers have run; the returned context inflates the card and builds the
    // background.
    protected abstract Context inicializarContext(@NonNull Context context);

    // Called after all four layers are added, but before the card is raised and before sizes and
    // theme are first applied.
    protected abstract void inicializar();

    //____________________________________________________________________________________________________________________________________________________________________________________________
    //CONSTRUCTORES

    public PanelBurbujas(@NonNull Context context, @NonNull Medidas medidas, @NonNull Tema tema) {
        super(context);
        // super receives the raw context while the inflated views use the one returned here; the
        // two child RelativeLayouts use getContext(), which is the raw one.
        this.context = inicializarContext(context);
        this.animaciones = true;
        // Created before the initializers so actualizarMedidas and actualizarTema find an empty
        // list, rather than null, on the first pass.
        burbujas = new ArrayList<>();
        this.medidas = medidas;
        this.tema = tema;
        // Insertion order sets the z-order: background at the bottom, then card, buttons and
        // bubbles.
        inicializarFondo();
        inicializarCard();
        inicializarContenedorBotones();
        inicializarContenedorBurbujas();
        inicializar();
        mCardView.bringToFront(); //el card siempre debe ir arriba de las burbujas, no queremos un drag desde otra "Burbuja"
        // Must come after every initializer, because it reads the preview views and the card's
        // parent that those steps create.
        actualizarMedidas();
        actualizarTema();
    }

    //_______________________________________________________________________________________________
    //INICIALIZADORES. SOLO SE EJECUTAN EN EL CONSTRUCTOR

    private void inicializarFondo() {
        mFondo = new View(context);
        // Starts fully transparent; animarFondoAlpha later fades it to the alpha Medidas gives for
        // the open state.
        mFondo.setAlpha(0);
        addView(mFondo);
        mFondo_Animator = new SpringAnimator(mFondo);
    }

    private void inicializarContenedorBurbujas() {
        mContenedor_Burbujas = new RelativeLayout(getContext());
        // Fills the panel, so bubbles are positioned with absolute x and y set on each view.
        mContenedor_Burbujas.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mContenedor_Burbujas);
    }

    private void inicializarCard() {
        // Inflated with this as parent but not attached, so the XML layout params are resolved for
        // a RelativeLayout before addView attaches it explicitly.
        ViewGroup servicio_card = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.servicio_card, this, false);
        mCardView = (CardView) servicio_card.findViewById(R.id.cardView);
        mCardView.setAlpha(1);
        // Pivot at the top and scale 0 keep the card collapsed and invisible until the first
        // animar call springs it to its target scale.
        mCardView.setPivotY(0);
        mCardView.setScaleY(0);
        mCardView.setScaleX(0);
        addView(servicio_card);
        servicio_card.bringToFront();

        mCardView_Animator = new SpringAnimator(mCardView);
        // Child container that setBurbuja hides and shows content in.
        mContenedor = (ViewGroup) mCardView.findViewById(R.id.contenedor);
        // Must run after addView, because the previews are looked up through this panel's own
        // findViewById.
        inicializarViewSiguienteAnterior();
    }

    private void inicializarViewSiguienteAnterior() {
        // Found through the panel tree, so it depends on servicio_card being attached already.
        mBurbuja_Anterior = (ShadowLayout) findViewById(R.id.burbuja_anterior);
        mBurbuja_Anterior.setInvalidateShadowOnSizeChanged(true);
        // Local animator captured only by the handle listener below; it drives the preview's scale
        // and alpha.
        SpringAnimator animator_burbuja_anterior = new SpringAnimator(mBurbuja_Anterior);
        // Previews start collapsed and transparent and appear only while a drag is in progress.
        ViewCompat.setScaleX(mBurbuja_Anterior, 0);
        ViewCompat.setScaleY(mBurbuja_Anterior, 0);
        ViewCompat.setAlpha(mBurbuja_Anterior, 0);

        mBurbuja_Siguiente = (ShadowLayout) findViewById(R.id.burbuja_siguiente);
        mBurbuja_Siguiente.setInvalidateShadowOnSizeChanged(true);
        SpringAnimator animator_burbuja_siguiente = new SpringAnimator(mBurbuja_Siguiente);
        ViewCompat.setScaleX(mBurbuja_Siguiente, 0);
        ViewCompat.setScaleY(mBurbuja_Siguiente, 0);
        ViewCompat.setAlpha(mBurbuja_Siguiente, 0);


        // Edge handles inside the card; alpha 0 hides them but they still receive touches.
        View drag_anterior = mCardView.findViewById(R.id.drag_burbuja_anterior);
        View drag_siguiente = mCardView.findViewById(R.id.drag_burbuja_siguiente);

        ViewCompat.setAlpha(drag_anterior, 0);
        ViewCompat.setAlpha(drag_siguiente, 0);


        drag_anterior.setOnTouchListener(new View.OnTouchListener() {
            // Raw X recorded on ACTION_DOWN, compared with the X on ACTION_UP to measure the drag.
            int xi;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Stays false while blocked, so every event passes through untouched during a
                // locked state.
                boolean consumido = false;
                if (!isBloqueado()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // Refusing DOWN with a single bubble or a non-maximized card means the
                            // rest of the gesture is not delivered to this handle.
                            if (burbujas.size() == 1 || !isMaximizado())
                                return consumido;
                            xi = (int) event.getRawX();

                            // Index 1 of the list, or null when it does not exist.
                            Burbuja burbujaAnterior = getBurbujaAnterior();

                            onCargarPreviewBurbujaAnterior(mBurbuja_Anterior, burbujaAnterior); //llena el contenido, lo infla

                            animator_burbuja_anterior.scale(1, isAnimaciones());
                            animator_burbuja_anterior.alpha(1, isAnimaciones());
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            int xf = (int) event.getRawX();
                            // The card's left edge follows the finger directly, with no spring.
                            mCardView_Animator.x(xf, false);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            int xf = (int) event.getRawX();
                            // Both y values are 0, so this is the horizontal distance. With xi =
                            // 100, xf = 400 and minDrag = 214 the distance is 300, which commits
                            // the switch.
                            if (UtilesMedidas.getInstance(getContext()).distancia(xi, 0, xf, 0) > minDrag) {
                                if (isAnimaciones()) {
                                    // Clamping stops the spring from bouncing back past the
                                    // off-screen target before it comes to rest.
                                    mCardView_Animator.getAnimX().setOvershootClampingEnabled(true);
                                    // Slides the card off the right edge; the listener does the
                                    // rotation once the X spring settles.
                                    mCardView_Animator.x(getMedidas().getPantalla_W()).addListener(new SimpleSpringListener() {
                                        @Override
                                        public void onSpringAtRest(Spring spring) {
                                            super.onSpringAtRest(spring);
                                            if (!isBloqueado()) {
                                                // Removes itself first so later X springs do not run
                                                // this rotation again.
                                                mCardView_Animator.getAnimX().removeListener(this);

                                                // Rotates without animation while the card is off
                                                // screen, then places the card off the left edge so
                                                // it springs back into its open maximized spot from
                                                // the opposite side.
                                                burbujaAnterior(false);
                                                ViewCompat.setX(mCardView, -mCardView.getWidth());
                                                mCardView_Animator.getAnimX().setOvershootClampingEnabled(false);
                                                mCardView_Animator.x(getMedidas().calcularCardViewPos(true, true).x, true);

                                                animator_burbuja_anterior.scale(0, true);
                                                animator_burbuja_anterior.alpha(0, true);
                                            }
                                        }
                                    });
                                    // Returns early because the at-rest listener brings the card
                                    // back and hides the preview.
                                    return true;
                                } else {
                                    // burbujaAnterior() moves the bubble getBurbujaAnterior()
                                    // returned to the front and puts the old front bubble at the
                                    // end.
                                    burbujaAnterior(false);
                                }
                            }
                            // Reached on a short drag and after the non-animated switch; the card
                            // returns to its open maximized position and the preview collapses.
                            mCardView_Animator.x(getMedidas().calcularCardViewPos(true, true).x, isAnimaciones());
                            animator_burbuja_anterior.scale(0, isAnimaciones());
                            animator_burbuja_anterior.alpha(0, isAnimaciones());
                            break;
                        }
                        // Same return path as a short drag, with no change to the list.
                        case MotionEvent.ACTION_CANCEL: {
                            mCardView_Animator.x(getMedidas().calcularCardViewPos(true, true).x, isAnimaciones());
                            animator_burbuja_anterior.scale(0, isAnimaciones());
                            animator_burbuja_anterior.alpha(0, isAnimaciones());
                            break;
                        }
                    }
                    // Every action after an accepted DOWN is reported as consumed.
                    consumido = true;
                }
                return consumido;
            }
        });

        drag_siguiente.setOnTouchListener(new View.OnTouchListener() {
            // Start X for this handle's gesture, kept apart from the other handle's.
            int xi;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean consumido = false;
                if (!isBloqueado()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // Same guard as the other handle: one bubble or a non-maximized card
                            // refuses the gesture.
                            if (burbujas.size() == 1 || !isMaximizado())
                                return consumido;
                            xi = (int) event.getRawX();
                            // Last bubble of the list, or null on an empty list; the list is not
                            // modified.
                            Burbuja burbujaSiguiente = getBurbujaSiguiente();

                            onCargarPreviewBurbujaSiguiente(mBurbuja_Siguiente, burbujaSiguiente);

                            animator_burbuja_siguiente.scale(1, isAnimaciones());
                            animator_burbuja_siguiente.alpha(1, isAnimaciones());
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            int xf = (int) event.getRawX();
                            // Subtracting the width makes the card's right edge track the finger;
                            // this handle passes isAnimaciones(), so the move is springed when
                            // animations are on.
                            mCardView_Animator.x(xf - mCardView.getWidth(), isAnimaciones()); //drag es en el lado opuesto de aparicion
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            int xf = (int) event.getRawX();
                            if (UtilesMedidas.getInstance(getContext()).distancia(xi, 0, xf, 0) > minDrag) {
                                if (isAnimaciones()) {
                                    mCardView_Animator.getAnimX().setOvershootClampingEnabled(true);
                                    // Sends the card off the left edge, the mirror of the previous
                                    // handle.
                                    mCardView_Animator.x(-mCardView.getWidth()).addListener(new SimpleSpringListener() {
                                        @Override
                                        public void onSpringAtRest(Spring spring) {
                                            super.onSpringAtRest(spring);
                                            if (!isBloqueado()) {
                                                mCardView_Animator.getAnimX().removeListener(this);
                                                burbujaSiguiente(false);
                                                // Rotates, then starts the card at the right screen
                                                // edge so it springs in from the right.
                                                ViewCompat.setX(mCardView, getMedidas().getPantalla_W());
                                                mCardView_Animator.getAnimX().setOvershootClampingEnabled(false);
                                                mCardView_Animator.x(getMedidas().calcularCardViewPos(true, true).x, true);
                                                animator_burbuja_siguiente.scale(0, true);
                                                animator_burbuja_siguiente.alpha(0, true);
                                            }
                                        }
                                    });
                                    return true;
                                } else {
                                    // With animations off, the last bubble is moved to the front
                                    // through cambiarBurbuja, which gives the same order as
                                    // burbujaSiguiente.
                                    Burbuja burbujaSiguiente = burbujas.get(burbujas.size() - 1);
                                    cambiarBurbuja(burbujaSiguiente, false);
                                }
                            }
                            // Short drags and the non-animated switch both return the card to its
                            // open maximized position here.
                            mCardView_Animator.x(getMedidas().calcularCardViewPos(true, true).x, isAnimaciones());
                            animator_burbuja_siguiente.scale(0, isAnimaciones());
                            animator_burbuja_siguiente.alpha(0, isAnimaciones());
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            // A cancelled gesture restores the card and hides the preview without
                            // reordering.
                            mCardView_Animator.x(getMedidas().calcularCardViewPos(true, true).x, isAnimaciones());
                            animator_burbuja_siguiente.scale(0, isAnimaciones());
                            animator_burbuja_siguiente.alpha(0, isAnimaciones());
                            break;
                        }
                    }
                    consumido = true;
                }
                return consumido;
            }
        });
    }

    private void inicializarContenedorBotones() {
        // Full-size layer, so buttons are positioned inside it by their own params.
        mContenedor_Botones = new RelativeLayout(getContext());
        mContenedor_Botones.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mContenedor_Botones);
    }

    //____________________________________________________________________________________________________________________________________________
    //ADDS

    public ViewBoton agregarBoton(@NonNull ViewBoton boton) {
        // The button is stored and shown in the same call, and the same instance is returned.
        botones.add(boton);
        mContenedor_Botones.addView(boton);
        return boton;
    }

    //dependen de servicio_medidas y servicio_tema

    //declarar cada variable de medidas aca.
    public void actualizarMedidas() {
        // The background always covers the full screen size that Medidas reports.
        mFondo.getLayoutParams().width = medidas.getPantalla_W();
        mFondo.getLayoutParams().height = medidas.getPantalla_H();
        mFondo.requestLayout();

        for (Burbuja burbuja : burbujas) {
            burbuja.actualizarMedidas();
        }

        // The circle inside each preview is made square, with the bubble width as its side.
        mBurbuja_Siguiente.findViewById(R.id.circulo).getLayoutParams().width = medidas.getBurbuja_W();
        mBurbuja_Siguiente.findViewById(R.id.circulo).getLayoutParams().height = medidas.getBurbuja_W();
        mBurbuja_Siguiente.requestLayout();

        mBurbuja_Anterior.findViewById(R.id.circulo).getLayoutParams().width = medidas.getBurbuja_W();
        mBurbuja_Anterior.findViewById(R.id.circulo).getLayoutParams().height = medidas.getBurbuja_W();
        mBurbuja_Anterior.requestLayout();

        // The card's inflated parent gets new full-screen params on every call, replacing the ones
        // from XML.
        ViewGroup mCardViewParent = (ViewGroup) mCardView.getParent();
        mCardViewParent.setLayoutParams(new RelativeLayout.LayoutParams(medidas.getPantalla_W(), medidas.getPantalla_H()));
        mCardViewParent.requestLayout();

        // The card size depends on the current maximizado state and is set without animation here.
        mCardView.getLayoutParams().width = (int) medidas.calcularCardViewWidth(isMaximizado());
        mCardView.getLayoutParams().height = (int) medidas.calcularCardViewHeight(isMaximizado());
        mCardView.requestLayout();

        // Bubble width plus 32 dp: for a 150 px bubble on a screen where 32 dp is 64 px, a drag
        // must exceed 214 px.
        minDrag = medidas.getBurbuja_W() + UtilesMedidas.getInstance(getContext()).convertDpToPixel(32);
        // Passes true, but animarCardViewPos still respects the global animations flag.
        animarCardViewPos(true);
    }

    //declarar cada variable de tema aca.
    public void actualizarTema() {
        // The background colour comes straight from the theme; each bubble then refreshes its own
        // theme.
        mFondo.setBackgroundColor(tema.getFondo_ColorFondo());
        for (Burbuja burbuja : burbujas)
            burbuja.actualizarTema();
    }


    //GTTERS Y SETTERS ___________________________________________________________________________________________
    public void setMedidas(@NonNull Medidas medidas) {
        this.medidas = medidas;
        // init runs on the new instance before use; the instance given to the constructor is used
        // without this call.
        this.medidas.init(context);
        actualizarMedidas();
    }

    @NonNull
    public Medidas getMedidas() {
        return medidas;
    }

    public void setTema(@NonNull Tema tema) {
        this.tema = tema;
        actualizarTema();
    }

    @NonNull
    public Tema getTema() {
        return tema;
    }

    /**
     * Indica si las animaciones estan habilitadas en este View
     */
    public boolean isAnimaciones() {
        return animaciones;
    }

    public void setAnimaciones(boolean animaciones) {
        this.animaciones = animaciones;
    }

    /**
     * Indica si estan abiertas las burbujas y visibles
     */
    public boolean isAbierto() {
        return abierto;
    }

    /**
     * Indica si estan maximizadas
     */
    public boolean isMaximizado() {
        return maximizado;
    }

    // Returns the live list, so outside changes alter the order every operation relies on.
    public ArrayList<Burbuja> getBurbujas() {
        return burbujas;
    }

    /**
     * Devuelve la burbuja abierta, que es burbujas.get(0)
     *
     * @return la burbuja abierta. O null si no tiene burbujas
     */
    @Nullable
    public Burbuja getBurbujaAbierta() {
        // Null only for an empty list; otherwise the front element whether or not the panel is
        // open.
        return burbujas.size() == 0 ? null : burbujas.get(0);
    }

    /**
     * Determina si el parametro es la burbuja abierta
     *
     * @return el estado de la burbuja. Devuelve FALSO si no esta abierto o si se pasa una burbuja que pertenece a otro panel
     */
    public boolean isBurbujaAbierta(Burbuja burbuja) {
        // Compares with equals against the front element, and is false while the panel is closed.
        return isAbierto() && burbujas.size() != 0 && burbujas.get(0).equals(burbuja);
    }

    /**
     * Devuelve el contenedor interno de la servicio_card
     */
    public ViewGroup getContenedor() {
        // Inner view of the card where setBurbuja toggles children.
        return mContenedor;
    }

    public ArrayList<ViewBoton> getBotones() {
        return botones;
    }

    /**
     * Devuelve la servicio_card
     */
    public CardView getCardView() {
        return mCardView;
    }

    /**
     * La vista que aparece cuando se "seleccina" la burbuja anterior que se ve con drag.
     * Aqui puede personalizar que contenido tendra la vista.
     */
    protected void onCargarPreviewBurbujaAnterior(View mBurbuja, Burbuja burbujaAnterior) {
    }

    /**
     * La vista que aparece cuando se "seleccina" la burbuja siguiente que se ve con drag.
     * Aqui puede personalizar que contenido tendra la vista.
     */
    protected void onCargarPreviewBurbujaSiguiente(View mBurbuja, Burbuja burbujaSiguiente) {
    }


    /**
     * Libera los recursos de los animators y manda a liberar recursos a las burbujas
     */
    public void onDestroy() {
        if (mCardView_Animator != null)
            mCardView_Animator.cancel();
        if (mFondo_Animator != null)
            mFondo_Animator.cancel();

        if (burbujas != null)
            for (Burbuja burbuja : burbujas)
                burbuja.onDestroy();
    }

    /**
     * @return el animator de la servicio_card
     */
    public SpringAnimator getCardAnimator() {
        return mCardView_Animator;
    }



    //___________________________________________________________________________________________________________________________________________________
    //CAMBIO DE CONTENIDO

    /**
     * Este metodo cambia directamente cual es el contendio de las burbuja que se esta mostrando actualmente
     */
    protected void setBurbuja(@NonNull Burbuja burbuja, boolean animar) {
        int tAnim = 0;
        // Acts only when the given bubble is already at index 0, so callers reorder the list
        // first; get(0) requires a non-empty list.
        if (!isBloqueado() && getBurbujas().get(0).equals(burbuja)) {
            if (isAnimaciones() && animar)
                tAnim = 300;
            // Every child of the container is hidden, and then the chosen bubble's content is
            // shown.
            for (int i = 0; i < mContenedor.getChildCount(); i++) {
                View hijo = mContenedor.getChildAt(i);
                UtilesVisibility.hide(hijo, tAnim);
            }
            UtilesVisibility.show(burbuja.getContenido(), tAnim); //muestra la burbuja actual
        }
    }


    //_______________________________________________________________________________________________________
    //OPERACIONES CON LA BURBUJA PRINCIPAL (onClose, onOpen, onPrev, onNext)

    /**
     * Abre el panelBubbles, segun @param maximizado, en forma de burbuja o masimizado
     *
     * @param maximizado es false si se abre en forma de burbuja
     */
    public void abrir(boolean maximizado, boolean animar) {
        //definir conte general (lo mas externo)
        if (burbujas.size() == 0) {
            // Opening with no bubbles does nothing.
            Log.i(tag, "openBubbles(): no tengo burbujas");
        } else if (abierto && this.maximizado == maximizado) {
            Log.i(tag, "abrir(): ya esta abierto  e igual de maximizado");
        } else {
            // onAbierto reaches the bubbles only on the closed-to-open transition. Calling
            // abrir(true) on a panel that is open but not maximized skips this block and runs only
            // the maximize block.
            if (!abierto) {
                abierto = true;
                for (Burbuja burbuja : burbujas)
                    burbuja.onAbierto(true, animar);
            }

            // onMaximizado fires only when the mode actually changes.
            if (this.maximizado != maximizado) {
                this.maximizado = maximizado;
                for (Burbuja burbuja : burbujas)
                    burbuja.onMaximizado(maximizado, animar);
            }

            //definir burbuja original y burbuja nueva para calcular pivotes
            Burbuja burbujaOpen = getBurbujaAbierta();
            // Shows the front bubble's content without a fade, before the card grows.
            if (burbujaOpen != null)
                setBurbuja(burbujaOpen, false); //mustra el contenido de la burbuja seleccionada, para cuando el panelBubbles este maximizado


            //definir pivot
            Point pivot = medidas.calcularScalePivot(0);
            // Scale pivot from Medidas for index 0, so the card grows out of the front bubble's
            // position.
            getCardView().setPivotX(pivot.x);
            getCardView().setPivotY(pivot.y);

            animar(animar); //si animar = FALSE, las burbujas se recolocaran inmediatamente aca despues
        }
    }

    /**
     * Cambia la burbuja abierta por burbujaNueva
     */
    public void cambiarBurbuja(@NonNull Burbuja burbujaNueva, boolean animar) {
        // Refused while closed, and refused when the bubble is already at the front.
        if (!isAbierto()) {
            Log.i(tag, "changeBubbles(): no esta abierto");
        } else if (isBurbujaAbierta(burbujaNueva)) {
            Log.i(tag, "changeBubble(): Ya estoy mostrando esa servicio_burbuja");
        } else {
            // Moves the bubble to the front and keeps the others in order: [A,B,C,D] with C
            // becomes [C,A,B,D].
            burbujas.remove(burbujaNueva);
            burbujas.add(0, burbujaNueva);

            // Reordering must come first, because setBurbuja acts only on index 0.
            setBurbuja(burbujaNueva, animar);
            onBurbujaCambiada(burbujaNueva);
            animarBurbujas(animar);
        }
    }

    /**
     * Coloca la ultima burbuja como nueva burbuja abierta
     */
    public void burbujaSiguiente(boolean animar) {
        // Needs the panel open and at least two bubbles.
        if (!isAbierto()) {
            Log.i(tag, "burbujaSiguiente(): no esta abierto");
        } else if (burbujas.size() <= 1) {
            Log.i(tag, "burbujaSiguiente() no hay suficientes burbujas");
        } else {
            // Rotation toward the front: [A,B,C,D] becomes [D,A,B,C].
            Burbuja ultima = burbujas.get(burbujas.size() - 1);
            burbujas.remove(ultima);
            burbujas.add(0, ultima);

            setBurbuja(ultima, animar);
            onBurbujaCambiada(ultima);
            animarBurbujas(animar);
        }
    }

    /**
     * Coloca la proxima burbuja (burbujas.get(1)) como nueva burbuja abierta
     */
    public void burbujaAnterior(boolean animar) {
        // Needs the panel open and at least two bubbles.
        if (!isAbierto()) {
            Log.i(tag, "burbujaAnterior(): no esta abierto");
        } else if (burbujas.size() <= 1) {
            Log.i(tag, "burbujaAnterior() no hay suficientes burbujas");
        } else {
            // Rotation toward the end: [A,B,C,D] becomes [B,C,D,A], so index 1 becomes the open
            // bubble.
            Burbuja primera = burbujas.get(0);
            burbujas.remove(primera);
            burbujas.add(burbujas.size(), primera); //la agrega al final de la lista
            Burbuja nueva = burbujas.get(0);

            setBurbuja(nueva, animar);
            onBurbujaCambiada(nueva);
            animarBurbujas(animar);
        }
    }

    /**
     * @return la burbuja anterior (burbujas.get(1)). Si no hay burbuja anterior, devuelve null
     */
    @Nullable
    public Burbuja getBurbujaAnterior() {
        // An index error on lists shorter than two is swallowed, leaving null.
        Burbuja burbuja = null;
        try {
            burbuja = burbujas.get(1);
        } catch (Exception e) {
        }
        return burbuja;
    }

    /**
     * Trae la burbuja siguiente sin cambiarla de posicion, sin cambiarla en la lista de burbujas.
     *
     * @return la ultima burbuja pero sin cambairla de posicion. Si no hay ultima burbuja, devuelve null
     * @see (Este metodo es el correspondiente a {@link #getBurbujaAnterior()})
     */
    public Burbuja getBurbujaSiguiente() {
        Burbuja burbuja = null;
        try {
            // An empty list gives index -1, which throws and is swallowed, leaving null; with one
            // bubble this returns the open bubble itself.
            burbuja = burbujas.get(burbujas.size() - 1);
        } catch (Exception e) {
        }
        return burbuja;
    }

    /**
     * Cierra el panelBubbles mandandola contra la primera burbuja
     */
    public void cerrar(boolean animar) {
        // Closing with no bubbles, or when already closed, only logs.
        if (burbujas.size() == 0) {
            Log.i(tag, "openBubbles(): no tengo burbujas");
        } else if (!isAbierto()) {
            Log.i(tag, "Close. Ya esta cerrado");
        } else {
            // The flag is cleared before the springs start, so the overloads that read isAbierto()
            // target closed positions.
            abierto = false;
            for (Burbuja burbuja : burbujas)
                burbuja.onAbierto(false, animar);
            // Raising the views in reverse order leaves index 0 on top: [A,B,C] is raised C, then
            // B, then A. The second reverse restores the list order.
            Collections.reverse(burbujas);
            for (Burbuja burbuja : burbujas) //pone cada burbuja la una encima de la otra
                burbuja.bringToFront();
            Collections.reverse(burbujas);

            //calcular burbuja "padre", para pivotes
            int burbuja_Index = 0;

            //definir pivot
            Point pivot = medidas.calcularScalePivot(burbuja_Index);
            getCardView().setPivotX(pivot.x);
            getCardView().setPivotY(pivot.y);

            // Springs the card, background and bubbles to their closed targets.
            animar(animar);
        }
    }





    //________________________________________________________________________________________________________
    //ADD AND REMOVE BUBBLE

    /**
     * Agraga la burbuja dada, al principio o a continuacion de todas las burbujas
     *
     * @param primero es TRUE si la burbuja nueva va a estar de frente. La operacion cambiar burbuja no se hara si es FALSE
     */
    public void insertar(@NonNull Burbuja burbujaNueva, boolean primero, boolean animar) {
        // Duplicates are refused, compared with equals.
        if (burbujas.contains(burbujaNueva)) {
            Log.i(tag, "insertBybble(): ya existe la burbuja");
        } else {
            // primero puts the bubble at the front; otherwise it goes to the end, which is the
            // "next" slot.
            if (primero) {
                burbujas.add(0, burbujaNueva);
            } else {
                burbujas.add(burbujaNueva);
            }
            // Content changes only if the new bubble ended up at index 0, either through primero
            // or because the list was empty; it fades only when inserted first, open and animated.
            setBurbuja(burbujaNueva, primero && isAbierto() && animar);

            // Start point is the index 0 slot for the current state, then pushed off screen.
            // Closed: an x of -20 with a 150 px bubble becomes -170, and an x of 900 becomes 1050.
            // Open and not maximized: it starts at the right screen edge.
            Point posBubble = medidas.calcularBurbuja_Pos(0, isAbierto(), isMaximizado());

            if (!isAbierto()) {
                int wBurbuja = medidas.getBurbuja_W();
                posBubble.x = posBubble.x < 0 ?
                        posBubble.x - wBurbuja :
                        posBubble.x + wBurbuja;
            } else //isAbierto
            {
                if (!isMaximizado()) {
                    posBubble.x = medidas.getPantalla_W();
                }
            }
            // Added before x and y are set, so the first frame already uses the start position.
            mContenedor_Burbujas.addView(burbujaNueva);

            ViewCompat.setX(burbujaNueva, posBubble.x);
            ViewCompat.setY(burbujaNueva, posBubble.y);
            // Scale and alpha start at the values Medidas gives for the current state, so only the
            // position animates in.
            ViewCompat.setScaleX(burbujaNueva, getMedidas().calcularBurbuja_Scale(burbujaNueva.getIndex(), isAbierto(), isMaximizado()));
            ViewCompat.setScaleY(burbujaNueva, getMedidas().calcularBurbuja_Scale(burbujaNueva.getIndex(), isAbierto(), isMaximizado()));
            ViewCompat.setAlpha(burbujaNueva, getMedidas().calcularBurbuja_Alpha(isAbierto(), isMaximizado()));

            // When maximized the bubbles snap into place; otherwise they spring from the start
            // position.
            if (isMaximizado()) {
                animarBurbujas(false);
            } else {
                animarBurbujas(animar);
            }

            // Not fired for the first bubble ever inserted, since the list then holds one element.
            if (burbujas.size() > 1 && primero) {
                onBurbujaCambiada(burbujaNueva);
            }
        }
    }


    /**
     * Quita la burbuja al contenedor de burbujas
     * El otro metodo {@link #quitarTodo(boolean, boolean)} se llama si hay solo una burbuja
     *
     * @param manual    si es true, la burbuja quitada se anima hacia el centro inferior de la pantalla
     * @param animacion si se hara con animacion
     */
    public void quitar(@NonNull Burbuja burbujaBorrar, boolean manual, boolean animacion) {
        // Unknown bubbles only log; removing the last bubble clears the whole panel through
        // quitarTodo.
        if (!burbujas.contains(burbujaBorrar)) {
            Log.i(tag, "removeBubble(): no tengo esa burbuja");
        } else if (burbujas.size() == 1) {
            quitarTodo(manual, animacion);
        } else { //hay mas de 1 burbuja y se borra manual o no
            // The index is read before removal to know whether the open bubble is the one leaving.
            int indexBurbujaQuitada = burbujas.indexOf(burbujaBorrar);

            burbujas.remove(burbujaBorrar);

            // The global flag is folded in here, so both later branches honour
            // setAnimaciones(false).
            animacion = animacion && isAnimaciones();
            if (burbujas.size() != 0 && indexBurbujaQuitada == 0) { //index=0 = se borra la primera burbuja
                //la burbuja es la que estoy viendo
                //cambie la servicio_burbuja actual
                Burbuja burbujaPrincipal = burbujas.get(0); //es la nueva primera burbuja

                Log.i(tag, "cambio de burbuja");
                setBurbuja(burbujaPrincipal, animacion && manual); //tomo la nueva servicio_burbuja visible
                onBurbujaCambiada(burbujaPrincipal);
            }

            // Everything snaps to the new layout and the view is removed at once.
            if (!animacion || isMaximizado()) { //sin animacion o maximizado: se quita directamente
                animar(false);
                onBurbujaQuitada(burbujaBorrar);
            } else //animacion y NO maximizadas
            {
                ArrayList<SpringAnimator> animators = new ArrayList<>();

                // The leaving bubble shrinks and fades while the others spring into its gap.
                burbujaBorrar.animarScale(0, true);
                burbujaBorrar.animarAlpha(0, true);

                if (manual) {
                    Point pos = new Point();
                    // Bottom centre: with a 1080 px screen and a 160 px bubble, x = 460 and y
                    // equals the screen height, just below the bottom edge.
                    pos.x = (medidas.getPantalla_W() - medidas.getBurbuja_W()) / 2; //a la mitad de la pantalla
                    pos.y = medidas.getPantalla_H();
                    burbujaBorrar.animarPos(pos, true);
                }
                // The leaving bubble's animator is tracked together with the others so its view is
                // removed only after every spring settles.
                animators.add(burbujaBorrar.getAnimator());

                animarBurbujas(true);
                for (Burbuja burbuja : burbujas)
                    animators.add(burbuja.getAnimator()); //agrego los animator ya que hay que controlar cuando terminan de animarse para cerrar la burbuja eliminada

                // Destroys and removes the view once all collected animators have ended.
                SpringUtils.OnEndAnimator(animators, () -> onBurbujaQuitada(burbujaBorrar));
            }
        }
    }

    /**
     * Quita todas las burbujas
     */
    public void quitarTodo(boolean manual, boolean animacion) {
        // With no bubbles nothing happens; without animation all bubbles are torn down
        // immediately.
        if (burbujas.size() == 0) {
            Log.i(tag, "removeBubbles(): no hay burbujas");
        } else if (!(animacion && isAnimaciones())) {
            onBurbujasQuitadas();
        } else {
            // Locks drags and content changes for the exit animation.
            setBloqueado(true);
            ArrayList<SpringAnimator> anims = new ArrayList<>();

            // The background fades out and its animator joins the completion set.
            mFondo_Animator.alpha(0);
            anims.add(mFondo_Animator);


            // When maximized, the card fades and shrinks toward its bottom centre; otherwise it
            // springs to its closed position, scale and alpha.
            if (isMaximizado()) {
                animarCardViewAlpha(0, true);
                mCardView.setPivotX(mCardView.getWidth() / 2);
                mCardView.setPivotY(mCardView.getHeight());
                animarCardViewScale(0, true);
            } else {
                animarCardView(false, false, true);
            }
            anims.add(mCardView_Animator);

            for (Burbuja burbuja : burbujas) {
                burbuja.animarScale(0, true);
                burbuja.animarAlpha(0, true);

                // Manual removal sends every bubble to bottom centre; otherwise non-maximized
                // bubbles slide to the right screen edge at their current height, and maximized
                // ones only shrink and fade.
                if (manual) {
                    int x = (getMedidas().getPantalla_W() - getMedidas().getBurbuja_W()) / 2; //a la mitad de la pantalla
                    int y = getMedidas().getPantalla_H();
                    burbuja.animarPos(x, y, true);
                } else if (!isMaximizado()) {
                    int x = medidas.getPantalla_W();
                    int y = (int) burbuja.getY();
                    burbuja.animarPos(x, y, true);
                }

                anims.add(burbuja.getAnimator());
            }

            // Teardown runs after the background, card and every bubble animator have finished.
            SpringUtils.OnEndAnimator(anims, () -> onBurbujasQuitadas());
        }
    }

    public void onBurbujaQuitada(@NonNull Burbuja burbuja) {
        // The bubble is destroyed before its view leaves the container.
        burbuja.onDestroy();
        mContenedor_Burbujas.removeView(burbuja);
        System.gc();
    }

    public void onBurbujasQuitadas() {
        // Destroys and detaches each bubble view; the list entries themselves are not removed
        // here.
        for (Burbuja burbuja : burbujas) {
            burbuja.onDestroy();
            mContenedor_Burbujas.removeView(burbuja);
        }

        // Stops the card and background springs.
        mCardView_Animator.cancel(false);
        mFondo_Animator.cancel(false);
        System.gc();
    }

    // Hook called after the front bubble changes; it does nothing here.
    public void onBurbujaCambiada(@NonNull Burbuja burbuja) {

    }

    public boolean isBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(boolean bloqueado) {
        this.bloqueado = bloqueado;
    }
    //_______________________________________________________________________________________________________
    //ANIMATE BUBBLES
    //springAllBubble es usado para abrir/cerrar

    /**
     * @param animacion = false si se van a recolocar todas las posiciones en el momento, sin animaciones
     */
    public ArrayList<Spring> animar(boolean animacion) {
        // Uses the current state; the springs of the three-argument overload are discarded and
        // null is returned.
        animar(isAbierto(), isMaximizado(), animacion);
        return null;
    }

    /**
     * Todas las animaciones
     *
     * @param abierto    estado destino abierto o cerrado
     * @param maximizado estado destino maximizado o no
     */
    public ArrayList<Spring> animar(boolean abierto, boolean maximizado, boolean animacion) {
        // Gathers the springs of card, background and bubbles; card size changes run as a separate
        // AnimatorSet and are not in this list.
        ArrayList<Spring> anims = new ArrayList<>();

        ArrayList<Spring> animCard = animarCardView(abierto, maximizado, animacion);
        ArrayList<Spring> animFondo = animarFondo(abierto, animacion);
        ArrayList<Spring> animBurbujas = animarBurbujas(abierto, maximizado, animacion);

        anims.addAll(animCard);
        anims.addAll(animFondo);
        anims.addAll(animBurbujas);

        return anims;
    }

    public ArrayList<Spring> animarBurbujas(boolean animacion) {
        return animarBurbujas(isAbierto(), isMaximizado(), animacion);
    }

    public ArrayList<Spring> animarBurbujas(boolean abierto, boolean maximizado, boolean animacion) {
        ArrayList<Spring> anims = new ArrayList<>();

        // Each bubble computes its own targets for the given state.
        for (Burbuja burbuja : burbujas) {
            ArrayList<Spring> animsBurbuja = burbuja.animar(abierto, maximizado, animacion);
            anims.addAll(animsBurbuja);
        }

        return anims;
    }

    public ArrayList<Spring> animarCardView(boolean animacion) {
        return animarCardView(isAbierto(), isMaximizado(), animacion);
    }

    public ArrayList<Spring> animarCardView(boolean abierto, boolean maximizado, boolean animacion) {
        ArrayList<Spring> anims = new ArrayList<>();

        // Position, scale, alpha and size are driven together toward the same target state.
        ArrayList<Spring> animPos = animarCardViewPos(abierto, maximizado, animacion);
        Spring animScale = animarCardViewScale(abierto, maximizado, animacion);
        Spring animAlpha = animarCardViewAlpha(abierto, maximizado, animacion);

        // Size is not a spring, so it adds nothing to the returned list.
        animarCardViewSize(maximizado, animacion);

        anims.addAll(animPos);
        anims.add(animScale);
        anims.add(animAlpha);

        return anims;
    }


    public ArrayList<Spring> animarCardViewPos(boolean animacion) {
        return animarCardViewPos(isAbierto(), isMaximizado(), animacion);
    }

    public ArrayList<Spring> animarCardViewPos(boolean abierto, boolean maximizado, boolean animacion) {
        // The target point comes from Medidas for the requested state, not the current one.
        Point pos = medidas.calcularCardViewPos(abierto, maximizado);
        return animarCardViewPos(pos, animacion);
    }


    public ArrayList<Spring> animarCardViewPos(@NonNull Point pos, boolean animacion) {

        // Each low-level call ANDs the argument with the global flag, so setAnimaciones(false)
        // makes every change immediate.
        animacion = isAnimaciones() && animacion;
        return mCardView_Animator.pos(pos, animacion);
    }

    public Spring animarCardViewScale(boolean animacion) {
        return animarCardViewScale(isAbierto(), isMaximizado(), animacion);
    }

    public Spring animarCardViewScale(boolean abierto, boolean maximizado, boolean animar) {
        // The target scale comes from Medidas for the requested state.
        float scale = medidas.calcularCardViewScale(abierto, maximizado);
        return animarCardViewScale(scale, animar);
    }

    public Spring animarCardViewScale(float scale, boolean animacion) {

        animacion = isAnimaciones() && animacion;
        return mCardView_Animator.scale(scale, animacion);
    }


    public Spring animarCardViewAlpha(boolean animacion) {
        return animarCardViewAlpha(isAbierto(), isMaximizado(), animacion);
    }

    public Spring animarCardViewAlpha(boolean abierto, boolean maximizado, boolean animar) {
        // The target alpha comes from Medidas for the requested state.
        float alpha = medidas.calcularCardViewAlpha(abierto, maximizado);
        return animarCardViewAlpha(alpha, animar);
    }

    public Spring animarCardViewAlpha(float alpha, boolean animacion) {
        animacion = isAnimaciones() && animacion;
        return mCardView_Animator.alpha(alpha, animacion);
    }

    // Kept so a new size change can cancel one that is still running.
    private AnimatorSet animCardSize;

    public void animarCardViewSize(boolean animacion) {
        animarCardViewSize(isMaximizado(), animacion);
    }

    public void animarCardViewSize(boolean maximizado, boolean animacion) {
        // A running resize is cancelled so two size animations never run at once.
        if (animCardSize != null && animCardSize.isRunning())
            animCardSize.cancel();

        int wNuevo = (int) medidas.calcularCardViewWidth(maximizado);
        int hNuevo = (int) medidas.calcularCardViewHeight(maximizado);
        // Acts only when the target differs from the measured size; before the first layout the
        // measured size is 0.
        if (mCardView.getWidth() != wNuevo || mCardView.getHeight() != hNuevo) {
            animacion = isAnimaciones() && animacion;

            if (animacion) {
                //fija el tamaño del contenedor durante la animacion; al terminar vuelve a MATCH_PARENT
                mContenedor.getLayoutParams().width = mContenedor.getWidth();
                // Freezing the inner container keeps its content from relaying out on every frame
                // while the card resizes.
                mContenedor.getLayoutParams().height = mContenedor.getHeight();
                mContenedor.requestLayout();

                // Width and height animate from the measured size to the Medidas targets and play
                // together.
                AnimatorSet animW = new UtilesAnimaciones.Width(mCardView)
                        .wi(mCardView.getWidth())
                        .wf((int) medidas.calcularCardViewWidth(maximizado))
                        .build(true);

                AnimatorSet animH = new UtilesAnimaciones.Height(mCardView)
                        .hi(mCardView.getHeight())
                        .hf((int) medidas.calcularCardViewHeight(maximizado))
                        .build(true);


                animCardSize = new AnimatorSet();
                animCardSize.playTogether(animW, animH);

                // Cancellation also ends the set, so the container is restored to MATCH_PARENT in
                // either case.
                animCardSize.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mContenedor.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mContenedor.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                        mContenedor.requestLayout();
                    }
                });
                animCardSize.start();
            } else {
                // Without animation the new size is applied through the layout params in one step.
                mCardView.getLayoutParams().width = (int) medidas.calcularCardViewWidth(maximizado);
                mCardView.getLayoutParams().height = (int) medidas.calcularCardViewHeight(maximizado);
                mCardView.requestLayout();
            }
        }
    }


    public ArrayList<Spring> animarFondo(boolean animar) {
        return animarFondo(isAbierto(), animar);
    }

    /**
     * @param abierto = estado destino del fondo, no el esado actual
     */
    public ArrayList<Spring> animarFondo(boolean abierto, boolean animar) {
        // A single-element list, so callers can merge it with the card and bubble springs.
        ArrayList<Spring> anims = new ArrayList<>();

        Spring anim = animarFondoAlpha(abierto, animar);
        anims.add(anim);

        return anims;
    }

    public Spring animarFondoAlpha(boolean animar) {
        return animarFondoAlpha(isAbierto(), animar);
    }

    public Spring animarFondoAlpha(boolean abierto, boolean animar) {
        // The target background alpha comes from Medidas for the destination state.
        float alpha = medidas.calcularFondoAlpha(abierto);
        return animarFondoAlpha(alpha, animar);
    }

    public Spring animarFondoAlpha(float alpha, boolean animar) {
        // The global flag is folded in, as in the card helpers.
        animar = isAnimaciones() && animar;
        return mFondo_Animator.alpha(alpha, animar);
    }

}
