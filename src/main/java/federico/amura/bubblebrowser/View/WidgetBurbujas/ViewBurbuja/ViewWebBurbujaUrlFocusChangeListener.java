/*
 * Adapts a ViewWebBurbuja to View.OnFocusChangeListener, forwarding each focus change on a view to
 * the bubble's _lambda$initWebView_Toolbar_URL$7.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaUrlFocusChangeListener implements View.OnFocusChangeListener {
    private final ViewWebBurbuja burbuja;

    private ViewWebBurbujaUrlFocusChangeListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static View.OnFocusChangeListener crear(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaUrlFocusChangeListener(burbuja);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both the view and whether it gained or lost focus are passed through unchanged.
        burbuja._lambda$initWebView_Toolbar_URL$7(v, hasFocus);
    }
}
