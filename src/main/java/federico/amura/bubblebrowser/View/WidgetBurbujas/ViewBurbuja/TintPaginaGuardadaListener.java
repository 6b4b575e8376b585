/*
 * Forwards every frame update of a ValueAnimator to _lambda$tintPaginaGuardada$38 on the bound
 * ViewWebBurbuja, and holds no state beyond that bubble reference.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.animation.ValueAnimator;

final class TintPaginaGuardadaListener implements ValueAnimator.AnimatorUpdateListener {

    private final ViewWebBurbuja burbuja;

    private TintPaginaGuardadaListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$(ViewWebBurbuja burbuja) {
        return new TintPaginaGuardadaListener(burbuja);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        burbuja._lambda$tintPaginaGuardada$38(animation);
    }
}
