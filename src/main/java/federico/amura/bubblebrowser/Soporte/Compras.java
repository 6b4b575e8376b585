/*
 * A singleton that wraps IabHelper in-app billing. Each isComprado or comprar call first runs
 * setUp, which checks that the Play Store package is present, disposes any earlier helper, creates
 * a new one and starts asynchronous setup. When setup succeeds, the callback either queries the
 * inventory or launches the purchase flow, and results reach the caller through OnComprado or
 * OnComprar. The hosting activity must forward onActivityResult to handleActivityResult so that
 * the current helper can finish a purchase.
 */
package federico.amura.bubblebrowser.Soporte;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.Log;

import federico.amura.bubblebrowser.MiApp;
import federico.amura.bubblebrowser.Soporte.billing.IabHelper;
import federico.amura.bubblebrowser.Soporte.billing.IabResult;
import federico.amura.bubblebrowser.Soporte.billing.Inventory;
import federico.amura.bubblebrowser.Soporte.billing.Purchase;

/**
 * Esta clase es la encargada de realizar todas las operaciones de compra.
 */

public class Compras {
    private static final String clave = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private static final String tag = Compras.class.getSimpleName();

    private static Compras instance;
    /**
     * This is null until the first setUp and is replaced on every setUp, so any reference held
     * from getBillingHelper can go stale.
     */
    private IabHelper billingHelper;

    public static Compras getInstance() {
        if (instance == null)
            instance = new Compras();
        return instance;
    }

    public IabHelper getBillingHelper() {
        return billingHelper;
    }

    private Compras() {
    }

    /**
     * The old helper is disposed before the field is reassigned, because after that it can no
     * longer be reached. The listener hears onError at once if the Play Store is missing;
     * otherwise it hears from the setup callback.
     */
    private void setUp(@NonNull final OnSetup listener) {
        //si no esta instalado el google play devolvemos error
        if (!isGooglePlayInstalled(MiApp.getInstance())) {
            listener.onError();
            return;
        }


        //si el billing helper no es null lo desechamos
        if (billingHelper != null) {
            billingHelper.dispose();
        }

        //inicializamos el billing
        billingHelper = new IabHelper(MiApp.getInstance(), clave);

        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                //Hubo un fracaso en la configuración.
                if (result.isFailure())
                    listener.onError();
                else
                    listener.onSetup();
            }
        });
    }

    /**
     * The check needs the "com.android.vending" package to exist and its label not to be "Market".
     * A missing package throws NameNotFoundException and yields false.
     */
    private static boolean isGooglePlayInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            PackageInfo info = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
            String label = (String) info.applicationInfo.loadLabel(pm);
            app_installed = (label != null && !label.equals("Market"));
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * A missing Play Store is reported as not purchased rather than as an error. A failure in
     * setup or in the inventory query calls onError.
     */
    public void isComprado(@NonNull final String sku, @NonNull final OnComprado listener) {
        //si no esta instalado el play store informamos que no esta comprado
        if (!isGooglePlayInstalled(MiApp.getInstance())) {
            listener.onComprado(false);
            return;
        }

        //inicializamos el billing
        setUp(new OnSetup() {
            @Override
            public void onSetup() {
                billingHelper.queryInventoryAsync(false, null, new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result,
                                                         Inventory inv) {

                        // Tenemos el inventario podemos verificar si el usuario posee el SKU
                        if (!result.isSuccess()) {
                            listener.onError();
                        } else {
                            // True only if the queried inventory holds a purchase for this exact
                            // SKU.
                            listener.onComprado(inv.hasPurchase(sku));
                        }
                    }
                });
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * There is no separate Play Store check here: setUp reports a missing store through onError.
     * REQUEST_CODE must be the code the activity passes on to handleActivityResult.
     */
    public void comprar(@NonNull final String sku, @NonNull final Activity activity, final int REQUEST_CODE, @NonNull final OnComprar listener) {
        Log.i(tag, "Por comprar " + sku);
        Log.i(tag, "Inicializando");
        setUp(new OnSetup() {
            @Override
            public void onSetup() {
                Log.i(tag, "Inicializado. Ahora por comprar");
                billingHelper.launchPurchaseFlow(activity, sku, REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        // Verificamos si se produjo algún error en la compra
                        if (!result.isSuccess()) {
                            Log.i(tag, "Error comprando " + result.getMessage());
                            listener.onError();
                        } else {
                            Log.i(tag, "Comprado");
                            listener.onComprado(sku);
                        }
                    }
                });
            }

            @Override
            public void onError() {
                Log.i(tag, "Error inicializando");
                listener.onError();
            }
        });
    }

    /**
     * This does nothing before the first setUp, because no helper exists yet.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper != null)
            billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Used only inside this class to chain the asynchronous setup result into the query or
     * purchase step.
     */
    private interface OnSetup {
        void onSetup();

        void onError();
    }

    public interface OnComprado {
        void onComprado(boolean comprado);

        void onError();
    }

    public interface OnComprar {
        void onComprado(String sku);

        void onError();
    }
}
