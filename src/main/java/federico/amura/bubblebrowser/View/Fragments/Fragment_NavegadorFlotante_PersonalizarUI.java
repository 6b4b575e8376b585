/*
 * Lets the user preview and adjust the floating browser's look on a live demo bubble panel
 * embedded in this fragment. After the content view is measured, onPreDraw builds a
 * PanelWebBurbujas sized to it with two sample bubbles, and the panel and its container consume
 * all touches, so it changes only through the toolbar check items and the two bottom sheets, which
 * get the same panel and the pro flag. On first creation a purchase check sets usuarioPro and, if
 * purchased, tells the activity's OnInterfazCambiada listener; otherwise a pro-only dialog is
 * shown. Back, toolbar navigation without a drawer, and state saving all call setBloqueado(true)
 * on the panel first.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;

import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Compras;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Medidas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.InterfacePanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Tema;
import federico.amura.mitoolbar.MiToolbar;

public class Fragment_NavegadorFlotante_PersonalizarUI extends _Fragment_Content implements InterfacePanelWebBurbujas {

    /**
     * getInstance looks the fragment up by this tag, so the fragment must be added to the manager
     * under it.
     */
    public static String tag = Fragment_NavegadorFlotante_PersonalizarUI.class.getSimpleName();

    private PanelWebBurbujas panelWebBurbujas;
    /**
     * Stays false until the purchase callback sets it; a bottom sheet opened before then receives
     * false.
     */
    private boolean usuarioPro;


    public Fragment_NavegadorFlotante_PersonalizarUI(){}

    public static Fragment_NavegadorFlotante_PersonalizarUI newInstance() {
        Fragment_NavegadorFlotante_PersonalizarUI fragment = new Fragment_NavegadorFlotante_PersonalizarUI();
        return fragment;
    }

    public static Fragment_NavegadorFlotante_PersonalizarUI getInstance(@NonNull FragmentManager fragmentManager){
        // Returns null when no fragment carries the tag; a fragment of another type under the tag
        // makes the cast throw ClassCastException.
        return (Fragment_NavegadorFlotante_PersonalizarUI) fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Depends on panelWebBurbujas having been built in onPreDraw.
        panelWebBurbujas.setBloqueado(true);
    }

