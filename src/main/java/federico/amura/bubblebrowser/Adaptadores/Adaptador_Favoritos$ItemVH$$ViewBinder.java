/*
 * Finds each view of a bookmark row by id and assigns it to the matching field of an
 * Adaptador_Favoritos.ItemVH; unbind clears the same six fields again.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

// Generated code from Butter Knife. Do not modify!
public class Adaptador_Favoritos$ItemVH$$ViewBinder<T extends Adaptador_Favoritos.ItemVH> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the inflated layout; the quoted text names
   * the field concerned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iconoBorde, "field 'mImageView_Icono_Borde'");
    // The border stays an uncast View because the adapter only reads its background.
    target.mImageView_Icono_Borde = view;
    view = finder.findRequiredView(source, R.id.icono, "field 'mImageView_Icono'");
    target.mImageView_Icono = (ImageView) finder.castView(view, R.id.icono, "field 'mImageView_Icono'");
    view = finder.findRequiredView(source, R.id.textoTitulo, "field 'mTextView_Titulo'");
    target.mTextView_Titulo = (TextView) finder.castView(view, R.id.textoTitulo, "field 'mTextView_Titulo'");
    view = finder.findRequiredView(source, R.id.textoUrl, "field 'mTextView_Url'");
    target.mTextView_Url = (TextView) finder.castView(view, R.id.textoUrl, "field 'mTextView_Url'");
    view = finder.findRequiredView(source, R.id.textoFecha, "field 'mTextView_Fecha'");
    target.mTextView_Fecha = (TextView) finder.castView(view, R.id.textoFecha, "field 'mTextView_Fecha'");
    view = finder.findRequiredView(source, R.id.textoHora, "field 'mTextView_Hora'");
    target.mTextView_Hora = (TextView) finder.castView(view, R.id.textoHora, "field 'mTextView_Hora'");
  }

  /**
   * Nulls every field so the holder stops referencing the row's views.
   */
  @Override public void unbind(T target) {
    target.mImageView_Icono_Borde = null;
    target.mImageView_Icono = null;
    target.mTextView_Titulo = null;
    target.mTextView_Url = null;
    target.mTextView_Fecha = null;
    target.mTextView_Hora = null;
  }
}
