/*
 * Builds a javascript: URL that sends a page's URL and full HTML back to Java. It receives that
 * call in getHtml and relays it to an OnHtmlReady listener on the Handler's thread.
 */
package federico.amura.bubblebrowser.View.Interfaces.Javascript;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;

public class JS_Html {
    public static final String tag = JS_Html.class.getSimpleName();

    public static String getJS(@NonNull String url) {
        //Escapo la url para que no rompa el literal de javascript
        String urlEscapada = url.replace("\\", "\\\\").replace("'", "\\'");
        return "javascript:" +
                "window." + tag + ".getHtml(" +
                "'" + urlEscapada + "', " +
                "'<html>' + document.getElementsByTagName('html')[0].innerHTML + '</html>'" +
            ");";
    }

    public interface OnHtmlReady {
      void onHtmlReady(@NonNull String url, @NonNull String html);
    }

    private OnHtmlReady listener;
    private Handler handler;

    public JS_Html(@NonNull OnHtmlReady listener) {
        this.listener = listener;
        // The Handler binds to the constructing thread's Looper, so create this object on the UI
        // thread. JavascriptInterface calls arrive on a WebView background thread.
        handler = new Handler();
    }

    @JavascriptInterface
    public void getHtml(@NonNull final String url, @NonNull final String html) {
        if (listener != null) {
            handler.post(() -> listener.onHtmlReady(url, html));
        }
    }
}
