/*
 * Robolectric tests cover a running bubble's long-press popups and copy toolbar. setUp starts a
 * ServicioPrueba with one bubble on its url and keeps that bubble's WebView. A long press is
 * simulated by giving the ShadowWebView a HitTestResult and calling the view's long-click
 * listener; tocar then finds the popup row by the title inflated from the same menu resource. A
 * selection starts an ActionMode on the WebView and answers the page's JavaScript evaluation by
 * hand through the shadow's callback. A local HttpServer serves a png for image downloads, and
 * shared intents resolve to a fake chat app registered with the shadow package manager.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import federico.amura.bubblebrowser.DAO.DescargaDAO;
import federico.amura.bubblebrowser.Model.Descarga;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Reinicio_Prueba;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_URL;
import federico.amura.bubblebrowser.View.Servicio.ServicioPrueba;
import federico.amura.mitoolbar.MiToolbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Long press on a link or an image, and text selection, in a running bubble. */
@RunWith(RobolectricTestRunner.class)
public class ViewWebBurbuja_PopupsTest {

    private ServicioPrueba prueba;
    private ViewWebBurbuja burbuja;
    private WebView web;
    /**
     * Started lazily by servidorImagenes and stopped in tearDown only if a test used it.
     */
    private HttpServer imagenes;

    @Before
    public void setUp() throws Exception {
        Reinicio_Prueba.reiniciar();
        prueba = new ServicioPrueba();
        // The bubble added here is the base that later size checks count from, for example 2 after
        // one background bubble is opened.
        prueba.agregarUrl(prueba.url, true);
        burbuja = prueba.panel().getBurbujas().get(0);
        web = burbuja.getWebView();
    }

    @After
    public void tearDown() {
        prueba.parar();
        if (imagenes != null) imagenes.stop(0);
    }

