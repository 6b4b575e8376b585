/*
 * Packages a ViewWebBurbuja and a boolean as a Runnable; running it passes the stored flag to
 * _lambda$mostrarPaginaGuardada$37 on the bubble, which lets that call be deferred.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

final class MostrarPaginaGuardadaRunnable implements Runnable {

    private final ViewWebBurbuja burbuja;
    private final boolean value;

    private MostrarPaginaGuardadaRunnable(ViewWebBurbuja burbuja, boolean value) {
        this.burbuja = burbuja;
        this.value = value;
    }

    public static Runnable lambdaFactory$(ViewWebBurbuja burbuja, boolean value) {
        return new MostrarPaginaGuardadaRunnable(burbuja, value);
    }

    @Override
    public void run() {
        burbuja._lambda$mostrarPaginaGuardada$37(value);
    }
}
