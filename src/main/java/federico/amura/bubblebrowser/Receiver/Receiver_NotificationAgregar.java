/*
 * Target of the add button that Notificador wires into its ongoing notification: calls
 * Activity_Burbuja.agregarNueva, then broadcasts CLOSE_SYSTEM_DIALOGS so the notification shade
 * collapses after the tap.
 */
package federico.amura.bubblebrowser.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.Activity_Burbuja;

public class Receiver_NotificationAgregar extends BroadcastReceiver
{

    public static String tag = Receiver_NotificationAgregar.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Activity_Burbuja.agregarNueva(context);
        Intent it = new Intent( "android.intent.action.CLOSE_SYSTEM_DIALOGS" );
        context.sendBroadcast( it );
    }

}
