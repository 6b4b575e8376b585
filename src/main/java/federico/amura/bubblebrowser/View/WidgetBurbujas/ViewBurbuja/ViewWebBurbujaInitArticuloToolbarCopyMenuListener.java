/*
 * Routes toolbar menu item clicks to initArticuloToolbarCopyMenu on the captured ViewWebBurbuja
 * and returns its result to the Toolbar.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class ViewWebBurbujaInitArticuloToolbarCopyMenuListener implements Toolbar.OnMenuItemClickListener {
    private final ViewWebBurbuja burbuja;

    public static Toolbar.OnMenuItemClickListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitArticuloToolbarCopyMenuListener(burbuja);
    }

    private ViewWebBurbujaInitArticuloToolbarCopyMenuListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The boolean tells the Toolbar whether the click was handled; true marks the item click
        // as consumed, so the bubble method alone decides that.
        return this.burbuja.initArticuloToolbarCopyMenu(menuItem);
    }
}
