/*
 * Provides the close button of the bubble web panel. Its size, colours and open and closed
 * positions are read from the panel's Medidas and Tema. esActivo checks whether a dragged point is
 * within the activation distance of the button's open position. perseguirCoordenadas moves the
 * button a fraction of the way toward that point and shows it there.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBoton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.view.ContextThemeWrapper;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Medidas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Tema;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBoton.Base.ViewBoton;

@SuppressLint("ViewConstructor")
public class ViewBoton_Cerrar extends ViewBoton<PanelWebBurbujas> {

    // Instanciación
    public ViewBoton_Cerrar(@NonNull Context context, @NonNull PanelWebBurbujas panelBurbujas) {
        super(context, panelBurbujas);

        // Sizes and colours are set before the icon is assigned and the button is initially hidden
        // without animation.
        actualizarMedidas();
        actualizarTema();

        Drawable icono = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_clear_white_24dp, null);
        if (icono != null) {
            setBoton_Icono(icono);
        }

        ocultar(false);
    }

    @Override
    protected Context inicializarContext(@NonNull Context context) {

        // Crear el tema para este servicio
        return new ContextThemeWrapper(context, R.style.ServiceTheme);
    }


    // Dimensiones
    @Override
    public void actualizarMedidas() {

        Medidas medidas = getPanelBurbujas().getMedidas();

        // Botón
        setBoton_W(medidas.getBotonCerrar_W());

        // Fondo
        setFondo_H(medidas.getCerrar_H());
        // Places the background strip's top edge at the screen height minus its own height, so the
        // strip hugs the bottom; e.g. 1920 - 300 gives 1620.
        setFondo_Y(medidas.getPantalla_H() - medidas.getCerrar_H());

        // Posiciones
        setBoton_PosicionAbierto(new Point(medidas.calcularBotonCerrar_X(), medidas.calcularBotonCerrar_Y()));
        // Centres the button horizontally and puts its top at the screen's bottom edge, so it sits
        // just below the visible area; e.g. screen 1080 and button 160 give x = 460.
        setBoton_PosicionCerrado(new Point((medidas.getPantalla_W() - medidas.getBotonCerrar_W()) / 2, medidas.getPantalla_H()));

        // Distancias y escalas
        setBoton_DistanciaActivar(medidas.getBotonCerrar_Distancia());
        setBoton_ScaleResaltado(medidas.getBotonCerrar_Scale());
    }

    @Override
    public void actualizarTema() {

        Tema tema = getPanelBurbujas().getTema();

        // Botón
        setBoton_ColorFondo(tema.getBotonCerrar_ColorFondo());
        setBoton_ColorIcono(tema.getBotonCerrar_ColorIcono());

        // Fondo
        Drawable fondo = ResourcesCompat.getDrawable(getResources(), R.drawable.sombra_abajo_arriba, null);
        if (fondo != null) {
            setFondo_Fondo(fondo);
        }
        setFondo_ColorFondo(tema.getCerrar_ColorFondo());
    }

    // Comportamiento
    @Override
    public boolean esActivo(int x, int y) {

        Medidas medidas = getPanelBurbujas().getMedidas();
        Point posAbierto = getBoton_PosicionAbierto();
        float distanciaBorrar = getBoton_DistanciaActivar();

        // Both points are shifted by the same half-width, so the distance equals the one between
        // (x, y) and the open position's top-left corner.
        float distancia = UtilesMedidas.getInstance(getContext()).distancia(
                medidas.getBotonCerrar_W() / 2 + x, medidas.getBotonCerrar_W() / 2 + y,
                posAbierto.x + medidas.getBotonCerrar_W() / 2, posAbierto.y + medidas.getBotonCerrar_W() / 2);

        // The comparison is strict, so a point exactly at the activation distance does not count
        // as active.
        return distancia < distanciaBorrar;
    }

    public Point perseguirCoordenadas(int x, int y) {

        Medidas medidas = getPanelBurbujas().getMedidas();
        Point posAbierto = getBoton_PosicionAbierto();

        // Obtenga la coordenada y'.
        int maxDistancia = (int) (getBoton_DistanciaActivar() / 2F);
        // For an activation distance of 200 and a screen height of 1920, maxDistancia is 100 and
        // scale is about 0.052.
        float scale = (float) maxDistancia / medidas.getPantalla_H();
        int burbuja_w = medidas.getBurbuja_W() / 2;

        // Si se permiten animaciones, el botón se desplaza hacia las coordenadas; en caso contrario queda en su posición abierta.
        int xButton;
        int yButton;
        if (getPanelBurbujas().isAnimaciones()) {
            // The burbuja_w terms cancel, so the button moves by (x - posAbierto.x) * scale; e.g.
            // x = 800, open x = 460 and scale 0.05 give 460 + 17 = 477.
            xButton = (int) (posAbierto.x + ((x + burbuja_w) - (posAbierto.x + burbuja_w)) * scale);
            yButton = (int) (posAbierto.y + ((y + burbuja_w) - (posAbierto.y + burbuja_w)) * scale);
        }else{
            xButton = posAbierto.x;
            yButton = posAbierto.y;
        }

        // Reposicionar el boton de cerrar
        super.mostrar(xButton, yButton, true);

        return new Point(xButton, yButton);
    }
}
