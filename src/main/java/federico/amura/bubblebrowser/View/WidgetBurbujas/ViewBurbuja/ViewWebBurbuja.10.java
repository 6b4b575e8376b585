package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import com.facebook.rebound.Spring;
import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesKeyboard;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Animations.SpringAnimator;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.Base.ViewBurbuja;
import federico.amura.mitoolbar.MiToolbar;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Web bubble view holding a toolbar and a copy for the web view, article and saved page screens,
 * plus one toolbar for the new page screen. Each has a status-bar spacer whose height follows the
 * maximized state.
 */
@SuppressLint("ViewConstructor")
public class ViewWebBurbuja extends ViewBurbuja<PanelWebBurbujas> {
    AnimatorSet animNuevaPagina_CardViewUrl;
    private SpringAnimator mNuevaPagina_Toolbar_Icono_Animator;
    private AnimatorSet animWebView_ToolbarCopy_StatusBar,
            animNuevaPagina_Toolbar_StatusBar, animArticulo_ToolbarCopy_StatusBar,
            animArticulo_Toolbar_StatusBar, animPaginaGuardada_ToolbarCopy_StatusBar,
            animPaginaGuardada_Toolbar_StatusBar;

    private
    View
            mWebView_ToolbarCopy_StatusBar,
            mArticulo_Toolbar_StatusBar, mArticulo_ToolbarCopy_StatusBar, mPaginaGuardada_Toolbar_StatusBar,
            mPaginaGuardada_ToolbarCopy_StatusBar,
            mNuevaPagina_Ocultar, mNuevaPagina_Toolbar_StatusBar;
    private
    MiToolbar
            mWebView_Toolbar, mWebView_ToolbarCopy,
            mArticulo_Toolbar, mArticulo_ToolbarCopy,
            mPaginaGuardada_Toolbar, mPaginaGuardada_ToolbarCopy, mNuevaPagina_Toolbar;

    private
    EditText
            mWebView_Toolbar_CardView_EditText, mNuevaPagina_CardUrl_EditText;
    private CardView mNuevaPagina_CardUrl;

    /**
     * Collapsed position of the URL card. Until these are set they are 0, which is the same spot
     * as the expanded position.
     */
    int xNuevaPagina_CardView, yNuevaPagina_CardView;


