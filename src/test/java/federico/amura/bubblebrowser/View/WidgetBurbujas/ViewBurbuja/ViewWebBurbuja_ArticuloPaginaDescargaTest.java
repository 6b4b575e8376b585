/*
 * Drives the bubble service through ServicioPrueba and checks the results in the DAOs, toasts,
 * started intents and the shadow DownloadManager. Each test opens a page with abrir, which adds a
 * bubble for a URL from the local ServidorPaginas and replays the WebView load callbacks, then
 * presses toolbar buttons read by reflection. Popup rows are tapped through tocar, which finds a
 * row by its visible title. The shared field burbuja must hold the target bubble before
 * menuPagina, descargar or tocar run. setUp rebuilds the server and the service for each test, and
 * tearDown stops them.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import federico.amura.apputiles.Utiles.UtilesAndroid;
import federico.amura.bubblebrowser.DAO.ArticuloDAO;
import federico.amura.bubblebrowser.DAO.DescargaDAO;
import federico.amura.bubblebrowser.DAO.PaginaGuardadaDAO;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.Model.Descarga;
import federico.amura.bubblebrowser.Model.PaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Reinicio_Prueba;
import federico.amura.bubblebrowser.ServidorPaginas;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_Descarga;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FilePaginaGuardada;
import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;
import federico.amura.bubblebrowser.View.Activity.Activity_Principal;
import federico.amura.bubblebrowser.View.Servicio.ServicioPrueba;
import federico.amura.mitoolbar.MiToolbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does with a page in a running bubble: reads it as an article and saves that, saves
 * the page and opens it offline, downloads a file it links to.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewWebBurbuja_ArticuloPaginaDescargaTest {

    /**
     * Robolectric application, used for resource strings, system services and the shadow that
     * records started activities, services and popups.
     */
    private Application app;
    /**
     * Serves the test pages (/articulo, /error, /archivo.pdf); url(path) gives their absolute
     * URLs.
     */
    private ServidorPaginas servidor;
    /**
     * Sends commands to the bubble service; panel() exposes its bubbles, and parar() shuts it down
     * after each test.
     */
    private ServicioPrueba prueba;
    /**
     * Bubble the helpers act on; abrir and some tests reassign it, and tocar also resizes its
     * WebView.
     */
    private ViewWebBurbuja burbuja;

    @Before
    public void setUp() throws Exception {
        Reinicio_Prueba.reiniciar();
        // these singletons keep the first test's Context (network state) and storage folder
        ReflectionHelpers.setStaticField(UtilesAndroid.class, "instance", null);
        ReflectionHelpers.setStaticField(Utiles_Descarga.class, "instance", null);
        // Fetched after the reset and the singleton clearing, so every later system service and
        // string comes from this test's application.
        app = RuntimeEnvironment.getApplication();
        // A new server and test service per test, matching the two stops in tearDown.
        servidor = new ServidorPaginas();
        prueba = new ServicioPrueba();
    }

    @After
    public void tearDown() {
        // Runs after every test, including the saved-page test that already stopped the server
        // itself.
        servidor.parar();
        prueba.parar();
    }

    /**
     * The reader button turns the page into an article, its menu saves it, the web button goes
     * back to the page; the saved article then opens from the app in its own bubble, once.
     */
    @Test
    public void articulo_seLeeSeGuardaYSeReabre() {
        String url = servidor.url("/articulo");
        // abrir also points burbuja at the new bubble, which the toolbar calls below rely on.
        abrir(url);

        // The article is built asynchronously, so the next line waits for it instead of asserting
        // at once.
        toolbar(burbuja, "mWebView_Toolbar").getMenu().performIdentifierAction(R.id.action_articulo, 0);
        ServicioPrueba.esperar(() -> burbuja.getArticulo() != null);
        assertTrue(burbuja.isArticulo());
        assertTrue(articuloEnPantalla(burbuja).contains("Primer parrafo del articulo"));

        // Opens the article toolbar's overflow popup; tocar then taps the row whose title matches
        // action_download in the article menu resource.
        toolbar(burbuja, "mArticulo_Toolbar").getMenu().performIdentifierAction(R.id.action_menu, 0);
        tocar(R.menu.servicio_articulo_toolbar_menu, R.id.action_download);
        assertEquals(app.getString(R.string.articulo_agregado), ShadowToast.getTextOfLatestToast());
        // The row is looked up by the page URL, which is also how the duplicate check at the end
        // finds it.
        Articulo guardado = ArticuloDAO.getInstance().buscarConUrl(url);
        assertEquals("Titulo del articulo", guardado.getTitulo());

        toolbar(burbuja, "mArticulo_Toolbar").getMenu().performIdentifierAction(R.id.action_web, 0);
        // Leaving article mode is also asynchronous; the web view is expected to have reloaded the
        // original URL.
        ServicioPrueba.esperar(() -> !burbuja.isArticulo());
        assertEquals(url, shadowOf(burbuja.getWebView()).getLastLoadedUrl());

        // Builds the intent the app's saved-article list would send to Activity_Burbuja;
        // porActivity converts it into what comando delivers to the service.
        Intent abrirGuardado = new Intent(app, Activity_Burbuja.class).setAction("agregarArticuloGuardado")
                .putExtra("articuloGuardado", (Parcelable) guardado);
        prueba.comando(prueba.porActivity(abrirGuardado));
        // Two bubbles: the original page, now back in web mode, and the new reader bubble.
        assertEquals(2, prueba.panel().getBurbujas().size());
        // The first bubble left article mode above, so the reader bubble is the only one that
        // matches.
        ViewWebBurbuja lector = burbujaCon(b -> b.isArticulo());
        assertTrue(articuloEnPantalla(lector).contains("Segundo parrafo del articulo"));
        // opened again from the list: a new copy of the same row, as a phone unparcels it
        prueba.comando(prueba.porActivity(abrirGuardado.putExtra("articuloGuardado", (Parcelable) ArticuloDAO.getInstance().buscarConUrl(url))));
        // The count stays at 2 even though the extra is a distinct object read again from the DAO,
        // so the article is matched by its content and is not opened a second time.
        assertEquals(2, prueba.panel().getBurbujas().size());
    }

    /** A bubble closed while its article is still being built: the build is dropped, nothing breaks. */
    @Test
    public void articulo_burbujaCerradaAntesDeTerminar() {
        abrir(servidor.url("/articulo"));
        toolbar(burbuja, "mWebView_Toolbar").getMenu().performIdentifierAction(R.id.action_articulo, 0);
        // The task is read right after the button is pressed, before it can finish, so the bubble
        // is closed while the build is still running.
        AsyncTask<?, ?, ?> tarea = ReflectionHelpers.getField(burbuja, "taskArticulo");

        prueba.panel().quitar(burbuja, true, false);
        // Waits for FINISHED whether the task ran to the end or was cancelled; either way the
        // closed bubble must not receive an article.
        ServicioPrueba.esperar(() -> tarea.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(burbuja.getArticulo());
    }

    /** Rules: a new page has nothing to read; a page the server fails leaves article mode with a message. */
    @Test
    public void articulo_paginaVaciaOFallida_noQuedaEnModoArticulo() {
        prueba.comando(new Intent("agregarNueva").putExtra("abrir", true));
        // The service has only this bubble, so index 0 is the new page.
        burbuja = prueba.panel().getBurbujas().get(0);
        toolbar(burbuja, "mWebView_Toolbar").getMenu().performIdentifierAction(R.id.action_articulo, 0);
        // The empty-page check is synchronous: the toast is already there with no wait.
        assertEquals(app.getString(R.string.articulo_error_paginaVacia), ShadowToast.getTextOfLatestToast());
        assertFalse(burbuja.isArticulo());

        // abrir adds a second bubble and reassigns burbuja to it, so the steps below act on the
        // /error page.
        abrir(servidor.url("/error"));
        toolbar(burbuja, "mWebView_Toolbar").getMenu().performIdentifierAction(R.id.action_articulo, 0);
        // The failure arrives asynchronously, so the test waits for the mode to drop before
        // checking the toast and the null article.
        ServicioPrueba.esperar(() -> !burbuja.isArticulo());
        assertEquals(app.getString(R.string.articulo_error_creando), ShadowToast.getTextOfLatestToast());
        assertNull(burbuja.getArticulo());
    }

    /**
     * The page menu saves the page (row, capture, and the archive the phone's WebView writes);
     * the saved page then opens from the app in a bubble showing the file, and the web button
     * goes back to the live page.
     */
    @Test
    public void paginaGuardada_seGuardaYSeAbreSinConexion() throws Exception {
        String url = servidor.url("/articulo");
        abrir(url);

        menuPagina(R.id.action_download);
        assertEquals(app.getString(R.string.paginaGuardada_guardada), ShadowToast.getTextOfLatestToast());
        PaginaGuardada pagina = PaginaGuardadaDAO.getInstance().buscarConUrl(url);
        Utiles_FilePaginaGuardada archivos = Utiles_FilePaginaGuardada.getInstance(app);
        // The screenshot capture must be written with content during the save itself.
        assertTrue(archivos.getFileCaptura(pagina).length() > 0);
        File mht = archivos.getFilePagina(pagina);
        // The archive path is dirPagina plus the row id and ".mht", e.g. id 1 gives
        // dirPagina/1.mht.
        assertEquals(new File(archivos.dirPagina, pagina.getId() + ".mht"), mht);
        // Writes a minimal MIME body at that path so the open step below finds an archive file.
        Files.write(mht.toPath(), "MIME-Version: 1.0\r\n\r\n<html>pagina</html>".getBytes(StandardCharsets.UTF_8));

        // The server is stopped so the saved page has to open from disk.
        servidor.parar();
        prueba.comando(prueba.porActivity(new Intent(app, Activity_Burbuja.class).setAction("agregarPaginaGuardada")
                .putExtra("paginaGuardada", (Parcelable) pagina)));
        ViewWebBurbuja guardada = burbujaCon(b -> b.isPaginaGuardada());
        WebView archivo = ReflectionHelpers.getField(guardada, "mPaginaGuardada_WebView");
        // The saved-page WebView must load the archive as a file: URI whose path equals mht.
        Uri cargada = Uri.parse(shadowOf(archivo).getLastLoadedUrl());
        assertEquals("file", cargada.getScheme());
        assertEquals(mht, new File(cargada.getPath()));

        toolbar(guardada, "mPaginaGuardada_Toolbar").getMenu().performIdentifierAction(R.id.action_web, 0);
        ServicioPrueba.esperar(() -> !guardada.isPaginaGuardada());
        // The live URL is restored even though the server is down; only the requested URL is
        // checked.
        assertEquals(url, shadowOf(guardada.getWebView()).getLastLoadedUrl());
    }

    /**
     * Rules: a new page has nothing to save; saving a page again keeps one copy; a saved page
     * whose archive the WebView did not write is not opened.
     */
    @Test
    public void paginaGuardada_vaciaRepetidaOSinArchivo() {
        prueba.comando(new Intent("agregarNueva").putExtra("abrir", true));
        burbuja = prueba.panel().getBurbujas().get(0);
        menuPagina(R.id.action_download);
        assertEquals(app.getString(R.string.paginaGuardada_error_guardando_paginaVacia), ShadowToast.getTextOfLatestToast());
        // The rejected save leaves no row.
        assertEquals(0, PaginaGuardadaDAO.getInstance().leerTodo().size());

        String url = servidor.url("/articulo");
        abrir(url);
        menuPagina(R.id.action_download);
        PaginaGuardada primera = PaginaGuardadaDAO.getInstance().buscarConUrl(url);
        Utiles_FilePaginaGuardada archivos = Utiles_FilePaginaGuardada.getInstance(app);
        // Saving the same URL a second time.
        menuPagina(R.id.action_download);
        assertEquals(1, PaginaGuardadaDAO.getInstance().leerTodo().size());
        // One row remains and the first save's capture file is gone, so the repeat replaces the
        // earlier copy and does not keep both.
        assertFalse(archivos.getFileCaptura(primera).exists());

        // Robolectric's WebView writes no archive, as when the phone's fails to
        PaginaGuardada pagina = PaginaGuardadaDAO.getInstance().buscarConUrl(url);
        assertFalse(archivos.getFilePagina(pagina).exists());
        // Overlay permission and storage access are granted so the activity gets as far as trying
        // to open the archive.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(Activity_Burbuja.class, new Intent(app, Activity_Burbuja.class)
                .setAction("agregarPaginaGuardada").putExtra("paginaGuardada", (Parcelable) pagina)).setup();
        assertEquals(app.getString(R.string.paginaGuardada_error_abriendo), ShadowToast.getTextOfLatestToast());
        // The missing archive stops the activity before it starts the bubble service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The saved-page menu: a new page, open with and share another app, open the app's saved pages. */
    @Test
    public void paginaGuardada_menu() throws Exception {
        PaginaGuardada pagina = new PaginaGuardada();
        pagina.setTitulo("Guardada");
        pagina.setUrl(servidor.url("/articulo"));
        // Inserted directly so the row exists without going through a page save.
        PaginaGuardadaDAO.getInstance().insertar(pagina);
        prueba.comando(new Intent("agregarPaginaGuardada").putExtra("paginaGuardada", (Parcelable) pagina).putExtra("abrir", true));
        burbuja = prueba.panel().getBurbujas().get(0);
        // Registers fake apps so the "open with" and share popups each have a row to tap.
        ComponentName navegador = instalar(new Intent(Intent.ACTION_VIEW, Uri.parse(pagina.getUrl())), "Navegador");
        ComponentName mensajes = instalar(new Intent(Intent.ACTION_SEND).setType("text/plain"), "Mensajes");

        menuPaginaGuardada(R.id.action_nuevaPagina);
        assertEquals(2, prueba.panel().getBurbujas().size());
        // The new bubble is the only one not in saved-page mode, and it starts at about:blank.
        assertEquals("about:blank", burbujaCon(b -> !b.isPaginaGuardada()).getUrl());

        menuPaginaGuardada(R.id.action_abrirCon);
        tocar("Navegador");
        Intent abierto = shadowOf(app).getNextStartedActivity();
        assertEquals(navegador, abierto.getComponent());
        assertEquals(pagina.getUrl(), abierto.getDataString());

        menuPaginaGuardada(R.id.action_compartir);
        tocar("Mensajes");
        Intent compartido = shadowOf(app).getNextStartedActivity();
        assertEquals(mensajes, compartido.getComponent());
        assertEquals(pagina.getUrl(), compartido.getStringExtra(Intent.EXTRA_TEXT));

        menuPaginaGuardada(R.id.action_abrirActivity);
        tocar(app.getString(R.string.paginaGuardada_titulo));
        Intent activity = shadowOf(app).getNextStartedActivity();
        // filterEquals ignores extras, so the drawer category is checked on the next line.
        assertTrue(Activity_Principal.getIntent(app, Activity_Principal.Drawer.savedPages).filterEquals(activity));
        assertEquals(Activity_Principal.Drawer.savedPages.ordinal(), activity.getIntExtra(Activity_Principal.EXTRA_CATEGORIA, -1));
    }

    /**
     * A file linked from the page, on Wi-Fi: the DownloadManager gets the request and the
     * download is stored; it then shows in the app's Downloads.
     */
    @Test
    public void descarga_desdeLaPagina_seEncolaYSeLista() {
        // Wi-Fi is set before the download so that no mobile-data confirmation dialog appears.
        red(ConnectivityManager.TYPE_WIFI);
        abrir(servidor.url("/articulo"));
        String archivo = servidor.url("/archivo.pdf");

        descargar(archivo);
        Descarga descarga = DescargaDAO.getInstance().buscarConLink(archivo);
        // The name is archivo.pdf, which appears both in the link's last segment and in the
        // Content-Disposition that descargar passes.
        assertEquals("archivo.pdf", descarga.getNombre());
        // The stored download id is the one DownloadManager returned, so the shadow can find the
        // queued request with it.
        DownloadManager.Request pedido = shadowOf(descargas()).getRequest(descarga.getIdDescarga());
        assertEquals(Uri.parse(archivo), shadowOf(pedido).getUri());

        Activity_Principal principal = Robolectric.buildActivity(Activity_Principal.class,
                Activity_Principal.getIntent(app, Activity_Principal.Drawer.descargas)).setup().get();
        // Waits until the Downloads list exists and its adapter shows exactly the one stored
        // download.
        ServicioPrueba.esperar(() -> principal.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) principal.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
    }

    /**
     * Rules: offline nothing is requested; on mobile data only after the user confirms; the same
     * link again updates its row instead of adding one.
     */
    @Test
    public void descarga_sinRedConfirmacionYMismoLink() {
        abrir(servidor.url("/articulo"));
        String archivo = servidor.url("/archivo.pdf");

        // A baseline, so the request counts below are checked relative to it.
        int pedidos = shadowOf(descargas()).getRequestCount();

        String descargando = app.getString(R.string.descarga_descargando);

        // -1 removes the active network entirely.
        red(-1);
        descargar(archivo);
        assertEquals(app.getString(R.string.descarga_error_sinConexion), ShadowToast.getTextOfLatestToast());
        // The "downloading" toast must never appear when nothing was queued.
        assertFalse(ShadowToast.showedToast(descargando));
        assertEquals(pedidos, shadowOf(descargas()).getRequestCount());

        red(ConnectivityManager.TYPE_MOBILE);
        descargar(archivo);
        MaterialDialog dialogo = (MaterialDialog) ShadowDialog.getLatestDialog();
        // shown from the service over other apps, as its own windows are
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, dialogo.getWindow().getAttributes().type);
        assertFalse(ShadowToast.showedToast(descargando));
        // Until the user confirms, nothing reaches DownloadManager.
        assertEquals(pedidos, shadowOf(descargas()).getRequestCount());
        // Confirming queues the request: the count rises by one and the "downloading" toast
        // appears.
        dialogo.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(pedidos + 1, shadowOf(descargas()).getRequestCount());
        assertEquals(descargando, ShadowToast.getTextOfLatestToast());
        long primero = DescargaDAO.getInstance().buscarConLink(archivo).getIdDescarga();

        red(ConnectivityManager.TYPE_WIFI);
        descargar(archivo);
        // On Wi-Fi the request is queued with no dialog, so the count reaches the baseline plus 2.
        assertEquals(pedidos + 2, shadowOf(descargas()).getRequestCount());
        assertEquals(1, DescargaDAO.getInstance().leerTodo().size());
        // There is still one row but its download id changed, so the repeat updated the existing
        // row with the new request.
        assertNotEquals(primero, DescargaDAO.getInstance().buscarConLink(archivo).getIdDescarga());
    }

    /** Opens the URL in a new bubble; the page loads as WebView reports it, its icon cached so no lookup leaves the machine. */
    private void abrir(String url) {
        prueba.agregarUrl(url, true);
        // agregarUrl with true opens the bubble, and the bubble is located by its WebView URL and
        // not by its position.
        burbuja = burbujaCon(b -> b.getWebView().getUrl() != null && b.getWebView().getUrl().equals(url));
        CacheIconos.getInstance().setIcono(url, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        WebView web = burbuja.getWebView();
        // Pushing the URL to the shadow history makes getUrl report it before the client callbacks
        // run, as on a real load.
        shadowOf(web).pushEntryToHistory(url);
        WebViewClient cliente = shadowOf(web).getWebViewClient();
        cliente.onPageStarted(web, url, null);
        cliente.onPageFinished(web, url);
        // The condition is already true, so the wait ends on its first check; each action here is
        // followed by such a call before anything is asserted.
        ServicioPrueba.esperar(() -> true);
    }

    private ViewWebBurbuja burbujaCon(java.util.function.Predicate<ViewWebBurbuja> condicion) {
        for (ViewWebBurbuja b : prueba.panel().getBurbujas())
            if (condicion.test(b)) return b;
        // Throws when no bubble matches, which fails the test with "sin burbuja".
        throw new AssertionError("sin burbuja");
    }

    /** The phone's WebView hands a link it cannot show to the download listener. */
    private void descargar(String url) {
        shadowOf(burbuja.getWebView()).getDownloadListener()
                .onDownloadStart(url, "Mozilla/5.0", "attachment; filename=archivo.pdf", "application/pdf", 2048);
        ServicioPrueba.esperar(() -> true);
    }

    private DownloadManager descargas() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** The active network: Wi-Fi, mobile data, or none (-1). */
    private void red(int tipo) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // -1 maps to a null active network; any other type becomes a connected NetworkInfo of that
        // type, e.g. TYPE_WIFI or TYPE_MOBILE.
        shadowOf(cm).setActiveNetworkInfo(tipo == -1 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, tipo, 0, true, NetworkInfo.State.CONNECTED));
    }

    private ComponentName instalar(Intent intent, String nombre) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package is derived from the label, e.g. "Navegador" gives com.ejemplo.navegador with
        // the activity com.ejemplo.navegador.Inicio.
        info.activityInfo.packageName = "com.ejemplo." + nombre.toLowerCase();
        info.activityInfo.name = info.activityInfo.packageName + ".Inicio";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
        // This label is the text the chooser popup shows and the text tocar(String) searches for.
        info.nonLocalizedLabel = nombre;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        // Returned so tests can compare it with the component of the intent the app starts.
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private MiToolbar toolbar(ViewWebBurbuja b, String campo) {
        // Reads a private field by name, so renaming that field in ViewWebBurbuja breaks these
        // tests at run time.
        return ReflectionHelpers.getField(b, campo);
    }

    private String articuloEnPantalla(ViewWebBurbuja b) {
        WebView web = ReflectionHelpers.getField(b, "mArticulo_WebView");
        // Returns the HTML most recently passed to loadDataWithBaseURL, which is how the article
        // is shown.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private void menuPagina(int id) {
        toolbar(burbuja, "mWebView_Toolbar").getMenu().performIdentifierAction(R.id.action_menu, 0);
        tocar(R.menu.servicio_webview_toolbar_menu, id);
    }

    private void menuPaginaGuardada(int id) {
        toolbar(burbuja, "mPaginaGuardada_Toolbar").getMenu().performIdentifierAction(R.id.action_menu, 0);
        tocar(R.menu.servicio_pagina_guardada_toolbar_menu, id);
    }

    /**
     * The menu resource is inflated into a throwaway PopupMenu only to turn the item id into its
     * resolved title, because the bubble's popup is a list of text rows.
     */
    private void tocar(int menuRes, int id) {
        PopupMenu p = new PopupMenu(app, new View(app));
        p.inflate(menuRes);
        tocar(p.getMenu().findItem(id).getTitle().toString());
    }

    /** Taps the row showing the text in the popup on screen. */
    private void tocar(String titulo) {
        ServicioPrueba.esperar(() -> true);
        // The most recently shown popup must still be on screen; otherwise the tap target is not
        // the menu just opened.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView lista = popup.getContentView().findViewById(R.id.lista);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            // Passing null as convertView builds a fresh row with the adapter's click handling
            // attached.
            View fila = lista.getAdapter().getView(i, null, lista);
            TextView texto = fila.findViewById(R.id.texto);
            // Rows without an R.id.texto view are skipped, and a match needs the full text to be
            // equal.
            if (texto != null && titulo.equals(texto.getText().toString())) {
                // Robolectric's WebView measures to nothing; on a phone it fills its frame in the open panel
                View marco = (View) burbuja.getWebView().getParent();
                // The WebView is given its frame's width and height before the click, so actions
                // that depend on its size see real dimensions.
                burbuja.getWebView().setRight(marco.getWidth());
                burbuja.getWebView().setBottom(marco.getHeight());
                fila.performClick();
                ServicioPrueba.esperar(() -> true);
                return;
            }
        }
        // Reached only when no row shows the title.
        fail("sin item " + titulo);
    }
}
