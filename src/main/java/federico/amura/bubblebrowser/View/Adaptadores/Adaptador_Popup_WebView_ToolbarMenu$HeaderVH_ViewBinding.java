/*
 * Connects a HeaderVH holder to the four header ImageViews found by id under a source view, and
 * releases those references again on unbind. The constructor does the binding. unbind works once:
 * a second call finds target already null and throws.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;

public class Adaptador_Popup_WebView_ToolbarMenu$HeaderVH_ViewBinding<T extends Adaptador_Popup_WebView_ToolbarMenu.HeaderVH> implements Unbinder {
  protected T target;

  @UiThread
  public Adaptador_Popup_WebView_ToolbarMenu$HeaderVH_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent or the view is not an ImageView, and
    // the quoted field name identifies the field in that message.
    target.mButton_Back = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'mButton_Back'", ImageView.class);
    target.mButton_Forward = Utils.findRequiredViewAsType(source, R.id.btnForward, "field 'mButton_Forward'", ImageView.class);
    target.mButton_Fav = Utils.findRequiredViewAsType(source, R.id.btnFav, "field 'mButton_Fav'", ImageView.class);
    target.mButton_Reload = Utils.findRequiredViewAsType(source, R.id.btnReload, "field 'mButton_Reload'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already released, so a repeated unbind fails loudly
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mButton_Back = null;
    target.mButton_Forward = null;
    target.mButton_Fav = null;
    target.mButton_Reload = null;

    // Clearing target lets the holder be collected and arms the check above for any later call.
    this.target = null;
  }
}
