/*
 * Turns a link shared to the app or opened with it into a saved article. Each pass through
 * onCreate first calls pedirPermiso; if the overlay permission (API 23 and up) or the storage
 * permission is missing, it starts one request and stops there. The two result callbacks either
 * call onCreate(null) again or show a toast and finish. With both permissions held, the URL comes
 * from EXTRA_TEXT for a SEND intent or from the data URI for a VIEW intent, then passes through
 * Utiles_URL.fixUrl and an emptiness check. A valid URL goes to ArticleContent.crearArticulo,
 * whose listener inserts the article or updates the stored one with the same URL.
 */
package federico.amura.bubblebrowser.View.Activity;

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

import federico.amura.bubblebrowser.Controller.Articulo.ArticleContent;
import federico.amura.bubblebrowser.DAO.ArticuloDAO;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_URL;

/**
 * Usada para que pueda crear un Articulo desde un intent
 */

public class Activity_CrearArticulo extends Activity {

    public static final String tag = Activity_CrearArticulo.class.getSimpleName();
    /**
     * Same values as Intent.ACTION_SEND and Intent.ACTION_VIEW; the switch in onCreate compares
     * the incoming action against them.
     */
    private static final String action_send = "android.intent.action.SEND";
    private static final String action_view = "android.intent.action.VIEW";

    /**
     * Request code used for the storage request and matched in onRequestPermissionsResult; the
     * overlay settings screen uses the separate code 123.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Me fijo si puede mostrar ventanas flotantes
        boolean pedimosPermiso = pedirPermiso();
        // A true result means a settings screen or permission dialog was just started, so the
        // intent is left unread until a result callback runs onCreate again.
        if (pedimosPermiso) {
            // Como estoy pidiendo el permiso no voy a hacer nada
            Log.i(tag, "onCreate(): Pido permiso");
        } else {
            // Si tengo el permiso hago lo que siempre:

            // Me fijo si tiene intent
            if (getIntent() == null) {
                Log.i(tag, "onCreate(): Intent es null");
                Toast.makeText(this, R.string.articulo_error_agregado, Toast.LENGTH_LONG).show();
                finish();
            } else if (getIntent().getAction() == null) {
                Log.i(tag, "onCreate(): action es null");
                Toast.makeText(this, R.string.articulo_error_agregado, Toast.LENGTH_LONG).show();
                finish();
            } else {
                // Tiene intent
                String action = getIntent().getAction();
                Log.i(tag, "onCreate()");
                Log.i(tag, "action " + action);
                // An action other than SEND or VIEW matches neither case and skips both branches.
                switch (action) {
                    case action_send:
                        // SEND delivers the link as plain text in the extras, so a missing extras
                        // bundle counts as an invalid link.
                        if (getIntent().getExtras() == null) {
                            Log.i(tag, "getIntent().getExtras() es null");
                            Toast.makeText(this, R.string.articulo_error_link_invalido, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            String url = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
                            // TextUtils.isEmpty covers both a missing EXTRA_TEXT (null) and an
                            // empty string.
                            if (TextUtils.isEmpty(url)) {
                                Log.i(tag, "url empty");
                                Toast.makeText(this, R.string.articulo_error_link_invalido, Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                url = Utiles_URL.fixUrl(url);
                                // An empty result from fixUrl counts as an invalid link, with the
                                // same toast as a missing one.
                                if (TextUtils.isEmpty(url)) {
                                    Log.i(tag, "url no valida");
                                    Toast.makeText(this, R.string.articulo_error_link_invalido, Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    // finish() runs as soon as crearArticulo returns; saving
                                    // happens inside its listener, which keeps its own reference
                                    // to this activity.
                                    crearArticulo(url);
                                    finish();
                                }
                            }
                        }
                        break;
                    case action_view:
                        // VIEW delivers the link as the intent's data URI rather than as an extra.
                        if (getIntent().getData() == null) {
                            Log.i(tag, "getIntent().getData() es null");
                            Toast.makeText(this, R.string.articulo_error_link_invalido, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            String url = getIntent().getData().toString();
                            if (TextUtils.isEmpty(url)) {
                                Log.i(tag, "url empty");
                                Toast.makeText(this, R.string.articulo_error_link_invalido, Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                url = Utiles_URL.fixUrl(url);
                                if (TextUtils.isEmpty(url)){
                                    Log.i(tag, "url no valida");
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

    // Devuelve true si pide permiso
    private boolean pedirPermiso() {
        // Starts true and becomes false only on the branches where every required permission is
        // already granted.
        boolean pidePermiso = true;

        // Me fijo si tengo permiso para mostrar el BubbleBrowser

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The overlay grant is a system setting, not a runtime dialog, so the user is sent to
            // the settings page for this package.
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // 123 is the code that onActivityResult checks for when the user returns from that
                // settings page.
                startActivityForResult(intent, 123);
            } else {
                // Tengo permiso, ahora me fijo si tengo permiso de almacenamiento

                boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

                // Only one request is started per call: overlay first, then storage on the next
                // pass through onCreate.
                if (!hasPermission) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);
                } else {
                    pidePermiso = false;
                }
            }
        } else {
            // Tengo permiso, ahora me fijo si tengo permiso de almacenamiento

            boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

            // Below API 23 the overlay check is skipped and only the storage permission is
            // checked.
            if (!hasPermission) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE);
            } else {
                pidePermiso = false;
            }
        }
        return pidePermiso;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The resultCode from the settings screen is ignored; the grant is read back with
                // canDrawOverlays. Rerunning onCreate then moves on to the storage check.
                if (Settings.canDrawOverlays(this)) {
                    // Si acepto el permiso llamo el onCreate:
                    onCreate(null);
                } else {
                    //permission not granted...
                    Toast.makeText(this, "The app was not allowed to show overlays. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Checking the request code of our request
        switch (requestCode) {
            // An empty grantResults array (request interrupted) is treated as a refusal by the
            // length check.
            case REQUEST_WRITE_STORAGE: {
                //If permission is granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Tengo permiso llamo el onCreate:
                    onCreate(null);
                } else {
                    //Displaying another toast if permission is not granted
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    private void crearArticulo(@NonNull String url) {
        // Shown before the article is built, so the user sees progress even though this activity
        // finishes right away.
        Toast.makeText(this, R.string.articulo_creando, Toast.LENGTH_LONG).show();

        // Captured so the anonymous listener can show its toasts with this activity as context.
        final Activity activity = this;

        ArticleContent.crearArticulo(this, url, new ArticleContent.ListenerTerminado() {
            @Override
            public void onTerminado(@NonNull Articulo articulo) {
                // An article that comes back without a URL is treated as a failed creation, not
                // saved.
                if (TextUtils.isEmpty(articulo.getUrl())) {
                    // Hay un error:
                    Toast.makeText(activity, R.string.articulo_error_creando, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.articulo_agregado, Toast.LENGTH_SHORT).show();
                    // Ahora me fijo si no existe un articulo con la misma url:
                    Articulo articuloGuardado = ArticuloDAO.getInstance().buscarConUrl(articulo.getUrl());
                    if (articuloGuardado != null){
                        // Lo reemplazo
                        articulo.setId(articuloGuardado.getId());
                        ArticuloDAO.getInstance().actualizar(articulo);
                    } else {
                        // Lo guardo
                        ArticuloDAO.getInstance().insertar(articulo);
                    }
                }

            }

            @Override
            public void onError() {
                // Shows the same message as the empty-URL case in onTerminado.
                Toast.makeText(activity, R.string.articulo_error_creando, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
