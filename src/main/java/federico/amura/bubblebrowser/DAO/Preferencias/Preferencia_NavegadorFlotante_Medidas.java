/*
 * Stores the margins, widths, heights, scales and position used to lay out the floating browser
 * and its bubbles, in a Tray store named after this class. Pixel entries get their defaults from
 * dp values passed through UtilesMedidas.convertDpToPixel with the saved Context on every read. An
 * unset value therefore follows the current screen, while a stored value is returned exactly as
 * saved, with no conversion. Float entries are plain factors with fixed defaults, and one boolean
 * has a default of true. Each entry has a getter, a setter that stores without checks, and a
 * remover that brings the default back.
 */
package federico.amura.bubblebrowser.DAO.Preferencias;

import android.content.Context;
import android.support.annotation.NonNull;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;

import net.grandcentrix.tray.TrayPreferences;

/**
 * Guarda las preferencias de las MEDIDAS del navegador flotante
 */
public class Preferencia_NavegadorFlotante_Medidas extends TrayPreferences {
    /**
     * Values are persisted under these strings. Editing a string leaves values saved under the old
     * one unreachable.
     */
    private static final String KEY_PANTALLA_MARGIN_LEFT = "Pantalla_MarginLeft";
    private static final String KEY_PANTALLA_MARGIN_RIGHT = "Pantalla_MarginRight";
    private static final String KEY_PANTALLA_MARGIN_TOP = "Pantalla_MarginTop";
    private static final String KEY_PANTALLA_MARGIN_BOTTOM = "Pantalla_MarginBottom";
    private static final String KEY_CARDVIEW_MARGIN_TOP = "CardView_MarginTop";
    private static final String KEY_BURBUJA_W = "Burbuja_W";
    private static final String KEY_CERRAR_H = "Cerrar_H";
    private static final String KEY_BURBUJA_SECUNDARIA_SCALE = "BurbujaSecundaria_Scale";
    private static final String KEY_BURBUJA_MINIMIZADA_OFFSET = "BurbujaMinimizada_Offset";
    private static final String KEY_BURBUJAS_MINIMIZADAS_Y = "BurbujasMinimizadas_Y";
    private static final String KEY_BURBUJAS_MINIMIZADAS_DERECHA = "BurbujasMinimizadas_Derecha";
    private static final String KEY_BURBUJAS_MINIMIZADAS_OFFSET = "BurbujasMinimizadas_Offset";

    private static final String KEY_BOTON_CERRAR_W = "BotonCerrar_W";
    private static final String KEY_BOTON_CERRAR_SCALE = "BotonCerrar_Scale";
    private static final String KEY_BOTON_CERRAR_DISTANCIA = "BotonCerrar_Distancia";
    private static final String KEY_BOTON_SECUNDARIO_W = "BotonSecundario_W";
    private static final String KEY_BOTON_SECUNDARIO_SCALE = "BotonSecundario_Scale";
    private static final String KEY_BOTON_SECUNDARIO_DISTANCIA = "BotonSecundario_Distancia";
    private static final String KEY_ARTICULO_TEXTSIZE = "Articulo_TextSize";

    /**
     * Kept only so the getters can compute their dp-based defaults. The parent constructor
     * receives the same Context.
     */
    @NonNull
    private Context context;

    public Preferencia_NavegadorFlotante_Medidas(@NonNull Context context) {
        //Como nombre, le mando el nombre de la clase a la cual vamos a guardar los datos Y la VERSION del modelo que a través de la cual Tray va a guardar las preferencias.
        super(context, Preferencia_NavegadorFlotante_Medidas.class.getSimpleName(), 1);
        this.context = context;
    }

    /**
     * The default is recomputed on each call and never stored. getInt returns it only while the
     * key is absent, so a value saved through the setter must already be in pixels.
     */
    public int getPantalla_MarginLeft() {
        int valorDefault = UtilesMedidas.getInstance(context).convertDpToPixel(16f);
        return getInt(KEY_PANTALLA_MARGIN_LEFT, valorDefault);
    }

    /**
     * Stores the number exactly as given, with no clamping to zero or to the screen size.
     */
    public void setPantalla_MarginLeft(int margin) {
        put(KEY_PANTALLA_MARGIN_LEFT, margin);
    }

    public void borrarPantalla_MarginLeft() {
        remove(KEY_PANTALLA_MARGIN_LEFT);
    }


    public int getPantalla_MarginRight() {
        int valorDefault = UtilesMedidas.getInstance(context).convertDpToPixel(16f);
        return getInt(KEY_PANTALLA_MARGIN_RIGHT, valorDefault);
    }

    public void setPantalla_MarginRight(int margin) {
        put(KEY_PANTALLA_MARGIN_RIGHT, margin);
    }

    public void borrarPantalla_MarginRight() {
        remove(KEY_PANTALLA_MARGIN_RIGHT);
    }


