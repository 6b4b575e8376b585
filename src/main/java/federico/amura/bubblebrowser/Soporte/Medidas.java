/*
 * Computes the pixel sizes and positions the bubble UI reads, at construction and again on each
 * init call: the usable screen area, margins, bubble size, the docked position of minimized
 * bubbles, card styling, and a bottom close zone with a centred button. Several values come from
 * Pref_Medidas, where -1 means unset and falls back to a dimension resource or a fixed dp value.
 * Results live in public mutable fields, and later fields are derived from earlier ones, so the
 * order of steps in init matters: the button position needs the close container, which needs
 * hPantalla.
 */
package federico.amura.bubblebrowser.Soporte;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.bubblebrowser.Preferencias.Pref_Medidas;
import federico.amura.bubblebrowser.R;

public class Medidas
{

    private final Context context;

    private Point tamañoPantalla;

    public int wPantalla;
    public int hPantalla;
    public int marginLeftPantalla;
    public int marginRightPantalla;
    public int marginTopPantalla;
    public int marginBottomPantalla;

    public int wBurbuja;
    public int hBurbuja;
    public float scaleBurbujaSecundaria;
    public float offsetBurbujasMinimizadas;

    public int wBurbujasMinimizadas;
    public int hBurbujasMinimizadas;
    public int xBurbujasMinimizadas;
    public int offsetBurbujaMinimizada;
    public int yBurbujasMinimizadas;

    public int radiusCard;
    public int elevationCard;
    public int marginTopCard;

    public int wContenedorCerrar;
    public int hContenedorCerrar;
    public int xContenedorCerrar;
    public int yContenedorCerrar;

    public int wButtonCerrar;
    public int hButtonCerrar;
    public int xButtonCerrar;
    public int yButtonCerrar;
    public float scaleButtonCerrar;
    public float distanceButtonCerrar;


    public Medidas(@NonNull Context context, @NonNull Point tamañoPantalla)
    {
        this.context = context;
        this.tamañoPantalla = tamañoPantalla;

        init();
    }

