/*
 * Looks up an icon address for a web page through a remote icon service with Volley, picking the
 * widest icon the service lists and otherwise falling back to the service's default-icon address
 * for the domain. The request goes onto the app's shared queue tagged with the given url, and
 * success, unparseable JSON and network errors all end in a call to OnMejorIconoEncontrado.
 */
package federico.amura.bubblebrowser.Soporte.Utiles;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import federico.amura.bubblebrowser.MiApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utiles_QueryIcono {

    public static final String tag = Utiles_QueryIcono.class.getSimpleName();

    /**
     * The icon service's base address; the system property "bubblebrowser.servidorIconos" points it
     * elsewhere (tests use a server on 127.0.0.1).
     */
    private static String getServidor() {
        return System.getProperty("bubblebrowser.servidorIconos", "https://icons.better-idea.org");
    }

    public static void buscarMejorIcono(@NonNull String url, @NonNull final OnMejorIconoEncontrado listener) {

        // The query uses the scheme-and-host form from getDomain, or the raw url when that is null
        // or empty, and is inserted into the query string as is.
        String domainUrl;
        domainUrl = Utiles_URL.getDomain(url);
        if (TextUtils.isEmpty(domainUrl)) {
            domainUrl = url;
        }

        String urlRequest = getServidor() + "/allicons.json?url=" + domainUrl + "&pretty=true";

        final String finalDomainUrl = domainUrl;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlRequest, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i(tag, "response: " + response);

                        String iconoUrl = null;
                        int max = 0;

                        try {
                            // Pick the icon with the largest width
                            JSONArray arrayIcons = response.getJSONArray("icons");
                            // Entries without a width are skipped and only a strictly greater
                            // width replaces the choice, so widths 32, 192, 192 pick the first
                            // 192; if no width exceeds 0, iconoUrl stays null.
                            for (int i = 0; i < arrayIcons.length(); i++) {
                                JSONObject jsonObject = arrayIcons.getJSONObject(i);
                                if (jsonObject.has("width")) {
                                    int w = jsonObject.getInt("width");
                                    if (w > max) {
                                        max = w;
                                        iconoUrl = jsonObject.getString("url");
                                    }
                                }
                            }

                            Log.i(tag, "icon: " + iconoUrl);

                            // An empty or missing choice falls back to the default icon for the
                            // same domain.
                            if (!TextUtils.isEmpty(iconoUrl)) {
                                listener.onMejorIconoEncontrado(iconoUrl);
                            } else {
                                listener.onMejorIconoEncontrado(getIconoPorDefecto(finalDomainUrl));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onMejorIconoEncontrado(getIconoPorDefecto(finalDomainUrl));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(tag, "error: " + error.toString());
                listener.onMejorIconoEncontrado(getIconoPorDefecto(finalDomainUrl));
            }
        });

        // The original url, not the domain, is passed to cancelPendingRequests and used as the new
        // request's tag.
        MiApp.getInstance().cancelPendingRequests(url);
        MiApp.getInstance().addToRequestQueue(request, url);
    }

    public static String getIconoPorDefecto(@NonNull String domain) {
        // Asks the service for a single icon of size 120 for the domain.
        return getServidor() + "/icon?url=" + domain + "&size=120";
    }

    public static void cancelar() {
        MiApp.getInstance().cancelPendingRequests(null);
    }

    public static void cancelar(String url) {
        MiApp.getInstance().cancelPendingRequests(url);
    }

    public interface OnMejorIconoEncontrado {
        void onMejorIconoEncontrado(@NonNull String iconoUrl);
    }
}
