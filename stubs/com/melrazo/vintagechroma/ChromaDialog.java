// Small working replacement of VintageChroma's (com.melrazo.vintagechroma) ChromaDialog called
// members, written for this project: an AlertDialog built in code with a preview and one SeekBar
// per channel.
package com.melrazo.vintagechroma;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrazo.vintagechroma.colormode.ColorMode;

/**
 * Preview and per-channel sliders edit one packed color int, and OK passes it to the listener. The
 * color is saved on recreation and read back before the arguments, so edits survive a rotation.
 */
public class ChromaDialog extends DialogFragment {

    private static final String ARG_COLOR_INICIAL = "colorInicial";
    private static final String ARG_COLOR_MODE = "colorMode";
    private static final String STATE_COLOR = "color";

    /**
     * Not kept across recreation: a recreated dialog closes on OK without reporting.
     */
    private ColorSelectListener listener;

    private int color;

    public static class Builder {
        private int colorInicial = Color.GRAY;
        private ColorMode colorMode = ColorMode.RGB;
        private ColorSelectListener listener;

        public Builder initialColor(int colorInicial) {
            this.colorInicial = colorInicial;
            return this;
        }

        public Builder colorMode(ColorMode colorMode) {
            this.colorMode = colorMode;
            return this;
        }

        public Builder onColorSelected(ColorSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public ChromaDialog create() {
            ChromaDialog dialog = new ChromaDialog();
            Bundle args = new Bundle();
            args.putInt(ARG_COLOR_INICIAL, colorInicial);
            args.putString(ARG_COLOR_MODE, colorMode.name());
            dialog.setArguments(args);
            dialog.listener = listener;
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final boolean conAlpha = ColorMode.valueOf(args.getString(ARG_COLOR_MODE)) == ColorMode.ARGB;
        color = savedInstanceState != null
                ? savedInstanceState.getInt(STATE_COLOR)
                : args.getInt(ARG_COLOR_INICIAL);
        // In RGB mode alpha is forced to 0xFF, so the preview and reported color are opaque.
        if (!conAlpha) color = color | 0xFF000000;

        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout contenedor = new LinearLayout(getActivity());
        contenedor.setOrientation(LinearLayout.VERTICAL);
        contenedor.setPadding(padding, padding, padding, 0);

        final View preview = new View(getActivity());
        preview.setBackgroundColor(color);
        contenedor.addView(preview, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (64 * density)));

        // Channel shifts in the packed ARGB int: alpha 24, red 16, green 8, blue 0.
        String[] nombres = conAlpha ? new String[]{"A", "R", "G", "B"} : new String[]{"R", "G", "B"};
        int[] desplazamientos = conAlpha ? new int[]{24, 16, 8, 0} : new int[]{16, 8, 0};
        for (int i = 0; i < nombres.length; i++) {
            final int desplazamiento = desplazamientos[i];

            LinearLayout fila = new LinearLayout(getActivity());
            fila.setOrientation(LinearLayout.HORIZONTAL);
            fila.setPadding(0, padding / 2, 0, 0);

            TextView nombre = new TextView(getActivity());
            nombre.setText(nombres[i]);
            nombre.setMinWidth((int) (24 * density));
            fila.addView(nombre);

            final TextView valor = new TextView(getActivity());
            valor.setMinWidth((int) (32 * density));

            SeekBar seekBar = new SeekBar(getActivity());
            seekBar.setMax(255);
            seekBar.setProgress((color >>> desplazamiento) & 0xFF);
            valor.setText(String.valueOf(seekBar.getProgress()));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // With shift 8, progress 0x80 and color 0xFF123456, the mask clears the green
                    // byte to give 0xFF120056, then ORs in 0x8000 for 0xFF128056.
                    color = (color & ~(0xFF << desplazamiento)) | (progress << desplazamiento);
                    preview.setBackgroundColor(color);
                    valor.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            fila.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            fila.addView(valor);

            contenedor.addView(fila);
        }

        return new AlertDialog.Builder(getActivity())
                .setView(contenedor)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) listener.onColorSelected(color);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_COLOR, color);
    }
}
