/*
 * On each broadcast it receives, reads the notification setting from Pref_Ajustes and, only when
 * it is on, asks Notificador to post its idle notification, which Notificador itself skips while
 * Servicio_Burbuja.instance exists.
 */
package federico.amura.bubblebrowser.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.Preferencias.Pref_Ajustes;
import federico.amura.bubblebrowser.Soporte.Notificador;

public class Receiver_Boot extends BroadcastReceiver
{

    public static String tag = Receiver_Boot.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean notificacion = Pref_Ajustes.getInstance(context).isNotificacion();
        if (notificacion)
        {
            Notificador.getInstance(context).notificar();
        }
    }

}
