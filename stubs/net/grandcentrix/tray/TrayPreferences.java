// Small working replacement of Tray's (net.grandcentrix.tray) called members, written for this
// project: each module is stored in the SharedPreferences file named after the module.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class TrayPreferences {

    private final SharedPreferences sharedPreferences;

    /**
     * The version is accepted and not used: no migrations are made.
     */
    public TrayPreferences(Context context, String module, int version) {
        this.sharedPreferences = context.getSharedPreferences(module, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int valorDefault) {
        return sharedPreferences.getInt(key, valorDefault);
    }

    public boolean getBoolean(String key, boolean valorDefault) {
        return sharedPreferences.getBoolean(key, valorDefault);
    }

    public float getFloat(String key, float valorDefault) {
        return sharedPreferences.getFloat(key, valorDefault);
    }

    public String getString(String key, String valorDefault) {
        return sharedPreferences.getString(key, valorDefault);
    }

    // Every write uses commit(), so the value is read back at once.
    public void put(String key, int valor) {
        sharedPreferences.edit().putInt(key, valor).commit();
    }

    public void put(String key, boolean valor) {
        sharedPreferences.edit().putBoolean(key, valor).commit();
    }

    public void put(String key, float valor) {
        sharedPreferences.edit().putFloat(key, valor).commit();
    }

    public void put(String key, String valor) {
        sharedPreferences.edit().putString(key, valor).commit();
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).commit();
    }

    public void clear() {
        sharedPreferences.edit().clear().commit();
    }
}
