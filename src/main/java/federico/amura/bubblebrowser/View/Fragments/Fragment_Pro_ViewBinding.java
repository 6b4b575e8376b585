/*
 * Binds a Fragment_Pro's toolbar, image and two buttons to its fields, and sends clicks on the
 * image and both buttons to onImagenClick, onComprarClick and onVerDetalleClick. This is the root
 * binding: it holds target itself. unbind nulls the fields, removes the three listeners and
 * finally drops target.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;
import federico.amura.mitoolbar.MiToolbar;

public class Fragment_Pro_ViewBinding<T extends Fragment_Pro> implements Unbinder {
  protected T target;

  /**
   * Each private view field keeps a clicked view so unbind can clear its listener after the
   * target's fields are nulled.
   */
  private View view2131689718;

  private View view2131689781;

  private View view2131689782;

  @UiThread
  public Fragment_Pro_ViewBinding(final T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MiToolbar.class);
    // One lookup serves both the field and the click handler. It throws if the id is missing, and
    // castView throws if the view is not an ImageView.
    View view = Utils.findRequiredView(source, R.id.imageView, "field 'mImageView' and method 'onImagenClick'");
    target.mImageView = Utils.castView(view, R.id.imageView, "field 'mImageView'", ImageView.class);
    view2131689718 = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap on buy does not start
    // two purchases.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImagenClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnComprar, "field 'mButton_Comprar' and method 'onComprarClick'");
    target.mButton_Comprar = Utils.castView(view, R.id.btnComprar, "field 'mButton_Comprar'", Button.class);
    view2131689781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComprarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVerDetalle, "field 'mButton_VerDetalle' and method 'onVerDetalleClick'");
    target.mButton_VerDetalle = Utils.castView(view, R.id.btnVerDetalle, "field 'mButton_VerDetalle'", Button.class);
    view2131689782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerDetalleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target serves as the bound marker: it is nulled last, so a second unbind throws here before
    // touching the already-cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mImageView = null;
    target.mButton_Comprar = null;
    target.mButton_VerDetalle = null;

    // Each listener captures target, so the listeners are cleared to stop the views from keeping
    // the fragment reachable.
    view2131689718.setOnClickListener(null);
    view2131689718 = null;
    view2131689781.setOnClickListener(null);
    view2131689781 = null;
    view2131689782.setOnClickListener(null);
    view2131689782 = null;

    this.target = null;
  }
}
