/*
 * Target of the notification body tap that Notificador picks when no bubbles are open: starts
 * Activity_Principal on its principal drawer entry, then broadcasts CLOSE_SYSTEM_DIALOGS so the
 * shade collapses.
 */
package federico.amura.bubblebrowser.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.Activity_Principal;
import federico.amura.bubblebrowser.Preferencias.Pref_Drawer;

public class Receiver_NotificationClickServicioInactivo extends BroadcastReceiver
{

    public static String tag = Receiver_NotificationClickServicioInactivo.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent intentNueva = Activity_Principal.getIntent(context, Pref_Drawer.Drawer.principal);
        // A receiver's Context is not an Activity, so startActivity from it requires
        // FLAG_ACTIVITY_NEW_TASK or it throws.
        intentNueva.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentNueva);

        Intent it = new Intent( "android.intent.action.CLOSE_SYSTEM_DIALOGS" );
        context.sendBroadcast( it );
    }

}
