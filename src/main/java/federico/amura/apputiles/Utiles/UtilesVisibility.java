/*
 * Fades views in and out by animating alpha with ViewCompat, and runs an optional callback when
 * the fade ends. Every overload funnels into show(view, duration, runnable) or hide(view,
 * duration, runnable), defaulting the duration to 0 and the callback to null. changeVisibility
 * only picks one of the two by its flag. Showing makes the view VISIBLE before the fade, while
 * hiding leaves it GONE after the fade.
 */
package federico.amura.apputiles.Utiles;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

public class UtilesVisibility
{
    /**
     * Overloads without a duration switch with duration 0; the callback is still run from the
     * animation's end event.
     */
    public static void changeVisibility(@NonNull View view, boolean show, Runnable runnable)
    {
        changeVisibility(view,show,0,runnable);
    }

    public static void changeVisibility(@NonNull View view, boolean show)
    {
        changeVisibility(view,show,0,null);
    }

    public static void changeVisibility(@NonNull View view, boolean show, int duration)
    {
        changeVisibility(view,show,duration,null);
    }

    public static void changeVisibility(@NonNull View view, boolean show, int duration, Runnable runnable)
    {
        if (show)
        {
            show(view,duration,runnable);
        }
        else
        {
            hide(view,duration,runnable);
        }
    }

    public static void show(@NonNull View view)
    {
        show(view,0,null);
    }

    public static void show(@NonNull View view, int duration)
    {
        show(view,duration,null);
    }

    public static void show(@NonNull View view, Runnable runnable)
    {
        show(view,0,runnable);
    }

    public static void show(@NonNull View view, int duration, Runnable runnable)
    {
        //Se cancela la anterior animación
        ViewCompat.animate(view).alpha(view.getAlpha()).setDuration(0);
        // A view that was not visible starts fully transparent. A visible view fades from its
        // current alpha, so one caught halfway at 0.5 only climbs the remaining 0.5.
        if (view.getVisibility() != View.VISIBLE)
        {
            ViewCompat.setAlpha(view,0);
        }
        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view).alpha(1).setDuration(duration).setListener(new ViewPropertyAnimatorListener()
        {
            @Override
            public void onAnimationStart(View view) { }

            @Override
            public void onAnimationEnd(View view)
            {
                if (runnable != null)
                {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationCancel(View view) { }
        });
    }

    public static void hide(@NonNull View view)
    {
        hide(view,0,null);
    }

    public static void hide(@NonNull View view, int duration)
    {
        hide(view,duration,null);
    }

    public static void hide(@NonNull View view, Runnable runnable)
    {
        hide(view,0,runnable);
    }

    public static void hide(@NonNull View view, int duration, Runnable runnable)
    {
        //Se cancela la anterior animación
        ViewCompat.animate(view).alpha(view.getAlpha()).setDuration(0);
        ViewCompat.animate(view).alpha(0).setDuration(duration).setListener(new ViewPropertyAnimatorListener()
        {
            @Override
            public void onAnimationStart(View view) { }

            @Override
            public void onAnimationEnd(View view)
            {
                // The view keeps its place in the layout until the fade reaches 0; only then is it
                // made GONE and stops taking space.
                view.setVisibility(View.GONE);
                if (runnable != null)
                {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationCancel(View view) { }
        });
    }
}
