/*
 * Runs a JDK HttpServer on the loopback address with three fixed pages. /articulo is an article
 * wrapped in navigation and a footer, /vacia has no paragraph text, and /error returns 500. url
 * builds addresses with the port the server actually bound. esperar pumps Robolectric's main
 * looper until a condition holds, which is how tests receive results that background tasks post
 * back to the UI thread.
 */
package federico.amura.bubblebrowser;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: serves fixed pages from 127.0.0.1 on a free port, and waits for AsyncTask results.
 */
public class ServidorPaginas {

    /**
     * The title, the author meta, the published_time meta and the two paragraphs are what the
     * article tests expect to see extracted. The nav links, the footer paragraph and the relative
     * /foto.png are there to check removal and address resolution.
     */
    public static final String ARTICULO = "<html><head><title>Titulo del articulo</title>"
            + "<meta name=\"author\" content=\"Ana Autora\">"
            + "<meta property=\"article:published_time\" content=\"2017-05-01T10:20:30Z\"></head><body>"
            + "<nav><a href=\"/\">Inicio</a> <a href=\"/otra\">Menu de navegacion</a></nav>"
            + "<div class=\"nota\"><h1>Titulo del articulo</h1>"
            + "<p>Primer parrafo del articulo con bastante texto para ser el contenido principal.</p>"
            + "<p>Segundo parrafo del articulo que sigue contando la historia.</p><img src=\"/foto.png\"></div>"
            + "<footer><p>Pie</p></footer></body></html>";

    /**
     * Only a link and an image, with no paragraph, so extraction finds no text.
     */
    public static final String SIN_TEXTO = "<html><head><title>Vacia</title></head><body>"
            + "<nav><a href=\"/\">Inicio</a></nav><div><img src=\"/a.png\"></div></body></html>";

    public final HttpServer server;

    public ServidorPaginas() throws Exception {
        // Port 0 means a free port chosen by the system, so several servers can run at once. A
        // backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pagina("/articulo", 200, ARTICULO);
        pagina("/vacia", 200, SIN_TEXTO);
        pagina("/error", 500, "<html><body><p>Error interno del servidor con texto.</p></body></html>");
        server.start();
    }

    private void pagina(String ruta, int codigo, String html) {
        server.createContext(ruta, exchange -> {
            byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // The exact byte length is sent up front, so the response is not chunked. The length
            // is counted in UTF-8 bytes rather than characters.
            exchange.sendResponseHeaders(codigo, bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing the exchange finishes the response. Without it the client would keep waiting
            // for the body.
            exchange.close();
        });
    }

    public String url(String ruta) {
        // The port is read from the bound address, because the constructor asked for port 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + ruta;
    }

    public void parar() {
        // A delay of 0 stops the server at once, without waiting for exchanges still running.
        server.stop(0);
    }

    /**
     * Runs the main looper until the condition holds (background work posts its result there), at
     * most about 10 seconds.
     */
    public static boolean esperar(BooleanSupplier condicion) throws InterruptedException {
        // 200 rounds with a 50 ms sleep each give roughly a 10 second limit. The looper is idled
        // before each check, so a result posted in the meantime is delivered before the condition
        // is tested.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
