/*
 * Tints drawables, checkbox buttons and menu icons with one colour, through a lazily created
 * shared instance; tintMenu passes each item's icon through tintDrawable.
 */
package federico.amura.apputiles.Utiles;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Menu;
import android.view.MenuItem;

public class UtilesTint {

	private static UtilesTint instance;
	public static UtilesTint getInstance() {
		if (instance ==  null)
			instance = new UtilesTint();
		return instance;
	}

	public Drawable tintDrawable(Drawable drawable, int color) {
		// mutate gives this drawable its own state, so the filter does not also recolour other
		// drawables loaded from the same resource.
		drawable = drawable.mutate();
		// SRC_IN keeps the icon's shape (its alpha) and paints every visible pixel in the given
		// colour.
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return drawable;
	}

	public void tintCheckBox(AppCompatCheckBox checkBox, int color) {
		// valueOf builds a list with one colour for every state, so checked and unchecked buttons
		// look the same.
		CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(color));
	}

	/**
	 * Items without an icon are left as they are.
	 */
	public void tintMenu(Menu menu, int color) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getIcon() != null)
				item.setIcon(tintDrawable(item.getIcon(), color));
		}
	}
}
