/*
 * Turns DragHelper gestures into bubble animations and forwards taps and long presses to the
 * listeners it was given. Pressing shrinks the bubble, starting a drag restores full size,
 * dragging moves it instantly under the finger, and releasing springs it back to the slot the
 * panel computes. The listener registers itself with DragHelper in the constructor.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.Base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import federico.amura.bubblebrowser.DragHelper;
import federico.amura.bubblebrowser.View.Servicio.Servicio_Burbuja;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.Base.PanelBurbujas;

public abstract class ViewBurbuja_TouchListener<Burbuja extends ViewBurbuja, Panel extends PanelBurbujas> extends DragHelper implements DragHelper.OnDragListener {
    private Burbuja burbuja;
    private Panel panelBurbujas;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;


    public ViewBurbuja_TouchListener(@NonNull Burbuja burbuja, @Nullable View.OnClickListener clickListener, @Nullable View.OnLongClickListener longClickListener) {
        super(burbuja.getContext());
        this.burbuja = burbuja;
        // The cast is unchecked; the bubble's panel must really be of type Panel.
        this.panelBurbujas = (Panel) burbuja.getPanelBurbujas();
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

        // Registers this object for its own DragHelper callbacks, so the gesture methods below are
        // reached.
        setListener(this);
    }

    @Override
    public boolean onDown(@NonNull View view, @NonNull MotionEvent ev) {
        boolean consumido = false;

        // Presses are consumed only while the panel is open and not maximized; otherwise false
        // lets the gesture go unhandled.
        if (burbuja.isTouchHabilitado()) {
            //Solo si está abierto y no maximizado
            if (panelBurbujas.isAbierto() && !panelBurbujas.isMaximizado()) {
                //Cambiamos el tamaño de la burbuja
                float scale = burbuja.getScaleX() - 0.2f;
                // Shrinks relative to the current scale, for example 1.0 becomes 0.8, as press
                // feedback.
                burbuja.animarScale(scale, true);

                //Traemos al frente el circulo
                burbuja.bringToFront();
                consumido = true;
            }else
                Log.i(Servicio_Burbuja.tag, "mBurbuja onTouch(): ERROR. \u00bfMoviendo una burbuja estando cerrado o maximizado?");
        }

        return consumido;
    }

    @Override
    public boolean onDragStart(@NonNull View view, @NonNull MotionEvent ev, int x, int y) {
        // Back to full size once the press turns into a drag.
        burbuja.animarScale(1f, true);
        return true;
    }

    @Override
    public boolean onDrag(@NonNull View view, @NonNull MotionEvent ev, int x, int y) {
        // No animation, so the bubble follows the finger exactly.
        burbuja.animarPos(x, y, false);

        return true;
    }

    @Override
    public void onUp(@NonNull View view, @NonNull MotionEvent ev) {
        // Springs the bubble back to its computed slot for the current panel state.
        burbuja.animar(true);

        // Raising each bubble in list order leaves the last one in the list on top, restoring the
        // stacking the drag disturbed.
        for (int i = 0; i <panelBurbujas.getBurbujas().size(); i++)
            ((ViewBurbuja) panelBurbujas.getBurbujas().get(i)).bringToFront();
    }

    @Override
    public boolean onClick(@NonNull View view, @NonNull MotionEvent ev) {
        // Either listener may be null; the tap is still reported as handled.
        if (clickListener != null)
            clickListener.onClick(view);

        return true;
    }

    @Override
    public boolean onLongClick(@NonNull View view, @NonNull MotionEvent ev) {
        if (longClickListener != null)
            longClickListener.onLongClick(view);

        return true;
    }

    //Getters
    public Burbuja getBurbuja() {
        return burbuja;
    }

    public Panel getPanelBurbujas() {
        return panelBurbujas;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public View.OnLongClickListener getLongClickListener() {
        return longClickListener;
    }
}
