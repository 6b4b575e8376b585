/*
 * Forwards clicks to the static ViewWebBurbuja.initWebViewClick with the clicked view; as it
 * captures nothing, create returns one shared instance.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaInitWebViewClickListener implements View.OnClickListener {
    private static final ViewWebBurbujaInitWebViewClickListener instance = new
            ViewWebBurbujaInitWebViewClickListener();

    public static View.OnClickListener create() {
        return instance;
    }

    private ViewWebBurbujaInitWebViewClickListener() {
    }

    // Implementation. This simply calls the original target method
    @Override
    public void onClick(View view) {
        // No bubble is available here, only the view that was clicked.
        ViewWebBurbuja.initWebViewClick(view);
    }
}
