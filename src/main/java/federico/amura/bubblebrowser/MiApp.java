package federico.amura.bubblebrowser;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Application class. Its instance is the Context that DAOs, caches and helpers use, and it holds
 * the Volley request queue. The simple name "MiApp" is also the SQLite database name.
 */
public class MiApp extends Application {
    public static final String tag = MiApp.class.getSimpleName();

    private static MiApp instance;
    private RequestQueue mRequestQueue;

    public static MiApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before anything else: _DBHelper reads it when its class loads.
        instance = this;
        super.onCreate();
    }

    /**
     * Created on first use.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(this);
        return mRequestQueue;
    }

    /**
     * An empty tag is replaced with this class's tag.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? MiApp.tag : tag);
        getRequestQueue().add(req);
    }

    /**
     * null cancels every pending request; any other tag cancels the requests carrying it.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            if (tag == null)
                mRequestQueue.cancelAll(request -> true);
            else
                mRequestQueue.cancelAll(tag);
        }
    }
}
