/*
 * Receives history-entry clicks from Adaptador_Popup_Historial and forwards the chosen
 * WebHistoryItem to the one ViewWebBurbuja bound by the factory.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.webkit.WebHistoryItem;

import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_Historial;

final class MostrarPopupWebViewHistorialListener implements Adaptador_Popup_Historial.OnItemHistorialClick {

    private final ViewWebBurbuja burbuja;

    private MostrarPopupWebViewHistorialListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static Adaptador_Popup_Historial.OnItemHistorialClick lambdaFactory$(ViewWebBurbuja burbuja) {
        return new MostrarPopupWebViewHistorialListener(burbuja);
    }

    @Override
    public void onItemHistorialClick(WebHistoryItem historyItem) {
        // The WebHistoryItem is passed on as received; this listener keeps no copy and does not
        // look up its position in any history list.
        burbuja._lambda$mostrarPopup_WebView_Historial$51(historyItem);
    }
}
