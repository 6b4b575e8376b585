/*
 * Assigns each bound field of a _Fragment_Listado from the inflated view and clears them again on
 * unbind. Required lookups fail when their id is absent, while optional lookups leave the field
 * null.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;
import federico.amura.mitoolbar.MiToolbar;

public class _Fragment_Listado_ViewBinding<T extends _Fragment_Listado> implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public _Fragment_Listado_ViewBinding(T target, View source) {
    this.target = target;

    target.mView = Utils.findRequiredViewAsType(source, R.id.view, "field 'mView'", CoordinatorLayout.class);
    // Optional lookups match the @Nullable fields, which the fragment checks before use.
    target.mCard = Utils.findOptionalViewAsType(source, R.id.card, "field 'mCard'", CardView.class);
    target.mAppBarLayout = Utils.findOptionalViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    // A plain findViewById, so mFondoToolbar is null when the layout lacks that id.
    target.mFondoToolbar = source.findViewById(R.id.fondoToolbar);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MiToolbar.class);
    target.mToolbarSearch = Utils.findOptionalViewAsType(source, R.id.toolbarSearch, "field 'mToolbarSearch'", MiToolbar.class);
    target.mToolbarNavitaion = Utils.findOptionalViewAsType(source, R.id.toolbarNavigation, "field 'mToolbarNavitaion'", MiToolbar.class);
    // Required lookups throw when the id is missing or the view has the wrong type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mContenedorRecyclerViewIndicadores = Utils.findRequiredViewAsType(source, R.id.recyclerView_indicadores, "field 'mContenedorRecyclerViewIndicadores'", ViewGroup.class);
    target.mRecyclerViewVacio = Utils.findRequiredView(source, R.id.recyclerViewVacio, "field 'mRecyclerViewVacio'");
    target.mRecyclerViewLoading = Utils.findRequiredView(source, R.id.recyclerViewLoading, "field 'mRecyclerViewLoading'");
    target.mRecyclerViewError = Utils.findRequiredView(source, R.id.recyclerViewError, "field 'mRecyclerViewError'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mView = null;
    target.mCard = null;
    target.mAppBarLayout = null;
    target.mFondoToolbar = null;
    target.mToolbar = null;
    target.mToolbarSearch = null;
    target.mToolbarNavitaion = null;
    target.mRecyclerView = null;
    target.mContenedorRecyclerViewIndicadores = null;
    target.mRecyclerViewVacio = null;
    target.mRecyclerViewLoading = null;
    target.mRecyclerViewError = null;

    // Clearing the reference lets a repeated unbind be detected by the check above.
    this.target = null;
  }
}
