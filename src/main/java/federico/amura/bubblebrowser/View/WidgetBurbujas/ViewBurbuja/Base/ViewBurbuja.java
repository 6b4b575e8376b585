/*
 * A floating bubble view that belongs to a panel and also owns a separate content view, which
 * lives in the panel's container rather than inside the bubble. The constructor asks the subclass
 * for its context, touch listener and content, hides the content, then sizes and tints the bubble.
 * Position, scale and alpha targets come from the panel's Medidas, using this bubble's index in
 * the panel's list and the panel's open and maximized flags. A SpringAnimator applies those
 * targets and animates only when both the caller and the panel allow it. onClick closes the panel
 * or switches to this bubble while the panel is open.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.Base;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dd.ShadowLayout;
import com.facebook.rebound.Spring;

import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.apputiles.Widget.ChangingCircleImageView;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Animations.SpringAnimator;
import federico.amura.bubblebrowser.View.Servicio.Servicio_Burbuja;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Medidas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.Base.PanelBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Tema;

import java.util.ArrayList;

public abstract class ViewBurbuja<Panel extends PanelBurbujas> extends RelativeLayout implements
        View.OnClickListener,
        View.OnLongClickListener {
    protected final Context context;
    /**
     * Identity of the bubble; equals compares only this, so getIndex and list removal match
     * bubbles by id.
     */
    private final long idBurbuja;
    private ShadowLayout mContenedor_Burbuja;
    protected ViewGroup mBurbuja;
    private ChangingCircleImageView mBurbuja_ImageView;
    private SpringAnimator mBurbuja_Animator;
    /**
     * Added to the panel's container, not to this view, so it must be removed there in onDestroy.
     */
    private ViewGroup mContenido;
    private Panel panel;

    public ViewBurbuja(long idBurbuja, @NonNull Context context, @NonNull Panel panelBurbujas) {
        super(context);
        // The subclass context must be set before inicializarBurbuja, because the layout is
        // inflated with it.
        this.context = inicializarContext(context);
        this.panel = panelBurbujas;
        this.idBurbuja = idBurbuja;
        inicializarBurbuja();
        // This subclass hook runs during the superclass constructor, so fields the subclass
        // assigns in its own constructor are still unset here.
        mContenido = inicializar();

        // Content starts hidden; showing it is left to whatever opens this bubble.
        mContenido.setVisibility(GONE);
        panelBurbujas.getContenedor().addView(mContenido);

        // Sizing ends in animar(false), which reads getIndex; until this view is in the panel's
        // list the index is -1.
        actualizarMedidas();
        actualizarTema();
    }

    protected abstract Context inicializarContext(@NonNull Context context);

    private void inicializarBurbuja() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        // The parent is passed only so layout params resolve; attachToRoot is false and the view
        // is added explicitly below.
        mContenedor_Burbuja = (ShadowLayout) LayoutInflater.from(context).inflate(R.layout.servicio_burbuja, this, false);
        // actualizarMedidas resizes the circle, so the shadow must be redrawn whenever the size
        // changes.
        mContenedor_Burbuja.setInvalidateShadowOnSizeChanged(true);

        addView(mContenedor_Burbuja);
        mBurbuja = (ViewGroup) mContenedor_Burbuja.findViewById(R.id.circulo);
        // The animator moves, scales and fades this whole view, shadow included, not just the
        // circle.
        mBurbuja_Animator = new SpringAnimator(this);
        setOnTouchListener(inicializarTouchListener());
        mBurbuja_ImageView = (ChangingCircleImageView) mBurbuja.findViewById(R.id.imageView);
    }

    protected abstract View.OnTouchListener inicializarTouchListener();

    /**
     * Método que inicializa el contenido de la burbuja, que se agrega al contenedor del panel
     */
    protected abstract ViewGroup inicializar();

    public void actualizarMedidas() {
        Medidas medidas = panel.getMedidas();

        int width = medidas.getBurbuja_W();
        // Height takes the same width measure, so the circle is laid out square.
        int height = medidas.getBurbuja_W();

        mBurbuja.getLayoutParams().width = width;
        mBurbuja.getLayoutParams().height = height;


        // Both the circle and its shadow container are re-laid out so the new size and shadow take
        // effect together.
        mBurbuja.requestLayout();
        mContenedor_Burbuja.requestLayout();

        // Snaps to the computed position, scale and alpha without animation.
        animar(false);
    }

    public void actualizarTema() {
        // A fixed grey from resources is used; the Tema from getTema is not consulted here.
        int colorBurbuja = ResourcesCompat.getColor(getResources(), R.color.gris, null);

        UtilesTint.getInstance().tintDrawable(mBurbuja.getBackground(), colorBurbuja);
    }

    @Override
    public void onClick(View v) {
        // Subclasses can turn off every touch reaction through isTouchHabilitado.
        if (isTouchHabilitado()) {
            //Si se hace click en la burbuja.
            if (!panel.isAbierto())
                Log.i(Servicio_Burbuja.tag, "onClickBurbuja. ERROR. \u00bfClick en burbuja cerrada?");
            else {
                //Si esta burbuja es la que ya está abierta, entonces cerramos el panel.
                if (panel.isBurbujaAbierta(this))
                    panel.cerrar(true);
                    //Si el panel está abierto, entonces cambiamos de burbuja.
                else if (panel.isAbierto())
                    panel.cambiarBurbuja(this, true);
                    //Si no, entonces abrimos esta burbuja al principio de la pila.
                else {
                    ArrayList<ViewBurbuja> burbujas = panel.getBurbujas();
                    burbujas.remove(this);
                    burbujas.add(0, this);

                    panel.abrir(false, true);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (isTouchHabilitado()) {
            if (!panel.isAbierto())
                Log.i(Servicio_Burbuja.tag, "onClickBurbuja. ERROR. \u00bfClick en burbuja cerrada?");
            else
                Toast.makeText(v.getContext(), "Long click", Toast.LENGTH_LONG).show();
        }

        // Always returns true so the long press is consumed even when nothing else happens.
        return true;
    }

    public Panel getPanelBurbujas() {
        return panel;
    }

    public Medidas getMedidas() {
        return panel.getMedidas();
    }

    public Tema getTema() {
        return panel.getTema();
    }

    public boolean isAnimaciones() {
        return panel.isAnimaciones();
    }

    public boolean isMaximizado() {
        return panel.isMaximizado();
    }

    public boolean isAbierto() {
        return panel.isAbierto();
    }

    public boolean isBloqueado() {
        return panel.isBloqueado();
    }

    public boolean isBurbujaAbierta() {
        return panel.isBurbujaAbierta(this);
    }

    public ChangingCircleImageView getImageView() {
        return mBurbuja_ImageView;
    }

    public ViewGroup getContenido() {
        return mContenido;
    }

    public long getIdBurbuja() {
        return idBurbuja;
    }

    protected boolean isTouchHabilitado() {
        // Defaults to true; the touch listener and click handlers all check it first.
        return true;
    }

    public View getFondoBurbuja() {
        // findViewById matches the view itself before its children, so this returns mBurbuja.
        return mBurbuja.findViewById(R.id.circulo);
    }

    ////////////////
    ////ANIMAR//////
    ////////////////

    public SpringAnimator getAnimator() {
        return mBurbuja_Animator;
    }

    public ArrayList<Spring> animar(boolean animar) {
        // Uses the panel's current open and maximized state as the target.
        return animar(panel.isAbierto(), panel.isMaximizado(), animar);
    }

    public ArrayList<Spring> animar(boolean abierto, boolean maximizado, boolean animar) {
        ArrayList<Spring> anims = new ArrayList<>();

        Medidas medidas = panel.getMedidas();

        // Position can produce several springs, one per axis in the animator, while scale and
        // alpha give one each; all are returned so callers can follow or cancel them.
        ArrayList<Spring> animPos = animarPos(medidas.calcularBurbuja_Pos(getIndex(), abierto, maximizado), animar);
        Spring animScale = animarScale(medidas.calcularBurbuja_Scale(getIndex(), abierto, maximizado), animar);
        Spring animAlpha = animarAlpha(medidas.calcularBurbuja_Alpha(abierto, maximizado), animar);

        anims.addAll(animPos);
        anims.add(animScale);
        anims.add(animAlpha);

        return anims;
    }

    ////Pos////////////
    public ArrayList<Spring> animarPos(boolean animar) {
        Medidas medidas = panel.getMedidas();

        return animarPos(medidas.calcularBurbuja_Pos(getIndex(), panel.isAbierto(), panel.isMaximizado()), animar);
    }

    public ArrayList<Spring> animarPos(int x, int y, boolean animar) {
        Point point = new Point();
        point.x = x;
        point.y = y;

        return animarPos(point, animar);
    }

    public ArrayList<Spring> animarPos(Point pos, boolean animar) {
        // Animation happens only if the panel has animations on and the caller asked for it;
        // otherwise the value is set directly.
        boolean animacion = panel.isAnimaciones() && animar;

        return mBurbuja_Animator.pos(pos, animacion);
    }

    ////Scale////////////
    public Spring animarScale(boolean animar) {
        Medidas medidas = panel.getMedidas();

        return animarScale(medidas.calcularBurbuja_Scale(getIndex(), panel.isAbierto(), panel.isMaximizado()), animar);
    }

    public Spring animarScale(float scale, boolean animar) {
        boolean animacion = panel.isAnimaciones() && animar;

        return mBurbuja_Animator.scale(scale, animacion);
    }

    ////Alpha////////////
    public Spring animarAlpha(boolean animar) {
        Medidas medidas = panel.getMedidas();

        return animarAlpha(medidas.calcularBurbuja_Alpha(panel.isAbierto(), panel.isMaximizado()), animar);
    }

    public Spring animarAlpha(float alpha, boolean animar) {
        boolean animacion = panel.isAnimaciones() && animar;

        return mBurbuja_Animator.alpha(alpha, animacion);
    }

    @Override
    public boolean equals(Object o) {
        boolean iguales = false;

        if (o instanceof ViewBurbuja) {
            ViewBurbuja burbuja = (ViewBurbuja) o;
            // Two bubbles are equal whenever their ids match, regardless of panel or content.
            if (burbuja.idBurbuja == idBurbuja)
                iguales = true;

        }

        return iguales;
    }

    public int getIndex() {
        // indexOf relies on equals, so the first bubble with the same id is found; returns -1 if
        // absent.
        return panel.getBurbujas().indexOf(this);
    }

    public void onDestroy() {
        // Stops running springs before the content is detached so no animation keeps touching a
        // destroyed bubble.
        mBurbuja_Animator.cancel(false);

        panel.getContenedor().removeView(mContenido);
    }

    /**
     * Empty hooks that subclasses override to react to the panel opening or maximizing.
     */
    public void onAbierto(boolean abierto, boolean animar) {

    }

    public void onMaximizado(boolean maximizado, boolean animar) {

    }
}
