/*
 * Adapts a ViewWebBurbuja to the support Toolbar's menu-item click callback; the factory binds one
 * bubble, and every clicked item is forwarded to it.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class InitWebViewToolbarMenuItemClick implements Toolbar.OnMenuItemClickListener {

    private final ViewWebBurbuja burbuja;

    private InitWebViewToolbarMenuItemClick(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static Toolbar.OnMenuItemClickListener lambdaFactory$(ViewWebBurbuja burbuja) {
        return new InitWebViewToolbarMenuItemClick(burbuja);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The bubble's boolean result is returned as-is, telling the Toolbar whether the click was
        // handled.
        return burbuja._lambda$initWebView_Toolbar$4(item);
    }
}
