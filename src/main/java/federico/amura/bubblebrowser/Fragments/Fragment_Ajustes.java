/*
 * Runs the browser's settings screen. It shows toggles for notification, animations, desktop mode,
 * images and JavaScript, user-agent pickers, a cache entry and PRO-only rows. Every click handler
 * writes the new value through Pref_Ajustes and then calls update(), which reloads every widget
 * from those preferences. The view therefore always mirrors stored state rather than tracking it
 * locally. Purchase state is applied by updateComprado(), which uses the cached PRO flag at once
 * and then lets the Compras callback override it. Navigation to the PRO, customisation and cache
 * screens is delegated to the host activity, whose listeners are held only between initListeners()
 * and cancelListeners().
 */
package federico.amura.bubblebrowser.Fragments;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.Activity_Burbuja;
import federico.amura.bubblebrowser.Adaptadores.Adaptador_Popup_UserAgent_Escritorio;
import federico.amura.bubblebrowser.Adaptadores.Adaptador_Popup_UserAgent_Movil;
import federico.amura.bubblebrowser.Interfaces.OnVerCache;
import federico.amura.bubblebrowser.Interfaces.OnVerPersonalizar;
import federico.amura.bubblebrowser.Interfaces.OnVerPro;
import federico.amura.bubblebrowser.Preferencias.Pref_Ajustes;
import federico.amura.bubblebrowser.Preferencias.Pref_UsuarioPro;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Compras;
import federico.amura.bubblebrowser.Soporte.Notificador;
import federico.amura.bubblebrowser.Soporte.Utiles_UserAgent;
import federico.amura.mitoolbar.MiToolbar;

public class Fragment_Ajustes extends _Fragment_Content {

    /**
     * Key used by getInstance() to find an already added fragment. It is only useful if the
     * fragment was added under this same tag.
     */
    public static String tag = Fragment_Ajustes.class.getSimpleName();

    public static Fragment_Ajustes newInstance() {
        return new Fragment_Ajustes();
    }

    /**
     * Returns null when the manager holds no fragment under the tag. A fragment of another type
     * stored under it would throw a ClassCastException.
     */
    public static Fragment_Ajustes getInstance(@NonNull FragmentManager fragmentManager) {
        return (Fragment_Ajustes) fragmentManager.findFragmentByTag(tag);
    }

    /**
     * The host activity implements these three listener interfaces. They are set in
     * initListeners() and cleared in cancelListeners().
     */
    OnVerPro listenerVerPro;
    OnVerPersonalizar listenerVerPersonalizar;
    OnVerCache listenerVerCache;

    /**
     * Each clickable row is bound as a plain View. The checkboxes, icons and labels beside the
     * rows hold the displayed state that update() rewrites.
     */
    @Bind(R.id.preferencia_personalizar)
    View mPreferencia_Personalizar;

    @Bind(R.id.preferencia_personalizar_soloPRO)
    View mPreferencia_PersonalizarSoloPro;

    @Bind(R.id.preferencia_notificacion)
    View mPreferencia_Notificacion;

    @Bind(R.id.preferencia_notificacion_soloPRO)
    View mPreferencia_NotificacionSoloPro;

    @Bind(R.id.checkboxNotificacion)
    CheckBox mCheckBox_Notificacion;

    @Bind(R.id.preferencia_animaciones)
    View mPreferencia_Animaciones;

    @Bind(R.id.checkboxAnimaciones)
    CheckBox mCheckBox_Animaciones;

    @Bind(R.id.preferencia_comprar_pro)
    View mPreferencia_ComprarPRO;

    @Bind(R.id.preferencia_navegacion_escritorio)
    View mpreferencia_escritorio;

    @Bind(R.id.checkboxEscritorio)
    CheckBox mCheckBox_Escritorio;

    @Bind(R.id.preferencia_navegacion_imagenes)
    View mPreferencia_imagenes;

