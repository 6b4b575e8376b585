package federico.amura.bubblebrowser.Soporte.Utiles;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import federico.amura.bubblebrowser.DAO.HostDAO;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.Model.PaginaVisitada;
import federico.amura.bubblebrowser.Reinicio_Prueba;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.View.Servicio.ServicioPrueba;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a page leaves behind in a running bubble: its capture among the most visited, and its icon,
 * looked up at an icon service this test runs on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class Utiles_QueryIconoTest {

    private HttpServer iconos;
    /**
     * The server's handler threads add to this list while the test thread reads it, so a
     * thread-safe list is used.
     */
    private final List<String> pedidos = new CopyOnWriteArrayList<>();
    /**
     * volatile, so a value set by a test is seen by the server's handler thread.
     */
    private volatile int codigoJson = 200;
    private ServicioPrueba prueba;
    private ViewWebBurbuja burbuja;

    @Before
    public void setUp() throws Exception {
        // Resets the static singletons, so databases and caches left by earlier tests are not seen
        // here.
        Reinicio_Prueba.reiniciar();
        iconos = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + iconos.getAddress().getPort();
        iconos.createContext("/", ex -> {
            pedidos.add(ex.getRequestURI().toString());
            byte[] cuerpo;
            int codigo = 200;
            // The list gives widths 16, 120 and 64 in that order. Picking the widest means
            // grande.png, even though it is not listed last.
            if (ex.getRequestURI().getPath().equals("/allicons.json")) {
                codigo = codigoJson;
                cuerpo = ("{\"url\":\"x\",\"icons\":[{\"url\":\"" + base + "/chico.png\",\"width\":16,\"height\":16},"
                        + "{\"url\":\"" + base + "/grande.png\",\"width\":120,\"height\":120},"
                        + "{\"url\":\"" + base + "/medio.png\",\"width\":64,\"height\":64}]}").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json");
            } else {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB), "png", png);
                cuerpo = png.toByteArray();
                ex.getResponseHeaders().set("Content-Type", "image/png");
            }
            ex.sendResponseHeaders(codigo, cuerpo.length);
            ex.getResponseBody().write(cuerpo);
            ex.close();
        });
        iconos.start();
        // The app's icon lookups go to this server. The default-icon test checks that the default
        // address starts with this base.
        System.setProperty("bubblebrowser.servidorIconos", base);

        prueba = new ServicioPrueba();
        // Opens one bubble for the test page. Each test drives the first bubble of the panel.
        prueba.agregarUrl(prueba.url, true);
        burbuja = prueba.panel().getBurbujas().get(0);
    }

    @After
    public void tearDown() {
        // Stops the bubble service before the icon server, and clears the property so later tests
        // do not see this server's address.
        prueba.parar();
        iconos.stop(0);
        System.clearProperty("bubblebrowser.servidorIconos");
    }

    /** A visited page among the most visited gets its capture. */
    @Test
    public void paginaVisitada_dejaCaptura() {
        cargar(prueba.url, true);

        PaginaVisitada visitada = PaginaVisitadaDAO.getInstance().buscarConUrl(prueba.url);
        assertNotNull(visitada);
        ServicioPrueba.esperar(() -> Utiles_FileCapturaPaginasVisitadas.getFileCaptura(RuntimeEnvironment.getApplication(), visitada).exists());
    }

    /** A page with no icon yet: the service lists several, the widest one is fetched and cached. */
    @Test
    public void sinIcono_guardaElMasAncho() {
        cargar(prueba.url, false);

        ServicioPrueba.esperar(() -> pedidos.size() >= 2 && CacheIconos.getInstance().getFileIcono(prueba.url).exists());
        // The first request asks the service to list icons for the page's domain.
        assertTrue(pedidos.get(0).startsWith("/allicons.json?url=" + Utiles_URL.getDomain(prueba.url)));
        assertEquals("/grande.png", pedidos.get(1));
        // Exactly two requests: the list and the widest icon. Neither of the other two icons is
        // fetched.
        assertEquals(2, pedidos.size());
        assertEquals(1, HostDAO.getInstance().getCantidad());
    }

    /** The icon service failing: the default icon address is fetched and cached instead. */
    @Test
    public void servicioFalla_usaIconoPorDefecto() {
        // The icon list now fails with 500, so the app falls back to the default icon address.
        codigoJson = 500;
        cargar(prueba.url, false);

        String porDefecto = Utiles_QueryIcono.getIconoPorDefecto(Utiles_URL.getDomain(prueba.url));
        String base = System.getProperty("bubblebrowser.servidorIconos");
        assertTrue(porDefecto.startsWith(base + "/icon?"));
        // The default address's path and query, without the base, must show up among the requests,
        // and the icon must end up cached.
        ServicioPrueba.esperar(() -> pedidos.contains(porDefecto.substring(base.length())) && CacheIconos.getInstance().getFileIcono(prueba.url).exists());
    }

    /** An incognito page leaves no visited page, hence no capture. */
    @Test
    public void incognito_sinPaginaVisitadaNiCaptura() {
        burbuja.setModoIncognito(true);
        cargar(prueba.url, true);

        assertNull(PaginaVisitadaDAO.getInstance().buscarConUrl(prueba.url));
        // The captures directory must stay empty, since an incognito page stores no visited page.
        assertEquals(0, Utiles_FileCapturaPaginasVisitadas.getDirCarpturas(RuntimeEnvironment.getApplication()).list().length);
    }

    /**
     * The page loads as WebView reports it; conIcono: its icon is already cached. Robolectric's WebView has no renderer: the one below
     * gives the view the size its container offers and a page height, as a phone's does.
     */
    private void cargar(String url, boolean conIcono) {
        WebView web = burbuja.getWebView();
        // With an icon already cached for the URL, tests that pass true do not depend on icon
        // requests.
        if (conIcono)
            CacheIconos.getInstance().setIcono(url, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        try {
            // mProvider is the object behind the WebView. Replacing it lets sizing and content
            // height be answered here.
            Field f = WebView.class.getDeclaredField("mProvider");
            f.setAccessible(true);
            Object real = f.get(web);
            Class<?> tipo = Class.forName("android.webkit.WebViewProvider");
            Class<?> tipoVista = Class.forName("android.webkit.WebViewProvider$ViewDelegate");
            Class<?> acceso = Class.forName("android.webkit.WebView$PrivateAccess");
            Constructor<?> c = acceso.getDeclaredConstructor(WebView.class);
            c.setAccessible(true);
            // PrivateAccess reaches the WebView's superclass methods, so the proxy can set the
            // frame and the measured size directly on the View.
            Object webSuper = c.newInstance(web);
            Method medir = acceso.getMethod("setMeasuredDimension", int.class, int.class);
            Method marco = acceso.getMethod("super_setFrame", int.class, int.class, int.class, int.class);
            Object vistaReal = tipo.getMethod("getViewDelegate").invoke(real);
            // setFrame goes to the View's super_setFrame. onMeasure sets exactly the size offered
            // by each MeasureSpec, so a 480-pixel-wide spec gives a 480-pixel-wide view. Every
            // other call is passed to the real delegate.
            Object vista = Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[]{tipoVista}, (p, m, a) ->
                    m.getName().equals("setFrame") ? marco.invoke(webSuper, a)
                            : m.getName().equals("onMeasure") ? medir.invoke(webSuper, View.MeasureSpec.getSize((int) a[0]), View.MeasureSpec.getSize((int) a[1]))
                            : m.invoke(vistaReal, a));
            // The provider proxy reports a content height of 800 and hands out the sizing delegate
            // above. Every other call goes to the real provider.
            f.set(web, Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[]{tipo}, (p, m, a) ->
                    m.getName().equals("getContentHeight") ? 800 : m.getName().equals("getViewDelegate") ? vista : m.invoke(real, a)));
        } catch (ReflectiveOperationException e) {
            // A failure in any of the reflective steps fails the test instead of continuing with
            // an unsized WebView.
            throw new AssertionError(e);
        }
        // Asks for a new layout, so the proxied onMeasure and setFrame give the view its size.
        web.requestLayout();
        ServicioPrueba.esperar(() -> web.getWidth() > 0);
        // Puts the URL in the shadow's history, so the WebView reports it as the current page
        // while the callbacks run.
        shadowOf(web).pushEntryToHistory(url);
        WebViewClient cliente = shadowOf(web).getWebViewClient();
        // The client installed by the bubble receives the start and finish of the page, in the
        // same order a loading WebView reports them.
        cliente.onPageStarted(web, url, null);
        cliente.onPageFinished(web, url);
        ServicioPrueba.esperar(() -> true);
    }
}
