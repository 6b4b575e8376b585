/*
 * Stores interface settings in a Tray preference store named after this class's simple name, at
 * version 1. There are four booleans (the dark theme and three tint flags) and four integers (grid
 * column counts and a count for most-visited entries). Each setting has three methods. The getter
 * supplies a fixed default when nothing is stored, the setter writes the value, and the remover
 * drops the key so the default applies again. Integer setters raise anything below 1 to 1 before
 * storing.
 */
package federico.amura.bubblebrowser.DAO.Preferencias;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

/**
 * Guarda las preferencias GENERALES de la interfaz
 */
public class Preferencia_General_UI extends TrayPreferences {

    /**
     * Values are saved under these key strings. Changing a string leaves anything saved under the
     * old one unreachable.
     */
    private static final String KEY_TEMA = "TEMA";
    private static final String KEY_GENERAL_TINT = "General_Tint";
    private static final String KEY_NAVEGADOR_TINT = "Navegador_Tint";
    private static final String KEY_NAVEGADOR_COLUMNAS = "Navegador_Columnas";
    private static final String KEY_MAS_VISITADOS_CANTIDAD = "MasVisitadas_Cantidad";
    private static final String KEY_MAS_VISITADOS_COLUMNAS = "MasVisitadas_Columnas";
    private static final String KEY_PAGINAS_DESCARGADAS_TINT = "PaginasDescargadas_Tint";
    private static final String KEY_PAGINAS_DESCARGADAS_COLUMNAS = "PaginasDescargadas_Columnas";

    /**
     * The store name comes from getSimpleName(), so renaming the class would point new instances
     * at a different, empty store.
     */
    public Preferencia_General_UI(Context context) {
        //Como nombre, le mando el nombre de la clase a la cual vamos a guardar los datos Y la VERSION del modelo que a través de la cual Tray va a guardar las preferencias.
        super(context, Preferencia_General_UI.class.getSimpleName(), 1);
    }

    /**
     * KEY_TEMA holds a boolean where true means the dark theme. With no stored value this reports
     * false.
     */
    public boolean isTemaOscuro() {
        return getBoolean(KEY_TEMA, false);
    }

    public void setTemaOscuro(boolean temaOscuro) {
        put(KEY_TEMA, temaOscuro);
    }

    public void borrarTemaOscuro() {
        remove(KEY_TEMA);
    }


    public boolean isGeneral_Tint() {
        return getBoolean(KEY_GENERAL_TINT, false);
    }

    public void setGeneral_Tint(boolean general_tint) {
        put(KEY_GENERAL_TINT, general_tint);
    }

    public void borrarGeneral_Tint() {
        remove(KEY_GENERAL_TINT);
    }

    public boolean isNavegador_Tint() {
        return getBoolean(KEY_NAVEGADOR_TINT, false);
    }

    public void setNavegador_Tint(boolean navegador_tint) {
        put(KEY_NAVEGADOR_TINT, navegador_tint);
    }

    public void borrarNavegador_Tint() {
        remove(KEY_NAVEGADOR_TINT);
    }

    /**
     * Falls back to 2 columns when nothing is stored or after borrarNavegador_Columnas.
     */
    public int getNavegador_Columnas() {
        return getInt(KEY_NAVEGADOR_COLUMNAS, 2);
    }

    /**
     * Keeps a grid from getting zero or negative columns. For example, 0 or -3 are stored as 1,
     * while 4 is stored unchanged.
     */
    public void setNavegador_Columnas(int navegador_columnas) {
        if (navegador_columnas < 1) {
            navegador_columnas = 1;
        }
        put(KEY_NAVEGADOR_COLUMNAS, navegador_columnas);
    }

    public void borrarNavegador_Columnas() {
        remove(KEY_NAVEGADOR_COLUMNAS);
    }

    /**
     * The default count is 6. The setter below applies the same at-least-1 clamp as the column
     * setters.
     */
    public int getMasVisitadas_Cantidad() {
        return getInt(KEY_MAS_VISITADOS_CANTIDAD, 6);
    }

    public void setMasVisitadas_Cantidad(int mostrar_cantidad) {
        if (mostrar_cantidad < 1) {
            mostrar_cantidad = 1;
        }
        put(KEY_MAS_VISITADOS_CANTIDAD, mostrar_cantidad);
    }

    public void borrarMasVisitadas_Cantidad() {
        remove(KEY_MAS_VISITADOS_CANTIDAD);
    }

    /**
     * Defaults to 3 columns, unlike the 2 used by getNavegador_Columnas.
     */
    public int getMasVisitadas_Columnas() {
        return getInt(KEY_MAS_VISITADOS_COLUMNAS, 3);
    }

    public void setMasVisitadas_Columnas(int columnas) {
        if (columnas < 1) {
            columnas = 1;
        }
        put(KEY_MAS_VISITADOS_COLUMNAS, columnas);
    }

    public void borrarMasVisitadas_Columnas() {
        remove(KEY_MAS_VISITADOS_COLUMNAS);
    }

    public boolean isPaginasDescargadas_Tint() {
        return getBoolean(KEY_PAGINAS_DESCARGADAS_TINT, false);
    }

    public void setPaginasDescargadas_Tint(boolean paginas_tint) {
        put(KEY_PAGINAS_DESCARGADAS_TINT, paginas_tint);
    }

    public void borrarPaginasDescargadas_Tint() {
        remove(KEY_PAGINAS_DESCARGADAS_TINT);
    }

    /**
     * Defaults to a single column, so an unset value and a clamped 0 both come out as 1 column.
     */
    public int getPaginasDescargadas_Columnas() {
        return getInt(KEY_PAGINAS_DESCARGADAS_COLUMNAS, 1);
    }

    public void setPaginasDescargadas_Columnas(int navegador_columnas) {
        if (navegador_columnas < 1) {
            navegador_columnas = 1;
        }
        put(KEY_PAGINAS_DESCARGADAS_COLUMNAS, navegador_columnas);
    }

    public void borrarPaginasDescargadas_Columnas() {
        remove(KEY_PAGINAS_DESCARGADAS_COLUMNAS);
    }

}
