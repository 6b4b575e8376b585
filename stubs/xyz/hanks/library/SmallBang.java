// Small working replacement of SmallBang's (xyz.hanks.library) called members, written for this
// project: the view shrinks and springs back instead of drawing a burst.
package xyz.hanks.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class SmallBang {

    private static final long DURACION = 500;

    private SmallBang() {
    }

    /**
     * Nothing is added to the window: the animation runs on the view passed to bang.
     */
    public static SmallBang attach2Window(Activity activity) {
        return new SmallBang();
    }

    public void bang(final View view, final SmallBangListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.2f, 1f);
        animator.setDuration(DURACION);
        animator.setInterpolator(new OvershootInterpolator(3f));
        animator.addUpdateListener(animation -> {
            float escala = (float) animation.getAnimatedValue();
            view.setScaleX(escala);
            view.setScaleY(escala);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1f);
                view.setScaleY(1f);
                if (listener != null) listener.onAnimationEnd();
            }
        });
        animator.start();
    }
}
