package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import federico.amura.bubblebrowser.DAO.FavoritoDAO;
import federico.amura.bubblebrowser.DAO.ItemHistorialDAO;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_Navegacion;
import federico.amura.bubblebrowser.Model.ItemHistorial;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.View.Servicio.ServicioPrueba;
import federico.amura.mitoolbar.MiToolbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What a running bubble does with a page: the history it records, the page menu. */
@RunWith(RobolectricTestRunner.class)
public class ViewWebBurbujaTest {

    private ServicioPrueba prueba;
    private ViewWebBurbuja burbuja;

    @Before
    public void setUp() throws Exception {
        prueba = new ServicioPrueba();
        prueba.agregarUrl(prueba.url, true);
        burbuja = prueba.panel().getBurbujas().get(0);
    }

    @After
    public void tearDown() {
        prueba.parar();
    }

    /** A finished page leaves a history entry and counts as a visited page. */
    @Test
    public void paginaTerminada_registraHistorial() {
        cargar(prueba.url);

        ItemHistorial ultimo = ItemHistorialDAO.getInstance().getUltimo();
        assertNotNull(ultimo);
        assertEquals(prueba.url, ultimo.getUrl());
        assertNotNull(PaginaVisitadaDAO.getInstance().buscarConUrl(prueba.url));
    }

    /** After switching to incognito from the page menu, a finished page leaves no history. */
    @Test
    public void incognito_noRegistraHistorial() {
        menu(R.id.action_modoIncognito);
        assertTrue(burbuja.isModoIncognito());

        String privada = prueba.url + "/privada";
        cargar(privada);
        // the database outlives a test (_DBHelper keeps the first context), so only the new entry is checked
        ItemHistorial ultimo = ItemHistorialDAO.getInstance().getUltimo();
        assertTrue(ultimo == null || !privada.equals(ultimo.getUrl()));
    }

    /** Desktop mode from the page menu switches the web view to the desktop user agent and reloads the page. */
    @Test
    public void modoEscritorio_cambiaUserAgentYRecarga() {
        WebView web = burbuja.getWebView();
        String escritorio = new Preferencia_Navegacion(web.getContext()).getModoNavegacion_Escritorio().getUserAgent();
        assertNotEquals(escritorio, web.getSettings().getUserAgentString());

        menu(R.id.action_modoEscritorio);
        assertTrue(burbuja.isModoEscritorio());
        assertEquals(escritorio, web.getSettings().getUserAgentString());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    /** The star in the page menu adds the page to favourites; a second tap removes it again. */
    @Test
    public void favoritoDosVeces_noQuedaFila() {
        cargar(prueba.url);

        estrella().performClick();
        assertNotNull(FavoritoDAO.getInstance().buscarConUrl(prueba.url));

        estrella().performClick();
        assertNull(FavoritoDAO.getInstance().buscarConUrl(prueba.url));
    }

    /** The page loads as WebView would report it; its icon is cached so no icon lookup leaves the machine. */
    private void cargar(String url) {
        CacheIconos.getInstance().setIcono(url, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        WebView web = burbuja.getWebView();
        shadowOf(web).pushEntryToHistory(url);
        WebViewClient cliente = shadowOf(web).getWebViewClient();
        cliente.onPageStarted(web, url, null);
        cliente.onPageFinished(web, url);
        ServicioPrueba.esperar(() -> true);
    }

    /** Taps the web toolbar's menu button and returns the list of the popup it shows. */
    private ListView abrirMenu() {
        MiToolbar toolbar = toolbarWeb(burbuja.getContenido());
        assertNotNull(toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_menu, 0);
        ServicioPrueba.esperar(() -> true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.lista);
    }

    /** The header row holds back, next, the favourite star and reload. */
    private View estrella() {
        ListView lista = abrirMenu();
        ViewGroup cabecera = (ViewGroup) lista.getAdapter().getView(0, null, lista);
        return cabecera.getChildAt(2);
    }

    /** Taps the page menu's row showing the title of menu item id. */
    private void menu(int id) {
        ListView lista = abrirMenu();
        ListAdapter adaptador = lista.getAdapter();
        PopupMenu p = new PopupMenu(burbuja.getContext(), burbuja);
        p.inflate(R.menu.servicio_webview_toolbar_menu);
        String titulo = p.getMenu().findItem(id).getTitle().toString();
        for (int i = 1; i < adaptador.getCount(); i++) {
            View fila = adaptador.getView(i, null, lista);
            if (titulo.equals(((TextView) fila.findViewById(R.id.texto)).getText().toString())) {
                fila.performClick();
                ServicioPrueba.esperar(() -> true);
                return;
            }
        }
        fail("sin item " + titulo);
    }

    private static MiToolbar toolbarWeb(View v) {
        if (v instanceof MiToolbar && ((MiToolbar) v).getMenu().findItem(R.id.action_articulo) != null)
            return (MiToolbar) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MiToolbar t = toolbarWeb(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        return null;
    }
}
