/*
 * Implements a floating bubble view. It builds a shadowed circle holding a ChangingCircleImageView
 * and installs BurbujaTouchListener with itself as the click and long-click handler. It derives
 * the bubble's target position, scale and alpha from its index in the panel's bubble list and the
 * panel's open and maximized flags. The animar methods apply those targets through the
 * SpringAnimator when animations are on and an animator exists; otherwise they set properties
 * immediately. Identity is the bubble id, so list calls such as contains, indexOf and remove match
 * any bubble with the same id. Subclasses supply the context and extra setup through hooks called
 * from the constructor.
 */
package federico.amura.bubblebrowser.WidgetBurbujas.ViewBurbuja.Base;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dd.ShadowLayout;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.apputiles.Widget.ChangingCircleImageView;
import federico.amura.bubblebrowser.Animations.SpringAnimator;
import federico.amura.bubblebrowser.Preferencias.Pref_Ajustes;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Servicio.Servicio_Burbuja;
import federico.amura.bubblebrowser.Soporte.Medidas;
import federico.amura.bubblebrowser.WidgetBurbujas.PanelBurbujas.Base.PanelBurbujas;

import java.util.ArrayList;

public abstract class ViewBurbuja<Panel extends PanelBurbujas> extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    protected final Context context;
    protected Panel panelBurbujas;

    /**
     * This is null when animations were off at creation. actualizarAjustes replaces or clears it,
     * and the touch listener reads it to change spring settings.
     */
    @Nullable
    protected SpringAnimator mBurbujaAnimator;
    private ShadowLayout mBurbujaShadow;
    protected ViewGroup mBurbuja;
    protected ChangingCircleImageView mImageView;


    /**
     * equals compares this value, so two views with the same id count as the same bubble.
     */
    private final long idBurbuja;



    public ViewBurbuja(long idBurbuja, @NonNull Context context, @NonNull Panel panelBurbujas) {
        super(context);
        // The order matters. The context is set first because inicializarBurbuja inflates with it.
        // Base views exist before the inicializar hook runs. actualizarMedidas comes last because
        // it resizes mBurbuja and reads the panel's list.
        this.context = inicializarContext(context);
        this.panelBurbujas = panelBurbujas;
        this.idBurbuja = idBurbuja;

        inicializarBurbuja();
        inicializar();

        actualizarMedidas();
        actualizarTema();
    }

    protected abstract void inicializar();

    protected abstract Context inicializarContext(@NonNull Context context);

    private void inicializarBurbuja() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mBurbujaShadow = (ShadowLayout) LayoutInflater.from(context).inflate(R.layout.service_burbuja, this, false);
        // The shadow is recomputed on size change because actualizarMedidas resizes the circle.
        mBurbujaShadow.setInvalidateShadowOnSizeChanged(true);

        mBurbuja = (ViewGroup) mBurbujaShadow.findViewById(R.id.circulo);
        addView(mBurbujaShadow);

        // This checks the panel's current flag, whereas actualizarAjustes reads the preference
        // directly.
        if(panelBurbujas.isAnimaciones()) {
            mBurbujaAnimator = new SpringAnimator(this);
        }

        // One listener object handles both taps and long presses through this view's own onClick
        // and onLongClick.
        BurbujaTouchListener touchListener = new BurbujaTouchListener(this, panelBurbujas, this, this);
        setOnTouchListener(touchListener);

        mImageView = (ChangingCircleImageView) mBurbuja.findViewById(R.id.imageView);
    }

    public void actualizarMedidas(){
        Medidas medidas = panelBurbujas.getMedidas();
        final int width = medidas.wBurbuja;
        final int height =  medidas.hBurbuja;
        mBurbuja.getLayoutParams().width = width;
        mBurbuja.getLayoutParams().height = height;
        mBurbuja.requestLayout();
        mBurbujaShadow.requestLayout();

        // A size change also repositions the bubble, because positions depend on the bubble
        // dimensions.
        animarPos(calcularPosicion());
        animarAlpha(calcularAlpha());
        animarScale(calcularScale());
    }

    public void actualizarTema() {}

    public void actualizarAjustes() {
        // The animator is rebuilt whenever animations are enabled, and dropped so that the animar
        // methods fall back to direct property sets.
        boolean animaciones = Pref_Ajustes.getInstance(context).isAnimaciones();
        if(animaciones){
            mBurbujaAnimator = new SpringAnimator(this);
        }
        else{
            mBurbujaAnimator = null;
        }
    }


    @Override
    public void onClick(View v) {
        if(!isTouchHabilitado()){
            return;
        }
        // Tapping the bubble that is already open closes the panel. Tapping another bubble while
        // open makes it current through cambiarBurbuja.
        if (!panelBurbujas.isAbierto()) {
            Log.i(Servicio_Burbuja.tag, "onClickBurbuja. ERROR. ¿Click en burbuja cerrada?");
        } else {
            if(panelBurbujas.isBurbujaAbierta(this)){
                panelBurbujas.cerrar();
            }
            else if(panelBurbujas.isAbierto()) {
                panelBurbujas.cambiarBurbuja(this);
            }
            else{
                ArrayList<ViewBurbuja> burbujas = panelBurbujas.getBurbujas();
                burbujas.remove(this);
                burbujas.add(0, this);
                panelBurbujas.abrir(false);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(!isTouchHabilitado()){
            return true;
        }
        if (!panelBurbujas.isAbierto()) {
            Log.i(Servicio_Burbuja.tag, "onClickBurbuja. ERROR. ¿Click en burbuja cerrada?");
        }
        else {
            Toast.makeText(v.getContext(), "Long click", Toast.LENGTH_LONG).show();
        }
        return true;
    }

    public Panel getPanelBurbujas() {
        return panelBurbujas;
    }

    public long getIdBurbuja() {
        return idBurbuja;
    }

    /**
     * Subclasses can override this hook. Returning false makes onDown, onClick and onLongClick
     * ignore input.
     */
    protected boolean isTouchHabilitado(){
        return true;
    }

    /**
     * View.findViewById checks the view's own id first, so this returns mBurbuja itself.
     */
    public View getFondoBurbuja(){
        return mBurbuja.findViewById(R.id.circulo);
    }




    public Point calcularPosicion(){
        return calcularPosicion(panelBurbujas.isAbierto(), panelBurbujas.isMaximizado());
    }

    /**
     * A bubble missing from the panel list gets (0,0). Spacing adds a 6dp elevation to each slot.
     * In the open, non-horizontal, non-maximized case, bubbles run leftward from the right margin:
     * with wPantalla 1080, marginRight 20, wBurbuja 160 and elevation 18, index 0 gets x 882 and
     * index 1 gets x 704. Maximized puts all bubbles in the first slot. The horizontal layout
     * stacks bubbles down the right edge, using the width as the vertical step. On KitKat and
     * later, the status bar height is added to y.
     */
    public Point calcularPosicion(boolean abierto, boolean maximizado){
        Point pos;
        if (!panelBurbujas.getBurbujas().contains(this)) {
            pos = new Point();
        } else {
            final int index = panelBurbujas.getBurbujas().indexOf(this);
            pos = new Point();
            Medidas medidas = panelBurbujas.getMedidas();
            int elevation = UtilesMedidas.getInstance(context).convertDpToPixel(6);
            if (abierto) {
                boolean esHorizontal = panelBurbujas.isHorizontal();
                if (!esHorizontal) {
                    if (maximizado) {
                        pos.x = (medidas.wPantalla - medidas.marginRightPantalla - (medidas.wBurbuja+elevation));
                    } else {
                        pos.x = (medidas.wPantalla - medidas.marginRightPantalla - (index+1)*(medidas.wBurbuja+elevation));
                    }
                    pos.y = medidas.marginTopPantalla-elevation;
                } else {
                    if (maximizado) {
                        pos.y = (medidas.marginTopPantalla-elevation);
                    } else {
                        pos.y = medidas.marginTopPantalla+((medidas.wBurbuja+elevation)*index);
                    }
                    pos.x = (medidas.wPantalla - medidas.marginRightPantalla - (medidas.wBurbuja+elevation));
                }
                if(UtilesVersionAndroid.getInstance().isKitKat()){
                    pos.y += UtilesMedidas.getInstance(context).getStatusBarHeight();
                }

            } else {
                pos.x = medidas.xBurbujasMinimizadas;
                // A closed bubble fans out from the minimized anchor toward the nearer screen
                // edge. For example, with anchor x 0 and width 160, the center 80 is less than
                // 540, so index 1 with offset 10 gets x -20.
                if (medidas.xBurbujasMinimizadas+(medidas.wBurbujasMinimizadas/2) < medidas.wPantalla/2) {
                    pos.x -= (index+1)*medidas.offsetBurbujaMinimizada;
                } else {
                    pos.x += (index+1)*medidas.offsetBurbujaMinimizada;
                    pos.x -= elevation;
                }
                pos.y = medidas.yBurbujasMinimizadas;

            }
        }
        return pos;
    }


    public float calcularScale() {
        return calcularScale(panelBurbujas.isAbierto(), panelBurbujas.isMaximizado());
    }

    /**
     * A closed panel gives 1. An open, maximized panel gives 0. An open panel gives 1 to the first
     * bubble and scaleBurbujaSecundaria to the others. In that last case, get(0) needs a non-empty
     * list.
     */
    public float calcularScale(boolean abierto, boolean maximizado) {
        float escala = 1f;
        if(abierto) {
            if(maximizado){
                escala = 0;
            }
            else {
                if (!equals(panelBurbujas.getBurbujas().get(0))) {
                    escala = panelBurbujas.getMedidas().scaleBurbujaSecundaria;
                }
            }
        }
        return escala;
    }




    public float calcularAlpha(){
        return calcularAlpha(panelBurbujas.isAbierto(), panelBurbujas.isMaximizado());
    }

    public float calcularAlpha(boolean abierto, boolean maximizado){
        // The bubble is hidden only when the panel is both open and maximized.
        return abierto && maximizado ? 0 : 1;
    }

    /**
     * The return value may be null. The touch listener uses it only to swap spring configurations.
     */
    @Nullable
    public SpringAnimator getBurbujaAnimatorNoUsar() {
        return mBurbujaAnimator;
    }

    public void animar(){
        animar(panelBurbujas.isAbierto(), panelBurbujas.isMaximizado());
    }

    /**
     * Explicit flags let callers animate toward a state that differs from the panel's current
     * flags.
     */
    public void animar(boolean abierto, boolean maximizado) {
        animarPos(calcularPosicion(abierto, maximizado));
        animarScale(calcularScale(abierto, maximizado));
        animarAlpha(calcularAlpha(abierto, maximizado));
    }

    public void animarPos(){
        animarPos(calcularPosicion());
    }

    public void animarPos(int x, int y){
        Point point = new Point();
        point.x = x;
        point.y = y;
        animarPos(point);
    }

    /**
     * Without an animator, or with animations off, the bubble jumps straight to the target.
     */
    public void animarPos(Point pos){
        if(panelBurbujas.isAnimaciones() && mBurbujaAnimator != null) {
            mBurbujaAnimator.pos(pos);
        }
        else{
            ViewCompat.setX(this, pos.x);
            ViewCompat.setY(this, pos.y);
        }
    }

    public void animarScale(){
        animarScale(calcularScale());
    }

    public void animarScale(float scale){
        if(panelBurbujas.isAnimaciones() && mBurbujaAnimator != null) {
            mBurbujaAnimator.scale(scale);
        }
        else{
            ViewCompat.setScaleX(this, scale);
            ViewCompat.setScaleY(this, scale);
        }
    }

    public void animarAlpha(){
        animarAlpha(calcularAlpha());
    }

    public void animarAlpha(float alpha){
        if(panelBurbujas.isAnimaciones() && mBurbujaAnimator != null) {
            mBurbujaAnimator.alpha(alpha);
        }
        else{
            ViewCompat.setAlpha(this, alpha);
        }
    }



    public void animarQuitar(){
        animarAlpha(0);
        animarScale(0);

        Point pos = new Point();
        Medidas medidas = panelBurbujas.getMedidas();
        // The bubble exits centered under the close button and below the screen. For example,
        // xContenedorCerrar 0, xButtonCerrar 440, wButtonCerrar 200 and wBurbujasMinimizadas 160
        // give x = 460.
        pos.x = medidas.xContenedorCerrar+medidas.xButtonCerrar+( (medidas.wButtonCerrar - medidas.wBurbujasMinimizadas))/2;
        pos.y = medidas.hPantalla;
        animarPos(pos);

    }





    /**
     * Any running spring animation is cancelled. Without an animator there is nothing to stop.
     */
    public void onDestroy(){
        if(mBurbujaAnimator != null){
            mBurbujaAnimator.cancel();
        }
    }




    @Override
    public boolean equals(Object o) {
        boolean igual = false;
        // Only ViewBurbuja instances can be equal, and only by id. null and other types give
        // false.
        if(o instanceof ViewBurbuja){
            ViewBurbuja burbuja = ((ViewBurbuja)o);
            if(burbuja.idBurbuja == this.idBurbuja){
                igual = true;
            }
        }
        return igual;
    }
}
