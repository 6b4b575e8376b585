package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.facebook.rebound.Spring;
import federico.amura.apputiles.Utiles.UtilesAndroid;
import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_URL;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_NuevaPagina_ToolbarMenu;
import federico.amura.bubblebrowser.View.Animations.SpringAnimator;
import federico.amura.bubblebrowser.View.WebView.MiWebView;
import federico.amura.bubblebrowser.View.WebView._WebViewSelect;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.Base.ViewBurbuja;
import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class ViewWebBurbuja extends ViewBurbuja<PanelWebBurbujas> {

    //CONSTANTES
    public static final String tag= ViewWebBurbuja.class.getSimpleName();

    //ATRIBUTOS
    private ViewWebBurbuja_WebView mWebView;
    private Articulo articulo;

    private _WebViewSelect mArticulo_WebView;
    private MiWebView mPaginaGuardada_WebView;

    private SpringAnimator mWebView_Toolbar_Titulo_Contenedor_Animator, mWebView_Toolbar_Icono_Animator;

    private View mWebView_Toolbar_StatusBar;
    private CardView mWebView_Toolbar_CardView;
    private EditText mWebView_Toolbar_CardView_EditText;
    private ViewGroup mWebView_Toolbar_Titulo_Contenedor;

    private PopupWindow mPopup_Imagen;
    private PopupWindow mPopup_Link;
    private PopupWindow mPopup_NuevaPagina_ToolbarMenu;
    private PopupWindow mPopup_WebView_Historial;
    private PopupWindow mPopup_WebView_ToolbarMenu;
    private PopupWindow mPopup_ToolbarUrl;
    private PopupWindow mPopup_Articulo_ToolbarMenu;
    private PopupWindow mPopup_PaginaGuardada_ToolbarMenu;
    private PopupWindow mPopup_AbrirActivity;
    private PopupWindow mPopup_SeleccionarApp;

    private AnimatorSet animWebView_StatusBar;
    private AnimatorSet anim_card_size, anim_titulo_contenedor_w;

    private int h_webview_toolbar_cardview_expandido;
    private int h_webview_toolbar_cardview_normal;
    private int x_webview_toolbar_cardview_normal;
    private int x_webview_toolbar_cardview_incognito;
    private int x_webview_toolbar_cardview_expandido;
    private int x_webview_toolbar_titulo_normal;
    private int x_webview_toolbar_titulo_incognito;
    private int y_webview_toolbar_cardview_normal;
    private int y_webview_toolbar_cardview_expandido;

    /**
     * Returns false in every case. When blocked, the popup stays open and nothing happens.
     */
    boolean onPopupUrlItemSelected(String textoPortapapeles, MenuItem item){
        if(isBloqueado())return false;

        mPopup_ToolbarUrl.dismiss();

        switch (item.getItemId()){
            case R.id.popupUrl_copiar:
                UtilesAndroid.getInstance(getContext()).copiarAlPortapapeles(getUrl());
                Toast.makeText(getContext(),R.string.popupUrl_copiar_copiado,Toast.LENGTH_LONG).show();
                break;

            case R.id.popupUrl_pegar:
                mWebView_Toolbar_CardView_EditText.setText(textoPortapapeles);
                break;

            case R.id.popupUrl_pegar_acceder:
                // Only loads when the clipboard text yields a non-empty URL; null or empty results
                // are ignored. The search case below follows the same rule.
                String urlPortapapeles= Utiles_URL.getUrl(textoPortapapeles);
                if(!TextUtils.isEmpty(urlPortapapeles))
                    loadUrl(urlPortapapeles);
                break;

            case R.id.popupUrl_pegar_buscar:
                String searchPortapapeles= Utiles_URL.getSearchUrl(textoPortapapeles);
                if(!TextUtils.isEmpty(searchPortapapeles))
                    loadUrl(searchPortapapeles);
                break;

            case R.id.popupUrl_compartir:
                mostrarPopup_Compartir(getUrl(), true, false, false, false, true);
                break;
        }

        return false;
    }

    /**
     * A showing instance is dismissed and the field replaced, so at most one of these popups is
     * tracked at a time.
     */
    public void mostrarPopup_NuevaPagina_ToolbarMenu(){
        if (mPopup_NuevaPagina_ToolbarMenu != null && mPopup_NuevaPagina_ToolbarMenu.isShowing())
            mPopup_NuevaPagina_ToolbarMenu.dismiss();

        int colorAccent= getTema().getToolbar_ColorAccent(), colorPopup= getTema().getToolbar_ColorFondo();

        int margin= UtilesMedidas.getInstance(context).convertDpToPixel(4);

        Adaptador_Popup_NuevaPagina_ToolbarMenu adaptador= new Adaptador_Popup_NuevaPagina_ToolbarMenu(context, this, colorAccent);

        mPopup_NuevaPagina_ToolbarMenu = getPanelBurbujas().crearPopup(true, adaptador, false, margin, colorAccent, colorPopup, 48, Gravity.END);

        // A blocked bubble ignores the click and leaves the popup open; otherwise the popup is
        // dismissed before acting.
        adaptador.setOnMenuItemClickListener(item -> {
            if (isBloqueado()) return false;

            mPopup_NuevaPagina_ToolbarMenu.dismiss();

            switch (item.getItemId()) {
                case R.id.action_cerrar:
                    getPanelBurbujas().quitar(this, false, true);
                    break;

                case R.id.action_modoEscritorio:
                    // Toggling desktop mode is followed by a reload; toggling incognito is not.
                    setModoEscritorio(!isModoEscritorio());
                    reload();
                    break;

                case R.id.action_modoIncognito:
                    setModoIncognito(!isModoIncognito());
                    break;

                case R.id.action_abrirActivity:
                    mostrarPopup_AbrirActivity();
                    break;
            }

            return false;
        });
    }

    /**
     * Every popup field may still be null if it was never created, so each is null-checked before
     * dismissing.
     */
    public void cerrarPopups(){
        ocultarPopup_Autocompletar();
        if(mPopup_AbrirActivity !=null && mPopup_AbrirActivity.isShowing())
            mPopup_AbrirActivity.dismiss();
        if(mPopup_SeleccionarApp !=null && mPopup_SeleccionarApp.isShowing())
            mPopup_SeleccionarApp.dismiss();
        if(mPopup_Link !=null && mPopup_Link.isShowing())
            mPopup_Link.dismiss();
        if(mPopup_Imagen !=null && mPopup_Imagen.isShowing())
            mPopup_Imagen.dismiss();
        if(mPopup_ToolbarUrl !=null && mPopup_ToolbarUrl.isShowing())
            mPopup_ToolbarUrl.dismiss();
        if(mPopup_WebView_ToolbarMenu !=null && mPopup_WebView_ToolbarMenu.isShowing())
            mPopup_WebView_ToolbarMenu.dismiss();
        if(mPopup_WebView_Historial !=null && mPopup_WebView_Historial.isShowing())
            mPopup_WebView_Historial.dismiss();
        if(mPopup_Articulo_ToolbarMenu !=null && mPopup_Articulo_ToolbarMenu.isShowing())
            mPopup_Articulo_ToolbarMenu.dismiss();
        if(mPopup_PaginaGuardada_ToolbarMenu !=null && mPopup_PaginaGuardada_ToolbarMenu.isShowing())
            mPopup_PaginaGuardada_ToolbarMenu.dismiss();
        if(mPopup_NuevaPagina_ToolbarMenu !=null && mPopup_NuevaPagina_ToolbarMenu.isShowing())
            mPopup_NuevaPagina_ToolbarMenu.dismiss();
    }

    @Override
    public void onDestroy() {
        // Popups are closed before the web views are torn down. Each web view is stopped, cleared,
        // destroyed and set to null, so a second onDestroy skips the teardown.
        super.onDestroy();

        cerrarPopups();

        Log.i(tag,"destroy");

        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.setTag(null);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.clearView();
            mWebView.destroy();
            mWebView.onDestroy();
            mWebView = null;
        }

        articulo = null;

        if(mArticulo_WebView !=null){
            mArticulo_WebView.stopLoading();
            mArticulo_WebView.setTag(null);
            mArticulo_WebView.clearHistory();
            mArticulo_WebView.removeAllViews();
            mArticulo_WebView.clearView();
            mArticulo_WebView.destroy();
            mArticulo_WebView.onDestroy();
            mArticulo_WebView = null;
        }

        System.gc();
    }
    @Override
    public void onMaximizado(boolean maximizado, boolean animar) {
        // Animation happens only when animations are enabled, requested and the bubble is open.
        // The same three-way check is repeated in each helper below.
        animarToolbars(maximizado, isAnimaciones() && animar && isBurbujaAbierta());
    }

    /**
     * mWebView is dereferenced without a null check, so this and onResume must not run after
     * onDestroy has set it to null.
     */
    public void onPause(){
        mWebView.onPause();
        if(mArticulo_WebView !=null)mArticulo_WebView.onPause();
        if(mPaginaGuardada_WebView !=null)mPaginaGuardada_WebView.onPause();
    }
    public void onResume(){
        mWebView.onResume();
        if(mArticulo_WebView !=null)mArticulo_WebView.onResume();
        if(mPaginaGuardada_WebView !=null)mPaginaGuardada_WebView.onResume();
    }

    @Override
    public String toString() {
        return getUrl();
    }

    @Override
    public ArrayList<Spring> animar(boolean animar) {
        return super.animar(animar);
    }

    private void animarToolbars(boolean maximizado, boolean animar){
        cambiarMenuMaximizado(maximizado);

        animarStatusBar(maximizado, animar);
    }
    private void animarStatusBar(boolean maximizado, boolean animar){
        animar =isAnimaciones() && animar && isBurbujaAbierta();

        // The URL card is shown exactly when maximized and is never expanded from here.
        animarWebView_Toolbar(maximizado, false, isModoIncognito(), maximizado, animar);
            animarWebView_ToolbarCopy(maximizado, animar);
        animarArticulo_Toolbar(maximizado, animar);
            animarArticulo_ToolbarCopy(maximizado, animar);
        animarPaginaGuardada_Toolbar(maximizado, animar);
            animarPaginaGuardada_ToolbarCopy(maximizado, animar);
        animarNuevaPagina_Toolbar(maximizado, animar);
    }

    public void animarWebView_Toolbar(boolean urlVisible, boolean urlExpandido, boolean incognito, boolean maximizado, boolean animar){
        Log.i(tag,"Animanto toolbar url. Visible: "+ urlVisible);

        // The expanded URL card while not maximized only moves the card, leaving title, icon and
        // status bar as they are. animarStatusBar always passes urlExpandido false, so it never
        // takes this branch.
        if(!maximizado && urlVisible && urlExpandido)
            animarWebView_Toolbar_CardView(true, true, incognito, false, animar);
        else {
            animarWebView_Toolbar_Titulo(urlVisible, incognito, maximizado, animar);
            animarWebView_Toolbar_Icono(urlExpandido, incognito, animar);
            animarWebView_Toolbar_CardView(urlVisible, urlExpandido, incognito, maximizado, animar);
                animarWebView_StatusBar_Height(maximizado, animar);
        }
    }

    public void animarWebView_Toolbar_Titulo(boolean urlVisible, boolean incognito, boolean maximizado, boolean animar){
        // The title fades out whenever the URL card is visible, so the two are never both opaque.
        animarWebView_Toolbar_Titulo_Contenedor_Alpha(urlVisible ? 0.0f : 1.0f, animar);
        animarWebView_Toolbar_Titulo_Contenedor_X(incognito ? x_webview_toolbar_titulo_incognito : x_webview_toolbar_titulo_normal, animar);

        // Title width is the toolbar width minus 144dp of buttons, and 40dp less in incognito.
        // With a 720 px toolbar at density 2 this gives 720 - 288 = 432 px, or 352 px in
        // incognito.
        int w_toolbar= (int)getMedidas().calcularToolbarWidth(maximizado), w_botones= UtilesMedidas.getInstance(context).convertDpToPixel(144);

        int w= w_toolbar - w_botones;

        if(incognito) w-= UtilesMedidas.getInstance(context).convertDpToPixel(40);

        animarWebView_Toolbar_Titulo_Contenedor_W(w, animar);
    }
    public void animarWebView_Toolbar_Titulo_Contenedor_Alpha(float alpha, boolean animar){
        animar= isAnimaciones() && animar && isBurbujaAbierta();

        mWebView_Toolbar_Titulo_Contenedor_Animator.alpha(alpha, animar);
    }
    public void animarWebView_Toolbar_Titulo_Contenedor_W(int w, boolean animar){
        // A running width animation is cancelled first; the new one starts from the container's
        // current width, not the last target.
        if (anim_titulo_contenedor_w != null && anim_titulo_contenedor_w.isRunning())
            anim_titulo_contenedor_w.cancel();

        // The assignment inside the condition is what gates the branch; animar ends up true only
        // when animations are on, requested and the bubble is open.
        if (animar= isAnimaciones() && animar && isBurbujaAbierta()){
            anim_titulo_contenedor_w = new UtilesAnimaciones.Width(mWebView_Toolbar_Titulo_Contenedor)
                    .wi(mWebView_Toolbar_Titulo_Contenedor.getWidth())
                    .wf(w)
                    .build(true);

            anim_titulo_contenedor_w.setDuration(300L);
            anim_titulo_contenedor_w.start();
        }
        else{
            mWebView_Toolbar_Titulo_Contenedor.getLayoutParams().width= w;
            mWebView_Toolbar_Titulo_Contenedor.requestLayout();
        }
    }
    public void animarWebView_Toolbar_Titulo_Contenedor_X(int x, boolean animar){
        animar= isAnimaciones() && animar && isBurbujaAbierta();

        mWebView_Toolbar_Titulo_Contenedor_Animator.x(x, animar);
    }
    public void animarWebView_Toolbar_Icono(boolean urlExpandido, boolean incognito, boolean animar){
        // The icon shows only in incognito with the URL not expanded; alpha and scale always move
        // to the same value.
        animarWebView_Toolbar_Icono_Alpha(!urlExpandido && incognito ? 1.0f : 0.0f, animar);
        animarWebView_Toolbar_Icono_Scale(!urlExpandido && incognito ? 1.0f : 0.0f, animar);
    }
    public Spring animarWebView_Toolbar_Icono_Alpha(float alpha, boolean animar){
        animar= isAnimaciones() && animar && isBurbujaAbierta();

        return mWebView_Toolbar_Icono_Animator.alpha(alpha, animar);
    }
    public Spring animarWebView_Toolbar_Icono_Scale(float scale, boolean animar){
        animar= isAnimaciones() && animar && isBurbujaAbierta();

        return mWebView_Toolbar_Icono_Animator.scale(scale, animar);
    }
    public void animarWebView_Toolbar_CardView(boolean visible, boolean expandido, boolean incognito, boolean maximizado, boolean animar){
        animar= isAnimaciones() && animar && isBurbujaAbierta();

        // Text is cleared only when hiding a non-empty card. When animated it is cleared inside
        // the fade callback, which does nothing if the bubble became blocked meanwhile.
        if(!visible && !mWebView_Toolbar_CardView_EditText.getText().toString().equals("")){
            if(animar)
                new UtilesAnimaciones.AlphaChange(mWebView_Toolbar_CardView_EditText, () -> {
                    if(isBloqueado())return;
                    mWebView_Toolbar_CardView_EditText.setText("");
                }).start();
            else
                mWebView_Toolbar_CardView_EditText.setText("");
        }

        // Visibility changes over 500 ms when animated, or instantly with 0.
        UtilesVisibility.changeVisibility(mWebView_Toolbar_CardView, visible, animar ? 500 : 0);

        int x;
        // Expanded takes precedence over incognito for x, as it also does for width below.
        if(expandido)
            x= x_webview_toolbar_cardview_expandido;
        else if(incognito)
            x= x_webview_toolbar_cardview_incognito;
        else
            x= x_webview_toolbar_cardview_normal;

        int y;
        if(expandido)
            y= y_webview_toolbar_cardview_expandido;
        else
            y= y_webview_toolbar_cardview_normal;

        int w, w_toolbar= (int)getMedidas().calcularToolbarWidth(maximizado);
        UtilesMedidas utilesMedidas=UtilesMedidas.getInstance(context);
        // Normal width is the toolbar width minus the card's normal x minus 144dp of buttons. With
        // a 720 px toolbar, x of 32 and density 2 this gives 720 - 32 - 288 = 400 px; incognito
        // takes another 48dp (96 px), leaving 304.
        int w_toolbar_cardview_normal= w_toolbar - x_webview_toolbar_cardview_normal - utilesMedidas.convertDpToPixel(144);
        int w_toolbar_cardview_incognito= w_toolbar_cardview_normal - utilesMedidas.convertDpToPixel(48);

        if(expandido)
            w= w_toolbar;
        else if(incognito)
            w= w_toolbar_cardview_incognito;
        else
            w= w_toolbar_cardview_normal;

        // The float sum of twice the elevation and twice the corner radius is narrowed back to int
        // by the compound assignment, dropping any fraction; with elevation 4 and radius 8 this
        // adds 24 px.
        if(expandido)w+= 2*mWebView_Toolbar_CardView.getCardElevation() + 2*mWebView_Toolbar_CardView.getRadius();

        int h= expandido ? h_webview_toolbar_cardview_expandido : h_webview_toolbar_cardview_normal;

        animarWebViewToolbar_CardView_Size(x, y, w, h, animar);
    }
    public void animarWebViewToolbar_CardView_Size(int x, int y, int w, int h, boolean animar){
        animar= isAnimaciones() && animar && isBurbujaAbierta();

        // A running size animation is cancelled so two never drive the card together; the new one
        // starts from the card's current x, y, width and height, so an interrupted move continues
        // from where it stopped.
        if (anim_card_size != null && anim_card_size.isRunning())
            anim_card_size.cancel();

        if (animar){
            anim_card_size= new AnimatorSet();

            AnimatorSet anim_x= new UtilesAnimaciones.X(mWebView_Toolbar_CardView).xi(mWebView_Toolbar_CardView.getX()).xf(x).build(true);
            AnimatorSet anim_y= new UtilesAnimaciones.Y(mWebView_Toolbar_CardView).yi(mWebView_Toolbar_CardView.getY()).yf(y).build(true);

            AnimatorSet anim_w= new UtilesAnimaciones.Width(mWebView_Toolbar_CardView).wi(mWebView_Toolbar_CardView.getWidth()).wf(w).build(true);
            AnimatorSet anim_h= new UtilesAnimaciones.Height(mWebView_Toolbar_CardView).hi(mWebView_Toolbar_CardView.getHeight()).hf(h).build(true);

            anim_card_size.playTogether(anim_x, anim_y, anim_w, anim_h);
            anim_card_size.setDuration(300L);
            anim_card_size.start();
        }
        else{
            // The instant path sets position through setX/setY and size through the layout params,
            // then requests a layout.
            ViewCompat.setX(mWebView_Toolbar_CardView, x);
            ViewCompat.setY(mWebView_Toolbar_CardView, y);

            mWebView_Toolbar_CardView.getLayoutParams().width= w;
            mWebView_Toolbar_CardView.getLayoutParams().height= h;
            mWebView_Toolbar_CardView.requestLayout();
        }
    }
    public void animarWebView_StatusBar_Height(boolean maximizado, boolean animar){
        // Unless isKitKat() is true this returns at once and the status bar strip keeps its
        // current height.
        if(!UtilesVersionAndroid.getInstance().isKitKat())return;

        if(animWebView_StatusBar != null && animWebView_StatusBar.isRunning())
            animWebView_StatusBar.cancel();

        // The strip is as tall as the status bar when maximized and collapses to 0 otherwise.
        int hNuevo= maximizado ? UtilesMedidas.getInstance(context).getStatusBarHeight() : 0;
        if (animar= isAnimaciones() && animar && isBurbujaAbierta()){
            animWebView_StatusBar= new UtilesAnimaciones.Height(mWebView_Toolbar_StatusBar).hi(mWebView_Toolbar_StatusBar.getHeight()).hf(hNuevo).build(true);

            animWebView_StatusBar.start();
        }
        else{
            mWebView_Toolbar_StatusBar.getLayoutParams().height= hNuevo;
            mWebView_Toolbar_StatusBar.requestLayout();
        }
    }

    public void animarWebView_ToolbarCopy(boolean maximizado, boolean animar){
        animarWebView_ToolbarCopy_StatusBar_Height(maximizado, animar);
    }

}
