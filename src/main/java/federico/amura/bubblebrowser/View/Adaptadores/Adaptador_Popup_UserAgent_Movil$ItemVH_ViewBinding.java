/*
 * Fills the three view fields of an Adaptador_Popup_UserAgent_Movil.ItemVH holder from a row view,
 * and clears them again. The constructor looks up each view by id; unbind drops the references and
 * leaves this binder unusable.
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

public class Adaptador_Popup_UserAgent_Movil$ItemVH_ViewBinding<T extends Adaptador_Popup_UserAgent_Movil.ItemVH> implements Unbinder {
  protected T target;

  @UiThread
  public Adaptador_Popup_UserAgent_Movil$ItemVH_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id, or a view of another type under that id, makes the lookup throw with the field
    // name in its message.
    target.mImageView_Icono = Utils.findRequiredViewAsType(source, R.id.icono, "field 'mImageView_Icono'", ImageView.class);
    target.mTextView_Titulo = Utils.findRequiredViewAsType(source, R.id.texto, "field 'mTextView_Titulo'", TextView.class);
    target.mTextView_Contenido = Utils.findRequiredViewAsType(source, R.id.textoContenido, "field 'mTextView_Contenido'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView_Icono = null;
    target.mTextView_Titulo = null;
    target.mTextView_Contenido = null;

    this.target = null;
  }
}