    /** A long press on a link offers a background bubble, copying and sharing the link. */
    @Test
    public void linkLargo_nuevaBurbujaCopiarCompartir() {
        String link = prueba.url + "/otra";

        presionarLargo(WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
        tocar(R.menu.servicio_popup_link, R.id.popupLink_abrir_nuevaBurbuja_background);
        // The background-bubble item must add a second bubble whose WebView last loaded the link.
        assertEquals(2, prueba.panel().getBurbujas().size());
        assertTrue(conUrl(link));

        presionarLargo(WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
        tocar(R.menu.servicio_popup_link, R.id.popupLink_copiar);
        assertEquals(link, portapapeles());

        // The chat app is registered before sharing so the share popup has a Chat row to pick.
        instalarAppCompartir();
        presionarLargo(WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
        tocar(R.menu.servicio_popup_link, R.id.popupLink_compartir);
        Intent enviado = elegirChat();
        assertEquals(Intent.ACTION_SEND, enviado.getAction());
        assertEquals(link, enviado.getStringExtra(Intent.EXTRA_TEXT));
        // The started intent targets the activity name set in instalarAppCompartir.
        assertEquals("com.ejemplo.chat.Compartir", enviado.getComponent().getClassName());
    }

    /** A long press on an image downloads it: a Descarga row and its png file. */
    @Test
    public void imagenLarga_descargar() throws Exception {
        presionarLargo(WebView.HitTestResult.IMAGE_TYPE, servidorImagenes() + "/foto.png");
        tocar(R.menu.servicio_popup_imagen, R.id.popupImagen_descargar);

        ServicioPrueba.esperar(() -> DescargaDAO.getInstance().getCantidad() == 1);
        Descarga descarga = DescargaDAO.getInstance().leerTodo().get(0);
        // The stored name is image plus the row id plus .png; id 1 gives image1.png. The file must
        // also exist on disk.
        assertEquals("image" + descarga.getId() + ".png", descarga.getNombre());
        assertTrue(descarga.getArchivo().exists());
    }

    /** A link or an image opened in a new bubble from an incognito bubble opens incognito. */
    @Test
    public void desdeIncognito_nuevaBurbujaIncognito() throws Exception {
        // Incognito is set on the source bubble only. Both the link and the image opened from it
        // must give incognito bubbles, 3 in total counting the first.
        burbuja.setModoIncognito(true);

        presionarLargo(WebView.HitTestResult.SRC_ANCHOR_TYPE, prueba.url + "/otra");
        tocar(R.menu.servicio_popup_link, R.id.popupLink_abrir_nuevaBurbuja_background);
        presionarLargo(WebView.HitTestResult.IMAGE_TYPE, servidorImagenes() + "/foto.png");
        tocar(R.menu.servicio_popup_imagen, R.id.popupImagen_abrir_nuevaBurbuja_background);

        assertEquals(3, prueba.panel().getBurbujas().size());
        for (ViewWebBurbuja b : prueba.panel().getBurbujas()) assertTrue(b.isModoIncognito());
    }

    /** An image that does not load: a message, and no download. */
    @Test
    public void imagenQueNoCarga_avisaSinDescarga() throws Exception {
        // /no-esta.png gets a 404 from the local server, so the download fails. The test waits for
        // the error toast and expects no Descarga row.
        presionarLargo(WebView.HitTestResult.IMAGE_TYPE, servidorImagenes() + "/no-esta.png");
        tocar(R.menu.servicio_popup_imagen, R.id.popupImagen_descargar);

        String error = burbuja.getContext().getString(R.string.descarga_imagen_error_descargando);
        ServicioPrueba.esperar(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, DescargaDAO.getInstance().getCantidad());
    }

    /** A selection shows the copy toolbar; copy, search and share act on the selected text. */
    @Test
    public void seleccion_copiarBuscarCompartir() {
        View barra = burbuja.getContenido().findViewById(R.id.contenedorToolbarCopy);
        // The copy toolbar stays hidden until a selection starts.
        assertNotEquals(View.VISIBLE, barra.getVisibility());

        seleccionar(R.id.webview_copiar, "\"texto elegido\"");
        assertEquals("texto elegido", portapapeles());
        // After copying, the toolbar must hide again.
        ServicioPrueba.esperar(() -> barra.getVisibility() != View.VISIBLE);

        seleccionar(R.id.webview_buscar, "\"gatos\"");
        // Searching opens a bubble on Utiles_URL.getSearchUrl of the selected text, found by its
        // last loaded URL.
        assertTrue(conUrl(Utiles_URL.getSearchUrl("gatos")));

        instalarAppCompartir();
        seleccionar(R.id.webview_compartir, "\"para compartir\"");
        assertEquals("para compartir", elegirChat().getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The page answers the selection as JSON: quotes and line breaks come back as the text had them; null is no text. */
    @Test
    public void seleccion_textoDeLaPaginaDecodificado() {
        // The Java literal is a JSON string holding escaped quotes and \n; the copied text must
        // contain real quote marks and a real newline.
        seleccionar(R.id.webview_copiar, "\"dijo \\\"hola\\\"\\nchau\"");
        assertEquals("dijo \"hola\"\nchau", portapapeles());

        // A JSON null answer must copy the empty string.
        seleccionar(R.id.webview_copiar, "null");
        assertEquals("", portapapeles());
    }

    /** The page starts a selection, the user taps the copy toolbar's item, the page answers (JSON, as evaluateJavascript gives it). */
    private void seleccionar(int item, String respuesta) {
        // The callback accepts creation so the mode starts. What is checked is that the bubble
        // reacts by showing its own copy toolbar.
        web.startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }

            public void onDestroyActionMode(ActionMode mode) { }
        });
        View barra = burbuja.getContenido().findViewById(R.id.contenedorToolbarCopy);
        ServicioPrueba.esperar(() -> barra.getVisibility() == View.VISIBLE);

        MiToolbar toolbar = barra.findViewById(R.id.toolbarCopy);
        toolbar.getMenu().performIdentifierAction(item, 0);
        ShadowWebView sombra = shadowOf(web);
        // The toolbar item must ask the page for window.getSelection().toString(). respuesta is
        // then fed to the recorded callback, as evaluateJavascript would deliver it.
        assertEquals("window.getSelection().toString()", sombra.getLastEvaluatedJavascript());
        sombra.getLastEvaluatedJavascriptCallback().onReceiveValue(respuesta);
        ServicioPrueba.esperar(() -> true);
    }

    /** Serves a png at /foto.png, 404 elsewhere; returns its address. */
    private String servidorImagenes() throws Exception {
        if (imagenes == null) {
            // Port 0 lets the system choose a free port, which is read back from getAddress for
            // the returned address.
            imagenes = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            imagenes.createContext("/", ex -> {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // A blank 20 by 10 ARGB image is encoded to png on every request.
                ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB), "png", png);
                boolean esta = ex.getRequestURI().getPath().equals("/foto.png");
                ex.getResponseHeaders().set("Content-Type", "image/png");
                // For the 404, a length of -1 tells HttpExchange that no body follows.
                ex.sendResponseHeaders(esta ? 200 : 404, esta ? png.size() : -1);
                if (esta) ex.getResponseBody().write(png.toByteArray());
                ex.close();
            });
            imagenes.start();
        }
        return "http://127.0.0.1:" + imagenes.getAddress().getPort();
    }

