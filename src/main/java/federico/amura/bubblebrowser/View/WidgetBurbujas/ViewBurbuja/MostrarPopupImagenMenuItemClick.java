/*
 * Acts as the support PopupMenu click listener for one url: the factory pairs a ViewWebBurbuja
 * with the url string, and each click forwards both the url and the item to the bubble.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class MostrarPopupImagenMenuItemClick implements PopupMenu.OnMenuItemClickListener {

    private final ViewWebBurbuja burbuja;
    private final String url;

    private MostrarPopupImagenMenuItemClick(ViewWebBurbuja burbuja, String url) {
        this.burbuja = burbuja;
        this.url = url;
    }


    public static PopupMenu.OnMenuItemClickListener lambdaFactory$(ViewWebBurbuja burbuja, String url) {
        return new MostrarPopupImagenMenuItemClick(burbuja, url);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The boolean result goes back to PopupMenu as the handled flag.
        return burbuja._lambda$mostrarPopup_Imagen$49(url, item);
    }
}
