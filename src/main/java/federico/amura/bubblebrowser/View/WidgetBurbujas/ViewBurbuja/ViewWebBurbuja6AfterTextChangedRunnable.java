/*
 * Packs a ViewWebBurbuja$6 owner and an int index into a Runnable; run passes the index fixed by
 * crear to the owner's _lambda$afterTextChanged$1, so later changes to the caller's variable do
 * not reach it.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

final class ViewWebBurbuja6AfterTextChangedRunnable implements Runnable{
    final private ViewWebBurbuja$6 owner;
    final private int index;

    private ViewWebBurbuja6AfterTextChangedRunnable(ViewWebBurbuja$6 owner, int index)
    {
        this.owner=owner;
        this.index=index;
    }

    public static Runnable crear(ViewWebBurbuja$6 owner, int index)
    {
        return new ViewWebBurbuja6AfterTextChangedRunnable(owner, index);
    }

    @Override
    public void run() {
        owner._lambda$afterTextChanged$1(index);
    }
}
