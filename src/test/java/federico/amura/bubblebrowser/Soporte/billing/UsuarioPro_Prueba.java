package federico.amura.bubblebrowser.Soporte.billing;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test-only: a phone with the Play Store whose billing stand-in reports "pro_user" as bought. The
 * paid state is set here alone, through the package-private IabHelper.skusComprados.
 */
public class UsuarioPro_Prueba {

    public static void usuarioPro(boolean pro) {
        IabHelper.skusComprados.clear();
        if (!pro) return;
        IabHelper.skusComprados.add(Compra_UsuarioPro.SKU);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Google Play Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
