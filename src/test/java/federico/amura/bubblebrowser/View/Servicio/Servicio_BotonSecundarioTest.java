/*
 * Robolectric tests for the secondary button on the floating browser. setUp resets state, starts
 * ServicioPrueba and switches the button on. Each test fakes the installed apps in the package
 * manager shadow, stores the action to run, and opens the local page as a minimised bubble with a
 * simulated load. It then drags the minimised window onto the button's open position and reads,
 * from the application shadow, the activity intent or the app popup that resulted. tearDown stops
 * the page server.
 */
package federico.amura.bubblebrowser.View.Servicio;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante;
import federico.amura.bubblebrowser.Model.DatosIntent;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Reinicio_Prueba;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.Soporte.Enum.Enum_AccionBotonSecundario.AccionBotonSecundario;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One minimised bubble dropped on the secondary button does the action chosen in the settings. */
@RunWith(RobolectricTestRunner.class)
public class Servicio_BotonSecundarioTest {

    private ServicioPrueba prueba;
    private Preferencia_NavegadorFlotante preferencia;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Reinicio_Prueba.reiniciar();
        app = RuntimeEnvironment.getApplication();
        prueba = new ServicioPrueba();
        preferencia = new Preferencia_NavegadorFlotante(app);
        // The button must be on before a page opens, because every test drops bubbles onto it.
        preferencia.setBotonSecundario(true);
    }

    @After
    public void tearDown() {
        // Only the server is stopped here; preferences and billing are reset by the next setUp.
        prueba.parar();
    }

    /** Preferred browser: an explicit VIEW of the page to that browser, and the panel goes away. */
    @Test
    public void navegador_abreLaPaginaEnElNavegadorPreferido() {
        // Installing the package makes the package manager report the preferred browser as present
        // when the drop happens.
        instalar("com.ejemplo.navegador");
        preferencia.setAplicacion_Navegador(datos("com.ejemplo.navegador", "com.ejemplo.navegador.Navegar"));
        preferencia.setBotonSecundario_Accion(AccionBotonSecundario.navegador);
        abrirPagina();

        soltarSobreBotonSecundario();

        // getNextStartedActivity removes the intent from the queue, so a second drop would read a
        // fresh one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(prueba.url), intent.getData());
        assertEquals("com.ejemplo.navegador.Navegar", intent.getComponent().getClassName());
    }

    /** Share and open-with show the app popup; the chosen app gets the page. */
    @Test
    public void compartirYAbrirCon_popupDeApps() {
        // Registering these resolve infos makes the matching queries return the fake chat and
        // reader apps, whose labels are their package names.
        registrar(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.ejemplo.chat", "com.ejemplo.chat.Compartir");
        registrar(new Intent(Intent.ACTION_VIEW, Uri.parse(prueba.url)), "com.ejemplo.lector", "com.ejemplo.lector.Ver");
        preferencia.setBotonSecundario_Accion(AccionBotonSecundario.compartir);
        abrirPagina();

        soltarSobreBotonSecundario();
        Intent compartido = elegir("com.ejemplo.chat");
        assertEquals(Intent.ACTION_SEND, compartido.getAction());
        assertEquals(prueba.url, compartido.getStringExtra(Intent.EXTRA_TEXT));

        // The same bubble is dropped a second time, now with the open-with action.
        preferencia.setBotonSecundario_Accion(AccionBotonSecundario.abrirCon);
        soltarSobreBotonSecundario();
        Intent abierto = elegir("com.ejemplo.lector");
        assertEquals(Intent.ACTION_VIEW, abierto.getAction());
        assertEquals(Uri.parse(prueba.url), abierto.getData());
        assertEquals("com.ejemplo.lector.Ver", abierto.getComponent().getClassName());
    }

    /** The preferred browser uninstalled meanwhile: nothing opens, the choice is forgotten, the bubble stays. */
    @Test
    public void navegadorDesinstalado_olvidaLaEleccion() {
        instalar("com.ejemplo.borrado");
        preferencia.setAplicacion_Navegador(datos("com.ejemplo.borrado", "com.ejemplo.borrado.Navegar"));
        preferencia.setBotonSecundario_Accion(AccionBotonSecundario.navegador);
        abrirPagina();
        // The package is deleted after the page opens and before the drop, so the preference still
        // names a browser that is no longer installed.
        shadowOf(app.getPackageManager()).deletePackage("com.ejemplo.borrado");

        soltarSobreBotonSecundario();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(preferencia.getAplicacion_Navegador());
        // After forgetting the browser, the stored action falls back to abrirCon.
        assertEquals(AccionBotonSecundario.abrirCon, preferencia.getBotonSecundario_Accion());
        // The panel still holds exactly one bubble, so the failed drop did not close the page.
        assertEquals(1, prueba.panel().getBurbujas().size());
    }

    /** The page opens minimised and loads as WebView reports it; its icon is cached so no icon lookup leaves the machine. */
    private void abrirPagina() {
        // Passing false adds the page without opening it, so it sits among the minimised bubbles.
        prueba.agregarUrl(prueba.url, false);
        // A 16x16 ARGB bitmap is cached for the page URL.
        CacheIconos.getInstance().setIcono(prueba.url, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        WebView web = prueba.panel().getBurbujas().get(0).getWebView();
        // The WebView shadow gets a history entry for the URL, and the client is told the page
        // started and finished, in that order, as a real WebView would.
        shadowOf(web).pushEntryToHistory(prueba.url);
        WebViewClient cliente = shadowOf(web).getWebViewClient();
        cliente.onPageStarted(web, prueba.url, null);
        cliente.onPageFinished(web, prueba.url);
        ServicioPrueba.esperar(() -> true);
    }

    /** Drags the minimised bubbles from where they sit onto the secondary button and lets go. */
    private void soltarSobreBotonSecundario() {
        PanelWebBurbujas panel = prueba.panel();
        // The loop keeps overwriting, so minimizadas ends up as the last overlay window whose
        // first child is not the panel.
        View minimizadas = null;
        for (View v : prueba.ventanas())
            if (!(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 && ((ViewGroup) v).getChildAt(0) == panel))
                minimizadas = v;
        assertNotNull(minimizadas);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) minimizadas.getLayoutParams();
        // The drag starts at the window's layout position.
        int x0 = lp.x, y0 = lp.y;
        Point destino = panel.getBotonCompartir().getBoton_PosicionAbierto();
        // The start must be more than 100 px from the button, so the drop is a real move across
        // the screen. For example, (0,0) to (80,80) is about 113 px and passes.
        assertTrue(Math.hypot(destino.x - x0, destino.y - y0) > 100);

        long t = SystemClock.uptimeMillis();
        minimizadas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Five moves, 50 ms apart, step along the straight line in fifths. From x0 = 0 to
        // destino.x = 500 they pass 100, 200, 300, 400 and 500, and the up comes at t + 300 on the
        // destination.
        for (int i = 1; i <= 5; i++)
            minimizadas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE,
                    x0 + (destino.x - x0) * i / 5f, y0 + (destino.y - y0) * i / 5f, 0));
        minimizadas.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, destino.x, destino.y, 0));
        ServicioPrueba.esperar(() -> true);
    }

    /** Taps the app in the app popup on screen (the app's own screens are listed too). */
    private Intent elegir(String paquete) {
        // Takes the most recent popup window and requires it to be showing.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        ListView lista = popup.getContentView().findViewById(R.id.lista);
        // Each row is built with getView and no recycled view. Every row whose text equals the
        // package name is clicked, which works because registrar sets the label to the package
        // name.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View fila = lista.getAdapter().getView(i, null, lista);
            if (paquete.equals(((TextView) fila.findViewById(R.id.texto)).getText().toString())) fila.performClick();
        }
        ServicioPrueba.esperar(() -> true);
        // The chosen app's intent is read after the looper has run the click handler.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private void instalar(String paquete) {
        PackageInfo info = new PackageInfo();
        info.packageName = paquete;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = paquete;
        // The label is set to the package name.
        info.applicationInfo.nonLocalizedLabel = paquete;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void registrar(Intent intent, String paquete, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = paquete;
        info.activityInfo.name = activity;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = paquete;
        // Setting the label to the package name gives the popup row the text that elegir looks
        // for.
        info.nonLocalizedLabel = paquete;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Builds the stored browser choice from a package and an activity class name, in the form
     * setAplicacion_Navegador takes.
     */
    private static DatosIntent datos(String paquete, String activity) {
        DatosIntent datos = new DatosIntent();
        datos.setPaquete(paquete);
        datos.setActivity(activity);
        return datos;
    }
}
