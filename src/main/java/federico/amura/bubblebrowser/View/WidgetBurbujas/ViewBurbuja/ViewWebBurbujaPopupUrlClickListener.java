/*
 * Adapts a ViewWebBurbuja and a url string, fixed when crear is called, to
 * PopupMenu.OnMenuItemClickListener, so each chosen item reaches the bubble's
 * _lambda$mostrarPopup_Url$56 together with that url.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class ViewWebBurbujaPopupUrlClickListener implements PopupMenu.OnMenuItemClickListener{

    final private ViewWebBurbuja burbuja;
    final private String url;

    private ViewWebBurbujaPopupUrlClickListener(ViewWebBurbuja burbuja, String url)
    {
        this.burbuja=burbuja;
        this.url=url;
    }

    public static PopupMenu.OnMenuItemClickListener crear(ViewWebBurbuja burbuja, String url)
    {
        return new ViewWebBurbujaPopupUrlClickListener(burbuja,url);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The url goes first and the item second; the returned boolean tells PopupMenu whether the
        // click was handled.
        return burbuja._lambda$mostrarPopup_Url$56(url,item);
    }
}
