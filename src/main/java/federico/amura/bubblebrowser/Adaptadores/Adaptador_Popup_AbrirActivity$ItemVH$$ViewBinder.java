/*
 * Fills an ItemVH holder with the two child views of a popup list row. bind looks up each required
 * id in the row, casts it to the field's type and stores it in the holder, and unbind sets those
 * same two fields back to null.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

public class Adaptador_Popup_AbrirActivity$ItemVH$$ViewBinder<T extends federico.amura.bubblebrowser.Adaptadores.Adaptador_Popup_AbrirActivity.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView needs the id to exist in the inflated row, and the quoted field name labels
    // the failure if it does not.
    view = finder.findRequiredView(source, R.id.texto, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.texto, "field 'mTextView'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.checkbox, "field 'mCheckBox'");
  }

  @Override
  public void unbind(T target) {
    target.mTextView = null;
    target.mCheckBox = null;
  }
}
