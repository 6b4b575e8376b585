/*
 * Connects an Adaptador_Iconos.ItemVH to the views in its item layout. bind looks each id up in
 * source with findRequiredView, which Butter Knife makes fail when the id is absent, and then
 * casts the view to the field's type; unbind clears the same three fields.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.view.View;

import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

// Generated code from Butter Knife. Do not modify!
public class Adaptador_Iconos$ItemVH$$ViewBinder<T extends federico.amura.bubblebrowser.Adaptadores.Adaptador_Iconos.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The border view is stored as a plain View, so it needs no castView step.
    view = finder.findRequiredView(source, R.id.iconoBorde, "field 'mImageView_Icono_Borde'");
    target.mImageView_Icono_Borde = view;
    view = finder.findRequiredView(source, R.id.icono, "field 'mImageView_Icono'");
    target.mImageView_Icono = finder.castView(view, R.id.icono, "field 'mImageView_Icono'");
    view = finder.findRequiredView(source, R.id.textoHost, "field 'mTextView_Host'");
    target.mTextView_Host = finder.castView(view, R.id.textoHost, "field 'mTextView_Host'");
  }

  @Override public void unbind(T target) {
    target.mImageView_Icono_Borde = null;
    target.mImageView_Icono = null;
    target.mTextView_Host = null;
  }
}
