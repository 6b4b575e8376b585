/*
 * Acts as a relay between callers and Servicio_Burbuja. Each static helper starts this activity in
 * a new task with a named action and extras. onCreate first makes sure the permissions are in
 * place, then validates the intent, forwards a matching command intent to the service and
 * finishes. Share (ACTION_SEND) and view (ACTION_VIEW) intents from other apps have their text
 * passed through Utiles_URL.getUrl and go to the service as "agregar". The control actions (abrir,
 * maximizar, cerrar, salir and the three actualizar ones) are dropped when
 * Servicio_Burbuja.instance is null. If a permission must be requested, onCreate returns early,
 * and the result callbacks call onCreate(null) again once it is granted.
 */
package federico.amura.bubblebrowser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import federico.amura.bubblebrowser.Entidades.Articulo;
import federico.amura.bubblebrowser.Entidades.PaginaGuardada;
import federico.amura.bubblebrowser.Servicio.Servicio_Burbuja;
import federico.amura.bubblebrowser.Soporte.Utiles_FilePaginaGuardada;
import federico.amura.bubblebrowser.Soporte.Utiles_URL;

import java.io.File;

public class Activity_Burbuja extends Activity {
    public static final String tag = Activity_Burbuja.class.getSimpleName();

    /**
     * The platform actions are copied into compile-time constants so they can serve as switch
     * labels next to the literal action strings.
     */
    private static final String action_send = Intent.ACTION_SEND;
    private static final String action_view = Intent.ACTION_VIEW;
    /**
     * Only this action has a named constant; every other helper uses a literal that must match its
     * case label in onCreate exactly.
     */
    private static final String action_agregarNueva = "agregarNueva";

    /*********************** METODOS ESTATICOS *************************/

