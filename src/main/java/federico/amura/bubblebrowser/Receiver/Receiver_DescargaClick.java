package federico.amura.bubblebrowser.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.UtilesDescarga;

/**
 * Recibe un broadcast que indica que se hizo click sobre la notificación de una descarga en curso.
 * Abre un MaterialDialog para confirmar la cancelación de la descarga.
 */
public class Receiver_DescargaClick extends BroadcastReceiver
{

    public static String tag = Receiver_DescargaClick.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // Clave del extra que se va a recibir.
        String extra_ids = "extra_click_download_ids";
        // Null when the extra is missing; the array is passed to cancelar unchanged.
        final long[] ids = intent.getLongArrayExtra(extra_ids);
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .content(R.string.descarga_cancelar_descargas)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        UtilesDescarga.getInstance(context).cancelar(ids);
                    }
                })
                .build();
        // Without a system window type a dialog built on a receiver context cannot be shown. This
        // type needs the overlay permission.
        materialDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        materialDialog.show();
    }

}
