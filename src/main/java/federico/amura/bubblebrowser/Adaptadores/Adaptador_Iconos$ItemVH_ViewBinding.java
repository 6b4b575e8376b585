/*
 * Butter Knife binding for an Adaptador_Iconos.ItemVH. The constructor finds three views under
 * source by id and stores them in the holder's fields. A missing view, or a view of the wrong
 * class for the two typed lookups, throws. unbind clears those fields and the target.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;

public class Adaptador_Iconos$ItemVH_ViewBinding<T extends Adaptador_Iconos.ItemVH> implements Unbinder {
  protected T target;

  @UiThread
  public Adaptador_Iconos$ItemVH_ViewBinding(T target, View source) {
    this.target = target;

    target.mImageView_Icono_Borde = Utils.findRequiredView(source, R.id.iconoBorde, "field 'mImageView_Icono_Borde'");
    target.mImageView_Icono = Utils.findRequiredViewAsType(source, R.id.icono, "field 'mImageView_Icono'", ImageView.class);
    target.mTextView_Host = Utils.findRequiredViewAsType(source, R.id.textoHost, "field 'mTextView_Host'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView_Icono_Borde = null;
    target.mImageView_Icono = null;
    target.mTextView_Host = null;

    this.target = null;
  }
}
