/*
 * Translates drag gestures on a bubble into panel actions through the OnDragListener callbacks
 * given to DragHelper. onDown shrinks the bubble and stiffens its spring. onDrag shows the close
 * button, nudges it toward the finger when animations are on, highlights it and snaps the bubble
 * onto it when close enough. onUp removes the bubble if released within the close distance;
 * otherwise it returns the bubble to its computed spot, and in both cases it hides the button.
 * Clicks and long clicks restore the softer spring, re-animate the bubble and forward to the
 * optional listeners. The listener keeps no state; all geometry comes from the panel's Medidas.
 */
package federico.amura.bubblebrowser.WidgetBurbujas.ViewBurbuja.Base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.facebook.rebound.SpringConfig;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.DragHelper;
import federico.amura.bubblebrowser.Servicio.Servicio_Burbuja;
import federico.amura.bubblebrowser.Soporte.Medidas;
import federico.amura.bubblebrowser.WidgetBurbujas.PanelBurbujas.Base.PanelBurbujas;

public class BurbujaTouchListener<Panel extends PanelBurbujas> extends DragHelper {
    public BurbujaTouchListener(@NonNull final ViewBurbuja burbuja,
                                @NonNull final Panel panelBurbujas,
                                @Nullable final View.OnClickListener clickListener,
                                @Nullable final View.OnLongClickListener longClickListener) {


        super(burbuja.getContext(), new OnDragListener() {



            @Override
            public boolean onDown(@NonNull View v) {
                // A bubble with touch disabled, or a panel that is closed, makes onDown return
                // false and leaves the bubble untouched.
                if(burbuja.isTouchHabilitado()) {
                    if (!panelBurbujas.isAbierto()) {
                        Log.i(Servicio_Burbuja.tag, "mBurbuja onTouch(): ERROR. ¿Moviendo una burbuja estando cerrado?");
                        return false;
                    }

                    if(panelBurbujas.isAnimaciones() && burbuja.getBurbujaAnimatorNoUsar() != null) {
                        // A rebound spring with tension 500 and friction 22 is stiffer than the
                        // 230 restored on release or click.
                        burbuja.getBurbujaAnimatorNoUsar().setSpringConfig(new SpringConfig(500, 22));
                    }
                    // The shrink is relative to the current scale, so a bubble at 1.0 goes to 0.8
                    // and a secondary bubble shrinks from its smaller scale.
                    float scale = burbuja.getScaleX() - 0.2f;
                    burbuja.animarScale(scale);
                    return true;
                }
                else{
                    return false;
                }
            }

            @Override
            public boolean onDrag(@NonNull View v, int x, int y) {
                Medidas medidas = panelBurbujas.getMedidas();
                int x_button;
                int y_button;
                if(panelBurbujas.isAnimaciones()) {
                    // The close button's x shifts by the finger's horizontal offset from
                    // mid-screen. For example, wPantalla 1080 gives x_inicio 540. With wBurbuja
                    // 160 and x 700, x_final is 780, so px = 240 / 540 ≈ 0.44. With xButtonCerrar
                    // 440 and wButtonCerrar 200, x_button ≈ 528.
                    float x_inicio = medidas.wPantalla/2;
                    float x_final = (medidas.wBurbuja/2)+x;
                    float dx = x_final-x_inicio;
                    float px = dx/x_inicio; //porcentaje dx respecto x_inicio
                    x_button = (int) (medidas.xButtonCerrar + medidas.wButtonCerrar*px);

                    // The vertical offset uses the button's own center instead. For example,
                    // yButtonCerrar 1600 and hButtonCerrar 200 give y_inicio 1700. With hBurbuja
                    // 160 and y 800, y_final is 880 and py ≈ -0.48, so y_button ≈ 1504 and the
                    // button rises toward a finger above it.
                    float y_inicio = medidas.yButtonCerrar + (medidas.hButtonCerrar/2);
                    float y_final = (medidas.hBurbuja/2)+y;
                    float dy = y_final-y_inicio;
                    float py = dy/y_inicio;
                    y_button = (int) (medidas.yButtonCerrar + medidas.hButtonCerrar*py);
                }
                else{
                    x_button = medidas.xButtonCerrar;
                    y_button = medidas.yButtonCerrar;
                }
                // The button is re-shown on every drag event, so it follows the finger while the
                // drag lasts.
                panelBurbujas.mostrarCerrar(x_button, y_button);

                // The distance is measured from the bubble center, using the minimized bubble
                // size, to the button's resting center. The shifted x_button and y_button are not
                // used here.
                float distancia = UtilesMedidas.getInstance(burbuja.getContext()).distancia((medidas.wBurbujasMinimizadas/2)+x, (medidas.hBurbujasMinimizadas/2)+y,
                        medidas.xButtonCerrar+medidas.wButtonCerrar/2, medidas.yButtonCerrar+medidas.hButtonCerrar/2);
                boolean resaltado = distancia < medidas.distanceButtonCerrar;
                panelBurbujas.resaltarCerrar(resaltado);

                if(resaltado){
                    // While highlighted, the bubble snaps onto the shifted button, moved 4dp up
                    // and left, instead of following the finger.
                    int offset = UtilesMedidas.getInstance(burbuja.getContext()).convertDpToPixel(4);
                    burbuja.animarPos(x_button-offset, y_button-offset);
                }
                else {
                    burbuja.animarPos(x, y);
                }

                return true;
            }

            @Override
            public boolean onUp(@NonNull View v, int x, int y) {
                // The softer spring is restored so the return or removal animation is gentler than
                // the drag.
                if(panelBurbujas.isAnimaciones() && burbuja.getBurbujaAnimatorNoUsar() != null) {
                    burbuja.getBurbujaAnimatorNoUsar().setSpringConfig(new SpringConfig(230, 22));
                }
                Medidas medidas = panelBurbujas.getMedidas();
                float distancia = UtilesMedidas.getInstance(burbuja.getContext()).distancia((medidas.wBurbujasMinimizadas/2)+x, (medidas.hBurbujasMinimizadas/2)+y,
                        medidas.xButtonCerrar+medidas.wButtonCerrar/2, medidas.yButtonCerrar+medidas.hButtonCerrar/2);

                // This is the same test as in onDrag, so releasing while the button is highlighted
                // removes the bubble.
                boolean borrar = distancia < medidas.distanceButtonCerrar;
                if(borrar) {
                    panelBurbujas.quitar(burbuja);
                }
                else {
                    burbuja.animar();
                }

                // The button is hidden whether or not the bubble was removed.
                panelBurbujas.ocultarCerrar();
                return true;
            }

            @Override
            public boolean onClickListener(@NonNull View v) {
                if(panelBurbujas.isAnimaciones() && burbuja.getBurbujaAnimatorNoUsar() != null) {
                    burbuja.getBurbujaAnimatorNoUsar().setSpringConfig(new SpringConfig(230, 22));
                }
                // This undoes the shrink from onDown by moving the bubble back to its computed
                // position, scale and alpha before the click is forwarded.
                burbuja.animar();
                if(clickListener != null){
                    clickListener.onClick(v);
                }
                return true;
            }

            @Override
            public boolean onLongClick(@NonNull View v) {
                if(panelBurbujas.isAnimaciones() && burbuja.getBurbujaAnimatorNoUsar() != null) {
                    burbuja.getBurbujaAnimatorNoUsar().setSpringConfig(new SpringConfig(230, 22));
                }
                burbuja.animar();
                if(longClickListener != null){
                    longClickListener.onLongClick(v);
                }
                return true;
            }
        });
    }
}
