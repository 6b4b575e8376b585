/*
 * Animator update listener that binds a ViewWebBurbuja and an ImageView. On each frame it forwards
 * both the view and the ValueAnimator to the bubble, so one listener per view can drive the same
 * bubble method for different ImageViews.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.animation.ValueAnimator;
import android.widget.ImageView;

final class ViewWebBurbujaTintWebViewListener implements ValueAnimator.AnimatorUpdateListener {

    private final ViewWebBurbuja burbuja;
    private final ImageView view;

    private ViewWebBurbujaTintWebViewListener(ViewWebBurbuja burbuja, ImageView view) {
        this.burbuja = burbuja;
        this.view = view;
    }

    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$(ViewWebBurbuja burbuja, ImageView view) {
        return new ViewWebBurbujaTintWebViewListener(burbuja, view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        burbuja._lambda$tintWebView$36(view, animation);
    }
}
