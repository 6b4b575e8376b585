/*
 * Wraps a ViewWebBurbuja as a Runnable whose run calls its
 * _lambda$animarNuevaPagina_CardViewUrl$59 method; the private constructor leaves crear as the
 * only way to build one.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

final class ViewWebBurbujaAnimarNuevaPaginaRunnable implements Runnable {

    final private ViewWebBurbuja burbuja;

    private ViewWebBurbujaAnimarNuevaPaginaRunnable(ViewWebBurbuja burbuja)
    {
        this.burbuja=burbuja;
    }

    public static Runnable crear(ViewWebBurbuja burbuja)
    {
        return new ViewWebBurbujaAnimarNuevaPaginaRunnable(burbuja);
    }

    @Override
    public void run() {
        burbuja._lambda$animarNuevaPagina_CardViewUrl$59();
    }
}
