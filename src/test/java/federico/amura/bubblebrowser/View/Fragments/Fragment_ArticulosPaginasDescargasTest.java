/*
 * Each test seeds one category through its DAO singleton (and, for saved pages and downloads,
 * writes their files), opens Activity_Principal straight on that drawer category with abrir, then
 * drives the list through helpers that act as a user would: buscar types into the search toolbar,
 * deslizar sends a touch drag, confirmar presses a dialog's positive button and deshacer taps the
 * snackbar action. Loading and deleting finish off the main thread, so every change is awaited
 * with esperar, which idles the main looper in steps until a condition holds. abrir reassigns the
 * activity and lista fields that every helper reads, so it must run before them.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import federico.amura.bubblebrowser.DAO.ArticuloDAO;
import federico.amura.bubblebrowser.DAO.DescargaDAO;
import federico.amura.bubblebrowser.DAO.PaginaGuardadaDAO;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.Model.Descarga;
import federico.amura.bubblebrowser.Model.PaginaGuardada;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FilePaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;
import federico.amura.bubblebrowser.View.Activity.Activity_Principal;
import federico.amura.mitoolbar.MiToolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Articles, saved pages and downloads, opened from Activity_Principal as a user opens them: the
 * items stored through the DAOs are listed, searched, deleted with a swipe and restored with undo.
 */
@RunWith(RobolectricTestRunner.class)
public class Fragment_ArticulosPaginasDescargasTest {

