package federico.amura.bubblebrowser.Preferencias;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class Pref_Medidas {

    private static final String tag = Pref_Medidas.class.getSimpleName();
    private static final String pref_tamañoBurbuja = "tamañoBurbuja";
    /**
     * This key ends in a space. Saved scales are found only under this exact string, so trimming
     * it would lose them.
     */
    private static final String pref_scaleBurbujaSecundaria = "scaleBurbujaSecundaria ";
    private static final String pref_marginTopCard = "marginTopCard";
    private static final String pref_marginLeftPantalla = "marginLeftPantalla";
    private static final String pref_marginRightPantalla = "marginRightPantalla";
    private static final String pref_marginTopPantalla = "marginTopPantalla";
    private static final String pref_marginBottomPantalla = "marginBottomPantalla";
    private static final String pref_tamañoCerrar = "tamañoCerrar";
    private static final String pref_tamañoBotonCerrar = "tamañoBotonCerrar";
    private static final String pref_articuloTextSize = "articuloTextSize";
    private static Pref_Medidas instance;
    private Context context;

    private Pref_Medidas(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the held context with the latest one passed in.
     */
    public static Pref_Medidas getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new Pref_Medidas(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    ////////////////////
    //     MEDIDAS    //
    ////////////////////

    private SharedPreferences getSharedPreferences() {
        // The file is named after this class, so renaming it loses every saved measure.
        return context.getSharedPreferences(tag, Context.MODE_PRIVATE);
    }

    @SuppressLint("CommitPrefEdits")
    public void borrarTodo() {
        // This removes every measure at once. After it, each getter returns its default.
        getSharedPreferences().edit().clear().commit();
    }

    /**
     * Guarda el tamaño de la burbuja principal (en píxeles)
     */
    @SuppressLint("CommitPrefEdits")
    public void setTamañoBurbuja(int tamaño) {
        getSharedPreferences().edit().putInt(pref_tamañoBurbuja, tamaño).commit();
    }

    /**
     * Obtiene el tamaño de la burbuja principal (en píxeles)
     */
    public int getTamañoBurbuja() {
        // Every int measure here returns -1 when nothing was saved, so -1 marks a value not yet
        // measured.
        return getSharedPreferences().getInt(pref_tamañoBurbuja, -1);
    }

    /**
     * Guarda el porcentaje de la escala de la burbuja secundaria (sobre 1)
     */
    @SuppressLint("CommitPrefEdits")
    public void setScaleBurbujaSecundaria(float porcentaje) {
        getSharedPreferences().edit().putFloat(pref_scaleBurbujaSecundaria, porcentaje).commit();
    }

    /**
     * Obtiene el porcentaje de la escala de la burbuja secundaria (sobre 1)
     */
    public float getScaleBurbujaSecundaria() {
        // The scale is a fraction of 1, for example 0.8 for 80 percent. It also defaults to -1
        // when unset.
        return getSharedPreferences().getFloat(pref_scaleBurbujaSecundaria, -1);
    }

    /**
     * Guarda medida del topMargin de la Cardview (en píxeles)
     */
    @SuppressLint("CommitPrefEdits")
    public void setMarginTopCard(int margen) {
        getSharedPreferences().edit().putInt(pref_marginTopCard, margen).commit();
    }

    /**
     * Obtiene medida del topMargin de la Cardview (en píxeles)
     */
    public int getMarginTopCard() {
        return getSharedPreferences().getInt(pref_marginTopCard, -1);
    }

    /**
     * Guarda medida del marginLeft de área útil de pantalla (en píxeles)
     */
    @SuppressLint("CommitPrefEdits")
    public void setMarginLeftPantalla(int margin) {
        getSharedPreferences().edit().putInt(pref_marginLeftPantalla, margin).commit();
    }

    /**
     * Obtiene margen izquierdo del área útil de pantalla (en píxeles)
     */
    public int getMarginLeftPantalla() {
        return getSharedPreferences().getInt(pref_marginLeftPantalla, -1);
    }

    /**
     * Guarda medida del marginRight de área útil de pantalla (en píxeles)
     */
    @SuppressLint("CommitPrefEdits")
    public void setMarginRightPantalla(int margin) {
        getSharedPreferences().edit().putInt(pref_marginRightPantalla, margin).commit();
    }

    /**
     * Obtiene margen derecho del área útil de pantalla (en píxeles)
     */
    public int getMarginRightPantalla() {
        return getSharedPreferences().getInt(pref_marginRightPantalla, -1);
    }

    /**
     * Guarda medida del marginTop de área útil de pantalla (en píxeles)
     */
    @SuppressLint("CommitPrefEdits")
    public void setMarginTopPantalla(int margin) {
        getSharedPreferences().edit().putInt(pref_marginTopPantalla, margin).commit();
    }

    /**
     * Obtiene margen superior del área útil de pantalla (en píxeles)
     */
    public int getMarginTopPantalla() {
        return getSharedPreferences().getInt(pref_marginTopPantalla, -1);
    }

    /**
     * Guarda medida del marginBottom de área útil de pantalla (en píxeles)
     */
    @SuppressLint("CommitPrefEdits")
    public void setMarginBottomPantalla(int margin) {
        getSharedPreferences().edit().putInt(pref_marginBottomPantalla, margin).commit();
    }

    /**
     * Obtiene margen inferior del área útil de pantalla (en píxeles)
     */
    public int getMarginBottomPantalla() {
        return getSharedPreferences().getInt(pref_marginBottomPantalla, -1);
    }

    /**
     * Guarda altura de la barra Cerrar (en píxeles)
     */
    @SuppressLint("CommitPrefEdits")
    public void setTamañoCerrar(int height) {
        getSharedPreferences().edit().putInt(pref_tamañoCerrar, height).commit();
    }

    /**
     * Obtiene altura de la barra Cerrar (en píxeles)
     */
    public int getTamañoCerrar() {
        return getSharedPreferences().getInt(pref_tamañoCerrar, -1);
    }

    /**
     * Guarda tamaño de la imagen del botón Cerrar (en píxeles)
     */
    @SuppressLint("CommitPrefEdits")
    public void setTamañoBotonCerrar(int tamaño) {
        getSharedPreferences().edit().putInt(pref_tamañoBotonCerrar, tamaño).commit();
    }

    /**
     * Obtiene tamaño de la imagen del botón Cerrar (en píxeles)
     */
    public int getTamañoBotonCerrar() {
        return getSharedPreferences().getInt(pref_tamañoBotonCerrar, -1);
    }

    /**
     * Guarda tamaño del texto del artículo.
     */
    public void setArticuloTextSize(float textSize) {
        getSharedPreferences().edit().putFloat(pref_articuloTextSize, textSize).commit();
    }

    /**
     * Obtiene tamaño del texto del artículo.
     */
    public float getArticuloTextSize() {
        // Unlike the other measures, text size defaults to 1.0, so it never reports an unset
        // value.
        return getSharedPreferences().getFloat(pref_articuloTextSize, 1.0f);
    }
}
