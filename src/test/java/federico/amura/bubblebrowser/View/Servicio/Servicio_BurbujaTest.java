/*
 * Drives the bubble service end to end under Robolectric through a ServicioPrueba helper. Each
 * scenario builds an Intent the way another app, the home screen or the notification would, passes
 * it through porActivity to get the command Activity_Burbuja forwards, and hands that command to
 * comando, which returns the service. Assertions then read the overlay windows, the
 * PanelWebBurbujas and the shadow service's foreground notification. Touch gestures are replayed
 * as MotionEvent sequences that share one down time, and pulsar taps notification buttons by
 * inflating the notification's views. A new helper is built before each test and stopped after it.
 */
package federico.amura.bubblebrowser.View.Servicio;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import federico.amura.bubblebrowser.Controller.Receiver.Receiver_NotificationClickServicioActivo;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;
import federico.amura.bubblebrowser.View.Activity.Activity_Principal;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Servicio_BurbujaTest {

    private ServicioPrueba prueba;

    @Before
    public void setUp() throws Exception {
        prueba = new ServicioPrueba();
    }

    @After
    public void tearDown() {
        prueba.parar();
    }

    /**
     * A link opened with the app ends in a bubble: the service runs in the foreground with its notification, draws
     * two overlay windows, and the bubble's web view loads the link. A second link adds a second bubble.
     */
    @Test
    public void linkAbierto_abreBurbujaConLaUrl() {
        // A browsable VIEW intent aimed at Activity_Burbuja, as when another app opens a link with
        // this one.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(prueba.url)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), Activity_Burbuja.class));
        Intent comando = prueba.porActivity(view);
        assertEquals("agregarUrl", comando.getAction());
        assertEquals(prueba.url, comando.getStringExtra("url"));
        assertTrue(comando.getBooleanExtra("abrir", false));
        // comando delivers the command and returns the service instance, which the shadow checks
        // on its foreground notification need below.
        Servicio_Burbuja servicio = prueba.comando(comando);

        // One bubble gives two overlay windows; ventanas().get(0) is the minimised-bubbles window
        // that the drag tests use.
        assertEquals(2, prueba.ventanas().size());
        PanelWebBurbujas panel = prueba.panel();
        assertEquals(1, panel.getBurbujas().size());
        assertEquals(prueba.url, shadowOf(panel.getBurbujas().get(0).getWebView()).getLastLoadedUrl());
        assertTrue(panel.isAbierto());

        // Holds a value only once the service has called startForeground; a service that never
        // went foreground leaves it null, and n.contentIntent below then throws.
        Notification n = shadowOf(servicio).getLastForegroundNotification();
        assertEquals(Integer.MAX_VALUE, shadowOf(servicio).getLastForegroundNotificationId());
        assertEquals(Receiver_NotificationClickServicioActivo.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // new Intent(view) copies the link intent and replaces only its data, so the same path
        // runs with a different url and must add a bubble rather than reuse the first one.
        prueba.comando(prueba.porActivity(new Intent(view).setData(Uri.parse(prueba.url + "2"))));
        assertEquals(2, panel.getBurbujas().size());
    }

    /**
     * The notification's buttons: hide fades both windows and the refreshed notification's button shows them again;
     * add opens a new page (only one); exit removes everything and stops the service.
     */
    @Test
    public void botonesNotificacion_ocultarMostrarAgregar_ySalir() {
        // false leaves the panel minimised, so the buttons are tested on a closed panel.
        Servicio_Burbuja servicio = prueba.agregarUrl(prueba.url, false);
        // Snapshot taken before hiding, so the visibility loops and the final disjoint check refer
        // to these same views.
        List<View> ventanas = prueba.ventanas();

        // The notification is read again after every command because the same btnOcultar sends
        // ocultar while the windows are shown and mostrar once they are hidden.
        Intent ocultar = pulsar(shadowOf(servicio).getLastForegroundNotification(), R.id.btnOcultar);
        assertEquals("ocultar", ocultar.getAction());
        prueba.comando(ocultar);
        // Only not-VISIBLE is required, so either INVISIBLE or GONE passes after the fade.
        for (View v : ventanas) assertNotEquals(View.VISIBLE, v.getVisibility());

        Intent mostrar = pulsar(shadowOf(servicio).getLastForegroundNotification(), R.id.btnOcultar);
        assertEquals("mostrar", mostrar.getAction());
        prueba.comando(mostrar);
        for (View v : ventanas) assertEquals(View.VISIBLE, v.getVisibility());

        // btnAgregar adds a new-page bubble at index 0, in front of the link's bubble, and opens
        // the panel.
        prueba.comando(pulsar(shadowOf(servicio).getLastForegroundNotification(), R.id.btnAgregar));
        PanelWebBurbujas panel = prueba.panel();
        assertEquals(2, panel.getBurbujas().size());
        assertTrue(panel.getBurbujas().get(0).isNuevaPagina());
        assertTrue(panel.isAbierto());
        // a second add reuses the new page already open
        prueba.comando(pulsar(shadowOf(servicio).getLastForegroundNotification(), R.id.btnAgregar));
        assertEquals(2, panel.getBurbujas().size());

        // Exit is sent straight to the service as a salir command rather than through the
        // notification.
        prueba.comando(new Intent("salir"));
        // Removal is animated, so the test waits until none of the snapshot windows remain before
        // checking that the service stopped itself and left the foreground.
        ServicioPrueba.esperar(() -> Collections.disjoint(prueba.ventanas(), ventanas));
        assertTrue(shadowOf(servicio).isStoppedBySelf());
        assertTrue(shadowOf(servicio).isForegroundStopped());
    }

    /** A link typed in the home screen's search field opens in a bubble. */
    @Test
    public void linkDesdeInicio_abreBurbuja() {
        // setup runs create, start and resume; idling the main looper lets posted work finish
        // before the field is looked up.
        Activity_Principal principal = Robolectric.buildActivity(Activity_Principal.class).setup().get();
        ShadowLooper.idleMainLooper();
        EditText campo = principal.findViewById(R.id.cardEditText);
        campo.setText(prueba.url);
        // IME_ACTION_GO submits the field; the activity start it records is then relayed to the
        // service like an external link.
        campo.onEditorAction(EditorInfo.IME_ACTION_GO);

        prueba.comando(prueba.porActivity(shadowOf(principal).getNextStartedActivity()));
        assertEquals(prueba.url, shadowOf(prueba.panel().getBurbujas().get(0).getWebView()).getLastLoadedUrl());
    }

    /** Dragging the minimised bubbles onto the close button removes them all and stops the service. */
    @Test
    public void arrastrarAlBotonCerrar_cierraTodo() {
        arrastrarAlBotonCerrar();
    }

    /** With the "Animaciones" setting off, exit and the drop on the close button remove the bubbles at once. */
    @Test
    public void sinAnimaciones_salirYArrastrarAlBotonCerrar_cierranTodo() {
        // Saved before any bubble is added, so animations are already off when the service handles
        // salir and the drop.
        new Preferencia_General(RuntimeEnvironment.getApplication()).setAnimaciones(false);
        Servicio_Burbuja servicio = prueba.agregarUrl(prueba.url, false);
        prueba.comando(new Intent("salir"));
        // No wait here: with animations off, the windows are already gone when salir returns.
        assertTrue(prueba.ventanas().isEmpty());
        assertTrue(shadowOf(servicio).isStoppedBySelf());

        // Drops the controller of the service that just stopped before the drag scenario adds
        // bubbles again.
        prueba.sc = null;
        arrastrarAlBotonCerrar();
    }

    /** With animations off, swiping the card's left edge steps through every bubble, not back and forth between two. */
    @Test
    public void sinAnimaciones_deslizarElBorde_recorreTodasLasBurbujas() {
        new Preferencia_General(RuntimeEnvironment.getApplication()).setAnimaciones(false);
        // Three links are added open; the maximise command below then shows one bubble full size.
        for (int i = 1; i <= 3; i++) prueba.agregarUrl(prueba.url + i, true);
        prueba.comando(new Intent("maximizar").putExtra("maximizar", true));
        PanelWebBurbujas panel = prueba.panel();
        assertTrue(panel.isMaximizado());
        View borde = panel.findViewById(R.id.drag_burbuja_anterior);

        Set<View> vistas = new HashSet<>();
        // Each round records the front bubble, then swipes the left edge from x 0 to x 600 at y
        // 10; three distinct front bubbles mean every swipe reached a bubble not seen before.
        for (int i = 0; i < 3; i++) {
            vistas.add(panel.getBurbujas().get(0));
            long t = SystemClock.uptimeMillis();
            tocar(borde, t, MotionEvent.ACTION_DOWN, 0, 10);
            tocar(borde, t, MotionEvent.ACTION_MOVE, 300, 10);
            tocar(borde, t, MotionEvent.ACTION_UP, 600, 10);
            ServicioPrueba.esperar(() -> true);
        }
        assertEquals(3, vistas.size());
    }

    /**
     * Adds two closed bubbles and drags the minimised window from 10 px past its position, halfway
     * toward the close button, then onto it, and lifts there. For example, a window at (0, 100)
     * and a button at (500, 900) give a middle move to (260, 510). The drop must remove every
     * window and stop the service.
     */
    private void arrastrarAlBotonCerrar() {
        Servicio_Burbuja servicio = prueba.agregarUrl(prueba.url, false);
        prueba.agregarUrl(prueba.url + "2", false);
        View minimizadas = prueba.ventanas().get(0);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) minimizadas.getLayoutParams();
        Point cerrar = prueba.panel().getBotonCerrar().getBoton_PosicionAbierto();

        long t = SystemClock.uptimeMillis();
        tocar(minimizadas, t, MotionEvent.ACTION_DOWN, lp.x + 10, lp.y + 10);
        tocar(minimizadas, t, MotionEvent.ACTION_MOVE, (lp.x + cerrar.x) / 2 + 10, (lp.y + cerrar.y) / 2 + 10);
        tocar(minimizadas, t, MotionEvent.ACTION_MOVE, cerrar.x + 10, cerrar.y + 10);
        tocar(minimizadas, t, MotionEvent.ACTION_UP, cerrar.x + 10, cerrar.y + 10);

        ServicioPrueba.esperar(() -> prueba.ventanas().isEmpty());
        assertTrue(shadowOf(servicio).isStoppedBySelf());
    }

    /** Taps a button of the notification as the shade would; the receiver's request goes through Activity_Burbuja. */
    private Intent pulsar(Notification n, int idBoton) {
        Application app = RuntimeEnvironment.getApplication();
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so the button
        // can be clicked as it would be in the shade.
        View vista = n.contentView.apply(app, new FrameLayout(app));
        vista.findViewById(idBoton).performClick();
        // Idling lets the click's pending intent run, so the activity start it leads to is
        // recorded and can be relayed.
        ShadowLooper.idleMainLooper();
        return prueba.porActivity(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Every event of a gesture shares the down time and takes the current time as its event time;
     * each event is recycled after dispatch because obtain draws from a pool.
     */
    private static void tocar(View v, long downTime, int accion, int x, int y) {
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), accion, x, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }
}
