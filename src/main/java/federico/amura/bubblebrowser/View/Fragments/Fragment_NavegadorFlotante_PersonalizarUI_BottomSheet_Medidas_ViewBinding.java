/*
 * Butter Knife view binding for the measurements bottom sheet. The constructor finds each required
 * view by id inside source and stores it in the matching field of the target; unbind sets all
 * those fields to null and drops the target. The source view must contain every id, and unbind may
 * run only once per binding.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;

public class Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Medidas_ViewBinding<T extends Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Medidas> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Medidas_ViewBinding(T target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted string
    // names the field in that error.
    target.mButtonRestaurarMedidas = Utils.findRequiredViewAsType(source, R.id.btnRestaurarMedidas, "field 'mButtonRestaurarMedidas'", Button.class);
    // The restore container is bound as a plain View, so no type check applies to it.
    target.mContenedorRestaurar = Utils.findRequiredView(source, R.id.contenedorRestaurarMedidas, "field 'mContenedorRestaurar'");
    // Each setting uses a TextView and a SeekBar bound as a pair, from bubble size through article
    // text size.
    target.mTextViewTamanioBurbuja = Utils.findRequiredViewAsType(source, R.id.textoTamanioBurbuja, "field 'mTextViewTamanioBurbuja'", TextView.class);
    target.mSeekBarTamanioBurbuja = Utils.findRequiredViewAsType(source, R.id.seekBarTamanioBurbuja, "field 'mSeekBarTamanioBurbuja'", SeekBar.class);
    target.mTextViewScaleBurbujaSecundaria = Utils.findRequiredViewAsType(source, R.id.textoScaleBurbujaSecundaria, "field 'mTextViewScaleBurbujaSecundaria'", TextView.class);
    target.mSeekBarScaleBurbujaSecundaria = Utils.findRequiredViewAsType(source, R.id.seekBarScaleBurbujaSecundaria, "field 'mSeekBarScaleBurbujaSecundaria'", SeekBar.class);
    target.mTextViewMarginTopCard = Utils.findRequiredViewAsType(source, R.id.textoMarginTopCard, "field 'mTextViewMarginTopCard'", TextView.class);
    target.mSeekBarMarginTopCard = Utils.findRequiredViewAsType(source, R.id.seekBarMarginTopCard, "field 'mSeekBarMarginTopCard'", SeekBar.class);
    target.mTextViewMarginLeftPantalla = Utils.findRequiredViewAsType(source, R.id.textoMarginLeftPantalla, "field 'mTextViewMarginLeftPantalla'", TextView.class);
    target.mSeekBarMarginLeftPantalla = Utils.findRequiredViewAsType(source, R.id.seekBarMarginLeftPantalla, "field 'mSeekBarMarginLeftPantalla'", SeekBar.class);
    target.mTextViewMarginRightPantalla = Utils.findRequiredViewAsType(source, R.id.textoMarginRightPantalla, "field 'mTextViewMarginRightPantalla'", TextView.class);
    target.mSeekBarMarginRightPantalla = Utils.findRequiredViewAsType(source, R.id.seekBarMarginRightPantalla, "field 'mSeekBarMarginRightPantalla'", SeekBar.class);
    target.mTextViewMarginTopPantalla = Utils.findRequiredViewAsType(source, R.id.textoMarginTopPantalla, "field 'mTextViewMarginTopPantalla'", TextView.class);
    target.mSeekBarMarginTopPantalla = Utils.findRequiredViewAsType(source, R.id.seekBarMarginTopPantalla, "field 'mSeekBarMarginTopPantalla'", SeekBar.class);
    target.mTextViewMarginBottomPantalla = Utils.findRequiredViewAsType(source, R.id.textoMarginBottomPantalla, "field 'mTextViewMarginBottomPantalla'", TextView.class);
    target.mSeekBarMarginBottomPantalla = Utils.findRequiredViewAsType(source, R.id.seekBarMarginBottomPantalla, "field 'mSeekBarMarginBottomPantalla'", SeekBar.class);
    target.mTextViewTamanioCerrar = Utils.findRequiredViewAsType(source, R.id.textoTamanioCerrar, "field 'mTextViewTamanioCerrar'", TextView.class);
    target.mSeekBarTamanioCerrar = Utils.findRequiredViewAsType(source, R.id.seekBarTamanioCerrar, "field 'mSeekBarTamanioCerrar'", SeekBar.class);
    target.mTextViewTamanioBotonCerrar = Utils.findRequiredViewAsType(source, R.id.textoTamanioBotonCerrar, "field 'mTextViewTamanioBotonCerrar'", TextView.class);
    target.mSeekBarTamanioBotonCerrar = Utils.findRequiredViewAsType(source, R.id.seekBarTamanioBotonCerrar, "field 'mSeekBarTamanioBotonCerrar'", SeekBar.class);
    target.mTextViewArticuloTextSize = Utils.findRequiredViewAsType(source, R.id.textoArticuloTextSize, "field 'mTextViewArticuloTextSize'", TextView.class);
    target.mSeekBarArticuloTextSize = Utils.findRequiredViewAsType(source, R.id.seekBarArticuloTextSize, "field 'mSeekBarArticuloTextSize'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local so the check and the clearing use the same reference.
    T target = this.target;
    // Calling unbind a second time throws IllegalStateException here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the fragment's references to views that belong to a destroyed
    // hierarchy.
    target.mButtonRestaurarMedidas = null;
    target.mContenedorRestaurar = null;
    target.mTextViewTamanioBurbuja = null;
    target.mSeekBarTamanioBurbuja = null;
    target.mTextViewScaleBurbujaSecundaria = null;
    target.mSeekBarScaleBurbujaSecundaria = null;
    target.mTextViewMarginTopCard = null;
    target.mSeekBarMarginTopCard = null;
    target.mTextViewMarginLeftPantalla = null;
    target.mSeekBarMarginLeftPantalla = null;
    target.mTextViewMarginRightPantalla = null;
    target.mSeekBarMarginRightPantalla = null;
    target.mTextViewMarginTopPantalla = null;
    target.mSeekBarMarginTopPantalla = null;
    target.mTextViewMarginBottomPantalla = null;
    target.mSeekBarMarginBottomPantalla = null;
    target.mTextViewTamanioCerrar = null;
    target.mSeekBarTamanioCerrar = null;
    target.mTextViewTamanioBotonCerrar = null;
    target.mSeekBarTamanioBotonCerrar = null;
    target.mTextViewArticuloTextSize = null;
    target.mSeekBarArticuloTextSize = null;

    // Clearing the target makes any later unbind fail the check above.
    this.target = null;
  }
}
