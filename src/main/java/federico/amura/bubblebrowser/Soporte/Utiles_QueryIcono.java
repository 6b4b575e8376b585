package federico.amura.bubblebrowser.Soporte;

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
     * Realiza una consulta via volley para obtener el icono con mayor tamaño
     *
     * @param url      Url a la que hay que consultarle el icono
     * @param listener Listener para seguir el resultado de la operacion
     */
    public static void buscarMejorIcono(@NonNull String url, @NonNull final OnMejorIconoEncontrado listener) {
        String host = Utiles_URL.getDomain(url);
        if (TextUtils.isEmpty(host))
            host = url; //No se pudo obtener el dominio, uso la url como esta

        String urlRequest = "https://icons.better-idea.org/allicons.json?url=" + host + "&pretty=true";

        final String finalHost = host;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlRequest, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(tag, "response: " + response);
                        // Keeps the icon with the largest width. Entries without "width" are
                        // ignored, and on equal widths the first one found wins.
                        int max = 0;
                        String url = null;
                        try {
                            JSONArray arrayIcons = response.getJSONArray("icons");

                            // If no icon qualifies, url stays null and the default icon below is
                            // used.
                            for (int i = 0; i < arrayIcons.length(); i++) {
                                JSONObject jsonObject = arrayIcons.getJSONObject(i);
                                if (jsonObject.has("width")) {
                                    int w = jsonObject.getInt("width");
                                    if (w > max) {
                                        max = w;
                                        url = jsonObject.getString("url");
                                    }
                                }
                            }

                            //Si todo salio bien, pero el array estaba vacio, le paso el predeterminado
                            if (!TextUtils.isEmpty(url))
                                listener.onMejorIconoEncontrado(url);
                            else
                                listener.onMejorIconoEncontrado(getIconoPorDefecto(finalHost));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response also falls back to the default icon, so a
                            // delivered response always produces one callback.
                            listener.onMejorIconoEncontrado(getIconoPorDefecto(finalHost));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(tag, "error: " + error.toString());
                // Network or server errors also fall back to the default icon.
                listener.onMejorIconoEncontrado(getIconoPorDefecto(finalHost));
            }
        });

        // Cancelling by tag before adding leaves only the latest lookup pending. A cancelled
        // request gets neither callback.
        MiApp.getInstance().cancelPendingRequests(tag);
        MiApp.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Retorna la uri para que el servidor genere y retorne el icono predeterminado
     *
     * @param host Host de la url del cual retornar el icono
     * @return El String con la URI
     */
    public static String getIconoPorDefecto(@NonNull String host) {
        // The fallback icon is requested at size 120.
        return "https://icons.better-idea.org/icon?url=" + host + "&size=120";
    }

    public static void cancelar(){
        MiApp.getInstance().cancelPendingRequests(tag);
    }

    public interface OnMejorIconoEncontrado {
        void onMejorIconoEncontrado(@NonNull String url);
    }
}
