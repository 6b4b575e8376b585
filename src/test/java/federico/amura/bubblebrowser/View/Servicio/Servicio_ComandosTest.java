/*
 * Checks that commands the app starts for Activity_Burbuja, from its helpers and its settings
 * screens, reach a running bubble service. Each test triggers the change; relevar then pulls the
 * recorded Activity_Burbuja start from the shadow application and forwards it through the
 * ServicioPrueba helper, because Robolectric only records started activities. Reinicio_Prueba
 * resets shared state before and after each test, and IabHelper_Prueba.usuarioPro switches on the
 * Pro user the theme and size tests rely on. The locking test bypasses the activity and starts
 * commands on the service controller directly.
 */
package federico.amura.bubblebrowser.View.Servicio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante_Medidas;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante_Tema;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Reinicio_Prueba;
import federico.amura.bubblebrowser.Soporte.billing.IabHelper_Prueba;
import federico.amura.bubblebrowser.View.Activity.Activity_Ajustes;
import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;
import federico.amura.bubblebrowser.View.Activity.Activity_NavegadorFlotante_PersonalizarUI;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The commands the app sends a running bubble service through Activity_Burbuja: open, maximise and
 * close the panel, the Home key, and the theme, size and settings updates from the settings screens.
 */
@RunWith(RobolectricTestRunner.class)
public class Servicio_ComandosTest {

