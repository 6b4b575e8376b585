/*
 * Receives a link shared to the app (SEND, text in EXTRA_TEXT) or opened with it (VIEW, the intent
 * data URI), normalises it with Utiles_URL.fixUrl and hands it to crearArticulo. crearArticulo
 * builds an article through ArticleContent and stores or updates it by URL. Before any of that,
 * pedirPermiso may start a permission request, and the matching result callback then calls
 * onCreate(null) so the whole check-and-dispatch runs again. Every failure path shows a toast and
 * finishes, and a successful dispatch also finishes right after starting the build, so no layout
 * is ever set.
 */
package federico.amura.bubblebrowser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import federico.amura.bubblebrowser.Actualizadores.ActualizadorArticulos;
import federico.amura.bubblebrowser.Articulo.ArticleContent;
import federico.amura.bubblebrowser.DAO.ArticuloDAO;
import federico.amura.bubblebrowser.Entidades.Articulo;
import federico.amura.bubblebrowser.Soporte.Utiles_URL;

public class Activity_CrearArticulo extends Activity {

    /**
     * Plain string constants equal to the platform action names, so they can serve as switch case
     * labels in onCreate.
     */
    private static final String action_view = "android.intent.action.VIEW";
    private static final String action_send = "android.intent.action.SEND";
    /**
     * Request code for the storage permission; onRequestPermissionsResult acts only on this value.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    public static final String tag=Activity_CrearArticulo.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A true result means a permission screen or dialog was started, so the intent is left for
        // the rerun of onCreate that follows a grant.
        if (pedirPermiso()) {
            Log.i(tag,"onCreate(): Pido permiso");
        }else if (getIntent() == null){
            Log.i(tag,"onCreate(): Intent es null");
            Toast.makeText(this, R.string.articulo_error_agregado, Toast.LENGTH_LONG).show();
            finish();
        }else if (getIntent().getAction() == null ){
            Log.i(tag,"onCreate(): action es null");
            Toast.makeText(this,R.string.articulo_error_agregado, Toast.LENGTH_LONG).show();
            finish();
        }else {
            String action = getIntent().getAction();
            Log.i(tag,"onCreate()");
            Log.i(tag,"action "+action);
            // Only SEND and VIEW are handled, and both apply the same sequence: empty check,
            // fixUrl, then the empty check again; other actions match no case.
            switch (action) {
                case action_send: {
                    if (getIntent().getExtras() == null) {
                        Log.i(tag,"getIntent().getExtras() es null");
                        Toast.makeText(this, R.string.articulo_error_link_invalido,Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        // The shared text is taken as the URL exactly as given; fixUrl below
                        // decides whether it is usable.
                        String url = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
                        if (TextUtils.isEmpty(url)) {
                            Log.i(tag,"url empty");
                            Toast.makeText(this, R.string.articulo_error_link_invalido, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // An empty result from fixUrl is treated as an invalid link, the same
                            // as empty input.
                            url = Utiles_URL.fixUrl(url);
                            if (TextUtils.isEmpty(url)) {
                                Log.i(tag,"url no valida");
                                Toast.makeText(this, R.string.articulo_error_link_invalido, Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                crearArticulo(url);
                                // finish() does not depend on the listener's outcome; it runs as
                                // soon as crearArticulo returns.
                                finish();
                            }
                        }
                    }
                    break;
                }
                case action_view:{
                    if (getIntent().getData() == null){
                        Log.i(tag,"getIntent().getData() es null");
                        Toast.makeText(this,R.string.articulo_error_link_invalido,Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        String url=getIntent().getData().toString();
                        if(TextUtils.isEmpty(url)) {
                            Log.i(tag,"url empty");
                            Toast.makeText(this, R.string.articulo_error_link_invalido, Toast.LENGTH_LONG).show();
                            finish();
                        }else {
                            url = Utiles_URL.fixUrl(url);
                            if (TextUtils.isEmpty(url)) {
                                Log.i(tag,"url no valida");
                                Toast.makeText(this, R.string.articulo_error_link_invalido, Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                crearArticulo(url);
                                finish();
                            }
                        }
                    }

                    break;
                }
            }
        }
    }



    /**
     * Returns true when it started a permission request. The overlay check comes first and returns
     * without looking at storage, so on API 23+ with both missing it takes two rounds: overlay
     * settings, rerun of onCreate, storage dialog, rerun again.
     */
    private boolean pedirPermiso() {
        boolean pedirPermiso=false;
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            // Opens the system overlay settings page for this package; request code 123 is the
            // value onActivityResult checks.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 123);
            pedirPermiso=true;
        }else {
            // Below API 23, or with overlays already allowed, only the storage permission is
            // checked.
            Boolean WRITE_EXTERNAL_STORAGE_permisoOK = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!WRITE_EXTERNAL_STORAGE_permisoOK) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                    pedirPermiso=true;
                }
        }

        return pedirPermiso;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and the overlay grant is read again with
        // canDrawOverlays instead of relying on resultCode.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    // Reruns the whole onCreate flow with a null bundle so the storage check and
                    // the intent dispatch happen now.
                    onCreate(null);
                } else {
                    Toast.makeText(this,
                            "The app was not allowed to show overlays. Hence, it cannot function properly. Please consider granting it this permission",
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // An empty grantResults array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCreate(null);
            } else {
                Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }

    }


    /**
     * Shows a progress toast, then asks ArticleContent to build the article for the URL; the
     * listener stores the result or reports an error with a toast.
     */
    private void crearArticulo(@NonNull String url){
        Toast.makeText(this, R.string.articulo_creando, Toast.LENGTH_LONG).show();
        // The anonymous listener needs this reference because this inside it refers to the
        // listener, not the activity.
        final Activity activity=this;
        ArticleContent.crearArticulo(this, url, new ArticleContent.ListenerTerminado() {
            @Override
            public void onTerminado(@NonNull Articulo articulo) {
                // An article that comes back with an empty URL is treated as a failed build and is
                // not stored.
                if(TextUtils.isEmpty(articulo.getUrl())) {
                    Toast.makeText(activity, R.string.articulo_error_creando, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(activity, R.string.articulo_agregado, Toast.LENGTH_SHORT).show();
                    // Upsert by URL: if an article with the same URL is already stored, the new
                    // one takes its id and replaces it through actualizar; otherwise it is
                    // inserted, so sharing the same link twice updates the stored row instead of
                    // inserting again.
                    Articulo articuloGuardado = ArticuloDAO.getInstance().buscarConUrl(articulo.getUrl());
                    if (articuloGuardado != null){
                        articulo.setId(articuloGuardado.getId());
                        ArticuloDAO.getInstance().actualizar(articulo);
                    }else{
                        ArticuloDAO.getInstance().insertar(articulo);
                    }
                    // ActualizadorArticulos is told only after the DAO write, so it receives the
                    // article with its id set.
                    ActualizadorArticulos.getInstance(activity).update(articulo);
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, R.string.articulo_error_creando, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
