/*
 * Forwards clicks to the static ViewWebBurbuja.initNuevaPaginaButtonCopyClick with only the
 * clicked view; since it keeps no fields, one shared instance is handed to every caller.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaInitNuevaPaginaButtonCopyClickListener implements View.OnClickListener {
    /**
     * Created eagerly when the class is initialised and never replaced.
     */
    private static final ViewWebBurbujaInitNuevaPaginaButtonCopyClickListener instance = new
            ViewWebBurbujaInitNuevaPaginaButtonCopyClickListener();

    public static View.OnClickListener create() {
        return instance;
    }

    private ViewWebBurbujaInitNuevaPaginaButtonCopyClickListener() {
    }

    // Implementation. This simply calls the original target method
    @Override
    public void onClick(View view) {
        ViewWebBurbuja.initNuevaPaginaButtonCopyClick(view);
    }
}
