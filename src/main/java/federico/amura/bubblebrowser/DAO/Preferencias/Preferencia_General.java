package federico.amura.bubblebrowser.DAO.Preferencias;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

/**
 * Guarda las preferencias GENERALES
 */
public class Preferencia_General extends TrayPreferences {

    /**
     * These key strings are what gets persisted, so changing one orphans the value saved under it.
     */
    private static final String KEY_NOTIFICACION_PERSISTENTE = "NotificacionPersistente";
    private static final String KEY_ANIMACIONES = "Animaciones";
    private static final String KEY_USUARIO_PRO = "UsuarioPRO";

    /**
     * The Tray module name comes from the class's simple name, so renaming the class points at a
     * different, empty module. 1 is the model version.
     */
    public Preferencia_General(Context context) {
        //Como nombre, le mando el nombre de la clase a la cual vamos a guardar los datos Y la VERSION del modelo que a través de la cual Tray va a guardar las preferencias.
        super(context, Preferencia_General.class.getSimpleName(), 1);
    }

    public boolean isNotificacionPersistente() {
        return getBoolean(KEY_NOTIFICACION_PERSISTENTE, false);
    }

    public void setNotificacionPersistente(boolean notificacionPersistente) {
        put(KEY_NOTIFICACION_PERSISTENTE, notificacionPersistente);
    }

    public void borrarNotificacionPersistente() {
        remove(KEY_NOTIFICACION_PERSISTENTE);
    }


    /**
     * Animations default to on. The persistent notification and PRO flags default to off until
     * set.
     */
    public boolean isAnimaciones() {
        return getBoolean(KEY_ANIMACIONES, true);
    }

    public void setAnimaciones(boolean animaciones) {
        put(KEY_ANIMACIONES, animaciones);
    }

    public void borrarAnimaciones() {
        remove(KEY_ANIMACIONES);
    }

    public boolean isUsuarioPRO() {
        return getBoolean(KEY_USUARIO_PRO, false);
    }

    public void setUsuarioPRO(boolean usuarioPRO) {
        put(KEY_USUARIO_PRO, usuarioPRO);
    }

    public void borrarUsuarioPRO() {
        remove(KEY_USUARIO_PRO);
    }
}