    /**
     * Only runs when UtilesVersionAndroid reports KitKat; on other versions the spacer height is
     * left as it is. The target height is the status bar height when maximized and 0 otherwise.
     */
    public void animarWebView_ToolbarCopy_StatusBar_Height(boolean maximizado, boolean animar) {
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            // Cancel first so two animators never drive the same height. Because the new animation
            // starts from getHeight(), an interrupted one continues from where it stopped.
            if (animWebView_ToolbarCopy_StatusBar != null && animWebView_ToolbarCopy_StatusBar.isRunning())
                animWebView_ToolbarCopy_StatusBar.cancel();


            int hNuevo = 0;
            if (maximizado) {
                hNuevo = UtilesMedidas.getInstance(context).getStatusBarHeight();
            }

            // Animate only if animations are enabled, the caller asks for it and the bubble is
            // open. Otherwise the height is set directly.
            boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();

            if (conAnimacion) {
                animWebView_ToolbarCopy_StatusBar = new UtilesAnimaciones.Height(mWebView_ToolbarCopy_StatusBar)
                        .hi(mWebView_ToolbarCopy_StatusBar.getHeight())
                        .hf(hNuevo).build(true);
                animWebView_ToolbarCopy_StatusBar.start();
            } else {
                mWebView_ToolbarCopy_StatusBar.getLayoutParams().height = hNuevo;
                // Changing LayoutParams alone does not relayout the view, so requestLayout is
                // needed for the new height to take effect.
                mWebView_ToolbarCopy_StatusBar.requestLayout();
            }
        }
    }


    /**
     * Only the status-bar spacer changes here; the toolbar itself is not animated.
     */
    public void animarArticulo_Toolbar(boolean maximizado, boolean animar) {
        animarArticulo_Toolbar_StatusBar_Height(maximizado, animar);
    }

    public void animarArticulo_Toolbar_StatusBar_Height(boolean maximizado, boolean animar) {
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            if (animArticulo_Toolbar_StatusBar != null && animArticulo_Toolbar_StatusBar.isRunning())
                animArticulo_Toolbar_StatusBar.cancel();

            int hNuevo = 0;
            if (maximizado) {
                hNuevo = UtilesMedidas.getInstance(context).getStatusBarHeight();
            }
            boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();

            if (conAnimacion) {
                animArticulo_Toolbar_StatusBar = new UtilesAnimaciones.Height(mArticulo_Toolbar_StatusBar)
                        .hi(mArticulo_Toolbar_StatusBar.getHeight())
                        .hf(hNuevo).build(true);
                animArticulo_Toolbar_StatusBar.start();
            } else {
                mArticulo_Toolbar_StatusBar.getLayoutParams().height = hNuevo;
                mArticulo_Toolbar_StatusBar.requestLayout();
            }
        }
    }

    public void animarArticulo_ToolbarCopy(boolean maximizado, boolean animar) {
        animarArticulo_ToolbarCopy_StatusBar_Height(maximizado, animar);
    }

    public void animarArticulo_ToolbarCopy_StatusBar_Height(boolean maximizado, boolean animar) {
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            if (animArticulo_ToolbarCopy_StatusBar != null && animArticulo_ToolbarCopy_StatusBar.isRunning())
                animArticulo_ToolbarCopy_StatusBar.cancel();

            int hNuevo = 0;
            if (maximizado) {
                hNuevo = UtilesMedidas.getInstance(context).getStatusBarHeight();
            }
            boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();

            if (conAnimacion) {
                animArticulo_ToolbarCopy_StatusBar = new UtilesAnimaciones.Height(mArticulo_ToolbarCopy_StatusBar)
                        .hi(mArticulo_ToolbarCopy_StatusBar.getHeight())
                        .hf(hNuevo).build(true);
                animArticulo_ToolbarCopy_StatusBar.start();
            } else {
                mArticulo_ToolbarCopy_StatusBar.getLayoutParams().height = hNuevo;
                mArticulo_ToolbarCopy_StatusBar.requestLayout();
            }
        }
    }

    public void animarPaginaGuardada_Toolbar(boolean maximizado, boolean animar) {
        animarPaginaGuardada_Toolbar_StatusBar_Height(maximizado, animar);
    }

    public void animarPaginaGuardada_Toolbar_StatusBar_Height(boolean maximizado, boolean animar) {
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            if (animPaginaGuardada_Toolbar_StatusBar != null && animPaginaGuardada_Toolbar_StatusBar.isRunning())
                animPaginaGuardada_Toolbar_StatusBar.cancel();

            int hNuevo = 0;
            if (maximizado) {
                hNuevo = UtilesMedidas.getInstance(context).getStatusBarHeight();
            }
            boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();

            if (conAnimacion) {
                animPaginaGuardada_Toolbar_StatusBar = new UtilesAnimaciones.Height(mPaginaGuardada_Toolbar_StatusBar)
                        .hi(mPaginaGuardada_Toolbar_StatusBar.getHeight())
                        .hf(hNuevo).build(true);
                animPaginaGuardada_Toolbar_StatusBar.start();
            } else {
                mPaginaGuardada_Toolbar_StatusBar.getLayoutParams().height = hNuevo;
                mPaginaGuardada_Toolbar_StatusBar.requestLayout();
            }
        }
    }

    public void animarPaginaGuardada_ToolbarCopy(boolean maximizado, boolean animar) {
        animarPaginaGuardada_ToolbarCopy_StatusBar_Height(maximizado, animar);
    }

    public void animarPaginaGuardada_ToolbarCopy_StatusBar_Height(boolean maximizado, boolean animar) {
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            if (animPaginaGuardada_ToolbarCopy_StatusBar != null && animPaginaGuardada_ToolbarCopy_StatusBar.isRunning())
                animPaginaGuardada_ToolbarCopy_StatusBar.cancel();

            int hNuevo = 0;
            if (maximizado) {
                hNuevo = UtilesMedidas.getInstance(context).getStatusBarHeight();
            }
            boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();

            if (conAnimacion) {
                animPaginaGuardada_ToolbarCopy_StatusBar = new UtilesAnimaciones.Height(mPaginaGuardada_ToolbarCopy_StatusBar)
                        .hi(mPaginaGuardada_ToolbarCopy_StatusBar.getHeight())
                        .hf(hNuevo).build(true);
                animPaginaGuardada_ToolbarCopy_StatusBar.start();
            } else {
                mPaginaGuardada_ToolbarCopy_StatusBar.getLayoutParams().height = hNuevo;
                mPaginaGuardada_ToolbarCopy_StatusBar.requestLayout();
            }
        }
    }

    /**
     * Besides the spacer, also resets the URL card and the incognito icon so the new-page toolbar
     * is consistent after a size change.
     */
    public void animarNuevaPagina_Toolbar(boolean maximizado, boolean animar) {
        animarNuevaPagina_Toolbar_StatusBar_Height(maximizado, animar);
        // The card is always collapsed here, and its width follows the current isMaximizado()
        // state, not the maximizado argument. The icon is evaluated with the URL collapsed, so it
        // shows only in incognito mode.
        animarNuevaPagina_CardViewUrl(false, isMaximizado(), animar);
        animarNuevaPagina_Toolbar_Icono(false, isModoIncognito(), animar);
    }

    public void animarNuevaPagina_Toolbar_StatusBar_Height(boolean maximizado, boolean animar) {
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            if (animNuevaPagina_Toolbar_StatusBar != null && animNuevaPagina_Toolbar_StatusBar.isRunning())
                animNuevaPagina_Toolbar_StatusBar.cancel();

            int hNuevo = 0;
            if (maximizado) {
                hNuevo = UtilesMedidas.getInstance(context).getStatusBarHeight();
            }

            boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();

            if (conAnimacion) {
                animNuevaPagina_Toolbar_StatusBar = new UtilesAnimaciones.Height(mNuevaPagina_Toolbar_StatusBar)
                        .hi(mNuevaPagina_Toolbar_StatusBar.getHeight()).hf(hNuevo).build(true);
                animNuevaPagina_Toolbar_StatusBar.start();
            } else {
                mNuevaPagina_Toolbar_StatusBar.getLayoutParams().height = hNuevo;
                mNuevaPagina_Toolbar_StatusBar.requestLayout();
            }
        }
    }

    /**
     * Collapsing clears the URL text, but only if there is text to clear. With animation the text
     * is cleared inside the AlphaChange callback, so it is skipped when isBloqueado() is true at
     * that moment. Unlike the status-bar methods, animation here depends on isNuevaPagina() rather
     * than isBurbujaAbierta().
     */
    public void animarNuevaPagina_CardViewUrl(boolean expandir, boolean maximizado, boolean animar) {
        int duracionOcultar = 0;
        boolean conAnimacion = animar && isAnimaciones() && isNuevaPagina();
        if (!expandir && !mNuevaPagina_CardUrl_EditText.getText().toString().equals("")) {
            if (conAnimacion) {
                new UtilesAnimaciones.AlphaChange(mNuevaPagina_CardUrl_EditText, () -> {
                    if (!isBloqueado())
                        mNuevaPagina_CardUrl_EditText.setText("");
                }).start(true);
            } else {
                mNuevaPagina_CardUrl_EditText.setText("");
            }
        }

        // Kept in a field so a running card animation can be cancelled before the next one starts,
        // instead of both moving the card.
        if (animNuevaPagina_CardViewUrl != null && animNuevaPagina_CardViewUrl.isRunning())
            animNuevaPagina_CardViewUrl.cancel();


        // Expanded, the card sits at (0, 0) with the full toolbar width. Collapsed, it returns to
        // the saved x/y and loses 32dp of width. For example, a 360px toolbar at density 2 gives
        // 360 - 64 = 296px.
        int x = expandir ? 0 : xNuevaPagina_CardView;
        int y = expandir ? 0 : yNuevaPagina_CardView;
        int w = (int) getMedidas().calcularToolbarWidth(maximizado);
        if (!expandir) w -= UtilesMedidas.getInstance(context).convertDpToPixel(32f);

        if (conAnimacion) {
            AnimatorSet animX = new UtilesAnimaciones.X(mNuevaPagina_CardUrl)
                    .xi(mNuevaPagina_CardUrl.getX()).xf(x).build(true);

            AnimatorSet animY = new UtilesAnimaciones.Y(mNuevaPagina_CardUrl)
                    .yi(mNuevaPagina_CardUrl.getY()).yf(y).build(true);

            AnimatorSet animW = new UtilesAnimaciones.Width(mNuevaPagina_CardUrl)
                    .wi(mNuevaPagina_CardUrl.getWidth()).wf(w).build(true);

            animNuevaPagina_CardViewUrl = new AnimatorSet();
            animNuevaPagina_CardViewUrl.playTogether(animX, animY, animW);
            // AnimatorSet.setDuration applies to every child, so this 300ms overrides whatever X,
            // Y and Width were built with.
            animNuevaPagina_CardViewUrl.setDuration(300);
            animNuevaPagina_CardViewUrl.start();
        } else {
            ViewCompat.setX(mNuevaPagina_CardUrl, x);
            ViewCompat.setY(mNuevaPagina_CardUrl, y);
            mNuevaPagina_CardUrl.getLayoutParams().width = w;
            mNuevaPagina_CardUrl.requestLayout();
        }

        // The cover view is shown only while expanded. It fades over the same 300ms as the card
        // when animated and changes at once otherwise, since duracionOcultar stays 0.
        UtilesVisibility.changeVisibility(mNuevaPagina_Ocultar, expandir, conAnimacion ? 300 : duracionOcultar);
    }

    /**
     * The icon is fully visible (alpha and scale 1) only when the URL is not expanded and
     * incognito is on. In every other case both go to 0.
     */
    public void animarNuevaPagina_Toolbar_Icono(boolean urlExpandido, boolean incognito, boolean animar) {
        animarNuevaPagina_Toolbar_Icono_Alpha(((!urlExpandido) && incognito) ? 1 : 0, animar);
        animarNuevaPagina_Toolbar_Icono_Scale(((!urlExpandido) && incognito) ? 1 : 0, animar);
    }

    /**
     * Animates only when the bubble is open and in the new-page mode, on top of the usual
     * animation flags. Otherwise the animator is asked to apply the value without animation.
     */
    public Spring animarNuevaPagina_Toolbar_Icono_Alpha(float alpha, boolean animar) {
        boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta() && isNuevaPagina();
        return mNuevaPagina_Toolbar_Icono_Animator.alpha(alpha, conAnimacion);
    }

    public Spring animarNuevaPagina_Toolbar_Icono_Scale(float scale, boolean animar) {
        boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta() && isNuevaPagina();
        return mNuevaPagina_Toolbar_Icono_Animator.scale(scale, conAnimacion);
    }

    public void mostrarTeclado(boolean mostrar, @NonNull EditText editText) {
        if (mostrar)
            UtilesKeyboard.getInstance(context).showSoftKeyboard(editText);
        else
            UtilesKeyboard.getInstance(context).hideSoftKeyboard(editText);
    }

    /**
     * Hides the keyboard for both URL fields, so whichever one held focus is covered.
     */
    public void ocultarTeclado() {
        mostrarTeclado(false, mWebView_Toolbar_CardView_EditText);
        mostrarTeclado(false, mNuevaPagina_CardUrl_EditText);
    }

    /**
     * Each toolbar shows "maximize" when not maximized and "minimize" when maximized. The null
     * checks allow for a menu that is not inflated yet or that lacks either item.
     */
    private void cambiarMenuMaximizado(boolean maximizado) {
        boolean visible = true;
        if (mWebView_Toolbar.getMenu() != null && mWebView_Toolbar.getMenu().findItem(R.id.action_maximizar) != null)
            mWebView_Toolbar.getMenu().findItem(R.id.action_maximizar).setVisible(!maximizado);

        if (mWebView_Toolbar.getMenu() != null && mWebView_Toolbar.getMenu().findItem(R.id.action_minimizar) != null)
            mWebView_Toolbar.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);

        if (mWebView_ToolbarCopy.getMenu() != null && mWebView_ToolbarCopy.getMenu().findItem(R.id.action_maximizar) != null)
            mWebView_ToolbarCopy.getMenu().findItem(R.id.action_maximizar).setVisible(!maximizado);

        if (mWebView_ToolbarCopy.getMenu() != null && mWebView_ToolbarCopy.getMenu().findItem(R.id.action_minimizar) != null)
            mWebView_ToolbarCopy.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);


        if (mArticulo_Toolbar.getMenu() != null && mArticulo_Toolbar.getMenu().findItem(R.id.action_maximizar) != null)
            mArticulo_Toolbar.getMenu().findItem(R.id.action_maximizar).setVisible(!maximizado);

        if (mArticulo_Toolbar.getMenu() != null && mArticulo_Toolbar.getMenu().findItem(R.id.action_minimizar) != null)
            mArticulo_Toolbar.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);

        if (mArticulo_ToolbarCopy.getMenu() != null && mArticulo_ToolbarCopy.getMenu().findItem(R.id.action_maximizar) != null)
            mArticulo_ToolbarCopy.getMenu().findItem(R.id.action_maximizar).setVisible(!maximizado);

        if (mArticulo_ToolbarCopy.getMenu() != null && mArticulo_ToolbarCopy.getMenu().findItem(R.id.action_minimizar) != null)
            mArticulo_ToolbarCopy.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);


        if (mPaginaGuardada_Toolbar.getMenu() != null && mPaginaGuardada_Toolbar.getMenu().findItem(R.id.action_maximizar) != null)
            mPaginaGuardada_Toolbar.getMenu().findItem(R.id.action_maximizar).setVisible(!maximizado);

        if (mPaginaGuardada_Toolbar.getMenu() != null && mPaginaGuardada_Toolbar.getMenu().findItem(R.id.action_minimizar) != null)
            mPaginaGuardada_Toolbar.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);

        if (mPaginaGuardada_ToolbarCopy.getMenu() != null && mPaginaGuardada_ToolbarCopy.getMenu().findItem(R.id.action_maximizar) != null)
            mPaginaGuardada_ToolbarCopy.getMenu().findItem(R.id.action_maximizar).setVisible(!maximizado);

        if (mPaginaGuardada_ToolbarCopy.getMenu() != null && mPaginaGuardada_ToolbarCopy.getMenu().findItem(R.id.action_minimizar) != null)
            mPaginaGuardada_ToolbarCopy.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);


        // visible is always true, so this behaves like the other toolbars: shown exactly when not
        // maximized.
        if (mNuevaPagina_Toolbar.getMenu() != null && mNuevaPagina_Toolbar.getMenu().findItem(R.id.action_maximizar) != null)
            mNuevaPagina_Toolbar.getMenu().findItem(R.id.action_maximizar).setVisible(maximizado ? false : visible);

        if (mNuevaPagina_Toolbar.getMenu() != null && mNuevaPagina_Toolbar.getMenu().findItem(R.id.action_minimizar) != null)
            mNuevaPagina_Toolbar.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);
    }



    /**
     * SOURCE retention means the annotation is dropped at compile time. The modes travel as plain
     * ints 0 to 3, so these values must stay unique.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Modo {
        int WEBVIEW = 0;
        int NUEVA_PAGINA = 1;
        int ARTICULO = 2;
        int PAGINA_GUARDADA = 3;
    }


}
