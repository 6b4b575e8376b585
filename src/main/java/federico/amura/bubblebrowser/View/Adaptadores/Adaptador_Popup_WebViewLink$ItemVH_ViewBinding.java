/*
 * Fills the four view fields of an Adaptador_Popup_WebViewLink.ItemVH holder (icon, text, checkbox
 * and secondary image) from a row view, and clears them in unbind. Once unbound, this binder
 * rejects further unbind calls.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;

public class Adaptador_Popup_WebViewLink$ItemVH_ViewBinding<T extends Adaptador_Popup_WebViewLink.ItemVH> implements Unbinder {
  protected T target;

  @UiThread
  public Adaptador_Popup_WebViewLink$ItemVH_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the row layout has no view with that id, or has one of the wrong type,
    // naming the field it was filling.
    target.mImageView_Icono = Utils.findRequiredViewAsType(source, R.id.icono, "field 'mImageView_Icono'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.texto, "field 'mTextView'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", AppCompatCheckBox.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imagen, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A repeated unbind throws instead of doing nothing, since target was nulled by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView_Icono = null;
    target.mTextView = null;
    target.mCheckBox = null;
    target.mImageView = null;

    this.target = null;
  }
}
