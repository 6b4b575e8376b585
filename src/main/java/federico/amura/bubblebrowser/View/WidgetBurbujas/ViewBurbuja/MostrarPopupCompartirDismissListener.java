/*
 * Adapts a ViewWebBurbuja to PopupWindow.OnDismissListener; whenever the popup it is set on is
 * dismissed, the bubble receives one no-argument call so it can react to the popup closing.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.widget.PopupWindow;

final class MostrarPopupCompartirDismissListener implements PopupWindow.OnDismissListener {

    private final ViewWebBurbuja burbuja;

    private MostrarPopupCompartirDismissListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static PopupWindow.OnDismissListener lambdaFactory$(ViewWebBurbuja burbuja) {
        return new MostrarPopupCompartirDismissListener(burbuja);
    }

    @Override
    public void onDismiss() {
        burbuja._lambda$mostrarPopup_Compartir$44();
    }
}
