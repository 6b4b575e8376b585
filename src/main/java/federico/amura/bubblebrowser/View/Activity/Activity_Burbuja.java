/*
 * Acts as an entry point that turns intents into commands for the bubble service Servicio_Burbuja
 * and then finishes, so its only visible UI is a confirmation dialog. Static helpers let other
 * code launch it with a custom action string and extras. onCreate first makes sure the overlay and
 * external-storage permissions are granted, then switches on the action, validates extras and
 * forwards an equivalent intent to the service. Shared text (ACTION_SEND) and opened links
 * (ACTION_VIEW) are handled the same way as the internal "agregarUrl" action. Commands that only
 * affect existing bubbles are sent only while the service is already running, as reported by
 * isServicioActivo.
 */
package federico.amura.bubblebrowser.View.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.Model.PaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FilePaginaGuardada;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_URL;
import federico.amura.bubblebrowser.View.Servicio.Servicio_Burbuja;

import java.io.File;

public class Activity_Burbuja extends Activity {
    //region Atributos
    public static final String tag = Activity_Burbuja.class.getSimpleName();

    /**
     * These match the platform values of Intent.ACTION_SEND and Intent.ACTION_VIEW. The switch in
     * onCreate compares the incoming action against them alongside the custom action names.
     */
    private static final String action_send = "android.intent.action.SEND";
    private static final String action_view = "android.intent.action.VIEW";

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult ignores results
     * carrying any other code. The overlay prompt uses its own literal code instead.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    //endregion Atributos

