/*
 * Forwards clicks to the static ViewWebBurbuja.initPaginaGuardadaToolbarCopyClick, passing only
 * the clicked view; the class keeps no fields beyond its single instance.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaInitPaginaGuardadaToolbarCopyClickListener implements View.OnClickListener {
    private static final ViewWebBurbujaInitPaginaGuardadaToolbarCopyClickListener instance = new
            ViewWebBurbujaInitPaginaGuardadaToolbarCopyClickListener();

    public static View.OnClickListener create() {
        // Returns the eagerly built shared instance, never a new one.
        return instance;
    }

    private ViewWebBurbujaInitPaginaGuardadaToolbarCopyClickListener() {
    }

    // Implementation. This simply calls the original target method
    @Override
    public void onClick(View view) {
        ViewWebBurbuja.initPaginaGuardadaToolbarCopyClick(view);
    }
}
