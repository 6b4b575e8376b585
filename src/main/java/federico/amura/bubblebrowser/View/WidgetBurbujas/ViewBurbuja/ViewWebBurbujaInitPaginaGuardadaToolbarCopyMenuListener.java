/*
 * Routes toolbar menu item clicks to initPaginaGuardadaToolbarCopyMenu on the captured
 * ViewWebBurbuja and returns its result; a new listener exists for each bubble passed to create.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class ViewWebBurbujaInitPaginaGuardadaToolbarCopyMenuListener implements Toolbar.OnMenuItemClickListener {
    private final ViewWebBurbuja burbuja;

    public static Toolbar.OnMenuItemClickListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitPaginaGuardadaToolbarCopyMenuListener(burbuja);
    }

    private ViewWebBurbujaInitPaginaGuardadaToolbarCopyMenuListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returning true tells the Toolbar the item click was consumed; the value comes straight
        // from the bubble.
        return this.burbuja.initPaginaGuardadaToolbarCopyMenu(menuItem);
    }
}
