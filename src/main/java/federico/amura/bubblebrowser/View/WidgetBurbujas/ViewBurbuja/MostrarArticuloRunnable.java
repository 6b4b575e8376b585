/*
 * Wraps a ViewWebBurbuja and a boolean into a Runnable, so that a call on the bubble can be posted
 * and run later with its flag fixed when the Runnable is created.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

final class MostrarArticuloRunnable implements Runnable {

    private final ViewWebBurbuja burbuja;
    /**
     * Captured once by the factory, so every run passes the same value.
     */
    private final boolean value;

    private MostrarArticuloRunnable(ViewWebBurbuja burbuja, boolean value) {
        this.burbuja = burbuja;
        this.value = value;
    }

    public static Runnable lambdaFactory$(ViewWebBurbuja burbuja, boolean value) {
        return new MostrarArticuloRunnable(burbuja, value);
    }

    @Override
    public void run() {
        burbuja._lambda$mostrarArticulo$40(value);
    }
}
