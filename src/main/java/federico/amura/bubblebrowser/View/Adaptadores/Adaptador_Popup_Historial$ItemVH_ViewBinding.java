/*
 * Binds the four views of a history popup row (icon, icon border, title and URL) into the holder's
 * fields by id. The lookup fails if any view is missing or has another type, and unbind nulls all
 * four.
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

public class Adaptador_Popup_Historial$ItemVH_ViewBinding<T extends Adaptador_Popup_Historial.ItemVH> implements Unbinder {
  protected T target;

  @UiThread
  public Adaptador_Popup_Historial$ItemVH_ViewBinding(T target, View source) {
    this.target = target;

    target.mImageView_Icono = Utils.findRequiredViewAsType(source, R.id.icono, "field 'mImageView_Icono'", ImageView.class);
    target.mView_Borde = Utils.findRequiredView(source, R.id.iconoBorde, "field 'mView_Borde'");
    target.mTextView_Titulo = Utils.findRequiredViewAsType(source, R.id.textoTitulo, "field 'mTextView_Titulo'", TextView.class);
    target.mTextView_Url = Utils.findRequiredViewAsType(source, R.id.textoUrl, "field 'mTextView_Url'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared last in unbind, so a second call sees null here and throws. Each binding
    // can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView_Icono = null;
    target.mView_Borde = null;
    target.mTextView_Titulo = null;
    target.mTextView_Url = null;

    this.target = null;
  }
}
