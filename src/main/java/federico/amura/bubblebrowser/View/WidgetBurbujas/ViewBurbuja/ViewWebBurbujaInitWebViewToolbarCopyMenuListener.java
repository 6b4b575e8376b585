/*
 * Routes toolbar menu item clicks to initWebViewToolbarCopyMenu on the ViewWebBurbuja captured at
 * creation; create allocates a fresh listener per call.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class ViewWebBurbujaInitWebViewToolbarCopyMenuListener implements Toolbar.OnMenuItemClickListener {
    private final ViewWebBurbuja burbuja;

    public static Toolbar.OnMenuItemClickListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitWebViewToolbarCopyMenuListener(burbuja);
    }

    private ViewWebBurbujaInitWebViewToolbarCopyMenuListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The returned boolean, taken from the bubble, tells the Toolbar whether this item click
        // was handled.
        return this.burbuja.initWebViewToolbarCopyMenu(menuItem);
    }
}
