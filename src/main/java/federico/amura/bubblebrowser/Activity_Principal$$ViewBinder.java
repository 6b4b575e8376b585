/*
 * Wires Activity_Principal's view fields to its layout: bind finds each required id in source,
 * stores the view (cast when the field type needs it) and sends debounced clicks on adQuitar to
 * onClickQuitarAd, while unbind clears all four fields.
 */
package federico.amura.bubblebrowser;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class Activity_Principal$$ViewBinder<T extends Activity_Principal> implements ButterKnife.ViewBinder<T> {

	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.drawerLayout, "field \'mDrawerLayout\'");
		target.mDrawerLayout = finder.castView(view, R.id.drawerLayout, "field \'mDrawerLayout\'");
		view = finder.findRequiredView(source, R.id.contenedorAd, "field \'mContenedorAd\'");
		target.mContenedorAd = view;
		view = finder.findRequiredView(source, R.id.ad, "field \'mAd\'");
		target.mAd = finder.castView(view, R.id.ad, "field \'mAd\'");
		// One view serves both as a field and as a click source, so its lookup description names
		// both.
		view = finder.findRequiredView(source, R.id.adQuitar, "field \'mAdQuitar\' and method \'onClickQuitarAd\'");
		target.mAdQuitar = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View view) {
				target.onClickQuitarAd();
			}
		});
	}

	public void unbind(T target) {
		target.mDrawerLayout = null;
		target.mContenedorAd = null;
		target.mAd = null;
		target.mAdQuitar = null;
	}
}
