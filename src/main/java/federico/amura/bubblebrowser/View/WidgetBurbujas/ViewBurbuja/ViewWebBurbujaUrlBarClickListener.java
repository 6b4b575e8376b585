/*
 * Adapts a ViewWebBurbuja to View.OnClickListener, passing each clicked view to the bubble's
 * _lambda$initWebView_Toolbar_URL$9; crear is the only way to get an instance.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaUrlBarClickListener implements View.OnClickListener{

    final private ViewWebBurbuja burbuja;

    private ViewWebBurbujaUrlBarClickListener(ViewWebBurbuja burbuja)
    {
        this.burbuja=burbuja;
    }

    public static View.OnClickListener crear(ViewWebBurbuja burbuja)
    {
        return new ViewWebBurbujaUrlBarClickListener(burbuja);
    }


    @Override
    public void onClick(View v) {
        burbuja._lambda$initWebView_Toolbar_URL$9(v);
    }
}
