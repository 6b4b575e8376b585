/*
 * Adapts a ViewWebBurbuja to PopupWindow.OnDismissListener; whenever the popup it is set on
 * closes, the bubble gets a single no-argument call.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.widget.PopupWindow;

final class MostrarPopupAbrirConDismissListener implements PopupWindow.OnDismissListener {

    private final ViewWebBurbuja burbuja;

    private MostrarPopupAbrirConDismissListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static PopupWindow.OnDismissListener lambdaFactory$(ViewWebBurbuja burbuja) {
        return new MostrarPopupAbrirConDismissListener(burbuja);
    }

    @Override
    public void onDismiss() {
        burbuja._lambda$mostrarPopup_AbrirCon$47();
    }
}
