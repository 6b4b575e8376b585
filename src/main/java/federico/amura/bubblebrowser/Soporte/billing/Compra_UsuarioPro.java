package federico.amura.bubblebrowser.Soporte.billing;

/**
 * Contiene información relacionada con la compra de usuario pro
 */
public class Compra_UsuarioPro {
    /**
     * Product identifier of the pro-user purchase.
     */
    public static final String SKU = "pro_user";
}
