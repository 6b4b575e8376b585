/*
 * Builds one shared set of colors and theme flags for the app's UI, reading user choices from
 * Pref_Theme and falling back to color resources when a preference returns -1. getInstance creates
 * the shared Theme on its first call and afterwards only swaps the stored context, so the colors
 * stay as first read until init is called again. Callers then read the public fields directly.
 */
package federico.amura.bubblebrowser.Soporte;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import federico.amura.bubblebrowser.Preferencias.Pref_Theme;
import federico.amura.bubblebrowser.R;

public class Theme {

    private static Theme instance;

    private Context context;
    public int colorFondo;
    public int colorToolbar;
    public int colorToolbarAccent;
    public boolean themeToolbarLight;
    public boolean themeToolbarPopupLight;
    public int colorCard;
    public int colorProgress;
    public int colorFondoCerrar;
    public int colorButtonCerrarIcono;
    public int colorButtonCerrarResaltado;

    /**
     * Later calls do not reload preferences, so call init after a preference change to refresh the
     * fields.
     */
    public static Theme getInstance(@NonNull Context context) {
        if (instance == null)
            instance = new Theme(context);
        else
            instance.context = context;
        return instance;
    }

    /**
     * Because this constructor is public, code can build a separate Theme that getInstance never
     * returns.
     */
    public Theme(@NonNull Context context) {
        this.context = context;
        init();
    }

    public void init() {
        Resources r = context.getResources();
        Pref_Theme pref = Pref_Theme.getInstance(context);
        colorFondo = pref.getColorFondo();
        // A value of -1 is treated as "no color chosen" and replaced by the resource color. The
        // same check repeats for every preference-backed color below.
        if (colorFondo == -1)
            colorFondo = r.getColor(R.color.negro_54);
        colorCard = r.getColor(R.color.material_light);
        colorToolbar = pref.getToolbarColor();
        if (colorToolbar == -1)
            colorToolbar = r.getColor(R.color.toolbar);
        colorToolbarAccent = pref.getToolbarAccentColor();
        if (colorToolbarAccent == -1)
            colorToolbarAccent = r.getColor(R.color.negro_87);
        themeToolbarLight = true;
        themeToolbarPopupLight = true;
        colorProgress = r.getColor(R.color.grey_oscuro);
        colorFondoCerrar = pref.getCerrarColor();
        if (colorFondoCerrar == -1)
            colorFondoCerrar = r.getColor(R.color.negro_87);
        colorButtonCerrarIcono = pref.getCerrarIconColor();
        if (colorButtonCerrarIcono == -1)
            colorButtonCerrarIcono = r.getColor(R.color.blanco_87);
        colorButtonCerrarResaltado = pref.getCerrarColorResaltado();
        if (colorButtonCerrarResaltado == -1)
            colorButtonCerrarResaltado = r.getColor(R.color.red);
    }

}
