package federico.amura.bubblebrowser.Soporte.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Purchases owned by the user, by SKU (see IabHelper).
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
