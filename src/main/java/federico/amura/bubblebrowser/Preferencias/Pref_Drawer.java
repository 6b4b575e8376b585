/*
 * Remembers which drawer section was opened last, in a private SharedPreferences file named after
 * the class and reached through MiApp's instance. The lazy singleton fetches the preferences once,
 * in its constructor, and keeps them. Each section is stored by its ordinal.
 */
package federico.amura.bubblebrowser.Preferencias;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import federico.amura.bubblebrowser.MiApp;

public class Pref_Drawer {

    /**
     * Menú disponible del Drawer
     */
    public enum Drawer {
        /**
         * Order matters: saved values are ordinals, so inserting or moving a constant changes what
         * old saves map to.
         */
        principal, favoritos, historial, articulos, savedPages, descargas
    }

    private static final String pref_ultimoAbierto = "ultimoAbierto";
    private static Pref_Drawer instance;
    private final SharedPreferences preferencias;

    private Pref_Drawer() {
        preferencias = MiApp.getInstance().getSharedPreferences(Pref_Drawer.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    public static Pref_Drawer getInstance() {
        if (instance == null) {
            instance = new Pref_Drawer();
        }
        return instance;
    }

    ////////////////////
    //     ÚLTIMO     //
    ////////////////////

    /**
     * Guarda cuál fue el último Drawer abierto.
     */
    @SuppressLint("CommitPrefEdits")
    public void setUltimoAbierto(Drawer drawer) {
        preferencias.edit().putInt(pref_ultimoAbierto, drawer.ordinal()).commit();
    }

    /**
     * @return El último Drawer abierto; Principal por defecto.
     */
    public Drawer getUltimoAbierto() {
        // With nothing saved the default 0 gives principal. Any stored number from 0 to 5 maps to
        // a section.
        return Drawer.values()[preferencias.getInt(pref_ultimoAbierto, 0)];
    }
}
