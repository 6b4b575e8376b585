/*
 * Robolectric tests drive a new-page bubble through the bubble service. setUp resets state and
 * starts a ServicioPrueba, and each test records visits in PaginaVisitadaDAO. abrirNuevaPagina
 * then sends the service's new-page command and takes from the panel the bubble whose
 * isNuevaPagina is true. Private views (the most-visited RecyclerView, the URL EditText, the
 * toolbar) are read by field name through ReflectionHelpers, so renaming those fields breaks the
 * tests. Menu actions go through abrirMenu, which fires the toolbar's menu item and returns the
 * latest PopupWindow, whose ListView rows are matched by their visible text.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_Navegacion;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Reinicio_Prueba;
import federico.amura.bubblebrowser.View.Activity.Activity_Ajustes;
import federico.amura.bubblebrowser.View.Servicio.ServicioPrueba;
import federico.amura.bubblebrowser.View.Servicio.Servicio_Burbuja;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.mitoolbar.MiToolbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A new-page bubble: the most-visited pages it lists, its URL card and its toolbar menu. */
@RunWith(RobolectricTestRunner.class)
public class ViewWebBurbuja_NuevaPaginaTest {

    private ServicioPrueba prueba;
    private Application app;
    /**
     * panel and nueva are set by abrirNuevaPagina, not by setUp, so a test must call it before
     * using either.
     */
    private PanelWebBurbujas panel;
    private ViewWebBurbuja nueva;

    @Before
    public void setUp() throws Exception {
        // The reset runs before the service is created, so visit counts and bubbles from an
        // earlier test do not carry over.
        Reinicio_Prueba.reiniciar();
        app = RuntimeEnvironment.getApplication();
        prueba = new ServicioPrueba();
    }

    @After
    public void tearDown() {
        prueba.parar();
    }

