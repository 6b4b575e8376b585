/*
 * Asks the user whether to cancel the downloads whose notification was tapped, and cancels them
 * through Utiles_Descarga only on confirmation; pressing cancel or dismissing the dialog leaves
 * them untouched.
 */
package federico.amura.bubblebrowser.Controller.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;

import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_Descarga;

public class Receiver_DescargaClick extends BroadcastReceiver {
    public static String tag = Receiver_DescargaClick.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The key matches DownloadManager's notification-click extra and holds the ids of every
        // download that notification covered.
        final long[] ids = intent.getLongArrayExtra("extra_click_download_ids");
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .content(R.string.descarga_cancelar_descargas)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> {
                    Utiles_Descarga.getInstance().cancelar(context, ids);
                })
                .build();
        if (materialDialog.getWindow() != null) {
            // A receiver has no activity window, so the dialog gets the system-alert window type
            // to appear above other apps; if there is no window, the dialog is never shown.
            materialDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            materialDialog.show();
        }
    }
}
