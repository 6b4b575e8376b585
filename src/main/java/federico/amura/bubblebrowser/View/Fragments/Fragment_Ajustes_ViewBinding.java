/*
 * Connects a settings layout to a Fragment_Ajustes instance. The constructor finds each required
 * view in the source hierarchy by resource id, stores most of them in fields of the target, and
 * sends clicks on the clickable rows and section titles to the target's handler methods. The base
 * binding is set up first. This class then binds the general, floating-browser and navigation
 * sections in turn, followed by the rows that only need a click handler. Each clickable view is
 * also kept in a private field here, so unbind() can remove its listener after it has cleared the
 * target's fields.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;

/**
 * Generic on T, so the binding works with Fragment_Ajustes or any subclass of it. The superclass
 * does its work before this class's own, both when binding and when unbinding.
 */
public class Fragment_Ajustes_ViewBinding<T extends Fragment_Ajustes> extends _Fragment_Content_ViewBinding<T> {
  /**
   * Private references to all 18 views that receive a listener in the constructor. The target has
   * fields for only ten of them, and those are nulled first, so these copies are what unbind()
   * uses to reach every view and remove its listener.
   */
  private View viewPreferenciaGeneralNotificacion;
  private View viewPreferenciaGeneralCache;
  private View viewPreferenciaGeneralComprarPro;
  private View viewPreferenciaNavegadorFlotanteVolverMinimizar;
  private View viewPreferenciaNavegadorFlotanteBotonSecundario;
  private View viewPreferenciaNavegadorFlotanteAccionBotonSecundario;
  private View viewDeshabilitarNavegadorFlotanteAccionBotonSecundario;
  private View viewPreferenciaNavegadorFlotanteNavegadorPreferido;
  private View viewPreferenciaNavegacionUserAgentEscritorio;
  private View viewPreferenciaNavegacionUserAgentMovil;
  private View viewPreferenciasGeneralTitulo;
  private View viewPreferenciaGeneralPersonalizarUi;
  private View viewPreferenciaGeneralAnimaciones;
  private View viewPreferenciasNavegadorFlotanteTitulo;
  private View viewPreferenciasNavegacionTitulo;
  private View viewPreferenciaNavegacionModoEscritorio;
  private View viewPreferenciaNavegacionJavascript;
  private View viewPreferenciaNavegacionImagenes;