    /** The new page lists the visited pages; tapping one loads it and leaves the new page. */
    @Test
    public void masVisitadas_muestraYCargaLaElegida() {
        // Pagina is visited twice and Otra once, so Pagina is expected to sort first, at adapter
        // position 0.
        visitar(prueba.url, "Pagina", 2);
        visitar(prueba.url + "/otra", "Otra", 1);
        abrirNuevaPagina();

        RecyclerView lista = ReflectionHelpers.getField(nueva, "mNuevaPagina_RecyclerView");
        assertEquals(2, lista.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null until the row has been laid out, so the
        // test waits for a holder before reading the title.
        ServicioPrueba.esperar(() -> lista.findViewHolderForAdapterPosition(0) != null);
        View fila = lista.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pagina", ((TextView) fila.findViewById(R.id.textoTitulo)).getText().toString());

        // The tap must load the row's URL into this same bubble's WebView and turn it into a
        // regular page; the URL is read back from the shadow's last loaded URL.
        fila.performClick();
        ServicioPrueba.esperar(() -> true);
        assertEquals(prueba.url, shadowOf(nueva.getWebView()).getLastLoadedUrl());
        assertFalse(nueva.isNuevaPagina());
    }

    /** Only the most visited pages are listed, as many as the setting says, most visited first. */
    @Test
    public void masVisitadas_lasMasVisitadasHastaLaCantidad() {
        // With a limit of 2 and pages visited 1, 3 and 2 times, the expected list is Mucho (3)
        // then Medio (2), and Poco (1) is dropped.
        new Preferencia_General_UI(app).setMasVisitadas_Cantidad(2);
        visitar(prueba.url + "/poco", "Poco", 1);
        visitar(prueba.url + "/mucho", "Mucho", 3);
        visitar(prueba.url + "/medio", "Medio", 2);
        abrirNuevaPagina();

        RecyclerView lista = ReflectionHelpers.getField(nueva, "mNuevaPagina_RecyclerView");
        assertEquals(2, lista.getAdapter().getItemCount());
        // The test waits for position 1, so both rows are bound before their titles are read.
        ServicioPrueba.esperar(() -> lista.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Mucho", titulo(lista, 0));
        assertEquals("Medio", titulo(lista, 1));
    }

    /** The new page's URL card: a URL typed there loads as it is, and the new page gives way to the web page. */
    @Test
    public void tarjetaUrl_urlEscritaSeCarga() {
        abrirNuevaPagina();
        EditText tarjeta = ReflectionHelpers.getField(nueva, "mNuevaPagina_CardUrl_EditText");
        tarjeta.requestFocus();
        tarjeta.setText(prueba.url);
        // IME_ACTION_GO is sent straight to the EditText, standing for the Go key; the typed URL
        // must load unchanged.
        tarjeta.onEditorAction(EditorInfo.IME_ACTION_GO);
        ServicioPrueba.esperar(() -> true);

        assertEquals(prueba.url, shadowOf(nueva.getWebView()).getLastLoadedUrl());
        assertFalse(nueva.isNuevaPagina());
    }

    /** The toolbar menu turns incognito and desktop mode on (shown checked next time), opens the app's settings, and closes the bubble. */
    @Test
    public void menu_incognitoEscritorioAbrirAppYCerrar() {
        // A regular bubble is added first so the panel holds two. The final Cerrar step can then
        // check that only the new page is removed, bringing the count to 1.
        prueba.agregarUrl(prueba.url, true);
        abrirNuevaPagina();
        assertEquals(2, panel.getBurbujas().size());
        WebView web = nueva.getWebView();

        menu("Modo incógnito");
        assertTrue(nueva.isModoIncognito());

        menu("Modo escritorio");
        assertTrue(nueva.isModoEscritorio());
        // Desktop mode must switch the WebView's user agent to the one kept in
        // Preferencia_Navegacion and reload exactly once.
        assertEquals(new Preferencia_Navegacion(app).getModoNavegacion_Escritorio().getUserAgent(), web.getSettings().getUserAgentString());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The menu is opened again so its checkboxes reflect the state set by the two taps above.
        PopupWindow menu = abrirMenu();
        assertTrue(((CheckBox) fila(menu, "Modo incógnito").findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) fila(menu, "Modo escritorio").findViewById(R.id.checkbox)).isChecked());
        menu.dismiss();

        // Abrir la aplicación opens a second popup listing the app's screens. Its settings row is
        // tapped there, and the next started activity must be Activity_Ajustes.
        menu("Abrir la aplicación");
        tocar(popup(), app.getString(R.string.ajustes_titulo));
        assertEquals(Activity_Ajustes.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        menu("Cerrar");
        // Closing is waited on until the panel is back to one bubble, rather than asserted at
        // once.
        ServicioPrueba.esperar(() -> panel.getBurbujas().size() == 1);
        assertFalse(panel.getBurbujas().contains(nueva));
    }

    // -- helpers --

    /** A page the user has opened this many times. */
    private static void visitar(String url, String titulo, int veces) {
        // Each pass calls aumentarContador once, so veces is the resulting visit count; 0 or less
        // records nothing.
        for (int i = 0; i < veces; i++)
            PaginaVisitadaDAO.getInstance().aumentarContador(url, titulo);
    }

    /** The service's "new page" command, as the notification sends it. */
    private void abrirNuevaPagina() {
        // If several bubbles report isNuevaPagina, the loop keeps the last one. The test waits
        // until the panel is no longer bloqueado before touching it.
        prueba.comando(new Intent(Servicio_Burbuja.action_agregarNueva).putExtra(Servicio_Burbuja.extra_abrir, true));
        panel = prueba.panel();
        nueva = null;
        for (ViewWebBurbuja b : panel.getBurbujas())
            if (b.isNuevaPagina()) nueva = b;
        assertNotNull(nueva);
        ServicioPrueba.esperar(() -> !panel.isBloqueado());
    }

    private static String titulo(RecyclerView lista, int posicion) {
        return ((TextView) lista.findViewHolderForAdapterPosition(posicion).itemView.findViewById(R.id.textoTitulo)).getText().toString();
    }

    private static PopupWindow popup() {
        // The main looper is idled first, so a popup posted by the tap is showing before
        // getLatestPopupWindow reads it.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Taps the new page's toolbar menu button. */
    private PopupWindow abrirMenu() {
        MiToolbar toolbar = ReflectionHelpers.getField(nueva, "mNuevaPagina_Toolbar");
        // performIdentifierAction on action_menu runs the same handler as tapping the menu button.
        toolbar.getMenu().performIdentifierAction(R.id.action_menu, 0);
        return popup();
    }

    private void menu(String titulo) {
        tocar(abrirMenu(), titulo);
    }

    private static void tocar(PopupWindow popup, String titulo) {
        // The assertion message names the missing title when no row matches.
        View fila = fila(popup, titulo);
        assertNotNull("sin fila " + titulo, fila);
        fila.performClick();
        ServicioPrueba.esperar(() -> true);
    }

    /**
     * Only rows whose R.id.texto equals the text match, and rows without that view are skipped.
     * Each row is newly built by getView with no recycled view; returns null when nothing matches.
     */
    private static View fila(PopupWindow popup, String texto) {
        ListView lista = popup.getContentView().findViewById(R.id.lista);
        ListAdapter adaptador = lista.getAdapter();
        for (int i = 0; i < adaptador.getCount(); i++) {
            View fila = adaptador.getView(i, null, lista);
            TextView t = fila.findViewById(R.id.texto);
            if (t != null && texto.equals(t.getText().toString())) return fila;
        }
        return null;
    }
}
