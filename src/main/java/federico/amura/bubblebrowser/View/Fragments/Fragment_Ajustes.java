/*
 * Builds the settings screen as three collapsible cards: general, floating browser and navigation.
 * Their checkboxes and pickers read from and write to Preferencia_General,
 * Preferencia_NavegadorFlotante and Preferencia_Navegacion. Most preference handlers change one
 * stored value, notify Activity_Burbuja through actualizarAjustes and then call update(), which
 * redraws every control from the stored values and the PRO status. initView must run before any
 * handler because it creates the preference objects and loads the PRO status, and several handlers
 * refuse to change a value while usuarioPRO is false. The host activity must implement the four
 * listener interfaces, which are set in initListeners and cleared in cancelListeners.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.Controller.Notificador.Notificador;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_Navegacion;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante;
import federico.amura.bubblebrowser.Model.DatosIntent;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Compras;
import federico.amura.bubblebrowser.Soporte.Enum.Enum_AccionBotonSecundario;
import federico.amura.bubblebrowser.Soporte.Enum.Enum_UserAgent;
import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_App;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_BotonSecundario;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_UserAgent_Escritorio;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_UserAgent_Movil;
import federico.amura.bubblebrowser.View.Interfaces.OnVerCache;
import federico.amura.bubblebrowser.View.Interfaces.OnVerPersonalizarUI;
import federico.amura.bubblebrowser.View.Interfaces.OnVerPro;
import federico.amura.mitoolbar.MiToolbar;

@SuppressWarnings("FieldCanBeLocal") public class Fragment_Ajustes extends _Fragment_Content {
    /**
     * Used by getInstance to find this fragment, so the fragment must be added under this tag to
     * be found; it also serves as the log tag.
     */
    public static String tag = Fragment_Ajustes.class.getSimpleName();

    /**
     * Row that leads to the PRO purchase; update() hides it once usuarioPRO is true.
     */
    @BindView(R.id.preferencia_general_comprarPro) View mPreferencia_General_ComprarPRO;

    @BindView(R.id.preferencias_general_contenido) View mContenedor_General_Contenido;
    @BindView(R.id.checkbox_general_animaciones) CheckBox mCheckBox_General_Animaciones;
    @BindView(R.id.checkbox_general_notificacion) CheckBox mCheckBox_General_Notificacion;
    /**
     * Animator, expanded flag and full measured height for the general card's content. The flag
     * starts true, so the first title click collapses the content to 0. The height is captured in
     * onPreDraw and is the target when the card expands again.
     */
    private AnimatorSet anim_contenido_general;
    private boolean contenido_general_visible = true;
    private int contenido_general_h;

    @BindView(R.id.preferencias_navegadorFlotante_contenido) View mContenedor_NavegadorFlotante_Contenido;
    @BindView(R.id.checkbox_navegadorFlotante_botonSecundario) CheckBox mCheckBox_NavegadorFlotante_BotonSecundario;
    @BindView(R.id.checkbox_navegadorFlotante_volverMinimizar) CheckBox mCheckBox_NavegadorFlotante_VolverMinizar;
    @BindView(R.id.preferencia_navegadorFlotante_volverMinimizar) View mPreferencia_NavegadorFlotante_VolverMinimizar;
    @BindView(R.id.preferencia_navegadorFlotante_botonSecundario) ViewGroup mPreferencia_NavegadorFlotante_BotonSecundario;
    @BindView(R.id.preferencia_navegadorFlotante_navegadorPreferido) ViewGroup mPreferencia_NavegadorFlotante_NavegadorPreferido;
    @BindView(R.id.preferencia_navegadorFlotante_accionBotonSecundario) ViewGroup mPreferencia_NavegadorFlotante_AccionBotonSecundario;
    @BindView(R.id.deshabilitar_navegadorFlotante_accionBotonSecundario) View mDeshabilitar_NavegadorFlotante_AccionBotonSecundario;
    @BindView(R.id.texto_navegadorFlotante_accionBotonSecundario) TextView mTextView_NavegadorFlotante_AccionBotonSecundario;
    @BindView(R.id.imageView_navegadorFlotante_accionBotonSecundario) ImageView mImageView_NavegadorFlotante_AccionBotonSecundario;
    @BindView(R.id.texto_navegadorFlotante_navegadorPreferido) TextView mTextView_NavegadorFlotante_NavegadorPreferido;
    @BindView(R.id.imageView_navegadorFlotante_navegadorPreferido) ImageView mImageView_NavegadorFlotante_NavegadorPreferido;
    /**
     * Same animator, flag and height trio for the floating browser card.
     */
    private AnimatorSet anim_contenido_navegadorFlotante;
    private boolean contenido_navegadorFlotante_visible = true;
    private int contenido_navegadorFlotante_h;

    @BindView(R.id.preferencias_navegacion_contenido) View mContenedor_Navegacion_Contenido;
    @BindView(R.id.checkbox_navegacion_modoEscritorio) CheckBox mCheckBox_Navegacion_ModoEscritorio;
    @BindView(R.id.checkbox_navegacion_imagenes) CheckBox mCheckBox_Navegacion_Imagenes;
    @BindView(R.id.checkbox_navegacion_javascript) CheckBox mCheckBox_Navegacion_Javascript;
    @BindView(R.id.preferencia_navegacion_userAgentEscritorio) View mPreferencia_Navegacion_UserAgentEscritorio;
    @BindView(R.id.preferencia_navegacion_userAgentMovil) View mPreferencia_Navegacion_UserAgentMovil;
    @BindView(R.id.texto_navegacion_userAgentEscritorio) TextView mTextView_Navegacion_UserAgentEscritorio;
    @BindView(R.id.imagen_navegacion_userAgentEscritorio) ImageView mImageView_Navegacion_UserAgentEscritorio;
    @BindView(R.id.texto_navegacion_userAgentMovil) TextView mTextView_Navegacion_UserAgentMovil;
    @BindView(R.id.imagen_navegacion_userAgentMovil) ImageView mImageView_Navegacion_UserAgentMovil;
    /**
     * Same animator, flag and height trio for the navigation card.
     */
    private AnimatorSet anim_contenido_navegacion;
    private boolean contenido_navegacion_visible = true;
    private int contenido_navegacion_h;

    @BindView(R.id.preferencia_general_cache) View mPreferencia_General_Cache;

    @BindView(R.id.preferencia_general_notificacion) View mPreferencia_General_Notificacion;

    @BindView(R.id.cardView_general) CardView mCardView_General;
    @BindView(R.id.cardView_navegadorFlotante) CardView mCardView_NavegadorFlotante;
    @BindView(R.id.cardView_navegacion) CardView mCardView_Navegacion;

    /**
     * Seeded from the stored preference in updateComprado, then overwritten when the Compras query
     * answers.
     */
    private boolean usuarioPRO;
    private Preferencia_General preferenciaGeneral;
    private Preferencia_NavegadorFlotante preferenciaNavegadorFlotante;
    private Preferencia_Navegacion preferenciaNavegacion;
    /**
     * colorIcono comes from a theme attribute and tints the default preferred-browser icon.
     * colorIconoBotonSecundario is a fixed color resource used to tint the secondary-button action
     * icon.
     */
    private int colorIcono;
    private int colorIconoBotonSecundario;

    /**
     * Creates the fragment with no arguments; all state is read from the preferences in initView.
     */
    public static Fragment_Ajustes newInstance() {
        Fragment_Ajustes fragment = new Fragment_Ajustes();
        return fragment;
    }

    /**
     * Returns the instance previously added under tag, or null when this manager holds no fragment
     * with that tag.
     */
    public static Fragment_Ajustes getInstance(@NonNull FragmentManager fm) {
        return (Fragment_Ajustes) fm.findFragmentByTag(tag);
    }

    /**
     * Only request code 123 triggers a refresh. The result code and data are ignored, so a
     * cancelled result also rereads the preferences.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            update();
        }
    }

    /**
     * Clears the inherited animarToolbar and animarContent flags before any view is created.
     */
    @CallSuper @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animarToolbar = false;
        animarContent = false;
    }

    @Override public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ajustes, container, false);
    }

    @CallSuper @Override public void initView(View view) {
        super.initView(view);
        // Every handler and update() dereference these three objects, so they must exist before
        // the first click or redraw.
        preferenciaGeneral = new Preferencia_General(getActivity());
        preferenciaNavegadorFlotante = new Preferencia_NavegadorFlotante(getActivity());
        preferenciaNavegacion = new Preferencia_Navegacion(getActivity());
        // With resolveRefs set to true, a reference in the theme is followed to its final value,
        // and data is then read as the color int.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        theme.resolveAttribute(R.attr.themeItemColorTintIcons, typedValue, true);
        colorIcono = typedValue.data;
        colorIconoBotonSecundario = ResourcesCompat.getColor(getResources(), R.color.negro_87, null);

        // When no separate navigation toolbar exists, the main toolbar takes the back arrow as
        // well as the title.
        if (mToolbarNavigation == null) mToolbarNavigation = mToolbar;
        initToolbar(mToolbarNavigation, mToolbar);
        // updateComprado ends in update(), so the controls are filled right after the preferences
        // are created.
        updateComprado();
    }

    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar) {
        toolbarNavigation.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The back arrow closes the screen through cerrarSinAnimacion.
        toolbarNavigation.setNavigationOnClickListener(v -> cerrarSinAnimacion());
        toolbar.setTitle(R.string.ajustes_titulo);
    }

    /**
     * Records the content heights while the cards are still in their initial expanded state; these
     * are the heights restored when a card is expanded again.
     */
    @Override public void onPreDraw(View view) {
        super.onPreDraw(view);
        contenido_general_h = mContenedor_General_Contenido.getHeight();
        contenido_navegadorFlotante_h = mContenedor_NavegadorFlotante_Contenido.getHeight();
        contenido_navegacion_h = mContenedor_Navegacion_Contenido.getHeight();
    }

    /**
     * Shared by every PRO-gated handler. The positive button runs the same path as the purchase
     * row, and the neutral button only closes the dialog.
     */
    private void mostrarDialogoSoloPro() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.pro_dialogo_titulo)
                .content(R.string.pro_dialogo_detalle)
                .positiveText(R.string.pro_dialogo_comprar)
                .neutralText(R.string.pro_dialogo_verDetalle)
                .onPositive((dialog, which) -> onPreferencia_General_ComprarPro_Click())
                .onNeutral((dialog, which) -> {
                }).show();
    }

    /**
     * Cancels a running animation first, so two height animators never drive the same view. The
     * new animation starts from the view's current height and alpha, not from the full height or
     * 0, so reversing mid-way is smooth. For example, with a full height of 300 px, a second click
     * after 40% of a collapse starts at 180 px and animates back to 300 px. The fade begins
     * together with the height change through startAction.
     */
    @OnClick(R.id.preferencias_general_titulo) public void onPreferencias_General_Titulo_ClickListener() {
        if (anim_contenido_general != null && anim_contenido_general.isRunning())
            anim_contenido_general.cancel();
        // The flag is flipped before the animator is built so the targets reflect the new state.
        contenido_general_visible = !contenido_general_visible;
        anim_contenido_general = new UtilesAnimaciones.Height(mContenedor_General_Contenido)
                .hi(mContenedor_General_Contenido.getHeight())
                .hf(contenido_general_visible ? contenido_general_h : 0)
                .startAction(() -> new UtilesAnimaciones.Alpha(mContenedor_General_Contenido)
                        .initialApha(mContenedor_General_Contenido.getAlpha())
                        .finalAlpha(contenido_general_visible ? 1 : 0)
                        .start(true)
                ).build(true);
        anim_contenido_general.start();
    }

    /**
     * Host activity callbacks, set in initListeners and cleared to null in cancelListeners.
     */
    @Nullable OnVerCache listenerVerCache;
    @Nullable OnVerPersonalizarUI listenerVerPersonalizarUI;
    /**
     * Forwards to the host activity, which owns the navigation to the UI customisation screen.
     */
    @OnClick(R.id.preferencia_general_personalizarUI) public void onPreferencia_General_PersonalizarUI_Click() {
        listenerVerPersonalizarUI.onVerPersonalizarUI();
    }

    @Nullable OnAjusteCambiado listenerAjusteCambiado;
    /**
     * For non-PRO users, only the PRO dialog is shown and nothing is stored. Otherwise the stored
     * flag is flipped, and the notification is posted or cancelled through Notificador to match
     * the new value before update() refreshes the checkbox.
     */
    @OnClick(R.id.preferencia_general_notificacion) public void onPreferencia_General_Notificacion_Click() {
        if (!usuarioPRO) mostrarDialogoSoloPro();
        else {
            boolean valor = !preferenciaGeneral.isNotificacionPersistente();
            preferenciaGeneral.setNotificacionPersistente(valor);
            if (valor) Notificador.getInstance().notificar(getContext());
            else Notificador.getInstance().cancelar(getContext());
            update();
        }
    }

    /**
     * Not PRO-gated. After the redraw, the host is also told through onAjustesCambiado.
     */
    @OnClick(R.id.preferencia_general_animaciones) public void onPreferencia_General_Animaciones_Click() {
        boolean valor = !preferenciaGeneral.isAnimaciones();
        preferenciaGeneral.setAnimaciones(valor);
        Activity_Burbuja.actualizarAjustes(getActivity());
        update();
        listenerAjusteCambiado.onAjustesCambiado();
    }

    /**
     * Host callback that opens the PRO screen.
     */
    @Nullable OnVerPro listenerVerPro;
    @OnClick(R.id.preferencia_general_cache) public void onPreferencia_General_Cache_Click() {
        listenerVerCache.onVerCache();
    }

    /**
     * Also reached from the positive button of the PRO dialog.
     */
    @OnClick(R.id.preferencia_general_comprarPro) public void onPreferencia_General_ComprarPro_Click() {
        listenerVerPro.onVerPro();
    }

    /**
     * Same collapse and expand logic as the general card, applied to the floating browser content.
     */
    @OnClick(R.id.preferencias_navegadorFlotante_titulo) public void onPreferencias_NavegadorFlotante_Titulo_Click() {
        if (anim_contenido_navegadorFlotante != null && anim_contenido_navegadorFlotante.isRunning())
            anim_contenido_navegadorFlotante.cancel();
        contenido_navegadorFlotante_visible = !contenido_navegadorFlotante_visible;
        anim_contenido_navegadorFlotante = new UtilesAnimaciones.Height(mContenedor_NavegadorFlotante_Contenido)
                .hi(mContenedor_NavegadorFlotante_Contenido.getHeight())
                .hf(contenido_navegadorFlotante_visible ? contenido_navegadorFlotante_h : 0)
                .startAction(() -> new UtilesAnimaciones.Alpha(mContenedor_NavegadorFlotante_Contenido)
                        .initialApha(mContenedor_NavegadorFlotante_Contenido.getAlpha())
                        .finalAlpha(contenido_navegadorFlotante_visible ? 1 : 0)
                        .start(true)
                ).build(true);
        anim_contenido_navegadorFlotante.start();
    }

    /**
     * PRO-gated toggle of the floating browser's back-or-minimise button.
     */
    @OnClick(R.id.preferencia_navegadorFlotante_volverMinimizar) public void onPreferencia_NavegadorFlotante_VolverMinimizar_Click() {
        if (!usuarioPRO) mostrarDialogoSoloPro();
        else {
            boolean valor = !preferenciaNavegadorFlotante.isBotonVolverMinimizar();
            preferenciaNavegadorFlotante.setBotonVolverMinimizar(valor);
            Activity_Burbuja.actualizarAjustes(getActivity());
            update();
        }
    }

    /**
     * PRO-gated. The current value is read and its negation stored. update() then shows the
     * disabling overlay over the action row when the button is off, and the host is notified
     * afterwards.
     */
    @OnClick(R.id.preferencia_navegadorFlotante_botonSecundario) public void onPreferencia_NavegadorFlotante_BotonSecundario_Click() {
        if (!usuarioPRO) mostrarDialogoSoloPro();
        else {
            boolean valor = preferenciaNavegadorFlotante.isBotonSecundario();
            preferenciaNavegadorFlotante.setBotonSecundario(!valor);
            Activity_Burbuja.actualizarAjustes(getActivity());
            update();
            listenerAjusteCambiado.onAjustesCambiado();
        }
    }

    /**
     * Opens a list of secondary-button actions over the action row. Text color follows the theme:
     * blanco_87 on a dark theme, negro_87 otherwise. Choosing the navegador action while no
     * preferred browser is stored stores abrirCon instead and shows a toast, so the navegador
     * action always has a browser behind it. The negative vertical offset of the row's own height
     * lifts the list from below the anchor to on top of it.
     */
    @OnClick(R.id.preferencia_navegadorFlotante_accionBotonSecundario) public void onPreferencia_NavegadorFlotante_AccionBotonSecundario_Click() {
        ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
        Preferencia_General_UI preferenciaGeneralUI = new Preferencia_General_UI(getContext());
        @ColorInt int colorTexto = ResourcesCompat.getColor(getResources(), preferenciaGeneralUI.isTemaOscuro() ? R.color.blanco_87 : R.color.negro_87, null);
        Adaptador_Popup_BotonSecundario adapter = new Adaptador_Popup_BotonSecundario(getActivity(), colorTexto);
        popupWindow.setAdapter(adapter);
        adapter.setOnAccionBotonSecundarioListener(accion -> {
            popupWindow.dismiss();
            if (accion == Enum_AccionBotonSecundario.AccionBotonSecundario.navegador) {
                if (preferenciaNavegadorFlotante.getAplicacion_Navegador() == null) {
                    Toast.makeText(getActivity(), R.string.ajustes_navegadorFlotante_botonSecundario_navegador_debeTenerNavegadorFavorito, Toast.LENGTH_LONG).show();
                    preferenciaNavegadorFlotante.setBotonSecundario_Accion(Enum_AccionBotonSecundario.AccionBotonSecundario.abrirCon);
                } else preferenciaNavegadorFlotante.setBotonSecundario_Accion(accion);
                Activity_Burbuja.actualizarAjustes(getActivity());
                update();
            } else {
                preferenciaNavegadorFlotante.setBotonSecundario_Accion(accion);
                Activity_Burbuja.actualizarAjustes(getActivity());
                update();
            }
        });
        popupWindow.setModal(true);
        popupWindow.setAnchorView(mPreferencia_NavegadorFlotante_AccionBotonSecundario);
        popupWindow.setVerticalOffset(-mPreferencia_NavegadorFlotante_AccionBotonSecundario.getHeight());
        popupWindow.show();
    }

    @OnClick(R.id.deshabilitar_navegadorFlotante_accionBotonSecundario) public void onDeshabilitar_NavegadorFlotante_AccionBotonSecundario_Click() {

    }

    /**
     * Lists every activity that can handle an ACTION_VIEW of an https web address as a browser
     * candidate. The list is shown to everyone, but a selection from a non-PRO user only closes
     * the popup and shows the PRO dialog. A null selection clears the stored browser. In that case
     * a navegador secondary action also falls back to abrirCon, so the action never points to a
     * missing browser.
     */
    @OnClick(R.id.preferencia_navegadorFlotante_navegadorPreferido) public void onPreferencias_NavegadorFlotante_NavegadorPreferido_Click() {
        ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
        // This intent is only used to query the package manager and is never started.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("https://www.google.com.ar"));

        Preferencia_General_UI preferenciaGeneralUI = new Preferencia_General_UI(getActivity());
        @ColorInt int colorTexto = ResourcesCompat.getColor(getResources(), preferenciaGeneralUI.isTemaOscuro() ? R.color.blanco_87 : R.color.negro_87, null);
        // Query flags of 0 apply no MATCH_DEFAULT_ONLY filter, so activities without the default
        // category are listed too.
        Adaptador_Popup_App adapter = new Adaptador_Popup_App(getActivity(), getActivity().getPackageManager().queryIntentActivities(intent, 0), R.layout.popup_ajustes_item, colorTexto, true);
        popupWindow.setAdapter(adapter);
        adapter.setOnAppClickListener(datosApp -> {
            popupWindow.dismiss();
            if (!usuarioPRO) mostrarDialogoSoloPro();
            else {
                if (datosApp != null) {
                    DatosIntent datosIntent = new DatosIntent(datosApp);
                    preferenciaNavegadorFlotante.setAplicacion_Navegador(datosIntent);
                } else {
                    preferenciaNavegadorFlotante.borrarAplicacion_Navegador();
                    if (preferenciaNavegadorFlotante.getBotonSecundario_Accion() == Enum_AccionBotonSecundario.AccionBotonSecundario.navegador) {
                        preferenciaNavegadorFlotante.setBotonSecundario_Accion(Enum_AccionBotonSecundario.AccionBotonSecundario.abrirCon);
                    }
                }
                Activity_Burbuja.actualizarAjustes(getActivity());
                update();
            }
        });
        popupWindow.setModal(true);
        popupWindow.setAnchorView(mPreferencia_NavegadorFlotante_NavegadorPreferido);
        popupWindow.setVerticalOffset(-mPreferencia_NavegadorFlotante_NavegadorPreferido.getHeight());
        popupWindow.show();
    }

    /**
     * Same collapse and expand logic as the general card, applied to the navigation content.
     */
    @OnClick(R.id.preferencias_navegacion_titulo) public void onPreferencias_Navegacion_Titulo_Click() {
        if (anim_contenido_navegacion != null && anim_contenido_navegacion.isRunning())
            anim_contenido_navegacion.cancel();
        contenido_navegacion_visible = !contenido_navegacion_visible;
        anim_contenido_navegacion = new UtilesAnimaciones.Height(mContenedor_Navegacion_Contenido)
                .hi(mContenedor_Navegacion_Contenido.getHeight())
                .hf(contenido_navegacion_visible ? contenido_navegacion_h : 0)
                .startAction(() -> new UtilesAnimaciones.Alpha(mContenedor_Navegacion_Contenido)
                        .initialApha(mContenedor_Navegacion_Contenido.getAlpha())
                        .finalAlpha(contenido_navegacion_visible ? 1 : 0)
                        .start(true)
                ).build(true);
        anim_contenido_navegacion.start();
    }

    /**
     * Not PRO-gated. The same flip, notify and redraw pattern is used by the JavaScript and images
     * toggles below.
     */
    @OnClick(R.id.preferencia_navegacion_modoEscritorio) public void onPreferencia_Navegacion_ModoEscritorio_Click() {
        boolean valor = !preferenciaNavegacion.isModoEscritorio();
        preferenciaNavegacion.setModoEscritorio(valor);
        Activity_Burbuja.actualizarAjustes(getActivity());
        update();
    }

    @OnClick(R.id.preferencia_navegacion_javascript) public void onPreferencia_Navegacion_Javascript_Click() {
        boolean valor = !preferenciaNavegacion.isJavascript();
        preferenciaNavegacion.setJavascript(valor);
        Activity_Burbuja.actualizarAjustes(getActivity());
        update();
    }

    @OnClick(R.id.preferencia_navegacion_imagenes) public void onPreferencia_Navegacion_Imagenes_Click() {
        boolean valor = !preferenciaNavegacion.isImagenes();
        preferenciaNavegacion.setImagenes(valor);
        Activity_Burbuja.actualizarAjustes(getActivity());
        update();
    }

    /**
     * Stores the desktop user agent picked from the popup; the popup is dismissed before the value
     * is saved. The list is anchored over the row like the other pickers.
     */
    @OnClick(R.id.preferencia_navegacion_userAgentEscritorio) public void onPreferencia_Navegacion_UserAgentEscritorio_Click() {
        ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
        Adaptador_Popup_UserAgent_Escritorio adapter = new Adaptador_Popup_UserAgent_Escritorio(getActivity());
        popupWindow.setAdapter(adapter);
        adapter.setOnUserAgentClickListener(modoEscritorio -> {
            popupWindow.dismiss();
            preferenciaNavegacion.setModoNavegacion_Escritorio(modoEscritorio);
            Activity_Burbuja.actualizarAjustes(getActivity());
            update();
        });
        popupWindow.setModal(true);
        popupWindow.setAnchorView(mPreferencia_Navegacion_UserAgentEscritorio);
        popupWindow.setVerticalOffset(-mPreferencia_Navegacion_UserAgentEscritorio.getHeight());
        popupWindow.show();
    }

    /**
     * Mobile counterpart of the desktop user agent picker, stored through setModoNavegacion_Movil.
     */
    @OnClick(R.id.preferencia_navegacion_userAgentMovil) public void onPreferencia_Navegacion_UserAgentMovil_Click() {
        ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
        Adaptador_Popup_UserAgent_Movil adapter = new Adaptador_Popup_UserAgent_Movil(getActivity());
        popupWindow.setAdapter(adapter);
        adapter.setOnUserAgentClickListener(modoMovil -> {
            popupWindow.dismiss();
            preferenciaNavegacion.setModoNavegacion_Movil(modoMovil);
            Activity_Burbuja.actualizarAjustes(getActivity());
            update();
        });
        popupWindow.setModal(true);
        popupWindow.setAnchorView(mPreferencia_Navegacion_UserAgentMovil);
        popupWindow.setVerticalOffset(-mPreferencia_Navegacion_UserAgentMovil.getHeight());
        popupWindow.show();
    }

    /**
     * The only place these views are written; handlers change preferences and then call this to
     * redraw everything. It also enforces two rules. A navegador action without a resolvable
     * browser is reset to abrirCon. A stored browser that cannot be resolved is cleared.
     */
    @SuppressLint("SetTextI18n") public void update() {
        boolean notificacionNavegadorFlotante_Valor = preferenciaGeneral.isNotificacionPersistente();
        mCheckBox_General_Notificacion.setChecked(notificacionNavegadorFlotante_Valor);
        // Each PRO-gated row holds its own indicadorSoloPro badge, shown only while usuarioPRO is
        // false.
        mPreferencia_General_Notificacion.findViewById(R.id.indicadorSoloPro)
                .setVisibility(usuarioPRO ? View.GONE : View.VISIBLE);
        boolean animaciones = preferenciaGeneral.isAnimaciones();
        mCheckBox_General_Animaciones.setChecked(animaciones);
        mPreferencia_General_ComprarPRO.setVisibility(usuarioPRO ? View.GONE : View.VISIBLE);

        boolean volverMinimizar = preferenciaNavegadorFlotante.isBotonVolverMinimizar();
        mCheckBox_NavegadorFlotante_VolverMinizar.setChecked(volverMinimizar);
        mPreferencia_NavegadorFlotante_VolverMinimizar.findViewById(R.id.indicadorSoloPro)
                .setVisibility(usuarioPRO ? View.GONE : View.VISIBLE);

        boolean botonSecundario = preferenciaNavegadorFlotante.isBotonSecundario();
        mCheckBox_NavegadorFlotante_BotonSecundario.setChecked(botonSecundario);
        // The overlay over the action row is visible only while the secondary button is turned
        // off.
        mDeshabilitar_NavegadorFlotante_AccionBotonSecundario.setVisibility(botonSecundario ? View.GONE : View.VISIBLE);
        mPreferencia_NavegadorFlotante_BotonSecundario.findViewById(R.id.indicadorSoloPro)
                .setVisibility(usuarioPRO ? View.GONE : View.VISIBLE);

        DatosIntent datosIntent_Navegador = preferenciaNavegadorFlotante.getAplicacion_Navegador();
        // Null when no browser is stored, when its package or activity is empty, or when the
        // package is not installed; each of these counts as no browser.
        ApplicationInfo appInfo_Navegador = getAppInfo(datosIntent_Navegador);

        Enum_AccionBotonSecundario.AccionBotonSecundario accionBotonSecundario = preferenciaNavegadorFlotante.getBotonSecundario_Accion();
        mTextView_NavegadorFlotante_AccionBotonSecundario.setText(accionBotonSecundario.getNombre());
        if (accionBotonSecundario == Enum_AccionBotonSecundario.AccionBotonSecundario.navegador) {
            if (appInfo_Navegador != null) {
                mImageView_NavegadorFlotante_AccionBotonSecundario.setImageDrawable(appInfo_Navegador.loadIcon(getActivity().getPackageManager()));
            } else {
                // The action is reset and the browser cleared before the redraw runs again. In the
                // inner pass the action is abrirCon, so the else branch runs and the recursion
                // stops after one level. The outer pass then continues with appInfo still null, so
                // the preferred-browser row also shows none.
                preferenciaNavegadorFlotante.setBotonSecundario_Accion(Enum_AccionBotonSecundario.AccionBotonSecundario.abrirCon);
                preferenciaNavegadorFlotante.borrarAplicacion_Navegador();
                update();
            }
        } else {
            // Non-browser actions use the enum's own icon resource, tinted with the fixed
            // secondary-button color.
            Drawable drawableAccionBotonSecundario = ResourcesCompat.getDrawable(getResources(), accionBotonSecundario.getIcono(), null);
            Drawable imgTinteada = UtilesTint.getInstance().tintDrawable(drawableAccionBotonSecundario, colorIconoBotonSecundario);
            mImageView_NavegadorFlotante_AccionBotonSecundario.setImageDrawable(imgTinteada);
        }

        mPreferencia_NavegadorFlotante_NavegadorPreferido.findViewById(R.id.indicadorSoloPro)
                .setVisibility(usuarioPRO ? View.GONE : View.VISIBLE);
        // An installed browser shows its label and icon from the package manager. Otherwise the
        // none text and a theme-tinted default icon are shown, and the stored entry is cleared so
        // an unresolvable package is not kept.
        if (appInfo_Navegador != null) {
            mTextView_NavegadorFlotante_NavegadorPreferido.setText(appInfo_Navegador.loadLabel(getActivity().getPackageManager()));
            mImageView_NavegadorFlotante_NavegadorPreferido.setImageDrawable(appInfo_Navegador.loadIcon(getActivity().getPackageManager()));
        } else {
            mTextView_NavegadorFlotante_NavegadorPreferido.setText(R.string.ajustes_navegadorFlotante_navegadorPreferido_ninguno);
            Drawable drawableIcono = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_navegador_google_chrome, null);
            Drawable imgTinteada = UtilesTint.getInstance().tintDrawable(drawableIcono, colorIcono);
            mImageView_NavegadorFlotante_NavegadorPreferido.setImageDrawable(imgTinteada);
            preferenciaNavegadorFlotante.borrarAplicacion_Navegador();
        }

        boolean modoEscritorio = preferenciaNavegacion.isModoEscritorio();
        mCheckBox_Navegacion_ModoEscritorio.setChecked(modoEscritorio);
        boolean imagenes = preferenciaNavegacion.isImagenes();
        mCheckBox_Navegacion_Imagenes.setChecked(imagenes);
        boolean javascript = preferenciaNavegacion.isJavascript();
        mCheckBox_Navegacion_Javascript.setChecked(javascript);

        // Both user agent rows show the enum's name and icon resource directly, without tinting.
        Enum_UserAgent.UserAgentEscritorio userAgentEscritorio = preferenciaNavegacion.getModoNavegacion_Escritorio();
        mTextView_Navegacion_UserAgentEscritorio.setText(userAgentEscritorio.getNombre());
        mImageView_Navegacion_UserAgentEscritorio.setImageResource(userAgentEscritorio.getIcono());
        Enum_UserAgent.UserAgentMovil userAgentMovil = preferenciaNavegacion.getModoNavegacion_Movil();
        mTextView_Navegacion_UserAgentMovil.setText(userAgentMovil.getNombre());
        mImageView_Navegacion_UserAgentMovil.setImageResource(userAgentMovil.getIcono());
    }

    /**
     * Requires both package and activity to be non-empty, although only the package is looked up.
     * A package that is not installed throws NameNotFoundException, which is logged, and the
     * method returns null.
     */
    @Nullable private ApplicationInfo getAppInfo(@Nullable DatosIntent datosIntent) {
        ApplicationInfo info = null;
        if (datosIntent != null && !TextUtils.isEmpty(datosIntent.getPaquete()) && !TextUtils.isEmpty(datosIntent.getActivity())) {
            try {
                info = getActivity().getPackageManager().getApplicationInfo(datosIntent.getPaquete(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Maps a stored ordinal to the desktop enum. Any index out of range, such as -1 or a value
     * equal to the number of constants, throws inside the try, and the method falls back to
     * Chrome.
     */
    private Enum_UserAgent.UserAgentEscritorio getUserAgentEscritorio(int modo) {
        Enum_UserAgent.UserAgentEscritorio escritorio = Enum_UserAgent.UserAgentEscritorio.Chrome;
        try {
            escritorio = Enum_UserAgent.UserAgentEscritorio.values()[modo];
        } catch (Exception ignore) {
        }
        return escritorio;
    }

    /**
     * Same ordinal mapping for the mobile enum, falling back to Default.
     */
    private Enum_UserAgent.UserAgentMovil getUserAgentMovil(int modo) {
        Enum_UserAgent.UserAgentMovil movil = Enum_UserAgent.UserAgentMovil.Default;
        try {
            movil = Enum_UserAgent.UserAgentMovil.values()[modo];
        } catch (Exception ignore) {
        }
        return movil;
    }

    /**
     * Works in two phases. The stored PRO flag is applied and drawn at once. The asynchronous
     * Compras answer then replaces it and redraws again. On error the user is treated as non-PRO,
     * and a toast reports the failure.
     */
    public void updateComprado() {
        usuarioPRO = preferenciaGeneral.isUsuarioPRO();
        update();
        // The product key checked with Compras for the PRO purchase.
        Compras.getInstance().isComprado("pro_user", new Compras.OnComprado() {
            @Override public void onComprado(boolean isComprado) {
                usuarioPRO = isComprado;
                update();
            }

            @Override public void onError() {
                Toast.makeText(getActivity(), R.string.pro_errorObteniendoCompra, Toast.LENGTH_LONG).show();
                usuarioPRO = false;
                update();
            }
        });
    }

    /**
     * Hides all three cards before the open animation; onOpenAnimationEnd fades them back in.
     */
    @CallSuper @Override public void startPositionForOpenAnimation() {
        super.startPositionForOpenAnimation();
        ViewCompat.setAlpha(mCardView_General, 0);
        ViewCompat.setAlpha(mCardView_NavegadorFlotante, 0);
        ViewCompat.setAlpha(mCardView_Navegacion, 0);
    }

    /**
     * Poses each card for its entry. The pivot is the card's top-right corner (x equals its width,
     * y is 0), the card is rotated by -5 degrees, and it is pushed down by 200 dp converted to
     * pixels through UtilesMedidas. The width is read here rather than earlier, so the cards must
     * already be laid out for the pivot to land on the right edge.
     */
    @CallSuper @Override public void onOpenAnimationStart(AnimatorSet ignored) {
        super.onOpenAnimationStart(ignored);
        float t = 200;
        float rotacion = -5;
        int ty = UtilesMedidas.getInstance(getActivity()).convertDpToPixel(t);
        Log.i(tag, "w: " + mCardView_General.getWidth());
        float px = mCardView_General.getWidth();
        float py = 0;
        ViewCompat.setPivotX(mCardView_General, px);
        ViewCompat.setPivotY(mCardView_General, py);
        ViewCompat.setRotation(mCardView_General, rotacion);
        ViewCompat.setTranslationY(mCardView_General, ty);
        px = mCardView_NavegadorFlotante.getWidth();
        ViewCompat.setPivotX(mCardView_NavegadorFlotante, px);
        ViewCompat.setPivotY(mCardView_NavegadorFlotante, py);
        ViewCompat.setRotation(mCardView_NavegadorFlotante, rotacion);
        ViewCompat.setTranslationY(mCardView_NavegadorFlotante, ty);
        px = mCardView_Navegacion.getWidth();
        ViewCompat.setPivotX(mCardView_Navegacion, px);
        ViewCompat.setPivotY(mCardView_Navegacion, py);
        ViewCompat.setRotation(mCardView_Navegacion, rotacion);
        ViewCompat.setTranslationY(mCardView_Navegacion, ty);
    }

    /**
     * Returns each card to full alpha, no rotation and no offset. The start delays of 0, 200 and
     * 400 ms make the general, floating browser and navigation cards settle one after another.
     */
    @CallSuper @Override public void onOpenAnimationEnd(AnimatorSet ignored) {
        super.onOpenAnimationEnd(ignored);
        ViewCompat.animate(mCardView_General).alpha(1).rotation(0).translationY(0).start();
        ViewCompat.animate(mCardView_NavegadorFlotante).alpha(1).rotation(0).translationY(0).setStartDelay(200).start();
        ViewCompat.animate(mCardView_Navegacion).alpha(1).rotation(0).translationY(0).setStartDelay(400).start();
    }

    /**
     * Casts the host activity to each callback interface; a host that lacks any of them fails here
     * with a ClassCastException.
     */
    @CallSuper @Override public void initListeners(Activity activity) {
        super.initListeners(activity);
        listenerAjusteCambiado = (OnAjusteCambiado) activity;
        listenerVerPersonalizarUI = (OnVerPersonalizarUI) activity;
        listenerVerCache = (OnVerCache) activity;
        listenerVerPro = (OnVerPro) activity;
    }

    /**
     * Drops every reference to the host activity; they are set again on the next initListeners.
     */
    @CallSuper @Override public void cancelListeners() {
        super.cancelListeners();
        listenerAjusteCambiado = null;
        listenerVerPersonalizarUI = null;
        listenerVerCache = null;
        listenerVerPro = null;
    }

    /**
     * Implemented by the host activity and called after the animations toggle and after the
     * secondary-button toggle.
     */
    public interface OnAjusteCambiado {
        void onAjustesCambiado();
    }
}
