/*
 * Forwards clicks to initArticuloToolbarClick on the ViewWebBurbuja captured at creation; create
 * builds a fresh listener per call, so each bubble gets its own.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaInitArticuloToolbarClickListener implements View.OnClickListener {
    /**
     * Held as a strong reference for the listener's lifetime, so a view holding this listener
     * keeps the bubble reachable.
     */
    private final ViewWebBurbuja burbuja;

    public static View.OnClickListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitArticuloToolbarClickListener(burbuja);
    }

    private ViewWebBurbujaInitArticuloToolbarClickListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public void onClick(View view) {
        this.burbuja.initArticuloToolbarClick(view);
    }
}
