/*
 * Forwards clicks to the static ViewWebBurbuja.initPaginaGuardadaClick with only the clicked view,
 * so the listener holds no bubble.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaInitPaginaGuardadaClickListener implements View.OnClickListener {
    private static final ViewWebBurbujaInitPaginaGuardadaClickListener instance = new
            ViewWebBurbujaInitPaginaGuardadaClickListener();

    public static View.OnClickListener create() {
        // Always the same stateless instance, so attaching it to several views adds no allocation.
        return instance;
    }

    private ViewWebBurbujaInitPaginaGuardadaClickListener() {
    }

    // Implementation. This simply calls the original target method
    @Override
    public void onClick(View view) {
        ViewWebBurbuja.initPaginaGuardadaClick(view);
    }
}