    /**
     * The Robolectric application, used for strings, system services, the content resolver and
     * file paths.
     */
    private Application app;
    /**
     * Replaced by each call to abrir; the helpers always act on the latest activity.
     */
    private Activity_Principal activity;
    /**
     * The list's RecyclerView, looked up again by abrir after each new activity.
     */
    private RecyclerView lista;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots it read in a static cache; each test has its own storage folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is opened by reflection and read with a null target.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // The DAOs are singletons whose rows outlive a test, so every test starts from empty
        // stores and its row counts are exact.
        ArticuloDAO.getInstance().borrarTodo();
        PaginaGuardadaDAO.getInstance().borrarTodo();
        DescargaDAO.getInstance().borrarTodo();
    }

    @Test
    public void articulos_listaBuscaBorraDeshaceYAbre() {
        Articulo a1 = articulo("Noticias del dia", "http://127.0.0.1/noticias");
        articulo("Receta de pan", "http://127.0.0.1/pan");
        abrir(Activity_Principal.Drawer.articulos);
        // Both articles are listed; "pan" on the next search matches only "Receta de pan", so one
        // row remains.
        esperar(() -> lista.getAdapter().getItemCount() == 2);

        buscar("pan");
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        cerrarBusqueda();
        esperar(() -> lista.getAdapter().getItemCount() == 2);

        deslizar(0);
        confirmar();
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        // The store itself holds one row, so the swipe reached the DAO and not only the adapter.
        assertEquals(1, ArticuloDAO.getInstance().leerTodo().size());
        deshacer();
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        assertEquals(2, ArticuloDAO.getInstance().leerTodo().size());

        // After undo the test expects a1 back at position 1; the tap opens Activity_Burbuja with
        // action "agregarArticuloGuardado" and a parcelable carrying a1's id and url.
        lista.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent iniciado = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Burbuja.class.getName(), iniciado.getComponent().getClassName());
        assertEquals("agregarArticuloGuardado", iniciado.getAction());
        Articulo enviado = iniciado.getParcelableExtra("articuloGuardado");
        assertEquals(a1.getId(), enviado.getId());
        assertEquals(a1.getUrl(), enviado.getUrl());
    }

    @Test
    public void paginasGuardadas_listaBorraConArchivosDeshaceYAbre() throws Exception {
        Utiles_FilePaginaGuardada archivos = Utiles_FilePaginaGuardada.getInstance(app);
        PaginaGuardada p1 = pagina("Pagina uno", "http://127.0.0.1/uno");
        PaginaGuardada p2 = pagina("Pagina dos", "http://127.0.0.1/dos");
        abrir(Activity_Principal.Drawer.savedPages);
        esperar(() -> lista.getAdapter().getItemCount() == 2);

        buscar("dos");
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        cerrarBusqueda();
        esperar(() -> lista.getAdapter().getItemCount() == 2);

        // newest first: row 0 is p2
        deslizar(0);
        confirmar();
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        // Deleting a saved page removes its row and both of its files, the page and the capture.
        assertNull(PaginaGuardadaDAO.getInstance().buscarConUrl(p2.getUrl()));
        assertFalse(archivos.getFilePagina(p2).exists());
        assertFalse(archivos.getFileCaptura(p2).exists());

        deshacer();
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        // Undo must bring back the row with its old id and both files byte for byte, with the
        // contents pagina wrote.
        assertEquals(p2.getId(), PaginaGuardadaDAO.getInstance().buscarConUrl(p2.getUrl()).getId());
        assertEquals("mht " + p2.getUrl(), new String(Files.readAllBytes(archivos.getFilePagina(p2).toPath()), StandardCharsets.UTF_8));
        assertEquals("png " + p2.getUrl(), new String(Files.readAllBytes(archivos.getFileCaptura(p2).toPath()), StandardCharsets.UTF_8));

        lista.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent iniciado = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Burbuja.class.getName(), iniciado.getComponent().getClassName());
        assertEquals("agregarPaginaGuardada", iniciado.getAction());
        PaginaGuardada enviada = iniciado.getParcelableExtra("paginaGuardada");
        // The page at position 1 is p1; it is sent as the "paginaGuardada" extra with action
        // "agregarPaginaGuardada".
        assertEquals(p1.getId(), enviada.getId());
        assertEquals(p1.getUrl(), enviada.getUrl());
    }

    @Test
    public void descargas_abreArchivoTerminadoBorraYDeshace() throws Exception {
        Descarga d1 = descarga("informe.pdf", "http://127.0.0.1/informe.pdf", "pdf");
        descarga("notas.txt", "http://127.0.0.1/notas.txt", "txt");
        abrir(Activity_Principal.Drawer.descargas);
        esperar(() -> lista.getAdapter().getItemCount() == 2);

        // Upper-case "NOTAS" still matches "notas.txt", so the search ignores case.
        buscar("NOTAS");
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        cerrarBusqueda();
        esperar(() -> lista.getAdapter().getItemCount() == 2);

        // The test does not assume an order for downloads, so it finds informe.pdf's row by id.
        int filaInforme = posicionDe(d1);
        lista.findViewHolderForAdapterPosition(filaInforme).itemView.performClick();
        // A finished download opens through ACTION_VIEW on a content uri of the app's file
        // provider, with read permission granted to the viewer.
        Intent ver = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("content", ver.getData().getScheme());
        assertEquals("federico.amura.bubblebrowser.archivos", ver.getData().getAuthority());
        assertTrue((ver.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the provider maps the uri back to the downloaded file
        try (Cursor c = app.getContentResolver().query(ver.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("informe.pdf", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size is 3 because the file holds the three bytes of "pdf".
            assertEquals(3, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }

        deslizar(filaInforme);
        confirmar();
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        // Deleting a download removes the file on disk as well as the DAO row, which leer then
        // returns as null.
        assertFalse(d1.getArchivo().exists());
        assertNull(DescargaDAO.getInstance().leer(d1.getId()));

        deshacer();
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        // Undo writes the file back with its old content and restores the row.
        assertEquals("pdf", new String(Files.readAllBytes(d1.getArchivo().toPath()), StandardCharsets.UTF_8));
        assertEquals(2, DescargaDAO.getInstance().leerTodo().size());
    }

    /**
     * Branches of a download's row: a missing file is downloaded again after the user confirms
     * (twice off Wi-Fi); a running download cannot be swiped away, and a tap offers to cancel it.
     */
    @Test
    public void descargas_sinArchivoReintentaYEnCursoSeCancela() throws Exception {
        // The throwaway request below takes id 0, so the retried download gets a non-zero id that
        // the final assert can tell from 0.
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric counts ids from 0; on a phone they start at 1 and the app stores 0 as "none"
        dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/otra")));
        Descarga d = descarga("informe.pdf", "http://127.0.0.1/informe.pdf", "pdf");
        // The row stays in the store while its file is gone, which is the missing-file case the
        // first tap handles.
        assertTrue(d.getArchivo().delete());
        abrir(Activity_Principal.Drawer.descargas);
        esperar(() -> lista.getAdapter().getItemCount() == 1);

        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(app.getString(R.string.descarga_confirmacion_reintentarDescarga), textoDialogo());
        confirmar();
        // In this environment a second confirmation follows the first, warning that there is no
        // Wi-Fi connection.
        assertTrue(textoDialogo().startsWith("No estás conectado a una red Wi-Fi"));
        confirmar();
        // The only row now holds the new DownloadManager id, and the queued request must point at
        // the row's url.
        long id = DescargaDAO.getInstance().leerTodo().get(0).getIdDescarga();
        DownloadManager.Request pedido = shadowOf(dm).getRequest(id);
        assertNotNull(pedido);
        assertEquals(d.getUrl(), shadowOf(pedido).getUri().toString());

        // the download runs but has no file yet: cancelling is offered, not a second download
        shadowOf(pedido).setStatus(DownloadManager.STATUS_RUNNING);
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(app.getString(R.string.descarga_cancelar_descarga), textoDialogo());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();

        // the DownloadManager is writing the file
        escribir(d.getArchivo(), "pd");
        // A swipe on a running download is refused with a toast and no confirmation dialog; the
        // row and its DAO entry stay.
        deslizar(0);
        assertEquals(app.getString(R.string.descarga_error_borrando_descargaActivo), ShadowToast.getTextOfLatestToast());
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals(1, DescargaDAO.getInstance().leerTodo().size());

        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(app.getString(R.string.descarga_cancelar_descarga), textoDialogo());
        confirmar();
        // Confirming the cancel removes the request, deletes the partly written file and puts
        // idDescarga back to 0.
        assertNull(shadowOf(dm).getRequest(id));
        assertFalse(d.getArchivo().exists());
        assertEquals(0, DescargaDAO.getInstance().leerTodo().get(0).getIdDescarga());
    }

    /**
     * An item already gone from the store (e.g. cleared by the Cache screen) cannot be deleted: an
     * error toast, and the swiped row comes back into place.
     */
    @Test
    public void borrarLoQueYaNoEstaGuardado_avisaYLaFilaVuelve() throws Exception {
        articulo("Noticias del dia", "http://127.0.0.1/noticias");
        // Each call rebuilds the activity on its own category; the store is wiped after the list
        // has loaded, so the adapter still shows a row the DAO no longer has.
        borradoFallido(Activity_Principal.Drawer.articulos, ArticuloDAO.getInstance()::borrarTodo, R.string.articulo_error_borrando);
        pagina("Pagina uno", "http://127.0.0.1/uno");
        borradoFallido(Activity_Principal.Drawer.savedPages, PaginaGuardadaDAO.getInstance()::borrarTodo, R.string.paginaGuardada_error_borrando);
        descarga("informe.pdf", "http://127.0.0.1/informe.pdf", "pdf");
        borradoFallido(Activity_Principal.Drawer.descargas, DescargaDAO.getInstance()::borrarTodo, R.string.descarga_error_borrando);
    }

    /**
     * borrarGuardados runs after the list is shown, so the swipe and confirmation act on a stale
     * row and must end in the error toast.
     */
    private void borradoFallido(Activity_Principal.Drawer categoria, Runnable borrarGuardados, int error) {
        abrir(categoria);
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        borrarGuardados.run();
        deslizar(0);
        confirmar();
        esperar(() -> app.getString(error).equals(ShadowToast.getTextOfLatestToast()));
        // Leaves a second for the swiped row's return animation before drawing.
        avanzar(1000);
        // ItemTouchHelper places a swiped row while the list draws
        lista.draw(new Canvas(Bitmap.createBitmap(lista.getWidth(), lista.getHeight(), Bitmap.Config.ARGB_8888)));
        // One row remains and translationX of 0 means it is fully back in place, not left offset
        // by the swipe.
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals(0f, lista.findViewHolderForAdapterPosition(0).itemView.getTranslationX(), 0f);
    }

    /** Rules: a search with no match, or deleting the last item, shows the empty view; undo hides it. */
    @Test
    public void vistaVacia_busquedaSinCoincidenciaYBorrarElUltimo() {
        articulo("Noticias del dia", "http://127.0.0.1/noticias");
        abrir(Activity_Principal.Drawer.articulos);
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        View vacio = activity.findViewById(R.id.recyclerViewVacio);
        assertEquals(View.GONE, vacio.getVisibility());

        buscar("no existe");
        esperar(() -> lista.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, vacio.getVisibility());
        cerrarBusqueda();
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, vacio.getVisibility());

        deslizar(0);
        confirmar();
        esperar(() -> lista.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, vacio.getVisibility());
        deshacer();
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, vacio.getVisibility());
        assertEquals(1, ArticuloDAO.getInstance().leerTodo().size());
    }

    private PaginaGuardada pagina(String titulo, String url) throws Exception {
        PaginaGuardada pagina = new PaginaGuardada();
        pagina.setTitulo(titulo);
        pagina.setUrl(url);
        // insertar returns -1 on failure, so a failed insert stops the test here instead of later.
        assertTrue(PaginaGuardadaDAO.getInstance().insertar(pagina) != -1);
        Utiles_FilePaginaGuardada archivos = Utiles_FilePaginaGuardada.getInstance(app);
        // The files are written only after the insert succeeds, and each content names the url so
        // a restore can be checked byte for byte.
        escribir(archivos.getFilePagina(pagina), "mht " + url);
        escribir(archivos.getFileCaptura(pagina), "png " + url);
        return pagina;
    }

    /** A finished download: its file is in the public Downloads folder and its idDescarga is 0. */
    private Descarga descarga(String nombre, String url, String contenido) throws Exception {
        Descarga descarga = new Descarga();
        descarga.setNombre(nombre);
        descarga.setUrl(url);
        // the folder Utiles_Descarga gives new downloads
        descarga.setDireccion(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS);
        // Inserted before the file is written; a failed insert fails the test at once.
        assertTrue(DescargaDAO.getInstance().insertar(descarga) != -1);
        // The content doubles as the file size the provider reports, for example 3 bytes for
        // "pdf".
        escribir(descarga.getArchivo(), contenido);
        return descarga;
    }

    /**
     * Creates missing parent folders first; Files.write replaces any earlier content, as the
     * partial "pd" write relies on.
     */
    private void escribir(File file, String contenido) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), contenido.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Compares each adapter stable id with the DAO id and fails the test when the download is not
     * listed.
     */
    private int posicionDe(Descarga descarga) {
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++)
            if (lista.getAdapter().getItemId(i) == descarga.getId()) return i;
        throw new AssertionError("no listada: " + descarga.getNombre());
    }

    private Articulo articulo(String titulo, String url) {
        Articulo articulo = new Articulo();
        articulo.setTitulo(titulo);
        articulo.setUrl(url);
        assertTrue(ArticuloDAO.getInstance().insertar(articulo) != -1);
        return articulo;
    }

    private void abrir(Activity_Principal.Drawer categoria) {
        // getIntent opens the activity directly on the given category, without going through the
        // drawer.
        activity = Robolectric.buildActivity(Activity_Principal.class, Activity_Principal.getIntent(app, categoria)).setup().get();
        // The list's RecyclerView may not exist right after setup, so this waits for it before
        // storing it.
        esperar(() -> activity.findViewById(R.id.recyclerView) != null);
        lista = activity.findViewById(R.id.recyclerView);
    }

    private void buscar(String texto) {
        View lupa = activity.findViewById(R.id.action_search);
        // The search button is pressed only when the search toolbar is not showing yet, so a
        // second search reuses the open one.
        if (lupa != null && activity.findViewById(R.id.toolbarSearch).getVisibility() != View.VISIBLE)
            lupa.performClick();
        EditText campo = buscarEditText(activity.findViewById(R.id.toolbarSearch));
        campo.setText(texto);
        // The text change is followed by 400 ms of looper time; callers still wait on the row
        // count with esperar.
        avanzar(400);
    }

    /** The search toolbar's back arrow clears the text and hides the search. */
    private void cerrarBusqueda() {
        ((MiToolbar) activity.findViewById(R.id.toolbarSearch)).getToolbarNavigationView().performClick();
        // Also advances 400 ms so the closed search's changes run before the caller's wait.
        avanzar(400);
    }

    /**
     * Depth-first search that returns the first EditText under v, or null when there is none.
     */
    private EditText buscarEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = buscarEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** A finger drags the row at pos across the list, left to right. */
    private void deslizar(int pos) {
        View fila = lista.findViewHolderForAdapterPosition(pos).itemView;
        // The drag runs along the row's vertical centre, starting 5 px from the left edge.
        float y = fila.getTop() + fila.getHeight() / 2f;
        float ancho = lista.getWidth();
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Ten moves 16 ms apart, each 9% of the width further; with a width of 1000 px they run
        // from 95 px to 905 px, and the finger lifts at 905 px after 176 ms.
        for (int i = 1; i <= 10; i++)
            lista.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 5 + ancho * 0.09f * i, y, 0));
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, 5 + ancho * 0.9f, y, 0));
        // A second of looper time lets the swipe finish before the caller looks for the dialog or
        // toast.
        avanzar(1000);
    }

    private void confirmar() {
        // The latest dialog must be a MaterialDialog, or the cast fails.
        MaterialDialog dialogo = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialogo);
        dialogo.getActionButton(DialogAction.POSITIVE).performClick();
        avanzar(100);
    }

    private String textoDialogo() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    private void deshacer() {
        // The snackbar appears after the delete, so this waits until its action view exists before
        // tapping it.
        esperar(() -> activity.findViewById(android.support.design.R.id.snackbar_action) != null);
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        avanzar(100);
    }

    private void avanzar(long ms) {
        // Advances the paused main looper's clock and runs every task that is due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while AsyncTasks finish on their threads, up to about 5 s. */
    private void esperar(BooleanSupplier condicion) {
        // Each of the up to 250 rounds gives the looper 20 ms and background threads 10 ms of real
        // sleep: 250 × 20 ms is the 5 s of looper time.
        for (int i = 0; i < 250 && !condicion.getAsBoolean(); i++) {
            avanzar(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Re-checked after the loop, so a condition still false after the last round fails the
        // test.
        assertTrue(condicion.getAsBoolean());
    }
}
