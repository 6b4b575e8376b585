/*
 * Forwards clicks to initNuevaPaginaButtonClick on the captured ViewWebBurbuja, passing the
 * clicked view through; a new listener is allocated for each create call.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaInitNuevaPaginaButtonClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor and not checked for null, so a null bubble fails only when a
     * click arrives.
     */
    private final ViewWebBurbuja burbuja;

    public static View.OnClickListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitNuevaPaginaButtonClickListener(burbuja);
    }

    private ViewWebBurbujaInitNuevaPaginaButtonClickListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public void onClick(View view) {
        this.burbuja.initNuevaPaginaButtonClick(view);
    }
}
