package federico.amura.bubblebrowser.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import federico.amura.bubblebrowser.UtilesDescarga;

/**
 * Recibe un broadcast que indica que una descarga se completó.
 */
public class Receiver_DescargaCompleta extends BroadcastReceiver
{

    public static String tag = Receiver_DescargaCompleta.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Clave del extra que se va a recibir.
        String extra_id = "extra_download_id";
        // -1 marks a missing extra, so no download is completed for it.
        long id = intent.getLongExtra(extra_id, -1);
        if(id != -1)
        {
            UtilesDescarga.getInstance(context).onDescargaCompleta(id);
        }
    }

}
