/*
 * Extends the base content binding by finding two floating action buttons and a bubble container
 * in the fragment's view, and by routing button clicks to fragment methods. The constructor's
 * super call binds the inherited fields first. The clickable views are kept in fields so unbind
 * can detach their listeners.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;

public class Fragment_NavegadorFlotante_PersonalizarUI_ViewBinding<T extends Fragment_NavegadorFlotante_PersonalizarUI> extends _Fragment_Content_ViewBinding<T> {
  /**
   * Kept so unbind can remove the click listener without a new lookup.
   */
  private View viewMedidas;
  private View viewTema;
  @UiThread
  public Fragment_NavegadorFlotante_PersonalizarUI_ViewBinding(T target, View source) {
    super(target, source);

    View view;
    // One lookup serves both the field and the click handler, and castView then types the result
    // as a FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.btnMedidas, "field 'mFAB_Medidas' and method 'onCLickMedidas'");
    target.mFAB_Medidas = Utils.castView(view, R.id.btnMedidas, "field 'mFAB_Medidas'", FloatingActionButton.class);
    viewMedidas = view;
    // The debouncing listener filters rapid repeated taps before it forwards a click to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickMedidas();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTema, "field 'mFAB_Tema' and method 'onClickTema'");
    target.mFAB_Tema = Utils.castView(view, R.id.btnTema, "field 'mFAB_Tema'", FloatingActionButton.class);
    viewTema = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTema();
      }
    });
    target.mContenedor_Burbujas = Utils.findRequiredViewAsType(source, R.id.contenedorBurbujas, "field 'mContenedor_Burbujas'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // Captured before super.unbind(), so the clears below keep a reference to the fragment
    // whatever the superclass does with its own field.
    T target = this.target;

    super.unbind();

    target.mFAB_Medidas = null;
    target.mFAB_Tema = null;
    target.mContenedor_Burbujas = null;

    // Detaching the listener drops the anonymous listener's reference to the fragment.
    viewMedidas.setOnClickListener(null);
    viewMedidas = null;
    viewTema.setOnClickListener(null);
    viewTema = null;
  }
}
