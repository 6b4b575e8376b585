/*
 * Routes toolbar menu item clicks to initPaginaGuardadaToolbarMenu on the ViewWebBurbuja captured
 * at creation and hands its boolean back to the Toolbar.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class ViewWebBurbujaInitPaginaGuardadaToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    /**
     * Final and set only in the private constructor, so each listener stays bound to one bubble.
     */
    private final ViewWebBurbuja burbuja;

    public static Toolbar.OnMenuItemClickListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitPaginaGuardadaToolbarMenuListener(burbuja);
    }

    private ViewWebBurbujaInitPaginaGuardadaToolbarMenuListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return this.burbuja.initPaginaGuardadaToolbarMenu(menuItem);
    }
}
