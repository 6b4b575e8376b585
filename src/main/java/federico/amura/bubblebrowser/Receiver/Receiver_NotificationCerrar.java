/*
 * Target of the close button that Notificador wires while one or more bubbles are open: calls
 * Activity_Burbuja.salir, then broadcasts CLOSE_SYSTEM_DIALOGS so the notification shade
 * collapses.
 */
package federico.amura.bubblebrowser.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.View.Activity.Activity_Burbuja;

public class Receiver_NotificationCerrar extends BroadcastReceiver
{

    public static String tag = Receiver_NotificationCerrar.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Activity_Burbuja.salir(context);
        Intent it = new Intent( "android.intent.action.CLOSE_SYSTEM_DIALOGS" );
        context.sendBroadcast( it );
    }

}
