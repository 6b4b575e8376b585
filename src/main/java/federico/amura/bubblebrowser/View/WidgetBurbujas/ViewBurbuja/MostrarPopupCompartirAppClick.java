/*
 * Binds a ViewWebBurbuja, an Intent and a boolean flag, all fixed by the factory. Each app chosen
 * through Adaptador_Popup_App is passed to the bubble along with all three.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_App;

final class MostrarPopupCompartirAppClick implements Adaptador_Popup_App.OnAppClick {

    private final ViewWebBurbuja burbuja;
    private final Intent intent;
    private final boolean value;

    private MostrarPopupCompartirAppClick(ViewWebBurbuja burbuja, Intent intent, boolean value) {
        this.burbuja = burbuja;
        this.intent = intent;
        this.value = value;
    }

    public static Adaptador_Popup_App.OnAppClick lambdaFactory$(ViewWebBurbuja burbuja, Intent intent, boolean value) {
        return new MostrarPopupCompartirAppClick(burbuja, intent, value);
    }

    @Override
    public void onAppClick(ResolveInfo info) {
        // The same Intent reference is reused for every click, so any change the handler makes to
        // it carries into later clicks.
        burbuja._lambda$mostrarPopup_Compartir$43(intent, value, info);
    }
}
