/*
 * Draws a WebView's current content into a full-size ARGB_8888 bitmap, then crops and scales it to
 * a w by h thumbnail with ThumbnailUtils.
 */
package federico.amura.bubblebrowser.Soporte.Utiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.support.annotation.NonNull;
import android.webkit.WebView;

class Utiles_CapturaWebView {
    static Bitmap getCaptura(@NonNull WebView webView, int w, int h) {
        Bitmap bitmap = null;

        try {
            Bitmap captura = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(captura);
            webView.draw(canvas);
            bitmap = ThumbnailUtils.extractThumbnail(captura, w, h);

        } catch (Exception ignore) { }

        return bitmap;
    }
}
