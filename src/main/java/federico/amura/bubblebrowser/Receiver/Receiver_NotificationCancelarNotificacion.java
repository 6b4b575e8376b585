/*
 * Target of the close button that Notificador wires only when no bubbles are open and the
 * notification setting is on. The preference is switched off before cancelling, so a later
 * Receiver_Boot broadcast will not post the notification again.
 */
package federico.amura.bubblebrowser.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.Controller.Notificador.Notificador;

/**
 * Desactiva la notificación persistente en los ajustes y la cancela.
 */
public class Receiver_NotificationCancelarNotificacion extends BroadcastReceiver
{

    public static String tag = Receiver_NotificationCancelarNotificacion.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        new Preferencia_General(context).setNotificacionPersistente(false);
        Notificador.getInstance().cancelar(context);
    }

}
