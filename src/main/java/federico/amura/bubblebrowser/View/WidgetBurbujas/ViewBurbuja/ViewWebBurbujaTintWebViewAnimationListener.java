/*
 * Relays each ValueAnimator frame update to tintWebViewAnimation on the captured ViewWebBurbuja,
 * with one listener per create call.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.animation.ValueAnimator;

final class ViewWebBurbujaTintWebViewAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    private final ViewWebBurbuja burbuja;

    public static ValueAnimator.AnimatorUpdateListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaTintWebViewAnimationListener(burbuja);
    }

    private ViewWebBurbujaTintWebViewAnimationListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Runs once per animation frame; the whole animator is passed so the bubble can read its
        // current animated value and fraction.
        this.burbuja.tintWebViewAnimation(animation);
    }
}
