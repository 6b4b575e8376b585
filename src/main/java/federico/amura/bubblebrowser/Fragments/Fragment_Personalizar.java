/*
 * Builds a live customisation screen: a demo bubble panel (PanelWebBurbujas) hosted inside
 * mContenedorBurbujas, plus two slide-up panels, one with seek bars for sizes and margins and one
 * with colour and article-theme pickers. Every change is written to Pref_Medidas or Pref_Theme,
 * applied to the demo panel at once and pushed to Activity_Burbuja through its static update
 * methods. initView binds views and the toolbar; onPreDraw, once sizes are known, places the card
 * and panels, builds Medidas from the container size, creates the demo panel and only then wires
 * both panels, so medidas and panelWebBurbujas stay null until the first pre-draw. The two open
 * flags keep at most one panel open, and when the open animation ends a purchase check closes the
 * screen if it reports not purchased.
 */
package federico.amura.bubblebrowser.Fragments;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.larswerkman.lobsterpicker.LobsterPicker;
import com.larswerkman.lobsterpicker.sliders.LobsterOpacitySlider;
import com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider;

import federico.amura.apputiles.Fragment.MiFragment;
import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.Activity_Burbuja;
import federico.amura.bubblebrowser.Animations.SpringAnimator;
import federico.amura.bubblebrowser.Preferencias.Pref_Medidas;
import federico.amura.bubblebrowser.Preferencias.Pref_Theme;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Compras;
import federico.amura.bubblebrowser.Soporte.Medidas;
import federico.amura.bubblebrowser.Soporte.Theme;
import federico.amura.bubblebrowser.Soporte.Utiles_ArticuloTema;
import federico.amura.bubblebrowser.WidgetBurbujas.PanelBurbujas.InterfacePanelWebBurbujas;
import federico.amura.bubblebrowser.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;
import federico.amura.mitoolbar.MiToolbar;

/**
 * Fragment that doubles as the InterfacePanelWebBurbujas callback target for the demo panel it
 * creates, so the panel reports back to this screen rather than to a running bubble service.
 */
public class Fragment_Personalizar extends MiFragment implements InterfacePanelWebBurbujas {

    /**
     * Lookup key used by getInstance; it only finds the fragment if whoever adds it to the
     * FragmentManager passes this same tag.
     */
    public static String tag = Fragment_Personalizar.class.getSimpleName();

    public static Fragment_Personalizar newInstance(){
        Fragment_Personalizar fragment = new Fragment_Personalizar();
        return fragment;
    }
    /**
     * Returns the fragment registered under tag, or null when none was added with it; the cast is
     * unchecked, so another fragment type under that tag would throw ClassCastException.
     */
    public static Fragment_Personalizar getInstance(@NonNull FragmentManager manager){
        return (Fragment_Personalizar) manager.findFragmentByTag(tag);
    }

    /**
     * Measures computed from the bubble container's pixel size; created in
     * inicializarContenedorBurbujas during onPreDraw and re-read by restaurarMedidasPorDefecto
     * after the stored preferences are cleared.
     */
    private Medidas medidas;
    /**
     * Demo panel shown inside mContenedorBurbujas; created in setDemo mode, and every slider, menu
     * item and colour choice refreshes it so the user sees the effect immediately.
     */
    private PanelWebBurbujas panelWebBurbujas;

    /**
     * Card and toolbar backdrop exist only in some layouts; a non-null mCard is what selects the
     * "Land" branches of the open animation and the margin adjustment in onPreDraw.
     */
    @Nullable@Bind(R.id.card) CardView mCard;
    @Nullable@Bind(R.id.fondoToolbar) View mFondoToolbar;
    @Bind(R.id.contenedorBurbujas) RelativeLayout mContenedorBurbujas;
    @Bind(R.id.btnMedidas) FloatingActionButton mButtonMedidas;
    @Bind(R.id.panelMedidas) View mPanelMedidas;
    @Bind(R.id.contenedorRestaurarMedidas) View mContenedorRestaurar;
    @Bind(R.id.btnRestaurarMedidas) Button mButtonRestaurarMedidas;
    @Bind(R.id.fondoPanel) View mFondoPanel;
    /**
     * Spring animators that move each panel to a target Y; built in the panel initialisers, so
     * they are null before the first pre-draw.
     */
    SpringAnimator mPanelMedidasAnimator;
    SpringAnimator mContenedorRestaurarAnimator;
    SpringAnimator mPanelTemaAnimator;

    @Bind(R.id.textoTamañoBurbuja) TextView mTextViewTamañoBurbuja;
    @Bind(R.id.seekBarTamañoBurbuja) SeekBar mSeekBarTamañoBurbuja;
    @Bind(R.id.textoScaleBurbujaSecundaria) TextView mTextViewScaleBurbujaSecundaria;
    @Bind(R.id.seekBarScaleBurbujaSecundaria) SeekBar mSeekBarScaleBurbujaSecundaria;
    @Bind(R.id.textoMarginTopCard) TextView mTextViewMarginTopCard;
    @Bind(R.id.seekBarMarginTopCard) SeekBar mSeekBarMarginTopCard;
    @Bind(R.id.textoMarginLeftPantalla) TextView mTextViewMarginLeftPantalla;
    @Bind(R.id.seekBarMarginLeftPantalla) SeekBar mSeekBarMarginLeftPantalla;
    @Bind(R.id.textoMarginRightPantalla) TextView mTextViewMarginRightPantalla;
    @Bind(R.id.seekBarMarginRightPantalla) SeekBar mSeekBarMarginRightPantalla;
    @Bind(R.id.textoMarginBottomPantalla) TextView mTextViewMarginBottomPantalla;
    @Bind(R.id.seekBarMarginBottomPantalla) SeekBar mSeekBarMarginBottomPantalla;
    @Bind(R.id.textoMarginTopPantalla) TextView mTextViewMarginTopPantalla;
    @Bind(R.id.seekBarMarginTopPantalla) SeekBar mSeekBarMarginTopPantalla;
    @Bind(R.id.textoTamañoCerrar) TextView mTextViewTamañoCerrar;
    @Bind(R.id.seekBarTamañoCerrar) SeekBar mSeekBarTamañoCerrar;
    @Bind(R.id.textoTamañoBotonCerrar) TextView mTextViewTamañoBotonCerrar;
    @Bind(R.id.seekBarTamañoBotonCerrar) SeekBar mSeekBarTamañoBotonCerrar;
    @Bind(R.id.textoArticuloTextSize) TextView mTextViewArticuloTextSize;
    @Bind(R.id.seekBarArticuloTextSize) SeekBar mSeekBarArticuloTextSize;

    /**
     * Optional second toolbar for the navigation icon; when the layout lacks it, initView points
     * it at mToolbar so one toolbar carries both roles.
     */
    @Nullable@Bind(R.id.toolbarNavigation) MiToolbar mToolbarNavigation;
    @Bind(R.id.toolbar) MiToolbar mToolbar;

    @Bind(R.id.btnTema) FloatingActionButton mButtonTema;
    @Bind(R.id.btnRestaurarTema) Button mButtonRestaurarTema;
    @Bind(R.id.panelTema) View mPanelTema;
    @Bind(R.id.checkboxTintSegunIcono) CheckBox mCheckBoxTint;
    @Bind(R.id.contenedorTintSegunIcono) View mContenedorTintSegunIcono;

