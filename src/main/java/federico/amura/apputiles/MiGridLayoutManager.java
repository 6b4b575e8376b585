/*
 * Grid layout manager with spanCount columns and the default vertical orientation; it adds no
 * behaviour of its own.
 */
package federico.amura.apputiles;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class MiGridLayoutManager extends GridLayoutManager {

	public MiGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}
}
