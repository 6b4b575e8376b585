/*
 * Runs a floating web-bubble browser as two overlay windows added through WindowManager: an empty,
 * draggable touch target that stands in for the minimized bubbles, and a full-screen
 * RelativeLayout that hosts PanelWebBurbujas. Intents reaching onStartCommand are routed by action
 * to the panel (open, maximize, close, add a URL, article or saved page, quit, refresh dimensions,
 * theme or settings). onCreate must build the minimized window and the screen container before the
 * panel, because the panel is added into the container, and both windows start at 0x0 until
 * actualizarDimensiones sizes them. The drag handler writes the bubble position into the panel's
 * shared Medidas object, which the panel reads when placing its views. The panel calls back
 * through InterfacePanelWebBurbujas to stop the service, refresh the foreground notification,
 * toggle the container's touch flags and show or hide the touch target.
 */
package federico.amura.bubblebrowser.Servicio;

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
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.bubblebrowser.Animations.SpringAnimator;
import federico.amura.bubblebrowser.DragHelper;
import federico.amura.bubblebrowser.Entidades.Articulo;
import federico.amura.bubblebrowser.Entidades.PaginaGuardada;
import federico.amura.bubblebrowser.MiApp;
import federico.amura.bubblebrowser.Preferencias.Pref_Ajustes;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.HomeWatcher;
import federico.amura.bubblebrowser.Soporte.Medidas;
import federico.amura.bubblebrowser.Soporte.Notificador;
import federico.amura.bubblebrowser.Soporte.Utiles_FilePaginaGuardada;
import federico.amura.bubblebrowser.WidgetBurbujas.PanelBurbujas.InterfacePanelWebBurbujas;
import federico.amura.bubblebrowser.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;

import java.io.File;

/**
 * Started-only service that owns the overlay windows and implements the panel's callback
 * interface, so the panel can drive window flags, the notification and shutdown without holding
 * the WindowManager itself.
 */
public class Servicio_Burbuja extends Service implements InterfacePanelWebBurbujas{

    public static final String tag = Servicio_Burbuja.class.getSimpleName();
    /**
     * Themed wrapper around the service (ServiceTheme), created in onCreate and used to build
     * every overlay view, so views pick up that theme instead of the bare service context.
     */
    private Context context;

    private WindowManager wm;
    /**
     * Full-screen container window holding the panel; created not touchable and not focusable
     * until actualizarLayoutParamsPanel changes that.
     */
    private ViewGroup mPantalla;
    private WindowManager.LayoutParams lpPantalla;
    /**
     * A blank View with no content of its own; its window is the drag and tap target, and the
     * panel's bubble views are animated toward the position this window reports.
     */
    private View mBurbujasMinimizadas;
    private WindowManager.LayoutParams lpBurbujasMinimizadas;

    private PanelWebBurbujas panelBurbujas;

    /**
     * Recreated on each non-deleting release when animations are on; its springs are destroyed on
     * the next touch-down and in onDestroy.
     */
    SpringSystem systemBurbujasMinimizadas;

    /**
     * Set once from the display size in inicializarPanelBurbujas; actualizarDimensiones does not
     * update it.
     */
    boolean esHorizontal;

    /**
     * Action strings matched in onStartCommand; senders must use these exact values or the intent
     * is ignored.
     */
    public static final String action_cerrar="cerrar";
    public static final String action_abrir="abrir";
    public static final String action_agregar="agregar";
    public static final String action_agregarArticuloGuardado="agregarArticuloGuardado";
    public static final String action_agregarPaginaGuardada="agregarPaginaGuardada";
    public static final String action_salir="salir";
    public static final String action_actualizar_dimensiones="actualizarDimensiones";
    public static final String action_actualizar_tema="actualizarTema";
    public static final String action_actualizar_ajustes="actualizarAjustes";

    public static final String action_maximizar="maximizar";

    /**
     * Extra keys read from the intent bundle for the matching actions.
     */
    public static final String extra_maximizar="maximizar";
    public static final String extra_url="url";
    public static final String extra_paginaGuardada="paginaGuardada";
    public static final String extra_articuloGuardado="articuloGuardado";

    private HomeWatcher homeWatcher;

    /**
     * Static handle to the running service, set in onCreate and set back to null in onDestroy, so
     * it is null whenever no instance is alive.
     */
    public static Servicio_Burbuja instance=null;