  /**
   * Touches views and installs listeners, so it must run on the UI thread. Every lookup is
   * required. If an id is missing from source, or a view has the wrong class, the library throws
   * IllegalStateException with the quoted description in its message, and construction stops with
   * the earlier fields already assigned.
   */
  @UiThread
  public Fragment_Ajustes_ViewBinding(final T target, View source) {
    // The base binding runs first, so a lookup failure in the superclass stops construction before
    // any field below is assigned.
    super(target, source);

    // findRequiredViewAsType checks the found view against CardView before assigning it. A layout
    // that puts another widget under this id therefore fails here, not with a ClassCastException
    // later in the fragment.
    target.mCardView_General = Utils.findRequiredViewAsType(source, R.id.cardView_general, "field 'mCardView_General'", CardView.class);
    // The content containers are stored as plain View, so any widget class is accepted under these
    // ids.
    target.mContenedor_General_Contenido = Utils.findRequiredView(source, R.id.preferencias_general_contenido, "field 'mContenedor_General_Contenido'");
    // One lookup serves both a target field and a click handler, so the description names both.
    // The same local variable is reused for each later clickable row.
    View view = Utils.findRequiredView(source, R.id.preferencia_general_notificacion, "field 'mPreferencia_General_Notificacion' and method 'onPreferencia_General_Notificacion_Click'");
    target.mPreferencia_General_Notificacion = view;
    viewPreferenciaGeneralNotificacion = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still pending, so a fast double tap runs the handler only once. The anonymous class captures
    // the final target, so it keeps calling this fragment instance until unbind() removes the
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencia_General_Notificacion_Click();
      }
    });
    target.mCheckBox_General_Notificacion = Utils.findRequiredViewAsType(source, R.id.checkbox_general_notificacion, "field 'mCheckBox_General_Notificacion'", CheckBox.class);
    // Only the animations checkbox is stored here. Its row gets a click handler near the end of
    // the constructor and has no target field.
    target.mCheckBox_General_Animaciones = Utils.findRequiredViewAsType(source, R.id.checkbox_general_animaciones, "field 'mCheckBox_General_Animaciones'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.preferencia_general_cache, "field 'mPreferencia_General_Cache' and method 'onPreferencia_General_Cache_Click'");
    target.mPreferencia_General_Cache = view;
    viewPreferenciaGeneralCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencia_General_Cache_Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.preferencia_general_comprarPro, "field 'mPreferencia_General_ComprarPRO' and method 'onPreferencia_General_ComprarPro_Click'");
    target.mPreferencia_General_ComprarPRO = view;
    viewPreferenciaGeneralComprarPro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencia_General_ComprarPro_Click();
      }
    });
    target.mCardView_NavegadorFlotante = Utils.findRequiredViewAsType(source, R.id.cardView_navegadorFlotante, "field 'mCardView_NavegadorFlotante'", CardView.class);
    target.mContenedor_NavegadorFlotante_Contenido = Utils.findRequiredView(source, R.id.preferencias_navegadorFlotante_contenido, "field 'mContenedor_NavegadorFlotante_Contenido'");
    view = Utils.findRequiredView(source, R.id.preferencia_navegadorFlotante_volverMinimizar, "field 'mPreferencia_NavegadorFlotante_VolverMinimizar' and method 'onPreferencia_NavegadorFlotante_VolverMinimizar_Click'");
    target.mPreferencia_NavegadorFlotante_VolverMinimizar = view;
    viewPreferenciaNavegadorFlotanteVolverMinimizar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencia_NavegadorFlotante_VolverMinimizar_Click();
      }
    });
    target.mCheckBox_NavegadorFlotante_VolverMinizar = Utils.findRequiredViewAsType(source, R.id.checkbox_navegadorFlotante_volverMinimizar, "field 'mCheckBox_NavegadorFlotante_VolverMinizar'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.preferencia_navegadorFlotante_botonSecundario, "field 'mPreferencia_NavegadorFlotante_BotonSecundario' and method 'onPreferencia_NavegadorFlotante_BotonSecundario_Click'");
    // The target stores this row as a ViewGroup, so castView checks the view already found and
    // throws IllegalStateException if the class does not match. The listener and the private copy
    // still use the uncast View.
    target.mPreferencia_NavegadorFlotante_BotonSecundario = Utils.castView(view, R.id.preferencia_navegadorFlotante_botonSecundario, "field 'mPreferencia_NavegadorFlotante_BotonSecundario'", ViewGroup.class);
    viewPreferenciaNavegadorFlotanteBotonSecundario = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencia_NavegadorFlotante_BotonSecundario_Click();
      }
    });
    target.mCheckBox_NavegadorFlotante_BotonSecundario = Utils.findRequiredViewAsType(source, R.id.checkbox_navegadorFlotante_botonSecundario, "field 'mCheckBox_NavegadorFlotante_BotonSecundario'", CheckBox.class);
    // Same pattern as the row above: lookup, cast to ViewGroup for the target field, then keep the
    // uncast view for the listener and for unbind().
    view = Utils.findRequiredView(source, R.id.preferencia_navegadorFlotante_accionBotonSecundario, "field 'mPreferencia_NavegadorFlotante_AccionBotonSecundario' and method 'onPreferencia_NavegadorFlotante_AccionBotonSecundario_Click'");
    target.mPreferencia_NavegadorFlotante_AccionBotonSecundario = Utils.castView(view, R.id.preferencia_navegadorFlotante_accionBotonSecundario, "field 'mPreferencia_NavegadorFlotante_AccionBotonSecundario'", ViewGroup.class);
    viewPreferenciaNavegadorFlotanteAccionBotonSecundario = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencia_NavegadorFlotante_AccionBotonSecundario_Click();
      }
    });
    // The icon and label for this row are bound as typed fields right after it. A layout change
    // that swaps either widget's class fails at these lookups.
    target.mImageView_NavegadorFlotante_AccionBotonSecundario = Utils.findRequiredViewAsType(source, R.id.imageView_navegadorFlotante_accionBotonSecundario, "field 'mImageView_NavegadorFlotante_AccionBotonSecundario'", ImageView.class);
    target.mTextView_NavegadorFlotante_AccionBotonSecundario = Utils.findRequiredViewAsType(source, R.id.texto_navegadorFlotante_accionBotonSecundario, "field 'mTextView_NavegadorFlotante_AccionBotonSecundario'", TextView.class);
    // This control gets its own field and handler, separate from the action row bound just above
    // it, so a click on it does not reach that row's handler.
    view = Utils.findRequiredView(source, R.id.deshabilitar_navegadorFlotante_accionBotonSecundario, "field 'mDeshabilitar_NavegadorFlotante_AccionBotonSecundario' and method 'onDeshabilitar_NavegadorFlotante_AccionBotonSecundario_Click'");
    target.mDeshabilitar_NavegadorFlotante_AccionBotonSecundario = view;
    viewDeshabilitarNavegadorFlotanteAccionBotonSecundario = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onDeshabilitar_NavegadorFlotante_AccionBotonSecundario_Click();
      }
    });
    // The handler name starts with onPreferencias while the field uses mPreferencia. The
    // description string records both names exactly as the target declares them.
    view = Utils.findRequiredView(source, R.id.preferencia_navegadorFlotante_navegadorPreferido, "field 'mPreferencia_NavegadorFlotante_NavegadorPreferido' and method 'onPreferencias_NavegadorFlotante_NavegadorPreferido_Click'");
    target.mPreferencia_NavegadorFlotante_NavegadorPreferido = Utils.castView(view, R.id.preferencia_navegadorFlotante_navegadorPreferido, "field 'mPreferencia_NavegadorFlotante_NavegadorPreferido'", ViewGroup.class);
    viewPreferenciaNavegadorFlotanteNavegadorPreferido = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencias_NavegadorFlotante_NavegadorPreferido_Click();
      }
    });
    target.mImageView_NavegadorFlotante_NavegadorPreferido = Utils.findRequiredViewAsType(source, R.id.imageView_navegadorFlotante_navegadorPreferido, "field 'mImageView_NavegadorFlotante_NavegadorPreferido'", ImageView.class);
    target.mTextView_NavegadorFlotante_NavegadorPreferido = Utils.findRequiredViewAsType(source, R.id.texto_navegadorFlotante_navegadorPreferido, "field 'mTextView_NavegadorFlotante_NavegadorPreferido'", TextView.class);
    target.mCardView_Navegacion = Utils.findRequiredViewAsType(source, R.id.cardView_navegacion, "field 'mCardView_Navegacion'", CardView.class);
    target.mContenedor_Navegacion_Contenido = Utils.findRequiredView(source, R.id.preferencias_navegacion_contenido, "field 'mContenedor_Navegacion_Contenido'");
    // The three navigation checkboxes are stored here, but their rows only get click handlers near
    // the end, starting from the ModoEscritorio row.
    target.mCheckBox_Navegacion_ModoEscritorio = Utils.findRequiredViewAsType(source, R.id.checkbox_navegacion_modoEscritorio, "field 'mCheckBox_Navegacion_ModoEscritorio'", CheckBox.class);
    target.mCheckBox_Navegacion_Imagenes = Utils.findRequiredViewAsType(source, R.id.checkbox_navegacion_imagenes, "field 'mCheckBox_Navegacion_Imagenes'", CheckBox.class);
    target.mCheckBox_Navegacion_Javascript = Utils.findRequiredViewAsType(source, R.id.checkbox_navegacion_javascript, "field 'mCheckBox_Navegacion_Javascript'", CheckBox.class);
    // Each of the two user-agent rows is bound with a click handler, followed by its image and
    // text view. The target receives the row and both labels.
    view = Utils.findRequiredView(source, R.id.preferencia_navegacion_userAgentEscritorio, "field 'mPreferencia_Navegacion_UserAgentEscritorio' and method 'onPreferencia_Navegacion_UserAgentEscritorio_Click'");
    target.mPreferencia_Navegacion_UserAgentEscritorio = view;
    viewPreferenciaNavegacionUserAgentEscritorio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencia_Navegacion_UserAgentEscritorio_Click();
      }
    });
    target.mImageView_Navegacion_UserAgentEscritorio = Utils.findRequiredViewAsType(source, R.id.imagen_navegacion_userAgentEscritorio, "field 'mImageView_Navegacion_UserAgentEscritorio'", ImageView.class);
    target.mTextView_Navegacion_UserAgentEscritorio = Utils.findRequiredViewAsType(source, R.id.texto_navegacion_userAgentEscritorio, "field 'mTextView_Navegacion_UserAgentEscritorio'", TextView.class);
    view = Utils.findRequiredView(source, R.id.preferencia_navegacion_userAgentMovil, "field 'mPreferencia_Navegacion_UserAgentMovil' and method 'onPreferencia_Navegacion_UserAgentMovil_Click'");
    target.mPreferencia_Navegacion_UserAgentMovil = view;
    viewPreferenciaNavegacionUserAgentMovil = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencia_Navegacion_UserAgentMovil_Click();
      }
    });
    target.mImageView_Navegacion_UserAgentMovil = Utils.findRequiredViewAsType(source, R.id.imagen_navegacion_userAgentMovil, "field 'mImageView_Navegacion_UserAgentMovil'", ImageView.class);
    target.mTextView_Navegacion_UserAgentMovil = Utils.findRequiredViewAsType(source, R.id.texto_navegacion_userAgentMovil, "field 'mTextView_Navegacion_UserAgentMovil'", TextView.class);
    // From here on, each view is bound only for its click handler. The description mentions no
    // field, the target receives nothing, and the private field is the only reference unbind()
    // will have.
    view = Utils.findRequiredView(source, R.id.preferencias_general_titulo, "method 'onPreferencias_General_Titulo_ClickListener'");
    viewPreferenciasGeneralTitulo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencias_General_Titulo_ClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.preferencia_general_personalizarUI, "method 'onPreferencia_General_PersonalizarUI_Click'");
    viewPreferenciaGeneralPersonalizarUi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencia_General_PersonalizarUI_Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.preferencia_general_animaciones, "method 'onPreferencia_General_Animaciones_Click'");
    viewPreferenciaGeneralAnimaciones = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencia_General_Animaciones_Click();
      }
    });
    // The three section titles (general, floating browser, navigation) each get their own handler.
    // None of them is stored on the target.
    view = Utils.findRequiredView(source, R.id.preferencias_navegadorFlotante_titulo, "method 'onPreferencias_NavegadorFlotante_Titulo_Click'");
    viewPreferenciasNavegadorFlotanteTitulo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencias_NavegadorFlotante_Titulo_Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.preferencias_navegacion_titulo, "method 'onPreferencias_Navegacion_Titulo_Click'");
    viewPreferenciasNavegacionTitulo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencias_Navegacion_Titulo_Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.preferencia_navegacion_modoEscritorio, "method 'onPreferencia_Navegacion_ModoEscritorio_Click'");
    viewPreferenciaNavegacionModoEscritorio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencia_Navegacion_ModoEscritorio_Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.preferencia_navegacion_javascript, "method 'onPreferencia_Navegacion_Javascript_Click'");
    viewPreferenciaNavegacionJavascript = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencia_Navegacion_Javascript_Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.preferencia_navegacion_imagenes, "method 'onPreferencia_Navegacion_Imagenes_Click'");
    viewPreferenciaNavegacionImagenes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPreferencia_Navegacion_Imagenes_Click();
      }
    });
  }

  /**
   * Releases the binding in three steps: the base part first, then every target field assigned in
   * the constructor is set to null, then every listener is removed from its view. The constructor
   * must have finished, because the private view fields are used here without null checks. After
   * this call those fields are all null.
   */
  @Override
  public void unbind() {
    // Read into a local before super.unbind(), so the clearing below does not depend on what the
    // base call leaves in this.target.
    T target = this.target;

    super.unbind();

    // All 31 target fields assigned in the constructor are nulled here, once each. Afterwards the
    // fragment no longer holds the old view hierarchy through them.
    target.mCardView_General = null;
    target.mContenedor_General_Contenido = null;
    target.mPreferencia_General_Notificacion = null;
    target.mCheckBox_General_Notificacion = null;
    target.mCheckBox_General_Animaciones = null;
    target.mPreferencia_General_Cache = null;
    target.mPreferencia_General_ComprarPRO = null;
    target.mCardView_NavegadorFlotante = null;
    target.mContenedor_NavegadorFlotante_Contenido = null;
    target.mPreferencia_NavegadorFlotante_VolverMinimizar = null;
    target.mCheckBox_NavegadorFlotante_VolverMinizar = null;
    target.mPreferencia_NavegadorFlotante_BotonSecundario = null;
    target.mCheckBox_NavegadorFlotante_BotonSecundario = null;
    target.mPreferencia_NavegadorFlotante_AccionBotonSecundario = null;
    target.mImageView_NavegadorFlotante_AccionBotonSecundario = null;
    target.mTextView_NavegadorFlotante_AccionBotonSecundario = null;
    target.mDeshabilitar_NavegadorFlotante_AccionBotonSecundario = null;
    target.mPreferencia_NavegadorFlotante_NavegadorPreferido = null;
    target.mImageView_NavegadorFlotante_NavegadorPreferido = null;
    target.mTextView_NavegadorFlotante_NavegadorPreferido = null;
    target.mCardView_Navegacion = null;
    target.mContenedor_Navegacion_Contenido = null;
    target.mCheckBox_Navegacion_ModoEscritorio = null;
    target.mCheckBox_Navegacion_Imagenes = null;
    target.mCheckBox_Navegacion_Javascript = null;
    target.mPreferencia_Navegacion_UserAgentEscritorio = null;
    target.mImageView_Navegacion_UserAgentEscritorio = null;
    target.mTextView_Navegacion_UserAgentEscritorio = null;
    target.mPreferencia_Navegacion_UserAgentMovil = null;
    target.mImageView_Navegacion_UserAgentMovil = null;
    target.mTextView_Navegacion_UserAgentMovil = null;

    // Listeners are removed through the private copies because the target's fields are already
    // null at this point and cover only ten of the views. Setting the listener to null also drops
    // the anonymous class's reference to the target.
    viewPreferenciaGeneralNotificacion.setOnClickListener(null);
    viewPreferenciaGeneralNotificacion = null;
    viewPreferenciaGeneralCache.setOnClickListener(null);
    viewPreferenciaGeneralCache = null;
    viewPreferenciaGeneralComprarPro.setOnClickListener(null);
    viewPreferenciaGeneralComprarPro = null;
    viewPreferenciaNavegadorFlotanteVolverMinimizar.setOnClickListener(null);
    viewPreferenciaNavegadorFlotanteVolverMinimizar = null;
    viewPreferenciaNavegadorFlotanteBotonSecundario.setOnClickListener(null);
    viewPreferenciaNavegadorFlotanteBotonSecundario = null;
    viewPreferenciaNavegadorFlotanteAccionBotonSecundario.setOnClickListener(null);
    viewPreferenciaNavegadorFlotanteAccionBotonSecundario = null;
    viewDeshabilitarNavegadorFlotanteAccionBotonSecundario.setOnClickListener(null);
    viewDeshabilitarNavegadorFlotanteAccionBotonSecundario = null;
    viewPreferenciaNavegadorFlotanteNavegadorPreferido.setOnClickListener(null);
    viewPreferenciaNavegadorFlotanteNavegadorPreferido = null;
    viewPreferenciaNavegacionUserAgentEscritorio.setOnClickListener(null);
    viewPreferenciaNavegacionUserAgentEscritorio = null;
    viewPreferenciaNavegacionUserAgentMovil.setOnClickListener(null);
    viewPreferenciaNavegacionUserAgentMovil = null;
    // The last eight views were bound for clicks only. These private fields are the only
    // references through which their listeners can be removed.
    viewPreferenciasGeneralTitulo.setOnClickListener(null);
    viewPreferenciasGeneralTitulo = null;
    viewPreferenciaGeneralPersonalizarUi.setOnClickListener(null);
    viewPreferenciaGeneralPersonalizarUi = null;
    viewPreferenciaGeneralAnimaciones.setOnClickListener(null);
    viewPreferenciaGeneralAnimaciones = null;
    viewPreferenciasNavegadorFlotanteTitulo.setOnClickListener(null);
    viewPreferenciasNavegadorFlotanteTitulo = null;
    viewPreferenciasNavegacionTitulo.setOnClickListener(null);
    viewPreferenciasNavegacionTitulo = null;
    viewPreferenciaNavegacionModoEscritorio.setOnClickListener(null);
    viewPreferenciaNavegacionModoEscritorio = null;
    viewPreferenciaNavegacionJavascript.setOnClickListener(null);
    viewPreferenciaNavegacionJavascript = null;
    viewPreferenciaNavegacionImagenes.setOnClickListener(null);
    viewPreferenciaNavegacionImagenes = null;
  }
}
