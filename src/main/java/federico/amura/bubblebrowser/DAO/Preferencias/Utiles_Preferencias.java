/*
 * Resets the paid-tier settings to their defaults across several preference stores.
 */
package federico.amura.bubblebrowser.DAO.Preferencias;

import android.content.Context;
import android.support.annotation.NonNull;

public class Utiles_Preferencias {
    /**
     * Clears the UI, theme and measurement stores entirely, but removes only the listed keys from
     * the general and floating browser stores. Every other setting in those two stores stays.
     */
    public static void borrarAjustesPro(@NonNull Context context) {
        Preferencia_General preferencia_general = new Preferencia_General(context);
        Preferencia_NavegadorFlotante preferencia_navegadorFlotante = new Preferencia_NavegadorFlotante(context);
        new Preferencia_General_UI(context).clear();
        preferencia_general.borrarNotificacionPersistente();
        preferencia_general.borrarUsuarioPRO();
        new Preferencia_NavegadorFlotante_Tema(context).clear();
        new Preferencia_NavegadorFlotante_Medidas(context).clear();
        preferencia_navegadorFlotante.borrarBotonVolverMinimizar();
        preferencia_navegadorFlotante.borrarBotonSecundario();
        preferencia_navegadorFlotante.borrarBotonSecundario_Accion();
        preferencia_navegadorFlotante.borrarAplicacion_Navegador();
    }
}
