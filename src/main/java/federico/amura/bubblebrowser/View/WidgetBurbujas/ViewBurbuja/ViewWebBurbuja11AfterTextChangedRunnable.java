/*
 * Wraps a ViewWebBurbuja$11 owner as a Runnable whose run calls the owner's
 * _lambda$afterTextChanged$1 with no arguments, so that call can be handed to anything expecting a
 * Runnable.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

final class ViewWebBurbuja11AfterTextChangedRunnable implements Runnable{
    final private ViewWebBurbuja$11 owner;

    private ViewWebBurbuja11AfterTextChangedRunnable(ViewWebBurbuja$11 owner)
    {
        this.owner=owner;
    }

    public static Runnable crear(ViewWebBurbuja$11 owner)
    {
        return new ViewWebBurbuja11AfterTextChangedRunnable(owner);
    }

    @Override
    public void run() {
        owner._lambda$afterTextChanged$1();
    }
}
