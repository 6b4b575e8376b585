package federico.amura.bubblebrowser.DAO.Preferencias;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

/**
 * Tray module named after this class at version 1, declaring the key for the service-active flag.
 */
public class Preferencia_Servicio extends TrayPreferences {

    private static final String KEY_SERVICIO_ACTIVO = "Servicio_Activo";

    public Preferencia_Servicio(Context context) {
        //El archivo de preferencia se crea en función del nombre de la clase.
        super(context, Preferencia_Servicio.class.getSimpleName(), 1);
    }

}
