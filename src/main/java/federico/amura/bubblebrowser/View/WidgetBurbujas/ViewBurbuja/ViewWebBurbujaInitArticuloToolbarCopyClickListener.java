/*
 * Forwards clicks to the static ViewWebBurbuja.initArticuloToolbarCopyClick with just the clicked
 * view; it carries no state, so one instance serves every caller.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaInitArticuloToolbarCopyClickListener implements View.OnClickListener {
    private static final ViewWebBurbujaInitArticuloToolbarCopyClickListener instance = new
            ViewWebBurbujaInitArticuloToolbarCopyClickListener();

    public static View.OnClickListener create() {
        // Returns the same shared instance on every call rather than allocating a new one.
        return instance;
    }

    private ViewWebBurbujaInitArticuloToolbarCopyClickListener() {
    }

    // Implementation. This simply calls the original target method
    @Override
    public void onClick(View view) {
        ViewWebBurbuja.initArticuloToolbarCopyClick(view);
    }
}
