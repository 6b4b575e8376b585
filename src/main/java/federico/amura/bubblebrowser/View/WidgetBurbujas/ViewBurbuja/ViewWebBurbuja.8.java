package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebBackForwardList;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;
import federico.amura.apputiles.Utiles.UtilesAndroid;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.DAO.ArticuloDAO;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.Model.DatosIntent;
import federico.amura.bubblebrowser.Model.PaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_URL;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_Articulo_ToolbarMenu;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_Historial;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_Menu;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_PaginaGuardada_ToolbarMenu;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_WebView_ToolbarMenu;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.Base.ViewBurbuja;

/**
 * Silences the lint check for custom views that lack the standard constructors used for XML
 * inflation.
 */
@SuppressLint("ViewConstructor")
public class ViewWebBurbuja extends ViewBurbuja<PanelWebBurbujas> {
    private EditText mWebView_Toolbar_CardView_EditText;
    private ViewWebBurbuja_WebView mWebView;

    private PopupWindow mPopup_ToolbarUrl;
    private PopupWindow mPopup_Imagen;
    private PopupWindow mPopup_Link;
    private PopupWindow mPopup_WebView_ToolbarMenu;
    private PopupWindow mPopup_WebView_Historial;
    private PopupWindow mPopup_Articulo_ToolbarMenu;
    private PopupWindow mPopup_PaginaGuardada_ToolbarMenu;

    private PaginaGuardada paginaGuardada;
    private Articulo articulo;

    /**
     * Handles a choice from the link popup. The popup is dismissed before acting, and nothing
     * happens while isBloqueado() is true.
     */
    boolean onLinkMenuItemClick(@NonNull final String linkUrl, MenuItem item) {
        if (!isBloqueado()) {
            mPopup_Link.dismiss();

            switch (item.getItemId()) {
                case R.id.popupLink_abrir_nuevaBurbuja:
                    // These two cases differ only in the second argument passed to crearBurbuja.
                    getPanelBurbujas().crearBurbuja(linkUrl, true, false, true);
                    break;
                case R.id.popupLink_abrir_nuevaBurbuja_background:
                    getPanelBurbujas().crearBurbuja(linkUrl, false, false, true);
                    break;
                case R.id.popupLink_abrir_articulo:
                    crearArticulo(linkUrl, true);
                    break;
                case R.id.popupLink_copiar:
                    UtilesAndroid.getInstance(context).copiarAlPortapapeles(linkUrl);
                    Toast.makeText(context
                            , R.string.popupLink_copiar_copiado
                            , Toast.LENGTH_LONG).show();
                    break;
                case R.id.popupLink_abrir_con:
                    mostrarPopup_AbrirCon(linkUrl, false, false, true);
                    break;
                case R.id.popupLink_compartir:
                    mostrarPopup_Compartir(linkUrl, true, false, false, true, false);
                    break;
            }
        }
        // Always returns false, whatever item was chosen.
        return false;
    }

    /**
     * Builds the image popup. Each call replaces mPopup_Imagen, which the listener reads when an
     * item is clicked.
     */
    private void mostrarPopup_Imagen(@NonNull final String imagenData) {
        final int color_fondo = getTema().getToolbar_ColorFondo();
        final int color_accent = getTema().getToolbar_ColorAccent();
        final Adaptador_Popup_Menu adaptador = new Adaptador_Popup_Menu(context, R.menu.servicio_popup_imagen, color_accent);

        int margen = UtilesMedidas.getInstance(context).convertDpToPixel(4F);
        mPopup_Imagen = getPanelBurbujas().crearPopup(true, adaptador, true, margen, color_accent, color_fondo, Gravity.BOTTOM, Gravity.CENTER);
        adaptador.setOnMenuItemClickListener(item -> {
            if (!isBloqueado()) {
                mPopup_Imagen.dismiss();
                switch (item.getItemId()) {
                    case R.id.popupImagen_abrir_nuevaBurbuja:
                        // The image data is passed to crearBurbuja as the address of the new
                        // bubble.
                        getPanelBurbujas().crearBurbuja(imagenData, true, false, true);
                        break;
                    case R.id.popupImagen_abrir_nuevaBurbuja_background:
                        getPanelBurbujas().crearBurbuja(imagenData, false, false, true);
                        break;
                    case R.id.popupImagen_descargar:
                        descargarImagen(imagenData);
                        break;
                }
            }
            return false;
        });
    }

