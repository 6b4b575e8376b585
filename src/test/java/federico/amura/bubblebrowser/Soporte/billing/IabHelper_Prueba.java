package federico.amura.bubblebrowser.Soporte.billing;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test-only: the phone's Play Store, and the purchases the billing stand-in reports. Only tests set
 * the paid state, through the package-private IabHelper.skusComprados.
 */
public class IabHelper_Prueba {

    /**
     * Installs a Play Store, so Compras reaches the billing stand-in; with no purchases, it answers
     * unpaid.
     */
    public static void instalarPlayStore() {
        IabHelper.skusComprados.clear();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Google Play Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * A Play Store whose inventory holds "pro_user".
     */
    public static void usuarioPro() {
        instalarPlayStore();
        IabHelper.skusComprados.add(Compra_UsuarioPro.SKU);
    }
}
