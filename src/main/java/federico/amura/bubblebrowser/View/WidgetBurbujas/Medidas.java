/*
 * Computes the pixel positions, sizes, scales and alpha values for a floating browser made of
 * bubbles, a card that holds the page, close and secondary buttons, and popups. The constructor
 * stores the screen size, and init() loads the saved layout values from
 * Preferencia_NavegadorFlotante_Medidas and converts the fixed dp sizes to pixels through
 * UtilesMedidas. The calcular* methods read only these cached fields, so their results depend on
 * the last init() or setter call. Most methods take abierto/maximizado flags and branch on
 * isHorizontal(). In portrait, open bubbles form a row above the card; in landscape, they form a
 * column at its right.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.Gravity;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante_Medidas;

public class Medidas {
    public static final String tag = "Medidas";

    /**
     * Kept by reference, so init() reads whatever x/y the caller's Point holds at the time init()
     * runs.
     */
    private Point tamanioPantalla;
    private int Pantalla_W;
    /**
     * Usable height: the screen height minus the status bar when isKitKat() is false; see init().
     */
    private int Pantalla_H;
    private int Pantalla_MarginLeft;
    private int Pantalla_MarginRight;
    private int Pantalla_MarginTop;
    private int Pantalla_MarginBottom;

    private int Burbuja_W;
    private float BurbujaSecundaria_Scale;//Porcentaje de ancho de la burbuja secundaria
    private int BurbujaMinimizada_Offset;//Separación entre burbujas minimizadas
    private int BurbujasMinimizadas_Y;

    private int BurbujasMinimizadas_X;
    private int BurbujasMinimizadas_X_Derecha;
    private int BurbujasMinimizadas_X_Izquierda;
    /**
     * Fraction of a bubble's width pushed past the screen edge when minimized. X_Derecha and
     * X_Izquierda are derived from it and Burbuja_W.
     */
    private float BurbujasMinimizadas_Offset;
    /**
     * Chooses whether BurbujasMinimizadas_X starts from X_Derecha (true) or X_Izquierda (false).
     */
    private boolean BurbujasMinimizas_Derecha;

    private int CardView_MarginTop;

    /**
     * CardView_Elevation and CardView_Radius are added around the card's content sizes as padding
     * for its shadow and corners.
     */
    private int CardView_Elevation;
    private int CardView_Radius;

    private int Cerrar_H;
    private int BotonCerrar_W;
    private float BotonCerrar_Scale;
    private int BotonCerrar_Distancia;

    private int BotonSecundario_W;
    private float BotonSecundario_Scale;
    private int BotonSecundario_Distancia;

    private float Articulo_TextSize;

    private int StatusBar_Height;
    private int Toolbar_H;

    /**
     * Popup_Elevation and Popup_Radius do the same job for popups, in calcularPopup_* only.
     */
    private int Popup_Elevation;
    private int Popup_Radius;

    private UtilesMedidas utilesMedidas;

    //*********************************************************************************************
    //*****************************CONSTRUCTOR*****************************************************
    //********************************************************************************************* 
    public Medidas(@NonNull Context context, @NonNull Point tamanioPantalla) {
        // Must be set before init(), which reads the width and height from it.
        this.tamanioPantalla = tamanioPantalla;
        // Fills every field, so the calcular* methods can be used as soon as the constructor
        // returns.
        init(context);
    }

    //*********************************************************************************************
    //*****************************setup***********************************************************
    //********************************************************************************************* 
    public void init(@NonNull Context context){
        // init() can be called again to reload the preferences. Each call starts again from
        // tamanioPantalla, so the status-bar subtraction does not pile up, but values changed
        // through setters are overwritten.
        utilesMedidas = UtilesMedidas.getInstance(context);
        Pantalla_W = tamanioPantalla.x;
        Pantalla_H = tamanioPantalla.y;
        // The status bar is removed from the height only when isKitKat() is false. The KitKat
        // branches elsewhere instead add StatusBar_Height to y positions and subtract it from
        // heights.
        if (!UtilesVersionAndroid.getInstance().isKitKat()) Pantalla_H -= utilesMedidas.getStatusBarHeight();
        final Preferencia_NavegadorFlotante_Medidas preferenciaMedidas = new Preferencia_NavegadorFlotante_Medidas(context);
        Pantalla_MarginLeft = preferenciaMedidas.getPantalla_MarginLeft();
        Pantalla_MarginRight = preferenciaMedidas.getPantalla_MarginRight();
        Pantalla_MarginTop = preferenciaMedidas.getPantalla_MarginTop();
        Pantalla_MarginBottom = preferenciaMedidas.getPantalla_MarginBottom();
        Burbuja_W = preferenciaMedidas.getBurbuja_W();
        BurbujaSecundaria_Scale = preferenciaMedidas.getBurbujaSecundaria_Scale();
        BurbujaMinimizada_Offset = preferenciaMedidas.getBurbujaMinimizada_Offset();
        BurbujasMinimizadas_Offset = preferenciaMedidas.getBurbujasMinimizadas_Offset();
        BurbujasMinimizas_Derecha = preferenciaMedidas.isBurbujasMinimizadas_Derecha();
        // Must come after Burbuja_W and BurbujasMinimizadas_Offset are loaded. Example: Pantalla_W
        // 1080, Burbuja_W 150, offset 0.25 gives 1080 - 0.75*150 = 967.5, truncated to 967, so a
        // quarter of the bubble lies past the right edge.
        BurbujasMinimizadas_X_Derecha = (int) (Pantalla_W - (1 - BurbujasMinimizadas_Offset) * Burbuja_W);
        // With the same numbers: -150*0.25 = -37.5, and the int cast truncates toward zero to -37,
        // so about a quarter of the bubble lies past the left edge.
        BurbujasMinimizadas_X_Izquierda = (int) (-Burbuja_W * BurbujasMinimizadas_Offset);
        BurbujasMinimizadas_Y = preferenciaMedidas.getBurbujasMinimizadas_Y();
        BurbujasMinimizadas_X = calcularBurbujasMinimizadas_X();
        CardView_MarginTop = preferenciaMedidas.getCardView_MarginTop();
        // The card elevation, card radius, toolbar height and popup sizes are fixed dp values,
        // converted to pixels for the current density.
        CardView_Elevation = utilesMedidas.convertDpToPixel(8);
        CardView_Radius = utilesMedidas.convertDpToPixel(4);
        Cerrar_H = preferenciaMedidas.getCerrar_H();
        BotonCerrar_W = preferenciaMedidas.getBotonCerrar_W();
        BotonCerrar_Scale = preferenciaMedidas.getBotonCerrar_Scale();
        BotonCerrar_Distancia = preferenciaMedidas.getBotonCerrar_Distancia();
        BotonSecundario_W = preferenciaMedidas.getBotonSecundario_W();
        BotonSecundario_Scale = preferenciaMedidas.getBotonSecundario_Scale();
        BotonSecundario_Distancia = preferenciaMedidas.getBotonSecundario_Distancia();
        Articulo_TextSize = preferenciaMedidas.getArticulo_TextSize();
        StatusBar_Height = utilesMedidas.getStatusBarHeight();
        Toolbar_H = utilesMedidas.convertDpToPixel(56);
        Popup_Elevation = utilesMedidas.convertDpToPixel(8);
        Popup_Radius = utilesMedidas.convertDpToPixel(2);
    }

    //********************************************************************************************* 
    //*****************************GETTERS Y SETTERS***********************************************
    //********************************************************************************************* 
    public int getPantalla_W() {
        return Pantalla_W;
    }

    /**
     * Changing the width does not recompute BurbujasMinimizadas_X_Derecha or
     * BurbujasMinimizadas_X; call init() or their setters as well.
     */
    public void setPantalla_W(int pantalla_W) {
        Pantalla_W = pantalla_W;
    }

    public int getPantalla_H() {
        return Pantalla_H;
    }

    public void setPantalla_H(int pantalla_H) {
        Pantalla_H = pantalla_H;
    }

    public int getPantalla_MarginLeft() {
        return Pantalla_MarginLeft;
    }

    public void setPantalla_MarginLeft(int pantalla_MarginLeft) {
        Pantalla_MarginLeft = pantalla_MarginLeft;
    }

    public int getPantalla_MarginRight() {
        return Pantalla_MarginRight;
    }

    public void setPantalla_MarginRight(int pantalla_MarginRight) {
        Pantalla_MarginRight = pantalla_MarginRight;
    }

    public int getPantalla_MarginTop() {
        return Pantalla_MarginTop;
    }

    public void setPantalla_MarginTop(int pantalla_MarginTop) {
        Pantalla_MarginTop = pantalla_MarginTop;
    }

    public int getPantalla_MarginBottom() {
        return Pantalla_MarginBottom;
    }

    public void setPantalla_MarginBottom(int pantalla_MarginBottom) {
        Pantalla_MarginBottom = pantalla_MarginBottom;
    }

    public int getBurbuja_W() {
        return Burbuja_W;
    }

    public void setBurbuja_W(int burbuja_W) {
        Burbuja_W = burbuja_W;
    }

    public float getBurbujaSecundaria_Scale() {
        return BurbujaSecundaria_Scale;
    }

    public void setBurbujaSecundaria_Scale(float burbujaSecundaria_Scale) {
        BurbujaSecundaria_Scale = burbujaSecundaria_Scale;
    }

    public int getBurbujaMinimizada_Offset() {
        return BurbujaMinimizada_Offset;
    }

    public void setBurbujaMinimizada_Offset(int burbujaMinimizada_Offset) {
        BurbujaMinimizada_Offset = burbujaMinimizada_Offset;
    }

    public int getBurbujasMinimizadas_Y() {
        return BurbujasMinimizadas_Y;
    }

    public void setBurbujasMinimizadas_Y(int burbujasMinimizadas_Y) {
        BurbujasMinimizadas_Y = burbujasMinimizadas_Y;
    }

    public int getBurbujasMinimizadas_X() {
        return BurbujasMinimizadas_X;
    }

    public void setBurbujasMinimizadas_X(int burbujasMinimizadas_X) {
        BurbujasMinimizadas_X = burbujasMinimizadas_X;
    }

    public boolean isBurbujasMinimizas_Derecha() {
        return BurbujasMinimizas_Derecha;
    }

    /**
     * Only flips the flag. BurbujasMinimizadas_X keeps its old value until
     * setBurbujasMinimizadas_X is called or init() runs again.
     */
    public void setBurbujasMinimizas_Derecha(boolean burbujasMinimizas_Derecha) {
        BurbujasMinimizas_Derecha = burbujasMinimizas_Derecha;
    }

    public float getBurbujasMinimizadas_Offset() {
        return BurbujasMinimizadas_Offset;
    }

    public void setBurbujasMinimizadas_Offset(float burbujasMinimizadas_Offset) {
        BurbujasMinimizadas_Offset = burbujasMinimizadas_Offset;
    }

    public int getBurbujasMinimizadas_X_Derecha() {
        return BurbujasMinimizadas_X_Derecha;
    }

    public void setBurbujasMinimizadas_X_Derecha(int burbujasMinimizadas_X_Derecha) {
        BurbujasMinimizadas_X_Derecha = burbujasMinimizadas_X_Derecha;
    }

    public int getBurbujasMinimizadas_X_Izquierda() {
        return BurbujasMinimizadas_X_Izquierda;
    }

    public void setBurbujasMinimizadas_X_Izquierda(int burbujasMinimizadas_X_Izquierda) {
        BurbujasMinimizadas_X_Izquierda = burbujasMinimizadas_X_Izquierda;
    }

    public int getCardView_MarginTop() {
        return CardView_MarginTop;
    }

    public void setCardView_MarginTop(int cardView_MarginTop) {
        CardView_MarginTop = cardView_MarginTop;
    }

    public int getCardView_Elevation() {
        return CardView_Elevation;
    }

    public void setCardView_Elevation(int cardView_Elevation) {
        CardView_Elevation = cardView_Elevation;
    }

    public int getCardView_Radius() {
        return CardView_Radius;
    }

    public void setCardView_Radius(int cardView_Radius) {
        CardView_Radius = cardView_Radius;
    }

    public int getCerrar_H() {
        return Cerrar_H;
    }

    public void setCerrar_H(int cerrar_H) {
        Cerrar_H = cerrar_H;
    }

    public int getBotonCerrar_W() {
        return BotonCerrar_W;
    }

    public void setBotonCerrar_W(int botonCerrar_W) {
        BotonCerrar_W = botonCerrar_W;
    }

    public float getBotonCerrar_Scale() {
        return BotonCerrar_Scale;
    }

    public void setBotonCerrar_Scale(float botonCerrar_Scale) {
        BotonCerrar_Scale = botonCerrar_Scale;
    }

    public int getBotonCerrar_Distancia() {
        return BotonCerrar_Distancia;
    }

    public void setBotonCerrar_Distancia(int botonCerrar_Distancia) {
        BotonCerrar_Distancia = botonCerrar_Distancia;
    }

    public int getBotonSecundario_W() {
        return BotonSecundario_W;
    }

    public void setBotonSecundario_W(int botonSecundario_W) {
        BotonSecundario_W = botonSecundario_W;
    }

    public float getBotonSecundario_Scale() {
        return BotonSecundario_Scale;
    }

    public void setBotonSecundario_Scale(float botonSecundario_Scale) {
        BotonSecundario_Scale = botonSecundario_Scale;
    }

    public int getBotonSecundario_Distancia() {
        return BotonSecundario_Distancia;
    }

    public void setBotonSecundario_Distancia(int botonSecundario_Distancia) {
        BotonSecundario_Distancia = botonSecundario_Distancia;
    }

    public float getArticulo_TextSize() {
        return Articulo_TextSize;
    }

    public void setArticulo_TextSize(float articulo_TextSize) {
        Articulo_TextSize = articulo_TextSize;
    }

    //*********************************************************************************************
    //*****************************MEDIDAS*********************************************************
    //********************************************************************************************* 
    public boolean isHorizontal(){
        // A square screen (width == height) counts as portrait, so it takes the row-of-bubbles
        // layout.
        return Pantalla_W > Pantalla_H;
    }

    public float calcularFondoAlpha(boolean abierto){
        // The background is fully shown when open and hidden when closed.
        return (abierto)?
                1:0;
    }

    public Point calcularCardViewPos(boolean abierto, boolean maximizado){
        Point pos = new Point();
        // Each branch gives the card's top-left corner. The card's origin is shifted up and left
        // by its elevation and radius, so its shadow padding sits outside the content area.
        if(abierto){
            if(maximizado){
                // Maximized: the card is moved off-screen by its shadow padding. Example: with
                // elevation 24, x = -24 and y = -24 - 12 = -36.
                pos.x = -CardView_Elevation;
                pos.y = -CardView_Elevation - CardView_Elevation/2;
            } else {
                if (!isHorizontal()) {
                    pos.x = (Pantalla_MarginLeft
                            - CardView_Elevation
                            - CardView_Radius
                    );
                    // In portrait, the card starts below the bubble row: top margin plus one
                    // bubble width plus the card's own top margin.
                    pos.y = (Pantalla_MarginTop
                            + Burbuja_W
                            + CardView_MarginTop
                            - CardView_Elevation
                            - CardView_Radius
                    );
                } else {
                    pos.x = (Pantalla_MarginLeft
                            - CardView_Elevation
                            - CardView_Radius
                    );
                    pos.y = (Pantalla_MarginTop
                            - CardView_Elevation
                            - CardView_Radius
                    );
                }
                // On KitKat the card is pushed down by the status bar. This matches the status-bar
                // height subtracted in calcularCardViewHeight.
                if (UtilesVersionAndroid.getInstance().isKitKat()) {
                    pos.y += StatusBar_Height;
                }
            }
        } else {
            // Closed: the card's right edge is lined up with the right edge of the minimized
            // bubble, and its top sits just under that bubble. Uses the non-maximized width,
            // whatever maximizado is.
            pos.x = (int) (getBurbujasMinimizadas_X()
                        + Burbuja_W
                        - calcularCardViewWidth(false)
            );
            pos.y = (BurbujasMinimizadas_Y
                    + Burbuja_W
                    + CardView_MarginTop
            );
        }
        return pos;
    }
    public float calcularCardViewHeight(boolean maximizado){
        float hCard;
        if(maximizado){
            // Maximized: the full usable height plus shadow padding top and bottom.
            hCard = (Pantalla_H
                    + (CardView_Elevation*2)
                    + (CardView_Radius*2)
            );
        } else {
            if(!isHorizontal()) {
                // Portrait removes the bubble row and the gap above the card. Example: H 1800,
                // margins 40/40, bubble 150, card margin 20, elevation 24, radius 6 gives
                // 1800-40-150-20-40+48+12 = 1610.
                hCard = (Pantalla_H
                        - Pantalla_MarginTop
                        - Burbuja_W
                        - CardView_MarginTop
                        - Pantalla_MarginBottom
                        + (CardView_Elevation*2)
                        + (CardView_Radius*2)
                );
            } else {
                hCard = (Pantalla_H
                        - Pantalla_MarginTop
                        - Pantalla_MarginBottom
                        + (CardView_Elevation*2)
                        + (CardView_Radius*2)
                );
            }
            // Only the non-maximized height loses the status bar on KitKat; the maximized card
            // keeps the full height.
            if(UtilesVersionAndroid.getInstance().isKitKat()) hCard -= StatusBar_Height;
        }
        return hCard;
    }
    public float calcularCardViewWidth(boolean maximizado){
        // Maximized adds the elevation on both sides but not the radius. Non-maximized adds both.
        // In landscape it also subtracts the bubble column width and CardView_MarginTop, used here
        // as the horizontal gap beside the bubbles.
        return  (maximizado)?
                (     Pantalla_W
                        + (CardView_Elevation*2)
                )
                :(    (!isHorizontal())?
                (     Pantalla_W
                        - Pantalla_MarginLeft
                        - Pantalla_MarginRight
                        + (CardView_Elevation*2)
                        + (CardView_Radius*2)
                )
                :(    Pantalla_W
                        - Pantalla_MarginLeft
                        - Pantalla_MarginRight
                        - CardView_MarginTop
                        - Burbuja_W
                        + (CardView_Elevation*2)
                        + (CardView_Radius*2)
                )
        ) ;
    }
    public float calcularCardView_Contenido_Width(boolean maximizado){
        // The same arithmetic as calcularCardViewWidth without the shadow padding, giving the
        // width available to the card's content.
        return (maximizado)?
                Pantalla_W
                :(    (!isHorizontal())?
                (     Pantalla_W
                        - Pantalla_MarginLeft
                        - Pantalla_MarginRight
                )
                :(    Pantalla_W
                        - Pantalla_MarginLeft
                        - Pantalla_MarginRight
                        - CardView_MarginTop
                        - Burbuja_W
                )
        );
    }
    public float calcularCardView_Contenido_Height(boolean maximizado){
        float hCard;
        if(maximizado){
            // The same arithmetic as calcularCardViewHeight without the shadow padding, including
            // the KitKat status-bar subtraction when not maximized.
            hCard =  Pantalla_H;
        } else {
            if(!isHorizontal()) {
                hCard = (Pantalla_H
                        - Pantalla_MarginTop
                        - Burbuja_W
                        - CardView_MarginTop
                        - Pantalla_MarginBottom
                );
            } else {
                hCard = (Pantalla_H
                        - Pantalla_MarginTop
                        - Pantalla_MarginBottom
                );
            }
            if(UtilesVersionAndroid.getInstance().isKitKat()) hCard -= StatusBar_Height;
        }
        return hCard;
    }

    public float calcularToolbarWidth(boolean maximizado){
        // The non-maximized width is truncated to int before the elevation is removed on both
        // sides. The card radius padding stays in.
        return (maximizado)?
                getPantalla_W()
                :((int)calcularCardViewWidth(false)
                - getCardView_Elevation()*2
        );
    }
    public float calcularCardViewAlpha(boolean abierto, boolean maximizado){
        // Both flags are taken, but only abierto affects the result. The same holds for
        // calcularCardViewScale below.
        return  (abierto)?
                1:0;
    }
    public float calcularCardViewScale(boolean abierto, boolean maximizado){
        return  (abierto)?
                1:0;
    }

    /**
     * Gives the point, in card coordinates, where bubble numeroDeBurbuja sits, to be used as a
     * scaling pivot.
     */
    public Point calcularScalePivot(int numeroDeBurbuja){
        int x;
        int y;
        if(!isHorizontal()) {
            x = (int) calcularCardViewWidth(false);
            // Portrait counts bubble slots from the card's right edge and takes the slot's middle.
            // Example: card width 1000, bubble 150, bubble 1 gives 1000-(150+75) = 775, with y 0
            // on the top edge.
            x -= (Burbuja_W * numeroDeBurbuja
                    + Burbuja_W / 2
            );
            y = 0;
        } else {
            x = (int) calcularCardViewWidth(false);
            // Landscape puts the pivot on the card's right edge, moving down one bubble width per
            // index. Bubble 1 gives y = 150+75 = 225.
            y = (Burbuja_W * numeroDeBurbuja
                    + Burbuja_W / 2
            );
        }
        return new Point(x,y);
    }

    public int calcularBotonCerrar_X(){
        // Centres the close button horizontally; integer division rounds any odd leftover down.
        return (Pantalla_W - BotonCerrar_W )/2;
    }
    public int calcularBotonCerrar_Y(){
        // Centres the button vertically inside a strip of height Cerrar_H at the bottom. Example:
        // H 1800, Cerrar_H 300, button 150 gives 1800-300+75 = 1575.
        return (Pantalla_H
                - Cerrar_H
                + (Cerrar_H - BotonCerrar_W )/2
        );
    }
    public int calcularBotonSecundario_X(){
        return  (Pantalla_W - BotonSecundario_W )/2;
    }
    public int calcularBotonSecundario_Y(){
        // The secondary button sits at the top edge, or just below the status bar on KitKat.
        int y=0;
        if(UtilesVersionAndroid.getInstance().isKitKat()) {
            y += StatusBar_Height;
        }
        return y;
    }

    private int calcularBurbujasMinimizadas_X(){
        return  (BurbujasMinimizas_Derecha)?
                BurbujasMinimizadas_X_Derecha
                :BurbujasMinimizadas_X_Izquierda;
    }

    /**
     * Returns the popup's top y for a popup of height h. The switch matches only the exact
     * Gravity.CENTER, TOP or BOTTOM values; any other value, including combined flags, leaves y at
     * 0.
     */
    public int calcularPopup_Y(int h, int margin_top, int margin_bottom, int gravity, boolean toolbar, boolean maximizado){
        // (device_h - h - margin - distanciaEntreElBordeDeLaVentanaYElBordeDelContenido - toolbar) /2
        int y = 0;
        switch (gravity){
            //CENTER
            case Gravity.CENTER:
                // CENTER first moves the origin to the top of the content area: toolbar, KitKat
                // status bar, screen top margin and, in portrait, the bubble row.
                if(toolbar) y+= Toolbar_H;
                boolean kitkat = UtilesVersionAndroid.getInstance().isKitKat();
                if(kitkat) y+=StatusBar_Height;
                if(!maximizado){
                    y+=Pantalla_MarginTop;
                    if(!isHorizontal()) y+=(Burbuja_W
                            + CardView_MarginTop
                    );
                }
                // The content height is then reduced by the same parts, except the status bar, and
                // the popup is centred in what is left. Example: hContent 1000 and h 400 add 300
                // to the origin.
                int hContent = Pantalla_H;
                hContent-=(margin_top+margin_bottom);
                if(toolbar) hContent-=Toolbar_H;
                if(!maximizado) {
                    hContent-=(Pantalla_MarginTop
                            + Pantalla_MarginBottom
                    );
                    if(!isHorizontal()) hContent-=(Burbuja_W
                            + CardView_MarginTop
                    );
                }
                y+=(hContent - h)/2;
                break;
            //TOP
            case Gravity.TOP:
                y=margin_top;
                // The popup's own shadow and corner padding is taken back, so its visible edge,
                // not its padding, lands at margin_top.
                y-=(Popup_Elevation
                        +Popup_Radius
                );
                if(toolbar) y+=Toolbar_H;
                if(UtilesVersionAndroid.getInstance().isKitKat()) y+=StatusBar_Height;
                if(!maximizado){
                    if(isHorizontal()){
                        y+=Pantalla_MarginTop;
                    } else {
                        y+=(Pantalla_MarginTop
                                + Burbuja_W
                                + CardView_MarginTop
                        );
                    }
                }
                break;

            //BOTTOM
            case Gravity.BOTTOM:
                // BOTTOM measures from the usable height and adds the padding back so the visible
                // edge sits at margin_bottom. It ignores the toolbar, the status bar and the
                // bubble row.
                y = Pantalla_H - h  - margin_bottom;
                y+=(Popup_Elevation
                        +Popup_Radius
                );
                if(!maximizado) y-=Pantalla_MarginBottom;
                break;
        }
        return y;
    }
    public int calcularPopup_Y(int h, int margin, int gravity, boolean toolbar, boolean maximizado){
        // Convenience form that uses one margin for both top and bottom.
        return calcularPopup_Y(h,margin,margin,gravity,toolbar,maximizado);
    }

    /**
     * The horizontal counterpart of calcularPopup_Y. Only the exact Gravity.CENTER, START and END
     * values are matched, so Gravity.LEFT or RIGHT, which differ numerically from START and END,
     * return 0.
     */
    public int calcularPopup_X(int w, int margin_left, int margin_right, int gravity, boolean maximizado){
        // (device_w - w - margin - distanciaEntreElBordeDeLaVentanaYElBordeDelContenido) /2
        int x = 0;
        switch (gravity){
            //CENTER
            case Gravity.CENTER:
                if(!maximizado) x+=Pantalla_MarginLeft;
                int wContent = Pantalla_W;
                wContent-=(margin_left+margin_right);
                // Unlike the vertical case, CENTER widens the content by the elevation on both
                // sides, without the radius, before centring.
                wContent+=Popup_Elevation*2;
                if(!maximizado) {
                    wContent-=(Pantalla_MarginLeft
                            + Pantalla_MarginRight
                    );
                    // In landscape the bubble column and its gap take room on the right, so they
                    // are removed from the centring width.
                    if (isHorizontal()) wContent-=(Burbuja_W
                            + CardView_MarginTop
                    );
                }
                x+=(wContent - w)/2;
                break;

            //START
            case Gravity.START:
                // START puts the visible edge at margin_left, then shifts by the screen left
                // margin when not maximized.
                x=margin_left;
                x-=(Popup_Elevation
                        +Popup_Radius
                );
                if(!maximizado) x+=Pantalla_MarginLeft;
                break;

            //END
            case Gravity.END:
                // END mirrors START from the right edge. In landscape and non-maximized, it also
                // stays clear of the bubble column.
                x = Pantalla_W - w - margin_right;
                x+=(Popup_Elevation
                        +Popup_Radius
                );
                if(!maximizado) {
                    x-=Pantalla_MarginRight;
                    if (isHorizontal()) x-=(Burbuja_W
                            + CardView_MarginTop
                    );
                }
                break;

        }
        return x;
    }
    public int calcularPopup_X(int w, int margin, int gravity, boolean maximizado){
        return calcularPopup_X(w,margin,margin,gravity,maximizado);
    }

    public int calcularPopup_H(int count, int size, int margen_top, int margen_bottom, boolean maximizado, boolean toolbar){
        // Height grows with the item count: count*size, plus 2*elevation and 2*radius, plus a
        // further 4*radius below, plus one elevation after hMax is known. Example: 5 items of 144
        // with elevation 24 and radius 6 gives 720+60+24+24 = 828.
        int h = (count*size)
                +((Popup_Elevation*2)
                + (Popup_Radius*2));

        h+=(Popup_Radius*4);

        int hMax = calcularPopup_MaxH(margen_top,margen_bottom,maximizado,toolbar);
        h+=Popup_Elevation;
        // The result is capped at the available height; there is no lower bound, so count 0 still
        // gives the padding alone.
        if(h>hMax) h = hMax;
        return h;
    }
    public int calcularPopup_H(int count, int size, int margin, boolean maximizado, boolean toolbar){
        return calcularPopup_H(count,size,margin,margin,maximizado,toolbar);
    }
    private int calcularPopup_MaxH(int margin_top, int margin_bottom, boolean maximizado, boolean toolbar){

        // Starts from the usable height plus the popup's padding, then removes the caller's
        // margins and, when not maximized, the screen margins and, in portrait, the bubble row.
        int hMax = Pantalla_H;
        hMax+=(Popup_Elevation*2
                +Popup_Radius*2
        );
        hMax-=(margin_top
                +margin_bottom
        );
        if(!maximizado) {
            hMax-=(Pantalla_MarginTop
                    + Pantalla_MarginBottom
            );
            if (!isHorizontal()) hMax-=(
                    CardView_MarginTop
                            + Burbuja_W
            );
        }
        // Unlike calcularPopup_Y with CENTER, the KitKat status bar is subtracted here as well as
        // the toolbar.
        if(UtilesVersionAndroid.getInstance().isKitKat()) hMax-=StatusBar_Height;
        if(toolbar) hMax-=Toolbar_H;

        return hMax;
    }
    private int calcularPopup_MaxH(int margin, boolean maximizado, boolean toolbar){
        // Same margin on both sides.
        return calcularPopup_MaxH(margin,margin,maximizado,toolbar);
    }
    public int calcularPopup_W(int w, int margin_left, int margin_right, boolean maximizado){
        // The requested width minus both margins, then limited to calcularPopup_MaxW. Example: w
        // 900, margins 20/20 gives 860, kept if wMax is at least 860.
        int i = w - (margin_left + margin_right);
        int wMax = calcularPopup_MaxW(margin_left,margin_right,maximizado);
        return (i<=wMax)?
                i
                :wMax;
    }
    public int calcularPopup_W(int w, int margin, boolean maximizado){
        return calcularPopup_W(w,margin,margin,maximizado);
    }
    private int calcularPopup_MaxW(int margin_left, int margin_right, boolean maximizado){
        int wMax = Pantalla_W;
        // The widest popup: the usable width plus padding on both sides, minus the margins and,
        // when not maximized, the screen margins and, in landscape, the bubble column.
        wMax+=(Popup_Elevation+Popup_Radius)*2;
        wMax-=(margin_left + margin_right);
        if(!maximizado) {
            wMax-=(Pantalla_MarginLeft + Pantalla_MarginRight);
            if (isHorizontal()) wMax-=(CardView_MarginTop + Burbuja_W);
        }
        return wMax;
    }
    private int calcularPopup_MaxW(int margin, boolean maximizado){
        // Same margin on both sides.
        return calcularPopup_MaxW(margin,margin,maximizado);
    }

    //*********************************************************************************************
    //***************************************BURBUJAS**********************************************
    public Point calcularBurbuja_Pos(int index, boolean abierto, boolean maximizado){
        Point pos = new Point();
        int wBurbuja = getBurbuja_W();
        int wPantalla = getPantalla_W();
        // A fixed 6 dp gap between bubbles, converted on every call rather than cached in a field.
        int elevation = utilesMedidas.convertDpToPixel(6);

        if(abierto){
            int marginRightPantalla = getPantalla_MarginRight();
            int marginTopPantalla = getPantalla_MarginTop();
            if(!isHorizontal()){
                if(maximizado){
                    // Portrait, maximized: every bubble takes the rightmost slot, so they stack at
                    // one point (calcularBurbuja_Scale hides them).
                    pos.x = wPantalla
                            - marginRightPantalla
                            - (wBurbuja + elevation);
                } else {
                    // Portrait row grows leftward from the right margin; index 0 is rightmost.
                    // Example: 1080-30-(2+1)*(150+18) = 576 for index 2.
                    pos.x = wPantalla
                            - marginRightPantalla
                            - (index+1)*(wBurbuja + elevation);
                }

                pos.y = marginTopPantalla
                        - elevation;
            } else {
                if(maximizado){
                    pos.y = marginTopPantalla
                            - elevation;
                } else {
                    // Landscape column grows downward from the top margin. Index 0 sits at the
                    // margin itself, while the maximized case lifts it by the elevation.
                    pos.y = marginTopPantalla
                            + (wBurbuja + elevation)*index;
                }

                pos.x = wPantalla
                        - marginRightPantalla
                        - (wBurbuja + elevation);
            }
            if (UtilesVersionAndroid.getInstance().isKitKat()) {
                // This reads the status bar height from UtilesMedidas directly instead of the
                // cached StatusBar_Height field.
                pos.y += utilesMedidas.getStatusBarHeight();
            }
        } else {
            int burbujasMinimizadas_x = getBurbujasMinimizadas_X();
            int burbujasMinimizadas_offset = getBurbujaMinimizada_Offset();
            int burbujasMinimizadas_y = getBurbujasMinimizadas_Y();

            pos.x = burbujasMinimizadas_x;

            // Closed bubbles fan out toward the nearer screen edge. Example: X -37 with bubble 150
            // has its centre at 38, below 540, so index 0 with offset 10 moves to -47.
            if(pos.x + wBurbuja/2 < wPantalla/2){
                pos.x-=(index+1)*burbujasMinimizadas_offset;
            } else {
                // On the right side each bubble steps further right, and the elevation gap is
                // taken off once.
                pos.x+=(index+1)*burbujasMinimizadas_offset;
                pos.x-=elevation;
            }
            pos.y = burbujasMinimizadas_y;
        }

        return pos;

    }

    public float calcularBurbuja_Scale(int index, boolean abierto, boolean maximizado){
        // Open and maximized hides the bubbles (scale 0). Open and not maximized keeps index 0
        // full size and shrinks the others to BurbujaSecundaria_Scale. Closed keeps all bubbles at
        // full size.
        return  (abierto)?
                (maximizado)?
                        0f
                        :(index!=0)?
                        getBurbujaSecundaria_Scale()
                        :1f
                :1f;
    }

    public float calcularBurbuja_Alpha(boolean abierto, boolean maximizado){
        // Bubbles are transparent only when the browser is both open and maximized; every other
        // combination shows them.
        return  (!(abierto && maximizado))?
                1:0;
    }

}
