/*
 * Binds the four row views of an autocomplete item holder, looking each up by id in the row view
 * and casting it where a type is given; a missing view makes the lookup throw, naming the field.
 * unbind nulls the same four fields and then the stored target, so a second call throws.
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

public class Adaptador_Popup_AutoComplete$ItemVH_ViewBinding<T extends Adaptador_Popup_AutoComplete.ItemVH> implements Unbinder {
  protected T target;

  @UiThread
  public Adaptador_Popup_AutoComplete$ItemVH_ViewBinding(T target, View source) {
    this.target = target;

    target.mImageView_Icono = Utils.findRequiredViewAsType(source, R.id.icono, "field 'mImageView_Icono'", ImageView.class);
    target.mView_Borde = Utils.findRequiredView(source, R.id.iconoBorde, "field 'mView_Borde'");
    target.mTextView_Titulo = Utils.findRequiredViewAsType(source, R.id.textoTitulo, "field 'mTextView_Titulo'", TextView.class);
    target.mTextView_Texto = Utils.findRequiredViewAsType(source, R.id.textoUrl, "field 'mTextView_Texto'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared last in unbind, which is what lets this check catch a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView_Icono = null;
    target.mView_Borde = null;
    target.mTextView_Titulo = null;
    target.mTextView_Texto = null;

    this.target = null;
  }
}
