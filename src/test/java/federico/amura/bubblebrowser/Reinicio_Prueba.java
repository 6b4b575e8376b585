package federico.amura.bubblebrowser;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test-only. On a phone the process starts once, with one files dir and one database; Robolectric
 * gives each test a new Application and a new data dir but keeps static fields. The singletons
 * that keep a Context, a directory or cached rows are dropped here, so each test starts as a fresh
 * process, and no purchase is left for the next test.
 */
public class Reinicio_Prueba {

    public static void reiniciar() throws Exception {
        String p = "federico.amura.bubblebrowser.";
        poner(p + "DAO.Abstract._DBHelper", "instancia", null);
        poner(p + "DAO.Abstract._DBHelper", "context", RuntimeEnvironment.getApplication());
        for (String dao : new String[]{"ArticuloDAO", "DescargaDAO", "FavoritoDAO", "HostDAO", "ItemHistorialDAO", "PaginaGuardadaDAO", "PaginaVisitadaDAO"})
            poner(p + "DAO." + dao, "instance", null);
        poner(p + "Soporte.CacheIconos", "instance", null);
        poner(p + "Soporte.Utiles.Utiles_FilePaginaGuardada", "instance", null);
        poner(p + "Soporte.Compras", "instance", null);
        ((java.util.List<?>) campo(p + "Soporte.billing.IabHelper", "skusComprados").get(null)).clear();
    }

    private static void poner(String clase, String campo, Object valor) throws Exception {
        campo(clase, campo).set(null, valor);
    }

    private static Field campo(String clase, String campo) throws Exception {
        Field f = Class.forName(clase).getDeclaredField(campo);
        f.setAccessible(true);
        return f;
    }
}
