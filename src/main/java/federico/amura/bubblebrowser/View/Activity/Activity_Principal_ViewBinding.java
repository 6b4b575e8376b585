/*
 * Wires an Activity_Principal's view fields to views found under a source view, and routes clicks
 * on the adQuitar view to onClickQuitarAd through a debouncing listener. The constructor fills the
 * target's fields and keeps the clicked view. unbind clears those fields, detaches the listener
 * and drops the target, so it can run only once.
 */
package federico.amura.bubblebrowser.View.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import federico.amura.bubblebrowser.R;

public class Activity_Principal_ViewBinding<T extends Activity_Principal> implements Unbinder {
  protected T target;

  private View view2131689623;

  @UiThread
  public Activity_Principal_ViewBinding(final T target, View source) {
    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mContenedorAd = Utils.findRequiredView(source, R.id.contenedorAd, "field 'mContenedorAd'");
    target.mAd = Utils.findRequiredViewAsType(source, R.id.ad, "field 'mAd'", AdView.class);
    View view = Utils.findRequiredView(source, R.id.adQuitar, "field 'mAdQuitar' and method 'onClickQuitarAd'");
    target.mAdQuitar = view;
    // Kept separately so unbind can still remove the click listener after the target's field has
    // been nulled.
    view2131689623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuitarAd();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second call fails here because the target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDrawerLayout = null;
    target.mContenedorAd = null;
    target.mAd = null;
    target.mAdQuitar = null;
    view2131689623.setOnClickListener(null);
    view2131689623 = null;

    this.target = null;
  }
}
