/*
 * Calls Activity_Burbuja.mostrar with the received context, then broadcasts
 * ACTION_CLOSE_SYSTEM_DIALOGS so the notification shade and any other open system dialogs
 * collapse.
 */
package federico.amura.bubblebrowser.Controller.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;

public class Receiver_NotificationMostrar extends BroadcastReceiver {
    public static String tag = Receiver_NotificationMostrar.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity_Burbuja.mostrar(context);
        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeIntent);
    }
}