    public int getPantalla_MarginTop() {
        int valorDefault = UtilesMedidas.getInstance(context).convertDpToPixel(16f);
        return getInt(KEY_PANTALLA_MARGIN_TOP, valorDefault);
    }

    public void setPantalla_MarginTop(int margin) {
        put(KEY_PANTALLA_MARGIN_TOP, margin);
    }

    public void borrarPantalla_MarginTop() {
        remove(KEY_PANTALLA_MARGIN_TOP);
    }


    public int getPantalla_MarginBottom() {
        int valorDefault = UtilesMedidas.getInstance(context).convertDpToPixel(16f);
        return getInt(KEY_PANTALLA_MARGIN_BOTTOM, valorDefault);
    }

    public void setPantalla_MarginBottom(int margin) {
        put(KEY_PANTALLA_MARGIN_BOTTOM, margin);
    }

    public void borrarPantalla_MarginBottom() {
        remove(KEY_PANTALLA_MARGIN_BOTTOM);
    }


    /**
     * The width defaults to 64 dp converted to pixels, the same default used by getBotonCerrar_W.
     */
    public int getBurbuja_W() {
        int valorDefault = UtilesMedidas.getInstance(context).convertDpToPixel(64f);
        return getInt(KEY_BURBUJA_W, valorDefault);
    }

    public void setBurbuja_W(int w) {
        put(KEY_BURBUJA_W, w);
    }

    public void borrarBurbuja_W() {
        remove(KEY_BURBUJA_W);
    }


    /**
     * This is a unitless factor defaulting to 0.7. For example, applied to a 64 dp size it gives
     * 44.8 dp.
     */
    public float getBurbujaSecundaria_Scale() {
        float valorDefault = 0.7f;
        return getFloat(KEY_BURBUJA_SECUNDARIA_SCALE, valorDefault);
    }

    public void setBurbujaSecundaria_Scale(float scale) {
        put(KEY_BURBUJA_SECUNDARIA_SCALE, scale);
    }

    public void borrarBurbujaSecundaria_Scale() {
        remove(KEY_BURBUJA_SECUNDARIA_SCALE);
    }


    /**
     * Defaults to 4 dp converted to pixels. Unlike getBurbujasMinimizadas_Offset, this offset is
     * an int pixel count.
     */
    public int getBurbujaMinimizada_Offset() {
        int valorDefault = UtilesMedidas.getInstance(context).convertDpToPixel(4f);
        return getInt(KEY_BURBUJA_MINIMIZADA_OFFSET, valorDefault);
    }

    public void setBurbujaMinimizada_Offset(int offset) {
        put(KEY_BURBUJA_MINIMIZADA_OFFSET, offset);
    }

    public void borrarBurbujaMinimizada_Offset() {
        remove(KEY_BURBUJA_MINIMIZADA_OFFSET);
    }


