/*
 * Routes editor actions from the URL field's TextView to initWebViewToolbarUrlEditor on the
 * captured ViewWebBurbuja, passing the view, the action id and the key event through.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.KeyEvent;
import android.widget.TextView;

final class ViewWebBurbujaInitWebViewToolbarUrlEditorListener implements TextView.OnEditorActionListener {
    private final ViewWebBurbuja burbuja;

    public static TextView.OnEditorActionListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitWebViewToolbarUrlEditorListener(burbuja);
    }

    private ViewWebBurbujaInitWebViewToolbarUrlEditorListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the action; the KeyEvent is null when the action did not come
        // from an Enter key press.
        return this.burbuja.initWebViewToolbarUrlEditor(v,actionId,event);
    }
}
