/*
 * Connects the app-choice callback of Adaptador_Popup_App to a ViewWebBurbuja, pairing the bubble
 * with one Intent that is fixed at creation.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_App;

final class MostrarPopupAbrirConAppClick implements Adaptador_Popup_App.OnAppClick {

    private final ViewWebBurbuja burbuja;
    private final Intent intent;

    private MostrarPopupAbrirConAppClick(ViewWebBurbuja burbuja, Intent intent) {
        this.burbuja = burbuja;
        this.intent = intent;
    }

    public static Adaptador_Popup_App.OnAppClick lambdaFactory$(ViewWebBurbuja burbuja, Intent intent) {
        return new MostrarPopupAbrirConAppClick(burbuja, intent);
    }

    @Override
    public void onAppClick(ResolveInfo info) {
        // Each chosen ResolveInfo is forwarded with that same Intent, so the bubble receives both
        // the request and the app picked to handle it.
        burbuja._lambda$mostrarPopup_AbrirCon$46(intent, info);
    }
}
