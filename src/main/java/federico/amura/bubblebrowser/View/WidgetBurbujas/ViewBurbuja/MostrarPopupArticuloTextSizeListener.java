/*
 * Forwards text-size changes from Adaptador_Popup_Articulo_ToolbarMenu to one ViewWebBurbuja that
 * the factory binds.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_Articulo_ToolbarMenu;

final class MostrarPopupArticuloTextSizeListener implements Adaptador_Popup_Articulo_ToolbarMenu.OnTextSizeChanged {

    private final ViewWebBurbuja burbuja;

    private MostrarPopupArticuloTextSizeListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    public static Adaptador_Popup_Articulo_ToolbarMenu.OnTextSizeChanged lambdaFactory$(ViewWebBurbuja burbuja) {
        return new MostrarPopupArticuloTextSizeListener(burbuja);
    }

    @Override
    public void onTextSizeChanged(float textSize) {
        // The float arrives unchecked; any range or unit rule applies only as far as the bubble's
        // handler enforces it.
        burbuja._lambda$mostrarPopup_Articulo_ToolbarMenu$53(textSize);
    }
}
