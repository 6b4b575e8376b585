/*
 * Hands the id of a finished download to Utiles_Descarga.onDescargaCompleta.
 */
package federico.amura.bubblebrowser.Controller.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_Descarga;

public class Receiver_DescargaCompleta extends BroadcastReceiver {
    public static String tag = Receiver_DescargaCompleta.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The key matches DownloadManager's download-id extra; -1 marks a missing id, and such
        // broadcasts are ignored.
        long id = intent.getLongExtra("extra_download_id", -1);
        if (id != -1) {
            Utiles_Descarga.getInstance().onDescargaCompleta(context, id);
        }
    }
}
