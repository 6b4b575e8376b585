/*
 * Builds a settings screen for appearance options: dark theme, tint, and the count and column
 * number of the most-visited grid, split into two collapsible cards. initView creates the
 * preference store and toolbar, then updateComprado sets the PRO flag, first from the stored value
 * and again when the purchase check answers; each answer calls refresh, which rereads the stored
 * values into the checkboxes and texts and shows or hides the pro-only badges. The four option
 * handlers change nothing for non-PRO users and show a purchase dialog; otherwise they save,
 * refresh and notify the host through listeners set in initListeners. Section heights captured in
 * onPreDraw drive the collapse toggles, and the open-animation hooks tilt, slide and fade in both
 * cards.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;

import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Compras;
import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;
import federico.amura.bubblebrowser.View.Interfaces.OnVerNavegadorFlotantePersonalizarUI;
import federico.amura.bubblebrowser.View.Interfaces.OnVerPro;
import federico.amura.mitoolbar.MiToolbar;

public class Fragment_PersonalizarUI extends _Fragment_Content {
    public static String tag = Fragment_PersonalizarUI.class.getSimpleName();

    //region Variables
    //region UI

    @BindView(R.id.preferencia_general_ui)
    ViewGroup mContenedor_PersonalizarUI;

    @BindView(R.id.preferencia_general_tema)
    View mPreferencia_General_Tema;

    @BindView(R.id.checkbox_general_tema)
    CheckBox mCheckbox_general_tema;

    @BindView(R.id.preferencia_general_tint)
    View mPreferencia_General_Tint;

    @BindView(R.id.checkbox_general_tint)
    CheckBox mCheckbox_general_tint;

    @BindView(R.id.preferencias_general_contenido)
    View mContenido_general;

    /**
     * True at start because the section is laid out expanded; flipped on every title click before
     * the target height is chosen.
     */
    boolean general_visible = true;
    /**
     * Full height of the general content, set in onPreDraw; it stays 0 until then, so an expand
     * before that point targets zero height.
     */
    int contenido_general_h;
    /**
     * Kept so a second title click can cancel an animation still running on the same view.
     */
    AnimatorSet anim_contenido_general;

    @BindView(R.id.preferencias_masVisitados_contenido)
    View mContenido_masVisitadas;

    @BindView(R.id.preferencia_masVisitadas_cantidad)
    View mPreferencia_MasVisitadas_Cantidad;

    @BindView(R.id.texto_masVisitadas_cantidad)
    TextView mTextView_masVisitadas_cantidad;

    @BindView(R.id.preferencia_masVisitadas_columnas)
    View mPreferencia_MasVisitadas_Columnas;

    @BindView(R.id.texto_masVisitadas_columnas)
    TextView mTextView_masVisitadas_columnas;
    /**
     * Same toggle state as general_visible, for the most-visited section.
     */
    boolean masVisitadas_visible = true;

    @BindView(R.id.cardView_general)
    CardView mCardView_general;

    @BindView(R.id.cardView_masVisitados)
    CardView mCardView_masVisitadas;

    int contenido_masVisitadas_h;
    /**
     * Running collapse animation of the most-visited section, kept so the next click can cancel
     * it.
     */
    AnimatorSet anim_contenido_masVisitadas;

    //endregion

    //region BackLogic
    private Preferencia_General_UI preferenciaGeneralUi;
    /**
     * Gates the four option handlers and the pro-only badges; set from the stored flag, then
     * overwritten by the purchase check result.
     */
    private boolean usuarioPRO;
    //endregion
    //endregion

    public static Fragment_PersonalizarUI newInstance() {
        return new Fragment_PersonalizarUI();
    }

    //region _Activity_Content Callbacks
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animarToolbar = false;
        animarContent = false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personalizar_ui, container, false);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        //UI
        preferenciaGeneralUi = new Preferencia_General_UI(getActivity());

        // With no separate navigation toolbar, the one toolbar gets both the back icon and the
        // title.
        if (mToolbarNavigation == null)
            mToolbarNavigation = mToolbar;
        initToolbar(mToolbarNavigation, mToolbar);

        // Fills every row from the stored preferences and starts the asynchronous purchase check.
        updateComprado();
    }

    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar) {
        toolbarNavigation.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The back arrow closes the screen without the closing animation.
        toolbarNavigation.setNavigationOnClickListener(view -> cerrarSinAnimacion());
        toolbar.setTitle(R.string.personalizarUI_titulo);
    }

    @Override
    public void onPreDraw(View v) {
        super.onPreDraw(v);
        // Both sections are still expanded here, since the visible flags start true, so these
        // readings are the full heights later restored on expand.
        contenido_general_h = mContenido_general.getHeight();
        contenido_masVisitadas_h = mContenido_masVisitadas.getHeight();
    }

    @OnClick(R.id.preferencias_general_titulo)
    public void onPreferencias_General_Titulo_Click() {
        // Cancelling first keeps two animators from driving the same height at once.
        if (anim_contenido_general != null && anim_contenido_general.isRunning())
            anim_contenido_general.cancel();
        general_visible = !general_visible;
        // The animations setting is read on every click, so changing it takes effect without
        // reopening the screen.
        boolean animacion = new Preferencia_General(getActivity()).isAnimaciones();
        if (!animacion) {
            // Example: with a captured height of 300 px, collapsing sets height 0 and alpha 0; the
            // next click restores 300 px and alpha 1 at once.
            mContenido_general.getLayoutParams().height = general_visible ? contenido_general_h : 0;
            mContenido_general.requestLayout();
            ViewCompat.setAlpha(mContenido_general, general_visible ? 1f : 0f);
        } else {
            // Starts from the current height, not the saved one, so a toggle that cancels a
            // half-finished animation continues from where it stopped; the fade starts alongside
            // through startAction.
            anim_contenido_general = new UtilesAnimaciones.Height(mContenido_general)
                    .hi(mContenido_general.getHeight())
                    .hf(general_visible ? contenido_general_h : 0)
                    .startAction(() -> {
                        new UtilesAnimaciones.Alpha(mContenido_general)
                                .initialApha(mContenido_general.getAlpha())
                                .finalAlpha(general_visible ? 1f : 0f).start(true);
                    }).build(true);
            anim_contenido_general.start();
        }
    }

    @OnClick(R.id.preferencia_general_personalizarUI)
    public void onPreferencia_General_PersonalizarUI_Click() {
        // Opens the floating browser appearance screen through the host activity.
        listenerVerPersonalizarNavegadorFlotanteUI.onVerNavegadorFlotante_PersonalizarUI();
    }

    @OnClick(R.id.preferencia_general_tema)
    public void onPreferencia_General_Tema_Click() {
        // Non-PRO users get the purchase dialog and the stored preference stays unchanged.
        if (!usuarioPRO)
            mostrarDialogoSoloPro();
        else {
            // Order: save the flipped value, redraw the checkbox through refresh, notify the host,
            // then update the theme through Activity_Burbuja.
            boolean nuevoTema = !preferenciaGeneralUi.isTemaOscuro();
            preferenciaGeneralUi.setTemaOscuro(nuevoTema);
            refresh(true);
            listenerInterfazCambiada.onTemaCambiado();
            Activity_Burbuja.actualizarTema(getActivity());
        }
    }

    @OnClick(R.id.preferencia_general_tint)
    public void onPreferencia_General_Tint_Click() {
        if (!usuarioPRO)
            mostrarDialogoSoloPro();
        else {
            // Same flow as the theme toggle, but it only reports a general interface change and
            // does not call actualizarTema.
            boolean nuevoTint = !preferenciaGeneralUi.isGeneral_Tint();
            preferenciaGeneralUi.setGeneral_Tint(nuevoTint);
            refresh(true);
            listenerInterfazCambiada.onInterfazCambiada();
        }
    }

    @OnClick(R.id.preferencias_masVisitados_titulo)
    public void onPreferencias_MasVisitadas_Titulo_Click() {
        if (anim_contenido_masVisitadas != null && anim_contenido_masVisitadas.isRunning())
            anim_contenido_masVisitadas.cancel();
        // Same collapse logic as the general section, using the most-visited height and animator.
        masVisitadas_visible = !masVisitadas_visible;
        boolean animacion = new Preferencia_General(getActivity()).isAnimaciones();
        if (!animacion) {
            mContenido_masVisitadas.getLayoutParams().height = masVisitadas_visible ? contenido_masVisitadas_h : 0;
            mContenido_masVisitadas.requestLayout();
            ViewCompat.setAlpha(mContenido_masVisitadas, masVisitadas_visible ? 1f : 0f);
        } else {
            anim_contenido_masVisitadas = new UtilesAnimaciones.Height(mContenido_masVisitadas)
                    .hi(mContenido_masVisitadas.getHeight())
                    .hf(masVisitadas_visible ? contenido_masVisitadas_h : 0)
                    .startAction(() -> {
                        new UtilesAnimaciones.Alpha(mContenido_masVisitadas)
                                .initialApha(mContenido_masVisitadas.getAlpha())
                                .finalAlpha(masVisitadas_visible ? 1f : 0f).start(true);
                    }).build(true);
            anim_contenido_masVisitadas.start();
        }
    }

    @OnClick(R.id.preferencia_masVisitadas_cantidad)
    public void onPreferencia_MasVisitadas_Cantidad_Click() {
        if (!usuarioPRO)
            mostrarDialogoSoloPro();
        else {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.personalizarUI_masVisitados_cantidad)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .input(String.valueOf(preferenciaGeneralUi.getMasVisitadas_Cantidad()), null, false, (dialog, input) -> {
                        int cantidad;
                        try {
                            // The number keyboard still lets through text that does not fit in an
                            // int, such as eleven nines; parsing then fails and the dialog closes
                            // with nothing saved. Any value that parses, including 0, is stored as
                            // is.
                            cantidad = Integer.parseInt(input.toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        preferenciaGeneralUi.setMasVisitadas_Cantidad(cantidad);
                        refresh(true);
                        listenerInterfazCambiada.onInterfazCambiada();
                        // After saving, the flow matches the theme toggle: refresh, notify the
                        // host, then actualizarTema.
                        Activity_Burbuja.actualizarTema(getActivity());
                    }).show();
        }
    }

    @OnClick(R.id.preferencia_masVisitadas_columnas)
    public void onPreferencia_MasVisitadas_Columnas_Click() {
        if (!usuarioPRO)
            mostrarDialogoSoloPro();
        else {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.personalizarUI_masVisitados_columnas)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .input(String.valueOf(preferenciaGeneralUi.getMasVisitadas_Columnas()), null, false, (dialog, input) -> {
                        int columnas;
                        try {
                            // Same parsing rule as the count dialog: input that does not parse is
                            // dropped and nothing is saved.
                            columnas = Integer.parseInt(input.toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        preferenciaGeneralUi.setMasVisitadas_Columnas(columnas);
                        refresh(true);
                        listenerInterfazCambiada.onInterfazCambiada();
                        Activity_Burbuja.actualizarTema(getActivity());
                    }).show();
        }
    }

    /**
     * The positive button hands off to the host through listenerVerPro; the neutral button only
     * closes the dialog.
     */
    private void mostrarDialogoSoloPro() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.pro_dialogo_titulo)
                .content(R.string.pro_dialogo_detalle)
                .positiveText(R.string.pro_dialogo_comprar)
                .neutralText(R.string.pro_dialogo_verDetalle)
                .onPositive((dialog, action) -> listenerVerPro.onVerPro())
                .onNeutral((dialog, which) -> {
                })
                .show();
    }

    @Override
    public void refresh(boolean invalidate) {
        // A fresh local instance shadows the field, so each call reads the values as currently
        // stored.
        Preferencia_General_UI preferenciaGeneralUi = new Preferencia_General_UI(getActivity());
        //Tema
        mCheckbox_general_tema.setChecked(preferenciaGeneralUi.isTemaOscuro());
        // Each row holds its own pro-only badge, hidden for PRO users and shown otherwise.
        mPreferencia_General_Tema.findViewById(R.id.indicadorSoloPro).setVisibility(usuarioPRO ? View.GONE : View.VISIBLE);
        //General_Tint
        mCheckbox_general_tint.setChecked(preferenciaGeneralUi.isGeneral_Tint());
        mPreferencia_General_Tint.findViewById(R.id.indicadorSoloPro).setVisibility(usuarioPRO ? View.GONE : View.VISIBLE);
        //MasVisitadas_Cantidad
        mTextView_masVisitadas_cantidad.setText(String.valueOf(preferenciaGeneralUi.getMasVisitadas_Cantidad()));
        mPreferencia_MasVisitadas_Cantidad.findViewById(R.id.indicadorSoloPro).setVisibility(usuarioPRO ? View.GONE : View.VISIBLE);
        //MasVisitadas_Columnas
        mTextView_masVisitadas_columnas.setText(String.valueOf(preferenciaGeneralUi.getMasVisitadas_Columnas()));
        mPreferencia_MasVisitadas_Columnas.findViewById(R.id.indicadorSoloPro).setVisibility(usuarioPRO ? View.GONE : View.VISIBLE);
    }

    public void updateComprado() {
        // The stored flag is applied first so the screen shows the last known state before the
        // asynchronous answer arrives.
        usuarioPRO = new Preferencia_General(getActivity()).isUsuarioPRO();
        refresh(true);
        // The answer may come later; each outcome sets the flag and redraws, so the badges can
        // change after the screen is shown.
        Compras.getInstance().isComprado("pro_user", new Compras.OnComprado() {
            @Override
            public void onComprado(boolean isComprado) {
                usuarioPRO = isComprado;
                refresh(true);
            }

            @Override
            public void onError() {
                Toast.makeText(getActivity(), R.string.pro_errorObteniendoCompra, Toast.LENGTH_LONG).show();
                // A failed check shows a toast and treats the user as non-PRO until the next
                // check.
                usuarioPRO = false;
                refresh(true);
            }
        });
    }

    @Override
    public void startPositionForOpenAnimation() {
        super.startPositionForOpenAnimation();
        //Las tarjetas
        ViewCompat.setAlpha(mCardView_general, 0);
        ViewCompat.setAlpha(mCardView_masVisitadas, 0);
    }

    @Override
    public void onOpenAnimationStart(AnimatorSet animator) {
        super.onOpenAnimationStart(animator);
        float rotacion = -5;
        // 200 dp converted to pixels; each card starts rotated -5 degrees around its top-right
        // corner and pushed 200 dp down.
        int translacionY = UtilesMedidas.getInstance(getActivity()).convertDpToPixel(200f);
        //Las tarjetas
        ViewCompat.setPivotX(mCardView_general, mCardView_general.getWidth());
        ViewCompat.setPivotY(mCardView_general, 0);
        ViewCompat.setRotation(mCardView_general, rotacion);
        ViewCompat.setTranslationY(mCardView_general, translacionY);

        ViewCompat.setPivotX(mCardView_masVisitadas, mCardView_masVisitadas.getWidth());
        ViewCompat.setPivotY(mCardView_masVisitadas, 0);
        ViewCompat.setRotation(mCardView_masVisitadas, rotacion);
        ViewCompat.setTranslationY(mCardView_masVisitadas, translacionY);
    }

    @Override
    public void onOpenAnimationEnd(AnimatorSet animator) {
        super.onOpenAnimationEnd(animator);
        //Las tarjetas
        ViewCompat.animate(mCardView_general)
                .alpha(1)
                .rotation(0)
                .translationY(0)
                .start();
        // The 400 ms start delay staggers the second card after the first.
        ViewCompat.animate(mCardView_masVisitadas)
                .alpha(1)
                .rotation(0)
                .translationY(0)
                .setStartDelay(400)
                .start();
    }
    //endregion

    //region _Activity_Content Listener
    public interface OnInterfazCambiada {
        void onInterfazCambiada();
        void onTemaCambiado();
    }

    /**
     * Set from the host activity in initListeners and cleared in cancelListeners; the click
     * handlers call them without a null check.
     */
    private OnInterfazCambiada listenerInterfazCambiada;
    private OnVerPro listenerVerPro;
    private OnVerNavegadorFlotantePersonalizarUI listenerVerPersonalizarNavegadorFlotanteUI;

    @Override
    public void initListeners(Activity activity) {
        super.initListeners(activity);
        // The casts require the activity to implement all three interfaces, or a
        // ClassCastException is thrown here.
        listenerInterfazCambiada = (OnInterfazCambiada) activity;
        listenerVerPro = (OnVerPro) activity;
        listenerVerPersonalizarNavegadorFlotanteUI = (OnVerNavegadorFlotantePersonalizarUI) activity;
    }

    @Override
    public void cancelListeners() {
        super.cancelListeners();
        // Clearing these drops the fragment's references to the activity once the listeners are
        // cancelled.
        listenerInterfazCambiada = null;
        listenerVerPro = null;
        listenerVerPersonalizarNavegadorFlotanteUI = null;
    }
    //endregion
}
