/*
 * Reports whether the device runs at or above the KitKat, Lollipop or Marshmallow API levels,
 * through one lazily created shared instance. Each check compares Build.VERSION.SDK_INT with the
 * platform's version code.
 */
package federico.amura.apputiles.Utiles;

import android.os.Build;

public class UtilesVersionAndroid
{
    private static UtilesVersionAndroid instance;

    public static UtilesVersionAndroid getInstance()
    {
        if (instance == null)
        {
            instance = new UtilesVersionAndroid();
        }
        return instance;
    }

    public boolean isKitKat()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public boolean isLollipop()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public boolean isMarshmallow()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
