/*
 * Stores one flag, whether the user is pro, in a private SharedPreferences file named after the
 * class. The lazily created singleton gets the preferences through MiApp's instance once and keeps
 * them.
 */
package federico.amura.bubblebrowser.Preferencias;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import federico.amura.bubblebrowser.MiApp;

public class Pref_UsuarioPro {

    private static final String pref_esUsuarioPro = "esUsuarioPro";
    private final SharedPreferences preferencias;
    private static Pref_UsuarioPro instance;

    private Pref_UsuarioPro() {
        preferencias = MiApp.getInstance().
                getSharedPreferences(Pref_UsuarioPro.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    public static Pref_UsuarioPro getInstance() {
        if (instance == null) {
            instance = new Pref_UsuarioPro();
        }
        return instance;
    }

    ////////////////////
    //    USUARIO     //
    ////////////////////

    public final void borrarDatos(){
        // The flag is the only key this class writes, so removing it clears all of its data.
        borrarUsuarioPro();
    }

    @SuppressLint("CommitPrefEdits")
    public void setUsuarioPro(boolean usuarioPro) {
        preferencias.edit().putBoolean(pref_esUsuarioPro, usuarioPro).commit();
    }

    public boolean isUsuarioPro() {
        // Reads false when the key is absent, so after borrarUsuarioPro the user counts as not
        // pro.
        return preferencias.getBoolean(pref_esUsuarioPro, false);
    }

    @SuppressLint("CommitPrefEdits")
    public void borrarUsuarioPro() {
        // remove deletes the key rather than writing false, and the getter's default then gives
        // the same result.
        preferencias.edit().remove(pref_esUsuarioPro).commit();
    }
}
