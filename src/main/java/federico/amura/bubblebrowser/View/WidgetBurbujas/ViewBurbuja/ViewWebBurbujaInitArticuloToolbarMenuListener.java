/*
 * Routes toolbar menu item clicks to initArticuloToolbarMenu on the ViewWebBurbuja passed to
 * create; each create call yields a separate listener for that bubble.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class ViewWebBurbujaInitArticuloToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    private final ViewWebBurbuja burbuja;

    public static Toolbar.OnMenuItemClickListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitArticuloToolbarMenuListener(burbuja);
    }

    private ViewWebBurbujaInitArticuloToolbarMenuListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns the bubble's answer unchanged, so the bubble decides whether the Toolbar treats
        // the item click as consumed.
        return this.burbuja.initArticuloToolbarMenu(menuItem);
    }
}
