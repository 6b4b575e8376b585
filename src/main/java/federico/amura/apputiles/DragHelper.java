/*
 * Turns raw touch events on a view into down, drag and up callbacks, telling a short, small press
 * apart from a drag. ACTION_DOWN stores the press time, the raw press point and the offset from
 * the finger to the view's position (or to the window layout params when they are given). Later
 * events add that offset back to the finger position, so the listener gets the view's new top-left
 * coordinates. Any other event action returns false.
 */
package federico.amura.apputiles;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import federico.amura.apputiles.Utiles.UtilesMedidas;

public class DragHelper implements View.OnTouchListener {

    /**
     * Milliseconds; a press held this long or longer no longer counts as a possible click.
     */
    private final int MAX_CLICK_DURATION = 1000;
    private final int MAX_CLICK_DISTANCE;
    private final OnDragListener listener;
    private final Context context;
    private final UtilesMedidas utilesMedidas;
    WindowManager.LayoutParams layoutParams;
    private int pressX;
    private int pressY;
    private float dX;
    private float dY;
    private long pressStartTime;

    public DragHelper(@NonNull final Context context, @NonNull final OnDragListener listener) {
        this.context = context;
        utilesMedidas= UtilesMedidas.getInstance(context);
        // Computes the 15 dp click radius in pixels once, so the threshold covers the same
        // physical distance on every screen density.
        MAX_CLICK_DISTANCE = utilesMedidas.convertDpToPixel(15f); //esta en dp entonces el alcance no es el mismo
        this.listener = listener;
    }

    public DragHelper(@NonNull final Context context, @NonNull final OnDragListener listener, WindowManager.LayoutParams layoutParams) {
        this(context, listener);
        this.layoutParams = layoutParams;
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {

        boolean PosibleClick;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressStartTime = System.currentTimeMillis();
                pressX = (int) ev.getRawX();
                pressY = (int) ev.getRawY();
                if (layoutParams != null) {
                    // With layout params, the offset is taken from the window position instead of
                    // the view's position inside its parent.
                    dX = layoutParams.x - ev.getRawX();
                    dY = layoutParams.y - ev.getRawY();
                } else {
                    // Example: view x = 100 and raw finger x = 130 give dX = -30; a later raw x of
                    // 200 reports 170.
                    dX = view.getX() - ev.getRawX();
                    dY = view.getY() - ev.getRawY();
                }
                return listener.onDown(view);

            case MotionEvent.ACTION_UP:
                long duracion = System.currentTimeMillis() - pressStartTime;
                float distancia = (float) utilesMedidas.distancia(pressX, pressY, (int) ev.getRawX(), (int) ev.getRawY());

                // Counts as a possible click only when both limits hold, for example 300 ms and 10
                // px against 1000 ms and 15 dp in pixels.
                if (duracion < MAX_CLICK_DURATION && distancia < MAX_CLICK_DISTANCE)
                    PosibleClick = true;
                else
                    PosibleClick = false;
                return (PosibleClick ? listener.onUp(view, (int) (ev.getRawX() + dX), (int) (ev.getRawY() + dY), true) : listener.onUp(view, (int) (ev.getRawX() + dX), (int) (ev.getRawY() + dY), false));

            case MotionEvent.ACTION_MOVE:
                duracion = System.currentTimeMillis() - pressStartTime;
                distancia = (float) utilesMedidas.distancia(pressX, pressY, (int) ev.getRawX(), (int) ev.getRawY());
                if (duracion < MAX_CLICK_DURATION && distancia < MAX_CLICK_DISTANCE)
                    PosibleClick = true;
                else
                    PosibleClick = false;
                // While the press is still within the click limits, the move is consumed without
                // calling onDrag, so small jitter does not move the view.
                if (PosibleClick)
                    return true;
                else
                    return listener.onDrag(view, (int) (ev.getRawX() + dX), (int) (ev.getRawY() + dY));
        }
        return false;
    }

    public interface OnDragListener {
        boolean onDown(@NonNull View view);

        boolean onUp(@NonNull View view, int x, int y, boolean posibleClick);

        boolean onDrag(@NonNull View view, int x, int y);
    }
}
