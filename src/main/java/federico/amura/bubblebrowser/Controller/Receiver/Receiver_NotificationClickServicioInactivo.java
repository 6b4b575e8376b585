/*
 * Opens Activity_Principal on its principal drawer entry, then broadcasts
 * ACTION_CLOSE_SYSTEM_DIALOGS so the system collapses the notification shade.
 */
package federico.amura.bubblebrowser.Controller.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.View.Activity.Activity_Principal;

public class Receiver_NotificationClickServicioInactivo extends BroadcastReceiver {
    public static String tag = Receiver_NotificationClickServicioInactivo.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentNueva = Activity_Principal.getIntent(context, Activity_Principal.Drawer.principal);
        // A receiver's context is not an activity, and starting an activity from such a context
        // requires FLAG_ACTIVITY_NEW_TASK; without the flag, startActivity throws.
        intentNueva.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentNueva);
        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeIntent);
    }
}
