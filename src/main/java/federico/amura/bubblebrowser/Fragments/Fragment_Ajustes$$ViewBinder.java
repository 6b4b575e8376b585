/*
 * Connects the settings fragment to its inflated layout. bind() looks up each required view by id,
 * stores it in the matching fragment field, and attaches click listeners that forward to the
 * fragment's handler methods. unbind() clears those same fields. The superclass binder runs first
 * in both directions, so the base fragment's own views are ready before the settings-specific ones
 * are touched. bind() must run before any handler or update() in Fragment_Ajustes reads the
 * fields, and unbind() leaves them null until the next bind().
 */
package federico.amura.bubblebrowser.Fragments;

import android.view.View;

import federico.amura.bubblebrowser.R;

/**
 * The type parameter T lets a subclass of Fragment_Ajustes reuse this binder. The parent binder
 * handles the fields declared in _Fragment_Content.
 */
public class Fragment_Ajustes$$ViewBinder<T extends Fragment_Ajustes> extends _Fragment_Content$$ViewBinder<T> {
  /**
   * Every lookup here is required, so the layout bound as source must contain every id listed. The
   * row views receive a listener; the checkboxes, icons and labels are only stored.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // Binds the inherited fields first, so the base class's state is in place before the settings
    // rows are wired.
    super.bind(finder, target, source);

    View view;
    // ButterKnife's findRequiredView fails with an exception that carries this description when
    // the id is absent. The text names both the field and the method so the error points at the
    // binding that broke.
    view = finder.findRequiredView(source, R.id.preferencia_personalizar, "field 'mPreferencia_Personalizar' and method 'onPersonalizarClick'");
    target.mPreferencia_Personalizar = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled. A fast double tap therefore runs a toggle handler once rather than
    // flipping the setting twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPersonalizarClick();
      }
    });
    view = finder.findRequiredView(source, R.id.preferencia_personalizar_soloPRO, "field 'mPreferencia_PersonalizarSoloPro' and method 'onPersonalizarProClick'");
    target.mPreferencia_PersonalizarSoloPro = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPersonalizarProClick();
      }
    });
    view = finder.findRequiredView(source, R.id.preferencia_notificacion, "field 'mPreferencia_Notificacion' and method 'onNotificacionClick'");
    target.mPreferencia_Notificacion = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNotificacionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.preferencia_notificacion_soloPRO, "field 'mPreferencia_NotificacionSoloPro' and method 'onNotificacionProClick'");
    target.mPreferencia_NotificacionSoloPro = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNotificacionProClick();
      }
    });
    // castView converts the found view to the field's declared type (CheckBox here). A layout
    // element of another type fails with the given description instead of a bare
    // ClassCastException.
    view = finder.findRequiredView(source, R.id.checkboxNotificacion, "field 'mCheckBox_Notificacion'");
    target.mCheckBox_Notificacion = finder.castView(view, R.id.checkboxNotificacion, "field 'mCheckBox_Notificacion'");
    view = finder.findRequiredView(source, R.id.preferencia_animaciones, "field 'mPreferencia_Animaciones' and method 'onPreferenciaAnimacionesClick'");
    target.mPreferencia_Animaciones = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPreferenciaAnimacionesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.checkboxAnimaciones, "field 'mCheckBox_Animaciones'");
    target.mCheckBox_Animaciones = finder.castView(view, R.id.checkboxAnimaciones, "field 'mCheckBox_Animaciones'");
    view = finder.findRequiredView(source, R.id.preferencia_comprar_pro, "field 'mPreferencia_ComprarPRO' and method 'onVerProClick'");
    target.mPreferencia_ComprarPRO = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVerProClick();
      }
    });
    // The field name starts with a lowercase "mpreferencia"; it must match the fragment's field
    // exactly.
    view = finder.findRequiredView(source, R.id.preferencia_navegacion_escritorio, "field 'mpreferencia_escritorio' and method 'onModoEscritorioClick'");
    target.mpreferencia_escritorio = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onModoEscritorioClick();
      }
    });
    view = finder.findRequiredView(source, R.id.checkboxEscritorio, "field 'mCheckBox_Escritorio'");
    target.mCheckBox_Escritorio = finder.castView(view, R.id.checkboxEscritorio, "field 'mCheckBox_Escritorio'");
    view = finder.findRequiredView(source, R.id.preferencia_navegacion_imagenes, "field 'mPreferencia_imagenes' and method 'onPreferenciaImagenesClick'");
    target.mPreferencia_imagenes = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPreferenciaImagenesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.checkboxImagenes, "field 'mCheckBox_Imagenes'");
    target.mCheckBox_Imagenes = finder.castView(view, R.id.checkboxImagenes, "field 'mCheckBox_Imagenes'");
    view = finder.findRequiredView(source, R.id.preferencia_navegacion_javascript, "field 'mPreferencia_javascript' and method 'onPreferenciaJavascriptClick'");
    target.mPreferencia_javascript = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPreferenciaJavascriptClick();
      }
    });
    view = finder.findRequiredView(source, R.id.checkboxJavascript, "field 'mCheckBox_Javascript'");
    target.mCheckBox_Javascript = finder.castView(view, R.id.checkboxJavascript, "field 'mCheckBox_Javascript'");
    // Desktop and mobile user-agent rows each bind a clickable row plus an icon and a label.
    // update() later fills in the icon and label from the stored choice.
    view = finder.findRequiredView(source, R.id.preferencia_navegacion_userAgent_escritorio, "field 'mPreferencia_UserAgent_Escritorio' and method 'onUserAgentEscritorioClick'");
    target.mPreferencia_UserAgent_Escritorio = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUserAgentEscritorioClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iconoUserAgentEscritorio, "field 'mImageView_UserAgent_Escritorio'");
    target.mImageView_UserAgent_Escritorio = finder.castView(view, R.id.iconoUserAgentEscritorio, "field 'mImageView_UserAgent_Escritorio'");
    view = finder.findRequiredView(source, R.id.textoUserAgentEscritorio, "field 'mTextView_UserAgent_Escritorio'");
    target.mTextView_UserAgent_Escritorio = finder.castView(view, R.id.textoUserAgentEscritorio, "field 'mTextView_UserAgent_Escritorio'");
    view = finder.findRequiredView(source, R.id.preferencia_navegacion_userAgent_movil, "field 'mPreferencia_UserAgent_Movil' and method 'onUserAgentMovilClick'");
    target.mPreferencia_UserAgent_Movil = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUserAgentMovilClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iconoUserAgentMovil, "field 'mImageView_UserAgent_Movil'");
    target.mImageView_UserAgent_Movil = finder.castView(view, R.id.iconoUserAgentMovil, "field 'mImageView_UserAgent_Movil'");
    view = finder.findRequiredView(source, R.id.textoUserAgentMovil, "field 'mTextView_UserAgent_Movil'");
    target.mTextView_UserAgent_Movil = finder.castView(view, R.id.textoUserAgentMovil, "field 'mTextView_UserAgent_Movil'");
    // The cache row is the last clickable row and has no companion widget. Its handler only
    // forwards to the host activity's listener.
    view = finder.findRequiredView(source, R.id.preferencia_cache, "field 'mPreferencia_Cache' and method 'onCacheClick'");
    target.mPreferencia_Cache = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCacheClick();
      }
    });
  }

  /**
   * Reverses bind() so the fragment holds no references to a destroyed view hierarchy.
   */
  @Override public void unbind(T target) {
    // The parent unbinds its own fields first, which is the mirror image of the order used in
    // bind().
    super.unbind(target);

    // Each field set in bind() is nulled here. A field added to bind() without a matching line
    // here would keep the old view alive after the view is destroyed.
    target.mPreferencia_Personalizar = null;
    target.mPreferencia_PersonalizarSoloPro = null;
    target.mPreferencia_Notificacion = null;
    target.mPreferencia_NotificacionSoloPro = null;
    target.mCheckBox_Notificacion = null;
    target.mPreferencia_Animaciones = null;
    target.mCheckBox_Animaciones = null;
    target.mPreferencia_ComprarPRO = null;
    target.mpreferencia_escritorio = null;
    target.mCheckBox_Escritorio = null;
    target.mPreferencia_imagenes = null;
    target.mCheckBox_Imagenes = null;
    target.mPreferencia_javascript = null;
    target.mCheckBox_Javascript = null;
    target.mPreferencia_UserAgent_Escritorio = null;
    target.mImageView_UserAgent_Escritorio = null;
    target.mTextView_UserAgent_Escritorio = null;
    target.mPreferencia_UserAgent_Movil = null;
    target.mImageView_UserAgent_Movil = null;
    target.mTextView_UserAgent_Movil = null;
    target.mPreferencia_Cache = null;
  }
}