    /**
     * The default starts at 32 dp in pixels. When isKitKat() reports true, the status bar height
     * is added so the default lands below it. For example, with a 24 dp status bar the default
     * becomes 56 dp worth of pixels.
     */
    public int getBurbujasMinimizadas_Y() {
        int valorDefault = UtilesMedidas.getInstance(context).convertDpToPixel(32f);
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            //Necesito que esté abajo de la status bar.
            valorDefault += UtilesMedidas.getInstance(context).getStatusBarHeight();
        }
        // The status-bar adjustment affects only the default. A value stored through the setter is
        // returned as saved, without adding the height.
        return getInt(KEY_BURBUJAS_MINIMIZADAS_Y, valorDefault);
    }

    public void setBurbujasMinimizadas_Y(int y) {
        put(KEY_BURBUJAS_MINIMIZADAS_Y, y);
    }

    public void borrarBurbujasMinimizadas_Y() {
        remove(KEY_BURBUJAS_MINIMIZADAS_Y);
    }


    public boolean isBurbujasMinimizadas_Derecha() {
        return getBoolean(KEY_BURBUJAS_MINIMIZADAS_DERECHA, true);
    }

    public void setBurbujasMinimizadas_Derecha(boolean derecha) {
        put(KEY_BURBUJAS_MINIMIZADAS_DERECHA, derecha);
    }

    public void borrarBurbujasMinimizadas_Derecha() {
        remove(KEY_BURBUJAS_MINIMIZADAS_DERECHA);
    }


    /**
     * A float defaulting to 0.1, unlike the int pixel offset of getBurbujaMinimizada_Offset. No
     * unit is applied here.
     */
    public float getBurbujasMinimizadas_Offset() {
        float valorDefault = 0.1f;
        return getFloat(KEY_BURBUJAS_MINIMIZADAS_OFFSET, valorDefault);
    }

    public void setBurbujasMinimizadas_Offset(float offset) {
        put(KEY_BURBUJAS_MINIMIZADAS_OFFSET, offset);
    }

    public void borrarBurbujasMinimizadas_Offset() {
        remove(KEY_BURBUJAS_MINIMIZADAS_OFFSET);
    }


    /**
     * The top margin defaults to 16 dp in pixels, like the four screen margins above, and each
     * default is recomputed on every read.
     */
    public int getCardView_MarginTop() {
        int valorDefault = UtilesMedidas.getInstance(context).convertDpToPixel(16f);
        return getInt(KEY_CARDVIEW_MARGIN_TOP, valorDefault);
    }

    public void setCardView_MarginTop(int marginTop) {
        put(KEY_CARDVIEW_MARGIN_TOP, marginTop);
    }

    public void borrarCardView_MarginTop() {
        remove(KEY_CARDVIEW_MARGIN_TOP);
    }


    /**
     * The height defaults to 136 dp converted to pixels, the largest dp default in this class.
     */
    public int getCerrar_H() {
        int valorDefault = UtilesMedidas.getInstance(context).convertDpToPixel(136f);
        return getInt(KEY_CERRAR_H, valorDefault);
    }

    public void setCerrar_H(int h) {
        put(KEY_CERRAR_H, h);
    }

    public void borrarCerrar_H() {
        remove(KEY_CERRAR_H);
    }


    public int getBotonCerrar_W() {
        int valorDefault = UtilesMedidas.getInstance(context).convertDpToPixel(64f);
        return getInt(KEY_BOTON_CERRAR_W, valorDefault);
    }

    public void setBotonCerrar_W(int w) {
        put(KEY_BOTON_CERRAR_W, w);
    }

    public void borrarBotonCerrar_W() {
        remove(KEY_BOTON_CERRAR_W);
    }


    /**
     * The scale defaults to 1.1. By comparison, the secondary button's scale defaults to 1.2 and
     * the secondary bubble's to 0.7.
     */
    public float getBotonCerrar_Scale() {
        float valorDefault = 1.1f;
        return getFloat(KEY_BOTON_CERRAR_SCALE, valorDefault);
    }

    public void setBotonCerrar_Scale(float scale) {
        put(KEY_BOTON_CERRAR_SCALE, scale);
    }

    public void borrarBotonCerrar_Scale() {
        remove(KEY_BOTON_CERRAR_SCALE);
    }


    /**
     * The close button and the secondary button both default to a distance of 64 dp in pixels.
     * They are kept under separate keys, so they can differ once set.
     */
    public int getBotonCerrar_Distancia() {
        int valorDefault = UtilesMedidas.getInstance(context).convertDpToPixel(64f);
        return getInt(KEY_BOTON_CERRAR_DISTANCIA, valorDefault);
    }

    public void setBotonCerrar_Distancia(int distancia) {
        put(KEY_BOTON_CERRAR_DISTANCIA, distancia);
    }

    public void borrarBotonCerrar_Distancia() {
        remove(KEY_BOTON_CERRAR_DISTANCIA);
    }


    /**
     * The width defaults to 56 dp in pixels, smaller than the 64 dp default of the close button.
     */
    public int getBotonSecundario_W() {
        int valorDefault = UtilesMedidas.getInstance(context).convertDpToPixel(56f);
        return getInt(KEY_BOTON_SECUNDARIO_W, valorDefault);
    }

    public void setBotonSecundario_W(int w) {
        put(KEY_BOTON_SECUNDARIO_W, w);
    }

    public void borrarBotonSecundario_W() {
        remove(KEY_BOTON_SECUNDARIO_W);
    }


    public float getBotonSecundario_Scale() {
        float valorDefault = 1.2f;
        return getFloat(KEY_BOTON_SECUNDARIO_SCALE, valorDefault);
    }

    public void setBotonSecundario_Scale(float scale) {
        put(KEY_BOTON_SECUNDARIO_SCALE, scale);
    }

    public void borrarBotonSecundario_Scale() {
        remove(KEY_BOTON_SECUNDARIO_SCALE);
    }


    public int getBotonSecundario_Distancia() {
        int valorDefault = UtilesMedidas.getInstance(context).convertDpToPixel(64f);
        return getInt(KEY_BOTON_SECUNDARIO_DISTANCIA, valorDefault);
    }

    public void setBotonSecundario_Distancia(int distancia) {
        put(KEY_BOTON_SECUNDARIO_DISTANCIA, distancia);
    }

    public void borrarBotonSecundario_Distancia() {
        remove(KEY_BOTON_SECUNDARIO_DISTANCIA);
    }


    /**
     * A unitless factor defaulting to 1. It is stored as a float with no range check, so 0 or
     * negative values are kept as given.
     */
    public float getArticulo_TextSize() {
        float valorDefault = 1f;
        return getFloat(KEY_ARTICULO_TEXTSIZE, valorDefault);
    }

    public void setArticulo_TextSize(float textSize) {
        put(KEY_ARTICULO_TEXTSIZE, textSize);
    }

    public void borrarArticulo_TextSize() {
        remove(KEY_ARTICULO_TEXTSIZE);
    }
}
