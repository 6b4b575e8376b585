/*
 * Target of the notification body tap that Notificador picks when the bubble count is one or more:
 * calls Activity_Burbuja.abrir, then collapses the shade with CLOSE_SYSTEM_DIALOGS.
 */
package federico.amura.bubblebrowser.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.Activity_Burbuja;

public class Receiver_NotificationClickServicioActivo extends BroadcastReceiver
{

    public static String tag = Receiver_NotificationClickServicioActivo.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Activity_Burbuja.abrir(context);
        Intent it = new Intent( "android.intent.action.CLOSE_SYSTEM_DIALOGS" );
        context.sendBroadcast( it );
    }

}
