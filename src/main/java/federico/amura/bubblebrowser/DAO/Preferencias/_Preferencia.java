/*
 * Wraps one named SharedPreferences file, opened in private mode, with typed save, read and remove
 * helpers for subclasses. The file is fetched by name on every call and not cached. Each write is
 * a separate edit that is committed synchronously before the method returns.
 */
package federico.amura.bubblebrowser.DAO.Preferencias;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

@SuppressLint("CommitPrefEdits")
public abstract class _Preferencia {
    @NonNull
    protected Context context;

    @NonNull
    private String nombre;

    public _Preferencia(@NonNull String nombre, @NonNull Context context) {
        this.context = context;
        this.nombre = nombre;
    }

    /**
     * Android keeps one instance per file name, so repeated calls here return the same underlying
     * preferences.
     */
    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(nombre, Context.MODE_PRIVATE);
    }

    public final void borrarDatos() {
        // commit writes to disk on the calling thread, so these methods block until the write
        // completes.
        getSharedPreferences().edit().clear().commit();
    }

    public final void borrarKey(@NonNull String key) {
        getSharedPreferences().edit().remove(key).commit();
    }


    public final void guardarString(@NonNull String key, @NonNull String valor) {
        getSharedPreferences().edit().putString(key, valor).commit();
    }

    @NonNull
    public final String recuperarString(@NonNull String key, @NonNull String valorDefault) {
        // Returns valorDefault only when the key is absent. A value stored under the same key with
        // another type makes SharedPreferences throw ClassCastException.
        return getSharedPreferences().getString(key, valorDefault);
    }

    public final void guardarFloat(@NonNull String key, float valor) {
        getSharedPreferences().edit().putFloat(key, valor).commit();
    }

    public final float recuperarFloat(@NonNull String key, float valorDefault) {
        return getSharedPreferences().getFloat(key, valorDefault);
    }


    public final void guardarInt(@NonNull String key, int valor) {
        getSharedPreferences().edit().putInt(key, valor).commit();
    }

    public final int recuperarInt(@NonNull String key, int valorDefault) {
        return getSharedPreferences().getInt(key, valorDefault);
    }


    public final void guardarBoolean(@NonNull String key, boolean valor) {
        getSharedPreferences().edit().putBoolean(key, valor).commit();
    }

    public final boolean recuperarBoolean(@NonNull String key, boolean valorDefault) {
        return getSharedPreferences().getBoolean(key, valorDefault);
    }
}
