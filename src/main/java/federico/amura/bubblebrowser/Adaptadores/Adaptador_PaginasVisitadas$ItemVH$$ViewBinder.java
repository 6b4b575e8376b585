/*
 * Attaches an Adaptador_PaginasVisitadas.ItemVH to its five views. bind looks each one up by
 * required id and casts it to its field type, and unbind releases the same five.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.view.View;

import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

// Generated code from Butter Knife. Do not modify!
public class Adaptador_PaginasVisitadas$ItemVH$$ViewBinder<T extends federico.amura.bubblebrowser.Adaptadores.Adaptador_PaginasVisitadas.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card, "field 'mCardView'");
    target.mCardView = finder.castView(view, R.id.card, "field 'mCardView'");
    view = finder.findRequiredView(source, R.id.imagen, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.imagen, "field 'mImageView'");
    // The border is stored uncast as a View, because the adapter only needs its background
    // drawable.
    view = finder.findRequiredView(source, R.id.iconoBorde, "field 'mImageView_Icono_Borde'");
    target.mImageView_Icono_Borde = view;
    view = finder.findRequiredView(source, R.id.icono, "field 'mImageView_Icono'");
    target.mImageView_Icono = finder.castView(view, R.id.icono, "field 'mImageView_Icono'");
    view = finder.findRequiredView(source, R.id.textoTitulo, "field 'mTextView_Titulo'");
    target.mTextView_Titulo = finder.castView(view, R.id.textoTitulo, "field 'mTextView_Titulo'");
  }

  /**
   * Must null the same fields that bind assigns, so the holder keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mCardView = null;
    target.mImageView = null;
    target.mImageView_Icono_Borde = null;
    target.mImageView_Icono = null;
    target.mTextView_Titulo = null;
  }
}
