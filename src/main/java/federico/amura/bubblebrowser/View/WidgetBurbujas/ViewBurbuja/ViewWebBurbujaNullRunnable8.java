/*
 * Wraps a ViewWebBurbuja as a Runnable whose run calls its _lambda$null$8 method; instances come
 * only from crear.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

final class ViewWebBurbujaNullRunnable8 implements Runnable {

    final private ViewWebBurbuja burbuja;

    private ViewWebBurbujaNullRunnable8(ViewWebBurbuja burbuja)
    {
        this.burbuja=burbuja;
    }

    public static Runnable crear(ViewWebBurbuja burbuja)
    {
        return new ViewWebBurbujaNullRunnable8(burbuja);
    }

    @Override
    public void run() {
        burbuja._lambda$null$8();
    }
}
