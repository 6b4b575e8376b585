/*
 * Wraps a ViewWebBurbuja$5 owner as a Runnable whose run calls the owner's
 * _lambda$onItemClickListener$0; the private constructor leaves crear as the only way to build
 * one.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

final class ViewWebBurbuja5OnItemClickRunnable implements Runnable{

    final private ViewWebBurbuja$5 owner;

    private ViewWebBurbuja5OnItemClickRunnable(ViewWebBurbuja$5 owner)
    {
        this.owner=owner;
    }

    public static Runnable crear(ViewWebBurbuja$5 owner)
    {
        return new ViewWebBurbuja5OnItemClickRunnable(owner);
    }

    @Override
    public void run() {
        owner._lambda$onItemClickListener$0();
    }
}
