/*
 * Routes raw touch events from a view to initWebViewTouch on the captured ViewWebBurbuja, with one
 * listener per create call.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.MotionEvent;
import android.view.View;

final class ViewWebBurbujaInitWebViewTouchListener implements View.OnTouchListener {
    private final ViewWebBurbuja burbuja;

    public static View.OnTouchListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitWebViewTouchListener(burbuja);
    }

    private ViewWebBurbujaInitWebViewTouchListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Called for every MotionEvent before the view's own handling; returning true consumes the
        // event, so the view itself never receives it.
        return this.burbuja.initWebViewTouch(view,motionEvent);
    }
}
