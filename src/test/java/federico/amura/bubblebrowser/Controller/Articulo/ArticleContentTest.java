package federico.amura.bubblebrowser.Controller.Articulo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.ServidorPaginas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleContentTest {

    /**
     * A new server on a new free port is started for each test and stopped in tearDown.
     */
    private ServidorPaginas servidor;
    private Context context;

    @Before
    public void setUp() throws Exception {
        servidor = new ServidorPaginas();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        servidor.parar();
    }

    /** "ok" with the article, "error", or null while the task runs. */
    private static class Resultado implements ArticleContent.ListenerTerminado {
        /**
         * Stays null until one of the two callbacks fires; crear waits on exactly this change.
         */
        String estado;
        Articulo articulo;

        @Override
        public void onTerminado(@NonNull Articulo articulo) {
            this.articulo = articulo;
            estado = "ok";
        }

        @Override
        public void onError() {
            estado = "error";
        }
    }

    private Resultado crear(String url) throws Exception {
        Resultado resultado = new Resultado();
        // The task posts its result to the main looper, so without ServidorPaginas.esperar pumping
        // that looper the callback would never run.
        ArticleContent.crearArticulo(context, url, resultado);
        assertTrue("the task did not finish", ServidorPaginas.esperar(() -> resultado.estado != null));
        return resultado;
    }

    @Test
    public void unaPaginaServidaDaSuArticulo() throws Exception {
        String url = servidor.url("/articulo");
        Resultado resultado = crear(url);

        assertEquals("ok", resultado.estado);
        Articulo articulo = resultado.articulo;
        assertEquals("Titulo del articulo", articulo.getTitulo());
        assertEquals("Ana Autora", articulo.getAutor());
        assertEquals(url, articulo.getUrl());
        // This timestamp in milliseconds is the article:published_time meta of the served page,
        // read as UTC.
        assertEquals(1493634030000L, articulo.getFecha().getTime());
        assertTrue(articulo.getTexto().startsWith("Primer parrafo del articulo"));
        assertTrue(articulo.getTexto().contains("Segundo parrafo"));
        // The menu inside nav and the Pie paragraph inside footer must not end up in the article
        // text.
        assertFalse(articulo.getTexto().contains("Menu de navegacion"));
        assertFalse(articulo.getTexto().contains("Pie"));

        String html = ArticleContent.crearHTml(context, articulo);
        assertTrue(html.startsWith("<!DOCTYPE html>"));
        assertTrue(html.contains("Titulo del articulo"));
        assertTrue(html.contains("Ana Autora"));
        assertTrue(html.contains("Segundo parrafo del articulo"));
        assertFalse(html.contains("Menu de navegacion"));
        // The article is shown without a base URL, so its images carry their full address.
        assertTrue(html.contains("src=\"" + servidor.url("/foto.png") + "\""));
    }

    @Test
    public void sinTextoOFalloAlBajarDanError() throws Exception {
        // /vacia has no paragraph text at all, and /error returns 500 even though its body has
        // text.
        assertEquals("error", crear(servidor.url("/vacia")).estado);
        assertEquals("error", crear(servidor.url("/error")).estado);

        int puertoCerrado;
        // Port 0 makes the system pick a free port. The socket is closed before the request, so
        // connecting to that port is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            puertoCerrado = socket.getLocalPort();
        }
        assertEquals("error", crear("http://127.0.0.1:" + puertoCerrado + "/articulo").estado);

        // Without a connection nothing is fetched.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request is never made, even though the URL points at the
        // working page.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("error", crear(servidor.url("/articulo")).estado);
    }
}
