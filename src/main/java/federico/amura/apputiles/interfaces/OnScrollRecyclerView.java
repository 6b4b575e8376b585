/*
 * Tracks the total vertical scroll of a RecyclerView and turns it into hide or show decisions for
 * some controls. onScrolled adds every dy to a running total and passes it to onMoved with a 0–1
 * ratio against max. When scrolling settles to idle, onScrollStateChanged compares that total with
 * two thresholds, calls onHide or onShow, and records which state it chose. Subclasses supply the
 * three callbacks.
 */
package federico.amura.apputiles.interfaces;

import android.support.v7.widget.RecyclerView;

public abstract class OnScrollRecyclerView extends RecyclerView.OnScrollListener {
    /**
     * While visible, an idle stop more than 10 px down hides; while hidden, showing needs more
     * than 70 px left before max, e.g. max 200 and total 150 leaves 50, so it stays hidden.
     */
    private static final float HIDE_THRESHOLD = 10;
    private static final float SHOW_THRESHOLD = 70;
    private int max;

    public OnScrollRecyclerView() {
    }

    public OnScrollRecyclerView(int maximo) {
        this.max = maximo;
    }

    private int overallYScroll = 0;
    private boolean mControlsVisible = true;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // A max of 0, as the no-argument constructor leaves it, turns off the idle-time snapping.
        if (max != 0) {
            int dragDistana = overallYScroll;
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mControlsVisible) {
                    if (dragDistana > HIDE_THRESHOLD) {
                        setInvisible();
                    } else {
                        setVisible();
                    }
                } else {
                    if (max - dragDistana > SHOW_THRESHOLD) {
                        setVisible();
                    } else {
                        setInvisible();
                    }
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        overallYScroll += dy;
        // Example: a total of 50 with max 200 gives 0.25; negative totals clamp to 0.
        float ratio = (float) overallYScroll / (float) max;
        if (ratio > 1.0f) {
            ratio = 1;
        } else if (ratio < 0.0f) {
            ratio = 0;
        }
        onMoved(overallYScroll, ratio);
    }

    private void setVisible() {
        int dragDistana = overallYScroll;
        if (dragDistana > 0)
            onShow();
        mControlsVisible = true;
    }

    private void setInvisible() {
        int dragDistana = overallYScroll;
        if (dragDistana < max)
            onHide();
        mControlsVisible = false;
    }

    public void reiniciarDistancia() {
        overallYScroll = 0;
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onMoved(int distacedScrolled, float ratio);
}
