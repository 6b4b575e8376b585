/*
 * Keeps the floating browser's theme settings (a tint flag, eight colors and the article reading
 * theme) in a Tray preferences module named after the class, at version 1. Each setting has a
 * getter that returns a default while nothing is stored, a setter, and a remover that makes the
 * getter fall back to that default again. Most color defaults come from app color resources,
 * looked up through the stored context on every read. The article theme is stored only as its id
 * and mapped back to an entry of Articulo.temas when read.
 */
package federico.amura.bubblebrowser.DAO.Preferencias;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;

import br.com.zbra.androidlinq.Linq;

import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.R;

import net.grandcentrix.tray.TrayPreferences;

public class Preferencia_NavegadorFlotante_Tema extends TrayPreferences {

    private static final String KEY_TINT = "Tint";
    private static final String KEY_FONDO_COLOR_FONDO = "Fondo_ColorFondo";
    private static final String KEY_TOOLBAR_COLOR_FONDO = "Toolbar_ColorFondo";
    private static final String KEY_TOOLBAR_COLOR_ACCENT = "Toolbar_ColorAccent";
    private static final String KEY_CERRAR_COLOR_FONDO = "Cerrar_ColorFondo";
    private static final String KEY_BOTON_CERRAR_COLOR_FONDO = "BotonCerrar_ColorFondo";
    private static final String KEY_BOTON_CERRAR_COLOR_ICONO = "BotonCerrar_ColorIcono";
    private static final String KEY_BOTON_SECUNDARIO_COLOR_FONDO = "BotonSecundario_ColorFondo";
    private static final String KEY_BOTON_SECUNDARIo_COLOR_ICONO = "BotonSecundario_ColorIcono";
    private static final String KEY_ARTICULO_TEMA = "Articulo_Tema";

    /**
     * Held only to look up the default colors from resources on each getter call.
     */
    @NonNull
    private Context context;

    public Preferencia_NavegadorFlotante_Tema(@NonNull Context context) {
        //El archivo de preferencia se crea en función del nombre de la clase.
        super(context, Preferencia_NavegadorFlotante_Tema.class.getSimpleName(), 1);
        this.context = context;
    }

    public boolean isTint() {
        // Tint is off until it is set explicitly.
        return getBoolean(KEY_TINT, false);
    }

    public void setTint(boolean tint) {
        put(KEY_TINT, tint);
    }

    /**
     * After removal, isTint reports false again.
     */
    public void borrarTint() {
        remove(KEY_TINT);
    }

    @ColorInt
    public int getFondo_ColorFondo() {
        // The default is looked up on every call with no resource theme. A stored value always
        // wins over it, even one equal to the default.
        int colorPorDefecto = ResourcesCompat.getColor(context.getResources(), R.color.negro_54, null);
        return getInt(KEY_FONDO_COLOR_FONDO, colorPorDefecto);
    }

    public void setFondo_ColorFondo(@ColorInt int color) {
        put(KEY_FONDO_COLOR_FONDO, color);
    }

    public void borrarFondo_ColorFondo() {
        remove(KEY_FONDO_COLOR_FONDO);
    }

    @ColorInt
    public int getToolbar_ColorFondo() {
        // Unlike the other colors, both toolbar defaults are plain white constants rather than
        // resources.
        return getInt(KEY_TOOLBAR_COLOR_FONDO, Color.WHITE);
    }

    public void setToolbar_ColorFondo(@ColorInt int color) {
        put(KEY_TOOLBAR_COLOR_FONDO, color);
    }

    public void borrarToolbar_ColorFondo() {
        remove(KEY_TOOLBAR_COLOR_FONDO);
    }

    @ColorInt
    public int getToolbar_ColorAccent() {
        return getInt(KEY_TOOLBAR_COLOR_ACCENT, Color.WHITE);
    }

    public void setToolbar_ColorAccent(@ColorInt int color) {
        put(KEY_TOOLBAR_COLOR_ACCENT, color);
    }

    public void borrarToolbar_ColorAccent() {
        remove(KEY_TOOLBAR_COLOR_ACCENT);
    }

