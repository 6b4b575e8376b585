/*
 * ServicioPrueba starts a local HTTP server in its constructor that serves one fixed HTML page for
 * every path. It then drives Servicio_Burbuja through a single ServiceController that is created
 * on the first command and reused for every later one, with a rising start id. The overlay helpers
 * read the windows the service added through Robolectric's window manager shadow and filter them
 * by window type. esperar pumps the main looper while background threads catch up. Tests must call
 * parar to release the server's port.
 */
package federico.amura.bubblebrowser.View.Servicio;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: a page server on 127.0.0.1 and the bubble service started the way the app starts it. */
public class ServicioPrueba {

    private final HttpServer server;
    public final String url;
    /**
     * sc stays null until the first comando call and is then kept for the helper's lifetime.
     */
    public ServiceController<Servicio_Burbuja> sc;
    /**
     * The next start id to hand to the service; each command uses it once, giving 1, 2, 3 and so
     * on.
     */
    private int startId = 1;

    public ServicioPrueba() throws IOException {
        // Port 0 lets the system pick a free port. A backlog of 0 makes HttpServer use the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so /pagina and any other request get the same 200
        // response. The Content-Length is set from the byte count before the body is written.
        server.createContext("/", ex -> {
            byte[] body = "<html><head><title>Pagina</title></head><body>Hola</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The port is read from the bound address after start, since the code asked for port 0
        // rather than a fixed one.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pagina";
    }

    public void parar() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Sends a command as Activity_Burbuja does; the first one creates the service, which the phone then lists as running. */
    public Servicio_Burbuja comando(Intent intent) {
        // On the first call, the service is created with this intent. The helper then lists it as
        // the only running service in the ActivityManager shadow, so any check for a running
        // Servicio_Burbuja finds it.
        if (sc == null) {
            sc = Robolectric.buildService(Servicio_Burbuja.class, intent).create();
            Application app = RuntimeEnvironment.getApplication();
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, Servicio_Burbuja.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        } else sc.withIntent(intent);
        sc.startCommand(0, startId++);
        // The condition is already true, so this only does the initial one-second idle of the main
        // looper before returning the service.
        esperar(() -> true);
        return sc.get();
    }

    /**
     * An intent to Activity_Burbuja as the phone delivers it (overlay and storage allowed): returns the command the
     * activity sends the service.
     */
    public Intent porActivity(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the overlay and storage permissions means the activity has them when it runs.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(Activity_Burbuja.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(Activity_Burbuja.class, intent).setup();
        // getNextStartedService removes and returns the intent that the activity passed to
        // startService; it is null if the activity started nothing.
        Intent comando = shadowOf(app).getNextStartedService();
        assertNotNull(comando);
        return comando;
    }

    public Servicio_Burbuja agregarUrl(String url, boolean abrir) {
        return comando(new Intent("agregarUrl").putExtra("url", url).putExtra("abrir", abrir));
    }

    /** The overlay windows on screen (TYPE_PHONE, as the service draws them over other apps). */
    public List<View> ventanas() {
        ShadowWindowManagerImpl wm = Shadow.extract(sc.get().getSystemService(Context.WINDOW_SERVICE));
        List<View> ventanas = new ArrayList<>();
        // Windows of any other type are left out, so the list holds only the service's overlay
        // views.
        for (View v : wm.getViews())
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE)
                ventanas.add(v);
        return ventanas;
    }

    /**
     * Returns the first child of the first overlay window whose first child is a PanelWebBurbujas,
     * and fails with an AssertionError if there is none.
     */
    public PanelWebBurbujas panel() {
        for (View v : ventanas())
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 && ((ViewGroup) v).getChildAt(0) instanceof PanelWebBurbujas)
                return (PanelWebBurbujas) ((ViewGroup) v).getChildAt(0);
        throw new AssertionError("sin panel");
    }

    /** Springs run on the main looper while SpringUtils polls them from an AsyncTask thread. */
    public static void esperar(BooleanSupplier condicion) {
        // First advances one second of looper time. Then, for up to 300 rounds, it advances 50 ms
        // and sleeps 10 ms of real time so the polling thread can run. That is at most 3 s of
        // sleep and 16 s of looper time before the final assert fails the test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < 300 && !condicion.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condicion.getAsBoolean());
    }
}
