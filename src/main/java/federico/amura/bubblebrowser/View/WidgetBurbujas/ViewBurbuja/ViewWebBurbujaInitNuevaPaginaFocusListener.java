/*
 * Routes focus changes to initNuevaPaginaFocus on the captured ViewWebBurbuja, with one listener
 * per create call.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaInitNuevaPaginaFocusListener implements View.OnFocusChangeListener {
    private final ViewWebBurbuja burbuja;

    public static View.OnFocusChangeListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitNuevaPaginaFocusListener(burbuja);
    }

    private ViewWebBurbujaInitNuevaPaginaFocusListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Invoked both when the view gains focus and when it loses it; hasFocus tells the bubble
        // which case occurred.
        this.burbuja.initNuevaPaginaFocus(v,hasFocus);
    }
}
