package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.apputiles.Widget.ChangingTextView;
import federico.amura.bubblebrowser.Controller.Articulo.ArticleContent;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante_Tema;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.Model.PaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FilePaginaGuardada;
import federico.amura.bubblebrowser.View.WebView.MiWebView;
import federico.amura.bubblebrowser.View.WebView._WebViewSelect;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.Base.ViewBurbuja;
import federico.amura.mitoolbar.MiToolbar;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * The constructor is not the standard View signature, so the lint check for it is suppressed.
 */
@SuppressLint("ViewConstructor")
public class ViewWebBurbuja
        extends ViewBurbuja<PanelWebBurbujas>
{
    public static final String tag = ViewWebBurbuja.class.getSimpleName();

    /**
     * Tints the toolbar chrome. The background colour goes to the container, button and title
     * shadows. The accent colour goes to the toolbar, title, button icon, progress bar and site
     * icon. This does nothing while the UI is locked or the theme has tint turned off.
     */
    public void tintWebView(int color_fondo, int color_accent, boolean animar)
    {
        if (isBloqueado()) return;
        if (!getTema().isTint()) return;

        // Animate only when the bubble is open and the web view is the visible content. Otherwise
        // the colours are applied at once.
        boolean animarCambio = isAnimaciones() && animar && isBurbujaAbierta() && isWebView();

        ImageView buttonImage = (ImageView) mWebView_Toolbar_CardView_Button.getChildAt(0);

        // The animation starts from the colour currently shown. Before any tint has been applied,
        // the container has no background, so grey is the starting point. The cast relies on the
        // background having been set only through setBackgroundColor.
        int colorFondoAnterior;
        if (mWebView_Contenedor_Toolbar.getBackground() == null)
            colorFondoAnterior = ResourcesCompat.getColor(getResources(), R.color.gris, null);
        else
            colorFondoAnterior = ((ColorDrawable) mWebView_Contenedor_Toolbar.getBackground()).getColor();
        int colorAccentAnterior = mWebView_Toolbar.getTintColor();

        // A running tint is cancelled first so two animators don't write to the same views. The
        // new one then starts from whatever colour the cancelled one left.
        if (animChangeTint != null && animChangeTint.isRunning())
            animChangeTint.cancel();

        if (animarCambio)
        {
            ValueAnimator animTintColorFondo = ValueAnimator.ofObject(new ArgbEvaluator(), colorFondoAnterior, color_fondo);
            animTintColorFondo.addUpdateListener(animation ->
            {
                // This is checked on every frame because the UI can become locked while the
                // animation is still running.
                if (isBloqueado())
                    return;
                int color = (int) animation.getAnimatedValue();
                mWebView_Contenedor_Toolbar.setBackgroundColor(color);
                UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_CardView_Button.getBackground(), color);

                UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Titulo_Sombra1.getBackground(), color);
                UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Titulo_Sombra2.getBackground(), color);
            });

            ValueAnimator animTintColorAccent = ValueAnimator.ofObject(new ArgbEvaluator(), colorAccentAnterior, color_accent);
            animTintColorAccent.addUpdateListener(animation ->
            {
                if (isBloqueado())
                    return;
                int color = (int) animation.getAnimatedValue();
                mWebView_Toolbar.setTintColor(color);
                mWebView_Toolbar_Titulo.setTextColor(color);
                UtilesTint.getInstance().tintDrawable(buttonImage.getDrawable(), color);
                mWebView_ProgressView.setSmoothProgressDrawableColor(color);
                UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Icono.getDrawable(), color);
            });

            animChangeTint = new AnimatorSet();
            animChangeTint.playTogether(animTintColorFondo, animTintColorAccent);
            animChangeTint.start();
        }
        else
        {
            mWebView_Contenedor_Toolbar.setBackgroundColor(color_fondo);
            UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_CardView_Button.getBackground(), color_fondo);

            UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Titulo_Sombra1.getBackground(), color_fondo);
            UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Titulo_Sombra2.getBackground(), color_fondo);

            mWebView_Toolbar.setTintColor(color_accent);
            mWebView_Toolbar_Titulo.setTextColor(color_accent);
            UtilesTint.getInstance().tintDrawable(buttonImage.getDrawable(), color_accent);
            mWebView_ProgressView.setSmoothProgressDrawableColor(color_accent);
            UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Icono.getDrawable(), color_accent);
        }
    }

    /**
     * Which content covers the bubble: 1 = new page, 2 = article, 3 = saved page, 0 = none of
     * these. Only one mode is active at a time.
     */
    private int modo = 0;

    private ViewGroup mContenedor_NuevaPagina;
    private ViewGroup mWebView_Contenedor_Toolbar;
    private View mArticulo_Cargando;
    private ViewGroup mContenedor_PaginaGuardada;
    private View mPaginaGuardada_Contenedor_ToolbarCopy;

    private MiToolbar mWebView_Toolbar;
    private View mWebView_Toolbar_Titulo_Sombra1;
    private View mWebView_Toolbar_Titulo_Sombra2;
    private ChangingTextView mWebView_Toolbar_Titulo;
    private ViewGroup mWebView_Toolbar_CardView_Button;
    private ImageView mWebView_Toolbar_Icono;

    private MiToolbar mPaginaGuardada_Toolbar;
    private android.view.View mPaginaGuardada_Contenedor_Toolbar;

    private SmoothProgressBar mWebView_ProgressView;

    private EditText mNuevaPagina_CardUrl_EditText;
    private MiWebView mPaginaGuardada_WebView;

    private ViewWebBurbuja_WebView mWebView;

    /**
     * Kept separate from animChangeTint so a saved-page tint and a web tint can run without
     * cancelling each other.
     */
    private AnimatorSet animChangeTint_PaginaGuardada;
    private AnimatorSet animChangeTint;

    public boolean isNuevaPagina()
    {
        return modo == 1;
    }

    public void mostrarNuevaPagina(boolean mostrar, boolean animar)
    {
        // Hiding only acts when this mode is the current one. That way, hiding the new page never
        // resets modo while an article or saved page is showing.
        if (mostrar || modo == 1)
        {
            modo = mostrar ? 1 : 0;
            boolean animacion_alpha = isAnimaciones() && animar;
            int t = animacion_alpha ? 300 : 0;
            UtilesVisibility.changeVisibility(mContenedor_NuevaPagina, mostrar, t);
            actualizarIcono();

            if (mostrar)
                animarNuevaPagina_Toolbar(isMaximizado(), animacion_alpha);
        }
    }

    public boolean isNuevaPagina_UrlExpandido()
    {
        // The URL card counts as expanded only while its text field has focus.
        return !isBloqueado() && isNuevaPagina() && mNuevaPagina_CardUrl_EditText.isFocused();
    }

    // ============================================================================================================================================
    // Pagina Guardada
    // ============================================================================================================================================

    @Nullable
    public PaginaGuardada getPaginaGuardada()
    {
        return paginaGuardada;
    }

    public boolean isPaginaGuardada()
    {
        return modo == 3;
    }

    public boolean guardarPagina()
    {
        boolean resultado = false;
        String url = getUrl();
        // An empty page or about:blank is refused with a toast. Returns true only when the save
        // produced a PaginaGuardada.
        if (!TextUtils.isEmpty(url) && !url.equals("about:blank"))
        {
            PaginaGuardada paginaGuardada = Utiles_FilePaginaGuardada.getInstance(context).guardarPagina(mWebView);
            if (paginaGuardada == null)
                Toast.makeText(context, R.string.paginaGuardada_error_guardando, Toast.LENGTH_LONG).show();
            else
            {
                Toast.makeText(context, R.string.paginaGuardada_guardada, Toast.LENGTH_LONG).show();
                resultado = true;
            }
        }
        else
            Toast.makeText(context, R.string.paginaGuardada_error_guardando_paginaVacia, Toast.LENGTH_LONG).show();
        return resultado;
    }

    private PaginaGuardada paginaGuardada;

    public void setPaginaGuardada(@NonNull PaginaGuardada paginaGuardada, boolean animar)
    {
        // The field has to be set before tintPaginaGuardada, which reads its URL.
        // mostrarPaginaGuardada(true) creates the WebView that loadUrl then uses.
        this.paginaGuardada = paginaGuardada;
        mostrarPaginaGuardada(true, animar);
        mPaginaGuardada_WebView.loadUrl("file:///" + Utiles_FilePaginaGuardada.getInstance(context).getFilePagina(paginaGuardada).toString());
        mPaginaGuardada_Toolbar.setTitle(paginaGuardada.getTitulo());

        tintPaginaGuardada(animar);
    }

    public void mostrarPaginaGuardada(boolean mostrar, boolean animar)
    {
        if (mostrar || modo == 3)
        {
            modo = mostrar ? 3 : 0;
            boolean animar_cambio = isAnimaciones() && animar && isBurbujaAbierta();
            int t = animar_cambio ? 300 : 0;
            // The saved-page WebView is destroyed and nulled only after the hide transition ends,
            // so it stays visible while it fades out. The field is null from then until the next
            // show.
            UtilesVisibility.changeVisibility(mContenedor_PaginaGuardada, mostrar, t, () ->
            {
                if (!mostrar)
                {
                    mPaginaGuardada_WebView.stopLoading();
                    mPaginaGuardada_WebView.loadUrl("about:blank");
                    mPaginaGuardada_WebView.removeAllViews();
                    mPaginaGuardada_WebView.destroy();
                    mPaginaGuardada_WebView = null;
                }
            });

            if (mostrar)
                initPaginaGuardada_WebView();
            else
            {
                // If there is no live page behind the saved page, fall back to the new-page screen
                // instead of leaving an empty bubble.
                paginaGuardada = null;

                if (getUrl().equals("") || getUrl().equals("about:blank"))
                    mostrarNuevaPagina(true, animar_cambio);
            }
            actualizarIcono();
        }
    }

    public void seleccionarTexto_PaginaGuardada(boolean activado)
    {
        boolean t = isAnimaciones() && isBurbujaAbierta();
        UtilesVisibility.changeVisibility(mPaginaGuardada_Contenedor_ToolbarCopy, activado, t ? 300 : 0);
    }

    public void getTextoSeleccionado_PaginaGuardada(@NonNull _WebViewSelect.OnGetText listener)
    {
        if (isBloqueado())
        {
            Log.i(tag, "getTextoSeleccionado_PaginaGuardada() UI Bloqueada");
            return;
        }

        mPaginaGuardada_WebView.getSelectedText(listener);
    }

    public boolean isSeleccionando_PaginaGuardada()
    {
        if (isBloqueado())
        {
            Log.i(tag, "isSeleccionando_PaginaGuardada() UI Bloqueada");
            return false;
        }
        else
            return mPaginaGuardada_WebView.isSeleccionado();
    }

    public void cancelarSeleccion_PaginaGuardada()
    {
        if (isBloqueado())
        {
            Log.i(tag, "cancelarSeleccion_PaginaGuardada() UI Bloqueada");
            return;
        }

        // The WebView may already have been destroyed by the hide callback.
        if (mPaginaGuardada_WebView != null && mPaginaGuardada_WebView.isSeleccionado())
            mPaginaGuardada_WebView.cancelSelection();
    }

    public void tintPaginaGuardada(boolean animar)
    {
        if (isBloqueado())
            return;

        if (!new Preferencia_NavegadorFlotante_Tema(context).isTint())
            return;

        getUrl();

        int colorFondo;
        int colorAccent;
        // With theme tint on, use per-site colours cached for the saved page's URL, with the
        // theme's toolbar colours as the fallback. With it off, use the theme colours directly.
        if (getTema().isTint())
        {
            colorFondo = CacheIconos.getInstance().getColorFondo(paginaGuardada.getUrl(), getTema().getToolbar_ColorFondo());
            colorAccent = CacheIconos.getInstance().getColorAccent(paginaGuardada.getUrl(), getTema().getToolbar_ColorAccent());
        }
        else
        {
            colorFondo = getTema().getToolbar_ColorFondo();
            colorAccent = getTema().getToolbar_ColorAccent();
        }

        tintPaginaGuardada(colorFondo, colorAccent, animar);
    }

    public void tintPaginaGuardada(int color_fondo, int color_accent, boolean animar)
    {
        if (isBloqueado())
            return;

        // This reads the tint preference itself, not getTema(), so a saved page follows the stored
        // setting.
        if (!new Preferencia_NavegadorFlotante_Tema(context).isTint())
            return;

        boolean animarCambio = isAnimaciones() && animar && isBurbujaAbierta() && isWebView();

        int colorFondoAnterior;
        if (mPaginaGuardada_Contenedor_Toolbar.getBackground() == null)
            colorFondoAnterior = ResourcesCompat.getColor(getResources(), R.color.gris, null);
        else
            colorFondoAnterior = ((ColorDrawable) mPaginaGuardada_Contenedor_Toolbar.getBackground()).getColor();
        int colorAccentAnterior = mPaginaGuardada_Toolbar.getTintColor();

        if (animChangeTint_PaginaGuardada != null && animChangeTint_PaginaGuardada.isRunning())
            animChangeTint_PaginaGuardada.cancel();

        if (animarCambio)
        {
            ValueAnimator animTintColorFondo = ValueAnimator.ofObject(new ArgbEvaluator(), colorFondoAnterior, color_fondo);
            animTintColorFondo.addUpdateListener(animation ->
            {
                if (isBloqueado())
                    return;
                int color = (int) animation.getAnimatedValue();
                mPaginaGuardada_Contenedor_Toolbar.setBackgroundColor(color);
            });

            ValueAnimator animTintColorAccent = ValueAnimator.ofObject(new ArgbEvaluator(), colorAccentAnterior, color_accent);
            animTintColorAccent.addUpdateListener(animation ->
            {
                if (isBloqueado())
                    return;
                int color = (int) animation.getAnimatedValue();
                mPaginaGuardada_Toolbar.setTintColor(color);
            });

            animChangeTint_PaginaGuardada = new AnimatorSet();
            animChangeTint_PaginaGuardada.playTogether(animTintColorFondo, animTintColorAccent);
            animChangeTint_PaginaGuardada.start();
        }
        else
        {
            mPaginaGuardada_Contenedor_Toolbar.setBackgroundColor(color_fondo);
            mPaginaGuardada_Toolbar.setTintColor(color_accent);
        }
    }

    // ============================================================================================================================================
    // Articulo
    // ============================================================================================================================================

    private Articulo articulo;
    private _WebViewSelect mArticulo_WebView;
    private ArticleContent.BuildContentTask taskArticulo;
    private ViewGroup mContenedor_Articulo;

    public void crearArticulo(String url, boolean animar)
    {
        // Stop the live page first. mostrarArticulo(true) must run before any load because it
        // creates the article WebView.
        stopLoading();
        mostrarArticulo(true, animar);

        Articulo.Tema tema = getTema().getArticulo_Tema();
        int color_fondo = ResourcesCompat.getColor(getResources(), tema.getColor_fondo(), null);
        int color_texto = ResourcesCompat.getColor(getResources(), tema.getColor_texto(), null);
        // The theme colours are applied at once, without animation, so the loading state already
        // matches the article's look.
        tintArticulo(color_fondo, color_texto, false);

        boolean animacion_alpha = animar && isAnimaciones() && isBurbujaAbierta();
        int t = 0;
        if (animacion_alpha) t = 300;

        // Mostrar articulo cargando
        UtilesVisibility.show(mArticulo_Cargando, t);

        // Crear articulo
        if (taskArticulo != null && taskArticulo.getStatus() == AsyncTask.Status.RUNNING)
            taskArticulo.cancel(true);

        // This is a copy of t that the listener can capture, because t is reassigned above and so
        // is not effectively final.
        int tAnimOcultar = t;
        taskArticulo = ArticleContent.crearArticulo(context, url, new ArticleContent.ListenerTerminado()
        {
            @Override
            public void onTerminado(@NonNull Articulo articulo)
            {
                // The theme and text size are read again when the task finishes, so changes made
                // during loading are applied.
                Articulo.Tema tema = getTema().getArticulo_Tema();
                int color_fondo = ResourcesCompat.getColor(getResources(), tema.getColor_fondo(), null);
                int color_texto = ResourcesCompat.getColor(getResources(), tema.getColor_texto(), null);

                articulo.setBackgroundColor(color_fondo);
                articulo.setTextColor(color_texto);
                float fontSize = getMedidas().getArticulo_TextSize();
                articulo.setTextSize(fontSize);

                cargarArticulo(articulo);

                // Guardar articulo
                ViewWebBurbuja.this.articulo = articulo;


                // Ocultar articulo cargando
                UtilesVisibility.hide(mArticulo_Cargando, tAnimOcultar);
            }

            @Override
            public void onError()
            {
                Toast.makeText(context, R.string.articulo_error_creando, Toast.LENGTH_LONG).show();
                // Leaves article mode. If the live URL is empty, this returns to the new page. The
                // hide still only animates when animations are on and the bubble is open.
                mostrarArticulo(false, true);
                UtilesVisibility.hide(mArticulo_Cargando, tAnimOcultar);
            }
        });
    }

    /**
     * Shows an article that already exists, using its own stored colours and size instead of the
     * theme's. setArticuloTextSize also renders it.
     */
    public void setArticulo(Articulo articulo, boolean animar)
    {
        stopLoading();
        mostrarArticulo(true, animar);
        this.articulo = articulo;
        tintArticulo(articulo.getBackgroundColor(), articulo.getTextColor(), animar);
        setArticuloTextSize(articulo.getTextSize());
    }

    private void cargarArticulo(Articulo articulo)
    {
        // The article is rebuilt into one HTML string and loaded with an empty base URL as UTF-8
        // text/html.
        String htmlFinal = ArticleContent.crearHTml(context, articulo);
        mArticulo_WebView.loadDataWithBaseURL("", htmlFinal, "text/html", "UTF-8", "");
    }

    public void mostrarArticulo(boolean mostrar, boolean animar)
    {
        if (mostrar || modo == 2)
        {
            modo = mostrar ? 2 : 0;
            boolean animar_cambio = isAnimaciones() && animar && isBurbujaAbierta();
            int t = animar_cambio ? 300 : 0;
            // Same deferred teardown as the saved page: the WebView is destroyed and nulled only
            // after the fade-out finishes.
            UtilesVisibility.changeVisibility(mContenedor_Articulo, mostrar, t, () ->
            {
                if (!mostrar)
                {
                    mArticulo_WebView.stopLoading();
                    mArticulo_WebView.loadUrl("about:blank");
                    mArticulo_WebView.removeAllViews();
                    mArticulo_WebView.destroy();
                    mArticulo_WebView = null;
                }
            });

            if (mostrar)
                initArticulo_WebView();
            else
            {
                // Clearing the article and cancelling the running task stops a late onTerminado
                // from reloading into a destroyed view.
                articulo = null;

                if (taskArticulo != null && taskArticulo.getStatus() == AsyncTask.Status.RUNNING)
                    taskArticulo.cancel(true);

                if (getUrl().equals("") || getUrl().equals("about:blank"))
                    mostrarNuevaPagina(true, animar_cambio);
            }
            actualizarIcono();
        }
    }

    @Nullable
    public Articulo getArticulo()
    {
        return articulo;
    }

    public boolean isArticulo()
    {
        return modo == 2;
    }

    /**
     * This does nothing when there is no article. Otherwise the whole HTML is rebuilt and reloaded
     * at the new size.
     */
    public void setArticuloTextSize(float textSize)
    {
        Articulo articulo = getArticulo();
        if (articulo != null)
        {
            articulo.setTextSize(textSize);
            cargarArticulo(articulo);
        }
    }
}
