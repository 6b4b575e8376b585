/*
 * Binds a ViewWebBurbuja and a url string into a support PopupMenu click listener. Every item
 * click sends the captured url and the item to the bubble, and the bubble's boolean result goes
 * back to PopupMenu.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class MostrarPopupLinkMenuItemClick implements PopupMenu.OnMenuItemClickListener {

    private final ViewWebBurbuja burbuja;
    private final String url;

    private MostrarPopupLinkMenuItemClick(ViewWebBurbuja burbuja, String url) {
        this.burbuja = burbuja;
        this.url = url;
    }

    public static PopupMenu.OnMenuItemClickListener lambdaFactory$(ViewWebBurbuja burbuja, String url) {
        return new MostrarPopupLinkMenuItemClick(burbuja, url);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return burbuja._lambda$mostrarPopup_Link$48(url, item);
    }
}
