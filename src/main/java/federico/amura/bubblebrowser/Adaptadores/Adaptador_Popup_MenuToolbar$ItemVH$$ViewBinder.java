/*
 * Binds an ItemVH's text and checkbox to the views with ids texto and checkbox under the given
 * root, casting each to its widget type, and nulls both on unbind. Both lookups are required, so a
 * row layout missing either id fails when bound.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

public class Adaptador_Popup_MenuToolbar$ItemVH$$ViewBinder<T extends Adaptador_Popup_MenuToolbar.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.texto, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.texto, "field 'mTextView'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.checkbox, "field 'mCheckBox'");
  }

  @Override public void unbind(T target) {
    target.mTextView = null;
    target.mCheckBox = null;
  }
}
