/*
 * Calls Activity_Burbuja.ocultar with the received context, then broadcasts
 * ACTION_CLOSE_SYSTEM_DIALOGS so the notification shade and any other open system dialogs
 * collapse.
 */
package federico.amura.bubblebrowser.Controller.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;

public class Receiver_NotificationOcultar extends BroadcastReceiver {
    public static String tag = Receiver_NotificationOcultar.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity_Burbuja.ocultar(context);

        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeIntent);
    }
}
