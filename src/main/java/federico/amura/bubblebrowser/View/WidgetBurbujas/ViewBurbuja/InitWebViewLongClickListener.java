/*
 * Adapts a ViewWebBurbuja to View.OnLongClickListener: the factory binds one bubble, and each long
 * click is handed to that bubble along with the view that was pressed.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class InitWebViewLongClickListener implements View.OnLongClickListener {

    private final ViewWebBurbuja burbuja;

    private InitWebViewLongClickListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static View.OnLongClickListener lambdaFactory$(ViewWebBurbuja burbuja) {
        return new InitWebViewLongClickListener(burbuja);
    }

    @Override
    public boolean onLongClick(View v) {
        // The bubble's boolean result is returned unchanged, so the bubble decides whether the
        // long click is consumed.
        return burbuja._lambda$initWebView$3(v);
    }
}
