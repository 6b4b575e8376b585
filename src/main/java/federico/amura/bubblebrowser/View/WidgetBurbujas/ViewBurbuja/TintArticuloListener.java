/*
 * Animator update listener that, on every frame of the ValueAnimator it is added to, passes the
 * animator to the bound ViewWebBurbuja and so gives the bubble the current animated value.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.animation.ValueAnimator;

final class TintArticuloListener implements ValueAnimator.AnimatorUpdateListener {

    private final ViewWebBurbuja burbuja;

    private TintArticuloListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$(ViewWebBurbuja burbuja) {
        return new TintArticuloListener(burbuja);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        burbuja._lambda$tintArticulo$41(animation);
    }
}
