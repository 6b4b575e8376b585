/*
 * When its broadcast arrives, reads the persistent-notification setting from Preferencia_General
 * and, only if that setting is on, has the Notificador singleton post the notification again; with
 * it off, nothing happens.
 */
package federico.amura.bubblebrowser.Controller.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.Controller.Notificador.Notificador;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;

public class Receiver_Boot extends BroadcastReceiver {
    public static String tag = Receiver_Boot.class.getSimpleName();

    public Receiver_Boot() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean notificacion = new Preferencia_General(context).isNotificacionPersistente();
        if (notificacion) {
            Notificador.getInstance().notificar(context);
        }
    }
}
