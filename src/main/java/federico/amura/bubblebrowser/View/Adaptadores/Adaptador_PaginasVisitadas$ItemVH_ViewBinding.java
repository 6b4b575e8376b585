/*
 * Wires the five view fields of a visited-page row holder to the views with matching ids in a row
 * layout, and clears them again on unbind. The constructor fills the fields from the source view.
 * unbind nulls each field and then drops the target reference, so a second call to unbind throws.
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

public class Adaptador_PaginasVisitadas$ItemVH_ViewBinding<T extends Adaptador_PaginasVisitadas.ItemVH> implements Unbinder {
  protected T target;

  @UiThread
  public Adaptador_PaginasVisitadas$ItemVH_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so the row
    // layout must contain all five ids with matching view classes.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card, "field 'mCardView'", CardView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imagen, "field 'mImageView'", ImageView.class);
    target.mImageView_Icono_Borde = Utils.findRequiredView(source, R.id.iconoBorde, "field 'mImageView_Icono_Borde'");
    target.mImageView_Icono = Utils.findRequiredViewAsType(source, R.id.icono, "field 'mImageView_Icono'", ImageView.class);
    target.mTextView_Titulo = Utils.findRequiredViewAsType(source, R.id.textoTitulo, "field 'mTextView_Titulo'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCardView = null;
    target.mImageView = null;
    target.mImageView_Icono_Borde = null;
    target.mImageView_Icono = null;
    target.mTextView_Titulo = null;

    // Clearing the target last is what lets the null check above reject a repeated unbind.
    this.target = null;
  }
}
