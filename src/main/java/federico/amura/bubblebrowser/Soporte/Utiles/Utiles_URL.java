/*
 * Turns what the user typed into an address to load: empty input becomes about:blank, text that
 * forms a valid web URL once a scheme is added is used as is, and anything else becomes a search
 * query. It also derives a page's scheme-and-host form, which the icon lookup uses.
 */
package federico.amura.bubblebrowser.Soporte.Utiles;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import java.net.URL;

public class Utiles_URL {

    public static final String tag = Utiles_URL.class.getSimpleName();

    @NonNull
    public static String getUrl(@NonNull String urlBuscar) {

        String url;

        if (TextUtils.isEmpty(urlBuscar)) {
            url = "about:blank";
        } else {
            // Text that fails the pattern, such as words separated by spaces, makes fixUrl return
            // null and falls through to a search.
            url = fixUrl(urlBuscar);
            if (url == null) {
                url = getSearchUrl(urlBuscar);
            }
        }

        return url;
    }

    @NonNull
    public static String getSearchUrl(@NonNull String query) {
        String searchUrl = "http://www.google.com/search?q=";
        // The query is appended URL-encoded.
        return searchUrl + (TextUtils.isEmpty(query) ? "" : Uri.encode(query));
    }

    @Nullable
    public static String fixUrl(@NonNull String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String urlFixed = agregarHttps(url);

        if (urlFixed == null) {
            return null;
        }

        if (!isValid(urlFixed)) {
            return null;
        }

        Log.i(tag, "fixUrl(): es valida");

        return urlFixed;
    }

    public static boolean isValid(@NonNull String url) {
        // matches() requires the whole string to fit Patterns.WEB_URL, not just part of it.
        return Patterns.WEB_URL.matcher(url).matches();
    }

    @Nullable
    public static String agregarHttps(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            return "http://" + url;
        }
        return url;
    }

    @Nullable
    public static String getDomain(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.equals("about:blank")) {
            return "about:blank";
        }
        try {
            url = url.toLowerCase();
            URL mUrl = new URL(url);
            String domain = mUrl.getHost();

            return agregarHttps(domain);

        } catch (Exception e) {
            return null;
        }
    }
}
