/*
 * Runs a floating browser as an Android service that adds two overlay windows through the
 * WindowManager: a small draggable window over the minimized bubbles and a full-screen window
 * hosting a PanelWebBurbujas. Intents whose action is one of the action_ strings reach
 * onStartCommand, which creates bubbles, opens or closes the panel, shows or hides both windows,
 * or reloads dimensions, theme and settings. The panel calls back through
 * InterfacePanelWebBurbujas to stop the service, refresh the foreground notification, switch the
 * full-screen window between pass-through and interactive, and move the minimized window. onCreate
 * must build the minimized window and the full-screen window before the panel, because the panel
 * is added into the full-screen layout and every later step reads the panel's measures. Most entry
 * points do nothing while the panel reports itself locked.
 */
package federico.amura.bubblebrowser.View.Servicio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.bubblebrowser.Controller.Notificador.Notificador;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante;
import federico.amura.bubblebrowser.DragHelper;
import federico.amura.bubblebrowser.MiApp;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.Model.PaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.HomeWatcher;
import federico.amura.bubblebrowser.View.Animations.SpringAnimator;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Medidas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.InterfacePanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Tema;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBoton.ViewBoton_Cerrar;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBoton.ViewBoton_Secundario;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;

public class Servicio_Burbuja extends Service implements InterfacePanelWebBurbujas {

    public static final String tag = Servicio_Burbuja.class.getSimpleName();

    /**
     * Each action is a case label in the onStartCommand switch, so these must stay compile-time
     * constants with distinct values; an intent with any other action falls through the switch and
     * is ignored.
     */
    public static final String action_abrir = "abrir";
    public static final String action_agregarArticuloGuardado = "agregarArticuloGuardado";
    public static final String action_agregarPaginaGuardada = "agregarPaginaGuardada";
    public static final String action_agregarNueva = "agregarNueva";
    public static final String action_agregarUrl = "agregarUrl";
    public static final String action_salir = "salir";
    public static final String action_ocultar = "ocultar";
    public static final String action_mostrar = "mostrar";
    public static final String action_actualizar_dimensiones = "actualizarDimensiones";
    public static final String action_actualizar_tema = "actualizarTema";
    public static final String action_actualizar_ajustes = "actualizarAjustes";
    public static final String action_maximizar = "maximizar";
    public static final String action_cerrar = "cerrar";

    /**
     * Keys read from the intent's extras; extra_abrir shares its value with action_abrir, but one
     * is an extra key and the other an action, so they do not collide.
     */
    public static final String extra_articuloGuardado = "articuloGuardado";
    public static final String extra_paginaGuardada = "paginaGuardada";
    public static final String extra_url = "url";
    public static final String extra_abrir = "abrir";
    public static final String extra_maximizar = "maximizar";

    /**
     * Position of the minimized window captured in onDown, before the drag moves it; the
     * no-argument restaurarPosBurbujasMinimizadas moves the window back here.
     */
    private float burbujaMinizadas_x_guardado;
    private float burbujaMinizadas_y_guardado;
    SpringSystem systemBurbujasMinimizadas;
    /**
     * Only the most recent restore spring is kept; onDown and onDestroy destroy it so an
     * unfinished restore stops updating the window.
     */
    private Spring springBurbujasMinimizadas;

    public Servicio_Burbuja() {
    }


