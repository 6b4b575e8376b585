/*
 * Robolectric tests for the favourites and history lists reached through Activity_Principal's
 * navigation drawer: listing, search, swipe delete with a confirmation dialog and snackbar undo,
 * bulk history deletes, paging, and the updaters that hand changes to a fragment. abrir starts the
 * activity at ACTION_MAIN, fires the drawer item and keeps the shown _Fragment_Listado, whose
 * mRecyclerView, mToolbar, mToolbarSearch and mRecyclerViewVacio fields the tests read directly.
 * Items are seeded straight through FavoritoDAO and ItemHistorialDAO, which limpiar empties before
 * every test. Swipes, waits and snackbar taps come from the static helpers in Usuario.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.gson.reflect.TypeToken;

import federico.amura.apputiles.Actualizador.Actualizador;
import federico.amura.apputiles.Actualizador.Transaction;
import federico.amura.apputiles.Fragment.MiFragmentUpdater;
import federico.amura.bubblebrowser.Actualizadores.ActualizadorFavoritos;
import federico.amura.bubblebrowser.Actualizadores.ActualizadorHistorial;
import federico.amura.bubblebrowser.DAO.FavoritoDAO;
import federico.amura.bubblebrowser.DAO.ItemHistorialDAO;
import federico.amura.bubblebrowser.Model.Favorito;
import federico.amura.bubblebrowser.Model.ItemHistorial;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Favoritos;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Historial;
import federico.amura.bubblebrowser.View.Activity.Activity_Principal;
import federico.amura.mitoolbar.MiToolbar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static federico.amura.bubblebrowser.View.Usuario.deslizar;
import static federico.amura.bubblebrowser.View.Usuario.esperar;
import static federico.amura.bubblebrowser.View.Usuario.tocarSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourites and history, opened from the drawer of Activity_Principal as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class Fragment_FavoritosHistorialTest {

    /**
     * Set by abrir; tocarSnackbar and the intent checks use the latest activity.
     */
    private Activity_Principal activity;
    /**
     * The fragment found by tag in abrir; buscar and the asserts reach into its fields.
     */
    private _Fragment_Listado fragment;

    /**
     * The DAOs keep their rows across tests, so both stores are emptied first to make the expected
     * counts exact.
     */
    @Before
    public void limpiar() {
        FavoritoDAO.getInstance().borrarTodo();
        ItemHistorialDAO.getInstance().borrarTodo();
    }

    /** Opens the app at home, then the category from the drawer, and waits for its items. */
    private RecyclerView abrir(int itemDrawer, String tag, int items) {
        activity = Robolectric.buildActivity(Activity_Principal.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemDrawer, 0);
        // The fragment must be both attached under its tag and visible before its fields are read.
        esperar(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
        fragment = (_Fragment_Listado) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Waits for the expected count and for mView's alpha to reach 1, so the list is fully
        // shown before the test acts on it.
        esperar(() -> fragment.mRecyclerView.getAdapter().getItemCount() == items && fragment.mView.getAlpha() == 1f);
        return fragment.mRecyclerView;
    }

    /**
     * Opens the search through the fragment's toolbar menu and types once the search toolbar
     * shows; it does not wait for results, so callers wait on the count.
     */
    private void buscar(String texto) {
        fragment.mToolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        MiToolbar busqueda = fragment.mToolbarSearch;
        esperar(() -> busqueda.getVisibility() == View.VISIBLE);
        busqueda.getEditText().setText(texto);
    }

    /**
     * The latest dialog must be a MaterialDialog and is answered only once it is showing.
     */
    private static void responderDialogo(DialogAction respuesta) {
        MaterialDialog dialogo = (MaterialDialog) ShadowDialog.getLatestDialog();
        esperar(dialogo::isShowing);
        dialogo.getActionButton(respuesta).performClick();
    }

    private static Favorito favorito(String titulo, String url) {
        Favorito favorito = new Favorito();
        favorito.setTitulo(titulo);
        favorito.setUrl(url);
        // The insert result is not checked; the counts awaited in abrir catch a failed insert.
        FavoritoDAO.getInstance().insertar(favorito);
        return favorito;
    }

    private static ItemHistorial historial(String titulo, String url) {
        return historial(titulo, url, 0);
    }

    /**
     * diasAtras moves the creation date back from now, so 10 dates the entry ten days ago;
     * Calendar.add rolls over month ends.
     */
    private static ItemHistorial historial(String titulo, String url, int diasAtras) {
        ItemHistorial item = new ItemHistorial();
        Calendar fecha = Calendar.getInstance();
        fecha.add(Calendar.DAY_OF_MONTH, -diasAtras);
        item.setFechaCreacion(fecha);
        item.setTitulo(titulo);
        item.setUrl(url);
        ItemHistorialDAO.getInstance().insertar(item);
        return item;
    }

    @Test
    public void favoritosSeListanSeBuscanYSeBorranConDeshacer() {
        favorito("Uno", "http://127.0.0.1:1/uno");
        Favorito dos = favorito("Dos", "http://127.0.0.1:1/dos");
        RecyclerView lista = abrir(R.id.drawer_favoritos, Fragment_Favoritos.tag, 2);

        buscar("Dos");
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        // The search toolbar's back arrow closes the search; the wait needs both the full count
        // and the hidden toolbar.
        fragment.mToolbarSearch.getToolbarNavigationView().performClick();
        esperar(() -> lista.getAdapter().getItemCount() == 2 && fragment.mToolbarSearch.getVisibility() != View.VISIBLE);

        deslizar(lista, 0);
        responderDialogo(DialogAction.POSITIVE);
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        // The favourite is gone from the store too, not only from the adapter.
        assertEquals(1, FavoritoDAO.getInstance().getCantidad());

        tocarSnackbar(activity, R.string.action_deshacer);
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        // After undo the favourite is read back by its old id with its title intact.
        assertEquals("Dos", FavoritoDAO.getInstance().leer(dos.getId()).getTitulo());
    }

    /** Undoing a delete while a search shows the favourite keeps the ones the search hides: they come back when it closes. */
    @Test
    public void deshacerDuranteUnaBusqueda_conservaLosOcultos() {
        favorito("Uno", "http://127.0.0.1:1/uno");
        favorito("Dos", "http://127.0.0.1:1/dos");
        favorito("Tres", "http://127.0.0.1:1/tres");
        RecyclerView lista = abrir(R.id.drawer_favoritos, Fragment_Favoritos.tag, 3);
        // The title of row 0 is read before the swipe deletes that favourite, so the search below
        // matches only it: no titles among Uno, Dos and Tres contain one another.
        String titulo = ((Adaptador_Favoritos) lista.getAdapter()).getItem(0).getTitulo();

        deslizar(lista, 0);
        responderDialogo(DialogAction.POSITIVE);
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        buscar(titulo);
        esperar(() -> lista.getAdapter().getItemCount() == 0);
        tocarSnackbar(activity, R.string.action_deshacer);
        // Undo during the search brings back the one favourite it matches.
        esperar(() -> lista.getAdapter().getItemCount() == 1);

        fragment.mToolbarSearch.getToolbarNavigationView().performClick();
        esperar(() -> fragment.mToolbarSearch.getVisibility() != View.VISIBLE);
        // Closing the search shows all three, so the two favourites hidden by the search were
        // kept.
        assertEquals(3, lista.getAdapter().getItemCount());
    }

    @Test
    public void tocarUnFavoritoLoAbreEnBurbuja() {
        favorito("Uno", "http://127.0.0.1:1/uno");
        RecyclerView lista = abrir(R.id.drawer_favoritos, Fragment_Favoritos.tag, 1);

        lista.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent iniciado = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Burbuja.class.getName(), iniciado.getComponent().getClassName());
        // A favourite opens in Activity_Burbuja with its url in the "url" extra.
        assertEquals("http://127.0.0.1:1/uno", iniciado.getStringExtra("url"));
    }

    @Test
    public void historialSeListaYTocarUnaEntradaLaAbreEnBurbuja() {
        historial("Uno", "http://127.0.0.1:1/uno");
        RecyclerView lista = abrir(R.id.drawer_historial, Fragment_Historial.tag, 1);

        lista.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent iniciado = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Burbuja.class.getName(), iniciado.getComponent().getClassName());
        // History entries open the same way, through the "url" extra.
        assertEquals("http://127.0.0.1:1/uno", iniciado.getStringExtra("url"));
    }

    @Test
    public void historialBorrarTodoLoVaciaYDeshacerLoDevuelve() {
        historial("Uno", "http://127.0.0.1:1/uno");
        historial("Dos", "http://127.0.0.1:1/dos");
        RecyclerView lista = abrir(R.id.drawer_historial, Fragment_Historial.tag, 2);

        // Deleting all history asks no confirmation here: the list empties, the empty view shows
        // and the store holds 0 rows.
        fragment.mToolbar.getMenu().performIdentifierAction(R.id.action_borrar_historial_todo, 0);

        esperar(() -> lista.getAdapter().getItemCount() == 0 && fragment.mRecyclerViewVacio.getVisibility() == View.VISIBLE);
        assertEquals(0, ItemHistorialDAO.getInstance().getCantidad());
        tocarSnackbar(activity, R.string.action_deshacer);
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        assertEquals(2, ItemHistorialDAO.getInstance().getCantidad());
    }

    /** Restoring with the old rows deleted first writes every item, those still in the cache too. */
    @Test
    public void restaurarBorrandoLoViejo_escribeTambienLoQueEstaEnCache() {
        ArrayList<ItemHistorial> items = new ArrayList<>();
        items.add(historial("Uno", "http://127.0.0.1:1/uno"));
        historial("Dos", "http://127.0.0.1:1/dos");

        // Both rows exist and the list holds only Uno; with true the old rows are deleted first,
        // so 2 rows become 1, the one just written.
        assertTrue(ItemHistorialDAO.getInstance().insertarConId(items, true));
        assertEquals(1, ItemHistorialDAO.getInstance().getCantidad());
    }

    /** Two updaters of one fragment, for two sources: each gets its own changes, applied or kept until it resumes. */
    @Test
    public void dosActualizadoresEnUnFragment_cadaUnoRecibeLosSuyos() {
        // Opened with no favourites only to get a fragment for the two updaters.
        abrir(R.id.drawer_favoritos, Fragment_Favoritos.tag, 0);
        ArrayList<Transaction> deFavoritos = new ArrayList<>(), deHistorial = new ArrayList<>();
        MiFragmentUpdater favoritos = actualizador(ActualizadorFavoritos.getInstance(activity), deFavoritos,
                new TypeToken<Transaction<Favorito>>() {}.getType());
        MiFragmentUpdater historial = actualizador(ActualizadorHistorial.getInstance(activity), deHistorial,
                new TypeToken<Transaction<ItemHistorial>>() {}.getType());
        // Both updaters are resumed so changes reach them at once.
        favoritos.onResume();
        historial.onResume();

        ActualizadorFavoritos.getInstance(activity).add(new Favorito());
        // Adding a favourite reaches only the favourites updater.
        assertEquals(1, deFavoritos.size());
        assertEquals(0, deHistorial.size());

        // While stopped the changes are held back; resuming delivers them, giving 2 favourite and
        // 1 history transactions in all.
        favoritos.onStop();
        historial.onStop();
        ActualizadorFavoritos.getInstance(activity).add(new Favorito());
        ActualizadorHistorial.getInstance(activity).add(new ItemHistorial());
        favoritos.onResume();
        historial.onResume();
        assertEquals(2, deFavoritos.size());
        assertEquals(1, deHistorial.size());
    }

    /**
     * Each updater records the transactions it receives in its own list and reports the Type from
     * TypeToken, which names the element class of its source.
     */
    private MiFragmentUpdater actualizador(Actualizador fuente, ArrayList<Transaction> recibidas, Type tipo) {
        return new MiFragmentUpdater(fragment, fuente) {
            @Override
            public void applyUpdate(Transaction transaction) {
                recibidas.add(transaction);
            }

            @Override
            protected Type getType() {
                return tipo;
            }
        };
    }

    @Test
    public void historialDeslizarBorraYDeshacerLoRestaura() {
        ItemHistorial uno = historial("Uno", "http://127.0.0.1:1/uno");
        RecyclerView lista = abrir(R.id.drawer_historial, Fragment_Historial.tag, 1);

        deslizar(lista, 0);
        // Confirming the swipe deletes the entry from the list and the store; undo restores it
        // under its old id.
        responderDialogo(DialogAction.POSITIVE);

        esperar(() -> lista.getAdapter().getItemCount() == 0);
        assertEquals(0, ItemHistorialDAO.getInstance().getCantidad());
        tocarSnackbar(activity, R.string.action_deshacer);
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals("Uno", ItemHistorialDAO.getInstance().leer(uno.getId()).getTitulo());
    }

    @Test
    public void unaBusquedaSinResultadosMuestraLaVistaVacia() {
        favorito("Uno", "http://127.0.0.1:1/uno");
        RecyclerView lista = abrir(R.id.drawer_favoritos, Fragment_Favoritos.tag, 1);

        buscar("nada");

        // A search with no match shows the empty view, and a matching one hides it again.
        esperar(() -> lista.getAdapter().getItemCount() == 0 && fragment.mRecyclerViewVacio.getVisibility() == View.VISIBLE);
        buscar("Uno");
        esperar(() -> lista.getAdapter().getItemCount() == 1 && fragment.mRecyclerViewVacio.getVisibility() != View.VISIBLE);
    }

    @Test
    public void responderNoAlBorrarDejaLaFila() {
        historial("Uno", "http://127.0.0.1:1/uno");
        RecyclerView lista = abrir(R.id.drawer_historial, Fragment_Historial.tag, 1);

        deslizar(lista, 0);
        // Answering no keeps the row: the wait needs it back at translationX 0, and the store
        // still holds it.
        responderDialogo(DialogAction.NEGATIVE);

        esperar(() -> lista.findViewHolderForAdapterPosition(0) != null
                && lista.findViewHolderForAdapterPosition(0).itemView.getTranslationX() == 0f);
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals(1, ItemHistorialDAO.getInstance().getCantidad());
    }

    @Test
    public void borrarElHistorialDeHoyYDeLaSemanaSoloBorraEseTramo() {
        historial("Hoy", "http://127.0.0.1:1/hoy", 0);
        historial("Tres", "http://127.0.0.1:1/tres", 3);
        ItemHistorial viejo = historial("Diez", "http://127.0.0.1:1/diez", 10);
        RecyclerView lista = abrir(R.id.drawer_historial, Fragment_Historial.tag, 3);

        // The today action removes only the 0-day entry (3 → 2), and the week action then removes
        // the 3-day one, leaving only the 10-day entry.
        fragment.mToolbar.getMenu().performIdentifierAction(R.id.action_borrar_historial_hoy, 0);
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        assertEquals(2, ItemHistorialDAO.getInstance().getCantidad());

        fragment.mToolbar.getMenu().performIdentifierAction(R.id.action_borrar_historial_semana, 0);
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals(viejo.getId(), ItemHistorialDAO.getInstance().leerTodo().get(0).getId());
    }

    @Test
    public void elHistorialMuestraCienYElPieCargaElResto() {
        for (int i = 0; i < 101; i++) historial("P" + i, "http://127.0.0.1:1/" + i);
        // 101 entries give 101 adapter rows: 100 items plus a footer, as getItemsOnlyCount shows.
        RecyclerView lista = abrir(R.id.drawer_historial, Fragment_Historial.tag, 101);
        Adaptador_Historial adaptador = (Adaptador_Historial) lista.getAdapter();
        assertEquals(100, adaptador.getItemsOnlyCount());

        lista.scrollToPosition(100);
        esperar(() -> lista.findViewHolderForAdapterPosition(100) != null);
        // Position 100 is the footer; tapping it loads the remaining entry, giving 101 items and
        // no footer.
        lista.findViewHolderForAdapterPosition(100).itemView.performClick();

        esperar(() -> adaptador.getItemsOnlyCount() == 101 && !adaptador.withFooter());
    }
}
