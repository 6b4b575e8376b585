/*
 * Turns a ViewWebBurbuja into a MenuItem click listener; the factory binds the bubble, and each
 * click hands the item to the bubble and returns the bubble's boolean verdict on whether the click
 * was consumed.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.MenuItem;

final class MostrarPopupAbrirActivityItemClick implements MenuItem.OnMenuItemClickListener {

    private final ViewWebBurbuja burbuja;

    private MostrarPopupAbrirActivityItemClick(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static MenuItem.OnMenuItemClickListener lambdaFactory$(ViewWebBurbuja burbuja) {
        return new MostrarPopupAbrirActivityItemClick(burbuja);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return burbuja._lambda$mostrarPopup_AbrirActivity$45(item);
    }
}
