/*
 * Fills a history row holder with four required child views: the icon image, the border view, the
 * title and the URL. bind casts the image and text views to their field types and stores the
 * border as a plain View. unbind sets all four fields back to null.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

public class Adaptador_Popup_Historial$ItemVH$$ViewBinder<T extends federico.amura.bubblebrowser.Adaptadores.Adaptador_Popup_Historial.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icono, "field 'mImageView_Icono'");
    target.mImageView_Icono = finder.castView(view, R.id.icono, "field 'mImageView_Icono'");
    view = finder.findRequiredView(source, R.id.iconoBorde, "field 'mView_Borde'");
    // No cast is needed here because the holder declares this field as View.
    target.mView_Borde = view;
    view = finder.findRequiredView(source, R.id.textoTitulo, "field 'mTextView_Titulo'");
    target.mTextView_Titulo = finder.castView(view, R.id.textoTitulo, "field 'mTextView_Titulo'");
    view = finder.findRequiredView(source, R.id.textoUrl, "field 'mTextView_Url'");
    target.mTextView_Url = finder.castView(view, R.id.textoUrl, "field 'mTextView_Url'");
  }

  @Override
  public void unbind(T target) {
    target.mImageView_Icono = null;
    target.mView_Borde = null;
    target.mTextView_Titulo = null;
    target.mTextView_Url = null;
  }
}
