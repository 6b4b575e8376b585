/*
 * Wraps a ViewWebBurbuja$4 owner as a Runnable whose run calls the owner's _lambda$onBuscar$1,
 * separate from the _lambda$onBuscar$0 wrapper; only crear builds instances.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

final class ViewWebBurbuja4OnBuscar1Runnable implements Runnable{

    final private ViewWebBurbuja$4 owner;

    private ViewWebBurbuja4OnBuscar1Runnable(ViewWebBurbuja$4 owner)
    {
        this.owner=owner;
    }

    public static Runnable crear(ViewWebBurbuja$4 owner)
    {
        return new ViewWebBurbuja4OnBuscar1Runnable(owner);
    }

    @Override
    public void run() {
        owner._lambda$onBuscar$1();
    }
}
