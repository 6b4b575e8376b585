/*
 * Wires the views of one history row into the fields of an Adaptador_Historial.ItemVH, and
 * releases them again. The constructor finds each view by id inside the row and writes it into the
 * holder's package-visible fields. unbind clears those fields and the target, and a second call
 * throws IllegalStateException.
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

public class Adaptador_Historial$ItemVH_ViewBinding<T extends Adaptador_Historial.ItemVH> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread. Each lookup throws if its id is missing from the row, with the
   * quoted field name in the message.
   */
  @UiThread
  public Adaptador_Historial$ItemVH_ViewBinding(T target, View source) {
    this.target = target;

    target.mImageView_Icono_Borde = Utils.findRequiredView(source, R.id.iconoBorde, "field 'mImageView_Icono_Borde'");
    target.mImageView_Icono = Utils.findRequiredViewAsType(source, R.id.icono, "field 'mImageView_Icono'", ImageView.class);
    target.mTextView_Titulo = Utils.findRequiredViewAsType(source, R.id.textoTitulo, "field 'mTextView_Titulo'", TextView.class);
    target.mTextView_Url = Utils.findRequiredViewAsType(source, R.id.textoUrl, "field 'mTextView_Url'", TextView.class);
    target.mTextView_Fecha = Utils.findRequiredViewAsType(source, R.id.textoFecha, "field 'mTextView_Fecha'", TextView.class);
    target.mTextView_Hora = Utils.findRequiredViewAsType(source, R.id.textoHora, "field 'mTextView_Hora'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView_Icono_Borde = null;
    target.mImageView_Icono = null;
    target.mTextView_Titulo = null;
    target.mTextView_Url = null;
    target.mTextView_Fecha = null;
    target.mTextView_Hora = null;

    this.target = null;
  }
}