    public void init()
    {
        UtilesMedidas utilesMedidas = UtilesMedidas.getInstance(context);
        Resources r = context.getResources();

        wPantalla = tamañoPantalla.x;
        hPantalla = tamañoPantalla.y;
        // When isKitKat is false, the status bar height is taken off the usable height. When it is
        // true, the full height is kept and yBurbujasMinimizadas is pushed down by the same amount
        // instead.
        if(!UtilesVersionAndroid.getInstance().isKitKat())
        {
            hPantalla -= utilesMedidas.getStatusBarHeight();
        }

        marginLeftPantalla = Pref_Medidas.getInstance(context).getMarginLeftPantalla();
        if(marginLeftPantalla == -1)
        {
            marginLeftPantalla = r.getDimensionPixelSize(R.dimen.marginLeftPantalla);
        }
        marginRightPantalla = Pref_Medidas.getInstance(context).getMarginRightPantalla();
        if(marginRightPantalla == -1)
        {
            marginRightPantalla = r.getDimensionPixelSize(R.dimen.marginRightPantalla);
        }
        marginTopPantalla = Pref_Medidas.getInstance(context).getMarginTopPantalla();
        if(marginTopPantalla == -1)
        {
            marginTopPantalla = r.getDimensionPixelSize(R.dimen.marginTopPantalla);
        }
        marginBottomPantalla = Pref_Medidas.getInstance(context).getMarginBottomPantalla();
        if(marginBottomPantalla == -1)
        {
            marginBottomPantalla = r.getDimensionPixelSize(R.dimen.marginBottomPantalla);
        }

        // Width and height share one size preference. Only wBurbuja is tested for -1, and both
        // then fall back to their own resources together.
        wBurbuja = Pref_Medidas.getInstance(context).getTamañoBurbuja();
        hBurbuja = Pref_Medidas.getInstance(context).getTamañoBurbuja();
        if(wBurbuja == -1)
        {
            wBurbuja = r.getDimensionPixelSize(R.dimen.wBurbuja);
            hBurbuja = r.getDimensionPixelSize(R.dimen.hBurbuja);
        }

        // The fallback is read as a unitless float through TypedValue, not as a dimension, so no
        // unit conversion is applied.
        scaleBurbujaSecundaria = Pref_Medidas.getInstance(context).getScaleBurbujaSecundaria();
        if(scaleBurbujaSecundaria == -1)
        {
            TypedValue outValue = new TypedValue();
            r.getValue(R.dimen.scaleBurbujaSecundaria, outValue, true);
            scaleBurbujaSecundaria = outValue.getFloat();
        }

        // Burbujas minimizadas
        wBurbujasMinimizadas = wBurbuja;
        hBurbujasMinimizadas = hBurbuja;

        TypedValue outValue;

        outValue = new TypedValue();
        r.getValue(R.dimen.offsetBurbujasMinimizadas, outValue, true);
        offsetBurbujasMinimizadas = outValue.getFloat();

        offsetBurbujaMinimizada = r.getDimensionPixelSize(R.dimen.offsetBurbujaMinimizada);

        outValue = new TypedValue();
        r.getValue(R.dimen.burbujasMinimizadasDerecha, outValue, true);
        // The side is stored as a float resource: exactly 1 means right, and any other value means
        // left.
        boolean derecha = outValue.getFloat() == 1;

        // Buscar la posición que corresponde para el lado elegido.
        int xDerecha = (int) (wPantalla - (1.0f - offsetBurbujasMinimizadas) * wBurbujasMinimizadas);
        // With wPantalla 1080, width 100 and offset 0.3, xDerecha = 1080 - 0.7*100 = 1010 and
        // xIzquierda = -30. On either side, the offset is the fraction of the bubble hidden past
        // the screen edge.
        int xIzquierda = (int) (-wBurbujasMinimizadas * offsetBurbujasMinimizadas);
        xBurbujasMinimizadas = derecha ? xDerecha : xIzquierda;

        yBurbujasMinimizadas = r.getDimensionPixelSize(R.dimen.yBurbujasMinimizadas);
        if(UtilesVersionAndroid.getInstance().isKitKat())
        {
            yBurbujasMinimizadas += utilesMedidas.getStatusBarHeight();
        }

        // Card de cada burbuja
        elevationCard = r.getDimensionPixelSize(R.dimen.elevationCard);
        radiusCard = r.getDimensionPixelSize(R.dimen.radiusCard);
        marginTopCard = Pref_Medidas.getInstance(context).getMarginTopCard();
        if(marginTopCard == -1)
        {
            marginTopCard = r.getDimensionPixelSize(R.dimen.marginTopCard);
        }

        wContenedorCerrar = wPantalla;
        hContenedorCerrar = Pref_Medidas.getInstance(context).getTamañoCerrar();
        if(hContenedorCerrar == -1)
        {
            hContenedorCerrar = utilesMedidas.convertDpToPixel(156);
        }
        xContenedorCerrar = 0;
        // The close container sits flush with the bottom of the usable height. For example,
        // hPantalla 1800 and height 468 give y 1332.
        yContenedorCerrar = hPantalla - hContenedorCerrar;

        // Fab para eliminar burbujas
        wButtonCerrar = Pref_Medidas.getInstance(context).getTamañoBotonCerrar();
        // The button is square: the height copies the preference before the -1 check, so the
        // fallback has to reset both sides.
        hButtonCerrar = wButtonCerrar;
        if(wButtonCerrar == -1)
        {
            wButtonCerrar = utilesMedidas.convertDpToPixel(56);
            hButtonCerrar = utilesMedidas.convertDpToPixel(56);
        }
        // Centred in the container: with width 1080, the container at y 1332 and 468 tall, and a
        // 168 px button, x = (1080-168)/2 = 456 and y = 1332 + (468-168)/2 = 1482.
        xButtonCerrar = (wContenedorCerrar - wButtonCerrar) / 2;
        yButtonCerrar = yContenedorCerrar + (hContenedorCerrar - hButtonCerrar) / 2;

        scaleButtonCerrar = 1.5f;
        distanceButtonCerrar = utilesMedidas.convertDpToPixel(64);
    }

    public Context getContext()
    {
        return context;
    }

}
