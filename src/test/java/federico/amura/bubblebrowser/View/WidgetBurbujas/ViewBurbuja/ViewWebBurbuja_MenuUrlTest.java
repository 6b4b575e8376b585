package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;


import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante;
import federico.amura.bubblebrowser.Model.DatosIntent;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Reinicio_Prueba;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.View.Activity.Activity_Ajustes;
import federico.amura.bubblebrowser.View.Activity.Activity_Principal;
import federico.amura.bubblebrowser.View.Servicio.ServicioPrueba;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.mitoolbar.MiToolbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A running bubble's page menu and URL bar, used as a user does: the menu button, the rows of its popups, typing in the bar. */
@RunWith(RobolectricTestRunner.class)
public class ViewWebBurbuja_MenuUrlTest {

    private ServicioPrueba prueba;
    private PanelWebBurbujas panel;
    private ViewWebBurbuja burbuja;
    private WebView web;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Reinicio_Prueba.reiniciar();
        app = RuntimeEnvironment.getApplication();
        prueba = new ServicioPrueba();
        prueba.agregarUrl(prueba.url, true);
        panel = prueba.panel();
        burbuja = panel.getBurbujas().get(0);
        web = burbuja.getWebView();
    }

    @After
    public void tearDown() {
        prueba.parar();
    }

    // -- 1. Page menu --

    /** The header icons go back and forward through the pages seen, and reload the page. */
    @Test
    public void menu_atrasAdelanteRecargar() {
        String segunda = prueba.url + "/2";
        cargar(prueba.url);
        cargar(segunda);

        cabecera(0).performClick();
        assertEquals(prueba.url, web.getUrl());
        cabecera(1).performClick();
        assertEquals(segunda, web.getUrl());
        cabecera(3).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    /** With a single page there is nowhere to go: back and forward do nothing. */
    @Test
    public void menu_sinHistorial_atrasYAdelanteNoHacenNada() {
        cargar(prueba.url);
        cabecera(0).performClick();
        cabecera(1).performClick();
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        assertEquals(0, shadowOf(web).getGoForwardInvocations());
        assertEquals(prueba.url, web.getUrl());
    }

    /** "New page" adds a new-page bubble; "new incognito page" reuses that bubble, now incognito, instead of adding a third. */
    @Test
    public void menu_nuevaPaginaYNuevaIncognito() {
        menu("Nueva página");
        assertEquals(2, panel.getBurbujas().size());
        ViewWebBurbuja nueva = panel.getBurbujas().get(0);
        assertNotSame(burbuja, nueva);
        assertTrue(nueva.isNuevaPagina());
        assertFalse(nueva.isModoIncognito());

        menu("Nueva página de incógnito");
        assertEquals(2, panel.getBurbujas().size());
        assertTrue(nueva.isModoIncognito());
    }

    /** "Open with" lists the apps that view the page; choosing one starts it on the page's URL. */
    @Test
    public void menu_abrirCon_iniciaLaAppElegida() {
        ComponentName navegador = instalarNavegador();
        cargar(prueba.url);

        menu(app.getString(R.string.action_abrir_con));
        fila(popup(), "Navegador").performClick();

        Intent iniciada = shadowOf(app).getNextStartedActivity();
        assertEquals(navegador, iniciada.getComponent());
        assertEquals(Intent.ACTION_VIEW, iniciada.getAction());
        assertEquals(prueba.url, iniciada.getDataString());
    }

    /** A new page has nothing to open with: a toast, no app list. */
    @Test
    public void menu_abrirCon_paginaVacia_avisaSinLista() {
        instalarNavegador();
        PopupWindow menu = abrirMenu();
        tocar(menu, app.getString(R.string.action_abrir_con));
        assertEquals(app.getString(R.string.abrirCon_error_vacio), ShadowToast.getTextOfLatestToast());
        assertSame(menu, shadowOf(app).getLatestPopupWindow());
    }

    /** The preferred browser, stored in the settings, gets the page in an explicit VIEW intent and the panel closes. */
    @Test
    public void menu_navegadorPreferido_abreLaPaginaEnEl() {
        ComponentName navegador = instalarNavegador();
        guardarNavegador(navegador);
        cargar(prueba.url);

        menu(app.getString(R.string.action_abrir_con_especifico, "Navegador"));

        Intent iniciada = shadowOf(app).getNextStartedActivity();
        assertEquals(navegador, iniciada.getComponent());
        assertEquals(prueba.url, iniciada.getDataString());
        ServicioPrueba.esperar(() -> !panel.isAbierto());
    }

    /** A long press on a link offers the preferred browser too; it gets the link in an explicit VIEW intent. */
    @Test
    public void link_navegadorPreferido_abreElLinkEnEl() {
        ComponentName navegador = instalarNavegador();
        guardarNavegador(navegador);
        cargar(prueba.url);
        String link = prueba.url + "/otra";
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        shadowOf(web).getOnLongClickListener().onLongClick(web);

        tocar(popup(), app.getString(R.string.action_abrir_con_especifico, "Navegador"));

        Intent iniciada = shadowOf(app).getNextStartedActivity();
        assertEquals(navegador, iniciada.getComponent());
        assertEquals(Intent.ACTION_VIEW, iniciada.getAction());
        assertEquals(link, iniciada.getDataString());
    }

    /** A preferred browser that is no longer installed is not offered, and the setting is forgotten. */
    @Test
    public void menu_navegadorPreferidoDesinstalado_noSeOfreceYSeOlvida() {
        guardarNavegador(new ComponentName("com.ejemplo.borrado", "com.ejemplo.borrado.Ver"));
        cargar(prueba.url);

        PopupWindow menu = abrirMenu();
        assertNull(fila(menu, "Abrir con com.ejemplo.borrado"));
        assertNull(new Preferencia_NavegadorFlotante(app).getAplicacion_Navegador());
    }

    /** "Share" lists the apps taking plain text; choosing one sends it the page's URL, explicitly. */
    @Test
    public void menu_compartir_enviaLaUrlALaAppElegida() {
        ComponentName mensajes = instalarApp("com.ejemplo.mensajes", "Mensajes", new Intent(Intent.ACTION_SEND).setType("text/plain"));
        cargar(prueba.url);

        menu("Compartir");
        fila(popup(), "Mensajes").performClick();

        Intent iniciada = shadowOf(app).getNextStartedActivity();
        assertEquals(mensajes, iniciada.getComponent());
        assertEquals(Intent.ACTION_SEND, iniciada.getAction());
        assertEquals("text/plain", iniciada.getType());
        assertEquals(prueba.url, iniciada.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** "Open the app" lists the app's screens: favourites opens the main screen on that category, settings its own screen. */
    @Test
    public void menu_abrirActivity_abreLaPantallaElegida() {
        menu("Abrir la aplicación");
        fila(popup(), app.getString(R.string.favorito_titulo)).performClick();
        Intent iniciada = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_Principal.class.getName(), iniciada.getComponent().getClassName());
        assertEquals(Activity_Principal.ACTION_CATEGORIA, iniciada.getAction());
        assertEquals(Activity_Principal.Drawer.favoritos.ordinal(), iniciada.getIntExtra(Activity_Principal.EXTRA_CATEGORIA, -1));

        menu("Abrir la aplicación");
        fila(popup(), app.getString(R.string.ajustes_titulo)).performClick();
        assertEquals(Activity_Ajustes.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The history popup lists the bubble's pages, newest first; choosing one loads it. */
    @Test
    public void menu_historial_cargaLaPaginaElegida() {
        String segunda = prueba.url + "/2";
        cargar(prueba.url);
        cargar(segunda);

        menu(app.getString(R.string.historial_titulo));
        PopupWindow historial = popup();
        ListView lista = historial.getContentView().findViewById(R.id.lista);
        assertEquals(2, lista.getAdapter().getCount());
        View anterior = lista.getAdapter().getView(1, null, lista);
        assertEquals(prueba.url, ((TextView) anterior.findViewById(R.id.textoUrl)).getText().toString());
        anterior.performClick();

        assertEquals(prueba.url, shadowOf(web).getLastLoadedUrl());
        assertFalse(historial.isShowing());
    }

    /** A bubble that has shown no page has no history to list: a toast instead. */
    @Test
    public void menu_historial_sinPaginas_avisa() {
        PopupWindow menu = abrirMenu();
        tocar(menu, app.getString(R.string.historial_titulo));
        assertEquals(app.getString(R.string.historial_sinHistorial_burbuja), ShadowToast.getTextOfLatestToast());
    }

    /** "Close" removes this bubble and leaves the other one. */
    @Test
    public void menu_cerrar_quitaLaBurbuja() {
        prueba.agregarUrl(prueba.url + "/otra", false);
        assertEquals(2, panel.getBurbujas().size());
        burbuja = panel.getBurbujas().get(0);
        web = burbuja.getWebView();

        menu("Cerrar");
        ServicioPrueba.esperar(() -> panel.getBurbujas().size() == 1);
        assertFalse(panel.getBurbujas().contains(burbuja));
    }

    /** With the "Animaciones" setting turned off, "Close" removes the last bubble at once and stops the service. */
    @Test
    public void menu_cerrar_sinAnimaciones_quitaLaBurbuja() {
        new Preferencia_General(app).setAnimaciones(false);
        prueba.comando(new Intent("actualizarAjustes"));

        menu("Cerrar");
        assertTrue(prueba.ventanas().isEmpty());
        assertTrue(shadowOf(prueba.sc.get()).isStoppedBySelf());
    }

    // -- 2. URL bar --

    /** A URL typed in the bar loads as it is; other text loads the search for it. */
    @Test
    public void barra_urlSeCargaYTextoSeBusca() {
        String escrita = prueba.url + "/escrita";
        escribir(escrita);
        enviar();
        assertEquals(escrita, shadowOf(web).getLastLoadedUrl());

        escribir("hola mundo");
        enviar();
        assertEquals("http://www.google.com/search?q=hola%20mundo", shadowOf(web).getLastLoadedUrl());
    }

    /** After more than 3 characters, once typing pauses, the bar suggests visited pages; choosing one loads it. */
    @Test
    public void barra_autocompletar_sugiereVisitadasYCargaLaElegida() {
        PaginaVisitadaDAO.getInstance().aumentarContador(prueba.url, "Pagina de prueba");
        EditText barra = barra();
        barra.requestFocus();

        barra.setText("Pag");
        ServicioPrueba.esperar(() -> true);
        assertNull(autocompletar());

        barra.setText("Pagina");
        ServicioPrueba.esperar(() -> autocompletar() != null && autocompletar().isShowing());

        View sugerencia = fila(autocompletar(), "Pagina de prueba");
        assertNotNull(sugerencia);
        sugerencia.performClick();
        assertEquals(prueba.url, shadowOf(web).getLastLoadedUrl());
        assertFalse(autocompletar().isShowing());
    }

    /** A long press on the bar offers to paste a copied URL and go there; copied text instead is pasted and searched. */
    @Test
    public void barra_pegar_urlSeAccedeYTextoSeBusca() {
        String copiada = prueba.url + "/copiada";
        copiar(copiada);
        barra().performLongClick();
        PopupWindow menu = popup();
        assertNull(fila(menu, "Pegar y buscar"));
        tocar(menu, "Pegar e ir");
        assertEquals(copiada, shadowOf(web).getLastLoadedUrl());

        copiar("hola mundo");
        barra().performLongClick();
        menu = popup();
        assertNull(fila(menu, "Pegar e ir"));
        tocar(menu, "Pegar");
        assertEquals("hola mundo", barra().getText().toString());
        barra().performLongClick();
        tocar(popup(), "Pegar y buscar");
        assertEquals("http://www.google.com/search?q=hola%20mundo", shadowOf(web).getLastLoadedUrl());
    }

    /** The bar's long press also copies the page's URL, with a toast, and shares it with the app chosen. */
    @Test
    public void barra_copiarYCompartirLaUrl() {
        ComponentName mensajes = instalarApp("com.ejemplo.mensajes", "Mensajes", new Intent(Intent.ACTION_SEND).setType("text/plain"));
        cargar(prueba.url);

        barra().performLongClick();
        tocar(popup(), "Copiar");
        ClipboardManager portapapeles = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(prueba.url, portapapeles.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.popupUrl_copiar_copiado), ShadowToast.getTextOfLatestToast());

        barra().performLongClick();
        tocar(popup(), "Compartir");
        fila(popup(), "Mensajes").performClick();
        Intent iniciada = shadowOf(app).getNextStartedActivity();
        assertEquals(mensajes, iniciada.getComponent());
        assertEquals(prueba.url, iniciada.getStringExtra(Intent.EXTRA_TEXT));
    }

    // -- helpers --

    /** The page loads as WebView would report it; its icon is cached so no icon lookup leaves the machine. */
    private void cargar(String url) {
        CacheIconos.getInstance().setIcono(url, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        shadowOf(web).pushEntryToHistory(url);
        WebViewClient cliente = shadowOf(web).getWebViewClient();
        cliente.onPageStarted(web, url, null);
        cliente.onPageFinished(web, url);
        ServicioPrueba.esperar(() -> true);
    }

    /** An installed app with one activity answering this intent (matched as the package manager matches it). */
    private ComponentName instalarApp(String paquete, String nombre, Intent responde) {
        PackageInfo paqueteInfo = new PackageInfo();
        paqueteInfo.packageName = paquete;
        paqueteInfo.applicationInfo = new ApplicationInfo();
        paqueteInfo.applicationInfo.packageName = paquete;
        paqueteInfo.applicationInfo.nonLocalizedLabel = nombre;
        shadowOf(app.getPackageManager()).installPackage(paqueteInfo);

        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = paquete;
        info.activityInfo.name = paquete + ".Ver";
        info.activityInfo.nonLocalizedLabel = nombre;
        info.activityInfo.applicationInfo = paqueteInfo.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(responde, info);
        return new ComponentName(paquete, info.activityInfo.name);
    }

    private ComponentName instalarNavegador() {
        return instalarApp("com.ejemplo.navegador", "Navegador", new Intent(Intent.ACTION_VIEW, Uri.parse(prueba.url)));
    }

    /** As the settings store it: the secondary button on, with this browser chosen. */
    private void guardarNavegador(ComponentName navegador) {
        Preferencia_NavegadorFlotante preferencia = new Preferencia_NavegadorFlotante(app);
        preferencia.setBotonSecundario(true);
        DatosIntent datos = new DatosIntent();
        datos.setPaquete(navegador.getPackageName());
        datos.setActivity(navegador.getClassName());
        preferencia.setAplicacion_Navegador(datos);
    }

    private void copiar(String texto) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", texto));
    }

    private EditText barra() {
        return ReflectionHelpers.getField(burbuja, "mWebView_Toolbar_CardView_EditText");
    }

    private void escribir(String texto) {
        barra().requestFocus();
        barra().setText(texto);
    }

    /** The keyboard's go key. */
    private void enviar() {
        barra().onEditorAction(EditorInfo.IME_ACTION_GO);
        ServicioPrueba.esperar(() -> true);
    }

    private PopupWindow autocompletar() {
        return ReflectionHelpers.getField(burbuja, "mPopup_AutoCompletar");
    }

    private static PopupWindow popup() {
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Taps the web toolbar's menu button and returns the popup it shows. */
    private PopupWindow abrirMenu() {
        MiToolbar toolbar = ReflectionHelpers.getField(burbuja, "mWebView_Toolbar");
        toolbar.getMenu().performIdentifierAction(R.id.action_menu, 0);
        return popup();
    }

    /** An icon of the menu's header row: back, next, the favourite star, reload. */
    private View cabecera(int i) {
        ListView lista = abrirMenu().getContentView().findViewById(R.id.lista);
        View icono = ((ViewGroup) lista.getAdapter().getView(0, null, lista)).getChildAt(i);
        return icono;
    }

    private void menu(String titulo) {
        tocar(abrirMenu(), titulo);
    }

    private static void tocar(PopupWindow popup, String titulo) {
        View fila = fila(popup, titulo);
        assertNotNull("sin fila " + titulo, fila);
        fila.performClick();
        ServicioPrueba.esperar(() -> true);
    }

    /** The row of the popup's list showing exactly this text, or null. */
    private static View fila(PopupWindow popup, String texto) {
        ListView lista = popup.getContentView().findViewById(R.id.lista);
        ListAdapter adaptador = lista.getAdapter();
        for (int i = 0; i < adaptador.getCount(); i++) {
            View fila = adaptador.getView(i, null, lista);
            if (conTexto(fila, texto)) return fila;
        }
        return null;
    }

    private static boolean conTexto(View v, String texto) {
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (conTexto(((ViewGroup) v).getChildAt(i), texto)) return true;
        return false;
    }
}
