package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.pnikosis.materialishprogress.ProgressWheel;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.Model.DatosIntent;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Activity.Activity_Ajustes;
import federico.amura.bubblebrowser.View.Activity.Activity_Principal;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_AbrirActivity;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_App;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_AutoComplete;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_WebViewLink;
import federico.amura.bubblebrowser.View.WebView._WebViewSelect;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.Base.ViewBurbuja;
import federico.amura.mitoolbar.MiToolbar;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ViewWebBurbuja
        extends ViewBurbuja<PanelWebBurbujas> {
    public static final String tag = ViewWebBurbuja.class.getSimpleName();

    //Modo Articulo
    private _WebViewSelect mArticulo_WebView;
    private MiToolbar mArticulo_Toolbar;
    private ViewGroup mContenedor_Articulo;
    private View mArticulo_Cargando;
    private ViewGroup mArticulo_Contenedor_ToolbarCopy;
    AnimatorSet animChangeArticulo;

    private PopupWindow mPopup_SeleccionarApp;
    boolean appSeleccionada;
    private PopupWindow mPopup_Link;
    private PopupWindow mPopup_AutoCompletar;
    private PopupWindow mPopup_AbrirActivity;
    private Adaptador_Popup_AutoComplete adaptadorAutocompletar;

    /**
     * Stores the new colors in the current article, reloads it and refreshes the icon, then
     * recolors the article view. The fade runs only when animations are enabled and the bubble is
     * open; otherwise the colors are applied at once.
     */
    public void tintArticulo(int color_fondo, int color_accent, boolean animar) {
        // Actualizamos el articulo
        Articulo articulo = getArticulo();
        // Solo se cambian los colores de la guardado de datos
        if (articulo != null) {
            articulo.setBackgroundColor(color_fondo);
            articulo.setTextColor(color_accent);
            cargarArticulo(articulo);
        }

        actualizarIcono();

        animar = animar && isAnimaciones() && isBurbujaAbierta();

        // A previous tint animation still running would keep writing its own colors, so it is
        // cancelled before the new one starts.
        if (animChangeArticulo != null && animChangeArticulo.isRunning()) {
            animChangeArticulo.cancel();
        }

        int color_fondo_anterior;
        // The fade starts from the color on screen. With no background yet, it starts from
        // R.color.gris.
        if (mContenedor_Articulo.getBackground() == null) {
            color_fondo_anterior = ResourcesCompat.getColor(
                    getResources(), R.color.gris, null);
        }
        else {
            // The background must be a ColorDrawable, which holds as long as it is only set
            // through setBackgroundColor.
            color_fondo_anterior = ((ColorDrawable) mContenedor_Articulo.getBackground()).getColor();
        }
        int color_accent_anterior = mArticulo_Toolbar.getTintColor();
        ProgressWheel progressWheel = ((ProgressWheel) mArticulo_Cargando.findViewById(R.id.progressBar));

        if (animar) {
            ValueAnimator animTintColorFondo = ValueAnimator.ofObject(
                    new ArgbEvaluator(), color_fondo_anterior, color_fondo);
            animTintColorFondo.addUpdateListener(animation -> {
                // While the UI is blocked, frames are skipped, so the view can be left at an
                // in-between color until the next tint.
                if (!isBloqueado()) {
                    int c = (int) animation.getAnimatedValue();
                    mContenedor_Articulo.setBackgroundColor(c);
                    mArticulo_Cargando.setBackgroundColor(c);
                }
            });

            ValueAnimator animTintColorAccent = ValueAnimator.ofObject(
                    new ArgbEvaluator(), color_accent_anterior, color_accent);
            animTintColorAccent.addUpdateListener(animation -> {
                if (!isBloqueado()) {
                    int c = (int) animation.getAnimatedValue();
                    mArticulo_Toolbar.setTintColor(c);
                    progressWheel.setBarColor(c);
                }
            });

            // The background and accent fades share one AnimatorSet so a later call can cancel
            // both together.
            animChangeArticulo = new AnimatorSet();
            animChangeArticulo.playTogether(animTintColorFondo, animTintColorAccent);
            animChangeArticulo.start();
        }
        else {
            // Without animation, the result matches the end state of the fade.
            mContenedor_Articulo.setBackgroundColor(color_fondo);
            mArticulo_Cargando.setBackgroundColor(color_fondo);
            mArticulo_Toolbar.setTintColor(color_accent);
            progressWheel.setBarColor(color_accent);
        }
    }

    //<editor-fold desc="Seleccionar Texto" (Modo Articulo)>
    public void seleccionarTexto_Articulo(boolean seleccionar) {
        Log.i(tag, "mostrar copy articulo " + seleccionar);
        boolean animar = isAnimaciones() && isBurbujaAbierta();
        int tAnim = animar ? 300 : 0;
        UtilesVisibility.changeVisibility(mArticulo_Contenedor_ToolbarCopy, seleccionar, tAnim);
    }

    /**
     * When the UI is blocked, the listener is never called.
     */
    public void getTextoSeleccionado_Articulo(@NonNull _WebViewSelect.OnGetText listener) {
        if (isBloqueado()) {
            Log.i(tag, "getTextoSeleccionado() UI Bloqueada");
        }
        else {
            mArticulo_WebView.getSelectedText(listener);
        }
    }

    /**
     * Reports false while blocked, outside article mode, or before the article WebView exists.
     */
    public boolean isSeleccionando_Articulo() {
        if (isBloqueado()) {
            Log.i(tag, "isSeleccionando() UI Bloqueada");
            return false;
        }
        else {
            return (isArticulo() && mArticulo_WebView != null && mArticulo_WebView.isSeleccionado());
        }
    }

    public void cancelarSeleccion_Articulo() {
        if (isBloqueado()) {
            Log.i(tag, "cancelarSeleccion_Articulo() UI Bloqueada");
        }
        else {
            if (mArticulo_WebView != null && mArticulo_WebView.isSeleccionado()) {
                mArticulo_WebView.cancelSelection();
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Autocompletar">
    public void mostrarPopup_Autocompletar() {
        ocultarPopup_Autocompletar();

        int margin = UtilesMedidas.getInstance(context).convertDpToPixel(4);
        int colorAccent = getTema().getToolbar_ColorAccent();
        int colorPopup = getTema().getToolbar_ColorFondo();

        mPopup_AutoCompletar = getPanelBurbujas().crearPopup(false,
                adaptadorAutocompletar, true,
                margin, colorAccent, colorPopup,
                Gravity.TOP, Gravity.START);
    }

    public void ocultarPopup_Autocompletar() {
        if (mPopup_AutoCompletar != null && mPopup_AutoCompletar.isShowing()) {
            mPopup_AutoCompletar.dismiss();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Compartir">
    public boolean mostrarPopup_Compartir(@NonNull String texto, boolean link,
                                          boolean desdeBurbuja, boolean desdeMenu, boolean desdeLink, boolean desdeUrl) {
        boolean showing;
        if (TextUtils.isEmpty(texto) || texto.equals("about:blank")) {
            if (link) {
                Toast.makeText(context, R.string.compartir_link_error_vacio, Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(context, R.string.compartir_texto_error_vacio, Toast.LENGTH_LONG).show();
            }
            showing = false;
        }
        else {
            // Creamos el intent de compartir link
            Intent intent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK is needed because the activity is started from this view's context rather
            // than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, texto);

            //IMPORTANTE: si no encuentro ninguna app sale un error.
            PackageManager packageManager = context.getPackageManager();
            // Asking the package manager first means the user gets a toast instead of an error
            // when no app can handle plain text.
            List<ResolveInfo> resultados = packageManager.queryIntentActivities(intent, 0);

            if (resultados.size() == 0) {
                if (link) {
                    Toast.makeText(context, R.string.compartir_link_error_sinApps, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(context, R.string.compartir_texto_error_sinApps, Toast.LENGTH_LONG).show();
                }
                showing = false;
            }
            else {
                // Only one app picker popup is kept; an open one from an earlier share or
                // open-with is closed first.
                if (mPopup_SeleccionarApp != null && mPopup_SeleccionarApp.isShowing()) {
                    mPopup_SeleccionarApp.dismiss();
                }

                int margen_bottom = 0;
                int margen_top = 0;
                int margen_left = 0;
                int margen_right = 0;

                int gravedad_x = 0;
                int gravedad_y = 0;

                boolean debajoToolbar = false;

                UtilesMedidas utilesMedidas = UtilesMedidas.getInstance(context);
                int item_alto = utilesMedidas.convertDpToPixel(48);
                int cantidad_items = resultados.size();

                // The origin checks are separate ifs, so if several flags are true the last match
                // wins: desdeUrl, then desdeMenu, then desdeLink, then desdeBurbuja. With none
                // set, all margins and both gravities stay 0.
                if (desdeBurbuja) {
                    margen_bottom = UtilesMedidas.getInstance(getContext()).convertDpToPixel(8);
                    margen_top = UtilesMedidas.getInstance(context).convertDpToPixel(20);
                    margen_left = 0;
                    margen_right = 0;
                    gravedad_x = Gravity.CENTER;
                    gravedad_y = Gravity.TOP;

                    debajoToolbar = false;
                }
                if (desdeLink) {
                    //Ver desde donde sale esto.
                    margen_bottom = 0;
                    margen_top = UtilesMedidas.getInstance(getContext()).convertDpToPixel(16);
                    margen_left = 0;
                    margen_right = 0;
                    gravedad_x = Gravity.CENTER;
                    gravedad_y = Gravity.BOTTOM;

                    debajoToolbar = true;
                }
                if (desdeMenu) {
                    margen_bottom = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_top = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_left = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_right = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    gravedad_x = Gravity.END;
                    gravedad_y = Gravity.TOP;

                    debajoToolbar = false;
                }
                if (desdeUrl) {
                    margen_bottom = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_top = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_left = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_right = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    gravedad_x = Gravity.START;
                    gravedad_y = Gravity.TOP;

                    debajoToolbar = true;
                }

                // Reset before the popup appears so the dismiss listener can tell a real app
                // choice from a plain dismissal. This field is shared with the open-with popup.
                appSeleccionada = false;

                int colorFondo = getTema().getToolbar_ColorFondo();
                int colorTint = getTema().getToolbar_ColorAccent();
                Adaptador_Popup_App adaptador = new Adaptador_Popup_App(context,
                        resultados,
                        R.layout.popup_item,
                        colorTint);
                mPopup_SeleccionarApp = getPanelBurbujas().crearPopup(
                        true, adaptador, debajoToolbar, margen_top, margen_bottom, margen_left, margen_right,
                        colorTint, colorFondo,
                        gravedad_y, gravedad_x);

                // The same intent object is reused; setClassName turns it into an explicit intent
                // for the chosen activity.
                adaptador.setOnAppClickListener(activityInfos -> {
                    if (!isBloqueado()) {
                        getPanelBurbujas().getBotonCompartir().ocultar(true);
                        getPanelBurbujas().cerrar(true);

                        // Abrimos la activity que queremos compartir,
                        try {
                            intent.setClassName(activityInfos.activityInfo.packageName, activityInfos.activityInfo.name);
                            context.startActivity(intent);
                            // Set only after startActivity succeeds. If the launch fails, the
                            // dismiss listener still restores the panel.
                            appSeleccionada = true;
                        }
                        catch (Exception e) {
                            if (link) {
                                Toast.makeText(context, R.string.compartir_link_error, Toast.LENGTH_LONG).show();
                            }
                            else {
                                Toast.makeText(context, R.string.compartir_texto_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                // When closed without a successful choice, the share button is hidden. The panel
                // is reanimated if the bubble is open; otherwise the minimized bubbles go back to
                // their positions.
                mPopup_SeleccionarApp.setOnDismissListener(() -> {
                    if (!isBloqueado() && !appSeleccionada) {
                        getPanelBurbujas().getBotonCompartir().ocultar(true);
                        if (isAbierto()) {
                            ((PanelWebBurbujas) getPanelBurbujas()).animar(true);
                        }
                        else {
                            ((PanelWebBurbujas) getPanelBurbujas()).interfacePanelWebBurbujas.restaurarPosBurbujasMinimizadas();
                        }
                    }
                });

                showing = true;
            }
        }
        return showing;
    }
    //</editor-fold>

    //<editor-fold desc="Abrir Activity">
    public void mostrarPopup_AbrirActivity() {
        if (mPopup_AbrirActivity != null && mPopup_AbrirActivity.isShowing()) {
            mPopup_AbrirActivity.dismiss();
        }

        int tintColor = getTema().getToolbar_ColorAccent();
        int colorFondo = getTema().getToolbar_ColorFondo();
        UtilesMedidas utilesMedidas = UtilesMedidas.getInstance(context);
        getMedidas();
        int margen = utilesMedidas.convertDpToPixel(4);

        Adaptador_Popup_AbrirActivity adaptador = new Adaptador_Popup_AbrirActivity(context, tintColor);
        mPopup_AbrirActivity = getPanelBurbujas().crearPopup(
                true, adaptador, false,
                margen, tintColor, colorFondo,
                Gravity.TOP, Gravity.END);

        // Returns true when the item maps to a screen, even if launching it fails. Unknown ids and
        // a blocked UI return false.
        adaptador.setOnMenuItemClickListener(item -> {
            boolean research = false;

            if (!isBloqueado()) {
                mPopup_AbrirActivity.dismiss();

                Intent i = null;
                // Every screen except settings is the main activity opened on a different drawer
                // section.
                switch (item.getItemId()) {
                    case R.id.action_activity_principal:
                        i = Activity_Principal.getIntent(context, Activity_Principal.Drawer.principal);
                        break;
                    case R.id.action_activity_favoritos:
                        i = Activity_Principal.getIntent(context, Activity_Principal.Drawer.favoritos);
                        break;
                    case R.id.action_activity_historial:
                        i = Activity_Principal.getIntent(context, Activity_Principal.Drawer.historial);
                        break;
                    case R.id.action_activity_articulos:
                        i = Activity_Principal.getIntent(context, Activity_Principal.Drawer.articulos);
                        break;
                    case R.id.action_activity_paginas_guardadas:
                        i = Activity_Principal.getIntent(context, Activity_Principal.Drawer.savedPages);
                        break;
                    case R.id.action_activity_descargas:
                        i = Activity_Principal.getIntent(context, Activity_Principal.Drawer.descargas);
                        break;
                    case R.id.action_activity_ajustes:
                        i = Activity_Ajustes.getIntent(context);
                        break;
                }
                if (i != null) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // The panel is closed only if the activity started. A failed launch is
                        // ignored and leaves the panel as it was.
                        context.startActivity(i);
                        getPanelBurbujas().cerrar(true);
                    }
                    catch (Exception e) {
                        //no se pudo abrir activity
                    }
                    research = true;
                }
            }
            return research;
        });
    }
    //</editor-fold>

    //<editor-fold desc="Abrir con otra app">
    public boolean mostrarPopup_AbrirCon(@NonNull String url,
                                         boolean desdeBurbuja, boolean desdeMenu, boolean desdeLink) {
        boolean showing;
        if (TextUtils.isEmpty(url) || url.equals("about:blank")) {
            Toast.makeText(context, R.string.abrirCon_error_vacio, Toast.LENGTH_LONG).show();
            showing = false;
        }
        else {
            // Creamos el intent para abrir el link
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Uri.parse does not validate the URL; whether any app handles it is decided by the
            // query below.
            intent.setData(Uri.parse(url));

            //IMPORTANTE: si no encuentro ninguna app sale un error.
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resultados = packageManager.queryIntentActivities(intent, 0);

            // With no app able to view the URI, only a toast is shown and no popup is created.
            if (resultados.size() == 0) {
                Toast.makeText(context, R.string.abrirCon_error_sinApps, Toast.LENGTH_LONG).show();
                showing = false;
            }
            else {
                if (mPopup_SeleccionarApp != null && mPopup_SeleccionarApp.isShowing()) {
                    mPopup_SeleccionarApp.dismiss();
                }

                int margen_bottom = 0;
                int margen_top = 0;
                int margen_left = 0;
                int margen_right = 0;

                int gravedad_x = 0;
                int gravedad_y = 0;

                boolean debajoToolbar = false;

                UtilesMedidas.getInstance(context);
                getMedidas();

                // As with sharing, later matching flags override earlier ones: desdeMenu over
                // desdeLink over desdeBurbuja.
                if (desdeBurbuja) {
                    margen_bottom = UtilesMedidas.getInstance(getContext()).convertDpToPixel(8);
                    margen_top = UtilesMedidas.getInstance(context).convertDpToPixel(20);
                    margen_left = 0;
                    margen_right = 0;
                    gravedad_x = Gravity.CENTER;
                    gravedad_y = Gravity.TOP;

                    debajoToolbar = false;
                }
                if (desdeLink) {
                    //Ver desde donde sale esto.
                    margen_bottom = 0;
                    margen_top = UtilesMedidas.getInstance(getContext()).convertDpToPixel(16);
                    margen_left = 0;
                    margen_right = 0;
                    gravedad_x = Gravity.CENTER;
                    gravedad_y = Gravity.BOTTOM;

                    debajoToolbar = true;
                }
                if (desdeMenu) {
                    margen_bottom = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_top = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_left = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    margen_right = UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
                    gravedad_x = Gravity.END;
                    gravedad_y = Gravity.TOP;

                    debajoToolbar = false;
                }
                // Cleared so the dismiss listener below can detect whether an app was launched.
                appSeleccionada = false;

                int colorFondo = getTema().getToolbar_ColorFondo();
                int colorTint = getTema().getToolbar_ColorAccent();
                Adaptador_Popup_App adaptador = new Adaptador_Popup_App(context,
                        resultados,
                        R.layout.popup_item,
                        colorTint);
                mPopup_SeleccionarApp = getPanelBurbujas().crearPopup(
                        true, adaptador, debajoToolbar, margen_top, margen_bottom, margen_left, margen_right,
                        colorTint, colorFondo,
                        gravedad_y, gravedad_x);

                adaptador.setOnAppClickListener(activityInfos -> {
                    if (!isBloqueado()) {
                        getPanelBurbujas().getBotonCompartir().ocultar(true);
                        getPanelBurbujas().cerrar(true);

                        // Abrimos la app elegida
                        try {
                            intent.setClassName(activityInfos.activityInfo.packageName, activityInfos.activityInfo.name);
                            context.startActivity(intent);
                            // Reached only when startActivity did not throw, so a failed launch
                            // still counts as a plain dismissal.
                            appSeleccionada = true;
                        }
                        catch (Exception e) {
                            Toast.makeText(context, R.string.abrirCon_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                mPopup_SeleccionarApp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores the panel the same way as the share popup when no app was
                        // launched.
                        if (!isBloqueado() && !appSeleccionada) {
                            getPanelBurbujas().getBotonCompartir().ocultar(true);
                            if (isAbierto()) {
                                ((PanelWebBurbujas) getPanelBurbujas()).animar(true);
                            }
                            else {
                                ((PanelWebBurbujas) getPanelBurbujas()).interfacePanelWebBurbujas.restaurarPosBurbujasMinimizadas();
                            }
                        }
                    }
                });

                showing = true;
            }
        }
        return showing;
    }

    /**
     * Returns null when datosIntent is null, when its package or activity is empty, or when the
     * package is not installed.
     */
    @Nullable
    private ApplicationInfo getAppInfo(@Nullable DatosIntent datosIntent) {
        ApplicationInfo appInfo = null;
        if (datosIntent != null
                && !TextUtils.isEmpty(datosIntent.getPaquete())
                && !TextUtils.isEmpty(datosIntent.getActivity())) {
            try {
                appInfo = context.getPackageManager().getApplicationInfo(datosIntent.getPaquete(), 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                // A missing package is only logged; the caller gets null.
                e.printStackTrace();
            }
        }
        return appInfo;
    }
    //</editor-fold>

    //<editor-fold desc="popup_link">
    public void mostrarPopup_Link(@NonNull String link) {
        int colorFondo = getTema().getToolbar_ColorFondo();
        int colorTexto = getTema().getToolbar_ColorAccent();

        int margin = UtilesMedidas.getInstance(context).convertDpToPixel(4);

        Adaptador_Popup_WebViewLink adaptador = new Adaptador_Popup_WebViewLink(context, colorTexto);
        mPopup_Link = getPanelBurbujas().crearPopup(
                true, adaptador, true, margin, colorTexto, colorFondo,
                Gravity.BOTTOM, Gravity.CENTER);

        adaptador.setOnMenuItemClickListener(ViewWebBurbuja_Link.getAuxiliarOnMenuItemClickListener(context, this, link));
    }
    //</editor-fold>
}
