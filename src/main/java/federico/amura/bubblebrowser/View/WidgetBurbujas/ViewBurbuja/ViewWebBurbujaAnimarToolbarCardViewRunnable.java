/*
 * Wraps a ViewWebBurbuja as a Runnable whose run calls its
 * _lambda$animarWebView_Toolbar_CardView$58 method; the private constructor leaves crear as the
 * only way to build one.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

final class ViewWebBurbujaAnimarToolbarCardViewRunnable implements Runnable {

    final private ViewWebBurbuja burbuja;

    private ViewWebBurbujaAnimarToolbarCardViewRunnable(ViewWebBurbuja burbuja)
    {
        this.burbuja=burbuja;
    }

    public static Runnable crear(ViewWebBurbuja burbuja)
    {
        return new ViewWebBurbujaAnimarToolbarCardViewRunnable(burbuja);
    }

    @Override
    public void run() {
        burbuja._lambda$animarWebView_Toolbar_CardView$58();
    }
}
