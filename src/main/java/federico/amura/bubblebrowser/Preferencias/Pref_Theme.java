package federico.amura.bubblebrowser.Preferencias;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import federico.amura.bubblebrowser.Soporte.Utiles_ArticuloTema;

public class Pref_Theme {

    private static final String tag = Pref_Theme.class.getSimpleName();
    private static final String pref_colorFondo = "colorFondo";
    private static final String pref_toolbarColor = "toolbarColor";
    private static final String pref_toolbarAccentColor = "toolbarAccentColor";
    private static final String pref_cerrarColor = "cerrarColor";
    private static final String pref_cerrarIconColor = "cerrarIconColor";
    private static final String pref_cerrarColorResaltado = "cerrarColorResaltado";
    private static final String pref_tintSegunIcono = "tintSegunIcono";
    private static final String pref_articuloTema = "articuloTema";
    private static Pref_Theme instance;
    private Context context;

    private Pref_Theme(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the held context with the latest one passed in.
     */
    public static Pref_Theme getInstance(Context context) {
        if (instance == null) {
            instance = new Pref_Theme(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    ////////////////////
    //     THEME      //
    ////////////////////

    private SharedPreferences getSharedPreferences() {
        // The file is named after this class, so renaming it loses every saved color.
        return context.getSharedPreferences(tag, Context.MODE_PRIVATE);
    }

    @SuppressLint("CommitPrefEdits")
    public void borrarTodo() {
        // This removes every theme value. Colors then read -1 again, the tint flag false, and the
        // article theme Blanco.
        getSharedPreferences().edit().clear().commit();
    }

    /**
     * Guarda color a usar en el fondo.
     */
    @SuppressLint("CommitPrefEdits")
    public void setColorFondo(int color) {
        getSharedPreferences().edit().putInt(pref_colorFondo, color).commit();
    }

    /**
     * Obtiene color a usar en el fondo.
     */
    public int getColorFondo() {
        // The -1 default is 0xFFFFFFFF as an ARGB int, which is opaque white, so an unsaved color
        // and a saved opaque white read the same.
        return getSharedPreferences().getInt(pref_colorFondo, -1);
    }

    /**
     * Guarda color a usar en la Toolbar.
     */
    @SuppressLint("CommitPrefEdits")
    public void setToolbarColor(int color) {
        getSharedPreferences().edit().putInt(pref_toolbarColor, color).commit();
    }

    /**
     * Obtiene color a usar en la Toolbar.
     */
    public int getToolbarColor() {
        return getSharedPreferences().getInt(pref_toolbarColor, -1);
    }

    /**
     * Guarda color de acento de la Toolbar.
     */
    @SuppressLint("CommitPrefEdits")
    public void setToolbarAccentColor(int color) {
        getSharedPreferences().edit().putInt(pref_toolbarAccentColor, color).commit();
    }

    /**
     * Obtiene color de acento de la Toolbar.
     */
    public int getToolbarAccentColor() {
        return getSharedPreferences().getInt(pref_toolbarAccentColor, -1);
    }

    /**
     * Guarda color del Cerrar
     */
    @SuppressLint("CommitPrefEdits")
    public void setCerrarColor(int color) {
        getSharedPreferences().edit().putInt(pref_cerrarColor, color).commit();
    }

    /**
     * Obtiene color del Cerrar
     */
    public int getCerrarColor() {
        return getSharedPreferences().getInt(pref_cerrarColor, -1);
    }

    /**
     * Guarda color usado en el ícono de Cerrar.
     */
    @SuppressLint("CommitPrefEdits")
    public void setCerrarIconColor(int color) {
        getSharedPreferences().edit().putInt(pref_cerrarIconColor, color).commit();
    }

    /**
     * Obtiene color usado en el ícono de Cerrar.
     */
    public int getCerrarIconColor() {
        return getSharedPreferences().getInt(pref_cerrarIconColor, -1);
    }

    /**
     * Guarda color del Cerrar cuando está resaltado.
     */
    @SuppressLint("CommitPrefEdits")
    public void setCerrarColorResaltado(int color) {
        getSharedPreferences().edit().putInt(pref_cerrarColorResaltado, color).commit();
    }

    /**
     * Obtiene color del Cerrar cuando está resaltado.
     */
    public int getCerrarColorResaltado() {
        return getSharedPreferences().getInt(pref_cerrarColorResaltado, -1);
    }

    /**
     * Guarda si tintar según el ícono.
     */
    @SuppressLint("CommitPrefEdits")
    public void setTintSegunIcono(boolean tint) {
        getSharedPreferences().edit().putBoolean(pref_tintSegunIcono, tint).commit();
    }

    /**
     * Obtiene si tintar según el ícono.
     */
    public boolean isTintSegunIcono() {
        return getSharedPreferences().getBoolean(pref_tintSegunIcono, false);
    }

    /**
     * Guarda tema (colores) a usar en artículo.
     */
    public void setArticuloTema(@NonNull Utiles_ArticuloTema.ArticuloTema tema) {
        // The theme is saved by ordinal, so reordering or removing ArticuloTema constants changes
        // which theme a saved value means.
        getSharedPreferences().edit().putInt(pref_articuloTema, tema.ordinal()).commit();
    }

    /**
     * Obtiene tema (colores) a usar en artículo.
     */
    public Utiles_ArticuloTema.ArticuloTema getArticuloTema() {
        Utiles_ArticuloTema.ArticuloTema defecto = Utiles_ArticuloTema.ArticuloTema.Blanco;
        try {
            int ord = getSharedPreferences().getInt(pref_articuloTema, defecto.ordinal());
            // An out-of-range ordinal throws here and Blanco is returned. Unlike Pref_Ajustes, the
            // bad value stays stored, so every read repeats the exception.
            defecto = Utiles_ArticuloTema.ArticuloTema.values()[ord];
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return defecto;
    }

}