    private void presionarLargo(int tipo, String extra) {
        // The hit test result tells the bubble what was pressed: the type selects the link or the
        // image popup, and extra carries the URL.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(tipo, extra));
        // WebView.performLongClick goes to the page renderer, which on a phone ends in the view's long-click listener
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        ServicioPrueba.esperar(() -> true);
    }

    private static PopupWindow ultimoPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Taps the row of the popup on screen that shows the title of item id of menu res. */
    private void tocar(int res, int id) {
        ListView lista = ultimoPopup().getContentView().findViewById(R.id.lista);
        // A throwaway PopupMenu inflates the same menu resource only to read the item's title, so
        // the row is found by the text it shows.
        PopupMenu p = new PopupMenu(burbuja.getContext(), burbuja);
        p.inflate(res);
        String titulo = p.getMenu().findItem(id).getTitle().toString();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View fila = lista.getAdapter().getView(i, null, lista);
            if (titulo.equals(((TextView) fila.findViewById(R.id.texto)).getText().toString())) {
                fila.performClick();
                ServicioPrueba.esperar(() -> true);
                return;
            }
        }
        // Reached only when no row shows the title.
        fail("sin item " + titulo);
    }

    /** A chat app that takes shared text. */
    private static void instalarAppCompartir() {
        // The match is registered for ACTION_SEND with type text/plain.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.ejemplo.chat";
        info.activityInfo.name = "com.ejemplo.chat.Compartir";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.ejemplo.chat";
        info.nonLocalizedLabel = "Chat";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /** Taps the chat app in the app popup on screen (the app's own screens are listed too); returns what the phone was asked to start. */
    private static Intent elegirChat() {
        ListView lista = ultimoPopup().getContentView().findViewById(R.id.lista);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View fila = lista.getAdapter().getView(i, null, lista);
            // The loop does not stop at the first match, so every row titled Chat is clicked. The
            // next started activity is then returned and must exist.
            if ("Chat".equals(((TextView) fila.findViewById(R.id.texto)).getText().toString())) fila.performClick();
        }
        ServicioPrueba.esperar(() -> true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String portapapeles() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of the first item of the primary clip.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private boolean conUrl(String url) {
        // True if any bubble's WebView last loaded exactly this URL; earlier loads in a bubble
        // that has since moved on are not seen.
        ArrayList<ViewWebBurbuja> burbujas = prueba.panel().getBurbujas();
        for (ViewWebBurbuja b : burbujas)
            if (url.equals(shadowOf(b.getWebView()).getLastLoadedUrl())) return true;
        return false;
    }
}
