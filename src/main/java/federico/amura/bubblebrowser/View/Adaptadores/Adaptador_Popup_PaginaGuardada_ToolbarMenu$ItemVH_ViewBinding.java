package federico.amura.bubblebrowser.View.Adaptadores;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;

/**
 * Fills the four view fields of a saved-page menu row holder from its row view and clears them on
 * unbind. ButterKnife.bind in that holder's constructor reaches this constructor, so every id must
 * exist in the row layout. A second unbind throws because target is already null.
 */
public class Adaptador_Popup_PaginaGuardada_ToolbarMenu$ItemVH_ViewBinding<T extends Adaptador_Popup_PaginaGuardada_ToolbarMenu.ItemVH> implements Unbinder {
  protected T target;

  @UiThread
  public Adaptador_Popup_PaginaGuardada_ToolbarMenu$ItemVH_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails at once if the id is missing or the view has another type, so no
    // field is left null.
    target.mImageView_Icono = Utils.findRequiredViewAsType(source, R.id.icono, "field 'mImageView_Icono'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.texto, "field 'mTextView'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", AppCompatCheckBox.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imagen, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView_Icono = null;
    target.mTextView = null;
    target.mCheckBox = null;
    target.mImageView = null;

    this.target = null;
  }
}
