/*
 * Seeds one row and one file for each of three cache parts (a host icon, a visited page's capture,
 * and a saved page's mht plus capture), then opens Activity_Cache and presses its three delete
 * buttons in order, checking after each press that its own part is gone and the rest is still
 * there. archivo writes 2048 zero bytes so every file exists with a non-zero size.
 * Reinicio_Prueba.reiniciar runs around the test as both the @Before and the @After step.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.app.Activity;

import federico.amura.bubblebrowser.DAO.HostDAO;
import federico.amura.bubblebrowser.DAO.PaginaGuardadaDAO;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.Model.PaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Reinicio_Prueba;
import federico.amura.bubblebrowser.View.Activity.Activity_Cache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_CacheTest {

    @Before
    @After
    public void reiniciar() throws Exception {
        Reinicio_Prueba.reiniciar();
    }

    /**
     * Builds filesDir/carpeta/<id><extension>, so a host with id 7 gets icons/7.png; mkdirs
     * creates nested folders such as PaginasVisitadas/Capturas.
     */
    private File archivo(String carpeta, long id, String extension) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), carpeta);
        dir.mkdirs();
        File f = new File(dir, id + extension);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        return f;
    }

    @Test
    public void cadaBotonBorraSuParteYDevuelveOk() throws IOException {
        // The test relies on leer returning a row for the host, whose id names the icon file.
        long host = HostDAO.getInstance().leer("example.com").getId();
        File icono = archivo("icons", host, ".png");
        // aumentarContador returns the visited page, whose id names its capture file.
        long visitada = PaginaVisitadaDAO.getInstance().aumentarContador("https://example.com/", "Example").getId();
        File captura = archivo("PaginasVisitadas/Capturas", visitada, ".png");
        PaginaGuardada guardada = new PaginaGuardada();
        guardada.setTitulo("Guardada");
        guardada.setUrl("https://example.com/g");
        guardada.setFechaCreacion(Calendar.getInstance());
        long idGuardada = PaginaGuardadaDAO.getInstance().insertar(guardada);
        File mht = archivo("PaginasGuardadas", idGuardada, ".mht");
        File capturaGuardada = archivo("PaginasGuardadas/Capturas", idGuardada, ".png");

        Activity_Cache activity = Robolectric.buildActivity(Activity_Cache.class).setup().get();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.btnBorrarCacheIconos).performClick();
        // The icons button removes the icon file and every host row, while captures, the saved
        // page and both other stores keep their data.
        assertTrue(!icono.exists() && !HostDAO.getInstance().hayAlgo());
        assertTrue(captura.exists() && mht.exists() && PaginaVisitadaDAO.getInstance().hayAlgo() && PaginaGuardadaDAO.getInstance().hayAlgo());

        activity.findViewById(R.id.btnBorrarCachePreview).performClick();
        // The preview button deletes the capture and leaves no most-visited pages, but the saved
        // page's file and row stay.
        assertTrue(!captura.exists() && PaginaVisitadaDAO.getInstance().getMasVisitados(10).isEmpty());
        assertTrue(mht.exists() && PaginaGuardadaDAO.getInstance().hayAlgo());

        activity.findViewById(R.id.btnBorrarCachePaginasGuardadas).performClick();
        // The last button removes the saved page's mht, its capture and its row together.
        assertTrue(!mht.exists() && !capturaGuardada.exists() && !PaginaGuardadaDAO.getInstance().hayAlgo());

        // The result code is read after finish(), so the screen must have set RESULT_OK by then.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