// LifeCycle
//**********************************************

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navegador_flotante_personalizar_ui, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Falls back to the main toolbar when the layout has no separate navigation toolbar, so
        // initToolbar always gets two non-null toolbars.
        if (mToolbarNavigation == null) {
            mToolbarNavigation = mToolbar;
        }

        initToolbar(mToolbarNavigation, mToolbar);

        // The empty click listener makes the container clickable so it consumes clicks before they
        // reach views beneath; sound is off so these swallowed clicks are silent.
        mContenedor_Burbujas.setSoundEffectsEnabled(false);
        mContenedor_Burbujas.setOnClickListener(v -> {
            // Evitar que se reciban eventos clicks que pasen de esta vista
        });

        // Without an open animation, or when restoring state, nothing else would call
        // onOpenAnimationEnd, so it runs here directly to show the two FABs.
        if (!conAnim || state != null) {
            onOpenAnimationEnd(null);
        }

        // The purchase check runs only on fresh creation; after a restore usuarioPro keeps its
        // default false and no dialog appears.
        if(state == null) {
            // Compras
            Compras.getInstance().isComprado("pro_user", new Compras.OnComprado() {
                @Override
                public void onComprado(boolean comprado) {
                    usuarioPro = comprado;

                    if(comprado) {
                        // listenerInterfazCambiada is set in initListeners and cleared in
                        // cancelListeners, so this callback relies on arriving while the fragment
                        // is attached.
                        listenerInterfazCambiada.onInterfazCambiada();
                    }else {
                        new MaterialDialog.Builder(getActivity())
                                .title(R.string.navegadorFlotante_personalizarUI_dialogo_soloPro_titulo)
                                .content(R.string.navegadorFlotante_personalizarUI_dialogo_soloPro_contenido)
                                .positiveText(android.R.string.ok)
                                .show();
                    }
                }

                @Override
                public void onError() {
                    // A failed check shows the same pro-only dialog as a missing purchase and
                    // leaves usuarioPro unchanged.
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.navegadorFlotante_personalizarUI_dialogo_soloPro_titulo)
                            .content(R.string.navegadorFlotante_personalizarUI_dialogo_soloPro_contenido)
                            .positiveText(android.R.string.ok)
                            .show();
                }
            });
        }
    }

    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar) {
        // Iniciar Toolbar Navegation
        //******************************************************************
        if(withDrawer()){
            toolbarNavigation.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        }else {
            toolbarNavigation.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
        // With a drawer the icon opens it; otherwise the panel is blocked before the fragment
        // closes without animation.
        toolbarNavigation.setNavigationOnClickListener(v -> {
            if(withDrawer()){
                openDrawer();
            }else{
                panelWebBurbujas.setBloqueado(true);

                cerrarSinAnimacion();
            }

        });


        // Iniciar Toolbar
        //******************************************************************
        toolbar.setTitle(R.string.navegadorFlotante_personalizarUI_titulo);
        toolbar.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()){

                case R.id.action_maximizado:
                    // Each check item toggles by inverting its current state: checked true gives
                    // false, false gives true; the new value is then applied to the panel.
                    boolean maximizado = item.isChecked() ? false : true;

                    item.setChecked(maximizado);

                    // Maximizing or restoring goes through abrir, which also opens the panel if it
                    // was closed.
                    panelWebBurbujas.abrir(maximizado, true);
                    break;

                case R.id.action_abierto:
                    boolean abierto = item.isChecked() ? false : true;

                    item.setChecked(abierto);

                    if(abierto) {
                        // Reopening keeps whatever maximized state the panel already has.
                        panelWebBurbujas.abrir(panelWebBurbujas.isMaximizado(), true);
                    }else {
                        panelWebBurbujas.cerrar(true);
                    }

                    // Article display is only adjustable while the panel is open.
                    toolbar.getMenu().findItem(R.id.action_mostrarArticulo).setEnabled(abierto);
                    break;

                case R.id.action_mostrarArticulo:
                    boolean mostrarArticulo = item.isChecked() ? false : true;

                    item.setChecked(mostrarArticulo);

                    // With no open bubble only the check mark changes and nothing else happens.
                    if(panelWebBurbujas.getBurbujaAbierta() != null) {
                        if(mostrarArticulo) {
                            String url = panelWebBurbujas.getBurbujaAbierta().getUrl();
                            // Turning the article on builds it from the open bubble's current URL;
                            // turning it off only hides it.
                            panelWebBurbujas.getBurbujaAbierta().crearArticulo(url, true);

                        }else {
                            panelWebBurbujas.getBurbujaAbierta().mostrarArticulo(false, true);
                        }
                    }

                    break;

                case R.id.action_mostrar_cerrar:
                    boolean mostrarBotonCerrar = item.isChecked() ? false : true;

                    item.setChecked(mostrarBotonCerrar);

                    if(mostrarBotonCerrar) {
                        panelWebBurbujas.getBotonCerrar().mostrar(true);

                    }else {
                        panelWebBurbujas.getBotonCerrar().ocultar(true);
                    }

                    // Hiding or showing the close button also unchecks the highlight item, and
                    // enables that item only while the button is shown.
                    toolbar.getMenu().findItem(R.id.action_resaltado).setChecked(false);
                    toolbar.getMenu().findItem(R.id.action_resaltado).setEnabled(mostrarBotonCerrar);
                    break;

                case R.id.action_resaltado:
                    boolean resaltar = item.isChecked() ? false : true;

                    item.setChecked(resaltar);

                    panelWebBurbujas.getBotonCerrar().resaltar(resaltar, true);
                    break;
            }
            // Returning false reports the menu click as not consumed.
            return false;
        });

        // Estado inicial
        //************************************************************************
        mToolbar.getMenu().findItem(R.id.action_abierto).setChecked(true);

        // Matches the panel that inicializarContenedorBurbujas opens: panel open, and highlight
        // disabled until the close button item is turned on.
        toolbar.getMenu().findItem(R.id.action_resaltado).setEnabled(false);
    }

// UI
//******************************************

    @Override
    public void onPreDraw(View view) {
        super.onPreDraw(view);

        // Runs before drawing, when mContent already has its measured width and height, which size
        // the demo panel.
        inicializarContenedorBurbujas(mContent.getWidth(), mContent.getHeight());
    }

    @OnClick(R.id.btnMedidas)
    public void onCLickMedidas(){
        Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Medidas frg =
                Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Medidas.
                        newInstance(panelWebBurbujas, usuarioPro);
        // The sheets share the fragment manager under the fixed tags "1" and "2"; each receives
        // the live panel so its changes show in the preview.
        frg.show(getFragmentManager(), "1");
    }

    @OnClick(R.id.btnTema)
    public void onClickTema(){
        Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Tema frg =
                Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Tema.
                        newInstance(panelWebBurbujas, usuarioPro);
        frg.show(getFragmentManager(), "2");
    }

