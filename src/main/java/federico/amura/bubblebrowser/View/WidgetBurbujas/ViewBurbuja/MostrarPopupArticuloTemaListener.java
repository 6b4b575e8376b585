/*
 * Lets Adaptador_Popup_Articulo_ToolbarMenu report theme changes to a ViewWebBurbuja without
 * depending on the bubble type: the factory binds one bubble, and each Articulo.Tema is passed
 * straight through.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_Articulo_ToolbarMenu;

final class MostrarPopupArticuloTemaListener implements Adaptador_Popup_Articulo_ToolbarMenu.OnTemaCambiado {

    private final ViewWebBurbuja burbuja;

    private MostrarPopupArticuloTemaListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static Adaptador_Popup_Articulo_ToolbarMenu.OnTemaCambiado lambdaFactory$(ViewWebBurbuja burbuja) {
        return new MostrarPopupArticuloTemaListener(burbuja);
    }

    @Override
    public void onTemaCambiado(Articulo.Tema tema) {
        // This listener does no filtering, so any theme value the adapter sends reaches the
        // bubble.
        burbuja._lambda$mostrarPopup_Articulo_ToolbarMenu$52(tema);
    }
}
