/*
 * Fills the six view fields of a HeaderVH from a root view by resource id, and clears them again
 * on unbind. Each lookup goes through the finder's required lookup, so a header layout that lacks
 * one of these ids fails at bind time, and the quoted field name appears in the error. The two
 * image fields are also cast to ImageView, so a view of another type there fails as well.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

public class Adaptador_Popup_MenuToolbar$HeaderVH$$ViewBinder<T extends Adaptador_Popup_MenuToolbar.HeaderVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnVolver, "field 'btnVolver'");
    target.btnVolver = view;
    view = finder.findRequiredView(source, R.id.btnSiguiente, "field 'btnSiguiente'");
    target.btnSiguiente = view;
    view = finder.findRequiredView(source, R.id.btnFavorito, "field 'btnFavorito'");
    target.btnFavorito = view;
    view = finder.findRequiredView(source, R.id.imagenFavorito, "field 'mImageViewFav'");
    target.mImageViewFav = finder.castView(view, R.id.imagenFavorito, "field 'mImageViewFav'");
    view = finder.findRequiredView(source, R.id.btnRecargar, "field 'btnRecargar'");
    target.btnRecargar = view;
    view = finder.findRequiredView(source, R.id.imagenRecargar, "field 'mImageViewRecargar'");
    target.mImageViewRecargar = finder.castView(view, R.id.imagenRecargar, "field 'mImageViewRecargar'");
  }

  /**
   * Nulls every field that bind set, so the holder no longer keeps references to the views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.btnVolver = null;
    target.btnSiguiente = null;
    target.btnFavorito = null;
    target.mImageViewFav = null;
    target.btnRecargar = null;
    target.mImageViewRecargar = null;
  }
}
