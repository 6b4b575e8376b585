/*
 * Handles touch gestures on a web bubble. When a drag starts, the other bubbles and the card view
 * shrink and fade, and the card view then follows the finger. The share and close buttons chase
 * the touch point and pull the bubble onto themselves when it is over them. State carries across
 * calls: onDown reads the secondary-button preference and clears the distance flag, onDragStart
 * records the start point that onDrag measures from, and onDragFinish restores spring configs and
 * then shares, removes the bubble, or reopens the card.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.rebound.SpringConfig;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante;
import federico.amura.bubblebrowser.View.Animations.SpringAnimator;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Medidas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBoton.ViewBoton_Cerrar;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBoton.ViewBoton_Secundario;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.Base.ViewBurbuja_TouchListener;

class ViewWebBurbuja_TouchListener extends ViewBurbuja_TouchListener<ViewWebBurbuja, PanelWebBurbujas> {

    private UtilesMedidas utilesMedidas;
    private PanelWebBurbujas panel;
    /**
     * Pixel equivalent of 64dp, computed once in the constructor; the finger must move at least
     * this far from the drag start before the share button can appear.
     */
    private int movMinimoParaCompartir;
    private Point posInicial;
    /**
     * Latches to true once the threshold is reached and is cleared only in onDown, so it stays
     * true for the rest of the gesture even if the finger moves back.
     */
    private boolean cumplioElMovMinimo;
    private boolean mostrarBotonSecundario;

    ViewWebBurbuja_TouchListener(@NonNull ViewWebBurbuja burbuja) {
        super(burbuja, burbuja, burbuja);
        this.panel = burbuja.getPanelBurbujas();
        this.utilesMedidas = UtilesMedidas.getInstance(burbuja.getContext());
        movMinimoParaCompartir = utilesMedidas.convertDpToPixel(64f);
    }

    @Override
    public boolean onDown(@NonNull View view, @NonNull MotionEvent ev) {
        // While the panel is locked, the method returns false without calling super, and none of
        // the per-gesture state is reset.
        if (!panel.isBloqueado()) {
            Preferencia_NavegadorFlotante prefNf = new Preferencia_NavegadorFlotante(view.getContext());
            // The preference is read on each down, so a settings change applies from the next
            // touch.
            mostrarBotonSecundario = prefNf.isBotonSecundario();
            panel.ocultarTeclado();
            cumplioElMovMinimo = false;
            return super.onDown(view, ev);
        }
        return false;
    }

    @Override
    public boolean onDragStart(@NonNull View view, @NonNull MotionEvent ev, int r_x, int r_y) {
        posInicial = new Point(r_x, r_y);
        //Animo el resto hacia afuera
        SpringConfig springConfig = new SpringConfig(55, 8);
        // Every bubble except the dragged one gets a softer spring (tension 55, friction 8) and is
        // scaled to zero, faded and sent to the dragged bubble's resting slot, so they collapse
        // into it; onDragFinish puts springConfigOriginal back.
        for (ViewWebBurbuja b : panel.getBurbujas()) {
            if (!b.equals(getBurbuja())) {
                b.getAnimator().setSpringConfig(springConfig);
                b.animarScale(0f, true);
                b.animarAlpha(0f, true);
                b.animarPos(getBurbuja().getMedidas().calcularBurbuja_Pos(getBurbuja().getIndex(), getBurbuja().isAbierto(), getBurbuja().isMaximizado()), true);
            }
        }

        //Hago el efecto en el card view también
        Point pivot = panel.getMedidas().calcularScalePivot(getBurbuja().getIndex());
        // The pivot is placed at the dragged bubble's index so the card shrinks toward that
        // bubble.
        panel.getCardView().setPivotX(pivot.x);
        panel.getCardView().setPivotY(pivot.y);
        panel.animarCardViewScale(0f, true);
        panel.animarCardViewAlpha(0f, true);
        return super.onDragStart(view, ev, r_x, r_y);
    }

    @Override
    public boolean onDrag(@NonNull View view, @NonNull MotionEvent ev, int r_x, int r_y) {
        Medidas medidas = panel.getMedidas();
        if (!cumplioElMovMinimo) {
            Point pos = new Point(r_x, r_y);
            // Distance is measured from posInicial, which onDragStart sets, so onDragStart must
            // run before the first onDrag.
            double distancia = utilesMedidas.distancia(posInicial.x, posInicial.y, pos.x, pos.y);
            if (distancia >= movMinimoParaCompartir) {
                cumplioElMovMinimo = true;
            }
        }

        //Cardview
        Point posOriginalBurbuja = getBurbuja().getMedidas().calcularBurbuja_Pos(getBurbuja().getIndex(), getBurbuja().isAbierto(), getBurbuja().isMaximizado());
        // The card is shifted by the finger's offset from the bubble's resting position, e.g.
        // resting x 100 and finger at 160 move the card 60px right; in a horizontal layout only X
        // follows.
        int deltaX = r_x - posOriginalBurbuja.x;
        Point posCard = medidas.calcularCardViewPos(true, false);
        posCard.x += deltaX;
        if (!panel.getMedidas().isHorizontal()) {
            int deltaY = r_y - posOriginalBurbuja.y;
            posCard.y += deltaY;
        }
        ((PanelWebBurbujas) getPanelBurbujas()).animarCardViewPos(posCard, false);

        // animo el resto
        for (ViewWebBurbuja b : panel.getBurbujas()) {
            // The other bubbles are animated toward the finger on every move event.
            if (!b.equals(getBurbuja())) {
                Point pointF = new Point(r_x, r_y);
                b.animarPos(pointF, true);
            }
        }

        //Botones de compartir y cerrar
        int sombra = UtilesMedidas.getInstance(getBurbuja().getContext()).convertDpToPixel(1f);
        //Compartir
        if (mostrarBotonSecundario && cumplioElMovMinimo) {
            ViewBoton_Secundario btnCompartir = panel.getBotonCompartir();
            Point posBtnCompartir = btnCompartir.perseguirCoordenadas(r_x, r_y);
            boolean deboCompartir = btnCompartir.esActivo(r_x, r_y);
            // The bubble is centred on the share button: the offset is half the width difference
            // plus a 1dp shadow, e.g. button 80 and bubble 60 give 10 + shadow. Returning true
            // skips the close-button check and super.onDrag, so the bubble is not placed under the
            // finger.
            if (deboCompartir) {
                ViewWebBurbuja webB = (ViewWebBurbuja) getBurbuja();
                webB.animarPos(
                        posBtnCompartir.x + sombra + (medidas.getBotonSecundario_W() - medidas.getBurbuja_W()) / 2,
                        posBtnCompartir.y + sombra + (medidas.getBotonSecundario_W() - medidas.getBurbuja_W()) / 2,
                        true);
                btnCompartir.resaltar(true, true);
                return true;
            }
            btnCompartir.resaltar(false, true);
        }
        //Cerrar
        ViewBoton_Cerrar btnCerrar = panel.getBotonCerrar();
        // The close button is checked on every move, with no minimum distance.
        Point posBtnCerrar = btnCerrar.perseguirCoordenadas(r_x, r_y);
        boolean deboBorrar = btnCerrar.esActivo(r_x, r_y);
        if (deboBorrar) {
            ViewWebBurbuja webB = (ViewWebBurbuja) getBurbuja();
            webB.animarPos(
                    posBtnCerrar.x + sombra + (medidas.getBotonCerrar_W() - medidas.getBurbuja_W()) / 2,
                    posBtnCerrar.y + sombra + (medidas.getBotonCerrar_W() - medidas.getBurbuja_W()) / 2,
                    true);
            btnCerrar.resaltar(true, true);
            return true;
        } else {
            btnCerrar.resaltar(false, true);
        }

        // Reached only when neither button has captured the bubble.
        return super.onDrag(view, ev, r_x, r_y);
    }

    /**
     * Release is handled in onDragFinish, which calls super.onUp itself, and only when the bubble
     * is not being closed.
     */
    @Override
    public void onUp(@NonNull View view, @NonNull MotionEvent ev) {
        //Nada...
    }

    @Override
    public void onDragFinish(@NonNull View view, @NonNull MotionEvent ev, int r_x, int r_y) {
        Medidas medidas = panel.getMedidas();
        ViewBoton_Cerrar btnCerrar = panel.getBotonCerrar();
        ViewBoton_Secundario btnCompartir = panel.getBotonCompartir();

        // Restauro el config de todos
        for (ViewWebBurbuja b : panel.getBurbujas()) {
            // Restores the default spring on all bubbles, undoing the config set in onDragStart.
            b.getAnimator().setSpringConfig(SpringAnimator.springConfigOriginal);
        }

        //Oculto el btn cerrar
        btnCerrar.ocultar(true);

        //Compartir o ocultar
        if (mostrarBotonSecundario) {
            if (btnCompartir.esActivo(r_x, r_y)) {
                // If the share action reports success, the method returns here: the close button
                // is already hidden, but the bubbles are not re-animated and the card is not
                // restored.
                if (btnCompartir.accion(getBurbuja().getUrl())) {
                    return;
                }
            }
            btnCompartir.ocultar(true);
        }

        // Animo sus inicios en el resto, para todos
        for (ViewWebBurbuja b : panel.getBurbujas()) {
            // Sends each bubble back to its own starting animation state.
            b.animar(true);
        }

        // Cerrar o maximizar
        if (btnCerrar.esActivo(r_x, r_y)) {
            //Ocultar
            Point pivot = medidas.calcularScalePivot(0);
            // Closing scales the card toward the index-0 pivot and then removes the dragged bubble
            // from the panel.
            getPanelBurbujas().getCardView().setPivotX(pivot.x);
            getPanelBurbujas().getCardView().setPivotY(pivot.y);
            ((PanelWebBurbujas) getPanelBurbujas()).animarCardView(true);
            getPanelBurbujas().quitar(getBurbuja(), true, true);
        } else {
            //Mostrar
            Point pivot = medidas.calcularScalePivot(getBurbuja().getIndex());
            // Otherwise the card grows back from the dragged bubble's pivot.
            getPanelBurbujas().getCardView().setPivotX(pivot.x);
            getPanelBurbujas().getCardView().setPivotY(pivot.y);
            ((PanelWebBurbujas) getPanelBurbujas()).animarCardView(true);
            super.onUp(view, ev);
        }
    }

    @Override
    public boolean onLongClick(@NonNull View view, @NonNull MotionEvent ev) {
        return false;
    }
}
