package federico.amura.bubblebrowser.DAO.Preferencias;

import android.content.Context;
import android.support.annotation.NonNull;

import federico.amura.bubblebrowser.View.Activity.Activity_Principal;

import net.grandcentrix.tray.TrayPreferences;

/**
 * Guarda las preferencias del Drawer
 */
public class Preferencia_Drawer extends TrayPreferences {

    private static final String KEY_ULTIMO_ABIERTO = "UltimoAbierto";

    public Preferencia_Drawer(Context context) {
        //Como nombre, le mando el nombre de la clase a la cual vamos a guardar los datos Y la VERSION del modelo que a través de la cual Tray va a guardar las preferencias.
        super(context, Preferencia_Drawer.class.getSimpleName(), 1);
    }

    /**
     * The drawer is saved by its ordinal, so reordering Activity_Principal.Drawer changes what
     * saved values mean. An index out of range throws, and the catch returns principal and writes
     * it back over the bad value. With nothing saved, principal is returned.
     */
    public Activity_Principal.Drawer getUltimoAbierto() {
        Activity_Principal.Drawer ultimoAbierto = Activity_Principal.Drawer.principal;
        try {
            int valor = getInt(KEY_ULTIMO_ABIERTO, ultimoAbierto.ordinal());
            ultimoAbierto = Activity_Principal.Drawer.values()[valor];
        } catch (Exception e) {
            setUltimoAbierto(ultimoAbierto);
        }
        return ultimoAbierto;
    }

    public void setUltimoAbierto(@NonNull Activity_Principal.Drawer ultimoAbierto) {
        put(KEY_ULTIMO_ABIERTO, ultimoAbierto.ordinal());
    }

    public void borrarUltimoAbierto() {
        remove(KEY_ULTIMO_ABIERTO);
    }
}
