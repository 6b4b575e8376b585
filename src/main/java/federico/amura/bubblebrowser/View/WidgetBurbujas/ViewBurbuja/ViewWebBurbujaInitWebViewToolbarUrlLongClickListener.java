/*
 * Routes long clicks to initWebViewToolbarUrlLongClick on the ViewWebBurbuja supplied to create
 * and returns its result to the view.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaInitWebViewToolbarUrlLongClickListener implements View.OnLongClickListener {
    private final ViewWebBurbuja burbuja;

    public static View.OnLongClickListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitWebViewToolbarUrlLongClickListener(burbuja);
    }

    private ViewWebBurbujaInitWebViewToolbarUrlLongClickListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public boolean onLongClick(View view) {
        // Returning true marks the long press as consumed, so no regular click follows it; false
        // lets normal click handling continue.
        return this.burbuja.initWebViewToolbarUrlLongClick(view);
    }
}
