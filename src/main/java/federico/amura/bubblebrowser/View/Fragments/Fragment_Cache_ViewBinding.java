/*
 * Binds the three size labels and three delete buttons of Fragment_Cache to their layout views by
 * id, after the base class binding has run, and clears those fields again in unbind.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;

public class Fragment_Cache_ViewBinding<T extends Fragment_Cache> extends _Fragment_Content_ViewBinding<T> {
  @UiThread
  public Fragment_Cache_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup needs a view with that id and of that type; the quoted field name appears in the
    // error raised when the view is missing.
    target.mTextViewCacheIconos = Utils.findRequiredViewAsType(source, R.id.textoCacheIconos, "field 'mTextViewCacheIconos'", TextView.class);
    target.mButtonCacheIconos = Utils.findRequiredViewAsType(source, R.id.btnBorrarCacheIconos, "field 'mButtonCacheIconos'", Button.class);
    target.mTextViewCachePreview = Utils.findRequiredViewAsType(source, R.id.textoCachePreview, "field 'mTextViewCachePreview'", TextView.class);
    target.mButtonCachePreview = Utils.findRequiredViewAsType(source, R.id.btnBorrarCachePreview, "field 'mButtonCachePreview'", Button.class);
    target.mTextViewCachePaginasGuardadas = Utils.findRequiredViewAsType(source, R.id.textoCachePaginasGuardadas, "field 'mTextViewCachePaginasGuardadas'", TextView.class);
    target.mButtonCachePaginasGuardadas = Utils.findRequiredViewAsType(source, R.id.btnBorrarCachePaginasGuardadas, "field 'mButtonCachePaginasGuardadas'", Button.class);
  }

  @Override
  public void unbind() {
    // Keeps a local reference to the fragment, so the fields can be cleared after super.unbind()
    // whatever it does with the stored target.
    T target = this.target;

    super.unbind();

    // Nulling the fields drops the fragment's references to the old views.
    target.mTextViewCacheIconos = null;
    target.mButtonCacheIconos = null;
    target.mTextViewCachePreview = null;
    target.mButtonCachePreview = null;
    target.mTextViewCachePaginasGuardadas = null;
    target.mButtonCachePaginasGuardadas = null;
  }
}
