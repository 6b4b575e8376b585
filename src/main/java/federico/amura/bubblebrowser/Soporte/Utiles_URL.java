package federico.amura.bubblebrowser.Soporte;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import java.net.URL;

public class Utiles_URL {
    public static final String tag = Utiles_URL.class.getSimpleName();

    /**
     * Recibe una url ingresada por el usuario y hace todo el procesamiento para decidir si es una ur valida o hay que
     * buscarlo en google o hay que agregarle un http. Se retorna una url ya para cargarse en el WebView
     */
    @NonNull
    public static String getUrl(@NonNull String url) {
        // Empty input gives about:blank. Input that fails fixUrl is turned into a Google search,
        // so the result is never null.
        Log.i(tag, "getUrl() de " + url);
        String nueva;
        if (TextUtils.isEmpty(url)) {
            Log.i(tag, "getUrl(): Url vacia, retorno about:blank");
            nueva = "about:blank";
        } else if ((nueva = fixUrl(url)) == null) {
            Log.i(tag, "getUrl(): No pude arreglar la url, entonces hago una busqueda de google");
            nueva = getSearchUrl(url);
        }

        return nueva;
    }

    /**
     * Retorna un url con la nema de google para buscar el nombre ingresado
     */
    @NonNull
    public static String getSearchUrl(@NonNull String query) {
        // The query is URI-encoded. For example, "a b" gives q=a%20b.
        return "http://www.google.com/search?q=" + (TextUtils.isEmpty(query) ? "" : Uri.encode(query));
    }

    /**
     * Recibe una url y la intenta arreglar. Se agrega el protocolo http si es necesario
     * y se fija si es una url valida
     *
     * @param url
     * @return La versión "arreglada" de la url si todo salio ok. Null si la url original no era valida
     */
    @Nullable
    public static String fixUrl(@NonNull String url) {
        if (TextUtils.isEmpty(url))
            return null;

        String urlConHttps = agregarHttps(url);
        if (urlConHttps == null) //No agregue el http
            return null;

        url = urlConHttps;
        if (!isValid(url)) {
            Log.i(tag, "fixUrl(): no es valida");
            return null;
        }

        Log.i(tag, "fixUrl(): es valida");
        return url;
    }

    /**
     * Si la url es valida como url web
     */
    public static boolean isValid(@NonNull String url) {
        // Validation uses Android's Patterns.WEB_URL regex on the whole string.
        return Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Si ya empieza con https o con http no hace nada,
     * pero si no tiene, se le agrega http a la url ingresada.
     * Si recibe una url vacia retorna null
     *
     * @param url
     * @return La url con protocolo o null si recibe una url vacia
     */
    @Nullable
    public static String agregarHttps(@NonNull String url) {
        if (TextUtils.isEmpty(url))
            return null;

        if (!url.startsWith("https://") && !url.startsWith("http://"))
            url = "http://" + url;

        return url;
    }

    @Nullable
    public static String getDomain(@NonNull String urlParametro) {
        if (TextUtils.isEmpty(urlParametro))
            return null;

        if (urlParametro.equals("about:blank"))
            return "about:blank";

        try {
            // Lower-cased before parsing, so the returned host is always lower case.
            urlParametro = urlParametro.toLowerCase();
            URL mUrl = new URL(urlParametro);
            String dominio = mUrl.getHost();
            return agregarHttps(dominio);
        } catch (Exception e) {

        }

        return null;
    }
}
