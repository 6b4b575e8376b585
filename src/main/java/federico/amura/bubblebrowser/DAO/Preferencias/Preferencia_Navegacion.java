/*
 * Stores navigation settings in a Tray store named after this class. These are booleans for
 * desktop mode, JavaScript and images, plus one user-agent choice for desktop and one for mobile.
 * The user-agent choices are enum constants saved by their ordinal and turned back into constants
 * on read. If a stored number no longer indexes the enum, the getter returns its default and
 * writes that default back, so later reads succeed directly.
 */
package federico.amura.bubblebrowser.DAO.Preferencias;

import android.content.Context;
import android.support.annotation.NonNull;

import federico.amura.bubblebrowser.Soporte.Enum.Enum_UserAgent;

import net.grandcentrix.tray.TrayPreferences;

/**
 * Guarda las preferencias de la configuracion general del navegador
 */
public class Preferencia_Navegacion extends TrayPreferences {

    private static final String KEY_MODO_ESCRITORIO = "ModoEscritorio";
    private static final String KEY_MODO_NAVEGACION_ESCRITORIO = "ModoNavegacion_Escritorio";
    private static final String KEY_MODO_NAVEGACION_MOVIL = "ModoNavegacion_Movil";
    private static final String KEY_JAVASCRIPT = "Javascript";
    private static final String KEY_IMAGENES = "Imagenes";

    public Preferencia_Navegacion(Context context) {
        //Como nombre, le mando el nombre de la clase a la cual vamos a guardar los datos Y la VERSION del modelo que a través de la cual Tray va a guardar las preferencias.
        super(context, Preferencia_Navegacion.class.getSimpleName(), 1);
    }

    public boolean isModoEscritorio() {
        return getBoolean(KEY_MODO_ESCRITORIO, false);
    }

    public void setModoEscritorio(boolean modoEscritorio) {
        put(KEY_MODO_ESCRITORIO, modoEscritorio);
    }

    public void borrarModoEscritorio() {
        remove(KEY_MODO_ESCRITORIO);
    }


    /**
     * JavaScript and images default to enabled, while desktop mode defaults to false.
     */
    public boolean isJavascript() {
        return getBoolean(KEY_JAVASCRIPT, true);
    }

    public void setJavascript(boolean javascript) {
        put(KEY_JAVASCRIPT, javascript);
    }

    public void borrarJavascript() {
        remove(KEY_JAVASCRIPT);
    }


    public boolean isImagenes() {
        return getBoolean(KEY_IMAGENES, true);
    }

    public void setImagenes(boolean imagenes) {
        put(KEY_IMAGENES, imagenes);
    }

    public void borrarImagenes() {
        remove(KEY_IMAGENES);
    }


    /**
     * Chrome serves both as the default passed to getInt and as the fallback if the lookup fails.
     */
    public Enum_UserAgent.UserAgentEscritorio getModoNavegacion_Escritorio() {
        Enum_UserAgent.UserAgentEscritorio userAgent = Enum_UserAgent.UserAgentEscritorio.Chrome;
        try {
            int valor = getInt(KEY_MODO_NAVEGACION_ESCRITORIO, userAgent.ordinal());
            // Converts the ordinal back to a constant: a stored 1 maps to the second constant. A
            // stored number past the last constant throws ArrayIndexOutOfBoundsException, which
            // the catch below handles. Reordering the enum silently changes which constant an
            // existing stored number means.
            userAgent = Enum_UserAgent.UserAgentEscritorio.values()[valor];
        } catch (Exception e) {
            // Overwrites the unusable stored value with the Chrome ordinal, so the saved setting
            // matches what is returned.
            setModoNavegacion_Escritorio(userAgent);
        }
        return userAgent;
    }

    public void setModoNavegacion_Escritorio(@NonNull Enum_UserAgent.UserAgentEscritorio userAgent) {
        put(KEY_MODO_NAVEGACION_ESCRITORIO, userAgent.ordinal());
    }

    public void borrarModoNavegacion_Escritorio() {
        remove(KEY_MODO_NAVEGACION_ESCRITORIO);
    }


    public Enum_UserAgent.UserAgentMovil getModoNavegacion_Movil() {
        // Uses the same ordinal scheme as the desktop getter, with Default as the fallback that is
        // returned and written back.
        Enum_UserAgent.UserAgentMovil userAgent = Enum_UserAgent.UserAgentMovil.Default;
        try {
            int valor = getInt(KEY_MODO_NAVEGACION_MOVIL, userAgent.ordinal());
            userAgent = Enum_UserAgent.UserAgentMovil.values()[valor];
        } catch (Exception e) {
            setModoNavegacion_Movil(userAgent);
        }
        return userAgent;
    }

    public void setModoNavegacion_Movil(@NonNull Enum_UserAgent.UserAgentMovil userAgent) {
        put(KEY_MODO_NAVEGACION_MOVIL, userAgent.ordinal());
    }

    public void borrarModoNavegacion_Movil() {
        remove(KEY_MODO_NAVEGACION_MOVIL);
    }
}
