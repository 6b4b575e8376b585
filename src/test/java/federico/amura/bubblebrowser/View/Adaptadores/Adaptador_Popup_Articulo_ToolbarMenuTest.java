/*
 * Checks the popup menu of a bubble showing a saved article: the first row picks a color theme and
 * the second row's seek bar sets the text size, each changing the article and closing the popup.
 * abrirMenuDeArticulo creates Servicio_Burbuja directly, hands it an agregarArticuloGuardado
 * command with an in-memory Articulo, idles the looper past the panel's opening animation, then
 * runs the toolbar's menu item. Private fields (panelBurbujas, mArticulo_Toolbar,
 * mPopup_Articulo_ToolbarMenu, mArticulo_WebView) are read by reflection, so renaming any of them
 * breaks these tests. Rows are taken straight from the list adapter rather than from laid-out
 * children.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.content.Intent;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.content.res.ResourcesCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Servicio.Servicio_Burbuja;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;
import federico.amura.mitoolbar.MiToolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu of a bubble showing a saved article: the theme row and the text-size bar change the
 * article shown.
 */
@RunWith(RobolectricTestRunner.class)
public class Adaptador_Popup_Articulo_ToolbarMenuTest {

    /** Opens a saved article in a bubble ("agregarArticuloGuardado"), then taps the menu button of its toolbar. */
    private ViewWebBurbuja abrirMenuDeArticulo() {
        ShadowSettings.setCanDrawOverlays(true);
        // Only create() runs; the command is delivered by calling onStartCommand directly with
        // start id 1.
        Servicio_Burbuja servicio = Robolectric.buildService(Servicio_Burbuja.class).create().get();
        Articulo articulo = new Articulo();
        articulo.setUrl("http://127.0.0.1/articulo");
        articulo.setTitulo("Titulo del articulo");
        articulo.setHtml("<p>Primer parrafo del articulo.</p>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Servicio_Burbuja.class)
                .setAction(Servicio_Burbuja.action_agregarArticuloGuardado)
                .putExtra(Servicio_Burbuja.extra_articuloGuardado, (Parcelable) articulo)
                .putExtra(Servicio_Burbuja.extra_abrir, true);
        servicio.onStartCommand(intent, 0, 1);
        // The panel opens with an animation and takes no taps until it ends.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        PanelWebBurbujas panel = ReflectionHelpers.getField(servicio, "panelBurbujas");
        // The article bubble is the only one added, so it sits at index 0.
        ViewWebBurbuja burbuja = (ViewWebBurbuja) panel.getBurbujas().get(0);
        assertTrue(burbuja.isArticulo());
        MiToolbar toolbar = ReflectionHelpers.getField(burbuja, "mArticulo_Toolbar");
        // Running the menu item shows the popup; idling the looper lets it appear before the tests
        // read it.
        toolbar.getMenu().performIdentifierAction(R.id.action_menu, 0);
        ShadowLooper.idleMainLooper();
        return burbuja;
    }

    private static PopupWindow popup(ViewWebBurbuja burbuja) {
        return ReflectionHelpers.getField(burbuja, "mPopup_Articulo_ToolbarMenu");
    }

    private static View fila(PopupWindow popup, int posicion) {
        ListView lista = popup.getContentView().findViewById(R.id.lista);
        ListAdapter adaptador = lista.getAdapter();
        // A null convertView makes the adapter build a new row; the list is passed as parent only
        // to build it.
        return adaptador.getView(posicion, null, lista);
    }

    @Test
    public void elTemaElegidoPintaElArticulo() {
        ViewWebBurbuja burbuja = abrirMenuDeArticulo();
        PopupWindow popup = popup(burbuja);
        assertTrue(popup.isShowing());

        // The theme row has one child per entry of Articulo.temas, in the same order, so tapping
        // child 1 must apply temas.get(1).
        Articulo.Tema sepia = Articulo.temas.get(1);
        View fila = fila(popup, 0);
        // The list adds the row itself, so the row must come without a parent.
        assertNull(fila.getParent());
        ViewGroup temas = (ViewGroup) ((ViewGroup) fila).getChildAt(0);
        assertEquals(Articulo.temas.size(), temas.getChildCount());
        temas.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        // The Tema holds color resource ids, so they are resolved through the resources before
        // being compared with the article's colors.
        assertEquals(ResourcesCompat.getColor(burbuja.getResources(), sepia.getColor_fondo(), null), burbuja.getArticulo().getBackgroundColor());
        assertEquals(ResourcesCompat.getColor(burbuja.getResources(), sepia.getColor_texto(), null), burbuja.getArticulo().getTextColor());
        assertFalse(popup.isShowing());
    }

    @Test
    public void arrastrarLaBarraCambiaElTamanioDelTexto() {
        ViewWebBurbuja burbuja = abrirMenuDeArticulo();
        PopupWindow popup = popup(burbuja);
        CrystalSeekbar barra = fila(popup, 1).findViewById(R.id.seekBar);
        // The row is never attached to a window, so the bar is measured and laid out by hand at
        // 600 by 100; the touch positions need that width.
        barra.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        barra.layout(0, 0, 600, 100);

        // All three events share the down time t and move forward 50 ms each: down at x 300 in the
        // middle, then dragged to x 600 at the right end, released there.
        long t = SystemClock.uptimeMillis();
        barra.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        barra.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 600, 50, 0));
        barra.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 600, 50, 0));
        ShadowLooper.idleMainLooper();

        // The end of the bar is twice the normal size.
        assertEquals(2f, burbuja.getArticulo().getTextSize(), 0.001f);
        WebView articuloEnPantalla = ReflectionHelpers.getField(burbuja, "mArticulo_WebView");
        // The last loadDataWithBaseURL must carry the new size as a 2.0em font-size rule, so the
        // article was reloaded with it.
        assertTrue(shadowOf(articuloEnPantalla).getLastLoadDataWithBaseURL().data.contains("font-size: 2.0em !important"));
        assertFalse(popup.isShowing());
    }
}
