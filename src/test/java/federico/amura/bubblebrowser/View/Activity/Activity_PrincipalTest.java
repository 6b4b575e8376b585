/*
 * Drives Activity_Principal through Robolectric the way a user would: launching it, choosing
 * drawer categories, sending category intents, and using the most-visited list on the home
 * fragment. Before each test the PaginaVisitadaDAO singleton is emptied and a Play Store with no
 * purchases is installed, so a start counts as unpaid unless a test calls usuarioPro. abrir builds
 * the activity and waits until the requested fragment is visible and fully faded in; later checks
 * rely on that wait having ended. Rows are seeded with visitada, and list contents are read from
 * the fragment's RecyclerView adapter.
 */
package federico.amura.bubblebrowser.View.Activity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import federico.amura.bubblebrowser.Controller.Notificador.Notificador;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_Drawer;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.Model.PaginaVisitada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FileCapturaPaginasVisitadas;
import federico.amura.bubblebrowser.Soporte.billing.IabHelper_Prueba;
import federico.amura.bubblebrowser.View.Activity.Activity_Principal.Drawer;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_PaginasVisitadas;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Favoritos;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Historial;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Principal;
import federico.amura.mitoolbar.MiToolbar;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static federico.amura.bubblebrowser.View.Usuario.deslizar;
import static federico.amura.bubblebrowser.View.Usuario.esperar;
import static federico.amura.bubblebrowser.View.Usuario.tocarSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activity_Principal as a user meets it: the start, the ads, the drawer and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_PrincipalTest {

    private Application app;

    @Before
    public void limpiar() {
        app = RuntimeEnvironment.getApplication();
        // The DAO is a singleton shared by all tests, so rows left by an earlier test are removed
        // here.
        PaginaVisitadaDAO.getInstance().borrarTodo();
        // Installing the Play Store also empties the purchased SKUs, so no test inherits another's
        // Pro state.
        IabHelper_Prueba.instalarPlayStore();
    }

    /** Starts the activity with the intent and waits until the fragment with the tag shows. */
    private Activity_Principal abrir(Intent intent, String tagFragment) {
        Activity_Principal activity = Robolectric.buildActivity(Activity_Principal.class, intent).setup().get();
        esperar(() -> visible(activity, tagFragment));
        return activity;
    }

    private static boolean visible(Activity_Principal activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The alpha must be exactly 1, so a fragment still fading in does not count as shown.
        return fragment != null && fragment.isVisible() && fragment.getView().getAlpha() == 1f;
    }

    private static RecyclerView lista(Activity_Principal activity, String tag) {
        // Assumes the fragment with this tag exists and has a view; call it only after abrir has
        // waited for that fragment.
        return (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
    }

    private static void elegirEnDrawer(Activity_Principal activity, int item) {
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.navigation_view);
        // performIdentifierAction runs the item's action as a tap would, without opening the
        // drawer first.
        drawer.getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Inserts a row whose title is its URL and whose visit counter is visitas; the counter decides
     * the order of the home list.
     */
    private static PaginaVisitada visitada(String url, long visitas) {
        PaginaVisitada pagina = new PaginaVisitada();
        pagina.setTitulo(url);
        pagina.setUrl(url);
        pagina.setContador(visitas);
        PaginaVisitadaDAO.getInstance().insertar(pagina);
        return pagina;
    }

    @Test
    public void arrancaDesdeElLauncherConElInicioYLaNotificacionSegunSuPreferencia() {
        // The launcher entry of the package must resolve to Activity_Principal.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Activity_Principal.class.getName(), launcher.getComponent().getClassName());
        // The persistent notification is a Pro option: an unpaid start clears it.
        IabHelper_Prueba.usuarioPro();
        // The preference alone is not enough; with Pro bought, the start must post the
        // notification under Notificador.ID.
        new Preferencia_General(app).setNotificacionPersistente(true);

        Activity_Principal activity = abrir(launcher, Fragment_Principal.tag);

        NavigationView drawer = (NavigationView) activity.findViewById(R.id.navigation_view);
        assertTrue(drawer.getMenu().findItem(R.id.drawer_principal).isChecked());
        // Counts the menu items in the categories group; it must equal the number of Drawer
        // values, one item per category.
        int categorias = 0;
        for (int i = 0; i < drawer.getMenu().size(); i++)
            if (drawer.getMenu().getItem(i).getGroupId() == R.id.drawer_categorias) categorias++;
        assertEquals(Drawer.values().length, categorias);
        NotificationManager notificaciones = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notificaciones).getNotification(Notificador.ID));

        // A second start with the preference off must remove the notification, even for a Pro
        // user.
        new Preferencia_General(app).setNotificacionPersistente(false);
        abrir(launcher, Fragment_Principal.tag);
        assertNull(shadowOf(notificaciones).getNotification(Notificador.ID));
    }

    @Test
    public void sinAnuncioApareceQuitarPublicidadQueLlevaAPro() {
        // In this environment no ad shows, so the remove-ads view must become visible; the test
        // waits for it instead of checking at once.
        Activity_Principal activity = abrir(new Intent(Intent.ACTION_MAIN), Fragment_Principal.tag);
        View quitar = activity.findViewById(R.id.adQuitar);
        esperar(quitar::isShown);

        quitar.performClick();

        Intent iniciado = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Pro.class.getName(), iniciado.getComponent().getClassName());
    }

    @Test
    public void elDrawerAbreLaCategoriaYLaRecuerda() {
        Activity_Principal activity = abrir(new Intent(Intent.ACTION_MAIN), Fragment_Principal.tag);

        // Choosing historial both shows its fragment and stores it in Preferencia_Drawer as the
        // last one opened.
        elegirEnDrawer(activity, R.id.drawer_historial);

        esperar(() -> visible(activity, Fragment_Historial.tag));
        assertEquals(Drawer.historial, new Preferencia_Drawer(app).getUltimoAbierto());
        // Started again with no action, the last category comes back; from the launcher, home.
        abrir(new Intent(app, Activity_Principal.class), Fragment_Historial.tag);
        abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), Fragment_Principal.tag);
    }

    @Test
    public void categoriaDesdeAfueraConIndiceValidoOInvalido() {
        // getIntent builds a category intent; favoritos is a valid index, so its fragment opens.
        abrir(Activity_Principal.getIntent(app, Drawer.favoritos), Fragment_Favoritos.tag);

        // An index of 99 lies outside the Drawer values, and a category action with no index at
        // all must also fall back to the home fragment rather than fail.
        Intent malo = Activity_Principal.getIntent(app, Drawer.favoritos).putExtra(Activity_Principal.EXTRA_CATEGORIA, 99);
        abrir(malo, Fragment_Principal.tag);
        Intent sinIndice = new Intent(app, Activity_Principal.class).setAction(Activity_Principal.ACTION_CATEGORIA);
        // The controller is kept so the next intent can go to this same instance.
        ActivityController<Activity_Principal> controller = Robolectric.buildActivity(Activity_Principal.class, sinIndice).setup();
        esperar(() -> visible(controller.get(), Fragment_Principal.tag));

        // The running instance (singleTask) takes a new intent through onNewIntent.
        controller.newIntent(Activity_Principal.getIntent(app, Drawer.historial));
        esperar(() -> visible(controller.get(), Fragment_Historial.tag));
    }

    @Test
    public void inicioMuestraLasMasVisitadasYAbreLaUrlEscrita() {
        // One row with 5 visits; the list fills after the activity starts, hence the wait for a
        // count of 1.
        visitada("http://127.0.0.1:1/a", 5);
        Activity_Principal activity = abrir(new Intent(Intent.ACTION_MAIN), Fragment_Principal.tag);
        RecyclerView lista = lista(activity, Fragment_Principal.tag);
        esperar(() -> lista.getAdapter().getItemCount() == 1);

        EditText url = (EditText) activity.findViewById(R.id.cardEditText);
        // GO with an empty field must start nothing.
        url.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull("an empty field opens nothing", shadowOf(activity).getNextStartedActivity());
        url.setText("http://127.0.0.1:1/b");
        url.onEditorAction(EditorInfo.IME_ACTION_GO);

        // A typed URL opens Activity_Burbuja with action "agregarUrl" and the URL in the "url"
        // extra.
        Intent iniciado = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Burbuja.class.getName(), iniciado.getComponent().getClassName());
        assertEquals("agregarUrl", iniciado.getAction());
        assertEquals("http://127.0.0.1:1/b", iniciado.getStringExtra("url"));
    }

    @Test
    public void deslizarUnaMasVisitadaLaBorraYDeshacerLaDevuelve() {
        PaginaVisitada pagina = visitada("http://127.0.0.1:1/a", 5);
        Activity_Principal activity = abrir(new Intent(Intent.ACTION_MAIN), Fragment_Principal.tag);
        RecyclerView lista = lista(activity, Fragment_Principal.tag);
        esperar(() -> lista.getAdapter().getItemCount() == 1);

        // The swipe deletes the row from the DAO, not only from the list; undo must bring it back
        // under the same id, as the read by pagina.getId() checks.
        deslizar(lista, 0);

        esperar(() -> lista.getAdapter().getItemCount() == 0);
        assertEquals(0, PaginaVisitadaDAO.getInstance().getCantidad());
        tocarSnackbar(activity, R.string.action_deshacer);
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals("http://127.0.0.1:1/a", PaginaVisitadaDAO.getInstance().leer(pagina.getId()).getUrl());
    }

    @Test
    public void inicioMuestraSoloLasMasVisitadasYBorraLasCapturasDeLasDemas() throws Exception {
        // Seven rows with counters 1 to 7; the test takes the first and last rows of leerTodo as
        // the least and most visited.
        for (int i = 1; i <= 7; i++) visitada("http://127.0.0.1:1/" + i, i);
        PaginaVisitada menosVisitada = PaginaVisitadaDAO.getInstance().leerTodo().get(0);
        PaginaVisitada masVisitada = PaginaVisitadaDAO.getInstance().leerTodo().get(6);
        File capturaFuera = Utiles_FileCapturaPaginasVisitadas.getFileCaptura(app, menosVisitada);
        File capturaListada = Utiles_FileCapturaPaginasVisitadas.getFileCaptura(app, masVisitada);
        // createNewFile returns false if the file already exists, and with && the second file is
        // not created when the first call fails.
        assertTrue(capturaFuera.createNewFile() && capturaListada.createNewFile());

        Activity_Principal activity = abrir(new Intent(Intent.ACTION_MAIN), Fragment_Principal.tag);

        RecyclerView lista = lista(activity, Fragment_Principal.tag);
        // Home shows six of the seven rows, most visited first (/7 at position 0); the page left
        // out loses its capture file, while a listed page keeps its own.
        esperar(() -> lista.getAdapter().getItemCount() == 6);
        Adaptador_PaginasVisitadas adaptador = (Adaptador_PaginasVisitadas) lista.getAdapter();
        assertEquals("http://127.0.0.1:1/7", adaptador.getItem(0).getUrl());
        assertFalse(capturaFuera.exists());
        assertTrue(capturaListada.exists());
    }

    @Test
    public void borrarLasMasVisitadasDesdeElMenuYDeshacer() {
        visitada("http://127.0.0.1:1/a", 2);
        visitada("http://127.0.0.1:1/b", 1);
        Activity_Principal activity = abrir(new Intent(Intent.ACTION_MAIN), Fragment_Principal.tag);
        RecyclerView lista = lista(activity, Fragment_Principal.tag);
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        // The delete action lives in the home fragment's own toolbar menu, not in the activity's.
        MiToolbar toolbar = (MiToolbar) activity.getSupportFragmentManager().findFragmentByTag(Fragment_Principal.tag).getView().findViewById(R.id.toolbar);

        // Deleting from the menu empties both the list and the DAO; undo must restore both rows.
        toolbar.getMenu().performIdentifierAction(R.id.action_borrar_mas_visitados, 0);

        esperar(() -> lista.getAdapter().getItemCount() == 0);
        assertEquals(0, PaginaVisitadaDAO.getInstance().getCantidad());
        tocarSnackbar(activity, R.string.action_deshacer);
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        assertEquals(2, PaginaVisitadaDAO.getInstance().getCantidad());
    }
}
