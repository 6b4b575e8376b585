/*
 * Builds an abstract button for a bubble panel from three stacked children: a full-size background
 * view, an inflated circle layout holding an icon, and a text label placed under it. Each setter
 * stores its value and applies it to the child views at once, as a size, tint, drawable or
 * position. mostrar and ocultar move three spring animators together toward an open or a closed
 * point and keep the label centred under the button. resaltar only rescales the button. Subclasses
 * supply the context through inicializarContext and decide activation with esActivo; the
 * constructor calls inicializarContext and then the three actualizar hooks.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBoton.Base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Animations.SpringAnimator;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.Base.PanelBurbujas;

/**
 * The lint check is suppressed because the only constructor also needs a panel, so this view
 * cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public abstract class ViewBoton<Panel extends PanelBurbujas> extends RelativeLayout {
    protected Context context;
    /**
     * The inflated button layout; mAnimator moves it, and its measured size is used to place and
     * size the label.
     */
    protected final View mView;
    /**
     * Queried through isAnimaciones on every show, hide and highlight to decide whether to
     * animate.
     */
    private Panel panelBurbujas;

    private View mFondo;
    /**
     * Only the background's alpha is animated; its height and Y are set directly through the
     * setters.
     */
    private SpringAnimator mFondo_Animator;
    private View mCirculo;
    private ImageView mImageView;
    private SpringAnimator mAnimator;

    private TextView mTextView_Label;
    /**
     * Gap in pixels between the bottom of mView and the top of the label, converted from 8dp.
     */
    private int mTextView_Label_MarginTop;
    private SpringAnimator mTextView_Label_Animator;
    @ColorInt private int mTextView_Label_colorTexto;

    private int fondo_Y;
    private int fondo_H;
    private Drawable fondo_Fondo;
    @ColorInt private int fondo_ColorFondo;

    private int boton_W;
    private Drawable boton_Icono;
    private float boton_ScaleResaltado;
    @ColorInt private int boton_ColorFondo;
    @ColorInt private int boton_ColorIcono;
    /**
     * The closed and open points must be set before ocultar or mostrar(boolean) is called, since
     * both read their x and y directly.
     */
    private Point boton_PosicionCerrado;
    private Point boton_PosicionAbierto;

    /**
     * Stored here and read back only through the getter.
     */
    private int boton_DistanciaActivar;


    public ViewBoton(@NonNull Context context, @NonNull Panel panel) {
        super(context);
        // Fills the parent so the children can be positioned anywhere over the panel.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.context = inicializarContext(context);
        panelBurbujas = panel;

        //region Fondo
        this.mFondo = new View(context);
        // Added first so it draws beneath both the button and the label.
        addView(mFondo);
        //Animate
        mFondo_Animator = new SpringAnimator(mFondo);

        //endregion

        this.mView = LayoutInflater.from(context).inflate(R.layout.servicio_btn_cerrar, this, false);
        // Inflated with attachToRoot false and then added, so it takes layout params generated by
        // this RelativeLayout.
        addView(mView);

        mAnimator = new SpringAnimator(mView);

        //Encontrar circulo
        mCirculo = mView.findViewById(R.id.circulo);
        mImageView = (ImageView) mView.findViewById(R.id.imageView);

        //#region Label#

        mTextView_Label_MarginTop = UtilesMedidas.getInstance(context).convertDpToPixel(8f);
        //-Texto
        mTextView_Label = new TextView(context);
        // Rendered on a hardware layer, which suits the label's repeated alpha and scale
        // animation.
        mTextView_Label.setLayerType(LAYER_TYPE_HARDWARE, null);
        int padd = UtilesMedidas.getInstance(context).convertDpToPixel(4f);
        mTextView_Label.setPadding(padd, padd,padd,padd);
        // Turning off clipping lets scaled or shadowed children draw past their parent's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        mTextView_Label.setShadowLayer(UtilesMedidas.getInstance(getContext()).convertDpToPixel(4f), 0f, 0f, Color.BLACK);
        mTextView_Label.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
        addView(mTextView_Label);

        //Animate
        mTextView_Label_Animator = new SpringAnimator(mTextView_Label);

        //-Set
        setTextView_Label_Visible(false);
        //#endregion

        //Cargar
        actualizarMedidas();
        // These hooks run from this superclass constructor, so any field a subclass initialises
        // itself is not yet set when its overrides run.
        actualizarTema();
        actualizarAjustes();
    }

    public void actualizarMedidas() {
    }

    public void actualizarTema() {
    }

    public void actualizarAjustes() {
    }


    protected abstract Context inicializarContext(@NonNull Context context);

    public Point getBoton_PosicionAbierto() {
        return boton_PosicionAbierto;
    }

    public void setBoton_PosicionAbierto(Point boton_PosicionAbierto) {
        this.boton_PosicionAbierto = boton_PosicionAbierto;
    }

    //region Posicion
    public Point getBoton_PosicionCerrado() {
        return boton_PosicionCerrado;
    }


    public void setBoton_PosicionCerrado(Point boton_PosicionCerrado) {
        this.boton_PosicionCerrado = boton_PosicionCerrado;
    }
    //endregion

    //region Fondo
    public Drawable getFondo_Fondo() {
        return fondo_Fondo;
    }



    //endregion

    //region Icono

    public int getBoton_ColorIcono() {
        return boton_ColorIcono;
    }

    /**
     * Tints whatever drawable the image view holds now; a later setBoton_Icono swaps the drawable
     * without retinting, so set the icon first.
     */
    public void setBoton_ColorIcono(int color) {
        this.boton_ColorIcono = color;

        //Teñir icono
        UtilesTint.getInstance().tintDrawable(mImageView.getDrawable(), color);
    }

    //endregion

    //region Colores
    public int getBoton_ColorFondo() {
        return boton_ColorFondo;
    }

    /**
     * Tints the circle's current background drawable in place.
     */
    public void setBoton_ColorFondo(int color) {
        this.boton_ColorFondo = color;

        //Teñir fondo
        UtilesTint.getInstance().tintDrawable(mCirculo.getBackground(), color);
    }
    //endregion



    //region Fondo
    public void setFondo_Fondo(@NonNull Drawable drawable) {
        // The stored colour is not reapplied here, so call setFondo_ColorFondo after this to tint
        // the new drawable.
        this.fondo_Fondo = drawable;

        //Cargar
        mFondo.setBackgroundDrawable(drawable);
    }

    //region ColorFiltro

    public int getFondo_ColorFondo() {
        return fondo_ColorFondo;
    }

    public void setFondo_ColorFondo(int colorFondo) {
        fondo_ColorFondo = colorFondo;

        // Before a background drawable exists, the colour is only stored.
        if (mFondo.getBackground() != null)
            UtilesTint.getInstance().tintDrawable(mFondo.getBackground(), colorFondo);
    }

    //endregion

    public int getFondo_H() {
        return fondo_H;
    }

    public void setFondo_H(int h) {
        this.fondo_H = h;

        // mFondo has layout params because addView generated them in the constructor.
        mFondo.getLayoutParams().height = h;
        mFondo.requestLayout();
    }

    public int getFondo_Y() {
        return fondo_Y;
    }

    public void setFondo_Y(int fondo_Y) {
        this.fondo_Y = fondo_Y;
        // Moves the background by its Y property and leaves its layout position unchanged.
        ViewCompat.setY(mFondo, fondo_Y);
    }
    //endregion

    //region Boton

    public int getBoton_W() {
        return boton_W;
    }

    public void setBoton_W(int w) {
        this.boton_W = w;

        //Cargar
        //-Dimension
        mCirculo.getLayoutParams().width = w;
        mCirculo.getLayoutParams().height = w;
        mCirculo.requestLayout();
        //-Labels dimensiones
        mView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first, so it runs only once for each call to setBoton_W.
                mView.getViewTreeObserver().removeOnPreDrawListener(this);

                // The label is 1.5 times the button's width, so a 100px mView gives a 150px label,
                // wide enough to overhang both sides.
                mTextView_Label.getLayoutParams().width = (int) (mView.getWidth() * 1.5f);
                mTextView_Label.requestLayout();

                // Returning false cancels this frame's draw, so the next frame uses the resized
                // label.
                return false;
            }
        });
    }

    public float getBoton_ScaleResaltado() {
        return boton_ScaleResaltado;
    }

    public void setBoton_ScaleResaltado(float scale) {
        this.boton_ScaleResaltado = scale;
    }

    //region Icono
    public Drawable getBoton_Icono() {
        return boton_Icono;
    }

    public void setBoton_Icono(@NonNull Drawable icono) {
        this.boton_Icono = icono;
        //Cargar
        mImageView.setImageDrawable(icono);
    }

    //endregion
    //endregion

    //region Views
    public View getFondo() {
        return mFondo;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public View getCirculo() {
        return mCirculo;
    }

    //endregion

    public int getBoton_DistanciaActivar() {
        return boton_DistanciaActivar;
    }

    public void setBoton_DistanciaActivar(int boton_DistanciaActivar) {
        this.boton_DistanciaActivar = boton_DistanciaActivar;
    }

    //region Text

    @ColorInt
    public int getTextView_Label_ColorTexto() {
        return mTextView_Label_colorTexto;
    }

    public void setTextView_Label_ColorTexto(@ColorInt int color) {
        mTextView_Label_colorTexto = color;
        mTextView_Label.setTextColor(color);
    }

    //Panel
    public Panel getPanelBurbujas() {
        return panelBurbujas;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden label takes no space in layout.
     */
    public void setTextView_Label_Visible(boolean visible) {
        if (visible)
            mTextView_Label.setVisibility(View.VISIBLE);
        else
            mTextView_Label.setVisibility(View.GONE);
    }

    public void setTextView_Label_Text(String text) {
        mTextView_Label.setText(text);
    }


    //endregion

    //region Animar
    public SpringAnimator getAnimator() {
        return mAnimator;
    }

    public void mostrar(boolean animar) {
        mostrar(boton_PosicionAbierto.x, boton_PosicionAbierto.y, animar);
    }

    public void mostrar(int x, int y, boolean animar) {
        // Animates only when the panel has animations on and the caller asks; otherwise each
        // animator jumps straight to its target.
        boolean animarPos = panelBurbujas.isAnimaciones() && animar;
        mAnimator.alpha(1f, animarPos);
        mAnimator.scale(1f, animarPos);
        mAnimator.pos(x, y, animarPos);

        //Fondo
        mFondo_Animator.alpha(1f, animarPos);

        mTextView_Label_Animator.scale(1f, animarPos);
        mTextView_Label_Animator.alpha(1f, animarPos);
        // Centres the label under the button and drops it by the margin: with x=100, a 60px mView
        // and a 90px label, posX=85; with y=200 and a 24px margin, posY=284.
        int posX = x + (mView.getWidth() - mTextView_Label.getWidth()) / 2;
        int posY = y + mView.getHeight() + mTextView_Label_MarginTop;
        mTextView_Label_Animator.pos(posX, posY, animarPos);
    }

    /**
     * Mirrors mostrar, shrinking everything to zero alpha and scale while moving it toward the
     * closed point.
     */
    public void ocultar(boolean animar) {
        int x = boton_PosicionCerrado.x;
        int y = boton_PosicionCerrado.y;
        boolean animarPos = panelBurbujas.isAnimaciones() && animar;
        mAnimator.alpha(0f, animarPos);
        mAnimator.scale(0f, animarPos);
        mAnimator.pos(x, y, animarPos);

        //Fondo
        mFondo_Animator.alpha(0f, animarPos);

        mTextView_Label_Animator.scale(0f, animarPos);
        mTextView_Label_Animator.alpha(0f, animarPos);
        // Computes the label offset the same way as mostrar, so the label collapses toward the
        // spot under the closed point.
        int posX = x + (mView.getWidth() - mTextView_Label.getWidth()) / 2;
        int posY = y + mView.getHeight() + mTextView_Label_MarginTop;
        mTextView_Label_Animator.pos(posX, posY, animarPos);
    }

    /**
     * Changes only the button's scale, using boton_ScaleResaltado when highlighted and 1
     * otherwise, and leaves alpha, position and the label as they are.
     */
    public void resaltar(boolean resaltar, boolean animar) {
        float scaleResaltar = getBoton_ScaleResaltado();
        float scaleValue = resaltar ? scaleResaltar : 1f;

        final boolean animarScale = panelBurbujas.isAnimaciones() && animar;
        mAnimator.scale(scaleValue, animarScale);
    }
    //endregion

    public abstract boolean esActivo(int posx, int posy);


}
