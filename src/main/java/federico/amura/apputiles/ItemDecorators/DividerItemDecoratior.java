/*
 * Items are laid out and painted in two passes that must agree. getItemOffsets reserves alto
 * pixels under each item that is not the last, and onDraw paints a filled rectangle into that
 * reserved gap for each child on screen. The Builder holds the settings until build() copies them
 * into final fields.
 */
package federico.amura.apputiles.ItemDecorators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given height and colour under every item but the last, inset by the margins. The
 * same height is added as space under each of those items.
 */
public class DividerItemDecoratior extends RecyclerView.ItemDecoration {

	private final int alto;
	private final int marginLeft;
	private final int marginRight;
	private final Paint paint = new Paint();

	private DividerItemDecoratior(Builder builder) {
		alto = builder.alto;
		marginLeft = builder.marginLeft;
		marginRight = builder.marginRight;
		paint.setColor(builder.color);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Adapter position is checked against the item count. With 5 items, positions 0 to 3 get a
		// gap of alto and position 4 gets none. A view no longer in the adapter reports
		// NO_POSITION (-1), which is below the limit, so it keeps its gap.
		if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1)
			outRect.set(0, 0, 0, alto);
		else
			outRect.set(0, 0, 0, 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1)
				continue;

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The line starts at the child's bottom edge plus its bottom margin and follows
			// translationY, so it moves with item animations. It ends alto pixels lower, filling
			// the space reserved by getItemOffsets.
			int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
			c.drawRect(child.getLeft() + marginLeft, top, child.getRight() - marginRight, top + alto, paint);
		}
	}

	public static class Builder {
		private final int alto;
		private int marginLeft;
		private int marginRight;
		/**
		 * Stays 0, a fully transparent colour, if color() is never called. Both margins likewise
		 * default to 0.
		 */
		private int color;

		/**
		 * Pixels, used both as the reserved gap and as the thickness of the drawn line.
		 */
		public Builder(int heightPx) {
			this.alto = heightPx;
		}

		public Builder marginLeft(int marginLeft) {
			this.marginLeft = marginLeft;
			return this;
		}

		public Builder marginRight(int marginRight) {
			this.marginRight = marginRight;
			return this;
		}

		public Builder color(int color) {
			this.color = color;
			return this;
		}

		public DividerItemDecoratior build() {
			return new DividerItemDecoratior(this);
		}
	}
}
