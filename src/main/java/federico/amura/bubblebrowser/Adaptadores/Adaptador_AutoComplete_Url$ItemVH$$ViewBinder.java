/*
 * Generated ButterKnife binder for the autocomplete row holder: bind looks up the icon, border,
 * title and URL views by id inside the row and stores them in the holder's package-private fields,
 * and unbind clears those fields again.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

public class Adaptador_AutoComplete_Url$ItemVH$$ViewBinder<T extends Adaptador_AutoComplete_Url.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming this field if the row layout lacks the id,
    // so every inflated layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.icono, "field 'mImageView_Icono'");
    target.mImageView_Icono = finder.castView(view, R.id.icono, "field 'mImageView_Icono'");
    view = finder.findRequiredView(source, R.id.iconoBorde, "field 'mView_Borde'");
    target.mView_Borde = view;
    view = finder.findRequiredView(source, R.id.textoTitulo, "field 'mTextView_Titulo'");
    target.mTextView_Titulo = finder.castView(view, R.id.textoTitulo, "field 'mTextView_Titulo'");
    view = finder.findRequiredView(source, R.id.textoUrl, "field 'mTextView_Texto'");
    target.mTextView_Texto = finder.castView(view, R.id.textoUrl, "field 'mTextView_Texto'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row's views.
    target.mImageView_Icono = null;
    target.mView_Borde = null;
    target.mTextView_Titulo = null;
    target.mTextView_Texto = null;
  }
}