    /**
     * An open instance is dismissed before the field is replaced. That way only one toolbar menu
     * shows, and the listener's dismiss() acts on the new popup.
     */
    public void mostrarPopup_WebView_ToolbarMenu() {
        if (mPopup_WebView_ToolbarMenu != null && mPopup_WebView_ToolbarMenu.isShowing()) {
            mPopup_WebView_ToolbarMenu.dismiss();
        }

        final int color_tint = getTema().getToolbar_ColorAccent();
        final int color_fondo = getTema().getToolbar_ColorFondo();
        final int margen = UtilesMedidas.getInstance(context).convertDpToPixel(4F);

        final Adaptador_Popup_WebView_ToolbarMenu adaptador = new Adaptador_Popup_WebView_ToolbarMenu(context, this, color_tint);
        mPopup_WebView_ToolbarMenu = getPanelBurbujas().crearPopup(true, adaptador, false, margen, color_tint, color_fondo, Gravity.TOP, Gravity.END);
        // Clicks are ignored while isBloqueado() is true, and the popup then stays open.
        adaptador.setOnItemListadoClickListener(item -> {
            if (!isBloqueado()) {
                mPopup_WebView_ToolbarMenu.dismiss();
                switch (item.getItemId()) {
                    case R.id.action_nuevaPagina:
                        // New bubbles start at about:blank. The incognito entry differs only in
                        // the third argument.
                        getPanelBurbujas().crearBurbuja("about:blank", true, false, true);
                        break;
                    case R.id.action_nuevaPagina_incognito:
                        getPanelBurbujas().crearBurbuja("about:blank", true, true, true);
                        break;
                    case R.id.action_abrirCon:
                        // This url variable is also used by the action_compartir case, because
                        // switch cases share one scope. Moving or removing this declaration breaks
                        // line 161.
                        String url = getUrl();
                        mostrarPopup_AbrirCon(url, false, true, false);
                        break;
                    case R.id.action_abrirCon_especifico:
                        Preferencia_NavegadorFlotante preferencia_navegadorFlotante = new Preferencia_NavegadorFlotante(context);
                        DatosIntent datosIntent = preferencia_navegadorFlotante.getAplicacion_Navegador();
                        ApplicationInfo app = getAppInfo(datosIntent);

                        // A null ApplicationInfo means the stored browser can no longer be
                        // resolved. Both preferences are cleared, nothing is launched, and the
                        // bubbles stay open.
                        if (app == null) {
                            //La aplicación seleccionada anteriormente ya no está disponible, así que se la borro...
                            preferencia_navegadorFlotante.borrarAplicacion_Navegador();
                            //...y también borro la acción del botón secundario
                            preferencia_navegadorFlotante.borrarBotonSecundario_Accion();
                        } else {
                            Intent intent = new Intent();
                            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called
                            // from a context that is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            // setClassName makes this an explicit intent, so the stored package
                            // and activity are opened directly instead of going through the
                            // chooser.
                            intent.setClassName(app.packageName, datosIntent.getActivity());

                            // Any failure while parsing or launching, such as no matching
                            // activity, is only printed. Execution still reaches cerrar(true)
                            // below, so the bubbles close even when nothing was opened.
                            try {
                                intent.setData(Uri.parse(getUrl()));
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //Cierro todas las burbujas
                            getPanelBurbujas().cerrar(true);
                        }
                        break;
                    case R.id.action_compartir:
                        url = getUrl();
                        mostrarPopup_Compartir(url, true, false, true, false, false);
                        break;
                    case R.id.action_download:
                        guardarPagina();
                        break;
                    case R.id.action_abrirActivity:
                        mostrarPopup_AbrirActivity();
                        break;
                    case R.id.action_cerrar:
                        // Removes only this bubble. "Abrir con específico" instead closes every
                        // bubble through cerrar(true).
                        getPanelBurbujas().quitar(this, false, true);
                        break;
                    case R.id.action_modoEscritorio:
                        // The mode is toggled first and the page is reloaded after, so the current
                        // page is requested again under the new mode. Incognito below toggles
                        // without a reload.
                        setModoEscritorio(!isModoEscritorio());
                        reload();
                        break;
                    case R.id.action_modoIncognito:
                        setModoIncognito(!isModoIncognito());
                        break;
                    case R.id.action_historial:
                        mostrarPopup_WebView_Historial();
                        break;
                    case R.id.action_back:
                        goBack();
                        break;
                    case R.id.action_next:
                        goForward();
                        break;
                    case R.id.action_no_fav:
                        guardarFavorito();
                        break;
                    case R.id.action_fav:
                        borrarFavorito();
                        break;
                    case R.id.action_reload:
                        // The same entry stops a load in progress and otherwise reloads.
                        if (isCargando()) {
                            stopLoading();
                        } else {
                            reload();
                        }
                        break;
                }
            }
        });
    }

    public void mostrarPopup_WebView_Historial() {
        // A null or empty back/forward list shows a short toast instead of a popup.
        WebBackForwardList historial = mWebView.copyBackForwardList();
        if (historial != null && historial.getSize() != 0) {

            if (mPopup_WebView_Historial != null && mPopup_WebView_Historial.isShowing()) {
                mPopup_WebView_Historial.dismiss();
            }

            final int color_tint = getTema().getToolbar_ColorAccent();
            final int color_fondo = getTema().getToolbar_ColorFondo();

            final Adaptador_Popup_Historial adaptador = new Adaptador_Popup_Historial(context, historial, color_tint);
            int margen = UtilesMedidas.getInstance(context).convertDpToPixel(4F);
            mPopup_WebView_Historial = getPanelBurbujas().crearPopup(true, adaptador, false, margen, color_tint, color_fondo, Gravity.TOP, Gravity.END);
            adaptador.setOnItemHistorialClickListener(item -> {
                if (!isBloqueado()) {
                    mPopup_WebView_Historial.dismiss();

                    // The URL is loaded first. The new-page state is only changed afterwards, if
                    // it is active.
                    loadUrl(item.getUrl());

                    if (isNuevaPagina())
                        mostrarNuevaPagina(false, true);
                }
            });
        } else {
            Toast.makeText(context
                    , R.string.historial_sinHistorial_burbuja
                    , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Menu for a bubble showing an article. Its listeners act without checking isBloqueado().
     */
    public void mostrarPopup_Articulo_ToolbarMenu() {
        if (mPopup_Articulo_ToolbarMenu != null && mPopup_Articulo_ToolbarMenu.isShowing()) {
            mPopup_Articulo_ToolbarMenu.dismiss();
        }
        final int margen = UtilesMedidas.getInstance(context).convertDpToPixel(4F);
        final int color_tint = getTema().getToolbar_ColorAccent();
        final int color_fondo = getTema().getToolbar_ColorFondo();

        final Adaptador_Popup_Articulo_ToolbarMenu adaptador = new Adaptador_Popup_Articulo_ToolbarMenu(context, this, color_tint);
        mPopup_Articulo_ToolbarMenu = getPanelBurbujas().crearPopup(true, adaptador, false, margen, color_tint, color_fondo, Gravity.TOP, Gravity.END);
        adaptador.setOnTemaCambiadoListener(tema -> {
            // The theme holds color resource ids, which are resolved to color ints here. The text
            // color serves as the accent.
            int color_fndo = ResourcesCompat.getColor(getResources(), tema.getColor_fondo(), null);
            int color_accnt = ResourcesCompat.getColor(getResources(), tema.getColor_texto(), null);

            // The popup is dismissed only after the tint is applied. The same order is used for
            // text size below.
            tintArticulo(color_fndo, color_accnt, true);

            mPopup_Articulo_ToolbarMenu.dismiss();
        });
        adaptador.setOnTextSizeChangedListener(sizeText -> {
            setArticuloTextSize(sizeText);

            mPopup_Articulo_ToolbarMenu.dismiss();
        });

        adaptador.setOnItemListadoClickListener(item -> {
            mPopup_Articulo_ToolbarMenu.dismiss();
            switch (item.getItemId()) {
                case R.id.action_nuevaPagina:
                    getPanelBurbujas().crearBurbuja("about:blank", true, false, true);
                    break;
                case R.id.action_nuevaPagina_incognito:
                    getPanelBurbujas().crearBurbuja("about:blank", true, true, true);
                    break;
                case R.id.action_abrirCon:
                    // Opening or sharing is skipped silently when there is no article or it has no
                    // URL.
                    if (articulo != null && articulo.getUrl() != null) {
                        mostrarPopup_AbrirCon(articulo.getUrl(), false, true, false);
                    }
                    break;
                case R.id.action_abrirCon_especifico:
                    Preferencia_NavegadorFlotante preferencia_navegadorFlotante = new Preferencia_NavegadorFlotante(context);
                    DatosIntent datosIntent = preferencia_navegadorFlotante.getAplicacion_Navegador();
                    ApplicationInfo app = getAppInfo(datosIntent);

                    if (app == null) {
                        //La aplicación seleccionada anteriormente ya no está disponible, así que se la borro...
                        preferencia_navegadorFlotante.borrarAplicacion_Navegador();
                        //...y también borro la acción del botón secundario
                        preferencia_navegadorFlotante.borrarBotonSecundario_Accion();
                    } else {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName(app.packageName, datosIntent.getActivity());

                        try {
                            // A null articulo or URL throws inside this try. It is caught and
                            // printed like a launch failure, and the bubbles still close
                            // afterwards.
                            intent.setData(Uri.parse(articulo.getUrl()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //Cierro todas las burbujas
                        getPanelBurbujas().cerrar(true);
                    }
                    break;
                case R.id.action_compartir:
                    if (articulo != null && articulo.getUrl() != null) {
                        mostrarPopup_Compartir(articulo.getUrl(), false, false, true, false, false);
                    }
                    break;
                case R.id.action_download:
                    // insertar signals failure with -1. Any other return value is reported as
                    // added.
                    boolean exito = ArticuloDAO.getInstance().insertar(articulo) != -1;
                    if (!exito)
                        Toast.makeText(context
                                , R.string.articulo_error_agregado
                                , Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(context
                                , R.string.articulo_agregado
                                , Toast.LENGTH_LONG).show();
                    break;
                case R.id.action_abrirActivity:
                    mostrarPopup_AbrirActivity();
                    break;
                case R.id.action_cerrar:
                    getPanelBurbujas().quitar(this, false, true);
                    break;
            }
        });
    }

    /**
     * Menu for a bubble showing a saved page. The listener always returns false.
     */
    public void mostrarPopup_PaginaGuardada_ToolbarMenu() {
        if (mPopup_PaginaGuardada_ToolbarMenu != null && mPopup_PaginaGuardada_ToolbarMenu.isShowing()) {
            mPopup_PaginaGuardada_ToolbarMenu.dismiss();
        }

        final int margen = UtilesMedidas.getInstance(context).convertDpToPixel(4F);
        final int color_tint = getTema().getToolbar_ColorAccent();
        final int color_fondo = getTema().getToolbar_ColorFondo();

        final Adaptador_Popup_PaginaGuardada_ToolbarMenu adaptador = new Adaptador_Popup_PaginaGuardada_ToolbarMenu(context, color_tint);
        mPopup_PaginaGuardada_ToolbarMenu = getPanelBurbujas().crearPopup(true, adaptador, false, margen, color_tint, color_fondo, Gravity.TOP, Gravity.END);
        adaptador.setOnMenuItemClickListener(item -> {
            mPopup_PaginaGuardada_ToolbarMenu.dismiss();
            switch (item.getItemId()) {
                case R.id.action_nuevaPagina:
                    getPanelBurbujas().crearBurbuja("about:blank", true, false, true);
                    break;
                case R.id.action_nuevaPagina_incognito:
                    getPanelBurbujas().crearBurbuja("about:blank", true, true, true);
                    break;
                case R.id.action_abrirCon:
                    // Opening or sharing is skipped silently when there is no saved page.
                    if (paginaGuardada != null) {
                        mostrarPopup_AbrirCon(paginaGuardada.getUrl(), false, true, false);
                    }
                    break;
                case R.id.action_abrirCon_especifico:
                    Preferencia_NavegadorFlotante preferencia_navegadorFlotante = new Preferencia_NavegadorFlotante(context);
                    DatosIntent datosIntent = preferencia_navegadorFlotante.getAplicacion_Navegador();
                    ApplicationInfo app = getAppInfo(datosIntent);

                    if (app == null) {
                        //La aplicación seleccionada anteriormente ya no está disponible, así que se la borro...
                        preferencia_navegadorFlotante.borrarAplicacion_Navegador();
                        //...y también borro la acción del botón secundario
                        preferencia_navegadorFlotante.borrarBotonSecundario_Accion();
                    } else {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName(app.packageName, datosIntent.getActivity());

                        try {
                            // A null paginaGuardada throws inside this try. It is caught here, and
                            // cerrar(true) still runs.
                            intent.setData(Uri.parse(paginaGuardada.getUrl()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //Cierro todas las burbujas
                        getPanelBurbujas().cerrar(true);
                    }
                    break;
                case R.id.action_compartir:
                    if (paginaGuardada != null) {
                        mostrarPopup_Compartir(paginaGuardada.getUrl(), false, false, true, false, false);
                    }
                    break;
                case R.id.action_abrirActivity:
                    mostrarPopup_AbrirActivity();
                    break;
            }

            return false;
        });
    }

    public void mostrarPopup_Url() {
        // The clipboard is read once, when the menu opens. The items below use this captured text
        // even if the clipboard changes before a click.
        final String paste = UtilesAndroid.getInstance(getContext()).getPortapapeles();

        // This PopupMenu is never shown here. It only inflates the menu resource so that items can
        // be removed before the custom popup is built from the remaining Menu.
        PopupMenu popup = new PopupMenu(context, mWebView_Toolbar_CardView_EditText);
        popup.inflate(R.menu.service_toolbar_url);

        Menu menu = popup.getMenu();
        // Only one paste action is kept. Empty clipboard text removes all three paste items. Text
        // that Utiles_URL.isValid accepts keeps "acceder". Any other text keeps "buscar".
        if (paste.isEmpty()) {
            menu.removeItem(R.id.popupUrl_pegar);
            menu.removeItem(R.id.popupUrl_pegar_acceder);
            menu.removeItem(R.id.popupUrl_pegar_buscar);
        } else if (Utiles_URL.isValid(paste)) {
            menu.removeItem(R.id.popupUrl_pegar_buscar);
        } else {
            menu.removeItem(R.id.popupUrl_pegar_acceder);
        }

        // If pruning left no items, no popup is created and mPopup_ToolbarUrl keeps its previous
        // value.
        if (menu.size() != 0) {
            UtilesMedidas medidas = UtilesMedidas.getInstance(context);

            final int color_accent = getTema().getToolbar_ColorAccent();
            final Adaptador_Popup_Menu adaptador = new Adaptador_Popup_Menu(context, menu, color_accent);

            int margen = medidas.convertDpToPixel(4F);

            // color_tint holds the same value as color_accent above.
            final int color_tint = getTema().getToolbar_ColorAccent();
            final int color_fondo = getTema().getToolbar_ColorFondo();
            mPopup_ToolbarUrl = getPanelBurbujas().crearPopup(true, adaptador, true, margen, color_tint, color_fondo, Gravity.TOP, Gravity.START);
            adaptador.setOnMenuItemClickListener(item -> {
                if (!isBloqueado()) {
                    mPopup_ToolbarUrl.dismiss();
                    switch (item.getItemId()) {
                        case R.id.popupUrl_pegar:
                            // The toolbar EditText may be null. In that case the paste option does
                            // nothing.
                            if (mWebView_Toolbar_CardView_EditText != null) {
                                mWebView_Toolbar_CardView_EditText.setText(paste);
                            }
                            break;
                        case R.id.popupUrl_pegar_acceder:
                        // Both entries pass the same text to loadUrl. The pruning above leaves
                        // only one of them in the menu.
                        case R.id.popupUrl_pegar_buscar:
                            loadUrl(paste);
                            break;
                    }
                }
                return false;
            });
        }
    }
}