    @Bind(R.id.checkboxImagenes)
    CheckBox mCheckBox_Imagenes;

    @Bind(R.id.preferencia_navegacion_javascript)
    View mPreferencia_javascript;

    @Bind(R.id.checkboxJavascript)
    CheckBox mCheckBox_Javascript;

    @Bind(R.id.preferencia_navegacion_userAgent_escritorio)
    View mPreferencia_UserAgent_Escritorio;

    @Bind(R.id.iconoUserAgentEscritorio)
    ImageView mImageView_UserAgent_Escritorio;

    @Bind(R.id.textoUserAgentEscritorio)
    TextView mTextView_UserAgent_Escritorio;

    @Bind(R.id.preferencia_navegacion_userAgent_movil)
    View mPreferencia_UserAgent_Movil;

    @Bind(R.id.iconoUserAgentMovil)
    ImageView mImageView_UserAgent_Movil;

    @Bind(R.id.textoUserAgentMovil)
    TextView mTextView_UserAgent_Movil;

    @Bind(R.id.preferencia_cache)
    View mPreferencia_Cache;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_ajustes, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // When the base class supplied no separate navigation toolbar, the content toolbar takes
        // both roles, so initToolbar() never receives null.
        if (mToolbarNavitaion == null) {
            mToolbarNavitaion = mToolbar;
        }
        initToolbar(mToolbarNavitaion, mToolbar);
        update();
        // When there is no open animation, or the fragment is being restored from saved state,
        // purchase state is refreshed straight away.
        if (!conAnim || state != null) {
            updateComprado();
        }
    }

    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar) {
        toolbarNavigation.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbarNavigation.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the screen without the exit animation.
                cerrarSinAnimacion();
            }
        });
        toolbar.setTitle(R.string.ajustes_titulo);
    }

    @OnClick(R.id.preferencia_comprar_pro)
    public void onVerProClick() {
        listenerVerPro.onVerPro();
    }

    @OnClick(R.id.preferencia_personalizar)
    public void onPersonalizarClick() {
        listenerVerPersonalizar.onVerPersonalizar();
    }

    @OnClick(R.id.preferencia_personalizar_soloPRO)
    public void onPersonalizarProClick() {
        // Tapping a locked PRO row shows an explanation dialog. OK routes to the same PRO screen
        // as the buy row, and Cancel just dismisses.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.usuarioPRO_titulo)
                .content(R.string.usuarioPRO_detalle)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        onVerProClick();
                    }
                })
                .show();
    }

    @OnClick(R.id.preferencia_notificacion)
    public void onNotificacionClick() {
        boolean notificacion;
        // Inverts the stored flag. For example, stored false gives true, which is saved, checks
        // the box and posts the notification through Notificador. Stored true gives false and
        // cancels it.
        if (!Pref_Ajustes.getInstance(getActivity()).isNotificacion()) {
            notificacion = true;
        } else {
            notificacion = false;
        }
        // Unlike the other toggles, this one updates only its own checkbox rather than calling
        // update(), because it also has to post or cancel the notification.
        Pref_Ajustes.getInstance(getActivity()).setNotificacion(notificacion);
        mCheckBox_Notificacion.setChecked(notificacion);
        if (notificacion) {
            Notificador.getInstance(getActivity()).notificar();
        } else {
            Notificador.getInstance(getActivity()).cancelar();
        }
    }

    @OnClick(R.id.preferencia_notificacion_soloPRO)
    public void onNotificacionProClick() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.usuarioPRO_titulo)
                .content(R.string.usuarioPRO_detalle)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        onVerProClick();
                    }
                })
                .show();
    }

    @OnClick(R.id.preferencia_animaciones)
    public void onPreferenciaAnimacionesClick() {
        boolean nuevoValor = !Pref_Ajustes.getInstance(getActivity()).isAnimaciones();
        Pref_Ajustes.getInstance(getActivity()).setAnimaciones(nuevoValor);
        // The bubble activity is told that the settings changed before the screen refreshes, so a
        // running bubble picks up the new animation flag.
        Activity_Burbuja.actualizarAjustes(getActivity());
        update();
    }

    @OnClick(R.id.preferencia_navegacion_escritorio)
    public void onModoEscritorioClick() {
        boolean nuevoValor = !Pref_Ajustes.getInstance(getActivity()).isDesktopMode();
        Pref_Ajustes.getInstance(getActivity()).setDesktopMode(nuevoValor);
        update();
    }

    @OnClick(R.id.preferencia_navegacion_javascript)
    public void onPreferenciaJavascriptClick() {
        boolean nuevoValor = !Pref_Ajustes.getInstance(getActivity()).isJavascriptActivado();
        Pref_Ajustes.getInstance(getActivity()).setJavascriptActivado(nuevoValor);
        update();
    }

    @OnClick(R.id.preferencia_navegacion_imagenes)
    public void onPreferenciaImagenesClick() {
        boolean nuevoValor = !Pref_Ajustes.getInstance(getActivity()).isImagenesActivadas();
        Pref_Ajustes.getInstance(getActivity()).setImagenesActivadas(nuevoValor);
        update();
    }

    @OnClick(R.id.preferencia_navegacion_userAgent_escritorio)
    public void onUserAgentEscritorioClick() {
        // Builds a fresh popup on every click, so its list comes from a new adapter each time it
        // opens.
        final ListPopupWindow popupWindow = new ListPopupWindow(getActivity());

        final Adaptador_Popup_UserAgent_Escritorio adaptador = new Adaptador_Popup_UserAgent_Escritorio(getActivity());
        popupWindow.setAdapter(adaptador);
        adaptador.setOnUserAgentClickListener(new Adaptador_Popup_UserAgent_Escritorio.OnUserAgentClick() {
            @Override
            public void onUserAgentClick(@NonNull Utiles_UserAgent.UserAgentEscritorio userAgent) {
                // Dismisses the popup first, then saves the chosen agent, then refreshes the label
                // and icon from preferences.
                popupWindow.dismiss();
                Pref_Ajustes.getInstance(getActivity()).setUserAgentEscritorio(userAgent);
                update();
            }
        });

        // Modal, so a touch outside the popup closes it instead of reaching the rows behind it.
        popupWindow.setModal(true);
        popupWindow.setAnchorView(mPreferencia_UserAgent_Escritorio);
        // ListPopupWindow opens below its anchor. A negative offset equal to the row height moves
        // it up to cover the row. For example, a 144-pixel row gives an offset of -144.
        popupWindow.setVerticalOffset(-mPreferencia_UserAgent_Escritorio.getHeight());

        popupWindow.show();
    }

    @OnClick(R.id.preferencia_navegacion_userAgent_movil)
    public void onUserAgentMovilClick() {
        final ListPopupWindow popupWindow = new ListPopupWindow(getActivity());

        final Adaptador_Popup_UserAgent_Movil adaptador = new Adaptador_Popup_UserAgent_Movil(getActivity());
        popupWindow.setAdapter(adaptador);
        adaptador.setOnUserAgentClickListener(new Adaptador_Popup_UserAgent_Movil.OnUserAgentClick() {
            @Override
            public void onUserAgentClick(@NonNull Utiles_UserAgent.UserAgentMovil userAgent) {
                popupWindow.dismiss();
                Pref_Ajustes.getInstance(getActivity()).setUserAgentMovil(userAgent);
                update();
            }
        });

        popupWindow.setModal(true);
        // Same anchoring as the desktop picker: the popup overlays the mobile user-agent row.
        popupWindow.setAnchorView(mPreferencia_UserAgent_Movil);
        popupWindow.setVerticalOffset(-mPreferencia_UserAgent_Movil.getHeight());

        popupWindow.show();
    }

    @OnClick(R.id.preferencia_cache)
    public void onCacheClick() {
        listenerVerCache.onVerCache();
    }

    @SuppressLint("SetTextI18n")
    public void update() {
        // Re-applies purchase visibility as well, so any refresh also re-checks the PRO rows.
        updateComprado();

        Pref_Ajustes ajustes = Pref_Ajustes.getInstance(getActivity());

        boolean notificacionPermanente = ajustes.isNotificacion();
        mCheckBox_Notificacion.setChecked(notificacionPermanente);

        boolean escritorio = ajustes.isDesktopMode();
        mCheckBox_Escritorio.setChecked(escritorio);

        boolean imagenes = ajustes.isImagenesActivadas();
        mCheckBox_Imagenes.setChecked(imagenes);

        boolean javascript = ajustes.isJavascriptActivado();
        mCheckBox_Javascript.setChecked(javascript);

        Utiles_UserAgent.UserAgentEscritorio userAgentEscritorio = ajustes.getUserAgentEscritorio();
        mTextView_UserAgent_Escritorio.setText(userAgentEscritorio.getNombre());
        Drawable iconoUserAgentEscritorio = null;
        // Icon loading and tinting failures are ignored. If getDrawable succeeds but tinting
        // throws, the untinted drawable is still shown.
        try {
            iconoUserAgentEscritorio = getResources().getDrawable(userAgentEscritorio.getIcono());
            UtilesTint.getInstance().tintDrawable(iconoUserAgentEscritorio, getResources().getColor(R.color.negro_87));
        } catch (Exception ignored) {
        }
        if (iconoUserAgentEscritorio != null) {
            mImageView_UserAgent_Escritorio.setImageDrawable(iconoUserAgentEscritorio);
        } else {
            // Resource id 0 clears the image, so a missing icon leaves the slot empty rather than
            // showing the previous agent's icon.
            mImageView_UserAgent_Escritorio.setImageResource(0);
        }


        Utiles_UserAgent.UserAgentMovil userAgentMovil = ajustes.getUserAgentMovil();
        mTextView_UserAgent_Movil.setText(userAgentMovil.getNombre());
        Drawable iconoUserAgentMovil = null;
        try {
            iconoUserAgentMovil = getResources().getDrawable(userAgentMovil.getIcono());
            UtilesTint.getInstance().tintDrawable(iconoUserAgentMovil, getResources().getColor(R.color.negro_87));
        } catch (Exception ignored) {
        }
        if (iconoUserAgentMovil != null) {
            mImageView_UserAgent_Movil.setImageDrawable(iconoUserAgentMovil);
        } else {
            mImageView_UserAgent_Movil.setImageResource(0);
        }

        boolean animaciones = ajustes.isAnimaciones();
        mCheckBox_Animaciones.setChecked(animaciones);
    }

    public void updateComprado() {
        // The cached PRO flag is applied first so the rows are correct before the Compras check
        // reports.
        boolean comprado = Pref_UsuarioPro.getInstance().isUsuarioPro();
        setComprado(comprado);
        // The callback can override the cached value with the purchase state Compras reports for
        // "pro_user". On error only a toast appears, and the cached state stays on screen.
        Compras.getInstance().isComprado("pro_user", new Compras.OnComprado() {
            @Override
            public void onComprado(boolean comprado) {
                setComprado(comprado);
            }

            @Override
            public void onError() {
                Toast.makeText(getActivity(), R.string.usuarioPRO_errorObteniendoCompra, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setComprado(boolean comprado) {
        // The two "soloPRO" rows are overlays shown only to non-buyers. Both expressions give GONE
        // when bought and VISIBLE otherwise.
        mPreferencia_PersonalizarSoloPro.setVisibility(comprado ? View.GONE : View.VISIBLE);
        mPreferencia_NotificacionSoloPro.setVisibility(!comprado ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startPositionForOpenAnimation() {
        super.startPositionForOpenAnimation();
        // All three cards start fully transparent so they cannot be seen before
        // onOpenAnimationStart() offsets them.
        CardView mCardViewPro = (CardView) mView.findViewById(R.id.cardViewPro);
        ViewCompat.setAlpha(mCardViewPro, 0);
        CardView mCardViewNavegacion = (CardView) mView.findViewById(R.id.cardViewNavegacion);
        ViewCompat.setAlpha(mCardViewNavegacion, 0);
        CardView mCardViewOtro = (CardView) mView.findViewById(R.id.cardViewOtro);
        ViewCompat.setAlpha(mCardViewOtro, 0);
    }

    @Override
    public void onOpenAnimationStart(AnimatorSet anim) {
        super.onOpenAnimationStart(anim);
        // Each card is tilted -5 degrees around its top-right corner and pushed 200dp down.
        // onOpenAnimationEnd() then animates it back to rest.
        int rotation = -5;
        int translationY = UtilesMedidas.getInstance(getActivity()).convertDpToPixel(200f);
        CardView mCardViewPro = (CardView) mView.findViewById(R.id.cardViewPro);
        // The pivot uses the card's current width, so this expects the cards to be laid out
        // already. A width of 0 would move the pivot to the left edge.
        ViewCompat.setPivotX(mCardViewPro, mCardViewPro.getWidth());
        ViewCompat.setPivotY(mCardViewPro, 0f);
        ViewCompat.setRotation(mCardViewPro, rotation);
        ViewCompat.setTranslationY(mCardViewPro, translationY);
        CardView mCardViewNavegacion = (CardView) mView.findViewById(R.id.cardViewNavegacion);
        ViewCompat.setPivotX(mCardViewNavegacion, mCardViewNavegacion.getWidth());
        ViewCompat.setPivotY(mCardViewNavegacion, 0f);
        ViewCompat.setRotation(mCardViewNavegacion, rotation);
        ViewCompat.setTranslationY(mCardViewNavegacion, translationY);
        CardView mCardViewOtro = (CardView) mView.findViewById(R.id.cardViewOtro);
        ViewCompat.setPivotX(mCardViewOtro, mCardViewOtro.getWidth());
        ViewCompat.setPivotY(mCardViewOtro, 0f);
        ViewCompat.setRotation(mCardViewOtro, rotation);
        ViewCompat.setTranslationY(mCardViewOtro, translationY);
    }

    @Override
    public void onOpenAnimationEnd(AnimatorSet anim) {
        super.onOpenAnimationEnd(anim);
        CardView mCardViewPro = (CardView) mView.findViewById(R.id.cardViewPro);
        // Cards settle in a staggered order: PRO immediately, navigation after 200 ms, and the
        // "other" card after 600 ms. Each fades in while untilting and sliding up.
        ViewCompat.animate(mCardViewPro).alpha(1).rotation(0).translationY(0).start();
        CardView mCardViewNavegacion = (CardView) mView.findViewById(R.id.cardViewNavegacion);
        ViewCompat.animate(mCardViewNavegacion).alpha(1).rotation(0).translationY(0).setStartDelay(200).start();
        CardView mCardViewOtro = (CardView) mView.findViewById(R.id.cardViewOtro);
        ViewCompat.animate(mCardViewOtro).alpha(1).rotation(0).translationY(0).setStartDelay(600).start();
    }

    @Override
    public void initListeners(Activity activity) {
        super.initListeners(activity);
        // The casts require the host activity to implement all three interfaces. Any activity that
        // does not will throw a ClassCastException here.
        listenerVerPro = (OnVerPro) activity;
        listenerVerPersonalizar = (OnVerPersonalizar) activity;
        listenerVerCache = (OnVerCache) activity;
    }

    @Override
    public void cancelListeners() {
        super.cancelListeners();
        // From this point until initListeners() runs again, the PRO, personalise and cache
        // handlers have no listener to call.
        listenerVerPro = null;
        listenerVerPersonalizar = null;
        listenerVerCache = null;
    }
}
