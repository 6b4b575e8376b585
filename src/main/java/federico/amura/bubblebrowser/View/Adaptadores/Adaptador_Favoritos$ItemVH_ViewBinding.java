/*
 * Connects the views of one favourites row to the fields of an Adaptador_Favoritos.ItemVH, and
 * later releases them. The constructor finds each view by its id inside the row and writes it
 * straight into the holder's package-visible fields. unbind nulls those same fields and then drops
 * the target, so it can run only once.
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

public class Adaptador_Favoritos$ItemVH_ViewBinding<T extends Adaptador_Favoritos.ItemVH> implements Unbinder {
  protected T target;

  @UiThread
  public Adaptador_Favoritos$ItemVH_ViewBinding(T target, View source) {
    this.target = target;

    // The border is kept as a plain View and is not checked against a type. findRequiredView
    // throws if the id is absent from the row, and names the quoted field in its message.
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
