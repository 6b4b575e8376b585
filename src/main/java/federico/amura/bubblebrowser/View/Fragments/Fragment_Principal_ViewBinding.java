/*
 * Binds a Fragment_Principal's text view, its RecyclerView and three ViewGroup containers to the
 * target's fields, after the parent binding has bound its own views. unbind nulls these fields
 * again, and this class wires no click handlers.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;

public class Fragment_Principal_ViewBinding<T extends Fragment_Principal> extends _Fragment_Content_ViewBinding<T> {
  @UiThread
  public Fragment_Principal_ViewBinding(T target, View source) {
    super(target, source);

    target.mTextView_MasVisitado = Utils.findRequiredViewAsType(source, R.id.textoMasVisitado, "field 'mTextView_MasVisitado'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // findRequiredViewAsType throws if a view is missing from source or is not of the requested
    // type, and its message names the field.
    target.mRecyclerViewError = Utils.findRequiredViewAsType(source, R.id.recyclerViewError, "field 'mRecyclerViewError'", ViewGroup.class);
    target.mRecyclerViewLoading = Utils.findRequiredViewAsType(source, R.id.recyclerViewLoading, "field 'mRecyclerViewLoading'", ViewGroup.class);
    target.mRecyclerViewVacio = Utils.findRequiredViewAsType(source, R.id.recyclerViewVacio, "field 'mRecyclerViewVacio'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before super.unbind() so the fields can still be nulled
    // afterwards.
    T target = this.target;

    super.unbind();

    target.mTextView_MasVisitado = null;
    target.mRecyclerView = null;
    target.mRecyclerViewError = null;
    target.mRecyclerViewLoading = null;
    target.mRecyclerViewVacio = null;
  }
}
