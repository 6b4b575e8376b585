/*
 * Bridges clicks on the list in Adaptador_Popup_Articulo_ToolbarMenu to a ViewWebBurbuja: the
 * factory fixes the bubble, and each clicked MenuItem is handed over.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.MenuItem;

import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_Articulo_ToolbarMenu;

final class MostrarPopupArticuloToolbarListener implements Adaptador_Popup_Articulo_ToolbarMenu.OnItemListadoClickListener {

    private final ViewWebBurbuja burbuja;

    private MostrarPopupArticuloToolbarListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static Adaptador_Popup_Articulo_ToolbarMenu.OnItemListadoClickListener lambdaFactory$(ViewWebBurbuja burbuja) {
        return new MostrarPopupArticuloToolbarListener(burbuja);
    }

    @Override
    public void onItemListadoClick(MenuItem item) {
        // The callback is void, so no handled flag goes back to the adapter from here.
        burbuja._lambda$mostrarPopup_Articulo_ToolbarMenu$54(item);
    }
}
