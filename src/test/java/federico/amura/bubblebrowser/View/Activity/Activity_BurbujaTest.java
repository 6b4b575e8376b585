/*
 * Exercises, under Robolectric, how Activity_Burbuja turns incoming intents into work for the
 * bubble service, how the overlay-permission request holds that work back, and how the hide and
 * boot receivers behave. setUp grants overlay drawing and external storage before each test, so
 * the default path reaches the service; only the permission test turns overlay off. Each test
 * opens the activity through abrir, then reads the started service, started activities or posted
 * notifications from the shadows.
 */
package federico.amura.bubblebrowser.View.Activity;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import federico.amura.bubblebrowser.Controller.Receiver.Receiver_Boot;
import federico.amura.bubblebrowser.Controller.Receiver.Receiver_NotificationOcultar;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_BurbujaTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before every test so the activity goes straight to the service; a test that
        // needs the permission missing turns it off itself.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Shared text that is not a URL becomes a search. */
    @Test
    public void send_textoNoUrl_buscaEnGoogle() {
        // The text has no scheme and is not a link, so it must reach the service as a Google
        // search whose space is encoded as %20, not as +.
        abrir(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "gatos negros"));

        // getNextStartedService takes the oldest recorded service start, so this is the first
        // intent the activity sent.
        Intent servicio = shadowOf(app).getNextStartedService();
        assertEquals("agregarUrl", servicio.getAction());
        assertEquals("http://www.google.com/search?q=gatos%20negros", servicio.getStringExtra("url"));
    }

    /** Without the overlay permission the app asks for it and starts nothing; once granted, the link goes on. */
    @Test
    public void sinPermisoOverlay_pidePermisoYLuegoSigue() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<Activity_Burbuja> ac = abrir(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8080/a")));

        // The settings screen is started for a result, so its answer comes back to the activity;
        // receiveResult below replays that answer.
        Intent pedido = shadowOf(ac.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, pedido.getAction());
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // 0 is RESULT_CANCELED, yet the link must still go on once the setting is true, so the
        // activity has to check the permission again rather than rely on the result code.
        shadowOf(ac.get()).receiveResult(pedido, 0, null);
        assertEquals("agregarUrl", shadowOf(app).getNextStartedService().getAction());
    }

    /** A hide request reaches the service only while it runs: a stale notification button starts nothing. */
    @Test
    public void ocultar_soloConServicioActivo() {
        // With no service running, the receiver must start nothing, so a leftover notification
        // button does nothing.
        new Receiver_NotificationOcultar().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The "ocultar" action sent to the activity itself also starts no service, and the
        // activity finishes at once.
        ActivityController<Activity_Burbuja> ac = abrir(new Intent("ocultar"));
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(ac.get().isFinishing());
    }

    /** After boot the persistent notification comes back only when its preference is on; its tap opens the home screen. */
    @Test
    public void boot_republicaNotificacionPersistente() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new Preferencia_General(app).setNotificacionPersistente(false);
        new Receiver_Boot().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The persistent notification is looked up by the id Integer.MAX_VALUE; with the
        // preference off, boot posts nothing under it.
        assertNull(shadowOf(nm).getNotification(Integer.MAX_VALUE));

        new Preferencia_General(app).setNotificacionPersistente(true);
        new Receiver_Boot().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Notification n = shadowOf(nm).getNotification(Integer.MAX_VALUE);
        assertNotNull(n);

        // Sending the content PendingIntent and idling the main looper delivers its start, so the
        // next started activity is the one the tap opens.
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity_Principal.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Pins the intent to Activity_Burbuja and runs it through create, start and resume, so the
     * intent is handled before the controller returns.
     */
    private ActivityController<Activity_Burbuja> abrir(Intent intent) {
        intent.setComponent(new ComponentName(app, Activity_Burbuja.class));
        return Robolectric.buildActivity(Activity_Burbuja.class, intent).setup();
    }
}
