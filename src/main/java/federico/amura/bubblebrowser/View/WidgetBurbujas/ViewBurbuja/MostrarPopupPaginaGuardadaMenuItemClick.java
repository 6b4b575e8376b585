/*
 * Acts as the support PopupMenu click listener for a ViewWebBurbuja and holds no extra state: each
 * item click is forwarded to the bubble, and the bubble's boolean reply is returned to the menu as
 * the handled flag.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class MostrarPopupPaginaGuardadaMenuItemClick implements PopupMenu.OnMenuItemClickListener {

    private final ViewWebBurbuja burbuja;

    private MostrarPopupPaginaGuardadaMenuItemClick(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static PopupMenu.OnMenuItemClickListener lambdaFactory$(ViewWebBurbuja burbuja) {
        return new MostrarPopupPaginaGuardadaMenuItemClick(burbuja);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return burbuja._lambda$mostrarPopup_PaginaGuardada_ToolbarMenu$55(item);
    }
}
