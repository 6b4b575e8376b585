/*
 * Forwards clicks to initPaginaGuardadaToolbarClick on the ViewWebBurbuja supplied to create;
 * every create call makes a separate listener bound to that bubble.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaInitPaginaGuardadaToolbarClickListener implements View.OnClickListener {
    private final ViewWebBurbuja burbuja;

    public static View.OnClickListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitPaginaGuardadaToolbarClickListener(burbuja);
    }

    private ViewWebBurbujaInitPaginaGuardadaToolbarClickListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public void onClick(View view) {
        // The clicked view is handed on unchanged; the bubble reference was fixed at construction
        // and cannot change.
        this.burbuja.initPaginaGuardadaToolbarClick(view);
    }
}
