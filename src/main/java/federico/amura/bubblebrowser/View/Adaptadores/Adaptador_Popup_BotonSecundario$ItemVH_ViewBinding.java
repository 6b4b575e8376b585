/*
 * Wires the icon and title views of one secondary-action popup row into its holder's fields, and
 * clears them again on unbind. The constructor looks up each view by id in the row and fails if a
 * view is missing or has another type.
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

public class Adaptador_Popup_BotonSecundario$ItemVH_ViewBinding<T extends Adaptador_Popup_BotonSecundario.ItemVH> implements Unbinder {
  protected T target;

  @UiThread
  public Adaptador_Popup_BotonSecundario$ItemVH_ViewBinding(T target, View source) {
    this.target = target;

    target.mImageView_Icono = Utils.findRequiredViewAsType(source, R.id.icono, "field 'mImageView_Icono'", ImageView.class);
    target.mTextView_Titulo = Utils.findRequiredViewAsType(source, R.id.texto, "field 'mTextView_Titulo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second call lands here and throws; each binding can be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView_Icono = null;
    target.mTextView_Titulo = null;

    this.target = null;
  }
}
