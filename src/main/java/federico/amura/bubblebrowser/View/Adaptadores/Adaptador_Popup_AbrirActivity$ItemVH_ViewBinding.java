/*
 * Wires the icon and text view fields of a popup row holder to views by id. Unbinding nulls both
 * fields and then the target, so calling unbind twice throws IllegalStateException.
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

public class Adaptador_Popup_AbrirActivity$ItemVH_ViewBinding<T extends Adaptador_Popup_AbrirActivity.ItemVH> implements Unbinder {
  protected T target;

  @UiThread
  public Adaptador_Popup_AbrirActivity$ItemVH_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the row view lacks an icono ImageView or a texto TextView.
    target.mImageView_Icono = Utils.findRequiredViewAsType(source, R.id.icono, "field 'mImageView_Icono'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.texto, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView_Icono = null;
    target.mTextView = null;

    this.target = null;
  }
}
