/*
 * Calls Activity_Burbuja.agregarNueva with the received context, then broadcasts
 * ACTION_CLOSE_SYSTEM_DIALOGS so the system collapses the notification shade and any other system
 * dialogs that are open.
 */
package federico.amura.bubblebrowser.Controller.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;

public class Receiver_NotificationAgregar extends BroadcastReceiver {
    public static String tag = Receiver_NotificationAgregar.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity_Burbuja.agregarNueva(context);

        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeIntent);
    }
}
