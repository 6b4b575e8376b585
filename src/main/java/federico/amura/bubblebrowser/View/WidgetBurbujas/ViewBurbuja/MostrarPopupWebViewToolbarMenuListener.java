/*
 * Connects the list callback of Adaptador_Popup_WebView_ToolbarMenu to a ViewWebBurbuja: the
 * factory binds the bubble, and each clicked MenuItem is passed on.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.MenuItem;

import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_WebView_ToolbarMenu;

final class MostrarPopupWebViewToolbarMenuListener implements Adaptador_Popup_WebView_ToolbarMenu.OnItemListadoClickListener {

    private final ViewWebBurbuja burbuja;

    private MostrarPopupWebViewToolbarMenuListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static Adaptador_Popup_WebView_ToolbarMenu.OnItemListadoClickListener lambdaFactory$(ViewWebBurbuja burbuja) {
        return new MostrarPopupWebViewToolbarMenuListener(burbuja);
    }

    @Override
    public void onItemListadoClick(MenuItem item) {
        // The callback returns void, so no handled flag flows back to the adapter.
        burbuja._lambda$mostrarPopup_WebView_ToolbarMenu$50(item);
    }
}