    private ServicioPrueba prueba;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs both before and after each test, so whatever Reinicio_Prueba resets starts and ends
        // in the same state.
        Reinicio_Prueba.reiniciar();
        app = RuntimeEnvironment.getApplication();
        prueba = new ServicioPrueba();
    }

    @After
    public void tearDown() throws Exception {
        prueba.parar();
        Reinicio_Prueba.reiniciar();
    }

    /** The request the app last started for Activity_Burbuja goes through it to the service. */
    private void relevar() {
        // getNextStartedActivity consumes the recorded starts in order, so starts of other
        // activities are skipped and the first Activity_Burbuja start found is relayed; an empty
        // queue fails the assertion instead of looping forever.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
            assertNotNull("no llego nada a Activity_Burbuja", intent);
        } while (!Activity_Burbuja.class.getName().equals(intent.getComponent().getClassName()));
        prueba.comando(prueba.porActivity(intent));
    }

    /** abrir opens the minimised panel, maximizar opens it maximised or not, cerrar minimises it. */
    @Test
    public void abrirMaximizarCerrar() {
        // Added closed, so that the abrir command is what opens the panel.
        prueba.agregarUrl(prueba.url, false);
        PanelWebBurbujas panel = prueba.panel();
        assertFalse(panel.isAbierto());

        // The helper only records a start of Activity_Burbuja; relevar delivers it to the service.
        Activity_Burbuja.abrir(app);
        relevar();
        assertTrue(panel.isAbierto());
        assertFalse(panel.isMaximizado());

        // maximizar(app, true) opens and maximises in one command; maximizar(app, false) below
        // keeps the panel open but not maximised.
        Activity_Burbuja.maximizar(app, true);
        relevar();
        assertTrue(panel.isAbierto());
        assertTrue(panel.isMaximizado());

        Activity_Burbuja.maximizar(app, false);
        relevar();
        assertTrue(panel.isAbierto());
        assertFalse(panel.isMaximizado());

        Activity_Burbuja.cerrar(app);
        relevar();
        assertFalse(panel.isAbierto());
        // Closing only minimises the panel: the minimised-bubbles window stays visible.
        assertEquals(View.VISIBLE, prueba.ventanas().get(0).getVisibility());
    }

    /** The Home key (the system closing its dialogs for "homekey") minimises an open panel. */
    @Test
    public void teclaInicio_cierraElPanel() {
        prueba.agregarUrl(prueba.url, true);
        PanelWebBurbujas panel = prueba.panel();
        assertTrue(panel.isAbierto());

        // Broadcast with the reason extra "homekey"; the wait below covers delivery through the
        // main looper.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ServicioPrueba.esperar(() -> !panel.isAbierto());
    }

    /** A Pro user's toolbar colour, chosen in the floating browser's theme sheet, reaches the running bubble. */
    @Test
    public void colorToolbarDeUsuarioPro_llegaALaBurbuja() {
        IabHelper_Prueba.usuarioPro();
        prueba.agregarUrl(prueba.url, true);
        View toolbar = prueba.panel().getBurbujas().get(0).getContenido().findViewById(R.id.contenedorToolbar);
        // The colour before the change; the saved colour must differ from it.
        int antes = ((ColorDrawable) toolbar.getBackground()).getColor();

        Activity activity = abrir(Activity_NavegadorFlotante_PersonalizarUI.class);
        // btnTema opens the theme sheet, whose toolbar-colour row opens an AlertDialog picker;
        // each idle lets a dialog show before ShadowDialog reads it.
        activity.findViewById(R.id.btnTema).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.contenedorColorToolbar).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog selector = (AlertDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> canales = new ArrayList<>();
        // Collects the picker's SeekBars in tree order; the second one is dragged to x 1, and the
        // saved colour's red component is then expected to be 0.
        buscarBarras(selector.getWindow().getDecorView(), canales);
        arrastrar(canales.get(1), 1);
        // The positive button saves the colour and leads to the update start that relevar
        // forwards.
        selector.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        relevar();

        int color = new Preferencia_NavegadorFlotante_Tema(app).getToolbar_ColorFondo();
        assertEquals(0, Color.red(color));
        assertNotEquals(antes, color);
        // The toolbar view was read before the change, so the new colour was applied to the
        // existing view.
        assertEquals(color, ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    /** A Pro user's bubble size, chosen in the floating browser's sizes sheet, resizes the minimised bubble. */
    @Test
    public void tamanioBurbujaDeUsuarioPro_redimensionaLaMinimizada() {
        IabHelper_Prueba.usuarioPro();
        prueba.agregarUrl(prueba.url, false);
        View minimizada = prueba.ventanas().get(0);
        int antes = ((WindowManager.LayoutParams) minimizada.getLayoutParams()).width;

        Activity activity = abrir(Activity_NavegadorFlotante_PersonalizarUI.class);
        // btnMedidas opens the sizes sheet; dragging its size bar to x 1 moves it toward its
        // minimum, and relevar then forwards the resulting update.
        activity.findViewById(R.id.btnMedidas).performClick();
        ShadowLooper.idleMainLooper();
        SeekBar barra = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBarTamanioBurbuja);
        arrastrar(barra, 1);
        relevar();

        // The expected size is the bar's progress plus 10, in dp converted to pixels: progress 0
        // gives 10 dp, which at density 2 is 20 px. The saved width and the window's width and
        // height must all equal it, and it must be smaller than before.
        int tamanio = UtilesMedidas.getInstance(activity).convertDpToPixel(barra.getProgress() + 10);
        assertTrue(tamanio < antes);
        assertEquals(tamanio, new Preferencia_NavegadorFlotante_Medidas(app).getBurbuja_W());
        assertEquals(tamanio, ((WindowManager.LayoutParams) minimizada.getLayoutParams()).width);
        assertEquals(tamanio, ((WindowManager.LayoutParams) minimizada.getLayoutParams()).height);
    }

    /** Turning JavaScript off in the settings turns it off in the running bubble's web view. */
    @Test
    public void javascriptApagado_llegaAlWebView() {
        prueba.agregarUrl(prueba.url, true);
        assertTrue(prueba.panel().getBurbujas().get(0).getWebView().getSettings().getJavaScriptEnabled());

        // JavaScript was just checked to be on, so the click on this preference turns it off;
        // relevar then forwards the resulting update.
        abrir(Activity_Ajustes.class).findViewById(R.id.preferencia_navegacion_javascript).performClick();
        ShadowLooper.idleMainLooper();
        relevar();

        assertFalse(prueba.panel().getBurbujas().get(0).getWebView().getSettings().getJavaScriptEnabled());
    }

    /** While the panel is locked (its bubbles animating away after "salir") a command is dropped. */
    @Test
    public void panelBloqueado_descartaComandos() {
        prueba.agregarUrl(prueba.url, true);
        PanelWebBurbujas panel = prueba.panel();
        List<View> ventanas = prueba.ventanas();

        // startCommand is called on the controller with its own start ids, skipping porActivity,
        // so the next command arrives while the lock set by salir is still in place.
        prueba.sc.withIntent(new Intent("salir")).startCommand(0, 100);
        assertTrue(panel.isBloqueado());
        prueba.sc.withIntent(new Intent("cerrar")).startCommand(0, 101);
        // The panel is still open, so the cerrar command was dropped.
        assertTrue(panel.isAbierto());

        // The lock does not stop the exit: the original windows still go and the service stops
        // itself.
        ServicioPrueba.esperar(() -> Collections.disjoint(prueba.ventanas(), ventanas));
        assertTrue(shadowOf(prueba.sc.get()).isStoppedBySelf());
    }

    private <A extends Activity> A abrir(Class<A> clase) {
        // setup drives the activity to resumed; idling lets posted work finish before its views
        // are clicked.
        A activity = Robolectric.buildActivity(clase).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Drags a bar from its middle to x, as a finger would. */
    private static void arrastrar(SeekBar barra, float x) {
        // Presses at the bar's centre, moves to x and lifts there, 50 ms apart; on a bar 200 px
        // wide the finger goes from 100 to x.
        float y = barra.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        barra.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, barra.getWidth() / 2f, y, 0));
        barra.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        barra.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pre-order walk, so each SeekBar's index in the list follows its place in the view tree.
     */
    private static void buscarBarras(View view, List<SeekBar> barras) {
        if (view instanceof SeekBar) barras.add((SeekBar) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) buscarBarras(((ViewGroup) view).getChildAt(i), barras);
    }
}
