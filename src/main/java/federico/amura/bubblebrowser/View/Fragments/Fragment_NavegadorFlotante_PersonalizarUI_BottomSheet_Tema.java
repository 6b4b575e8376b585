/*
 * Bottom sheet that edits the colour theme of a floating bubble web panel, reading its values from
 * the panel's Tema and showing each one as a tinted swatch. Tapping a row opens a colour picker,
 * or a row of article theme cards. Each choice updates the swatch, writes the value into the Tema
 * and calls actualizarTema on the panel. Only when usuarioPRO is true is the value also stored
 * through Preferencia_NavegadorFlotante_Tema and Activity_Burbuja notified. The panel must be
 * supplied before onCreateView, or no listeners are wired and onResume closes the sheet.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melrazo.vintagechroma.ChromaDialog;
import com.melrazo.vintagechroma.colormode.ColorMode;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante_Tema;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Tema;

public class Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Tema extends BottomSheetDialogFragment {

    /**
     * Constant equal to the class's simple name, available as a tag when this sheet is shown.
     */
    public static final String tag = Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Tema.class.getSimpleName();

    /**
     * Held only as a field, not in the arguments Bundle, so a fragment that Android recreates
     * through the no-argument constructor has it null; onResume handles that case by dismissing.
     */
    private PanelWebBurbujas panelWebBurbujas;
    /**
     * Decides whether edits are persisted and broadcast to Activity_Burbuja or only applied to the
     * live panel; like the panel, it is lost on recreation and defaults to false.
     */
    private boolean usuarioPRO;

    /**
     * Created in onCreateView; every listener and restaurarTemaPorDefecto use it, so none of them
     * may run before the view exists.
     */
    Preferencia_NavegadorFlotante_Tema preferenciaTema;

    /**
     * The indicador views are swatches whose background drawables get tinted, while the matching
     * contenedor views below are the rows that receive the taps.
     */
    @BindView(R.id.checkboxTintSegunIcono) CheckBox mCheckBoxTint;
    @BindView(R.id.indicadorColorFondo) View mIndicadorColorFondo;
    @BindView(R.id.indicadorColorToolbar) View mIndicadorColorToolbar;
    @BindView(R.id.indicadorColorToolbarAccent) View mIndicadorColorToolbarAccent;
    @BindView(R.id.indicadorColorCerrar) View mIndicadorColorCerrar;
    @BindView(R.id.indicadorColorCerrarIcono) View mIndicadorColorCerrarIcono;
    @BindView(R.id.indicadorColorCerrarIconoFondo) View mIndicadorColorCerrarIconoFondo;
    @BindView(R.id.indicadorArticuloTema) CardView mIndicadorArticuloTema;
    @BindView(R.id.indicadorArticuloTema_texto) TextView mIndicadorArticuloTema_Texto;

    @BindView(R.id.contenedorTintSegunIcono) View mContenedorTintSegunIcono;
    @BindView(R.id.contenedorColorFondo) View mContenedorColorFondo;
    @BindView(R.id.contenedorColorToolbar) View mContenedorColorToolbar;
    @BindView(R.id.contenedorColorToolbarAccent) View mContenedorColorToolbarAccent;
    @BindView(R.id.contenedorColorCerrar) View mContenedorColorCerrar;
    @BindView(R.id.contenedorColorCerrarIcono) View mContenedorColorCerrarIcono;
    @BindView(R.id.contenedorColorCerrarIconoFondo) View mContenedorColorCerrarIconoFondo;
    @BindView(R.id.contenedorArticuloTema) View mContenedorArticuloTema;

    @BindView(R.id.btnRestaurarTema) Button mButtonRestaurarTema;

    /**
     * Stores the panel and the PRO flag directly on the new instance instead of in a Bundle.
     */
    static Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Tema newInstance(@NonNull PanelWebBurbujas panelWebBurbujas, boolean usuarioPRO ){
        Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Tema frg = new Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Tema();
        frg.setPanelWebBurbujas(panelWebBurbujas);
        frg.usuarioPRO = usuarioPRO;
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Infla la vista.
        View v = inflater.inflate(R.layout.fragment_navegador_flotante_personalizar_ui_panel_tema_scrollview, container, false);
        //Binding
        ButterKnife.bind(this, v);
        // Built before inicializarPanelTema because the click listeners installed there write
        // through it.
        preferenciaTema = new Preferencia_NavegadorFlotante_Tema(getActivity());
        //Inicializar vista.
        if(panelWebBurbujas!=null) {
            inicializarPanelTema();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each picker and the article dialog's host use the shared tag "dialogo", so any one still
        // registered is removed on every resume and none from an earlier pass stays on screen.
        Fragment fragment = getActivity().getFragmentManager().findFragmentByTag("dialogo");
        if(fragment != null) {
            getActivity().getFragmentManager().beginTransaction().remove(fragment).commit();
        }
        // Covers a sheet recreated by the system, whose panel reference was not restored.
        if(panelWebBurbujas==null){
            dismiss();
        }
    }

    private void inicializarPanelTema() {
        // Every listener below captures this same Tema object, mutates it and then asks the panel
        // to redraw from it.
        final Tema tema = panelWebBurbujas.getTema();

        mButtonRestaurarTema.setOnClickListener(view -> restaurarTemaPorDefecto());

        mCheckBoxTint.setChecked(tema.isTint());

        // Toggles from the model rather than the checkbox, so the checkbox only mirrors the state:
        // a theme with tint true becomes false, the box is unchecked and the panel redraws.
        mContenedorTintSegunIcono.setOnClickListener(view -> {
            boolean isTint = !tema.isTint();
            mCheckBoxTint.setChecked(isTint);
            tema.setTint(isTint);
            panelWebBurbujas.actualizarTema();
            if(usuarioPRO) {
                preferenciaTema.setTint(isTint);
                Activity_Burbuja.actualizarTema(getActivity());
            }
        });

        // The swatch starts from the value read here, but the picker's initial colour is read from
        // the Tema at click time, so a reopened picker starts at the last chosen colour.
        final int colorFondo = tema.getFondo_ColorFondo();
        UtilesTint.getInstance().tintDrawable(mIndicadorColorFondo.getBackground(), colorFondo);
        // ARGB mode lets the picker include alpha. The dialog is shown under "dialogo", which ties
        // it to the cleanup in onResume.
        mContenedorColorFondo.setOnClickListener(view -> new ChromaDialog.Builder()
                .initialColor(tema.getFondo_ColorFondo())
                .onColorSelected(color -> {
                    UtilesTint.getInstance().tintDrawable(mIndicadorColorFondo.getBackground(), color);
                    tema.setFondo_ColorFondo(color);
                    panelWebBurbujas.actualizarTema();
                    if(usuarioPRO) {
                        preferenciaTema.setFondo_ColorFondo(color);
                        Activity_Burbuja.actualizarTema(getActivity());
                    }
                })
                .colorMode(ColorMode.ARGB)
                .create()
                .show(getActivity().getFragmentManager(), "dialogo"));

        final int colorToolbar = tema.getToolbar_ColorFondo();
        UtilesTint.getInstance().tintDrawable(mIndicadorColorToolbar.getBackground(), colorToolbar);
        mContenedorColorToolbar.setOnClickListener(view -> {
            // While tint is on, the toolbar background cannot be edited by hand; a long toast is
            // shown and no picker opens.
            if(tema.isTint()) {
                Toast.makeText(getActivity(), R.string.navegadorFlotante_personalizarUI_tint_error, Toast.LENGTH_LONG).show();
            } else {
                new ChromaDialog.Builder()
                        .initialColor(tema.getToolbar_ColorFondo())
                        .onColorSelected(color -> {
                            UtilesTint.getInstance().tintDrawable(mIndicadorColorToolbar.getBackground(), color);
                            tema.setToolbar_ColorFondo(color);
                            panelWebBurbujas.actualizarTema();
                            if(usuarioPRO) {
                                preferenciaTema.setToolbar_ColorFondo(color);
                                Activity_Burbuja.actualizarTema(getActivity());
                            }
                        })
                        .colorMode(ColorMode.ARGB)
                        .create()
                        .show(getActivity().getFragmentManager(), "dialogo");
            }
        });

        // Follows the same tint guard as the toolbar background: the accent can only be picked
        // when tint is off.
        final int colorAccentToolbar = tema.getToolbar_ColorAccent();
        UtilesTint.getInstance().tintDrawable(mIndicadorColorToolbarAccent.getBackground(), colorAccentToolbar);
        mContenedorColorToolbarAccent.setOnClickListener(view -> {
            if(tema.isTint()) {
                Toast.makeText(getActivity(), R.string.navegadorFlotante_personalizarUI_tint_error, Toast.LENGTH_LONG).show();
            } else {
                new ChromaDialog.Builder()
                        .initialColor(tema.getToolbar_ColorAccent())
                        .onColorSelected(color -> {
                            UtilesTint.getInstance().tintDrawable(mIndicadorColorToolbarAccent.getBackground(), color);
                            tema.setToolbar_ColorAccent(color);
                            panelWebBurbujas.actualizarTema();
                            if(usuarioPRO) {
                                preferenciaTema.setToolbar_ColorAccent(color);
                                Activity_Burbuja.actualizarTema(getActivity());
                            }
                        }).colorMode(ColorMode.ARGB)
                        .create()
                        .show(getActivity().getFragmentManager(), "dialogo");
            }
        });

        // Unlike the toolbar rows, the close area background and both close-button colours below
        // open their pickers whatever the tint setting.
        final int colorFondoCerrar = tema.getCerrar_ColorFondo();
        UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrar.getBackground(), colorFondoCerrar);
        mContenedorColorCerrar.setOnClickListener(view -> new ChromaDialog.Builder()
                .initialColor(tema.getCerrar_ColorFondo())
                .onColorSelected(color -> {
                    UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrar.getBackground(), color);
                    tema.setCerrar_ColorFondo(color);
                    panelWebBurbujas.actualizarTema();
                    if(usuarioPRO) {
                        preferenciaTema.setCerrar_ColorFondo(color);
                        Activity_Burbuja.actualizarTema(getActivity());
                    }
                }).colorMode(ColorMode.ARGB)
                .create()
                .show(getActivity().getFragmentManager(), "dialogo"));

        // Colour of the close button's icon, edited with the same picker flow.
        final int botonCerrar_ColorIcono = tema.getBotonCerrar_ColorIcono();
        UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrarIcono.getBackground(), botonCerrar_ColorIcono);
        mContenedorColorCerrarIcono.setOnClickListener(view -> new ChromaDialog.Builder()
                .initialColor(tema.getBotonCerrar_ColorIcono())
                .onColorSelected(color -> {
                    UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrarIcono.getBackground(), color);
                    tema.setBotonCerrar_ColorIcono(color);
                    panelWebBurbujas.actualizarTema();
                    if(usuarioPRO) {
                        preferenciaTema.setBotonCerrar_ColorIcono(color);
                        Activity_Burbuja.actualizarTema(getActivity());
                    }
                }).colorMode(ColorMode.ARGB)
                .create()
                .show(getActivity().getFragmentManager(), "dialogo"));

        // Background behind the close button's icon.
        final int botonCerrar_ColorFondo = tema.getBotonCerrar_ColorFondo();
        UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrarIconoFondo.getBackground(), botonCerrar_ColorFondo);
        mContenedorColorCerrarIconoFondo.setOnClickListener(view -> new ChromaDialog.Builder()
                .initialColor(tema.getBotonCerrar_ColorFondo())
                .onColorSelected(color -> {
                    UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrarIconoFondo.getBackground(), color);
                    tema.setBotonCerrar_ColorFondo(color);
                    panelWebBurbujas.actualizarTema();
                    if(usuarioPRO) {
                        preferenciaTema.setBotonCerrar_ColorFondo(color);
                        Activity_Burbuja.actualizarTema(getActivity());
                    }
                }).colorMode(ColorMode.ARGB)
                .create()
                .show(getActivity().getFragmentManager(), "dialogo"));

        // Articulo.Tema holds colour resource IDs, not colour values, so they are resolved through
        // ResourcesCompat with a null theme before being applied to the preview card.
        Articulo.Tema articuloTema = tema.getArticulo_Tema();
        mIndicadorArticuloTema.setCardBackgroundColor(ResourcesCompat.getColor(getResources(), articuloTema.getColor_fondo(), null));
        mIndicadorArticuloTema_Texto.setTextColor(ResourcesCompat.getColor(getResources(), articuloTema.getColor_texto(), null));
        mContenedorArticuloTema.setOnClickListener(view -> {
            // The chooser layout is built in code: a RelativeLayout wrapping a horizontal
            // LinearLayout, 48dp tall, with one card per entry of Articulo.temas.
            final RelativeLayout contenedor = new RelativeLayout(getContext());
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            contenedor.addView(linearLayout);
            // Read only after addView, because adding a view without parameters makes the parent
            // generate default layout params; before that, getLayoutParams would have none to
            // edit.
            linearLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayout.getLayoutParams().height = UtilesMedidas.getInstance(getContext()).convertDpToPixel(48);

            // Built before the cards so each card's click handler can capture it and close it
            // after a choice.
            final MaterialDialog dialogo = new MaterialDialog.Builder(getActivity())
                    .title(R.string.navegadorFlotante_personalizarUI_articulo_tema)
                    .customView(contenedor, false)
                    .build();

            // 8dp margin on every side of each card, converted to pixels once for the whole loop.
            int margin = UtilesMedidas.getInstance(getContext()).convertDpToPixel(8);
            for(final Articulo.Tema t : Articulo.temas){
                CardView mCardView_Tema = (CardView) LayoutInflater.from(getContext()).inflate(R.layout.articulo_tema_item, linearLayout, false);
                ((ViewGroup.MarginLayoutParams) mCardView_Tema.getLayoutParams()).rightMargin = margin;
                ((ViewGroup.MarginLayoutParams) mCardView_Tema.getLayoutParams()).leftMargin = margin;
                ((ViewGroup.MarginLayoutParams) mCardView_Tema.getLayoutParams()).topMargin = margin;
                ((ViewGroup.MarginLayoutParams) mCardView_Tema.getLayoutParams()).bottomMargin = margin;

                // Colours are resolved once per card and captured as finals, so the click handler
                // can reuse them for the preview without resolving them again.
                final int tema_colorFondo = ResourcesCompat.getColor(getResources(), t.getColor_fondo(), null);
                final int tema_colorTexto = ResourcesCompat.getColor(getResources(),t.getColor_texto(), null);

                mCardView_Tema.setCardBackgroundColor(tema_colorFondo);
                TextView mIndicadorArticuloTemaTexto = (TextView) mCardView_Tema.findViewById(R.id.indicadorArticuloTema_texto);
                mIndicadorArticuloTemaTexto.setTextColor(tema_colorTexto);

                linearLayout.addView(mCardView_Tema);
                ((LinearLayout.LayoutParams) mCardView_Tema.getLayoutParams()).weight = 1;
                // Closes the chooser first, then applies the chosen theme to the preview card, the
                // Tema and the panel. It persists the choice only for PRO users, like the colour
                // rows.
                mCardView_Tema.setOnClickListener(v -> {
                    dialogo.dismiss();
                    mIndicadorArticuloTema.setCardBackgroundColor(tema_colorFondo);
                    mIndicadorArticuloTema_Texto.setTextColor(tema_colorTexto);
                    tema.setArticulo_Tema(t);
                    panelWebBurbujas.actualizarTema();
                    if(usuarioPRO) {
                        preferenciaTema.setArticulo_Tema(t);
                        Activity_Burbuja.actualizarTema(getActivity());
                    }
                });
            }
            // Shown only after every card is added, so the dialog opens with the full row.
            dialogo.show();
        });
    }

    /**
     * Runs for every user regardless of usuarioPRO. Stored preferences are cleared and
     * Activity_Burbuja notified before tema.init(getActivity()) rebuilds the panel's Tema and the
     * panel redraws.
     */
    private void restaurarTemaPorDefecto() {
        preferenciaTema.clear();
        Activity_Burbuja.actualizarTema(getActivity());
        Tema tema = panelWebBurbujas.getTema();
        tema.init(getActivity());
        panelWebBurbujas.actualizarTema();
        //Recargamos todos los datos.
        mCheckBoxTint.setChecked(tema.isTint());
        UtilesTint.getInstance().tintDrawable(mIndicadorColorFondo.getBackground(),tema.getFondo_ColorFondo());
        UtilesTint.getInstance().tintDrawable(mIndicadorColorToolbar.getBackground(),tema.getToolbar_ColorFondo());
        UtilesTint.getInstance().tintDrawable(mIndicadorColorToolbarAccent.getBackground(),tema.getToolbar_ColorAccent());
        UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrar.getBackground(),tema.getCerrar_ColorFondo());
        UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrarIcono.getBackground(),tema.getBotonCerrar_ColorIcono());
        UtilesTint.getInstance().tintDrawable(mIndicadorColorCerrarIconoFondo.getBackground(),tema.getBotonCerrar_ColorFondo());
        Articulo.Tema articuloTema = tema.getArticulo_Tema();
        // Resolves the restored article theme's resource IDs the same way the initial setup does.
        mIndicadorArticuloTema.setCardBackgroundColor(ResourcesCompat.getColor(getResources(), articuloTema.getColor_fondo(), null));
        mIndicadorArticuloTema_Texto.setTextColor(ResourcesCompat.getColor(getResources(), articuloTema.getColor_texto(), null));
    }

    /**
     * Must be called before the view is created for inicializarPanelTema to run; a later call does
     * not wire any listeners.
     */
    public void setPanelWebBurbujas(PanelWebBurbujas panelWebBurbujas) {
        this.panelWebBurbujas = panelWebBurbujas;
    }
}
