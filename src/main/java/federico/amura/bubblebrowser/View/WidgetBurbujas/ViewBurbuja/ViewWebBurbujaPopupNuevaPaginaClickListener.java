/*
 * Adapts a ViewWebBurbuja to PopupMenu.OnMenuItemClickListener, sending each chosen menu item to
 * the bubble's _lambda$mostrarPopup_NuevaPagina_ToolbarMenu$57.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class ViewWebBurbujaPopupNuevaPaginaClickListener implements PopupMenu.OnMenuItemClickListener{

    final private ViewWebBurbuja burbuja;

    private ViewWebBurbujaPopupNuevaPaginaClickListener(ViewWebBurbuja burbuja)
    {
        this.burbuja = burbuja;
    }

    public static PopupMenu.OnMenuItemClickListener crear(ViewWebBurbuja burbuja)
    {
        return new ViewWebBurbujaPopupNuevaPaginaClickListener(burbuja);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The owner's boolean is returned unchanged; under PopupMenu's contract, true marks the
        // click as handled.
        return
                burbuja._lambda$mostrarPopup_NuevaPagina_ToolbarMenu$57(item);
    }

}