    public static void agregar(@NonNull Context context, @NonNull String url) {
        // The helpers start this activity rather than the service, so every command passes the
        // permission checks in onCreate first.
        Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("agregar");
        intent.putExtra("url", url);

        // Callers may pass a non-Activity context such as the service, and starting an activity
        // from one requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void agregarNueva(@NonNull Context context) {
        Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction(action_agregarNueva);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void agregarPaginaGuardada(@NonNull Context context, @NonNull PaginaGuardada paginaGuardada) {
        Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("agregarPaginaGuardada");
        // The page travels as a Parcelable extra and is read back with getParcelable under the
        // same key in onCreate.
        intent.putExtra("paginaGuardada", paginaGuardada);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void agregarArticulo(@NonNull Context context, @NonNull Articulo articulo) {
        Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("agregarArticuloGuardado");
        intent.putExtra("articuloGuardado", articulo);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void abrir(@NonNull Context context) {
        Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("abrir");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The flag travels as a boolean extra; onCreate reads it with getBoolean, which yields false
     * when the key is missing.
     */
    public static void maximizar(@NonNull Context context, boolean maximizar) {
        Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("maximizar");
        intent.putExtra("maximizar", maximizar);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void cerrar(@NonNull Context context) {
        Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("cerrar");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * onCreate sends "cerrar" right away and sends "salir" to the service only after the user
     * confirms.
     */
    public static void salir(@NonNull Context context) {
        Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("salir");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void actualizarDimensiones(@NonNull Context context) {
        Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("actualizarDimensiones");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void actualizarTema(@NonNull Context context) {
        Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("actualizarTema");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void actualizarAjustes(@NonNull Context context) {
        Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("actualizarAjustes");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The storage permission request is made with this code, and onRequestPermissionsResult
     * matches it.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;

    /****************************************************************************************/
    /**************************************** CREATE ****************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A true result means a permission screen or dialog was launched; the rest of the flow
        // waits until its callback calls onCreate(null) again.
        if (pedirPermiso()) {
            Log.i(tag, "onCreate(): Pido permiso");
            return;
        }

        if (getIntent() == null) {
            Log.i(tag, "onCreate(): Intent es null");
            finish();
            return;
        }
        if (getIntent().getAction() == null) {
            Log.i(tag, "onCreate(): action es null");
            finish();
            return;
        }
        // Declared final because the anonymous dialog callbacks below capture it and reuse it as
        // the service action.
        final String action = getIntent().getAction();


        Log.i(tag, "onCreate()");
        Log.i(tag, "action " + action);
        switch (action) {
            case action_send:
                /**
                 *     Acciones para alguna aplicacion usando Intent.ACTION_SEND
                 */

                String url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                // A share without text has no link to open, so nothing is sent to the service.
                if (TextUtils.isEmpty(url)) {
                    Log.i(tag, "Intent.EXTRA_TEXT empty");
                    finish();
                    return;
                }

                // The shared text passes through Utiles_URL.getUrl before it reaches the service,
                // as it does in every branch that takes a URL.
                url = Utiles_URL.getUrl(url);

                Intent service = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                // Shared and viewed links both become the service's "agregar" command, the same
                // one the static agregar helper produces.
                service.setAction("agregar");
                service.putExtra("url", url);
                startService(service);
                finish();

                break;

            case action_view:
                /**
                 *   Acciones para la Url.
                 */

                if (getIntent().getData() == null) {
                    // A view intent without a data URI carries no link.
                    Log.i(tag, "getIntent().getData() es null");
                    finish();
                    return;
                }
                url = getIntent().getData().toString();
                if (TextUtils.isEmpty(url)) {
                    Log.i(tag, "url empty");
                    finish();
                    return;
                }

                url = Utiles_URL.getUrl(url);
                service = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                service.setAction("agregar");
                service.putExtra("url", url);
                startService(service);
                finish();
                break;

            case "agregar":
                /**
                 *     Agregar una nueva vista del Navegador
                 */

                if (getIntent().getExtras() == null) {
                    // Extras are missing when an intent names this action but was not built by the
                    // static agregar helper.
                    Log.i(tag, "getIntent().getExtras() es null");
                    finish();
                    return;
                }
                url = getIntent().getExtras().getString("url");
                if (TextUtils.isEmpty(url)) {
                    Log.i(tag, "url empty");
                    finish();
                    return;
                }

                url = Utiles_URL.getUrl(url);

                service = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                // Here action equals "agregar", so the service receives the same action name.
                service.setAction(action);
                service.putExtra("url", url);
                startService(service);
                finish();

                break;

            case action_agregarNueva:
                /**
                 *     Agregar una nueva vista del Navegador
                 */

                new MaterialDialog.Builder(this)
                        .input("www.google.com", null, false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                String url = input.toString();
                                url = Utiles_URL.getUrl(url);

                                Intent service = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                                // Here action is "agregarNueva", so the service receives that
                                // action and not "agregar".
                                service.setAction(action);
                                service.putExtra("url", url);
                                startService(service);

                                finish();
                            }
                        }).dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                }).show();

                // Leaves onCreate while the dialog is showing; the activity stays alive until the
                // dialog is dismissed.
                break;

            case "agregarPaginaGuardada":
                /**
                 *     Si viene accediendo a una Pagina Guardada
                 */

                if (getIntent().getExtras() == null) {
                    Log.i(tag, "getIntent().getExtras() es null");
                    finish();
                    return;
                }

                PaginaGuardada paginaGuardada = getIntent().getExtras().getParcelable("paginaGuardada");
                if (paginaGuardada == null) {
                    Log.i(tag, "paginaGuardada es null");
                    finish();
                    return;
                }

                // The saved page's file is checked here, so a missing file produces a toast for
                // the user and never reaches the service.
                File file = Utiles_FilePaginaGuardada.getInstance(getBaseContext()).getFilePagina(paginaGuardada);
                if (!file.exists()) {
                    Log.i(tag, "file no existe");
                    Toast.makeText(getBaseContext(), R.string.paginaGuardada_error_abriendo, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                service = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                service.setAction(action);
                service.putExtra("paginaGuardada", paginaGuardada);
                startService(service);
                finish();

                break;

            case "agregarArticuloGuardado":
                /**
                 *     Si viene accediendo a un Articulo Guardado
                 */

                if (getIntent().getExtras() == null) {
                    Log.i(tag, "extras es null");
                    finish();
                    return;
                }

                // Reads the Parcelable that agregarArticulo stored under the same key.
                Articulo articulo = getIntent().getExtras().getParcelable("articuloGuardado");
                if (articulo == null) {
                    Log.i(tag, "articulo es null");
                    finish();
                    return;
                }

                service = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                service.setAction(action);
                service.putExtra("articuloGuardado", articulo);
                startService(service);
                finish();
                break;

            case "abrir":

                // Control commands are only forwarded when the service's static instance is set;
                // otherwise the activity just closes.
                if (Servicio_Burbuja.instance == null) {
                    Log.i(tag, "Servicio cerrado");
                    finish();
                    return;
                }

                service = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                service.setAction(action);
                startService(service);
                finish();

                break;

            case "maximizar":

                if (Servicio_Burbuja.instance == null) {
                    Log.i(tag, "Servicio no iniciado");
                    finish();
                    return;
                }

                if (getIntent().getExtras() == null) {
                    Log.i(tag, "extras es null");
                    break;
                }

                // getBoolean returns false when the key is absent, so a missing flag is sent as
                // false.
                boolean maximizar = getIntent().getExtras().getBoolean("maximizar");

                Intent serv = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                serv.putExtra("maximizar", maximizar);
                serv.setAction(action);
                startService(serv);
                finish();

                break;

            case "cerrar":

                if (Servicio_Burbuja.instance == null) {
                    Log.i(tag, "Servicio no iniciado");
                    finish();
                    return;
                }

                service = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                service.setAction(action);
                startService(service);
                finish();

                break;

            case "salir":

                if (Servicio_Burbuja.instance == null) {
                    Log.i(tag, "Servicio no iniciado");
                    finish();
                    return;
                }

                service = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                // "cerrar" goes to the service before the question is asked. If the user cancels,
                // the service has received only "cerrar"; on confirm it then also gets "salir".
                service.setAction("cerrar");
                startService(service);

                new MaterialDialog.Builder(this)
                        .title(R.string.confirmar_cerrar)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent s = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                                // Here action is "salir", so the service gets the exit command
                                // only after confirmation.
                                s.setAction(action);
                                startService(s);
                                finish();
                            }
                        })
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                finish();
                            }
                        })
                        .show();
                break;

            case "actualizarDimensiones":

                if (Servicio_Burbuja.instance == null) {
                    Log.i(tag, "Servicio no iniciado");
                    finish();
                    return;
                }

                service = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                service.setAction(action);
                startService(service);
                finish();

                break;

            case "actualizarTema":

                if (Servicio_Burbuja.instance == null) {
                    Log.i(tag, "Servicio no iniciado");
                    finish();
                    return;
                }

                service = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                service.setAction(action);
                startService(service);
                finish();

                break;

            case "actualizarAjustes":

                if (Servicio_Burbuja.instance == null) {
                    Log.i(tag, "Servicio no iniciado");
                    finish();
                    return;
                }

                service = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                service.setAction(action);
                startService(service);
                finish();

                break;
        }
    }

