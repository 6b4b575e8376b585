/*
 * Routes toolbar menu item clicks to initNuevaPaginaToolbarMenu on the ViewWebBurbuja captured at
 * creation, returning its boolean to the Toolbar.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class ViewWebBurbujaInitNuevaPaginaToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    private final ViewWebBurbuja burbuja;

    public static Toolbar.OnMenuItemClickListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitNuevaPaginaToolbarMenuListener(burbuja);
    }

    private ViewWebBurbujaInitNuevaPaginaToolbarMenuListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The MenuItem is passed through unchanged, and the bubble's result decides whether the
        // Toolbar counts the click as handled.
        return this.burbuja.initNuevaPaginaToolbarMenu(menuItem);
    }
}
