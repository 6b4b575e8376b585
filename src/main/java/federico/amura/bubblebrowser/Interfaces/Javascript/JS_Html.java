package federico.amura.bubblebrowser.Interfaces.Javascript;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;

/**
 * Cuando se llama desde el WebView: Obtiene el código fuente de la página y llama a
 * listener.onHtmlReady(url, html), y se envía en el UI Thread.
 */
public class JS_Html {

    public static final String tag = JS_Html.class.getSimpleName();

    private Context context;
    private Handler handler;
    private OnHtmlReady listener;

    public JS_Html(@NonNull Context context, @NonNull OnHtmlReady listener) {
        this.context = context;
        this.listener = listener;
        // The Handler binds to the looper of the thread that builds this object, so build it on
        // the UI thread for listener calls to land there.
        this.handler = new Handler();
    }

    public static String getJS(@NonNull String url) {
        // tag is the name the page calls, so the interface must be registered under it. The html
        // tags are added back because innerHTML leaves out the element's own tag. The url is escaped
        // so that it cannot break the javascript string.
        return "javascript:" + "window." + tag + ".getHtml(" + "'" + url.replace("\\", "\\\\").replace("'", "\\'") + "', " +
                "'<html>' + document.getElementsByTagName('html')[0].innerHTML + '</html>');";
    }

    @JavascriptInterface
    public void getHtml(@NonNull final String url, @NonNull final String html) {
        if (listener != null) {
            // WebView calls this method off the UI thread. Posting hands the result to the
            // handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onHtmlReady(url, html);
                }
            });
        }
    }

    public interface OnHtmlReady {
        void onHtmlReady(@NonNull String url, @NonNull String html);
    }
}
