/*
 * Forwards clicks to initNuevaPaginaClick on the ViewWebBurbuja given to create, with the clicked
 * view unchanged.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaInitNuevaPaginaClickListener implements View.OnClickListener {
    private final ViewWebBurbuja burbuja;

    /**
     * Allocates a new listener per call, so listeners for different bubbles never share state.
     */
    public static View.OnClickListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitNuevaPaginaClickListener(burbuja);
    }

    private ViewWebBurbujaInitNuevaPaginaClickListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public void onClick(View view) {
        this.burbuja.initNuevaPaginaClick(view);
    }
}