    //region Metodos estaticos
    public static void agregar(@NonNull Context context, @NonNull String url) {
        // Each launcher stores its data under the key that onCreate reads back ("url" here). It
        // adds FLAG_ACTIVITY_NEW_TASK because Android requires that flag when an activity is
        // started from a non-activity context, such as a service.
        final Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("agregarUrl");
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void agregarNueva(@NonNull Context context) {
        final Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("agregarNueva");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The saved page travels as a Parcelable extra. onCreate reads it back with getParcelable and
     * checks that its file still exists before forwarding it.
     */
    public static void agregarPaginaGuardada(@NonNull Context context, @NonNull PaginaGuardada paginaGuardada) {
        final Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("agregarPaginaGuardada");
        intent.putExtra("paginaGuardada", (Parcelable) paginaGuardada);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void agregarArticulo(@NonNull Context context, @NonNull Articulo articulo) {
        final Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("agregarArticuloGuardado");
        intent.putExtra("articuloGuardado", (Parcelable) articulo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The bubble-control launchers return silently when the service is not running, so no activity
     * is created just to do nothing. onCreate checks again because the service may stop between
     * launch and handling.
     */
    public static void abrir(@NonNull Context context) {
        if (!isServicioActivo(context))
            return;

        final Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("abrir");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void maximizar(@NonNull Context context, boolean maximizar) {
        if (!isServicioActivo(context))
            return;

        final Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("maximizar");
        // onCreate reads this back with getBoolean, which yields false if the extra is missing.
        intent.putExtra("maximizar", maximizar);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void cerrar(@NonNull Context context) {
        if (!isServicioActivo(context))
            return;

        final Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("cerrar");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Unlike the other control commands, "salir" makes onCreate show a confirmation dialog before
     * the service is told to exit.
     */
    public static void salir(@NonNull Context context) {
        if (!isServicioActivo(context))
            return;

        final Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("salir");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void mostrar(@NonNull Context context) {
        if (!isServicioActivo(context))
            return;

        final Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("mostrar");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void ocultar(@NonNull Context context) {
        if (!isServicioActivo(context))
            return;

        final Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("ocultar");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void actualizarDimensiones(@NonNull Context context) {
        if (!isServicioActivo(context))
            return;

        final Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("actualizarDimensiones");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void actualizarTema(@NonNull Context context) {
        if (!isServicioActivo(context))
            return;

        final Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("actualizarTema");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void actualizarAjustes(@NonNull Context context) {
        if (!isServicioActivo(context))
            return;

        final Intent intent = new Intent(context, Activity_Burbuja.class);
        intent.setAction("actualizarAjustes");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    //endregion Metodos estaticos

    //region Metodos override
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the window is built with the
        // transparent dark style. In light mode the activity's default theme is left unchanged.
        final boolean temaOscuro = new Preferencia_General_UI(this).isTemaOscuro();
        if (temaOscuro)
            this.setTheme(R.style.AppTheme_Dark_Transparente);

        super.onCreate(savedInstanceState);

        // If a permission prompt was started, handling stops here. It resumes through
        // onActivityResult or onRequestPermissionsResult, each of which calls onCreate(null) again
        // once the permission is granted. A missing intent or action leaves nothing to forward, so
        // the activity simply finishes.
        if (pedirPermiso()) {
            Log.i(tag, "onCreate(): Pido permiso");
            return;
        } else if (getIntent() == null) {
            Log.i(tag, "onCreate(): Intent es null");
            finish();
            return;
        } else if (getIntent().getAction() == null) {
            Log.i(tag, "onCreate(): action es null");
            finish();
            return;
        }

        final String action = getIntent().getAction();

        Log.i(tag, "onCreate()");
        Log.i(tag, "action " + action);

        // Each case either forwards the request to Servicio_Burbuja and finishes, or finishes on
        // invalid input. For example, ACTION_SEND carrying text t in EXTRA_TEXT becomes a service
        // intent with action "agregarUrl", url set to Utiles_URL.getUrl(t) and "abrir" set to
        // true.
        switch (action) {
            case action_send: {
                // Shared content carries its URL as text in EXTRA_TEXT, while ACTION_VIEW below
                // takes it from the intent's data URI. Both end up as the same "agregarUrl"
                // command.
                final String url = getIntentExtra(getIntent(), Intent.EXTRA_TEXT);
                if (url == null) {
                    finish();
                    break;
                }

                // Every add command sets "abrir" to true on the service intent. The control
                // commands below forward only the action, plus the flag for "maximizar".
                Intent intent = new Intent(this, Servicio_Burbuja.class);
                intent.setAction("agregarUrl");
                intent.putExtra("url", url);
                intent.putExtra("abrir", true);
                iniciarServicio(intent);
                finish();
            }
            break;
            case action_view: {
                final String url = getIntentData(getIntent());
                if (url == null) {
                    finish();
                    break;
                }

                Intent intent = new Intent(this, Servicio_Burbuja.class);
                intent.setAction("agregarUrl");
                intent.putExtra("url", url);
                intent.putExtra("abrir", true);
                iniciarServicio(intent);
                finish();
            }
            break;
            case "agregarUrl": {
                final String url = getIntentExtra(getIntent(), "url");
                if (url == null) {
                    finish();
                    break;
                }

                Intent intent = new Intent(this, Servicio_Burbuja.class);
                intent.setAction("agregarUrl");
                intent.putExtra("url", url);
                intent.putExtra("abrir", true);
                iniciarServicio(intent);
                finish();
            }
            break;
            case "agregarNueva": {
                Intent intent = new Intent(this, Servicio_Burbuja.class);
                intent.setAction("agregarNueva");
                intent.putExtra("abrir", true);
                iniciarServicio(intent);
                finish();
            }
            break;
            case "agregarPaginaGuardada": {
                // getExtras() is null when the intent carries no extras at all, so it is checked
                // before getParcelable to avoid a NullPointerException.
                if (getIntent().getExtras() == null) {
                    Log.i(tag, "getIntent().getExtras() es null");
                    finish();
                    break;
                }

                final PaginaGuardada paginaGuardada = getIntent().getExtras().getParcelable("paginaGuardada");
                if (paginaGuardada == null) {
                    Log.i(tag, "paginaGuardada es null");
                    finish();
                    break;
                }


                // The page's stored file must exist. If it is gone, the user sees an error toast
                // and nothing is sent to the service.
                final File file = Utiles_FilePaginaGuardada.getInstance(getBaseContext()).getFilePagina(paginaGuardada);
                if (!file.exists()) {
                    Log.i(tag, "file no existe");
                    Toast.makeText(getBaseContext(), R.string.paginaGuardada_error_abriendo, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }

                Intent intent = new Intent(this, Servicio_Burbuja.class);
                intent.setAction(action);
                intent.putExtra("paginaGuardada", (Parcelable) paginaGuardada);
                intent.putExtra("abrir", true);
                iniciarServicio(intent);
                finish();
            }
            break;
            case "agregarArticuloGuardado": {
                if (getIntent().getExtras() == null) {
                    Log.i(tag, "extras es null");
                    finish();
                    break;
                }

                // Saved articles are forwarded without any file check, only after the null checks
                // on the extras and the parcelable.
                final Articulo articulo = getIntent().getExtras().getParcelable("articuloGuardado");
                if (articulo == null) {
                    Log.i(tag, "articulo es null");
                    finish();
                    break;
                }

                Intent intent = new Intent(this, Servicio_Burbuja.class);
                intent.setAction(action);
                intent.putExtra("articuloGuardado", (Parcelable) articulo);
                intent.putExtra("abrir", true);
                iniciarServicio(intent);
                finish();
            }
            break;
            case "abrir": {
                // Control commands need a running service; if it has stopped since the static
                // helper checked, the request is dropped. These cases call startService directly
                // rather than iniciarServicio, which does the same thing.
                if (!isServicioActivo(this)) {
                    finish();
                    break;
                }

                Intent intent = new Intent(this, Servicio_Burbuja.class);
                intent.setAction(action);
                startService(intent);
                finish();
            }
            break;
            case "maximizar": {
                if (!isServicioActivo(this)) {
                    finish();
                    break;
                }

                if (getIntent().getExtras() == null) {
                    Log.i(tag, "extras es null");
                    break;
                }

                // The flag is copied into the new service intent under the same key, so the
                // service receives the caller's value unchanged.
                final boolean maximizar = getIntent().getExtras().getBoolean("maximizar");

                Intent intent = new Intent(this, Servicio_Burbuja.class);
                intent.putExtra("maximizar", maximizar);
                intent.setAction(action);
                startService(intent);
                finish();
            }
            break;
            case "cerrar": {
                if (!isServicioActivo(this)) {
                    finish();
                    break;
                }

                Intent intent = new Intent(this, Servicio_Burbuja.class);
                intent.setAction(action);
                startService(intent);
                finish();
            }
            break;
            case "salir": {
                if (!isServicioActivo(this)) {
                    finish();
                    break;
                }

                // The activity stays open behind the dialog instead of finishing at once.
                // Confirming re-checks the service, since it could have stopped while the dialog
                // was showing, and forwards "salir" only if it is still running. The dismiss
                // listener finishes the activity however the dialog closes, including cancel.
                new MaterialDialog.Builder(this)
                        .title(R.string.notificacion_confirmar_cerrar)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                if (!isServicioActivo(Activity_Burbuja.this)) {
                                    finish();
                                } else {
                                    Intent intent = new Intent(Activity_Burbuja.this, Servicio_Burbuja.class);
                                    intent.setAction(action);
                                    startService(intent);
                                    finish();
                                }
                            }
                        })
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        })
                        .show();


            }
            break;
            case "mostrar": {
                if (!isServicioActivo(this)) {
                    finish();
                    break;
                }

                Intent intent = new Intent(this, Servicio_Burbuja.class);
                intent.setAction(action);
                startService(intent);
                finish();
            }
            break;
            case "ocultar": {
                if (!isServicioActivo(this)) {
                    finish();
                    break;
                }

                Intent intent = new Intent(this, Servicio_Burbuja.class);
                intent.setAction(action);
                startService(intent);
                finish();
            }
            break;
            case "actualizarDimensiones": {
                if (!isServicioActivo(this)) {
                    finish();
                    break;
                }

                Intent intent = new Intent(this, Servicio_Burbuja.class);
                intent.setAction(action);
                startService(intent);
                finish();
            }
            break;
            case "actualizarTema": {
                if (!isServicioActivo(this)) {
                    finish();
                    break;
                }

                Intent intent = new Intent(this, Servicio_Burbuja.class);
                intent.setAction(action);
                startService(intent);
                finish();
            }
            break;
            case "actualizarAjustes": {
                if (!isServicioActivo(this)) {
                    finish();
                    break;
                }

                Intent intent = new Intent(this, Servicio_Burbuja.class);
                intent.setAction(action);
                startService(intent);
                finish();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 123 is the code pedirPermiso uses when opening the overlay settings screen. The grant is
        // read from Settings.canDrawOverlays. If it was granted, onCreate(null) reruns the whole
        // flow, which then moves on to the storage check.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    onCreate(null);
                } else {
                    Toast.makeText(this, "The app was not allowed to show overlays. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_WRITE_STORAGE) {
            // An empty grantResults array counts as a denial. When the permission is granted,
            // onCreate(null) runs again with the same intent, so the original action is still
            // handled.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                onCreate(null);
            } else {
                Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
    //endregion Metodos override

    //region Metodos privados
    private static boolean isServicioActivo(@NonNull Context context) {
        // Passing Integer.MAX_VALUE puts no cap on the returned list. The service is recognised by
        // comparing its fully qualified class name with Servicio_Burbuja's.
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Servicio_Burbuja.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The add commands use this to reach the service. startService creates the service if it is
     * not running and delivers the intent to its onStartCommand.
     */
    private void iniciarServicio(Intent intent) {
        startService(intent);
    }

    @Nullable
    private String getIntentExtra(Intent intent, String key) {
        if (intent == null) {
            Log.i(tag, "getIntentExtraText(): Intent es null");
            return null;
        } else if (intent.getExtras() == null) {
            Log.i(tag, "getIntentExtraText(): intent.getExtras() es null");
            return null;
        }

        String url = intent.getExtras().getString(key);
        if (TextUtils.isEmpty(url)) {
            Log.i(tag, "getIntentExtraText(): intent.EXTRA_TEXT empty");
            return null;
        } else {
            return Utiles_URL.getUrl(url);
        }
    }

    @Nullable
    private String getIntentData(Intent intent) {
        if (intent == null) {
            Log.i(tag, "getIntentData(): Intent es null");
            return null;
        } else if (intent.getData() == null) {
            Log.i(tag, "getIntentData(): intent.getData() es null");
            return null;
        }

        String url = intent.getData().toString();
        if (TextUtils.isEmpty(url)) {
            Log.i(tag, "getIntentData(): intent.getData() empty");
            return null;
        } else {
            return Utiles_URL.getUrl(url);
        }
    }
    //endregion Metodos privados

    //region Permisos
    private boolean pedirPermiso() {
        // Returns true when a prompt was launched, and launches at most one prompt per call. On
        // Android M and later the overlay permission comes first; storage is requested only once
        // overlays are allowed, or on older versions. Example on M with neither permission
        // granted: the first call opens the overlay settings with code 123. After that grant,
        // onActivityResult reruns onCreate and this call now requests storage.
        // onRequestPermissionsResult then reruns onCreate a third time, both checks pass, and the
        // action is handled.
        boolean pedirAlgunPermiso = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 123);
            pedirAlgunPermiso = true;
        } else {
            boolean permiso = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            if (!permiso) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                pedirAlgunPermiso = true;
            }
        }
        return pedirAlgunPermiso;
    }
    //endregion Permisos

}