    /**
     * Themed wrapper around the service, used to create every overlay view so they inflate with
     * ServiceTheme instead of the service's default theme.
     */
    private Context context;
    private WindowManager.LayoutParams lpBurbujasMinimizadas;
    private WindowManager wm;
    private PanelWebBurbujas panelBurbujas;
    private View mBurbujasMinimizadas;
    private ViewGroup mPantalla;
    private WindowManager.LayoutParams lpPantalla;
    private HomeWatcher homeWatcher;
    @Override
    public void onCreate() {
        super.onCreate();
        context = new ContextThemeWrapper(this, R.style.ServiceTheme);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Order matters: inicializarPanelBurbujas adds the panel into mPantalla, so the
        // full-screen window must exist first.
        inicializarBurbujasMinimizadas();
        inicializarPantalla();
        inicializarPanelBurbujas();

        // Both home callbacks do the same thing: when the panel is not locked and the full-screen
        // window is visible, they hide any video container and then close the panel with
        // animation.
        homeWatcher   = new HomeWatcher(MiApp.getInstance());
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {

                if(!panelBurbujas.isBloqueado()){
                    if(mPantalla.getVisibility()==View.VISIBLE){
                        if(panelBurbujas.isContenedorVideoVisible()){
                            panelBurbujas.ocultarContenedorVideo(true);
                        }
                        panelBurbujas.cerrar(true);
                    }
                }
            }

            @Override
            public void onHomeLongPressed() {
                if(!panelBurbujas.isBloqueado()){
                    if(mPantalla.getVisibility()==View.VISIBLE){
                        if(panelBurbujas.isContenedorVideoVisible()){
                            panelBurbujas.ocultarContenedorVideo(true);
                        }
                        panelBurbujas.cerrar(true);
                    }
                }
            }
        });

        homeWatcher.startWatch();

        // Applied only after the panel exists, since all three methods forward to panelBurbujas.
        actualizarDimensiones();

        actualizarTema();

        actualizarAjustes();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by intents passed
        // to onStartCommand.
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // While locked, every command is dropped, including salir and ocultar; START_NOT_STICKY
        // asks the system not to recreate the service after it is killed.
        if(panelBurbujas.isBloqueado()){
            Log.i(tag, "onStartCommand(): El panel esta bloqueado. No hago nada");
            return START_NOT_STICKY;
        }

        if(intent==null){
            Log.i(tag, "onStartCommand(): intent es null");
            return START_NOT_STICKY;
        }

        if(intent.getAction() ==null){
            Log.i(tag, "onStartCommand(): action null");
            return START_NOT_STICKY;
        }

        Log.i(tag, "onStartCommand(): comando: "+intent.getAction());

        switch (intent.getAction()){
            case action_agregarUrl:
                // extra_abrir defaults to false when absent.
                boolean abrir_2 = intent.getExtras().getBoolean(extra_abrir, false);

                String url = intent.getExtras().getString(extra_url);
                if(url!=null){
                    boolean conCalculo = true;
                    boolean animado = false;
                    panelBurbujas.crearBurbuja(url, conCalculo, animado, abrir_2);
                }

                break;

            case action_agregarNueva:

                // Unlike agregarUrl, a new blank bubble also opens the panel, without animation,
                // if it is not already open.
                boolean abrir_3 = intent.getExtras().getBoolean(extra_abrir, false);

                boolean conCalculo_3 = true;
                boolean animado_3 = false;

                panelBurbujas.crearBurbuja("about:blank", conCalculo_3, animado_3, abrir_3);

                if(!panelBurbujas.isAbierto()){
                    boolean animar = false;
                    boolean moverAlFinal = true;
                    panelBurbujas.abrir(animar, moverAlFinal);
                }

                break;

            case action_agregarPaginaGuardada:

                boolean abrir_4 = intent.getExtras().getBoolean(extra_abrir, false);

                PaginaGuardada paginaGuardada = intent.getExtras().getParcelable(extra_paginaGuardada);
                if(paginaGuardada!=null){
                    boolean conCalculo_4 = true;
                    panelBurbujas.crearBurbuja(paginaGuardada, conCalculo_4, abrir_4);
                }

                break;

            case action_agregarArticuloGuardado:

                boolean abrir_5 = intent.getExtras().getBoolean(extra_abrir, false);

                Articulo articuloGuardado = intent.getExtras().getParcelable(extra_articuloGuardado);
                if(articuloGuardado!=null){
                    boolean conCalculo_5 = true;
                    panelBurbujas.crearBurbuja(articuloGuardado, conCalculo_5, abrir_5);
                }

                break;

            case action_abrir:
                // The open is animated only when the panel is currently maximized.
                boolean animar = panelBurbujas.isMaximizado();
                boolean moverAlFinal = true;
                panelBurbujas.abrir(animar, moverAlFinal);
                break;

            case action_maximizar:

                // extra_maximizar defaults to false, and its value decides whether the open is
                // animated.
                boolean maximizar = intent.getExtras().getBoolean(extra_maximizar);

                animar = maximizar;
                moverAlFinal = true;
                panelBurbujas.abrir(animar, moverAlFinal);
                break;

            case action_cerrar:
                animar = true;
                panelBurbujas.cerrar(animar);
                break;

            case action_salir:
                panelBurbujas.quitarTodo(false, true);
                break;


            case action_mostrar:

                // Showing fades over 500 ms when animations are on, otherwise at once; the
                // notification is refreshed in the completion callback because
                // actualizarNotificacion reads mPantalla's visibility.
                if(mPantalla.getVisibility()!=View.VISIBLE){
                    int time = panelBurbujas.isAnimaciones() ? 500 : 0;
                    UtilesVisibility.show(mPantalla, time, () -> actualizarNotificacion());
                    UtilesVisibility.show(mBurbujasMinimizadas, time);
                }
                break;

            case action_ocultar:
                // Mirrors action_mostrar: nothing happens if the full-screen window is already not
                // visible.
                if(mPantalla.getVisibility()==View.VISIBLE){
                    int time = panelBurbujas.isAnimaciones() ? 500 : 0;

                    UtilesVisibility.hide(mPantalla, time, () -> actualizarNotificacion());
                    UtilesVisibility.hide(mBurbujasMinimizadas, time);
                }
                break;

            case action_actualizar_dimensiones:
                actualizarDimensiones();
                break;

            case action_actualizar_tema:
                actualizarTema();
                break;

            case action_actualizar_ajustes:
                actualizarAjustes();
                break;
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Any exception from stopWatch is ignored so teardown continues.
        try {
            homeWatcher.stopWatch();
        } catch (Exception e) {

        }

        // Stops a running restore spring before the windows are removed, so no further
        // updateViewLayout calls reach a detached view.
        if (springBurbujasMinimizadas != null) {
            springBurbujasMinimizadas.destroy();
            springBurbujasMinimizadas = null;
        }

        // Removes both overlay windows; setting wm to null makes a repeated onDestroy skip the
        // removal.
        if(wm!=null){
            wm.removeView(mPantalla);
            wm.removeView(mBurbujasMinimizadas);
            wm = null;
        }

        // panelBurbujas is nulled here, which is what the null check in onUp and in
        // mPantalla.dispatchTouchEvent guard against.
        if(panelBurbujas!=null){
            panelBurbujas.onDestroy();
            panelBurbujas.destroyDrawingCache();
            panelBurbujas = null;
        }

        System.gc();

        // With the persistent-notification preference on, a notification is posted again after the
        // foreground one goes away.
        Preferencia_General preferencia_general = new Preferencia_General(this);
        if(preferencia_general.isNotificacionPersistente()){
            Notificador.getInstance().notificar(this);
        }

        super.onDestroy();
    }

    private void inicializarBurbujasMinimizadas() {

        // A plain View that draws nothing; it starts at 0x0 and gets its bubble-sized square in
        // actualizarDimensiones, acting as the touch target over the panel's bubble views.
        mBurbujasMinimizadas = new View(context);

        // TYPE_PHONE makes it an overlay above other apps; FLAG_NOT_FOCUSABLE leaves key events to
        // the app underneath; FLAG_LAYOUT_NO_LIMITS lets the window be placed past the screen
        // edges; KitKat and later add FLAG_LAYOUT_IN_SCREEN.
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        int flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            flags = flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }

        int format = PixelFormat.TRANSLUCENT;
        int gravity = Gravity.START | Gravity.TOP;

        lpBurbujasMinimizadas = new WindowManager.LayoutParams(
                0,
                0,
                type,
                flags,
                format
        );

        lpBurbujasMinimizadas.gravity = gravity;
        lpBurbujasMinimizadas.x = 0;
        lpBurbujasMinimizadas.y = 0;

        wm.addView(mBurbujasMinimizadas, lpBurbujasMinimizadas);

        // DragHelper receives the same LayoutParams object, and onDrag writes the finger position
        // into it and pushes it with updateViewLayout.
        mBurbujasMinimizadas.setOnTouchListener(new DragHelper(context, new DragHelper.OnDragListener() {

            // Read from preferences on each onDown and reused by onDrag and onDragFinish for the
            // rest of that gesture.
            boolean mostrarBotonSecundario;

            @Override
            public boolean onDown(@NonNull View view, @NonNull MotionEvent ev) {


                if (panelBurbujas.isBloqueado()) {
                    return false;
                }

                // Cancels an unfinished restore animation so it does not keep moving the window
                // away from the finger.
                if (springBurbujasMinimizadas != null) {
                    springBurbujasMinimizadas.destroy();
                    springBurbujasMinimizadas = null;
                }

                mostrarBotonSecundario = new Preferencia_NavegadorFlotante(view.getContext()).isBotonSecundario();

                // Friction grows with the bubble's index so later bubbles lag behind the first;
                // with 4 bubbles and tension 500 the frictions are 22, 34.5, 47 and 59.5. The
                // float casts stop i/size from being integer division, which would give 0 for
                // every bubble.
                if(panelBurbujas.isAnimaciones()){

                    for(int i =0; i< panelBurbujas.getBurbujas().size();i++){

                        ViewWebBurbuja burbuja = panelBurbujas.getBurbujas().get(i);
                        SpringAnimator animator = burbuja.getAnimator();

                        if(animator!=null){
                            float tension = 500.0f;

                            float friction = 22.0f + ((float)i/(float)panelBurbujas.getBurbujas().size() * 50.0f);

                            SpringConfig springConfig = new SpringConfig(tension, friction);
                            animator.setSpringConfig(springConfig);
                        }


                    }
                }


                // Subtracts 0.2 from each bubble's current scale factor, e.g. 1.0 becomes 0.8, as
                // press feedback.
                for(ViewWebBurbuja burbuja: panelBurbujas.getBurbujas()){
                    float scaleX = burbuja.getScaleX() - 0.2f;
                            burbuja.animarScale(scaleX, true);
                }

                Medidas medidas = panelBurbujas.getMedidas();

                // Saved so the no-argument restaurarPosBurbujasMinimizadas can return the window
                // to where the gesture began.
                burbujaMinizadas_x_guardado = medidas.getBurbujasMinimizadas_X();
                burbujaMinizadas_y_guardado = medidas.getBurbujasMinimizadas_Y();

                return true;
            }

            @Override
            public boolean onDragStart(@NonNull View view, @NonNull MotionEvent ev, int relativeX, int relativeY) {

                for(ViewWebBurbuja burbuja : panelBurbujas.getBurbujas()){
                    burbuja.animarScale(true);
                }

                return true;
            }

            @Override
            public boolean onDrag(@NonNull View view, @NonNull MotionEvent ev, int relativeX, int relativeY) {

                if (panelBurbujas.isBloqueado()) {
                    return false;
                }

                // Moves the window and also writes the position into the panel's Medidas so the
                // panel's own layout uses the same coordinates.
                lpBurbujasMinimizadas.x = relativeX;
                lpBurbujasMinimizadas.y = relativeY;

                wm.updateViewLayout(mBurbujasMinimizadas, lpBurbujasMinimizadas);


                Medidas medidas = panelBurbujas.getMedidas();
                medidas.setBurbujasMinimizadas_X(relativeX);
                medidas.setBurbujasMinimizadas_Y(relativeY);

                ViewBoton_Cerrar botonCerrar = panelBurbujas.getBotonCerrar();
                // Both buttons are un-highlighted on every move; below, at most one is highlighted
                // again, depending on where the finger is.
                botonCerrar.resaltar(false, true);

                ViewBoton_Secundario botonSecundario = panelBurbujas.getBotonCompartir();
                botonSecundario.resaltar(false, true);

                // perseguirCoordenadas returns the close button's position; when the finger is
                // over it, every bubble is centred on the button using half the width difference,
                // e.g. button 80 px and bubble 56 px give an offset of 12 px right and down, with
                // integer division.
                Point pos = botonCerrar.perseguirCoordenadas(relativeX, relativeY);

                if (botonCerrar.esActivo(relativeX, relativeY)) {

                    for(ViewWebBurbuja burbuja : panelBurbujas.getBurbujas()){
                        burbuja.animarPos(pos.x + (medidas.getBotonCerrar_W() - medidas.getBurbuja_W()) / 2,
                                pos.y + (medidas.getBotonCerrar_W() - medidas.getBurbuja_W()) / 2,
                                true);
                    }

                    botonCerrar.resaltar(true, true);

                } else {

                    // The secondary button is used only with exactly one bubble and the preference
                    // on; snapping to it returns early and skips the follow-the-finger animation
                    // below.
                    if (panelBurbujas.getBurbujas().size() == 1 && mostrarBotonSecundario) {

                        Point posBtnSecundario = botonSecundario.perseguirCoordenadas(relativeX, relativeY);

                        boolean deboResaltarSecundario = botonSecundario.esActivo(relativeX, relativeY);

                        ViewWebBurbuja burbuja = panelBurbujas.getBurbujas().get(0);

                        // One dp of shadow is added to both coordinates so the bubble sits centred
                        // over the secondary button's drawn area.
                        int sombra = UtilesMedidas.getInstance(burbuja.getContext()).convertDpToPixel(1);
                        if (deboResaltarSecundario) {
                            burbuja.animarPos(posBtnSecundario.x + sombra + (medidas.getBotonSecundario_W() - medidas.getBurbuja_W()) / 2,
                                    posBtnSecundario.y + sombra + (medidas.getBotonSecundario_W() - medidas.getBurbuja_W()) / 2,
                                    true);
                            botonSecundario.resaltar(true, true);
                            return true;
                        }
                    }

                    // Outside both buttons, the first bubble is called with animarPos(false) and
                    // every other bubble with animarPos(true).
                    ViewWebBurbuja primerBurbuja = panelBurbujas.getBurbujas().get(0);
                    primerBurbuja.animarPos(false);


                    for(ViewWebBurbuja burbuja : panelBurbujas.getBurbujas()){
                        if(!burbuja.equals(primerBurbuja)){
                            burbuja.animarPos(true);
                        }
                    }


                }

                return true;
            }

            @Override
            public void onDragFinish(@NonNull View view, @NonNull MotionEvent ev, int relativeX, int relativeY) {

                Medidas medidas = panelBurbujas.getMedidas();
                ViewBoton_Cerrar botonCerrar = panelBurbujas.getBotonCerrar();
                ViewBoton_Secundario botonCompartir = panelBurbujas.getBotonCompartir();

                // The close button is hidden at the end of every drag, before deciding whether the
                // drop removes the bubbles.
                botonCerrar.ocultar(true);

                if (mostrarBotonSecundario) {

                    // When the single bubble is dropped on the secondary button and accion accepts
                    // its URL, the method returns before the secondary button is hidden and before
                    // the close-button check.
                    boolean compartir = botonCompartir.esActivo(relativeX, relativeY);
                    if (compartir && panelBurbujas.getBurbujas().size() == 1) {
                        ViewWebBurbuja burbuja = panelBurbujas.getBurbujas().get(0);
                        if (botonCompartir.accion(burbuja.getUrl())) {
                            return;
                        }
                    }

                    botonCompartir.ocultar(true);
                }

                // A drop on the close button removes every bubble; any other drop snaps the window
                // to the nearer side edge.
                boolean borrar = botonCerrar.esActivo(relativeX, relativeY);

                if (borrar) {
                    panelBurbujas.quitarTodo(true, true);
                } else {
                    restaurarPosBurbujasMinimizadas(relativeX, relativeY);
                }

            }

            @Override
            public boolean onClick(@NonNull View view, @NonNull MotionEvent ev) {

                if (panelBurbujas.isBloqueado()) {
                    return false;
                }

                // A tap opens the panel, animated only when the panel is maximized, with
                // moverAlFinal true as in action_abrir.
                panelBurbujas.abrir(panelBurbujas.isMaximizado(), true);
                return true;
            }

            @Override
            public boolean onLongClick(@NonNull View view, @NonNull MotionEvent ev) {
                return false;
            }

            @Override
            public void onUp(@NonNull View view, @NonNull MotionEvent ev) {

                // A drop on the close button without animations has already stopped the service.
                if(panelBurbujas != null && !panelBurbujas.isBloqueado() && panelBurbujas.isAnimaciones()){

                    // Restores the default spring config on every bubble, undoing the per-index
                    // friction set in onDown.
                    SpringConfig springConfig = SpringAnimator.springConfigOriginal;

                    for(ViewWebBurbuja burbuja : panelBurbujas.getBurbujas()){
                        if(burbuja.getAnimator()!=null){
                            burbuja.getAnimator().setSpringConfig(springConfig);
                        }
                    }
                }
            }

        }, lpBurbujasMinimizadas));

        mBurbujasMinimizadas.setVisibility(View.VISIBLE);


    }

    private void inicializarPantalla() {

        // Subclassed to take back-key handling and to block all touches while the panel is locked.
        mPantalla = new RelativeLayout(context) {


            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);

                Log.i(tag, "w: " + w + "| h: " + h);

            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (panelBurbujas.isBloqueado()) {
                    return false;
                }

                // The back key is tracked through KeyDispatcherState: the first ACTION_DOWN starts
                // tracking and ACTION_UP runs onBackPressed only when that press was tracked and
                // not cancelled. Keys can only arrive once actualizarLayoutParamsPanel clears
                // FLAG_NOT_FOCUSABLE.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getRepeatCount() == 0) {
                        Log.i(tag, "key back down");
                        getKeyDispatcherState().startTracking(event, this);
                        return true;

                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        getKeyDispatcherState().handleUpEvent(event);
                        if (event.isTracking() && !event.isCanceled()) {
                            onBackPressed();
                            return true;
                        }

                        Log.i(tag, "key back no track o cancelado");
                    }


                }
                return super.dispatchKeyEvent(event);

            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {

                // panelBurbujas is still null between inicializarPantalla and
                // inicializarPanelBurbujas, and again after onDestroy, so touches are passed on
                // normally then.
                if(panelBurbujas==null){
                    return super.dispatchTouchEvent(ev);
                }

                // While locked, returning false without dispatching keeps every touch from
                // reaching the panel's children.
                return !panelBurbujas.isBloqueado() && super.dispatchTouchEvent(ev);

            }

            @Override
            protected void onCreateContextMenu(ContextMenu menu) {
                super.onCreateContextMenu(menu);
            }

        };

        // The window starts NOT_TOUCHABLE and NOT_FOCUSABLE so, while the panel is closed, touches
        // and keys pass to the apps beneath; actualizarLayoutParamsPanel toggles both flags.
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            flags = flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }

        int format = PixelFormat.TRANSLUCENT;
        int gravity = Gravity.START | Gravity.TOP;

        lpPantalla = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                flags,
                format
        );
        // ADJUST_RESIZE shrinks the window when the soft keyboard appears, so text fields in the
        // panel can stay above it.
        lpPantalla.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        lpPantalla.gravity = gravity;
        lpPantalla.x = 0;
        lpPantalla.y = 0;
        lpPantalla.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpPantalla.height = WindowManager.LayoutParams.MATCH_PARENT;

        wm.addView(mPantalla, lpPantalla);
        mPantalla.setSoundEffectsEnabled(false);

        // A tap on the backdrop closes an open panel, except while locked or maximized; click
        // sounds are disabled for this backdrop.
        mPantalla.setOnClickListener(v -> {

            if (panelBurbujas.isBloqueado()) {
                return;
            }

            if (panelBurbujas.isMaximizado()) {
                return;
            }

            if (panelBurbujas.isAbierto()) {
                panelBurbujas.cerrar(true);
            }
        });

    }

    private void inicializarPanelBurbujas() {

        // Measures are computed from the current display size, the same way actualizarDimensiones
        // recomputes them later.
        Point t = new Point();
        wm.getDefaultDisplay().getSize(t);
        Medidas medidas = new Medidas(this, t);
        Tema tema = new Tema(this);
        panelBurbujas = new PanelWebBurbujas(context, medidas, tema, this);
        panelBurbujas.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        mPantalla.addView(panelBurbujas);

    }

    /**
     * Each step consumes the back press and returns, so the order sets priority: video container,
     * article selection, text selection, expanded URL fields, the minimize-on-back preference,
     * leaving article or saved-page view, web history, then reopening a maximized panel
     * unanimated, and finally closing the panel.
     */
    private void onBackPressed() {

        if (panelBurbujas.isBloqueado()) {
            return;
        }

        if (!panelBurbujas.isAbierto()) {
            Log.i(tag, "onBackPressed(): esta cerrado");
            return;
        }

        ViewWebBurbuja viewWebBurbuja = panelBurbujas.getBurbujaAbierta();
        if (viewWebBurbuja == null) {
            Log.i(tag, "onBackPressed(): no hay burbuja abierta");
            return;
        }

        if (panelBurbujas.isContenedorVideoVisible()) {
            panelBurbujas.ocultarContenedorVideo(true);
            return;
        }

        if (viewWebBurbuja.isSeleccionando_Articulo()) {
            viewWebBurbuja.cancelarSeleccion_Articulo();
            return;
        }

        if (viewWebBurbuja.isSeleccionando()) {
            viewWebBurbuja.cancelarSeleccion();
            return;
        }


        if (panelBurbujas.isNuevaPagina_UrlExpandido()) {
            panelBurbujas.ocultarNuevaPagina_UrlExpandido();
            return;
        }

        if (panelBurbujas.isWebView_UrlExpandido()) {
            panelBurbujas.ocultarWebView_UrlExpandido();
            return;
        }

        Preferencia_NavegadorFlotante preferencia_navegadorFlotante = new Preferencia_NavegadorFlotante(this.context);
        if (preferencia_navegadorFlotante.isBotonVolverMinimizar()) {
            panelBurbujas.cerrar(true);
            return;
        }

        if (viewWebBurbuja.isArticulo()) {

            viewWebBurbuja.mostrarArticulo(false, true);

            return;
        }

        if (viewWebBurbuja.isPaginaGuardada()) {

            viewWebBurbuja.mostrarPaginaGuardada(false, true);

            return;
        }

        if (viewWebBurbuja.canGoBack()) {
            viewWebBurbuja.goBack();
            return;
        }

        if (panelBurbujas.isMaximizado()) {
            boolean animar = false;
            boolean moverAlFrente = true;
            panelBurbujas.abrir(animar, moverAlFrente);
            return;
        }

        boolean animar = true;
        panelBurbujas.cerrar(animar);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (panelBurbujas.isBloqueado()) {
            return;
        }

        actualizarDimensiones();

    }

    /**
     * A fresh Medidas replaces the panel's; the minimized window becomes a square of the bubble
     * width at the measured position, and the full-screen window takes the measured screen size.
     */
    private void actualizarDimensiones() {

        Point t = new Point();
        wm.getDefaultDisplay().getSize(t);
        Medidas medidas = new Medidas(this, t);

        lpBurbujasMinimizadas.width = medidas.getBurbuja_W();
        lpBurbujasMinimizadas.height = medidas.getBurbuja_W();
        lpBurbujasMinimizadas.x = medidas.getBurbujasMinimizadas_X();
        lpBurbujasMinimizadas.y = medidas.getBurbujasMinimizadas_Y();
        wm.updateViewLayout(mBurbujasMinimizadas, lpBurbujasMinimizadas);

        lpPantalla.width = medidas.getPantalla_W();
        lpPantalla.height = medidas.getPantalla_H();
        lpPantalla.x = 0;
        lpPantalla.y = 0;
        wm.updateViewLayout(mPantalla, lpPantalla);

        panelBurbujas.setMedidas(medidas);
    }

    private void actualizarTema() {
        Tema tema = new Tema(this);
        panelBurbujas.setTema(tema);
    }

    private void actualizarAjustes() {
        Log.i(tag, "actualizarAjustes()");
        panelBurbujas.actualizarAjustes();
    }

    //region metodos y propiedades de InterfacePanelWebBurbujas

    @Override
    public void pararServicio() {


        // stopForeground removes the notification unless the persistent-notification preference is
        // on, in which case it is kept.
        Preferencia_General preferencia_general = new Preferencia_General(this.context);
        stopForeground(!preferencia_general.isNotificacionPersistente());

        stopSelf();
        onDestroy();
    }

    @Override
    public void actualizarNotificacion() {
        // Uses Integer.MAX_VALUE as the notification id, so each call replaces the same
        // notification; its content depends on the bubble count and whether the full-screen window
        // is visible.
        startForeground(Integer.MAX_VALUE, Notificador.getInstance().getNotificacion(this, panelBurbujas.getBurbujas().size(), mPantalla.getVisibility()== View.VISIBLE));
    }

    @Override
    public void actualizarLayoutParamsPanel() {

        // While open, the window takes touches and focus, which the back key and typing need;
        // while closed, both flags are set again so input passes through.
        if(panelBurbujas.isAbierto()){
            lpPantalla.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            lpPantalla.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }else{
            lpPantalla.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            lpPantalla.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        wm.updateViewLayout(mPantalla, lpPantalla);

    }

    @Override
    public void mostrarBurbujasMinimizadas(boolean mostrar) {

        // GONE rather than INVISIBLE, so the window takes no touches while hidden.
        mBurbujasMinimizadas.setVisibility(mostrar ? View.VISIBLE : View.GONE);

    }

    @Override
    public void restaurarPosBurbujasMinimizadas() {

        // Returns the window to the position saved in onDown; the floats are truncated to int.
        int xFinal = (int) burbujaMinizadas_x_guardado;
        int yFinal = (int) burbujaMinizadas_y_guardado;

        Medidas medidas = panelBurbujas.getMedidas();
        medidas.setBurbujasMinimizadas_X(xFinal);
        medidas.setBurbujasMinimizadas_Y(yFinal);


        Point pi = new Point();
        pi.x = lpBurbujasMinimizadas.x;
        pi.y = lpBurbujasMinimizadas.y;
        Point pf = new Point();
        pf.x = xFinal;
        pf.y = yFinal;

        // The spring runs from 0 to 1 and each update interpolates linearly between start and
        // target, e.g. from x=1000 to x=0 at value 0.5 gives x=500.
        if (panelBurbujas.isAnimaciones()) {

            // A new SpringSystem is created on each restore and the field is replaced, so only
            // this spring can later be destroyed by onDown or onDestroy.
            systemBurbujasMinimizadas = SpringSystem.create();
            Spring anim = systemBurbujasMinimizadas.createSpring();
            springBurbujasMinimizadas = anim;
            anim.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    super.onSpringUpdate(spring);
                    float val = (float) spring.getCurrentValue();

                    lpBurbujasMinimizadas.x = (int) (pi.x + (pf.x - pi.x) * val);
                    lpBurbujasMinimizadas.y = (int) (pi.y + (pf.y - pi.y) * val);

                    wm.updateViewLayout(mBurbujasMinimizadas, lpBurbujasMinimizadas);
                }
            });
            anim.setCurrentValue(0);
            anim.setEndValue(1);


        } else {

            lpBurbujasMinimizadas.x = xFinal;
            lpBurbujasMinimizadas.y = yFinal;
            wm.updateViewLayout(mBurbujasMinimizadas, lpBurbujasMinimizadas);
        }

        // After the window move starts, the card view position is recomputed from the updated
        // Medidas and every bubble is animated to follow.
        Point posContainer = panelBurbujas.getMedidas().calcularCardViewPos(false, false);

        panelBurbujas.animarCardViewPos(posContainer, true);

        for(ViewWebBurbuja burbuja: panelBurbujas.getBurbujas()){
            burbuja.animar(true);
        }


    }

    @Override
    public void restaurarPosBurbujasMinimizadas(int relativeX, int relativeY) {

        Medidas medidas = panelBurbujas.getMedidas();

        // The screen is split at the window's centre line: with width 1080 and a 56 px window,
        // mitadPantalla is 512, so a drop at x=600 snaps to the right-edge X.
        int mitadPantalla = (medidas.getPantalla_W() - lpBurbujasMinimizadas.width) / 2;
        boolean esDerecha = relativeX > mitadPantalla;

        int xFinal = esDerecha ? medidas.getBurbujasMinimizadas_X_Derecha() : medidas.getBurbujasMinimizadas_X_Izquierda();
        int yFinal = relativeY;
        // y is clamped from above, then raised to the status bar height on KitKat and later, and
        // finally capped at screen height minus window height, e.g. 1920 - 56 = 1864; the bottom
        // cap runs last, so it wins if the two bounds cross.
        if (yFinal < 0) {
            yFinal = 0;
        }

        int statusBarHeight = UtilesMedidas.getInstance(this.context).getStatusBarHeight();
        if (UtilesVersionAndroid.getInstance().isKitKat() && yFinal < statusBarHeight) {
            yFinal = statusBarHeight;
        }

        if (yFinal > medidas.getPantalla_H() - lpBurbujasMinimizadas.height) {
            yFinal = medidas.getPantalla_H() - lpBurbujasMinimizadas.height;
        }

        // The clamped target goes into Medidas before animating, so the panel's layout uses the
        // final position at once.
        medidas.setBurbujasMinimizadas_X(xFinal);
        medidas.setBurbujasMinimizadas_Y(yFinal);

        Point pi = new Point();
        pi.x = lpBurbujasMinimizadas.x;
        pi.y = lpBurbujasMinimizadas.y;
        Point pf = new Point();
        pf.x = xFinal;
        pf.y = yFinal;

        // Same spring interpolation as the no-argument overload, from the window's current
        // position to the clamped target.
        if (panelBurbujas.isAnimaciones()) {

            systemBurbujasMinimizadas = SpringSystem.create();
            Spring anim = systemBurbujasMinimizadas.createSpring();
            springBurbujasMinimizadas = anim;
            anim.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    super.onSpringUpdate(spring);
                    float val = (float) spring.getCurrentValue();

                    lpBurbujasMinimizadas.x = (int) (pi.x + (pf.x - pi.x) * val);
                    lpBurbujasMinimizadas.y = (int) (pi.y + (pf.y - pi.y) * val);

                    wm.updateViewLayout(mBurbujasMinimizadas, lpBurbujasMinimizadas);
                }
            });
            anim.setCurrentValue(0);
            anim.setEndValue(1);


        } else {

            lpBurbujasMinimizadas.x = xFinal;
            lpBurbujasMinimizadas.y = yFinal;
            wm.updateViewLayout(mBurbujasMinimizadas, lpBurbujasMinimizadas);
        }

        // As in the other overload, the card view and every bubble are re-animated to match the
        // new minimized position.
        Point posContainer = panelBurbujas.getMedidas().calcularCardViewPos(false, false);
        panelBurbujas.animarCardViewPos(posContainer, true);

        for(ViewWebBurbuja burbuja: panelBurbujas.getBurbujas()){
            burbuja.animar(true);
        }

    }

    //endregion metodos y propiedades de InterfacePanelWebBurbujas
}
