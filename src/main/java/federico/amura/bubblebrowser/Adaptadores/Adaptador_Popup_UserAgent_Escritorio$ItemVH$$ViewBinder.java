/*
 * Binds the icon, title and content views of an Adaptador_Popup_UserAgent_Escritorio row holder by
 * their ids under the given root, casting each to ImageView or TextView, and clears all three on
 * unbind. Every lookup is required, so a row layout missing icono, titulo or contenido fails as
 * soon as it is bound, with the field named in the error.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

public class Adaptador_Popup_UserAgent_Escritorio$ItemVH$$ViewBinder<T extends Adaptador_Popup_UserAgent_Escritorio.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icono, "field 'mImageView_Icono'");
    target.mImageView_Icono = finder.castView(view, R.id.icono, "field 'mImageView_Icono'");
    view = finder.findRequiredView(source, R.id.titulo, "field 'mTextView_Titulo'");
    target.mTextView_Titulo = finder.castView(view, R.id.titulo, "field 'mTextView_Titulo'");
    view = finder.findRequiredView(source, R.id.contenido, "field 'mTextView_Contenido'");
    target.mTextView_Contenido = finder.castView(view, R.id.contenido, "field 'mTextView_Contenido'");
  }

  @Override public void unbind(T target) {
    target.mImageView_Icono = null;
    target.mTextView_Titulo = null;
    target.mTextView_Contenido = null;
  }
}
