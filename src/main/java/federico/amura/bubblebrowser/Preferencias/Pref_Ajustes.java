/*
 * Keeps the browser's settings (notification, default desktop mode, images, javascript, desktop
 * and mobile user agents, animations) in a private SharedPreferences file. One shared instance
 * serves every caller, and each getInstance call swaps in the Context it is given. Every read and
 * write opens the preferences through that Context, and writes use commit, so they are stored
 * before the setter returns. User agents are kept as enum ordinals and read back with a fallback
 * to a default.
 */
package federico.amura.bubblebrowser.Preferencias;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import federico.amura.bubblebrowser.Soporte.Enum.Enum_UserAgent;

@SuppressLint("CommitPrefEdits")
public class Pref_Ajustes {

    private static final String tag = Pref_Ajustes.class.getSimpleName();
    //Si usar notificacion.
    private static final String pref_notificacion = "notificacion";
    //Si usar por defecto el modo de escritorio.
    private static final String pref_desktopMode = "desktopMode";
    private static final String pref_imagenes = "imagenes";
    private static final String pref_javascript = "javascript";
    private static final String pref_userAgent_Escritorio = "userAgent_Escritorio";
    private static final String pref_userAgent_Movil = "userAgent_Movil";
    private static final String pref_animaciones = "animaciones";
    private static Pref_Ajustes instance;
    private Context context;

    private Pref_Ajustes(@NonNull Context context) {
        this.context = context;
    }

    public static Pref_Ajustes getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new Pref_Ajustes(context);
        } else {
            // The instance keeps only the latest Context passed in, and all later reads and writes
            // go through it.
            instance.context = context;
        }
        return instance;
    }


    ////////////////////
    //      DATOS     //
    ////////////////////

    private SharedPreferences getSharedPreferences(@NonNull Context context) {
        // The file name is the class's simple name, so renaming the class points to a new, empty
        // file and the stored settings read as their defaults.
        return context.getSharedPreferences(tag, Context.MODE_PRIVATE);
    }

    public final void borrarDatos() {
        // After clearing, every getter returns its default: notification false, desktop mode
        // false, images true, javascript true, Chrome, Default and animations true.
        getSharedPreferences(context).edit().clear().commit();
    }

    /**
     * Set si usar notificacion
     */
    public void setNotificacion(boolean notificacion) {
        getSharedPreferences(context).edit().putBoolean(pref_notificacion, notificacion).commit();
    }

    /**
     * Get si usar notificacion
     */
    public boolean isNotificacion() {
        return getSharedPreferences(context).getBoolean(pref_notificacion, false);
    }

    /**
     * Si usar por defecto el modo de escritorio.
     */
    public void setDesktopMode(boolean desktopMode) {
        getSharedPreferences(context).edit().putBoolean(pref_desktopMode, desktopMode).commit();
    }

    /**
     * Si usar por defecto el modo de escritorio.
     */
    public boolean isDesktopMode() {
        return getSharedPreferences(context).getBoolean(pref_desktopMode, false);
    }

    /**
     * Si cargar imagenes al abrir paginas.
     */
    @SuppressLint("CommitPrefEdits")
    public void setImagenesActivadas(boolean imagenes) {
        getSharedPreferences(context).edit().putBoolean(pref_imagenes, imagenes).commit();
    }

    /**
     * Si cargar imagenes al abrir paginas.
     */
    public boolean isImagenesActivadas() {
        return getSharedPreferences(context).getBoolean(pref_imagenes, true);
    }

    /**
     * Si activar javascript al abrir paginas.
     */
    public void setJavascriptActivado(boolean javascript) {
        getSharedPreferences(context).edit().putBoolean(pref_javascript, javascript).commit();
    }

    /**
     * Si activar javascript al abrir paginas.
     */
    public boolean isJavascriptActivado() {
        return getSharedPreferences(context).getBoolean(pref_javascript, true);
    }

    /**
     * UserAgent a usar en modo escritorio.
     */
    public void setUserAgentEscritorio(@NonNull Enum_UserAgent.UserAgentEscritorio userAgent) {
        // Only the ordinal is stored, so reordering the enum's constants changes which user agent
        // a saved number maps back to.
        getSharedPreferences(context).edit().putInt(pref_userAgent_Escritorio, userAgent.ordinal()).commit();
    }

    /**
     * UserAgent a usar en modo escritorio.
     */
    @NonNull
    public Enum_UserAgent.UserAgentEscritorio getUserAgentEscritorio() {
        Enum_UserAgent.UserAgentEscritorio defecto = Enum_UserAgent.UserAgentEscritorio.Chrome;
        try {
            // getInt throws ClassCastException if the key holds a non-int value, and that is
            // caught below as well.
            int userAgentOrd = getSharedPreferences(context).getInt(pref_userAgent_Escritorio, defecto.ordinal());
            // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException here. For
            // example, a stored 9 with fewer than ten constants lands in the catch.
            defecto = Enum_UserAgent.UserAgentEscritorio.values()[userAgentOrd];
        } catch (Exception ex) {
            // On any failure the default Chrome is written back, so the next read finds a valid
            // ordinal and the method still returns Chrome.
            setUserAgentEscritorio(defecto);
        }
        return defecto;
    }

    /**
     * UserAgent a usar en modo móvil.
     */
    public void setUserAgentMovil(@NonNull Enum_UserAgent.UserAgentMovil userAgent) {
        getSharedPreferences(context).edit().putInt(pref_userAgent_Movil, userAgent.ordinal()).commit();
    }

    /**
     * UserAgent a usar en modo móvil.
     */
    @NonNull
    public Enum_UserAgent.UserAgentMovil getUserAgentMovil() {
        Enum_UserAgent.UserAgentMovil defecto = Enum_UserAgent.UserAgentMovil.Default;
        try {
            int userAgentOrd = getSharedPreferences(context).getInt(pref_userAgent_Movil, defecto.ordinal());
            // Same ordinal lookup as the desktop getter. A stored value that is out of range or
            // not an int falls through to the catch.
            defecto = Enum_UserAgent.UserAgentMovil.values()[userAgentOrd];
        } catch (Exception ex) {
            // Writes Default back so the broken value is replaced, and Default is what is
            // returned.
            setUserAgentMovil(defecto);
        }
        return defecto;
    }

    /**
     * Si hacer animaciones durante la aplicación.
     */
    public void setAnimaciones(boolean animaciones) {
        getSharedPreferences(context).edit().putBoolean(pref_animaciones, animaciones).commit();
    }

    /**
     * Si hacer animaciones durante la aplicación.
     */
    public boolean isAnimaciones() {
        return getSharedPreferences(context).getBoolean(pref_animaciones, true);
    }
}
