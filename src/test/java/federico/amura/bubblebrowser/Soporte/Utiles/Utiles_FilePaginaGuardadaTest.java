/*
 * Tests Utiles_FilePaginaGuardada saving, deleting and restoring a page. guardarPagina stores a
 * row and a capture of a sized WebView; the test writes the archive file itself. borrarPagina and
 * restaurarPagina run asynchronously and report through alBorrar or alRestaurar, which set estado;
 * esperarEstado pumps the main looper until estado is set. The bytes that the delete callback
 * returns are fed back into the restore, and the files must come back identical. The second test
 * covers saving the same URL again, a WebView with no size, deleting a page that was never saved,
 * and a restore whose capture cannot be written.
 */
package federico.amura.bubblebrowser.Soporte.Utiles;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import federico.amura.bubblebrowser.DAO.PaginaGuardadaDAO;
import federico.amura.bubblebrowser.Model.PaginaGuardada;
import federico.amura.bubblebrowser.ServidorPaginas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A page saved from a bubble, then deleted and restored (undo) as the saved-pages list does it.
 */
@RunWith(RobolectricTestRunner.class)
public class Utiles_FilePaginaGuardadaTest {

    /**
     * Written as the page archive and later compared byte for byte after the restore.
     */
    private static final byte[] ARCHIVO_MHT = "MIME-Version: 1.0\r\n\r\n<html>pagina</html>".getBytes(StandardCharsets.UTF_8);

    private ServidorPaginas servidor;
    private Activity activity;
    private Utiles_FilePaginaGuardada utiles;
    /**
     * Must be set back to null before each new asynchronous call, because esperarEstado returns as
     * soon as it is non-null.
     */
    private String estado;
    /**
     * Index 0 holds the page bytes and index 1 the capture bytes, as onPaginaBorrada receives
     * them.
     */
    private byte[][] bytes;

    @Before
    public void setUp() throws Exception {
        servidor = new ServidorPaginas();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        utiles = Utiles_FilePaginaGuardada.getInstance(activity);
    }

    @After
    public void tearDown() {
        servidor.parar();
    }

    /** A web view showing the served page; Robolectric's WebView has no size of its own, so it gets the screen's. */
    private WebView webViewConPagina(String url, int ancho, int alto) {
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        webView.loadUrl(url);
        // Left and top stay at 0, so setRight and setBottom give the view a width and height. For
        // example, 400 and 600 give a 400×600 view, from which the capture can be drawn.
        webView.setRight(ancho);
        webView.setBottom(alto);
        return webView;
    }

    private final Utiles_FilePaginaGuardada.OnPaginaBorrada alBorrar = new Utiles_FilePaginaGuardada.OnPaginaBorrada() {
        @Override
        public void onPaginaBorrada(byte[] bytesPagina, byte[] bytesCaptura) {
            // Kept so the test can pass the same bytes back to restaurarPagina.
            bytes = new byte[][]{bytesPagina, bytesCaptura};
            estado = "borrada";
        }

        @Override
        public void onErrorBorrandoPagina() {
            estado = "errorBorrando";
        }
    };

    private final Utiles_FilePaginaGuardada.OnPaginaRestaurada alRestaurar = new Utiles_FilePaginaGuardada.OnPaginaRestaurada() {
        @Override
        public void onPaginaRestaurada() {
            estado = "restaurada";
        }

        @Override
        public void onErrorRestaurandoPagina() {
            estado = "errorRestaurando";
        }
    };

    private void esperarEstado() throws Exception {
        assertTrue("the task did not finish", ServidorPaginas.esperar(() -> estado != null));
    }

    @Test
    public void unaPaginaGuardadaSeBorraYSeRestaura() throws Exception {
        String url = servidor.url("/articulo");
        PaginaGuardada pagina = utiles.guardarPagina(webViewConPagina(url, 400, 600));
        assertNotNull(pagina);
        File captura = utiles.getFileCaptura(pagina);
        // A non-empty capture file shows the WebView was drawn at its given size.
        assertTrue(captura.length() > 0);
        // The WebView writes the archive; Robolectric's writes nothing, so the test does it.
        try (FileOutputStream out = new FileOutputStream(utiles.getFilePagina(pagina))) {
            out.write(ARCHIVO_MHT);
        }
        byte[] bytesCaptura = Files.readAllBytes(captura.toPath());
        // The row found by URL must be the one guardarPagina just returned.
        assertEquals(pagina.getId(), PaginaGuardadaDAO.getInstance().buscarConUrl(url).getId());

        utiles.borrarPagina(url, alBorrar);
        esperarEstado();
        assertEquals("borrada", estado);
        assertNull(PaginaGuardadaDAO.getInstance().buscarConUrl(url));
        assertFalse(utiles.getFilePagina(pagina).exists());
        assertFalse(captura.exists());

        // Without this reset esperarEstado would return at once, with "borrada" left over from the
        // deletion.
        estado = null;
        utiles.restaurarPagina(pagina, bytes[0], bytes[1], alRestaurar);
        esperarEstado();
        assertEquals("restaurada", estado);
        assertEquals(pagina.getId(), PaginaGuardadaDAO.getInstance().buscarConUrl(url).getId());
        assertArrayEquals(ARCHIVO_MHT, Files.readAllBytes(utiles.getFilePagina(pagina).toPath()));
        // The capture is restored from the bytes returned at deletion, so it must match the file
        // saved before.
        assertArrayEquals(bytesCaptura, Files.readAllBytes(captura.toPath()));
    }

    @Test
    public void guardarDeNuevoReemplazaYLosFallosNoDejanFilas() throws Exception {
        String url = servidor.url("/articulo");
        PaginaGuardada primera = utiles.guardarPagina(webViewConPagina(url, 400, 600));
        // Saving the same URL a second time replaces the first row: the URL now leads to the
        // second row, and the first id no longer exists.
        PaginaGuardada segunda = utiles.guardarPagina(webViewConPagina(url, 400, 600));
        assertNotNull(segunda);
        assertEquals(segunda.getId(), PaginaGuardadaDAO.getInstance().buscarConUrl(url).getId());
        assertNull(PaginaGuardadaDAO.getInstance().leer(primera.getId()));

        // A view with no size gives no capture: nothing is saved.
        String otra = servidor.url("/vacia");
        // A 0×0 view cannot be drawn, so guardarPagina returns null and stores no row for that
        // URL.
        assertNull(utiles.guardarPagina(webViewConPagina(otra, 0, 0)));
        assertNull(PaginaGuardadaDAO.getInstance().buscarConUrl(otra));

        // Deleting a page that was never saved reports an error.
        utiles.borrarPagina(otra, alBorrar);
        esperarEstado();
        assertEquals("errorBorrando", estado);

        // A restore whose capture cannot be written (a folder stands in its place) reports an
        // error and leaves no row.
        PaginaGuardadaDAO.getInstance().borrar(segunda.getId());
        File captura = utiles.getFileCaptura(segunda);
        // A directory with the capture's name makes writing the capture file fail.
        assertTrue(captura.delete() && captura.mkdir());
        estado = null;
        utiles.restaurarPagina(segunda, ARCHIVO_MHT, ARCHIVO_MHT, alRestaurar);
        esperarEstado();
        assertEquals("errorRestaurando", estado);
        assertNull(PaginaGuardadaDAO.getInstance().buscarConUrl(url));
    }
}
