/*
 * Binds the views of one saved-page card into the fields of an Adaptador_PaginasGuardadas.ItemVH,
 * and later releases them. Besides the icon, border and text views shared with the other list
 * rows, it also looks up the card container and the page capture image. unbind must be called at
 * most once: it nulls every field, then the target, and any later call throws.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;

public class Adaptador_PaginasGuardadas$ItemVH_ViewBinding<T extends Adaptador_PaginasGuardadas.ItemVH> implements Unbinder {
  protected T target;

  @UiThread
  public Adaptador_PaginasGuardadas$ItemVH_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType checks each found view against the given class, so the card id must
    // point to a CardView. The border at iconoBorde, by contrast, is taken as a plain View.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card, "field 'mCardView'", CardView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imagen, "field 'mImageView'", ImageView.class);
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

    target.mCardView = null;
    target.mImageView = null;
    target.mImageView_Icono_Borde = null;
    target.mImageView_Icono = null;
    target.mTextView_Titulo = null;
    target.mTextView_Url = null;
    target.mTextView_Fecha = null;
    target.mTextView_Hora = null;

    this.target = null;
  }
}
