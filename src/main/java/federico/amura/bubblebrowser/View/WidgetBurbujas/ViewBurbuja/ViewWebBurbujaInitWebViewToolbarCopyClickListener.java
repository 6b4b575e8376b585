/*
 * Forwards clicks to the static ViewWebBurbuja.initWebViewToolbarCopyClick, passing just the
 * clicked view; no state is kept, so one instance is shared.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaInitWebViewToolbarCopyClickListener implements View.OnClickListener {
    private static final ViewWebBurbujaInitWebViewToolbarCopyClickListener instance = new
            ViewWebBurbujaInitWebViewToolbarCopyClickListener();

    public static View.OnClickListener create() {
        // Every caller receives the same object, created at class initialisation.
        return instance;
    }

    private ViewWebBurbujaInitWebViewToolbarCopyClickListener() {
    }

    // Implementation. This simply calls the original target method
    @Override
    public void onClick(View view) {
        ViewWebBurbuja.initWebViewToolbarCopyClick(view);
    }
}
