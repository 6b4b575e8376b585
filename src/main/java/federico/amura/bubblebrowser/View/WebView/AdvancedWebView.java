package federico.amura.bubblebrowser.View.WebView;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that reports page start, finish, error and download requests to one Listener. The
 * WebViewClient given by the caller is wrapped, so its own methods still run.
 */
public class AdvancedWebView extends WebView {

    private Listener mListener;

    public AdvancedWebView(Context context) {
        super(context);
        // Default client so the callbacks fire before the caller sets its own.
        setWebViewClient(new WebViewClient());
        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (mListener != null) mListener.onDownloadRequested(url, userAgent, contentDisposition, mimetype, contentLength);
        });
    }

    /**
     * The Activity is not used; callers pass null.
     */
    public void setListener(Activity activity, Listener listener) {
        this.mListener = listener;
    }

    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
        }
    }

    public void onDestroy() {
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new ClienteListener(client != null ? client : new WebViewClient()));
    }

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

        void onExternalPageRequest(String url);
    }

    /**
     * Forwards to the caller's client and to the Listener. Methods not overridden here keep the
     * default WebViewClient behaviour.
     */
    private class ClienteListener extends WebViewClient {
        private final WebViewClient cliente;

        ClienteListener(WebViewClient cliente) {
            this.cliente = cliente;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mListener != null) mListener.onPageStarted(url, favicon);
            cliente.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mListener != null) mListener.onPageFinished(url);
            cliente.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mListener != null) mListener.onPageError(errorCode, description, failingUrl);
            cliente.onReceivedError(view, errorCode, description, failingUrl);
        }

        // Newer API levels call only this overload; like the default WebViewClient, only errors
        // of the main frame reach the Listener.
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (mListener != null && request.isForMainFrame()) {
                mListener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }
            cliente.onReceivedError(view, request, error);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return cliente.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return cliente.shouldOverrideUrlLoading(view, request);
        }
    }
}
