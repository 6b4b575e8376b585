/*
 * Supplies one shared View.OnClickListener that passes each clicked view to the static
 * ViewWebBurbuja._lambda$initWebView_Toolbar_URL$6.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

final class ViewWebBurbujaUrlStaticClickListener implements View.OnClickListener {

    // Stateless, so a single shared instance is reused
    private static final ViewWebBurbujaUrlStaticClickListener instance = new ViewWebBurbujaUrlStaticClickListener();

    private ViewWebBurbujaUrlStaticClickListener() {
    }

    public static View.OnClickListener crear() {
        return instance;
    }

    @Override
    public void onClick(View v) {
        // Because this call is static, no ViewWebBurbuja is needed here.
        ViewWebBurbuja._lambda$initWebView_Toolbar_URL$6(v);
    }
}
