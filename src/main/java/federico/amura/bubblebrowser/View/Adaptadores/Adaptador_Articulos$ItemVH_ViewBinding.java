/*
 * Fills the six view fields of an Adaptador_Articulos.ItemVH from the row view and clears them
 * again on unbind. Each lookup is required and type-checked, so a layout missing one of these ids,
 * or holding a view of the wrong type, fails at construction instead of leaving a null field. The
 * binding holds its target until unbind, and a second unbind throws because the target is already
 * null.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;

public class Adaptador_Articulos$ItemVH_ViewBinding<T extends Adaptador_Articulos.ItemVH> implements Unbinder {
  protected T target;

  @UiThread
  public Adaptador_Articulos$ItemVH_ViewBinding(T target, View source) {
    this.target = target;

    // Looked up as a plain View because the adapter only restyles its background stroke.
    target.mView_Borde = Utils.findRequiredView(source, R.id.iconoBorde, "field 'mView_Borde'");
    target.mImageView_Icono = Utils.findRequiredViewAsType(source, R.id.icono, "field 'mImageView_Icono'", ImageView.class);
    target.mTextView_Titulo = Utils.findRequiredViewAsType(source, R.id.textoTitulo, "field 'mTextView_Titulo'", TextView.class);
    target.mTextView_Url = Utils.findRequiredViewAsType(source, R.id.textoUrl, "field 'mTextView_Url'", TextView.class);
    target.mTextView_Fecha = Utils.findRequiredViewAsType(source, R.id.textoFecha, "field 'mTextView_Fecha'", TextView.class);
    target.mTextView_Hora = Utils.findRequiredViewAsType(source, R.id.textoHora, "field 'mTextView_Hora'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mView_Borde = null;
    target.mImageView_Icono = null;
    target.mTextView_Titulo = null;
    target.mTextView_Url = null;
    target.mTextView_Fecha = null;
    target.mTextView_Hora = null;

    this.target = null;
  }
}
