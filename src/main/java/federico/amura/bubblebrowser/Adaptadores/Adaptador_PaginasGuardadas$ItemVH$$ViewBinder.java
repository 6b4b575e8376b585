/*
 * Wires an Adaptador_PaginasGuardadas.ItemVH to its eight views. bind finds each required id in
 * source and casts the view to the field's type, while unbind sets the same eight fields back to
 * null so the holder stops referencing the layout.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.view.View;

import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

// Generated code from Butter Knife. Do not modify!
public class Adaptador_PaginasGuardadas$ItemVH$$ViewBinder<T extends federico.amura.bubblebrowser.Adaptadores.Adaptador_PaginasGuardadas.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument of each findRequiredView call names the field in the failure message when
    // the id is missing.
    view = finder.findRequiredView(source, R.id.card, "field 'mCardView'");
    target.mCardView = finder.castView(view, R.id.card, "field 'mCardView'");
    view = finder.findRequiredView(source, R.id.imagen, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.imagen, "field 'mImageView'");
    // iconoBorde is kept as a plain View and is the only field assigned without castView; the
    // adapter restrokes its background drawable.
    view = finder.findRequiredView(source, R.id.iconoBorde, "field 'mImageView_Icono_Borde'");
    target.mImageView_Icono_Borde = view;
    view = finder.findRequiredView(source, R.id.icono, "field 'mImageView_Icono'");
    target.mImageView_Icono = finder.castView(view, R.id.icono, "field 'mImageView_Icono'");
    view = finder.findRequiredView(source, R.id.textoTitulo, "field 'mTextView_Titulo'");
    target.mTextView_Titulo = finder.castView(view, R.id.textoTitulo, "field 'mTextView_Titulo'");
    view = finder.findRequiredView(source, R.id.textoUrl, "field 'mTextView_Url'");
    target.mTextView_Url = finder.castView(view, R.id.textoUrl, "field 'mTextView_Url'");
    view = finder.findRequiredView(source, R.id.textoFecha, "field 'mTextView_Fecha'");
    target.mTextView_Fecha = finder.castView(view, R.id.textoFecha, "field 'mTextView_Fecha'");
    view = finder.findRequiredView(source, R.id.textoHora, "field 'mTextView_Hora'");
    target.mTextView_Hora = finder.castView(view, R.id.textoHora, "field 'mTextView_Hora'");
  }

  /**
   * Clears exactly the fields bind set, so a field added to bind needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.mCardView = null;
    target.mImageView = null;
    target.mImageView_Icono_Borde = null;
    target.mImageView_Icono = null;
    target.mTextView_Titulo = null;
    target.mTextView_Url = null;
    target.mTextView_Fecha = null;
    target.mTextView_Hora = null;
  }
}
