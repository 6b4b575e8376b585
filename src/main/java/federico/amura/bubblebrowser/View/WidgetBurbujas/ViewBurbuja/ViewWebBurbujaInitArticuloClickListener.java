/*
 * Forwards clicks to the static ViewWebBurbuja.initArticuloClick, passing only the clicked view,
 * so no bubble is captured.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaInitArticuloClickListener implements View.OnClickListener {
    private static final ViewWebBurbujaInitArticuloClickListener instance = new
            ViewWebBurbujaInitArticuloClickListener();

    public static View.OnClickListener create() {
        // Every create call returns this one shared, stateless instance.
        return instance;
    }

    private ViewWebBurbujaInitArticuloClickListener() {
    }

    // Implementation. This simply calls the original target method
    @Override
    public void onClick(View view) {
        ViewWebBurbuja.initArticuloClick(view);
    }
}
