/*
 * Per-frame animator listener tied to a ViewWebBurbuja and one ProgressWheel, both fixed by the
 * factory.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.animation.ValueAnimator;

import com.pnikosis.materialishprogress.ProgressWheel;

final class TintArticuloWheelListener implements ValueAnimator.AnimatorUpdateListener {

    private final ViewWebBurbuja burbuja;
    private final ProgressWheel wheel;

    private TintArticuloWheelListener(ViewWebBurbuja burbuja, ProgressWheel wheel) {
        this.burbuja = burbuja;
        this.wheel = wheel;
    }

    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$(ViewWebBurbuja burbuja, ProgressWheel wheel) {
        return new TintArticuloWheelListener(burbuja, wheel);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each update passes the wheel first and then the animator, so the bubble's handler
        // receives the same wheel on every frame of the animation.
        burbuja._lambda$tintArticulo$42(wheel, animation);
    }
}
