/*
 * Routes editor actions from a TextView to initNuevaPaginaEditor on the captured ViewWebBurbuja,
 * passing the view, the action id and the key event.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.KeyEvent;
import android.widget.TextView;

final class ViewWebBurbujaInitNuevaPaginaEditorListener implements TextView.OnEditorActionListener {
    private final ViewWebBurbuja burbuja;

    public static TextView.OnEditorActionListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitNuevaPaginaEditorListener(burbuja);
    }

    private ViewWebBurbujaInitNuevaPaginaEditorListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null when the action does not come from an Enter key press; returning true
        // marks the action as consumed.
        return this.burbuja.initNuevaPaginaEditor(v,actionId,event);
    }
}
