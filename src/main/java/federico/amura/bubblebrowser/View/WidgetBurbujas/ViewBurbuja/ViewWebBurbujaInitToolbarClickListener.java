/*
 * Adapts a ViewWebBurbuja to View.OnClickListener: each click passes the clicked view to the
 * bubble's _lambda$initWebView_Toolbar$5, and crear is the only way to get an instance.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaInitToolbarClickListener implements View.OnClickListener {

    final private ViewWebBurbuja burbuja;

    private ViewWebBurbujaInitToolbarClickListener(ViewWebBurbuja burbuja)
    {
        this.burbuja=burbuja;
    }

    public static View.OnClickListener crear(ViewWebBurbuja burbuja)
    {
        return new ViewWebBurbujaInitToolbarClickListener(burbuja);
    }

    @Override
    public void onClick(View v) {
        burbuja._lambda$initWebView_Toolbar$5(v);
    }
}
