package federico.amura.bubblebrowser.Soporte.billing;

/**
 * A purchased SKU (see IabHelper).
 */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
