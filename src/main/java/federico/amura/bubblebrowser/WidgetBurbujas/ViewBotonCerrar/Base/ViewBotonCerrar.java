/*
 * Defines a floating close target that bubbles are dragged onto. It inflates a circle-and-icon
 * layout, tints it from the Theme, and starts invisible, scaled to zero and parked at the screen
 * bottom. mostrar brings it to full size at given coordinates. ocultar shrinks it back below the
 * screen, centered horizontally. resaltar enlarges it while a bubble is close enough. Each of
 * these goes through the SpringAnimator when the panel reports animations on and an animator
 * exists; otherwise it sets the view properties at once. All sizes and positions come from the
 * panel's Medidas.
 */
package federico.amura.bubblebrowser.WidgetBurbujas.ViewBotonCerrar.Base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.Animations.SpringAnimator;
import federico.amura.bubblebrowser.Preferencias.Pref_Ajustes;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Medidas;
import federico.amura.bubblebrowser.Soporte.Theme;
import federico.amura.bubblebrowser.WidgetBurbujas.PanelBurbujas.Base.PanelBurbujas;

/**
 * Lint is suppressed because the only constructor also needs the panel, so the standard inflation
 * constructors are absent.
 */
@SuppressLint("ViewConstructor")
public abstract class ViewBotonCerrar<Panel extends PanelBurbujas> extends RelativeLayout {

    protected Context context;
    private Panel panelBurbujas;
    @Nullable
    private SpringAnimator mAnimator;

    /**
     * This scale factor marks the button as the active drop target, for example 1.3 times its
     * normal size.
     */
    private static final float scale_resaltado = 1.3f;
    /**
     * This flag lets actualizarMedidas keep the button on screen at yButtonCerrar or off screen at
     * hPantalla after a size change.
     */
    private boolean mMostrado;
    private View mCirculo;
    private ImageView mImageView;

    public ViewBotonCerrar(@NonNull Context context, @NonNull Panel panelBurbujas) {
        super(context);
        // Subclasses choose the context used for theming and tinting. The call runs during super
        // construction, so subclass field initializers have not run yet.
        this.context = inicializarContext(context);
        this.panelBurbujas = panelBurbujas;

        // The view is inflated without attaching it, and then added explicitly as the only child.
        View mView = LayoutInflater.from(context).inflate(R.layout.service_btn_cerrar, this, false);
        addView(mView);

        // The button starts fully transparent and at zero scale, with its top at the screen
        // height, so it later rises from below.
        ViewCompat.setAlpha(this, 0);
        ViewCompat.setScaleX(this, 0);
        ViewCompat.setScaleY(this, 0);
        ViewCompat.setX(this, panelBurbujas.getMedidas().xButtonCerrar);
        ViewCompat.setY(this, panelBurbujas.getMedidas().hPantalla); //sale desde abajo

        // The animator is created only here. If the preference is off now, every later call sets
        // properties directly.
        if(Pref_Ajustes.getInstance(context).isAnimaciones()){
            mAnimator = new SpringAnimator(this);
        }

        mCirculo = mView.findViewById(R.id.circulo);
        mImageView = (ImageView) mView.findViewById(R.id.imageView);

        // Sizes must be applied before tinting, and both need the mCirculo and mImageView lookups
        // above.
        actualizarMedidas();
        actualizarTema();

    }

    protected abstract Context inicializarContext(@NonNull Context context);

    public void actualizarMedidas(){
        Medidas medidas = panelBurbujas.getMedidas();
        final int width = medidas.wButtonCerrar;
        final int height = medidas.hButtonCerrar;
        mCirculo.getLayoutParams().width = width;
        mCirculo.getLayoutParams().height = height;
        mCirculo.requestLayout();
        ViewCompat.setX(this, medidas.xButtonCerrar);
        // A hidden button stays below the screen even when measurements change.
        ViewCompat.setY(this, mMostrado ? medidas.yButtonCerrar : medidas.hPantalla);
    }

    public void actualizarTema(){
        Theme tema = Theme.getInstance(context);
        UtilesTint.getInstance().tintDrawable(mCirculo.getBackground(), tema.colorButtonCerrarResaltado);
        UtilesTint.getInstance().tintDrawable(mImageView.getDrawable(), tema.colorButtonCerrarIcono);
    }

    

    public void mostrar(int newX, int newY){
        mMostrado = true;
        if(panelBurbujas.isAnimaciones() && mAnimator != null) {
            mAnimator.alpha(1);
            mAnimator.scale(1);
            mAnimator.pos(newX, newY);
        }
        else{
            ViewCompat.setAlpha(this, 1);
            ViewCompat.setScaleX(this, 1);
            ViewCompat.setScaleY(this, 1);
            ViewCompat.setX(this, newX);
            ViewCompat.setY(this, newY);
        }
    }

    public void ocultar(){
        mMostrado = false;
        Medidas medidas = panelBurbujas.getMedidas();
        if(panelBurbujas.isAnimaciones() && mAnimator != null) {
            mAnimator.alpha(0);
            mAnimator.scale(0);
            // The hidden x centers the button, for example (1080 - 200) / 2 = 440. This can differ
            // from the xButtonCerrar used at construction.
            mAnimator.pos((medidas.wPantalla - medidas.wButtonCerrar) / 2, medidas.hPantalla);
        }
        else{
            ViewCompat.setAlpha(this, 0);
            ViewCompat.setScaleX(this, 0);
            ViewCompat.setScaleY(this, 0);
            ViewCompat.setX(this, ((medidas.wPantalla-medidas.wButtonCerrar)/2));
            ViewCompat.setY(this, medidas.hPantalla);
        }
    }

    public void resaltar(boolean resaltar){
        if(panelBurbujas.isAnimaciones() && mAnimator != null){
            // Un-highlighting returns to scale 1, which also assumes the button is currently
            // shown.
            mAnimator.scale(!resaltar ? 1 : scale_resaltado);
        }
        else{
            ViewCompat.setScaleX(this, resaltar ? scale_resaltado : 1);
            ViewCompat.setScaleY(this, resaltar ? scale_resaltado : 1);
        }
    }



}
