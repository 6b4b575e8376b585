/*
 * Binds the theme bottom sheet's views by looking up each layout id in a source view and assigning
 * it straight to a field of the target fragment, then sets those fields back to null on unbind.
 * The constructor must run after the fragment's view exists, and unbind may run once per binding.
 * A fragment field of any of these types must be visible to this class, so both classes share a
 * package.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;

public class Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Tema_ViewBinding<T extends Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Tema> implements Unbinder {
  /**
   * Kept only so unbind can reach the same fragment. Setting it to null is also what marks the
   * binding as spent.
   */
  protected T target;

  @UiThread
  public Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Tema_ViewBinding(T target, View source) {
    // Stored before any lookup, so a failed lookup still leaves the target recorded on this
    // instance.
    this.target = target;

    // The AsType variant casts the found view to the given class, which here is Button. The quoted
    // field name goes into the error raised when the id is missing from the source, or when the
    // view has the wrong type.
    target.mButtonRestaurarTema = Utils.findRequiredViewAsType(source, R.id.btnRestaurarTema, "field 'mButtonRestaurarTema'", Button.class);
    // Plain findRequiredView returns an untyped View. Containers and colour indicators are only
    // handled as generic views, so this variant is enough for them.
    target.mContenedorTintSegunIcono = Utils.findRequiredView(source, R.id.contenedorTintSegunIcono, "field 'mContenedorTintSegunIcono'");
    target.mCheckBoxTint = Utils.findRequiredViewAsType(source, R.id.checkboxTintSegunIcono, "field 'mCheckBoxTint'", CheckBox.class);
    target.mContenedorColorFondo = Utils.findRequiredView(source, R.id.contenedorColorFondo, "field 'mContenedorColorFondo'");
    target.mIndicadorColorFondo = Utils.findRequiredView(source, R.id.indicadorColorFondo, "field 'mIndicadorColorFondo'");
    target.mContenedorColorToolbar = Utils.findRequiredView(source, R.id.contenedorColorToolbar, "field 'mContenedorColorToolbar'");
    target.mIndicadorColorToolbar = Utils.findRequiredView(source, R.id.indicadorColorToolbar, "field 'mIndicadorColorToolbar'");
    target.mContenedorColorToolbarAccent = Utils.findRequiredView(source, R.id.contenedorColorToolbarAccent, "field 'mContenedorColorToolbarAccent'");
    target.mIndicadorColorToolbarAccent = Utils.findRequiredView(source, R.id.indicadorColorToolbarAccent, "field 'mIndicadorColorToolbarAccent'");
    target.mContenedorColorCerrar = Utils.findRequiredView(source, R.id.contenedorColorCerrar, "field 'mContenedorColorCerrar'");
    target.mIndicadorColorCerrar = Utils.findRequiredView(source, R.id.indicadorColorCerrar, "field 'mIndicadorColorCerrar'");
    target.mContenedorColorCerrarIcono = Utils.findRequiredView(source, R.id.contenedorColorCerrarIcono, "field 'mContenedorColorCerrarIcono'");
    target.mIndicadorColorCerrarIcono = Utils.findRequiredView(source, R.id.indicadorColorCerrarIcono, "field 'mIndicadorColorCerrarIcono'");
    target.mContenedorColorCerrarIconoFondo = Utils.findRequiredView(source, R.id.contenedorColorCerrarIconoFondo, "field 'mContenedorColorCerrarIconoFondo'");
    target.mIndicadorColorCerrarIconoFondo = Utils.findRequiredView(source, R.id.indicadorColorCerrarIconoFondo, "field 'mIndicadorColorCerrarIconoFondo'");
    target.mContenedorArticuloTema = Utils.findRequiredView(source, R.id.contenedorArticuloTema, "field 'mContenedorArticuloTema'");
    // Only this indicator and its text label need concrete types, CardView and TextView, because
    // the fragment uses them beyond the View API.
    target.mIndicadorArticuloTema = Utils.findRequiredViewAsType(source, R.id.indicadorArticuloTema, "field 'mIndicadorArticuloTema'", CardView.class);
    target.mIndicadorArticuloTema_Texto = Utils.findRequiredViewAsType(source, R.id.indicadorArticuloTema_texto, "field 'mIndicadorArticuloTema_Texto'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the null check and all the clears work on one reference.
    T target = this.target;
    // A second unbind call, or a call on a binding that was already cleared, fails here rather
    // than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Releases each view reference, so the fragment stops holding the old view hierarchy after
    // unbind.
    target.mButtonRestaurarTema = null;
    target.mContenedorTintSegunIcono = null;
    target.mCheckBoxTint = null;
    target.mContenedorColorFondo = null;
    target.mIndicadorColorFondo = null;
    target.mContenedorColorToolbar = null;
    target.mIndicadorColorToolbar = null;
    target.mContenedorColorToolbarAccent = null;
    target.mIndicadorColorToolbarAccent = null;
    target.mContenedorColorCerrar = null;
    target.mIndicadorColorCerrar = null;
    target.mContenedorColorCerrarIcono = null;
    target.mIndicadorColorCerrarIcono = null;
    target.mContenedorColorCerrarIconoFondo = null;
    target.mIndicadorColorCerrarIconoFondo = null;
    target.mContenedorArticuloTema = null;
    target.mIndicadorArticuloTema = null;
    target.mIndicadorArticuloTema_Texto = null;

    // Cleared last, so that a repeated call hits the exception above.
    this.target = null;
  }
}
