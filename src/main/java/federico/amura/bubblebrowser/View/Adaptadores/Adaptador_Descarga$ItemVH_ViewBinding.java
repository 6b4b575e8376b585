/*
 * Assigns the eight view fields of an Adaptador_Descarga.ItemVH from the row view, including the
 * progress wheel and the extension label, and nulls them on unbind. Each id is required and
 * cast-checked, so a row layout lacking one fails when the holder is built. The border view stays
 * a plain View because the adapter only restyles its background stroke and uses its tag. Once
 * unbind has cleared the target, a second call throws IllegalStateException.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

import federico.amura.bubblebrowser.R;

public class Adaptador_Descarga$ItemVH_ViewBinding<T extends Adaptador_Descarga.ItemVH> implements Unbinder {
  protected T target;

  @UiThread
  public Adaptador_Descarga$ItemVH_ViewBinding(T target, View source) {
    this.target = target;

    target.mImageView_Icono_Borde = Utils.findRequiredView(source, R.id.iconoBorde, "field 'mImageView_Icono_Borde'");
    target.mImageView_Icono = Utils.findRequiredViewAsType(source, R.id.icono, "field 'mImageView_Icono'", ImageView.class);
    // The adapter switches this wheel between VISIBLE and GONE depending on whether the download
    // is in progress.
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progressWheel, "field 'mProgressWheel'", ProgressWheel.class);
    target.mTextView_Extension = Utils.findRequiredViewAsType(source, R.id.textoExtension, "field 'mTextView_Extension'", TextView.class);
    target.mTextView_Nombre = Utils.findRequiredViewAsType(source, R.id.textoNombre, "field 'mTextView_Nombre'", TextView.class);
    target.mTextView_Direccion = Utils.findRequiredViewAsType(source, R.id.textoDireccion, "field 'mTextView_Direccion'", TextView.class);
    target.mTextView_Fecha = Utils.findRequiredViewAsType(source, R.id.textoFecha, "field 'mTextView_Fecha'", TextView.class);
    target.mTextView_Hora = Utils.findRequiredViewAsType(source, R.id.textoHora, "field 'mTextView_Hora'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView_Icono_Borde = null;
    target.mImageView_Icono = null;
    target.mProgressWheel = null;
    target.mTextView_Extension = null;
    target.mTextView_Nombre = null;
    target.mTextView_Direccion = null;
    target.mTextView_Fecha = null;
    target.mTextView_Hora = null;

    this.target = null;
  }
}
