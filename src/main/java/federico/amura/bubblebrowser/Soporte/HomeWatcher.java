package federico.amura.bubblebrowser.Soporte;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Reports presses of the home and recent-apps keys, which the system announces with
 * ACTION_CLOSE_SYSTEM_DIALOGS and a "reason" extra. Watching runs from startWatch to stopWatch.
 */
public class HomeWatcher {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private final Context context;
    private final IntentFilter filter;
    private OnHomePressedListener listener;
    private final InnerReceiver receiver;

    public HomeWatcher(Context context) {
        this.context = context;
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.receiver = new InnerReceiver();
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        // From API 33 a receiver registered at run time must say whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= 33)
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }

    /**
     * Throws IllegalArgumentException if startWatch was not called before.
     */
    public void stopWatch() {
        context.unregisterReceiver(receiver);
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null && listener != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY))
                        listener.onHomePressed();
                    else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS))
                        listener.onHomeLongPressed();
                }
            }
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }
}
