/*
 * Does the same keyboard adjustment for a RelativeLayout. Each fitSystemWindows call sums the top
 * and bottom insets, lowers the stored baseline to that sum when it is smaller, and records in
 * change any excess over the baseline. onMeasure then takes change off the height on KitKat and
 * later. For example, insets summing to 100 and then to 900 give a change of 800, and a later 100
 * resets it to 0.
 */
package federico.amura.apputiles;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public final class MiRelativeLayout extends RelativeLayout {

	/**
	 * Returned by getInsets; nothing in this class fills it, so it stays all zeros.
	 */
	private int[] mInsets = new int[4];

	/**
	 * Starts at Integer.MAX_VALUE, so the first inset sum seen always becomes the baseline.
	 */
	private int baseline = Integer.MAX_VALUE;
	private int change = 0;

	public MiRelativeLayout(Context context) {
		super(context);
	}

	public MiRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MiRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This four-argument superclass constructor exists only from Lollipop, hence the target API
	 * annotation.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MiRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public final int[] getInsets() {
		return mInsets;
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {

			final int adj = insets.top + insets.bottom;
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final int s = MeasureSpec.getMode(heightMeasureSpec);
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightMeasureSpec - change, s));
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