    @Bind(R.id.contenedorColorFondo) View mContenedorColorFondo;
    @Bind(R.id.indicadorColorFondo) View mIndicadorColorFondo;
    /**
     * Each colour row keeps three picker states (palette position, shade position, opacity) from
     * the last confirmed dialog; -1 means no state yet, and the dialog then keeps the picker's own
     * defaults. restaurarTemaPorDefecto resets all eighteen to -1.
     */
    int colorFondoLabsterPosition = -1;
    int colorFondoShaderPosition = -1;
    int colorFondoOpacity = -1;
    @Bind(R.id.contenedorColorToolbar) View mContenedorColorToolbar;
    @Bind(R.id.indicadorColorToolbar) View mIndicadorColorToolbar;
    int colorToolbarLabsterPosition = -1;
    int colorToolbarShaderPosition = -1;
    int colorToolbarOpacity = -1;
    @Bind(R.id.contenedorColorToolbarAccent) View mContenedorColorToolbarAccent;
    @Bind(R.id.indicadorColorToolbarAccent) View mIndicadorColorToolbarAccent;
    int colorAccentToolbarLabsterPosition = -1;
    int colorAccentToolbarShaderPosition = -1;
    int colorAccentToolbarOpacity = -1;
    @Bind(R.id.contenedorColorCerrar) View mContenedorColorCerrar;
    @Bind(R.id.indicadorColorCerrar) View mIndicadorColorCerrar;
    int colorCerrarLabsterPosition = -1;
    int colorCerrarShaderPosition = -1;
    int colorCerrarOpacity = -1;
    @Bind(R.id.contenedorColorCerrarIcono) View mContenedorColorCerrarIcono;
    @Bind(R.id.indicadorColorCerrarIcono) View mIndicadorColorCerrarIcono;
    int colorCerrarIconoLabsterPosition = -1;
    int colorCerrarIconoShaderPosition = -1;
    int colorCerrarIconoOpacity = -1;
    @Bind(R.id.contenedorColorCerrarIconoFondo) View mContenedorColorCerrarIconoFondo;
    @Bind(R.id.indicadorColorCerrarIconoFondo) View mIndicadorColorCerrarIconoFondo;
    int colorCerrarResaltadoLabsterPosition = -1;
    int colorCerrarResaltadoShaderPosition = -1;
    int colorCerrarResaltadoOpacity = -1;
    @Bind(R.id.contenedorArticuloTema) View mContenedorArticuloTema;
    @Bind(R.id.indicadorArticuloTema) CardView mIndicadorArticuloTema;
    @Bind(R.id.indicadorArticuloTema_texto) TextView mIndicadorArticuloTema_Texto;

    /**
     * Which slide-up panel is open; mostrarPanelMedidas and mostrarPanelTema each refuse to open
     * while the other flag is set, so the two are never true together.
     */
    boolean medidasAbierto = false;
    boolean temaAbierto = false;