    public Servicio_Burbuja() {
        super();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // panelBurbujas is already built because onCreate runs before any start command; while the
        // panel is shutting down, all commands are dropped.
        if(panelBurbujas.isCerrando()){
            Log.i(tag, "onStartCommand(): Estoy cerrando");
            return START_NOT_STICKY;
        }
        if (intent == null) {
            Log.i(tag, "onStartCommand(): intent es null");
            return START_NOT_STICKY;
        }
        if (intent.getAction() == null) {
            Log.i(tag, "onStartCommand(): action null");
            return START_NOT_STICKY;
        }

        String action = intent.getAction();

        Log.i(tag, "onStartCommand(): comando: " + action);

        // Actions not listed here fall through without effect.
        switch (action) {
            case action_abrir:
                // Reopens keeping whatever maximized state the panel already has.
                panelBurbujas.abrir(panelBurbujas.isMaximizado());
                break;
            case action_maximizar:
                if (intent.getExtras() == null) {
                    Log.i(tag, "onStartCommand() action_maximizar: extras null");
                    return START_NOT_STICKY;
                }
                // getBoolean yields false when the key is absent, so a maximize intent without
                // this extra opens the panel non-maximized.
                boolean maximizar = intent.getExtras().getBoolean(extra_maximizar);
                panelBurbujas.abrir(maximizar);
                break;
            case action_cerrar:
                panelBurbujas.cerrar();
                break;
            case action_agregar:
                if (intent.getExtras() == null) {
                        Log.i(tag, "onStartCommand(): exras null");
                        return START_NOT_STICKY;
                }
                String url = intent.getExtras().getString(extra_url);
                if (url == null) {
                        Log.i(tag, "onStartCommand(): url es null");
                        return START_NOT_STICKY;
                }
                    panelBurbujas.crearBurbuja(url, true);
                break;
            case action_agregarArticuloGuardado:
                if (intent.getExtras() == null) {
                    Log.i(tag, "onStartCommand(): extras null");
                    return START_NOT_STICKY;
                }
                Articulo articulo = intent.getExtras().getParcelable(extra_articuloGuardado);
                if (articulo == null) {
                    Log.i(tag, "onStartCommand(): paginaGuardada null");
                    return START_NOT_STICKY;
                }
                panelBurbujas.crearBurbuja(articulo, true);
                break;
            // Each of the three checks below (extras, parcelable, file on disk) tells the user
            // through a toast, unlike the other add actions, which only log.
            case action_agregarPaginaGuardada:
                if (intent.getExtras() == null) {
                    Log.i(tag, "onStartCommand(): extras null");
                    Toast.makeText(this, R.string.paginaGuardada_error_abriendo, Toast.LENGTH_LONG).show();
                    return START_NOT_STICKY;
                }
                PaginaGuardada paginaGuardada = intent.getExtras().getParcelable(extra_paginaGuardada);
                if (paginaGuardada == null) {
                    Log.i(tag, "onStartCommand(): paginaGuardada null");
                    Toast.makeText(this, R.string.paginaGuardada_error_abriendo, Toast.LENGTH_LONG).show();
                    return START_NOT_STICKY;
                }
                File filePaginaGuardada= Utiles_FilePaginaGuardada.getInstance(this).getFilePagina(paginaGuardada);
                // The stored page file must still exist; a page whose file was deleted is rejected
                // before any bubble is created.
                if(!filePaginaGuardada.exists()){
                    Log.i(tag, "onStartCommand(): filePaginaGuardada null");
                    Toast.makeText(this, R.string.paginaGuardada_error_abriendo, Toast.LENGTH_LONG).show();
                    return START_NOT_STICKY;
                }
                panelBurbujas.crearBurbuja(paginaGuardada, true);
                break;
            case action_salir:
                // Quitting removes every bubble through the panel.
                panelBurbujas.quitarTodo();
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
    public void onCreate() {
        super.onCreate();
        instance=this;
        context=new ContextThemeWrapper(this,R.style.ServiceTheme);

        wm = (WindowManager) getSystemService(WINDOW_SERVICE);


        inicializarBurbujasMinimizadas();
        inicializarPantalla();
        inicializarPanelBurbujas();

        // Home and long Home behave alike: a visible video container is hidden first, and only
        // otherwise is the panel closed.
        homeWatcher = new HomeWatcher(MiApp.getInstance());
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if(panelBurbujas.isContenedorVideoVisible()){
                    panelBurbujas.ocultarContenedorVideo(true);
                    return;
                }
                panelBurbujas.cerrar();
            }

            @Override
            public void onHomeLongPressed() {
                if(panelBurbujas.isContenedorVideoVisible()){
                    panelBurbujas.ocultarContenedorVideo(true);
                    return;
                }
                panelBurbujas.cerrar();
            }
        });
        homeWatcher.startWatch();

