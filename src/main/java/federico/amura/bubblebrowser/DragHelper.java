/*
 * Turns the raw touch stream of one view into click, long-click and drag callbacks on an
 * OnDragListener. Between events, onTouch keeps the press time and raw position from ACTION_DOWN
 * and the offset between the finger and the view or window origin. It also keeps a pending
 * long-click runnable and flags for a consumed long click and for the first drag report. With
 * WindowManager layout params, positions come from them, as for a floating window; otherwise they
 * come from the view's own x and y.
 */
package federico.amura.bubblebrowser;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import federico.amura.apputiles.Utiles.UtilesMedidas;

public class DragHelper implements View.OnTouchListener {
    public static final String tag = DragHelper.class.getSimpleName();
    @NonNull
    private final Context context;
    /**
     * A press counts as a click only if released within 1000 ms and closer than
     * MAX_CLICK_DISTANCE, which is 15 dp in pixels.
     */
    private final int MAX_CLICK_DURATION = 1000;
    private final UtilesMedidas utilesMedidas;
    private final int MAX_CLICK_DISTANCE;
    private long pressStartTime;
    /**
     * Offset captured on down that keeps the grab point under the finger, e.g. window x 100
     * pressed at raw 130 gives -30, so a move to raw 200 yields x 170.
     */
    private float dX, dY;
    private int pressX;
    private int pressY;
    private OnDragListener listener;
    private WindowManager.LayoutParams layoutParams;
    private Handler handlerLongClick;
    private long MAX_LONG_CLICK_DURATION = ViewConfiguration.getLongPressTimeout();
    /**
     * Set when the delayed long click ran and its listener returned true; the rest of that gesture
     * then only ends with onUp.
     */
    private boolean canceladoPorLongClick;
    /**
     * True from down until the first move outside the click limits, so that move goes to
     * onDragStart and later ones to onDrag.
     */
    private boolean dragStart;

    /**
     * A listener must be set, here or through setListener, before touches arrive, since onTouch
     * calls it without a null check.
     */
    public DragHelper(@NonNull Context con) {
        context = con;
        utilesMedidas = UtilesMedidas.getInstance(con);
        MAX_CLICK_DISTANCE = utilesMedidas.convertDpToPixel(15);
    }

    private DragHelper(@NonNull Context con, OnDragListener listener) {
        context = con;
        utilesMedidas = UtilesMedidas.getInstance(con);
        MAX_CLICK_DISTANCE = utilesMedidas.convertDpToPixel(15);
        this.listener = listener;
    }

    public DragHelper(@NonNull Context con, OnDragListener listener, WindowManager.LayoutParams params) {
        this(con, listener);
        layoutParams = params;
    }

    public DragHelper(@NonNull Context con, WindowManager.LayoutParams params) {
        this(con);
        layoutParams = params;
    }

    public void setListener(OnDragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean return_ = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragStart = true;
                // If onDown declines, false is returned, so the view gets no further events of
                // this gesture and no long click is scheduled.
                return_ = listener.onDown(view, event);
                if (!return_) break;
                //listener: onLongClick
                canceladoPorLongClick = false;
                if (handlerLongClick != null) handlerLongClick.removeCallbacksAndMessages(null);
                handlerLongClick = new Handler();
                // The event is copied because the framework reuses the original after dispatch;
                // the runnable recycles the copy once done.
                final MotionEvent downEvent = MotionEvent.obtain(event);
                // After the system long-press timeout, the long click fires and onUp is sent at
                // once, even though the finger may still be down.
                handlerLongClick.postDelayed(() -> {
                    canceladoPorLongClick = listener.onLongClick(view, downEvent);
                    listener.onUp(view, downEvent);
                    downEvent.recycle();
                }, MAX_LONG_CLICK_DURATION);
                pressStartTime = System.currentTimeMillis();
                pressX = (int) event.getRawX();
                pressY = (int) event.getRawY();
                if (layoutParams != null) {
                    dX = layoutParams.x - event.getRawX();
                    dY = layoutParams.y - event.getRawY();
                } else {
                    dX = view.getX() - event.getRawX();
                    dY = view.getY() - event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                return_ = true;
                //Cancelo long click
                if (handlerLongClick != null) {
                    handlerLongClick.removeCallbacksAndMessages(null);
                    handlerLongClick = null;
                }
                //listener: termino long click
                if (canceladoPorLongClick) {
                    listener.onUp(view, event);
                    return return_;
                }
                long pressDuration = System.currentTimeMillis() - pressStartTime;
                float distancia = utilesMedidas.distancia(pressX, pressY, (int) event.getRawX(), (int) event.getRawY());
                // A release after 300 ms that is 5 px from the press point is a click, given a 15
                // dp limit above 5 px; anything longer or farther ends as a drag at the
                // offset-adjusted position.
                boolean isClick = pressDuration < MAX_CLICK_DURATION && distancia < MAX_CLICK_DISTANCE;

                int newX = (int) (event.getRawX() + dX);
                int newY = (int) (event.getRawY() + dY);

                if (isClick) {
                    listener.onClick(view, event);
                } else {
                    listener.onDragFinish(view, event, newX, newY);
                }
                //listener: onUp
                listener.onUp(view, event);
                break;
            case MotionEvent.ACTION_MOVE:
                return_ = true;
                //listener: longclick
                if (canceladoPorLongClick) return return_;
                int newXMove = (int) (event.getRawX() + dX);
                int newYMove = (int) (event.getRawY() + dY);
                long pressMoveDuration = System.currentTimeMillis() - pressStartTime;
                float distanciaMove = utilesMedidas.distancia(pressX, pressY, (int) event.getRawX(), (int) event.getRawY());
                // Motion inside the click limits is ignored, so small jitter neither starts a drag
                // nor cancels the pending long click.
                boolean isClickMove = pressMoveDuration < MAX_CLICK_DURATION && distanciaMove < MAX_CLICK_DISTANCE;
                if (!isClickMove) {
                    //Cancelo long click
                    if (handlerLongClick != null) {
                        handlerLongClick.removeCallbacksAndMessages(null);
                        handlerLongClick = null;
                    }
                    if (dragStart) {
                        dragStart = false;
                        return_ = listener.onDragStart(view, event, newXMove, newYMove);
                    } else {
                        return_ = listener.onDrag(view, event, newXMove, newYMove);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                //Cancelo long click; the gesture still ends with onUp, as the pending long click would have ended it
                if (handlerLongClick != null) {
                    handlerLongClick.removeCallbacksAndMessages(null);
                    handlerLongClick = null;
                    listener.onUp(view, event);
                }
                break;
        }
        return return_;
    }

    /**
     * onDown comes first and onUp closes the gesture; onDragFinish follows any non-click release,
     * even without an earlier onDragStart.
     */
    public interface OnDragListener {
        /**
         * @param view
         * @param event
         * @return would this view would like to continue events
         */
        boolean onDown(@NonNull View view, @NonNull MotionEvent event);

        boolean onDragStart(@NonNull View view, @NonNull MotionEvent event, int newX, int newY);

        boolean onDrag(@NonNull View view, @NonNull MotionEvent event, int newX, int newY);

        boolean onLongClick(@NonNull View view, @NonNull MotionEvent event);

        void onDragFinish(@NonNull View view, @NonNull MotionEvent event, int newX, int newY);

        boolean onClick(@NonNull View view, @NonNull MotionEvent event);

        void onUp(@NonNull View view, @NonNull MotionEvent event);
    }
}