    /**
     * Inflates the screen layout without attaching it; ButterKnife binding happens later in
     * initView.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personalizar, container, false);
    }
    /**
     * Binds views, sets up the toolbars and the backdrop that closes panels, and, when no open
     * animation will play, runs onOpenAnimationEnd directly so its purchase check still happens.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);
        // Single-toolbar layouts have no separate navigation toolbar, so both arguments below
        // become the same view.
        if(mToolbarNavigation==null){mToolbarNavigation =mToolbar;}
        initToolbar(mToolbarNavigation,mToolbar);

        //Consume los eventos touch
        mFondoPanel.setSoundEffectsEnabled(false);
        // The backdrop is only visible while a panel is open; a tap on it closes whichever panel
        // is open, and having a click listener makes it take touches that would otherwise reach
        // the views beneath.
        mFondoPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(medidasAbierto)
                    mostrarPanelMedidas(false);
                else if(temaAbierto)
                    mostrarPanelTema(false);
            }
        });

        // Without animation, or when restored from saved state, openAnimation never runs, so the
        // end callback is invoked by hand with a null set.
        if(!conAnim || savedInstanceState!=null){onOpenAnimationEnd(null);}//Ya que no se anima el openAnimation
    }
    /**
     * Chooses the navigation icon and click action from withDrawer(): with a drawer the button
     * opens it, otherwise it closes the fragment. Then wires the menu toggles that drive the demo
     * panel.
     */
    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar){
        if(withDrawer()){
            toolbarNavigation.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        }else{
            toolbarNavigation.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
        toolbarNavigation.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(withDrawer()){
                    openDrawer();
                }else{
                    close();
                }
            }
        });
        toolbar.setTitle(R.string.personalizar_titulo);
        // Each checkable item is toggled by hand from its current state and the new state is sent
        // to the demo panel; the listener returns false for every item.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    // Opening reuses the panel's current maximised state so the "maximised" toggle
                    // is not overwritten; unchecking closes the panel.
                    case R.id.action_abierto:
                        boolean open = !item.isChecked();
                        item.setChecked(open);
                        if(open)
                            panelWebBurbujas.abrir(panelWebBurbujas.isMaximizado());
                        else
                            panelWebBurbujas.cerrar();
                        break;
                    // Toggling maximised calls abrir with the new value, so it also opens the
                    // panel if it was closed, without touching the "open" item's check mark.
                    case R.id.action_maximizado:
                        boolean max = !item.isChecked();
                        item.setChecked(max);
                        panelWebBurbujas.abrir(max);
                        break;
                    // The close target is shown at the coordinates held in medidas; afterwards the
                    // highlight is reapplied from the "highlighted" item's check mark so showing
                    // or hiding keeps the highlight in step with the menu.
                    case R.id.action_mostrar_cerrar:
                        boolean mostrarCerrar = !item.isChecked();
                        item.setChecked(mostrarCerrar);

                        if(mostrarCerrar) {
                            panelWebBurbujas.mostrarCerrar(medidas.xButtonCerrar, medidas.yButtonCerrar);
                        }else {
                            panelWebBurbujas.ocultarCerrar();
                        }
                        boolean resaltado = mToolbar.getMenu().findItem(R.id.action_resaltado).isChecked();
                        panelWebBurbujas.resaltarCerrar(resaltado);
                        break;
                    case R.id.action_resaltado:
                        boolean resaltar = !item.isChecked();
                        item.setChecked(resaltar);
                        panelWebBurbujas.resaltarCerrar(resaltar);
                        break;
                    // Only acts when a bubble is open; the open bubble is cast to ViewWebBurbuja.
                    // Checking creates an article for it from a fixed page, unchecking deletes the
                    // article and asks the panel to hide the article view.
                    case R.id.action_mostrarArticulo:
                        boolean mostrarArticulo = !item.isChecked();
                        item.setChecked(mostrarArticulo);

                        if(panelWebBurbujas.getBurbujaAbierta()!=null) {
                            if (mostrarArticulo) {
                                panelWebBurbujas.crearArticulo((ViewWebBurbuja) panelWebBurbujas.getBurbujaAbierta(), "https://es.wikipedia.org/wiki/Google");
                            } else {
                                ((ViewWebBurbuja)panelWebBurbujas.getBurbujaAbierta()).borrarArticulo();
                                panelWebBurbujas.mostrarArticulo(false, true);
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Ajusta los margenes del card respecto al fondo de la toolbar y posiciona los paneles fuera de la pantalla
     * antes de crear el contenedor de burbujas.
     */
    @Override
    public void onPreDraw(View view) {
        super.onPreDraw(view);
        // Only layouts with a card and toolbar backdrop need this. The card's top margin is the
        // backdrop height minus the toolbar height minus (elevation + corner radius) minus 1 dp,
        // so the card overlaps the backdrop by its shadow and rounding. Example: backdrop 200 px,
        // toolbar 56 px, elevation 4, radius 6, 1 dp = 3 px gives 200 − 56 − 10 − 3 = 131 px top
        // margin and −20 px bottom margin.
        if(mCard!=null && mFondoToolbar!=null) {
            float padd = mCard.getCardElevation();
            float radius = mCard.getRadius();
            float extra = padd + radius;
            float marginTop = mFondoToolbar.getHeight() - mToolbar.getHeight() - extra -
                    UtilesMedidas.getInstance(getContext()).convertDpToPixel(1f);
            ((ViewGroup.MarginLayoutParams)mCard.getLayoutParams()).topMargin = (int)marginTop;
            float marginBottom = -2*extra;
            ((ViewGroup.MarginLayoutParams)mCard.getLayoutParams()).bottomMargin = (int)marginBottom;
            mCard.requestLayout();
        }

        // Both panels start with their top at the parent's height, i.e. just below the visible
        // area; mostrarPanelMedidas and mostrarPanelTema later spring them up from there.
        View mParentMedidas = (View) mPanelMedidas.getParent();
        mPanelMedidas.setY(mParentMedidas.getHeight());
        View mParentTheme = (View) mPanelTema.getParent();
        mPanelTema.setY(mParentTheme.getHeight());


        // Runs here rather than in initView because Medidas needs the container's real width and
        // height, which are only known once layout has happened.
        inicializarContenedorBurbujas();
    }
    /**
     * Creates Medidas from the container size, adds the demo panel with two bubbles, opens it
     * non-maximised and then initialises both settings panels. The panels must come last because
     * their setup reads medidas and their listeners call panelWebBurbujas.
     */
    private void inicializarContenedorBurbujas(){
        //Para permitir que los segundos hijos de la burbuja se muestren fuera de los bordes
        mContenedorBurbujas.setClipChildren(false);
        mContenedorBurbujas.setClipToPadding(false);

        Point point = new Point();
        point.x = mContenedorBurbujas.getWidth();
        point.y = mContenedorBurbujas.getHeight();
        // The Point holds the container's pixel size at this moment; if the container is later
        // resized, medidas is not rebuilt here.
        medidas = new Medidas(getContext(),point);

        panelWebBurbujas = new PanelWebBurbujas(getContext(),medidas,this);
        panelWebBurbujas.setDemo(true);
        mContenedorBurbujas.addView(panelWebBurbujas);
        // Two demo bubbles with fixed page addresses; only the first is created with the true
        // flag.
        panelWebBurbujas.crearBurbuja("https://www.google.com",true);
        panelWebBurbujas.crearBurbuja("https://www.facebook.com",false);
        panelWebBurbujas.abrir(false);

        inicializarPanelMedidas();
        inicializarPanelTema();
    }

    /**
     * Opens the measures panel from its button, lets the restore button reset every measure and
     * close the panel, and gives each seek bar an offset so progress 0 maps to a minimum value.
     * Each bar shows the value, stores it in pixels and refreshes the demo panel on every change,
     * and notifies Activity_Burbuja on release.
     */
    @SuppressLint("SetTextI18n")
    private void inicializarPanelMedidas(){
        mButtonMedidas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarPanelMedidas(true);
            }
        });

        mPanelMedidasAnimator = new SpringAnimator(mPanelMedidas);

        mButtonRestaurarMedidas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restaurarMedidasPorDefecto();
                mostrarPanelMedidas(false);
            }
        });
        mContenedorRestaurarAnimator = new SpringAnimator(mContenedorRestaurar);

        // Bubble size uses a 10 dp offset: a 60 dp bubble sets progress 50; moving the bar to 70
        // shows "80" and stores convertDpToPixel(80). The initial setProgress runs before the
        // listener is attached, so it writes nothing.
        int bubbleSize = medidas.wBurbuja;
        mTextViewTamañoBurbuja.setText(String.valueOf(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(bubbleSize)));
        mSeekBarTamañoBurbuja.setProgress(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(bubbleSize)-10);
        mSeekBarTamañoBurbuja.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Live preview: preferences and the demo panel update on every step, while the
                // heavier Activity_Burbuja refresh waits for onStopTrackingTouch.
                mTextViewTamañoBurbuja.setText(String.valueOf(progress + 10));
                int val = UtilesMedidas.getInstance(getContext()).convertDpToPixel((seekBar.getProgress() + 10));
                Pref_Medidas.getInstance(getActivity()).setTamañoBurbuja(val);
                panelWebBurbujas.actualizarMedidas();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Activity_Burbuja.actualizarDimensiones(getActivity());
            }
        });

        // The secondary-bubble scale is a fraction shown as a percentage with a 10-point offset:
        // 0.5 shows "50.0%" (float concatenation) and sets progress 40; after any move the label
        // uses the integer form, e.g. progress 40 shows "50%" and stores (40 + 10) / 100 = 0.5.
        float bubbleSizeClose = medidas.scaleBurbujaSecundaria;
        mTextViewScaleBurbujaSecundaria.setText((bubbleSizeClose*100) + "%");
        mSeekBarScaleBurbujaSecundaria.setProgress((int)(bubbleSizeClose*100-10));
        mSeekBarScaleBurbujaSecundaria.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewScaleBurbujaSecundaria.setText((progress + 10) + "%");
                float val = (seekBar.getProgress() + 10)/100f;
                Pref_Medidas.getInstance(getActivity()).setScaleBurbujaSecundaria(val);
                panelWebBurbujas.actualizarMedidas();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Activity_Burbuja.actualizarDimensiones(getActivity());
            }
        });

        // Margins have no offset: progress is the margin in dp, converted back to pixels before
        // storing, so 0 dp is a valid value.
        int cardMarginTop = medidas.marginTopCard;
        mTextViewMarginTopCard.setText(String.valueOf(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(cardMarginTop)));
        mSeekBarMarginTopCard.setProgress(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(cardMarginTop));
        mSeekBarMarginTopCard.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewMarginTopCard.setText(String.valueOf(progress));
                int val = UtilesMedidas.getInstance(getContext()).convertDpToPixel(seekBar.getProgress());
                Pref_Medidas.getInstance(getActivity()).setMarginTopCard(val);
                panelWebBurbujas.actualizarMedidas();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Activity_Burbuja.actualizarDimensiones(getActivity());
            }
        });

        int marginLeft = medidas.marginLeftPantalla;
        mTextViewMarginLeftPantalla.setText(String.valueOf(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(marginLeft)));
        mSeekBarMarginLeftPantalla.setProgress(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(marginLeft));
        mSeekBarMarginLeftPantalla.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewMarginLeftPantalla.setText(String.valueOf(progress));
                int val = UtilesMedidas.getInstance(getContext()).convertDpToPixel(seekBar.getProgress());
                Pref_Medidas.getInstance(getActivity()).setMarginLeftPantalla(val);
                panelWebBurbujas.actualizarMedidas();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Activity_Burbuja.actualizarDimensiones(getActivity());
            }
        });

        int marginRight = medidas.marginRightPantalla;
        mTextViewMarginRightPantalla.setText(String.valueOf(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(marginRight)));
        mSeekBarMarginRightPantalla.setProgress(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(marginRight));
        mSeekBarMarginRightPantalla.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewMarginRightPantalla.setText(String.valueOf(progress));
                int val = UtilesMedidas.getInstance(getContext()).convertDpToPixel(seekBar.getProgress());
                Pref_Medidas.getInstance(getActivity()).setMarginRightPantalla(val);
                panelWebBurbujas.actualizarMedidas();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Activity_Burbuja.actualizarDimensiones(getActivity());
            }
        });

        int marginBottom = medidas.marginBottomPantalla;
        mTextViewMarginBottomPantalla.setText(String.valueOf(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(marginBottom)));
        mSeekBarMarginBottomPantalla.setProgress(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(marginBottom));
        mSeekBarMarginBottomPantalla.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewMarginBottomPantalla.setText(String.valueOf(progress));
                int val = UtilesMedidas.getInstance(getContext()).convertDpToPixel(seekBar.getProgress());
                Pref_Medidas.getInstance(getActivity()).setMarginBottomPantalla(val);
                panelWebBurbujas.actualizarMedidas();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Activity_Burbuja.actualizarDimensiones(getActivity());
            }
        });

        int marginTop = medidas.marginTopPantalla;
        mTextViewMarginTopPantalla.setText(String.valueOf(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(marginTop)));
        mSeekBarMarginTopPantalla.setProgress(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(marginTop));
        mSeekBarMarginTopPantalla.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewMarginTopPantalla.setText(String.valueOf(progress));
                int val = UtilesMedidas.getInstance(getContext()).convertDpToPixel(seekBar.getProgress());
                Pref_Medidas.getInstance(getActivity()).setMarginTopPantalla(val);
                panelWebBurbujas.actualizarMedidas();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Activity_Burbuja.actualizarDimensiones(getActivity());
            }
        });

        // The close area's height uses a 100 dp offset, so 150 dp sets progress 50 and progress 0
        // means 100 dp.
        int tamañoCerrar = medidas.hContenedorCerrar;
        mTextViewTamañoCerrar.setText(String.valueOf(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(tamañoCerrar)));
        mSeekBarTamañoCerrar.setProgress(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(tamañoCerrar)-100);
        mSeekBarTamañoCerrar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewTamañoCerrar.setText(String.valueOf(progress + 100));
                int val = UtilesMedidas.getInstance(getContext()).convertDpToPixel(seekBar.getProgress() + 100);
                Pref_Medidas.getInstance(getActivity()).setTamañoCerrar(val);
                panelWebBurbujas.actualizarMedidas();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Activity_Burbuja.actualizarDimensiones(getActivity());
            }
        });

        // Close button size uses the same 10 dp offset as the bubble size.
        int tamañoBotonCerrar = medidas.wButtonCerrar;
        mTextViewTamañoBotonCerrar.setText(String.valueOf(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(tamañoBotonCerrar)));
        mSeekBarTamañoBotonCerrar.setProgress(UtilesMedidas.getInstance(getContext()).convertPixelsToDp(tamañoBotonCerrar)-10);
        mSeekBarTamañoBotonCerrar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewTamañoBotonCerrar.setText(String.valueOf(progress + 10));
                int val = UtilesMedidas.getInstance(getContext()).convertDpToPixel(seekBar.getProgress() + 10);
                Pref_Medidas.getInstance(getActivity()).setTamañoBotonCerrar(val);
                panelWebBurbujas.actualizarMedidas();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Activity_Burbuja.actualizarDimensiones(getActivity());
            }
        });

        // Article text size moves in 10 % steps with an offset of 5: a factor of 1.0 sets progress
        // (int)(1.0 × 10) − 5 = 5 and shows "100.0%"; progress 7 shows "120%" and on release
        // stores (7 + 5) / 10 = 1.2.
        float textSize = Pref_Medidas.getInstance(getActivity()).getArticuloTextSize();
        mTextViewArticuloTextSize.setText(String.valueOf(textSize * 100) + "%");
        mSeekBarArticuloTextSize.setProgress((int)(textSize*10)-5);
        mSeekBarArticuloTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Unlike the other bars this one only relabels while dragging; the preference and
                // Activity_Burbuja are updated once, when the touch ends.
                mTextViewArticuloTextSize.setText(String.valueOf((progress + 5)*10) + "%");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float textSize = (seekBar.getProgress() + 5f)/10f;
                Pref_Medidas.getInstance(getActivity()).setArticuloTextSize(textSize);
                Activity_Burbuja.actualizarDimensiones(getActivity());
            }
        });

    }
    /**
     * Clears every stored measure, rebuilds medidas, refreshes the bubble activity and moves each
     * bar to the value medidas now holds, using the same offsets as inicializarPanelMedidas.
     */
    @SuppressLint("SetTextI18n")
    private void restaurarMedidasPorDefecto(){
        // The clear comes before medidas.init() so that the fields read below reflect the emptied
        // preferences rather than the user's last values.
        Pref_Medidas.getInstance(getActivity()).borrarTodo();
        medidas.init();
        Activity_Burbuja.actualizarDimensiones(getActivity());

        UtilesMedidas m = UtilesMedidas.getInstance(getContext());
        // The listeners are already attached, so each setProgress that changes a bar's value also
        // runs its onProgressChanged, which writes that value back to Pref_Medidas and refreshes
        // the demo panel; onStopTrackingTouch does not run, so the single actualizarDimensiones
        // above is the only activity refresh.
        mSeekBarTamañoBurbuja.setProgress(m.convertPixelsToDp(medidas.wBurbuja)-10);
        mSeekBarScaleBurbujaSecundaria.setProgress((int)(medidas.scaleBurbujaSecundaria*100-10));
        mSeekBarMarginTopCard.setProgress(m.convertPixelsToDp(medidas.marginTopCard));
        mSeekBarMarginLeftPantalla.setProgress(m.convertPixelsToDp(medidas.marginLeftPantalla));
        mSeekBarMarginRightPantalla.setProgress(m.convertPixelsToDp(medidas.marginRightPantalla));
        mSeekBarMarginTopPantalla.setProgress(m.convertPixelsToDp(medidas.marginTopPantalla));
        mSeekBarMarginBottomPantalla.setProgress(m.convertPixelsToDp(medidas.marginBottomPantalla));
        mSeekBarTamañoCerrar.setProgress(m.convertPixelsToDp(medidas.hContenedorCerrar)-100);
        mSeekBarTamañoBotonCerrar.setProgress(m.convertPixelsToDp(medidas.wButtonCerrar)-10);

        // The article size is reset explicitly to 1.0; the label is set by hand because
        // setProgress(5) does not call the listener when the bar is already at 5, and that
        // listener is what would update the label.
        Pref_Medidas.getInstance(getActivity()).setArticuloTextSize(1f);
        mSeekBarArticuloTextSize.setProgress(5);
        mTextViewArticuloTextSize.setText("100%");
    }

    /**
     * Opens the theme panel from its button, wires the tint checkbox and one colour-picker dialog
     * per colour row, and the article theme chooser. Each confirmed choice is stored in
     * Pref_Theme, loaded into the shared Theme by theme.init(), and sent to the demo panel and
     * Activity_Burbuja.
     */
    private void inicializarPanelTema(){
        // Shared Theme instance captured by every dialog callback below; after each Pref_Theme
        // write they call theme.init() so its colour fields match the new preference before the
        // panels refresh.
        final Theme theme = Theme.getInstance(getContext());

        mButtonTema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarPanelTema(true);
            }
        });

        mPanelTemaAnimator = new SpringAnimator(mPanelTema);

        mButtonRestaurarTema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restaurarTemaPorDefecto();
                mostrarPanelTema(false);
            }
        });

        // While the checkbox is checked the toolbar and toolbar-accent colour rows are disabled;
        // unchecking enables them again.
        mCheckBoxTint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mContenedorColorToolbar.setEnabled(!isChecked);
                mContenedorColorToolbar.setEnabled(!isChecked);
                mContenedorColorToolbarAccent.setEnabled(!isChecked);
            }
        });
        // Set after the listener is attached; CompoundButton only notifies on a real change, so
        // the listener runs here only when the stored value differs from the box's inflated state.
        mCheckBoxTint.setChecked(Pref_Theme.getInstance(getContext()).isTintSegunIcono());
        // The whole row toggles the option. The preference is written with the negation of the
        // current state before the box is flipped, so both end up holding the same new value;
        // flipping the box also fires the listener above.
        mContenedorTintSegunIcono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pref_Theme.getInstance(getContext()).setTintSegunIcono(!mCheckBoxTint.isChecked());
                mCheckBoxTint.setChecked(!mCheckBoxTint.isChecked());
                panelWebBurbujas.actualizarTema();
                Activity_Burbuja.actualizarTema(getActivity());
            }
        });

        // Each colour indicator is tinted from the current Theme at setup, and again after a
        // confirmed pick or a theme reset.
        UtilesTint.getInstance().tintDrawable(mIndicadorColorFondo.getBackground(), theme.colorFondo);
        mContenedorColorFondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows a picker with shade and opacity sliders; Cancel has no
                // callback, so only OK changes anything.
                final MaterialDialog dialogo = new MaterialDialog.Builder(getContext())
                        .customView(R.layout.color_picker, true)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                // Views are looked up again from the dialog's custom view because
                                // this callback runs later, after the user presses OK.
                                LobsterPicker lobsterPicker = (LobsterPicker) materialDialog.getCustomView().findViewById(R.id.lobsterpicker);
                                LobsterShadeSlider shadeSlider = (LobsterShadeSlider) materialDialog.getCustomView().findViewById(R.id.shadeslider);
                                LobsterOpacitySlider opacitySlider = (LobsterOpacitySlider) materialDialog.getCustomView().findViewById(R.id.opacityslider);
                                int color = lobsterPicker.getColor();

                                // Order matters: the preference is written first, theme.init()
                                // then loads it, and only afterwards are the demo panel and bubble
                                // activity asked to refresh.
                                Pref_Theme.getInstance(getContext()).setColorFondo(color);
                                theme.init();
                                panelWebBurbujas.actualizarTema();
                                Activity_Burbuja.actualizarTema(getActivity());

                                UtilesTint.getInstance().tintDrawable(mIndicadorColorFondo.getBackground(), color);
                                // The picker's positions are saved so the next time this dialog
                                // opens it returns to the same palette spot, shade and opacity.
                                colorFondoLabsterPosition = lobsterPicker.getColorPosition();
                                colorFondoShaderPosition = shadeSlider.getShadePosition();
                                colorFondoOpacity = opacitySlider.getOpacity();
                            }
                        })
                        .show();
                // These lookups run right after show(), on the freshly built dialog; the sliders
                // must be added as decorators so they follow and modify the picker's colour.
                LobsterPicker lobsterPicker = (LobsterPicker) dialogo.getCustomView().findViewById(R.id.lobsterpicker);
                LobsterShadeSlider shadeSlider = (LobsterShadeSlider) dialogo.getCustomView().findViewById(R.id.shadeslider);
                LobsterOpacitySlider opacitySlider = (LobsterOpacitySlider) dialogo.getCustomView().findViewById(R.id.opacityslider);

                lobsterPicker.addDecorator(shadeSlider);
                lobsterPicker.addDecorator(opacitySlider);

                // The current background colour is given to setHistory; any position saved from an
                // earlier OK is then restored, while -1 leaves the picker's default.
                lobsterPicker.setHistory(theme.colorFondo);
                if(colorFondoLabsterPosition!=-1){
                    lobsterPicker.setColorPosition(colorFondoLabsterPosition);
                }
                if(colorFondoShaderPosition!=-1){
                    shadeSlider.setShadePosition(colorFondoShaderPosition);
                }
                if(colorFondoOpacity!=-1){
                    opacitySlider.setOpacity(colorFondoOpacity);
                }

            }
        });

        // Same flow as the background colour, for the toolbar colour and its saved picker state.
        UtilesTint.getInstance().tintDrawable(mIndicadorColorToolbar.getBackground(),theme.colorToolbar);
        mContenedorColorToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialDialog dialogo = new MaterialDialog.Builder(getContext())
                        .customView(R.layout.color_picker, true)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                LobsterPicker lobsterPicker = (LobsterPicker) materialDialog.getCustomView().findViewById(R.id.lobsterpicker);
                                LobsterShadeSlider shadeSlider = (LobsterShadeSlider) materialDialog.getCustomView().findViewById(R.id.shadeslider);
                                LobsterOpacitySlider opacitySlider = (LobsterOpacitySlider) materialDialog.getCustomView().findViewById(R.id.opacityslider);
                                int color = lobsterPicker.getColor();

                                Pref_Theme.getInstance(getContext()).setToolbarColor(color);
                                theme.init();
                                panelWebBurbujas.actualizarTema();
                                Activity_Burbuja.actualizarTema(getActivity());

                                UtilesTint.getInstance().tintDrawable(mIndicadorColorToolbar.getBackground(), color);
                                colorToolbarLabsterPosition = lobsterPicker.getColorPosition();
                                colorToolbarShaderPosition = shadeSlider.getShadePosition();
                                colorToolbarOpacity = opacitySlider.getOpacity();
                            }
                        })
                        .show();

                LobsterPicker lobsterPicker = (LobsterPicker) dialogo.getCustomView().findViewById(R.id.lobsterpicker);
                LobsterShadeSlider shadeSlider = (LobsterShadeSlider) dialogo.getCustomView().findViewById(R.id.shadeslider);
                LobsterOpacitySlider opacitySlider = (LobsterOpacitySlider) dialogo.getCustomView().findViewById(R.id.opacityslider);

                lobsterPicker.addDecorator(shadeSlider);
                lobsterPicker.addDecorator(opacitySlider);

                lobsterPicker.setHistory(theme.colorToolbar);
                if(colorToolbarLabsterPosition!=-1){
                    lobsterPicker.setColorPosition(colorToolbarLabsterPosition);
                }
                if(colorToolbarShaderPosition!=-1){
                    shadeSlider.setShadePosition(colorToolbarShaderPosition);
                }
                if(colorToolbarOpacity!=-1){
                    opacitySlider.setOpacity(colorToolbarOpacity);
                }
            }
        });

        // Same flow again, for the toolbar accent colour.
        UtilesTint.getInstance().tintDrawable(mIndicadorColorToolbarAccent.getBackground(),theme.colorToolbarAccent);
        mContenedorColorToolbarAccent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialDialog dialogo = new MaterialDialog.Builder(getContext())
                        .customView(R.layout.color_picker, true)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                LobsterPicker lobsterPicker = (LobsterPicker) materialDialog.getCustomView().findViewById(R.id.lobsterpicker);
                                LobsterShadeSlider shadeSlider = (LobsterShadeSlider) materialDialog.getCustomView().findViewById(R.id.shadeslider);
                                LobsterOpacitySlider opacitySlider = (LobsterOpacitySlider) materialDialog.getCustomView().findViewById(R.id.opacityslider);
                                int color = lobsterPicker.getColor();

                                Pref_Theme.getInstance(getContext()).setToolbarAccentColor(color);
                                theme.init();
                                panelWebBurbujas.actualizarTema();
                                Activity_Burbuja.actualizarTema(getActivity());

                                UtilesTint.getInstance().tintDrawable(mIndicadorColorToolbarAccent.getBackground(), color);
                                colorAccentToolbarLabsterPosition = lobsterPicker.getColorPosition();
                                colorAccentToolbarShaderPosition = shadeSlider.getShadePosition();
                                colorAccentToolbarOpacity = opacitySlider.getOpacity();
                            }
                        })
                        .show();

                LobsterPicker lobsterPicker = (LobsterPicker) dialogo.getCustomView().findViewById(R.id.lobsterpicker);
                LobsterShadeSlider shadeSlider = (LobsterShadeSlider) dialogo.getCustomView().findViewById(R.id.shadeslider);
                LobsterOpacitySlider opacitySlider = (LobsterOpacitySlider) dialogo.getCustomView().findViewById(R.id.opacityslider);

                lobsterPicker.addDecorator(shadeSlider);
                lobsterPicker.addDecorator(opacitySlider);

                lobsterPicker.setHistory(theme.colorToolbarAccent);
                if(colorAccentToolbarLabsterPosition!=-1){
                    lobsterPicker.setColorPosition(colorAccentToolbarLabsterPosition);
                }
                if(colorAccentToolbarShaderPosition!=-1){
                    shadeSlider.setShadePosition(colorAccentToolbarShaderPosition);
                }
                if(colorAccentToolbarOpacity!=-1){
                    opacitySlider.setOpacity(colorAccentToolbarOpacity);
                }
            }
        });

        // Close-area colour; here the indicator is tinted before the panels refresh, unlike the
        // first three rows, with the same end result.
        UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrar.getBackground(), theme.colorFondoCerrar);
        mContenedorColorCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialDialog dialogo = new MaterialDialog.Builder(getContext())
                        .customView(R.layout.color_picker, true)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                LobsterPicker lobsterPicker = (LobsterPicker) materialDialog.getCustomView().findViewById(R.id.lobsterpicker);
                                LobsterShadeSlider shadeSlider = (LobsterShadeSlider) materialDialog.getCustomView().findViewById(R.id.shadeslider);
                                LobsterOpacitySlider opacitySlider = (LobsterOpacitySlider) materialDialog.getCustomView().findViewById(R.id.opacityslider);
                                int color = lobsterPicker.getColor();

                                Pref_Theme.getInstance(getContext()).setCerrarColor(color);
                                theme.init();
                                UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrar.getBackground(), color);
                                panelWebBurbujas.actualizarTema();
                                Activity_Burbuja.actualizarTema(getActivity());
                                colorCerrarLabsterPosition = lobsterPicker.getColorPosition();
                                colorCerrarShaderPosition = shadeSlider.getShadePosition();
                                colorCerrarOpacity = opacitySlider.getOpacity();
                            }
                        })
                        .show();

                LobsterPicker lobsterPicker = (LobsterPicker) dialogo.getCustomView().findViewById(R.id.lobsterpicker);
                LobsterShadeSlider shadeSlider = (LobsterShadeSlider) dialogo.getCustomView().findViewById(R.id.shadeslider);
                LobsterOpacitySlider opacitySlider = (LobsterOpacitySlider) dialogo.getCustomView().findViewById(R.id.opacityslider);

                lobsterPicker.addDecorator(shadeSlider);
                lobsterPicker.addDecorator(opacitySlider);

                lobsterPicker.setHistory(theme.colorFondoCerrar);
                if(colorCerrarLabsterPosition!=-1){
                    lobsterPicker.setColorPosition(colorCerrarLabsterPosition);
                }
                if(colorCerrarShaderPosition!=-1){
                    shadeSlider.setShadePosition(colorCerrarShaderPosition);
                }
                if(colorCerrarOpacity!=-1){
                    opacitySlider.setOpacity(colorCerrarOpacity);
                }
            }
        });

        // Close button icon colour, same flow with its own saved picker state.
        UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrarIcono.getBackground(), theme.colorButtonCerrarIcono);
        mContenedorColorCerrarIcono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialDialog dialogo = new MaterialDialog.Builder(getContext())
                        .customView(R.layout.color_picker, true)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                LobsterPicker lobsterPicker = (LobsterPicker) materialDialog.getCustomView().findViewById(R.id.lobsterpicker);
                                LobsterShadeSlider shadeSlider = (LobsterShadeSlider) materialDialog.getCustomView().findViewById(R.id.shadeslider);
                                LobsterOpacitySlider opacitySlider = (LobsterOpacitySlider) materialDialog.getCustomView().findViewById(R.id.opacityslider);
                                int color = lobsterPicker.getColor();

                                Pref_Theme.getInstance(getContext()).setCerrarIconColor(color);
                                theme.init();
                                UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrarIcono.getBackground(), color);
                                panelWebBurbujas.actualizarTema();
                                Activity_Burbuja.actualizarTema(getActivity());
                                colorCerrarIconoLabsterPosition = lobsterPicker.getColorPosition();
                                colorCerrarIconoShaderPosition = shadeSlider.getShadePosition();
                                colorCerrarIconoOpacity = opacitySlider.getOpacity();
                            }
                        })
                        .show();

                LobsterPicker lobsterPicker = (LobsterPicker) dialogo.getCustomView().findViewById(R.id.lobsterpicker);
                LobsterShadeSlider shadeSlider = (LobsterShadeSlider) dialogo.getCustomView().findViewById(R.id.shadeslider);
                LobsterOpacitySlider opacitySlider = (LobsterOpacitySlider) dialogo.getCustomView().findViewById(R.id.opacityslider);

                lobsterPicker.addDecorator(shadeSlider);
                lobsterPicker.addDecorator(opacitySlider);

                lobsterPicker.setHistory(theme.colorButtonCerrarIcono);
                if(colorCerrarIconoLabsterPosition!=-1){
                    lobsterPicker.setColorPosition(colorCerrarIconoLabsterPosition);
                }
                if(colorCerrarIconoShaderPosition!=-1){
                    shadeSlider.setShadePosition(colorCerrarIconoShaderPosition);
                }
                if(colorCerrarIconoOpacity!=-1){
                    opacitySlider.setOpacity(colorCerrarIconoOpacity);
                }
            }
        });

        // Colour of the highlighted close button, same flow with its own saved picker state.
        UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrarIconoFondo.getBackground(), theme.colorButtonCerrarResaltado);
        mContenedorColorCerrarIconoFondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialDialog dialogo = new MaterialDialog.Builder(getContext())
                        .customView(R.layout.color_picker, true)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                LobsterPicker lobsterPicker = (LobsterPicker) materialDialog.getCustomView().findViewById(R.id.lobsterpicker);
                                LobsterShadeSlider shadeSlider = (LobsterShadeSlider) materialDialog.getCustomView().findViewById(R.id.shadeslider);
                                LobsterOpacitySlider opacitySlider = (LobsterOpacitySlider) materialDialog.getCustomView().findViewById(R.id.opacityslider);
                                int color = lobsterPicker.getColor();

                                Pref_Theme.getInstance(getContext()).setCerrarColorResaltado(color);
                                theme.init();
                                UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrarIconoFondo.getBackground(), color);
                                panelWebBurbujas.actualizarTema();
                                Activity_Burbuja.actualizarTema(getActivity());
                                colorCerrarResaltadoLabsterPosition = lobsterPicker.getColorPosition();
                                colorCerrarResaltadoShaderPosition = shadeSlider.getShadePosition();
                                colorCerrarResaltadoOpacity = opacitySlider.getOpacity();
                            }
                        })
                        .show();

                LobsterPicker lobsterPicker = (LobsterPicker) dialogo.getCustomView().findViewById(R.id.lobsterpicker);
                LobsterShadeSlider shadeSlider = (LobsterShadeSlider) dialogo.getCustomView().findViewById(R.id.shadeslider);
                LobsterOpacitySlider opacitySlider = (LobsterOpacitySlider) dialogo.getCustomView().findViewById(R.id.opacityslider);

                lobsterPicker.addDecorator(shadeSlider);
                lobsterPicker.addDecorator(opacitySlider);

                lobsterPicker.setHistory(theme.colorButtonCerrarResaltado);
                if(colorCerrarResaltadoLabsterPosition!=-1){
                    lobsterPicker.setColorPosition(colorCerrarResaltadoLabsterPosition);
                }
                if(colorCerrarResaltadoShaderPosition!=-1){
                    shadeSlider.setShadePosition(colorCerrarResaltadoShaderPosition);
                }
                if(colorCerrarResaltadoOpacity!=-1){
                    opacitySlider.setOpacity(colorCerrarResaltadoOpacity);
                }
            }
        });

        // The article theme indicator shows the stored theme's background and text colours,
        // resolved from resource ids through ResourcesCompat.
        final Utiles_ArticuloTema.ArticuloTema tema = Pref_Theme.getInstance(getActivity()).getArticuloTema();
        mIndicadorArticuloTema.setCardBackgroundColor(ResourcesCompat.getColor(getResources(),tema.getColorFondo(),null));
        mIndicadorArticuloTema_Texto.setTextColor(ResourcesCompat.getColor(getResources(),tema.getColorTexto(),null));
        mContenedorArticuloTema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists three fixed article themes; the dialog has no buttons, so choosing one
                // dismisses it, stores the choice, recolours the indicator and updates only
                // Activity_Burbuja, not the demo panel.
                final MaterialDialog dialogo = new MaterialDialog.Builder(getActivity())
                        .title(R.string.personalizar_articulo_tema)
                        .customView(R.layout.popup_ajustes_tema,false)
                        .show();

                View viewDialogo = dialogo.getCustomView();
                // getCustomView() is checked for null here before the three options are wired; if
                // it is null the dialog shows with nothing wired.
                if(viewDialogo!=null) {
                    viewDialogo.findViewById(R.id.temaBlanco).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogo.dismiss();
                            Utiles_ArticuloTema.ArticuloTema tema = Utiles_ArticuloTema.ArticuloTema.Blanco;
                            Pref_Theme.getInstance(getActivity()).setArticuloTema(tema);
                            mIndicadorArticuloTema.setCardBackgroundColor(ResourcesCompat.getColor(getResources(), tema.getColorFondo(), null));
                            mIndicadorArticuloTema_Texto.setTextColor(ResourcesCompat.getColor(getResources(), tema.getColorTexto(), null));
                            Activity_Burbuja.actualizarTema(getActivity());
                        }
                    });
                    viewDialogo.findViewById(R.id.temaSepia).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogo.dismiss();
                            Utiles_ArticuloTema.ArticuloTema tema = Utiles_ArticuloTema.ArticuloTema.Sepia;
                            Pref_Theme.getInstance(getActivity()).setArticuloTema(tema);
                            mIndicadorArticuloTema.setCardBackgroundColor(ResourcesCompat.getColor(getResources(), tema.getColorFondo(), null));
                            mIndicadorArticuloTema_Texto.setTextColor(ResourcesCompat.getColor(getResources(), tema.getColorTexto(), null));
                            Activity_Burbuja.actualizarTema(getActivity());
                        }
                    });
                    viewDialogo.findViewById(R.id.temaNegro).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogo.dismiss();
                            Utiles_ArticuloTema.ArticuloTema tema = Utiles_ArticuloTema.ArticuloTema.Negro;
                            Pref_Theme.getInstance(getActivity()).setArticuloTema(tema);
                            mIndicadorArticuloTema.setCardBackgroundColor(ResourcesCompat.getColor(getResources(), tema.getColorFondo(), null));
                            mIndicadorArticuloTema_Texto.setTextColor(ResourcesCompat.getColor(getResources(), tema.getColorTexto(), null));
                            Activity_Burbuja.actualizarTema(getActivity());
                        }
                    });
                }
            }
        });

    }
    /**
     * Restores the default theme: forgets every saved picker position, clears Pref_Theme, reloads
     * Theme, refreshes both the demo panel and the bubble activity, then re-syncs the checkbox,
     * colour indicators and article indicator.
     */
    private void restaurarTemaPorDefecto(){
        // Back to -1 so the next colour dialogs open at the restored colour instead of a position
        // chosen under the old theme.
        colorFondoLabsterPosition = -1;
        colorFondoShaderPosition = -1;
        colorFondoOpacity = -1;
        colorToolbarLabsterPosition = -1;
        colorToolbarShaderPosition = -1;
        colorToolbarOpacity = -1;
        colorAccentToolbarLabsterPosition = -1;
        colorAccentToolbarShaderPosition = -1;
        colorAccentToolbarOpacity = -1;
        colorCerrarLabsterPosition = -1;
        colorCerrarShaderPosition = -1;
        colorCerrarOpacity = -1;
        colorCerrarIconoLabsterPosition = -1;
        colorCerrarIconoShaderPosition = -1;
        colorCerrarIconoOpacity = -1;
        colorCerrarResaltadoLabsterPosition = -1;
        colorCerrarResaltadoShaderPosition = -1;
        colorCerrarResaltadoOpacity = -1;

        Theme tema = Theme.getInstance(getContext());
        // The Theme instance is reloaded only after the preferences are cleared, so the colours
        // read below are the ones init produces with no stored values.
        Pref_Theme.getInstance(getContext()).borrarTodo();
        tema.init();
        panelWebBurbujas.actualizarTema();
        Activity_Burbuja.actualizarTema(getActivity());

        // If the box was checked this fires its listener and re-enables the toolbar colour rows;
        // the tint preference itself was already cleared above, not written here.
        mCheckBoxTint.setChecked(false);
        UtilesTint.getInstance().tintDrawable(mIndicadorColorFondo.getBackground(), tema.colorFondo);
        UtilesTint.getInstance().tintDrawable(mIndicadorColorToolbar.getBackground(),tema.colorToolbar);
        UtilesTint.getInstance().tintDrawable(mIndicadorColorToolbarAccent.getBackground(),tema.colorToolbarAccent);
        UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrar.getBackground(), tema.colorFondoCerrar);
        UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrarIcono.getBackground(), tema.colorButtonCerrarIcono);
        UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrarIconoFondo.getBackground(), tema.colorButtonCerrarResaltado);

        // Read back from Pref_Theme after the clear, so the indicator shows whatever article theme
        // the preferences now return.
        Utiles_ArticuloTema.ArticuloTema articuloTema = Pref_Theme.getInstance(getActivity()).getArticuloTema();
        mIndicadorArticuloTema.setCardBackgroundColor(ResourcesCompat.getColor(getResources(), articuloTema.getColorFondo(), null));
        mIndicadorArticuloTema_Texto.setTextColor(ResourcesCompat.getColor(getResources(), articuloTema.getColorTexto(), null));

    }

    /**
     * Springs the measures panel up or back down. It returns early when the panel is already in
     * the requested state or the theme panel is open. When shown, y = parent height − panel height
     * + 100 dp, so the bottom 100 dp of the panel stay below the edge: parent 1000 px, panel 600
     * px, 100 dp = 300 px gives y = 700.
     */
    private void mostrarPanelMedidas(boolean mostrar){
        if(medidasAbierto == mostrar || temaAbierto)return ;
        medidasAbierto = mostrar;
        float y = ((View) mPanelMedidas.getParent()).getHeight();
        if(mostrar){
            y -=mPanelMedidas.getHeight() - UtilesMedidas.getInstance(getContext()).convertDpToPixel(100f);
        }
        mPanelMedidasAnimator.y(y);
        // The backdrop appears with the panel so taps outside it close the panel, and is removed
        // when it goes down.
        mFondoPanel.setVisibility(mostrar?View.VISIBLE:View.GONE);
    }
    /**
     * Same logic as mostrarPanelMedidas for the theme panel, blocked while the measures panel is
     * open; both share the one backdrop.
     */
    private void mostrarPanelTema(boolean mostrar){
        if(temaAbierto == mostrar || medidasAbierto)return ;
        temaAbierto = mostrar;
        float y = ((View) mPanelTema.getParent()).getHeight();
        if(mostrar){
            y -=mPanelTema.getHeight() - UtilesMedidas.getInstance(getContext()).convertDpToPixel(100f);
        }
        mPanelTemaAnimator.y(y);
        mFondoPanel.setVisibility(mostrar?View.VISIBLE:View.GONE);
    }

    /**
     * Back first closes an open panel and returns false without calling super.back(); with no
     * panel open it marks the demo panel as closing and lets MiFragment handle the back press.
     */
    @Override
    public boolean back() {
        if(medidasAbierto){
            mostrarPanelMedidas(false);
            return false;
        }else if(temaAbierto){
            mostrarPanelTema(false);
            return false;
        }else {
            panelWebBurbujas.setCerrando(true);
            return super.back();
        }
    }

    /********************
     * ANIMACIONES AL ABRIR
     ********************/
    @Override
    public void startPositionForOpenAnimation() {
        // Puts views in their pre-animation state, choosing the layout variant by whether mCard
        // exists, the same test openAnimation uses, so start state and animation always match.
        super.startPositionForOpenAnimation();
        if(mCard==null){
            startPositionForOpenAnimationNormal();
        }else{
            startPositionForOpenAnimationLand();
        }
    }
    /**
     * Hides the toolbar and bubble container through alpha and both action buttons through a
     * zero-length fade plus hide(), ready for openAnimationNormal to bring them back.
     */
    private void startPositionForOpenAnimationNormal(){
        mToolbar.setAlpha(0);
        mContenedorBurbujas.setAlpha(0);
        new UtilesAnimaciones.FadeOut(mButtonMedidas).duration(0).start(true);mButtonMedidas.hide();
        new UtilesAnimaciones.FadeOut(mButtonTema).duration(0).start(true);mButtonTema.hide();
    }
    /**
     * Land variant hides the backdrop and card instead of the toolbar; it does nothing if either
     * view is missing.
     */
    private void startPositionForOpenAnimationLand(){
        if(mFondoToolbar!=null && mCard!=null){
            mFondoToolbar.setAlpha(0);
            mCard.setAlpha(0);
            mContenedorBurbujas.setAlpha(0);
            new UtilesAnimaciones.FadeOut(mButtonMedidas).duration(0).start(true);mButtonMedidas.hide();
            new UtilesAnimaciones.FadeOut(mButtonTema).duration(0).start(true);mButtonTema.hide();
        }
    }

    /**
     * Picks the animation that matches the start state set in startPositionForOpenAnimation.
     */
    @Override
    public AnimatorSet openAnimation(){
        return mCard==null?openAnimationNormal():openAnimationLand();
    }
    /**
     * Plays in sequence: the toolbar slides down from one toolbar height above to 0, becoming
     * opaque when it starts, then the bubble container fades in, and when that ends the two action
     * buttons are shown.
     */
    private AnimatorSet openAnimationNormal(){
        final AnimatorSet animToolbar = new UtilesAnimaciones.TranslationY(mToolbar).yi(-mToolbar.getHeight()).yf(0).startAction(new Runnable() {
            @Override
            public void run() {
                mToolbar.setAlpha(1);
            }
        }).build(true);
        final AnimatorSet animContenerBurbujas = new UtilesAnimaciones.FadeIn(mContenedorBurbujas).endAction(new Runnable() {
            @Override
            public void run() {
                new UtilesAnimaciones.FadeIn(mButtonMedidas).duration(0).start(true);mButtonMedidas.show();
                new UtilesAnimaciones.FadeIn(mButtonTema).duration(0).start(true);mButtonTema.show();
            }
        }).build(true);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animToolbar,animContenerBurbujas);

        return animatorSet;
    }
    /**
     * Plays the backdrop fade-in together with the card rising from one card height below its
     * place, then fades in the bubble container and finally shows the buttons. Returns an empty
     * AnimatorSet if the backdrop or card is missing.
     */
    private AnimatorSet openAnimationLand(){
        if(mFondoToolbar!=null && mCard!=null) {
            final AnimatorSet animFondoToolbar = new UtilesAnimaciones.FadeIn(mFondoToolbar).build(true);

            // The card's current Y is its laid-out position, so it starts one full card height
            // lower and ends where layout put it.
            float yInicial = mCard.getY()+mCard.getHeight();
            float yFinal = mCard.getY();
            AnimatorSet animCard = new UtilesAnimaciones.Y(mCard).yi(yInicial).yf(yFinal).startAction(new Runnable() {
                @Override
                public void run() {
                    mCard.setAlpha(1);
                }
            }).build(true);

            AnimatorSet animInicial = new AnimatorSet();
            animInicial.playTogether(animFondoToolbar, animCard);

            final AnimatorSet animContenerBurbujas = new UtilesAnimaciones.FadeIn(mContenedorBurbujas).endAction(new Runnable() {
                @Override
                public void run() {
                    new UtilesAnimaciones.FadeIn(mButtonMedidas).duration(0).start(true);mButtonMedidas.show();
                    new UtilesAnimaciones.FadeIn(mButtonTema).duration(0).start(true);mButtonTema.show();
                }
            }).build(true);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(animInicial,animContenerBurbujas);
            return animatorSet;
        }
        return new AnimatorSet();
    }

    /**
     * Runs after the open animation, or directly from initView when there is none. It asks Compras
     * whether the purchase under the given key is owned and closes the screen when the answer is
     * no.
     */
    @Override
    public void onOpenAnimationEnd(AnimatorSet animation) {
        super.onOpenAnimationEnd(animation);

        Compras.getInstance().isComprado("pro_user", new Compras.OnComprado() {
            @Override public void onComprado(boolean comprado) {
                if(!comprado){
                    close();
                }
            }
            // An error from the purchase check leaves the screen open, since only a definite "not
            // purchased" answer calls close().
            @Override public void onError() {
            }
        });
    }

    /**
     * These panel callbacks for layout params, stopping the service, the notification and
     * minimised bubbles do nothing on this screen; the demo panel can call them without effect.
     */
    @Override
    public void actualizarLayoutParamsPanel() {

    }

    @Override
    public void pararServicio() {

    }

    @Override
    public void actualizarNotificacion() {

    }

    @Override
    public void mostrarBurbujasMinimizadas(boolean mostrar) {

    }
}
