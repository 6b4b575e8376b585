/*
 * Checks that sharing text to Activity_CrearArticulo downloads the page from a local
 * ServidorPaginas, stores it as an Articulo through the ArticuloDAO singleton, and reports the
 * outcome with a toast. The activity finishes while the fetch runs later, so tests poll with
 * ServidorPaginas.esperar until the DAO or the toast shows the result. The server is built before
 * each test and stopped after it. Each test uses a different path or query, so lookups by URL in
 * the shared DAO find only that test's article.
 */
package federico.amura.bubblebrowser.View.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import federico.amura.bubblebrowser.DAO.ArticuloDAO;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.ServidorPaginas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity_CrearArticuloTest {

    private ServidorPaginas servidor;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test; tearDown stops it after the test.
        servidor = new ServidorPaginas();
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        servidor.parar();
    }

    /** The intent a phone sends when the user shares a link with "Guardar como artículo". */
    private Activity_CrearArticulo compartir(String texto) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, texto);
        // setup() runs create, start and resume, so the returned activity may already be
        // finishing.
        return Robolectric.buildActivity(Activity_CrearArticulo.class, intent).setup().get();
    }

    @Test
    public void unLinkCompartidoSeGuardaComoArticulo() throws Exception {
        String url = servidor.url("/articulo");
        Activity_CrearArticulo activity = compartir(url);
        // The activity finishes right away; the save comes afterwards, which is why the next step
        // polls.
        assertTrue(activity.isFinishing());

        // esperar polls the condition; the message is shown only if it never becomes true.
        assertTrue("no article saved", ServidorPaginas.esperar(() -> ArticuloDAO.getInstance().buscarConUrl(url) != null));
        Articulo articulo = ArticuloDAO.getInstance().buscarConUrl(url);
        assertEquals("Titulo del articulo", articulo.getTitulo());
        // The stored text must hold the page's second paragraph, so more than the title was taken
        // from the page.
        assertTrue(articulo.getTexto().contains("Segundo parrafo del articulo"));
        assertEquals(app.getString(R.string.articulo_agregado), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compartirDosVecesElMismoLinkReemplazaElArticulo() throws Exception {
        String url = servidor.url("/articulo?dosVeces");
        compartir(url);
        assertTrue(ServidorPaginas.esperar(() -> ArticuloDAO.getInstance().buscarConUrl(url) != null));
        Articulo primero = ArticuloDAO.getInstance().buscarConUrl(url);

        compartir(url);
        // The second share replaces the row: the wait ends when the lookup returns a different
        // object, then the id must be unchanged and exactly one row may carry this URL.
        assertTrue(ServidorPaginas.esperar(() -> ArticuloDAO.getInstance().buscarConUrl(url) != primero));
        assertEquals(primero.getId(), ArticuloDAO.getInstance().buscarConUrl(url).getId());
        // Counts stored rows with this URL; a duplicate insert would make it 2.
        int conEsteLink = 0;
        for (Articulo articulo : ArticuloDAO.getInstance().leerTodo()) {
            if (url.equals(articulo.getUrl())) conEsteLink++;
        }
        assertEquals(1, conEsteLink);
    }

    @Test
    public void sinPermisosLosPideYAlDarlosGuardaElArticulo() throws Exception {
        // With both permissions missing, the overlay setting is asked for first, and only after
        // its result comes the storage request.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = servidor.url("/articulo?permisos");
        Activity_CrearArticulo activity = compartir(url);

        ShadowActivity.IntentForResult ajustes = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ajustes.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(ajustes.intent, Activity.RESULT_OK, null);

        ShadowActivity.PermissionsRequest pedido = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, pedido.requestedPermissions[0]);
        // Nothing may be saved while the storage request is still unanswered.
        assertNull(ArticuloDAO.getInstance().buscarConUrl(url));
        // Granting in the shadow too keeps any later permission check in line with the
        // grantResults passed in.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue("no article saved", ServidorPaginas.esperar(() -> ArticuloDAO.getInstance().buscarConUrl(url) != null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unLinkInvalidoOUnaPaginaSinArticuloNoGuardanNada() throws Exception {
        compartir("esto no es un link");
        assertEquals(app.getString(R.string.articulo_error_link_invalido), ShadowToast.getTextOfLatestToast());
        assertNull(ArticuloDAO.getInstance().buscarConUrl("http://esto no es un link"));

        // A page with no article fails only after the fetch, so the error toast is polled for, and
        // no row may exist for it.
        String vacia = servidor.url("/vacia");
        compartir(vacia);
        String error = app.getString(R.string.articulo_error_creando);
        assertTrue(ServidorPaginas.esperar(() -> error.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(ArticuloDAO.getInstance().buscarConUrl(vacia));
    }
}
