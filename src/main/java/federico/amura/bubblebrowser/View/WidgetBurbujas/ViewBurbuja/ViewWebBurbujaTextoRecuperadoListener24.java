/*
 * Adapts a ViewWebBurbuja and a MenuItem to _WebViewSelect.OnGetText, so text retrieved from the
 * web view reaches the bubble's _lambda$null$24 along with the item fixed by crear.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.MenuItem;

import federico.amura.bubblebrowser.View.WebView._WebViewSelect;

final class ViewWebBurbujaTextoRecuperadoListener24 implements _WebViewSelect.OnGetText {

    private final ViewWebBurbuja burbuja;
    private final MenuItem item;

    private ViewWebBurbujaTextoRecuperadoListener24(ViewWebBurbuja burbuja, MenuItem item)
    {
        this.burbuja=burbuja;
        this.item=item;
    }

    public static _WebViewSelect.OnGetText crear(ViewWebBurbuja burbuja, MenuItem item)
    {
        return new ViewWebBurbujaTextoRecuperadoListener24(burbuja, item);
    }

    @Override
    public void onTextoRecuperado(String texto) {
        // The captured menu item goes first, then the retrieved text.
        burbuja._lambda$null$24(item, texto);
    }
}
