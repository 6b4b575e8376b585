/*
 * Calls Activity_Burbuja.abrir with the received context, then broadcasts
 * ACTION_CLOSE_SYSTEM_DIALOGS so the notification shade and other system dialogs collapse, leaving
 * the opened result visible.
 */
package federico.amura.bubblebrowser.Controller.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;

public class Receiver_NotificationClickServicioActivo extends BroadcastReceiver {
    public static String tag = Receiver_NotificationClickServicioActivo.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity_Burbuja.abrir(context);

        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeIntent);
    }
}