        // Both windows were added at 0x0; this gives them their real sizes and positions from the
        // display.
        actualizarDimensiones();
        actualizarTema();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance=null;
        homeWatcher.stopWatch();
        if(systemBurbujasMinimizadas!=null){
            for (Spring spring : systemBurbujasMinimizadas.getAllSprings()) {
                spring.destroy();
            }
        }
        if(wm!=null){
            wm.removeView(mPantalla);
            wm.removeView(mBurbujasMinimizadas);
            wm=null;
        }
        if(panelBurbujas!=null){
            // The closing flag is reset before the panel is torn down.
            panelBurbujas.setCerrando(false);
            panelBurbujas.onDestroy();
        }


        System.gc();

        // With the persistent-notification setting on, a notification is posted again through
        // Notificador once the service is gone.
        if (Pref_Ajustes.getInstance(this).isNotificacion()) {
            Notificador.getInstance(context).notificar();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * The touch-target window is a phone-type overlay that never takes key focus, so typing still
     * goes to the app beneath. FLAG_LAYOUT_NO_LIMITS lets it sit partly off-screen, which the edge
     * snap in onUp relies on when it computes a negative x.
     */
    private void inicializarBurbujasMinimizadas() {
        mBurbujasMinimizadas = new View(context);
        int tipo=WindowManager.LayoutParams.TYPE_PHONE;
        int flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if(UtilesVersionAndroid.getInstance().isKitKat()){
            flags|=WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        int formato=PixelFormat.TRANSLUCENT;
        int gravedad=Gravity.TOP | Gravity.START;

        // Zero size here; actualizarDimensiones later sets width and height from Medidas.
        lpBurbujasMinimizadas=new WindowManager.LayoutParams(0,0,tipo,flags,formato);
        lpBurbujasMinimizadas.gravity=gravedad;
        lpBurbujasMinimizadas.x=0;
        lpBurbujasMinimizadas.y=0;
        wm.addView(mBurbujasMinimizadas, lpBurbujasMinimizadas);

        // DragHelper receives the same LayoutParams object, and the callbacks below update it in
        // place before each updateViewLayout.
        mBurbujasMinimizadas.setOnTouchListener(new DragHelper(context, new DragHelper.OnDragListener() {
            @Override
            public boolean onDown(@NonNull View view) {
                // Returning false while the panel is closing ignores the gesture.
                if(panelBurbujas.isCerrando()){
                    return false;
                }
                // Stops any snap animation still running from the previous release, so it does not
                // pull the window away while a new drag starts.
                if(panelBurbujas.isAnimaciones()&&systemBurbujasMinimizadas!=null&&!systemBurbujasMinimizadas.getIsIdle()){
                    for (Spring spring : systemBurbujasMinimizadas.getAllSprings()) {
                        spring.destroy();
                    }
                }
                if(panelBurbujas.isAnimaciones()){
                    for(int i=0;i<panelBurbujas.getBurbujas().size();i++){
                        ViewWebBurbuja viewWebBurbuja=panelBurbujas.getBurbujas().get(i);
                        SpringAnimator animator= viewWebBurbuja.getBurbujaAnimatorNoUsar();
                        if(animator==null){
                            continue;
                        }
                        float tension=500;
                        // Friction grows with list position: with 4 bubbles it is 22, 34.5, 47 and
                        // 59.5, so later bubbles are more heavily damped and trail behind the
                        // first while dragging.
                        float friction=22+((float)i/panelBurbujas.getBurbujas().size())*50;
                        SpringConfig springConfig=new SpringConfig(tension,friction);
                        animator.setSpringConfig(springConfig);
                    }
                }

                for(ViewWebBurbuja viewWebBurbuja :panelBurbujas.getBurbujas()){
                    // Bubbles shrink to 80% while pressed.
                    viewWebBurbuja.animarScale(0.8f);
                }
                return true;
            }

            @Override
            public boolean onDrag(@NonNull View view, final int x, final int y) {
                if(panelBurbujas.isCerrando()){
                    return false;
                }
                // The window moves with the finger, and the same x,y go into Medidas so the
                // panel's bubble views can read the live position.
                lpBurbujasMinimizadas.x=x;
                lpBurbujasMinimizadas.y=y;

                wm.updateViewLayout(mBurbujasMinimizadas, lpBurbujasMinimizadas);

                Medidas medidas=panelBurbujas.getMedidas();

                medidas.xBurbujasMinimizadas=x;
                medidas.yBurbujasMinimizadas=y;

                // El boton cerrar se desplaza en proporcion a la distancia de las burbujas
                int xButton;
                int yButton;
                if(panelBurbujas.isAnimaciones()){
                    // Shift of the close button, traced for x: with xButtonCerrar 500 and
                    // wButtonCerrar 100 the button centre xi is 550. A bubble centre xf of 825
                    // gives dx 275 and px 0.5, so xButton becomes 500 + 100*0.5 = 550. When the
                    // bubble centre equals the button centre, px is 0 and the button stays put. y
                    // is computed the same way with heights.
                    float xi=medidas.xButtonCerrar+medidas.wButtonCerrar/2;
                    float xf=x+medidas.wBurbujasMinimizadas/2;
                    float dx=(xf-xi);
                    float px=dx/xi;
                    xButton=(int)(medidas.xButtonCerrar+medidas.wButtonCerrar*px);

                    float yi=medidas.yButtonCerrar+medidas.hButtonCerrar/2;
                    float yf=y+medidas.hBurbujasMinimizadas/2;
                    float dy=(yf-yi);
                    float py=dy/yi;
                    yButton=(int)(medidas.yButtonCerrar+medidas.hButtonCerrar*py);
                }else{
                    xButton=medidas.xButtonCerrar;
                    yButton=medidas.yButtonCerrar;
                }

                panelBurbujas.mostrarCerrar(xButton, yButton);

                // Measured between the touch target's centre and the close button's resting
                // centre, not the shifted one drawn above.
                float distanciaBorrar=UtilesMedidas.getInstance(Servicio_Burbuja.this).distancia(
                        medidas.wBurbujasMinimizadas / 2 + x,
                        medidas.hBurbujasMinimizadas / 2 + y,
                        medidas.xButtonCerrar + medidas.wButtonCerrar / 2,
                        medidas.yButtonCerrar + medidas.hButtonCerrar / 2);

                boolean borrar=false;
                if(distanciaBorrar<medidas.distanceButtonCerrar){
                    borrar=true;
                }
                panelBurbujas.resaltarCerrar(borrar);
                // While over the close button, every bubble is pulled onto the shifted button
                // position, moved back 4dp on both axes for the shadow.
                if(borrar){
                    for(ViewWebBurbuja viewWebBurbuja :panelBurbujas.getBurbujas()){
                        int sombra= UtilesMedidas.getInstance(viewWebBurbuja.getContext()).convertDpToPixel(4);
                        viewWebBurbuja.animarPos(xButton-sombra,yButton-sombra);
                    }
                }else{
                    for(ViewWebBurbuja viewWebBurbuja :panelBurbujas.getBurbujas()){
                        // Away from the button, each bubble gets the no-argument animarPos instead
                        // of the close-button target.
                        viewWebBurbuja.animarPos();
                    }
                }

                return true;
            }

            @Override
            public boolean onUp(@NonNull View view, final int x, int y) {
                if(panelBurbujas.isCerrando()){
                    return false;
                }


                // Resets all bubbles to one spring (230/22), replacing the per-index friction set
                // in onDown.
                if(panelBurbujas.isAnimaciones()){
                    for(ViewWebBurbuja viewWebBurbuja :panelBurbujas.getBurbujas()){
                        if(viewWebBurbuja.getBurbujaAnimatorNoUsar()==null){
                            continue;
                        }
                        SpringConfig springConfig=new SpringConfig(230,22);
                        viewWebBurbuja.getBurbujaAnimatorNoUsar().setSpringConfig(springConfig);
                    }
                }

                Medidas medidas=panelBurbujas.getMedidas();


                // Same distance test as in onDrag, using the release coordinates.
                float distanciaBorrar=UtilesMedidas.getInstance(Servicio_Burbuja.this).distancia(
                        medidas.wBurbujasMinimizadas / 2 + x,
                        medidas.hBurbujasMinimizadas / 2 + y,
                        medidas.xButtonCerrar + medidas.wButtonCerrar / 2,
                        medidas.yButtonCerrar + medidas.hButtonCerrar / 2);

                boolean borrar=false;
                if(distanciaBorrar<medidas.distanceButtonCerrar){
                    borrar=true;
                }

                if(borrar){
                    panelBurbujas.quitarTodo();
                }else{
                    // Compares the window's left edge with the middle of its travel range: with
                    // wPantalla 1080 and width 160 the threshold is 460, so x 500 snaps right and
                    // x 400 snaps left.
                    boolean ladoDerecho= x > (medidas.wPantalla -lpBurbujasMinimizadas.width)/2;
                    // The offset fraction of the bubble width hangs past the edge. For example,
                    // with width 160 and an offset of 0.25, xDerecha is 1080 - 0.75*160 = 960 (40
                    // px past the right edge) and xIzquierda is -40.
                    int xDerecha=(int) (medidas.wPantalla -(1-medidas.offsetBurbujasMinimizadas)*medidas.wBurbujasMinimizadas);
                    int xIzquierda=(int) (-medidas.wBurbujasMinimizadas*medidas.offsetBurbujasMinimizadas);
                    int xFinal =0;
                    if(ladoDerecho){
                        xFinal=xDerecha;
                    }else{
                        xFinal=xIzquierda;
                    }
                    int yFinal =y;

                    // y is clamped to the screen: not above 0, not under the status bar on KitKat,
                    // and not past hPantalla minus the window height.
                    if(yFinal <0){
                        yFinal =0;
                    }
                    int statusBarHeight= UtilesMedidas.getInstance(context).getStatusBarHeight();
                    if(UtilesVersionAndroid.getInstance().isKitKat()&&yFinal <statusBarHeight){
                        yFinal =statusBarHeight;
                    }
                    if(yFinal >medidas.hPantalla -lpBurbujasMinimizadas.height){
                        yFinal =medidas.hPantalla -lpBurbujasMinimizadas.height;
                    }

                    // Medidas gets the final position before any animation starts, so the card and
                    // bubble positions computed below target the end point, not the current frame.
                    medidas.xBurbujasMinimizadas=xFinal;
                    medidas.yBurbujasMinimizadas= yFinal;

                    // Start and end points are copied into final locals for the spring listener,
                    // because lpBurbujasMinimizadas.x/y change on every frame.
                    final Point pi=new Point();
                    pi.x=lpBurbujasMinimizadas.x;
                    pi.y=lpBurbujasMinimizadas.y;

                    final Point pf=new Point();
                    pf.x=xFinal;
                    pf.y= yFinal;



                    if(panelBurbujas.isAnimaciones()){
                        // A spring from 0 to 1 drives a linear blend of start and end. At value
                        // 0.5, going from (100,300) to (960,300), the window sits at x 530.
                        systemBurbujasMinimizadas= SpringSystem.create();
                        Spring anim=systemBurbujasMinimizadas.createSpring();
                        anim.addListener(new SimpleSpringListener(){
                            @Override
                            public void onSpringUpdate(Spring spring) {
                                super.onSpringUpdate(spring);
                                float val= (float) spring.getCurrentValue();
                                lpBurbujasMinimizadas.x=(int) (pi.x+(pf.x-pi.x)*val);
                                lpBurbujasMinimizadas.y=(int) (pi.y+(pf.y-pi.y)*val);
                                wm.updateViewLayout(mBurbujasMinimizadas, lpBurbujasMinimizadas);
                            }
                        });
                        anim.setCurrentValue(0);
                        anim.setEndValue(1);
                    }else{
                        lpBurbujasMinimizadas.x=xFinal;
                        lpBurbujasMinimizadas.y= yFinal;
                        wm.updateViewLayout(mBurbujasMinimizadas, lpBurbujasMinimizadas);
                    }

                    // The card is repositioned for the new bubble position, then every bubble
                    // animates to its place.
                    Point posContainer = panelBurbujas.calcularCardViewPos(false, false);
                    panelBurbujas.animarCardViewPos(posContainer);

                    for(ViewWebBurbuja viewWebBurbuja :panelBurbujas.getBurbujas()){
                        viewWebBurbuja.animar();
                    }

                }

                // The close button is hidden after both a delete and a snap.
                panelBurbujas.ocultarCerrar();
                return true;
            }


            @Override
            public boolean onClickListener(@NonNull View view){
                if(panelBurbujas.isCerrando()){
                    return true;
                }

                // Restores the shared 230/22 spring config before opening, since a tap still
                // passes through onDown's per-index frictions.
                if(panelBurbujas.isAnimaciones()){
                    for(ViewWebBurbuja viewWebBurbuja : panelBurbujas.getBurbujas()){
                        if(viewWebBurbuja.getBurbujaAnimatorNoUsar()==null){
                            continue;
                        }
                        SpringConfig springConfig=new SpringConfig(230,22);
                        viewWebBurbuja.getBurbujaAnimatorNoUsar().setSpringConfig(springConfig);
                    }
                }

                panelBurbujas.abrir(panelBurbujas.isMaximizado());
                return true;
            }

            @Override
            public boolean onLongClick(@NonNull View view) {
                // Long presses are not handled and are left to the default behaviour.
                return false;
            }

        }, lpBurbujasMinimizadas));

        mBurbujasMinimizadas.setVisibility(View.VISIBLE);
    }

    private void inicializarPantalla() {
        // Full-screen container that intercepts the Back key and blocks touches while the panel is
        // closing.
        mPantalla =new RelativeLayout(context){


            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                Log.i(tag,"size changed");
            }

            // Time of the first (non-repeated) Back down, used on release to tell a long press
            // from a tap.
            long time;
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                int keyCode = event.getKeyCode();
                boolean esKeyBack=false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        esKeyBack=true;
                        break;
                }
                if(!esKeyBack){
                    return super.dispatchKeyEvent(event);
                }
                switch (event.getAction()){
                    case KeyEvent.ACTION_DOWN:
                        if(event.getRepeatCount()==0){
                            time=System.currentTimeMillis();
                        }
                        break;
                    case KeyEvent.ACTION_UP:
                        long timeActual=System.currentTimeMillis();
                        if(timeActual-time> ViewConfiguration.getLongPressTimeout()){
                            if(panelBurbujas.isAbierto()){
                                panelBurbujas.mostrarPopupHistorial();
                            }
                        }else{
                            onBackPressed();
                        }
                        break;
                }
                return true;


            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // While the panel is closing, every touch is swallowed so no child reacts during
                // the exit.
                if(panelBurbujas.isCerrando()){
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }

            @Override
            protected void onCreateContextMenu(ContextMenu menu) {
                super.onCreateContextMenu(menu);
            }
        };


        // The container starts not touchable and not focusable, so touches and keys reach the app
        // beneath until actualizarLayoutParamsPanel clears these flags for an open panel.
        int tipo=WindowManager.LayoutParams.TYPE_PHONE;
        int flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                |
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        if(UtilesVersionAndroid.getInstance().isKitKat()) {
            flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }

        int formato=PixelFormat.TRANSLUCENT;
        int gravedad=Gravity.TOP | Gravity.START;

        lpPantalla =new WindowManager.LayoutParams(0,0,tipo,flags,formato);
        // ADJUST_RESIZE makes the soft keyboard resize the window instead of covering its content.
        lpPantalla.softInputMode= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        lpPantalla.gravity=gravedad;
        lpPantalla.x=0;
        lpPantalla.y=0;
        wm.addView(mPantalla, lpPantalla);

        mPantalla.setSoundEffectsEnabled(false);
        // A tap that reaches the container itself closes the panel; click sound is disabled for
        // it.
        mPantalla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelBurbujas.cerrar();
            }
        });
    }

    /**
     * Builds the panel from the current display size and fills the container;
     * actualizarDimensiones later replaces this Medidas.
     */
    private void inicializarPanelBurbujas(){
        Point displaySize = new Point();
        wm.getDefaultDisplay().getSize(displaySize);
        esHorizontal = displaySize.y < displaySize.x;
        Medidas medidas=new Medidas(this,displaySize);

        panelBurbujas =new PanelWebBurbujas(context,medidas,this);
        panelBurbujas.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mPantalla.addView(panelBurbujas);
    }

    /**
     * Each Back press undoes one layer, in this order: video container, article selection, article
     * view, text selection, autocomplete popup, expanded URL bar, web history, then un-maximize,
     * and finally close.
     */
    private void onBackPressed(){
        if(panelBurbujas.isCerrando()){
            return;
        }
        if(!panelBurbujas.isAbierto()){
            Log.i(tag,"onBackPressed(): esta cerrado");
            return;
        }
        ViewWebBurbuja viewWebBurbuja = panelBurbujas.getBurbujaAbierta();
        if (viewWebBurbuja == null) {
            Log.i(tag,"onBackPressed(): no hay burbuja abierta");
            return;
        }

        if(panelBurbujas.isContenedorVideoVisible()){
            panelBurbujas.ocultarContenedorVideo(true);
            return;
        }
        if(viewWebBurbuja.isSeleccionando_Articulo()){
            viewWebBurbuja.cancelarSeleccion_Articulo();
            return;
        }
        if(viewWebBurbuja.isMostrandoArticulo()){
            viewWebBurbuja.borrarArticulo();
            panelBurbujas.mostrarArticulo(false, true);
            return;
        }
        if (viewWebBurbuja.isSeleccionando()) {
            viewWebBurbuja.cancelarSeleccion();
            return;
        }
        if(panelBurbujas.isMostrandoPopupAutocompletar()){
            panelBurbujas.ocultarPopupAutocompletar();
            return;
        }
        if(panelBurbujas.isUrlExpandido()){
            panelBurbujas.setUrlExpandido(false);
            return;
        }
        if (viewWebBurbuja.canGoBack()) {
            viewWebBurbuja.goBack();
        }else if (panelBurbujas.isMaximizado()) {
            panelBurbujas.abrir(false);
        } else {
            panelBurbujas.cerrar();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(tag,"nueva config");
        actualizarDimensiones();
    }

    /**
     * The touch target's position comes from the newly built Medidas; this method does not copy
     * the dragged position from the previous object.
     */
    private void actualizarDimensiones() {
        Point displaySize = new Point();
        wm.getDefaultDisplay().getSize(displaySize);
        Medidas medidas=new Medidas(this,displaySize);

        lpBurbujasMinimizadas.width= medidas.wBurbujasMinimizadas;
        lpBurbujasMinimizadas.height= medidas.hBurbujasMinimizadas;
        lpBurbujasMinimizadas.x= medidas.xBurbujasMinimizadas;
        lpBurbujasMinimizadas.y= medidas.yBurbujasMinimizadas;
        wm.updateViewLayout(mBurbujasMinimizadas, lpBurbujasMinimizadas);

        lpPantalla.width= medidas.wPantalla;
        lpPantalla.height= medidas.hPantalla;
        lpPantalla.x=0;
        lpPantalla.y=0;
        wm.updateViewLayout(mPantalla, lpPantalla);

        // setMedidas must come before actualizarMedidas, which lays the panel out from the object
        // just set.
        panelBurbujas.setMedidas(medidas);
        panelBurbujas.actualizarMedidas();
    }

    private void actualizarTema(){
        panelBurbujas.actualizarTema();

    }

    private void actualizarAjustes(){
        panelBurbujas.actualizarAjustes();
    }

    @Override
    public void pararServicio() {
        boolean permanente= Pref_Ajustes.getInstance(context).isNotificacion();
        stopForeground(!permanente);
        stopSelf();
    }

    @Override
    public void actualizarNotificacion() {
        if(panelBurbujas.isCerrando()){
            return;
        }
        startForeground(Integer.MAX_VALUE,
                Notificador.getInstance(context).getNotificacion(panelBurbujas.getBurbujas().size()));
    }

    @Override
    public void actualizarLayoutParamsPanel() {
        if(panelBurbujas.isCerrando()){
            return;
        }
        if(panelBurbujas.isAbierto()){
            lpPantalla.flags&= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            lpPantalla.flags&= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }else{
            lpPantalla.flags|= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            lpPantalla.flags|= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        wm.updateViewLayout(mPantalla, lpPantalla);
    }

    @Override
    public void mostrarBurbujasMinimizadas(boolean mostrar) {
        if(panelBurbujas.isCerrando()){
            return;
        }
        mBurbujasMinimizadas.setVisibility(mostrar? View.VISIBLE: View.GONE);
    }
}
