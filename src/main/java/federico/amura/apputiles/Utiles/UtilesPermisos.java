/*
 * Wraps runtime permission checks and requests behind one lazily created shared instance.
 * isPermiso consults UtilesVersionAndroid, so older platforms report every permission as granted.
 * Both request methods funnel into a single ActivityCompat call.
 */
package federico.amura.apputiles.Utiles;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class UtilesPermisos
{
    private static UtilesPermisos instance;

    public static UtilesPermisos getInstance()
    {
        if (instance == null)
        {
            instance = new UtilesPermisos();
        }
        return instance;
    }


    public boolean isPermiso(@NonNull Activity activity, @NonNull String permiso)
    {
        // Before API 23, permissions are granted at install time, so the check short-circuits to
        // true there.
        return  !UtilesVersionAndroid.getInstance().isMarshmallow()
                || ContextCompat.checkSelfPermission(activity, permiso) == PackageManager.PERMISSION_GRANTED;
    }

    public void pedirPermiso(@NonNull Activity activity, @NonNull String permiso, int requestCode)
    {
        pedirPermisos(activity, new String[]{permiso}, requestCode);
    }

    public void pedirPermisos(@NonNull Activity activity, @NonNull String[] permisos, int requestCode)
    {
        // The outcome arrives later through the activity's onRequestPermissionsResult, tagged with
        // requestCode.
        ActivityCompat.requestPermissions(activity, permisos,requestCode);
    }
}
