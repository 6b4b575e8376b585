package federico.amura.bubblebrowser.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.Preferencias.Pref_Ajustes;
import federico.amura.bubblebrowser.Soporte.Notificador;

/**
 * Desactiva la notificación persistente en los ajustes y la cancela.
 */
public class Receiver_NotificationCancelarNotificacion extends BroadcastReceiver
{

    /**
     * Turns the persistent notification off in the settings and removes it.
     */
    public static String tag = Receiver_NotificationCancelarNotificacion.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The setting is cleared first so the notification does not come back on the next boot.
        Pref_Ajustes.getInstance(context).setNotificacion(false);
        Notificador.getInstance(context).cancelar();
    }

}