    @ColorInt
    public int getCerrar_ColorFondo() {
        int colorPorDefecto = ResourcesCompat.getColor(context.getResources(), R.color.negro_87, null);
        return getInt(KEY_CERRAR_COLOR_FONDO, colorPorDefecto);
    }

    public void setCerrar_ColorFondo(@ColorInt int color) {
        put(KEY_CERRAR_COLOR_FONDO, color);
    }

    public void borrarCerrar_ColorFondo() {
        remove(KEY_CERRAR_COLOR_FONDO);
    }

    @ColorInt
    public int getBotonCerrar_ColorFondo() {
        int colorPorDefecto = ResourcesCompat.getColor(context.getResources(), R.color.red, null);
        return getInt(KEY_BOTON_CERRAR_COLOR_FONDO, colorPorDefecto);
    }

    public void setBotonCerrar_ColorFondo(@ColorInt int color) {
        put(KEY_BOTON_CERRAR_COLOR_FONDO, color);
    }

    public void borrarBotonCerrar_ColorFondo() {
        remove(KEY_BOTON_CERRAR_COLOR_FONDO);
    }

    @ColorInt
    public int getBotonCerrar_ColorIcono() {
        int colorPorDefecto = ResourcesCompat.getColor(context.getResources(), R.color.blanco_87, null);
        return getInt(KEY_BOTON_CERRAR_COLOR_ICONO, colorPorDefecto);
    }

    public void setBotonCerrar_ColorIcono(@ColorInt int color) {
        put(KEY_BOTON_CERRAR_COLOR_ICONO, color);
    }

    public void borrarBotonCerrar_ColorIcono() {
        remove(KEY_BOTON_CERRAR_COLOR_ICONO);
    }

    @ColorInt
    public int getBotonSecundario_ColorFondo() {
        int colorPorDefecto = ResourcesCompat.getColor(context.getResources(), R.color.blanco, null);
        return getInt(KEY_BOTON_SECUNDARIO_COLOR_FONDO, colorPorDefecto);
    }

    public void setBotonSecundario_ColorFondo(@ColorInt int color) {
        put(KEY_BOTON_SECUNDARIO_COLOR_FONDO, color);
    }

    public void borrarBotonSecundario_ColorFondo() {
        remove(KEY_BOTON_SECUNDARIO_COLOR_FONDO);
    }

    @ColorInt
    public int getBotonSecundario_ColorIcono() {
        int colorPorDefecto = ResourcesCompat.getColor(context.getResources(), R.color.negro_87, null);
        return getInt(KEY_BOTON_SECUNDARIo_COLOR_ICONO, colorPorDefecto);
    }

    public void setBotonSecundario_ColorIcono(@ColorInt int color) {
        put(KEY_BOTON_SECUNDARIo_COLOR_ICONO, color);
    }

    public void borrarBotonSecundario_ColorIcono() {
        remove(KEY_BOTON_SECUNDARIo_COLOR_ICONO);
    }

    @NonNull
    public Articulo.Tema getArticulo_Tema() {
        // Index 0 of Articulo.temas is the white theme with id 1, filled by its static block, so
        // the list is never empty here.
        Articulo.Tema temaDefault = Articulo.temas.get(0);
        Articulo.Tema temaBuscado;
        try {
            // The read default of 1 is the same id as temaDefault, so an empty key resolves to
            // that theme.
            int id = getInt(KEY_ARTICULO_TEMA, 1);
            // Linear search by id. A stored 3 yields the wine theme, while a stored 7 matches
            // nothing and falls back to the first theme without changing what is stored.
            temaBuscado = Linq.stream(Articulo.temas).where(tema -> tema.getId() == id).firstOrNull();
            if (temaBuscado == null)
                temaBuscado = temaDefault;
        } catch (Exception ex) {
            // Any exception while reading or searching overwrites the stored id with the default
            // theme's id. Later reads then take the normal path.
            setArticulo_Tema(temaDefault);
            temaBuscado = temaDefault;
        }

        return temaBuscado;
    }

    public void setArticulo_Tema(@NonNull Articulo.Tema tema) {
        put(KEY_ARTICULO_TEMA, tema.getId());
    }

    public void borrarArticulo_Tema() {
        remove(KEY_ARTICULO_TEMA);
    }

}
