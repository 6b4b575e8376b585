/*
 * Binds the views of a Fragment_PersonalizarUI layout to the target's fields and sends clicks on
 * seven views to the target's handler methods. The parent binding runs first through super, and
 * then this class adds its own views. For each view, the constructor looks it up by resource id
 * and stores it in the target; if the view is clickable, it also keeps the view privately so the
 * listener can be removed later. unbind undoes the work in the same pairing: it calls the parent,
 * nulls the target's fields, then detaches and drops every stored listener. Both methods are meant
 * for the UI thread.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;

public class Fragment_PersonalizarUI_ViewBinding<T extends Fragment_PersonalizarUI> extends _Fragment_Content_ViewBinding<T> {
  /**
   * Each private view field keeps a clicked view so that unbind can remove the listener from that
   * same instance, even after the target's fields have been nulled.
   */
  private View view2131689768;

  private View view2131689769;

  private View view2131689771;

  private View view2131689776;

  private View view2131689778;

  private View view2131689664;

  private View view2131689774;

  @UiThread
  public Fragment_PersonalizarUI_ViewBinding(final T target, View source) {
    // The parent binding sets up its own views before any of the subclass fields below are looked
    // up.
    super(target, source);

    target.mCardView_general = Utils.findRequiredViewAsType(source, R.id.cardView_general, "field 'mCardView_general'", CardView.class);
    target.mContenido_general = Utils.findRequiredView(source, R.id.preferencias_general_contenido, "field 'mContenido_general'");
    // One lookup serves both the field and the click method. findRequiredView throws if the id is
    // missing from source, and the description string names what failed.
    View view = Utils.findRequiredView(source, R.id.preferencia_general_ui, "field 'mContenedor_PersonalizarUI' and method 'onPreferencia_General_PersonalizarUI_Click'");
    // castView throws if the view found under this id is not a ViewGroup.
    target.mContenedor_PersonalizarUI = Utils.castView(view, R.id.preferencia_general_ui, "field 'mContenedor_PersonalizarUI'", ViewGroup.class);
    view2131689768 = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap does not run
    // the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreferencia_General_PersonalizarUI_Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.preferencia_general_tema, "field 'mPreferencia_General_Tema' and method 'onPreferencia_General_Tema_Click'");
    // This field receives the view exactly as found, with no cast, unlike the container above.
    target.mPreferencia_General_Tema = view;
    view2131689769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreferencia_General_Tema_Click();
      }
    });
    target.mCheckbox_general_tema = Utils.findRequiredViewAsType(source, R.id.checkbox_general_tema, "field 'mCheckbox_general_tema'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.preferencia_general_tint, "field 'mPreferencia_General_Tint' and method 'onPreferencia_General_Tint_Click'");
    target.mPreferencia_General_Tint = view;
    view2131689771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreferencia_General_Tint_Click();
      }
    });
    target.mCheckbox_general_tint = Utils.findRequiredViewAsType(source, R.id.checkbox_general_tint, "field 'mCheckbox_general_tint'", CheckBox.class);
    target.mCardView_masVisitadas = Utils.findRequiredViewAsType(source, R.id.cardView_masVisitados, "field 'mCardView_masVisitadas'", CardView.class);
    target.mContenido_masVisitadas = Utils.findRequiredView(source, R.id.preferencias_masVisitados_contenido, "field 'mContenido_masVisitadas'");
    view = Utils.findRequiredView(source, R.id.preferencia_masVisitadas_cantidad, "field 'mPreferencia_MasVisitadas_Cantidad' and method 'onPreferencia_MasVisitadas_Cantidad_Click'");
    target.mPreferencia_MasVisitadas_Cantidad = view;
    view2131689776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreferencia_MasVisitadas_Cantidad_Click();
      }
    });
    target.mTextView_masVisitadas_cantidad = Utils.findRequiredViewAsType(source, R.id.texto_masVisitadas_cantidad, "field 'mTextView_masVisitadas_cantidad'", TextView.class);
    view = Utils.findRequiredView(source, R.id.preferencia_masVisitadas_columnas, "field 'mPreferencia_MasVisitadas_Columnas' and method 'onPreferencia_MasVisitadas_Columnas_Click'");
    target.mPreferencia_MasVisitadas_Columnas = view;
    view2131689778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreferencia_MasVisitadas_Columnas_Click();
      }
    });
    target.mTextView_masVisitadas_columnas = Utils.findRequiredViewAsType(source, R.id.texto_masVisitadas_columnas, "field 'mTextView_masVisitadas_columnas'", TextView.class);
    // The title views are bound only to click methods and have no target field, so the private
    // field is the only place the binding holds them for unbind.
    view = Utils.findRequiredView(source, R.id.preferencias_general_titulo, "method 'onPreferencias_General_Titulo_Click'");
    view2131689664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreferencias_General_Titulo_Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.preferencias_masVisitados_titulo, "method 'onPreferencias_MasVisitadas_Titulo_Click'");
    view2131689774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreferencias_MasVisitadas_Titulo_Click();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before super.unbind() so its fields can still be cleared
    // afterwards.
    T target = this.target;

    super.unbind();

    // Nulling these fields releases the fragment's hold on the view tree; any access to them after
    // unbind reads null.
    target.mCardView_general = null;
    target.mContenido_general = null;
    target.mContenedor_PersonalizarUI = null;
    target.mPreferencia_General_Tema = null;
    target.mCheckbox_general_tema = null;
    target.mPreferencia_General_Tint = null;
    target.mCheckbox_general_tint = null;
    target.mCardView_masVisitadas = null;
    target.mContenido_masVisitadas = null;
    target.mPreferencia_MasVisitadas_Cantidad = null;
    target.mTextView_masVisitadas_cantidad = null;
    target.mPreferencia_MasVisitadas_Columnas = null;
    target.mTextView_masVisitadas_columnas = null;

    // Each anonymous listener captures target, so clearing the listeners stops the views from
    // keeping the fragment reachable. A second unbind is not supported, because these fields are
    // already null after the first call.
    view2131689768.setOnClickListener(null);
    view2131689768 = null;
    view2131689769.setOnClickListener(null);
    view2131689769 = null;
    view2131689771.setOnClickListener(null);
    view2131689771 = null;
    view2131689776.setOnClickListener(null);
    view2131689776 = null;
    view2131689778.setOnClickListener(null);
    view2131689778 = null;
    view2131689664.setOnClickListener(null);
    view2131689664 = null;
    view2131689774.setOnClickListener(null);
    view2131689774 = null;
  }
}
