/*
 * Fills the six view fields of an Adaptador_Articulos.ItemVH from a row by resource id, and clears
 * them on unbind. ButterKnife.bind in the ItemVH constructor is what reaches bind.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

public class Adaptador_Articulos$ItemVH$$ViewBinder<T extends Adaptador_Articulos.ItemVH>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // mView_Borde stays a plain View, so it needs no castView. Each other field is found with
    // findRequiredView, then cast to its widget type. The quoted field name appears in the error
    // if an id is missing or has the wrong type.
    view = (View) finder.findRequiredView(source, R.id.iconoBorde, "field 'mView_Borde'");
    target.mView_Borde = view;
    view = (View) finder.findRequiredView(source, R.id.icono, "field 'mImageView_Icono'");
    target.mImageView_Icono = (ImageView) finder.castView(view, R.id.icono, "field 'mImageView_Icono'");
    view = (View) finder.findRequiredView(source, R.id.textoTitulo, "field 'mTextView_Titulo'");
    target.mTextView_Titulo = (TextView) finder.castView(view, R.id.textoTitulo, "field 'mTextView_Titulo'");
    view = (View) finder.findRequiredView(source, R.id.textoUrl, "field 'mTextView_Url'");
    target.mTextView_Url = (TextView) finder.castView(view, R.id.textoUrl, "field 'mTextView_Url'");
    view = (View) finder.findRequiredView(source, R.id.textoFecha, "field 'mTextView_Fecha'");
    target.mTextView_Fecha = (TextView) finder.castView(view, R.id.textoFecha, "field 'mTextView_Fecha'");
    view = (View) finder.findRequiredView(source, R.id.textoHora, "field 'mTextView_Hora'");
    target.mTextView_Hora = (TextView) finder.castView(view, R.id.textoHora, "field 'mTextView_Hora'");
  }

  @Override
  public void unbind(T target) {
    // Setting every field to null lets the holder drop its references to views. The order of these
    // lines does not matter.
    target.mView_Borde = null;
    target.mImageView_Icono = null;
    target.mTextView_Titulo = null;
    target.mTextView_Url = null;
    target.mTextView_Fecha = null;
    target.mTextView_Hora = null;
  }
}