    /**
     * Pido el permiso de dibujar sobre otras apps o, si ya esta concedido, el de escribir a la SD
     */
    private boolean pedirPermiso() {
        // Returns true when a permission request was launched and onCreate must stop, and false
        // when both checks allow it to go on.
        boolean isEnabled = false;
        // Overlay permission is granted at runtime from API 23, and canDrawOverlays only exists
        // from then. Storage is checked only once overlays are allowed, so the two requests come
        // one at a time, overlay first.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            //If the draw over permission is not available open the settings screen
            //to grant the permission.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            // The overlay settings screen reports back through onActivityResult under request code
            // 123.
            startActivityForResult(intent, 123);

            isEnabled = true;
        } else {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                isEnabled = false;
            } else {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permissions, REQUEST_WRITE_STORAGE);
                isEnabled = true;
            }
        }

        return isEnabled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not used; instead canDrawOverlays is checked again after the user
        // returns from settings.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    // Re-runs the whole flow with no saved state: pedirPermiso is called again and
                    // may now request storage, then the intent's action is handled.
                    onCreate(null);
                } else {
                    //Permission is not available. Display error text.
                    Toast.makeText(this,
                            "The app was not allowed to show overlays. Hence, it cannot "
                                    + "function properly. " +
                                    "Please consider granting it this permission",
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // An empty grantResults array counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    // As with the overlay result, a grant re-runs onCreate so that the pending
                    // action is handled.
                    onCreate(null);
                } else {
                    Toast.makeText(this,
                            "The app was not allowed to write to your storage. Hence, it cannot "
                                    + "function properly. " +
                                    "Please consider granting it this permission",
                            Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
    }
}