// Logic
//*************************************************

    private void inicializarContenedorBurbujas(int xWidth, int yHeight){

        // Consumes every touch on the content area so none fall through to views underneath.
        mContent.setOnTouchListener((v, event) -> {
            //Evitar que se capturen eventos que no son parte de la vista
            return true;
        });

        // Disabling clipping lets the panel's children draw beyond the content bounds and padding.
        mContent.setClipChildren(false);
        mContent.setClipToPadding(false);


        // Iniciar PanelWebBurbujas
        //********************************
        Point p = new Point();
        p.x = xWidth;
        p.y = yHeight;

        // Measurements come from the content size passed in, not the whole screen.
        Medidas medidas = new Medidas(getContext(), p);
        Tema tema =  new Tema(getContext());

        // Usando this como listener de eventos del widget burbujas
        panelWebBurbujas = new PanelWebBurbujas(getContext(), medidas, tema, this){
            // Intercepting every touch keeps the bubbles and pages inside the panel from receiving
            // input.
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }
        };

        // Consumes the touches the panel intercepted so they do not reach mContent.
        panelWebBurbujas.setOnTouchListener((v, event) -> {
            //Evitar que se capturen eventos que no son parte del panel
            return true;
        });

        // Demo mode is set before the panel is added and bubbles are created; the first bubble
        // gets true and the second false for the second argument, then the panel opens unmaximized
        // with animation.
        panelWebBurbujas.setDemo(true);
        mContent.addView(panelWebBurbujas);
        panelWebBurbujas.crearBurbuja("https://www.google.com", true, false, true);
        panelWebBurbujas.crearBurbuja("https://www.facebook.com", false, false, true);
        panelWebBurbujas.abrir(false, true);
    }

    @Override
    public boolean back() {
        // Back presionado
        panelWebBurbujas.setBloqueado(true);

        // Blocks the panel first, then defers to the base class for the actual back handling.
        return super.back();
    }


// InterfacePanelWebBurbujas
//*******************************************************************

    @Override
    public void actualizarLayoutParamsPanel() {

    }

    /**
     * Like actualizarLayoutParamsPanel above, this and the remaining panel callbacks are empty, so
     * the panel's requests for layout updates, minimized bubbles, notifications and stopping the
     * service do nothing in this fragment.
     */
    @Override
    public void mostrarBurbujasMinimizadas(boolean mostrar) {

    }

    @Override
    public void actualizarNotificacion() {

    }

    @Override
    public void pararServicio() {

    }

    @Override
    public void restaurarPosBurbujasMinimizadas(int xRelativo, int yRelativo) {

    }

    @Override
    public void restaurarPosBurbujasMinimizadas() {

    }
// Open Animation
//************************************************

    @Override
    public void startPositionForOpenAnimation() {
        super.startPositionForOpenAnimation();

        // The FABs start hidden and fully transparent; onOpenAnimationEnd makes them opaque and
        // shows them again.
        ViewCompat.setAlpha(mFAB_Medidas, 0f);
        mFAB_Medidas.hide();

        ViewCompat.setAlpha(mFAB_Tema, 0f);
        mFAB_Tema.hide();
    }

    @Override
    public void onOpenAnimationEnd(AnimatorSet animatorSet) {
        super.onOpenAnimationEnd(animatorSet);

        ViewCompat.setAlpha(mFAB_Medidas, 1f);
        mFAB_Medidas.show();

        ViewCompat.setAlpha(mFAB_Tema, 1f);
        mFAB_Tema.show();
    }

// Interface
//******************************************

    @Override
    public void initListeners(Activity context) {
        super.initListeners(context);

        // The hosting activity must implement OnInterfazCambiada or this cast throws
        // ClassCastException.
        listenerInterfazCambiada = (OnInterfazCambiada) context;
    }


    public interface OnInterfazCambiada {
        void onInterfazCambiada();
    }
    /**
     * Package-private; valid only between initListeners and cancelListeners.
     */
    OnInterfazCambiada listenerInterfazCambiada;


    @Override
    public void cancelListeners() {
        super.cancelListeners();

        // Cleared on detach so no callback reaches an activity that is gone.
        listenerInterfazCambiada = null;
    }

// Bind Views
//*********************************

    @BindView(R.id.contenedorBurbujas)
    ViewGroup mContenedor_Burbujas;

    @BindView(R.id.btnMedidas)
    FloatingActionButton mFAB_Medidas;

    @BindView(R.id.btnTema)
    FloatingActionButton mFAB_Tema;
}
