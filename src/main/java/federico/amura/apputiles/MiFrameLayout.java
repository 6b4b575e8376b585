/*
 * Shrinks its measured height by the amount that the system window insets grow above the smallest
 * value seen, treating that growth as a keyboard. For example, a first top+bottom of 72 sets the
 * baseline; 824 makes change 752; back to 72, change returns to 0.
 */
package federico.amura.apputiles;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class MiFrameLayout extends FrameLayout {

	/**
	 * Returned by getInsets, but this class never writes to it.
	 */
	private int[] mInsets = new int[4];
	private int baseline = Integer.MAX_VALUE;
	private int change = 0;

	public MiFrameLayout(Context context) {
		super(context);
	}

	public MiFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MiFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final int[] getInsets() {
		return mInsets;
	}


	@Override
	protected boolean fitSystemWindows(Rect insets) {

		int adj = insets.top + insets.bottom;
		// Because the baseline only moves down, adj is never below it afterwards, so one of the
		// two branches always runs unless adj is Integer.MAX_VALUE.
		baseline = Math.min(adj, baseline);

		// always assume lower places want to be at least as big as the first place seen
		if (baseline != Integer.MAX_VALUE && adj > baseline) {
			// keyboard is present
			change = adj - baseline;
		} else if (adj == baseline) {
			// everything is normal
			change = 0;
		}
		return super.fitSystemWindows(insets);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// On KitKat and later, the height value passed on is reduced by change while the original
		// mode is kept; older versions measure unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final int s = MeasureSpec.getMode(heightMeasureSpec);
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightMeasureSpec - change, s));
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
