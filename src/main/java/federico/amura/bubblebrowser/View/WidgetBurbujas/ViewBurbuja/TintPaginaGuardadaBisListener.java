/*
 * Forwards every frame update of a ValueAnimator to _lambda$tintPaginaGuardada$39 on the bound
 * ViewWebBurbuja; it differs from TintPaginaGuardadaListener only in the bubble method it calls.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.animation.ValueAnimator;

final class TintPaginaGuardadaBisListener implements ValueAnimator.AnimatorUpdateListener {

    private final ViewWebBurbuja burbuja;

    private TintPaginaGuardadaBisListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$(ViewWebBurbuja burbuja) {
        return new TintPaginaGuardadaBisListener(burbuja);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        burbuja._lambda$tintPaginaGuardada$39(animation);
    }
}
