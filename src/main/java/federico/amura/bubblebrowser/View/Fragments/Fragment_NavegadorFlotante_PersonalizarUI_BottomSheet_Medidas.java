/*
 * Provides a bottom sheet where the user tunes the floating browser panel's measurements with seek
 * bars. newInstance injects the panel and the pro flag. onCreateView inflates and binds the
 * layout, creates the preference store and, when a panel is present, wires each seek bar to one
 * field of the panel's Medidas. While a bar is dragged, its label shows the value in dp or
 * percent; on release the value is converted back to pixels or a fraction, written into the shared
 * Medidas and the panel is asked to redraw, and only for pro users it is also persisted and
 * Activity_Burbuja.actualizarDimensiones is called. The restore button clears the stored values,
 * reinitializes Medidas and moves the bars back.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante_Medidas;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;
import federico.amura.bubblebrowser.View.Animations.SpringAnimator;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Medidas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;

public class Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Medidas extends BottomSheetDialogFragment {
    public final static String tag = Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Medidas.class.getSimpleName();

    /**
     * Panel whose Medidas object is edited live by every listener. It is held only in this field
     * and not in the fragment arguments, so it is null whenever the fragment is built through its
     * empty constructor, for example when the framework recreates it.
     */
    private PanelWebBurbujas panelWebBurbujas;
    /**
     * Decides whether a change is only applied to the current panel (false) or also saved to
     * preferences and pushed through Activity_Burbuja (true).
     */
    private boolean usuarioPro;
    /**
     * Created in onCreateView, so it exists before any listener or the restore button can run.
     */
    private Preferencia_NavegadorFlotante_Medidas preferenciaMedidas;


    /**
     * Preferred way to create this sheet, because it sets the panel and pro flag that the rest of
     * the class depends on.
     */
    static Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Medidas newInstance(@NonNull PanelWebBurbujas panelWebBurbujas, boolean usuarioPro){
        Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Medidas frg = new Fragment_NavegadorFlotante_PersonalizarUI_BottomSheet_Medidas();
        frg.setPanelWebBurbujas(panelWebBurbujas);
        frg.usuarioPro = usuarioPro;
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_navegador_flotante_personalizar_ui_panel_medidas_scrollview, container, false);
        // Binding must happen before inicializarPanelMedidas, which reads and configures the bound
        // views.
        ButterKnife.bind(this, v);
        preferenciaMedidas = new Preferencia_NavegadorFlotante_Medidas(getActivity());

        // Without a panel there is no Medidas to show, so the views stay unconfigured and onResume
        // closes the sheet.
        if(panelWebBurbujas != null){
            inicializarPanelMedidas();
        }

        return v;
    }

    @Override
    public void onResume(){
        super.onResume();

        // Closes a sheet that has no panel instead of leaving an inert set of controls on screen.
        if(panelWebBurbujas == null){
            dismiss();
        }
    }



    @BindView(R.id.btnRestaurarMedidas) Button mButtonRestaurarMedidas;
    @BindView(R.id.contenedorRestaurarMedidas) View mContenedorRestaurar;
    SpringAnimator mContenedorRestaurarAnimator;


    /**
     * Each seek bar below is paired with a label that mirrors its current value while the user
     * drags.
     */
    @BindView(R.id.seekBarTamanioBurbuja) SeekBar mSeekBarTamanioBurbuja;
    @BindView(R.id.textoTamanioBurbuja) TextView mTextViewTamanioBurbuja;

    @BindView(R.id.seekBarScaleBurbujaSecundaria) SeekBar mSeekBarScaleBurbujaSecundaria;
    @BindView(R.id.textoScaleBurbujaSecundaria) TextView mTextViewScaleBurbujaSecundaria;

    @BindView(R.id.seekBarMarginTopCard) SeekBar mSeekBarMarginTopCard;
    @BindView(R.id.textoMarginTopCard) TextView mTextViewMarginTopCard;

    @BindView(R.id.seekBarMarginLeftPantalla) SeekBar mSeekBarMarginLeftPantalla;
    @BindView(R.id.textoMarginLeftPantalla) TextView mTextViewMarginLeftPantalla;

    @BindView(R.id.seekBarMarginRightPantalla) SeekBar mSeekBarMarginRightPantalla;
    @BindView(R.id.textoMarginRightPantalla) TextView mTextViewMarginRightPantalla;

    @BindView(R.id.seekBarMarginTopPantalla) SeekBar mSeekBarMarginTopPantalla;
    @BindView(R.id.textoMarginTopPantalla) TextView mTextViewMarginTopPantalla;

    @BindView(R.id.seekBarMarginBottomPantalla) SeekBar mSeekBarMarginBottomPantalla;
    @BindView(R.id.textoMarginBottomPantalla) TextView mTextViewMarginBottomPantalla;

    @BindView(R.id.seekBarTamanioCerrar) SeekBar mSeekBarTamanioCerrar;
    @BindView(R.id.textoTamanioCerrar) TextView mTextViewTamanioCerrar;

    @BindView(R.id.seekBarTamanioBotonCerrar) SeekBar mSeekBarTamanioBotonCerrar;
    @BindView(R.id.textoTamanioBotonCerrar) TextView mTextViewTamanioBotonCerrar;

    @BindView(R.id.seekBarArticuloTextSize) SeekBar mSeekBarArticuloTextSize;
    @BindView(R.id.textoArticuloTextSize) TextView mTextViewArticuloTextSize;


    @SuppressLint("SetTextI18n")
    private void inicializarPanelMedidas(){
        // Captured once and reused by most of the listeners below for dp and pixel conversion.
        final UtilesMedidas utilesMedidas = UtilesMedidas.getInstance(getActivity());
        // This is the panel's own Medidas instance, so setter calls in the listeners change the
        // live panel before actualizarMedidas redraws it.
        final Medidas medidas = panelWebBurbujas.getMedidas();

        mButtonRestaurarMedidas.setOnClickListener(view -> RestaurarMedidasPorDefecto());
        mContenedorRestaurarAnimator = new SpringAnimator(mContenedorRestaurar);


        //Burbuja_W
        int bubbleSize = medidas.getBurbuja_W();
        // The label shows dp, while Medidas stores pixels.
        mTextViewTamanioBurbuja.setText(String.valueOf(utilesMedidas.convertPixelsToDp(bubbleSize)));
        // The bar is offset by 10 dp, so progress 0 means 10 dp. For example, a 60 dp bubble gives
        // progress 50, and dragging to 70 shows "80".
        mSeekBarTamanioBurbuja.setProgress(utilesMedidas.convertPixelsToDp(bubbleSize) - 10);
        mSeekBarTamanioBurbuja.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewTamanioBurbuja.setText(String.valueOf(progress + 10));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Work is done only on release, so the panel is redrawn and preferences written
                // once per drag, not on every step. Progress 50 becomes convertDpToPixel(60).
                int val = utilesMedidas.convertDpToPixel(seekBar.getProgress() + 10);
                medidas.setBurbuja_W(val);
                panelWebBurbujas.actualizarMedidas();
                if(usuarioPro) {
                    preferenciaMedidas.setBurbuja_W(val);
                    Activity_Burbuja.actualizarDimensiones(getActivity());
                }
            }
        });


        //BurbujaSecundaria_Scale
        float burbujaSecundaria_scale = medidas.getBurbujaSecundaria_Scale();
        // The float is concatenated directly, so a scale of 0.5 is shown as "50.0%" until the user
        // drags, after which the integer format "50%" is used.
        mTextViewScaleBurbujaSecundaria.setText(burbujaSecundaria_scale * 100 + "%");
        // Percent offset by 10, so progress 0 means 10%. A scale of 0.5 gives 50 - 10 = 40. The
        // cast truncates any fraction below one percent.
        mSeekBarScaleBurbujaSecundaria.setProgress((int)(burbujaSecundaria_scale * 100 - 10));
        mSeekBarScaleBurbujaSecundaria.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewScaleBurbujaSecundaria.setText( (progress + 10) + "%");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Inverse of the mapping above: progress 40 gives (40 + 10) / 100 = 0.5.
                float val = (seekBar.getProgress() + 10)/100f;
                medidas.setBurbujaSecundaria_Scale(val);
                panelWebBurbujas.actualizarMedidas();
                if(usuarioPro) {
                    preferenciaMedidas.setBurbujaSecundaria_Scale(val);
                    Activity_Burbuja.actualizarDimensiones(getActivity());
                }
            }
        });


        //CardView_MarginTop
        int cardMarginTop = medidas.getCardView_MarginTop();
        mTextViewMarginTopCard.setText(String.valueOf(utilesMedidas.convertPixelsToDp(cardMarginTop)));
        // This bar and the four screen margin bars have no offset, so progress equals the value in
        // dp and 0 dp is allowed.
        mSeekBarMarginTopCard.setProgress(utilesMedidas.convertPixelsToDp(cardMarginTop));
        mSeekBarMarginTopCard.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewMarginTopCard.setText(String.valueOf(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converted back to pixels because Medidas stores pixel values for margins.
                int val = utilesMedidas.convertDpToPixel(seekBar.getProgress());
                medidas.setCardView_MarginTop(val);
                panelWebBurbujas.actualizarMedidas();
                if(usuarioPro) {
                    preferenciaMedidas.setCardView_MarginTop(val);
                    Activity_Burbuja.actualizarDimensiones(getActivity());
                }
            }
        });


        //Pantalla_MarginLeft
        int marginLeft = medidas.getPantalla_MarginLeft();
        mTextViewMarginLeftPantalla.setText(String.valueOf(utilesMedidas.convertPixelsToDp(marginLeft)));
        mSeekBarMarginLeftPantalla.setProgress(utilesMedidas.convertPixelsToDp(marginLeft));
        mSeekBarMarginLeftPantalla.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewMarginLeftPantalla.setText(String.valueOf(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same dp-to-pixel conversion as the other margin bars, but the converter is
                // fetched again through getContext() at release time.
                int val = UtilesMedidas.getInstance(getContext()).convertDpToPixel(seekBar.getProgress());
                medidas.setPantalla_MarginLeft(val);
                panelWebBurbujas.actualizarMedidas();
                if(usuarioPro) {
                    preferenciaMedidas.setPantalla_MarginLeft(val);
                    Activity_Burbuja.actualizarDimensiones(getActivity());
                }
            }
        });


        //Pantalla_MarginRight
        int marginRight = medidas.getPantalla_MarginRight();
        mTextViewMarginRightPantalla.setText(String.valueOf(utilesMedidas.convertPixelsToDp(marginRight)));
        mSeekBarMarginRightPantalla.setProgress(utilesMedidas.convertPixelsToDp(marginRight));
        mSeekBarMarginRightPantalla.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewMarginRightPantalla.setText(String.valueOf(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int val = UtilesMedidas.getInstance(getContext()).convertDpToPixel(seekBar.getProgress());
                medidas.setPantalla_MarginRight(val);
                panelWebBurbujas.actualizarMedidas();
                if(usuarioPro) {
                    preferenciaMedidas.setPantalla_MarginRight(val);
                    Activity_Burbuja.actualizarDimensiones(getActivity());
                }
            }
        });


        //Pantalla_MarginBottom
        int marginBottom = medidas.getPantalla_MarginBottom();
        mTextViewMarginBottomPantalla.setText(String.valueOf(utilesMedidas.convertPixelsToDp(marginBottom)));
        mSeekBarMarginBottomPantalla.setProgress(utilesMedidas.convertPixelsToDp(marginBottom));
        mSeekBarMarginBottomPantalla.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewMarginBottomPantalla.setText(String.valueOf(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int val = utilesMedidas.convertDpToPixel(seekBar.getProgress());
                medidas.setPantalla_MarginBottom(val);
                panelWebBurbujas.actualizarMedidas();
                if(usuarioPro) {
                    preferenciaMedidas.setPantalla_MarginBottom(val);
                    Activity_Burbuja.actualizarDimensiones(getActivity());
                }
            }
        });


        //Pantalla_MarginTop
        int marginTop = medidas.getPantalla_MarginTop();
        mTextViewMarginTopPantalla.setText(String.valueOf(utilesMedidas.convertPixelsToDp(marginTop)));
        mSeekBarMarginTopPantalla.setProgress(utilesMedidas.convertPixelsToDp(marginTop));
        mSeekBarMarginTopPantalla.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewMarginTopPantalla.setText(String.valueOf(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int val = utilesMedidas.convertDpToPixel(seekBar.getProgress());
                medidas.setPantalla_MarginTop(val);
                panelWebBurbujas.actualizarMedidas();
                if(usuarioPro) {
                    preferenciaMedidas.setPantalla_MarginTop(val);
                    Activity_Burbuja.actualizarDimensiones(getActivity());
                }
            }
        });


        //Cerrar_H
        int tamanioCerrar = medidas.getCerrar_H();
        mTextViewTamanioCerrar.setText(String.valueOf(utilesMedidas.convertPixelsToDp(tamanioCerrar)));
        // Offset by 100 dp, so progress 0 means 100 dp. For example, a 150 dp height gives
        // progress 50.
        mSeekBarTamanioCerrar.setProgress(utilesMedidas.convertPixelsToDp(tamanioCerrar) - 100);
        mSeekBarTamanioCerrar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewTamanioCerrar.setText(String.valueOf(progress + 100));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 50 stores convertDpToPixel(150) as the new height.
                int val = utilesMedidas.convertDpToPixel(seekBar.getProgress() + 100);
                medidas.setCerrar_H(val);
                panelWebBurbujas.actualizarMedidas();
                if(usuarioPro) {
                    preferenciaMedidas.setCerrar_H(val);
                    Activity_Burbuja.actualizarDimensiones(getActivity());
                }
            }
        });


        //BotonCerrar_W
        int tamanioBotonCerrar = medidas.getBotonCerrar_W();
        mTextViewTamanioBotonCerrar.setText(String.valueOf(utilesMedidas.convertPixelsToDp(tamanioBotonCerrar)));
        // Same 10 dp offset as the bubble width: a 40 dp button gives progress 30.
        mSeekBarTamanioBotonCerrar.setProgress(utilesMedidas.convertPixelsToDp(tamanioBotonCerrar) - 10);
        mSeekBarTamanioBotonCerrar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewTamanioBotonCerrar.setText(String.valueOf(progress + 10));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int val = utilesMedidas.convertDpToPixel(seekBar.getProgress() + 10);
                medidas.setBotonCerrar_W(val);
                panelWebBurbujas.actualizarMedidas();
                if(usuarioPro) {
                    preferenciaMedidas.setBotonCerrar_W(val);
                    Activity_Burbuja.actualizarDimensiones(getActivity());
                }
            }
        });


        //Articulo_TextSize
        float textSize = medidas.getArticulo_TextSize();
        // textSize is a multiplier, so 1.0 is shown as "100.0%".
        mTextViewArticuloTextSize.setText(String.valueOf(textSize * 100) + "%");
        // The bar moves in steps of 10%, with progress 0 meaning 50%. For 1.0: (int)(10.0) - 5 =
        // 5. A value such as 1.25 truncates to 12, giving progress 7 (120%).
        mSeekBarArticuloTextSize.setProgress((int)(textSize * 10) - 5);
        mSeekBarArticuloTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 7 shows (7 + 5) * 10 = "120%".
                mTextViewArticuloTextSize.setText(String.valueOf((progress + 5) * 10) + "%");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Float arithmetic keeps the fraction: progress 7 gives 12 / 10 = 1.2.
                float textSize = (seekBar.getProgress() + 5f)/10f;
                medidas.setArticulo_TextSize(textSize);
                panelWebBurbujas.actualizarMedidas();
                if(usuarioPro) {
                    preferenciaMedidas.setArticulo_TextSize(textSize);
                    Activity_Burbuja.actualizarDimensiones(getActivity());
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void RestaurarMedidasPorDefecto(){
        // The stored measurements are cleared for every user, pro or not, before the dimensions
        // are refreshed and Medidas is reinitialized.
        preferenciaMedidas.clear();

        Activity_Burbuja.actualizarDimensiones(getActivity());
        // init rewrites the same Medidas instance the listeners hold, so they keep working on the
        // restored values. actualizarMedidas then redraws the panel with them.
        panelWebBurbujas.getMedidas().init(getActivity());
        panelWebBurbujas.actualizarMedidas();

        UtilesMedidas m = UtilesMedidas.getInstance(getContext());
        Medidas medidas = panelWebBurbujas.getMedidas();
        // Calling setProgress fires onProgressChanged with fromUser false when the value changes,
        // which refreshes the labels. onStopTrackingTouch does not fire, so nothing is written to
        // preferences here. If a bar is already at the restored value, its label keeps its current
        // text.
        mSeekBarTamanioBurbuja.setProgress(m.convertPixelsToDp(medidas.getBurbuja_W()) - 10);
        // Uses the same percent mapping as the initial setup: a default scale of 0.5 gives
        // progress 40.
        mSeekBarScaleBurbujaSecundaria.setProgress((int)(medidas.getBurbujaSecundaria_Scale()*100 - 10));

        mSeekBarMarginTopCard.setProgress(m.convertPixelsToDp(medidas.getCardView_MarginTop()));
        mSeekBarMarginLeftPantalla.setProgress(m.convertPixelsToDp(medidas.getPantalla_MarginLeft()));
        mSeekBarMarginRightPantalla.setProgress(m.convertPixelsToDp(medidas.getPantalla_MarginRight()));
        mSeekBarMarginTopPantalla.setProgress(m.convertPixelsToDp(medidas.getPantalla_MarginTop()));
        mSeekBarMarginBottomPantalla.setProgress(m.convertPixelsToDp(medidas.getPantalla_MarginBottom()));

        // Uses the same 100 dp offset as the Cerrar_H bar setup.
        mSeekBarTamanioCerrar.setProgress(m.convertPixelsToDp(medidas.getCerrar_H()) - 100);
        mSeekBarTamanioBotonCerrar.setProgress(m.convertPixelsToDp(medidas.getBotonCerrar_W()) - 10);
        // The text size bar is set directly to progress 5, which maps to 1.0 (100%), rather than
        // being read back from Medidas. The label is written explicitly as well.
        mSeekBarArticuloTextSize.setProgress(5);
        mTextViewArticuloTextSize.setText("100%");
    }


    /**
     * Also used by newInstance. This must be set before onCreateView, or the controls are left
     * unconfigured and the sheet closes on resume.
     */
    public void setPanelWebBurbujas(PanelWebBurbujas panelWebBurbujas) {
        this.panelWebBurbujas = panelWebBurbujas;
    }

}
