/*
 * Receives WebView download requests and passes the URL, user agent, content disposition, MIME
 * type and content length unchanged to initWebViewDownload on the captured ViewWebBurbuja.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.webkit.DownloadListener;

final class ViewWebBurbujaInitWebViewDownloadListener implements DownloadListener {
    private final ViewWebBurbuja burbuja;

    public static DownloadListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInitWebViewDownloadListener(burbuja);
    }

    private ViewWebBurbujaInitWebViewDownloadListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Nothing is validated here; every value reaches the bubble method exactly as the WebView
        // reported it.
        this.burbuja.initWebViewDownload(url,userAgent,contentDisposition,mimetype,contentLength);
    }
}
