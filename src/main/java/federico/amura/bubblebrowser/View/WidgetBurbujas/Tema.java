/*
 * Holds a snapshot of UI colors, a tint flag and an Articulo.Tema. init reads them from
 * Preferencia_NavegadorFlotante_Tema, Preferencia_General_UI and color resources. The constructor
 * runs init once; calling init again reloads every field from those sources and discards values
 * set through the setters. The setters change only this object and write nothing back to
 * preferences. The two toolbar colors fall back to dark or light defaults when the stored value is
 * -1.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;

import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante_Tema;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.R;

public class Tema {
    /**
     * Every color field holds a color int as returned by the preference getters or
     * ResourcesCompat.getColor.
     */
    @ColorInt
    private int Fondo_ColorFondo;
    @ColorInt
    private int Burbuja_ColorFondo;
    @ColorInt
    private int CardView_ColorFondo;
    @ColorInt
    private int Toolbar_ColorFondo;
    @ColorInt
    private int Toolbar_ColorAccent;
    @ColorInt
    private int BotonSecundario_ColorIcono;
    @ColorInt
    private int BotonSecundario_ColorFondo;
    @ColorInt
    private int BotonCerrar_ColorIcono;
    @ColorInt
    private int BotonCerrar_ColorFondo;
    @ColorInt
    private int Cerrar_ColorFondo;
    /**
     * Read from preferences in init; this class only stores it and exposes it through isTint and
     * setTint.
     */
    private boolean tint;
    /**
     * Kept exactly as preferenciaTema.getArticulo_Tema() returns it.
     */
    private Articulo.Tema Articulo_Tema;

    public Tema(@NonNull Context context) {
        init(context);
    }

    public void init(@NonNull Context context) {
        // Both preference helpers are built from the given context on each call. temaOscuro
        // matters only for the two toolbar fallbacks below.
        Preferencia_NavegadorFlotante_Tema preferenciaTema = new Preferencia_NavegadorFlotante_Tema(context);
        boolean temaOscuro = new Preferencia_General_UI(context).isTemaOscuro();

        tint = preferenciaTema.isTint();
        Fondo_ColorFondo = preferenciaTema.getFondo_ColorFondo();
        // Burbuja_ColorFondo and CardView_ColorFondo come from fixed resources, not preferences,
        // so stored settings never change them. The null theme argument resolves the colors
        // without a Theme.
        Burbuja_ColorFondo = ResourcesCompat.getColor(context.getResources(), R.color.gris, null);
        CardView_ColorFondo = ResourcesCompat.getColor(context.getResources(), R.color.material_light, null);
        Toolbar_ColorFondo = preferenciaTema.getToolbar_ColorFondo();
        // -1 means no stored toolbar background. For example, with temaOscuro true the field
        // becomes R.color.material_dark; otherwise it becomes R.color.material_light.
        if (Toolbar_ColorFondo == -1) {
            if (temaOscuro) Toolbar_ColorFondo = ResourcesCompat.getColor(context.getResources(), R.color.material_dark,null);
            else Toolbar_ColorFondo = ResourcesCompat.getColor(context.getResources(), R.color.material_light,null);
        }
        Toolbar_ColorAccent = preferenciaTema.getToolbar_ColorAccent();
        // Same -1 fallback for the accent: R.color.blanco_87 on the dark theme and
        // R.color.negro_87 on the light one.
        if (Toolbar_ColorAccent == -1) {
            if (temaOscuro) Toolbar_ColorAccent = ResourcesCompat.getColor(context.getResources(), R.color.blanco_87,null);
            else Toolbar_ColorAccent = ResourcesCompat.getColor(context.getResources(), R.color.negro_87,null);
        }
        // The remaining values are copied straight from preferences with no fallback, so a stored
        // -1 is kept as is.
        Cerrar_ColorFondo = preferenciaTema.getCerrar_ColorFondo();
        BotonCerrar_ColorFondo = preferenciaTema.getBotonCerrar_ColorFondo();
        BotonCerrar_ColorIcono = preferenciaTema.getBotonCerrar_ColorIcono();
        BotonSecundario_ColorFondo = preferenciaTema.getBotonSecundario_ColorFondo();
        BotonSecundario_ColorIcono = preferenciaTema.getBotonSecundario_ColorIcono();
        Articulo_Tema = preferenciaTema.getArticulo_Tema();
    }

    public boolean isTint() {
        return tint;
    }

    /**
     * Setters overwrite only this in-memory snapshot, and a later init call replaces what they
     * set.
     */
    public void setTint(boolean tint) {
        this.tint = tint;
    }

    public int getFondo_ColorFondo() {
        return Fondo_ColorFondo;
    }

    public void setFondo_ColorFondo(int fondo_ColorFondo) {
        Fondo_ColorFondo = fondo_ColorFondo;
    }

    public int getBurbuja_ColorFondo() {
        return Burbuja_ColorFondo;
    }

    public void setBurbuja_ColorFondo(int burbuja_ColorFondo) {
        Burbuja_ColorFondo = burbuja_ColorFondo;
    }

    public int getCardView_ColorFondo() {
        return CardView_ColorFondo;
    }

    public void setCardView_ColorFondo(int cardView_ColorFondo) {
        CardView_ColorFondo = cardView_ColorFondo;
    }

    public int getToolbar_ColorFondo() {
        return Toolbar_ColorFondo;
    }

    public void setToolbar_ColorFondo(int toolbar_ColorFondo) {
        Toolbar_ColorFondo = toolbar_ColorFondo;
    }

    public int getToolbar_ColorAccent() {
        return Toolbar_ColorAccent;
    }

    public void setToolbar_ColorAccent(int toolbar_ColorAccent) {
        Toolbar_ColorAccent = toolbar_ColorAccent;
    }

    public int getCerrar_ColorFondo() {
        return Cerrar_ColorFondo;
    }

    public void setCerrar_ColorFondo(int cerrar_ColorFondo) {
        Cerrar_ColorFondo = cerrar_ColorFondo;
    }

    public int getBotonCerrar_ColorIcono() {
        return BotonCerrar_ColorIcono;
    }

    public void setBotonCerrar_ColorIcono(int botonCerrar_ColorIcono) {
        BotonCerrar_ColorIcono = botonCerrar_ColorIcono;
    }

    public int getBotonCerrar_ColorFondo() {
        return BotonCerrar_ColorFondo;
    }

    public void setBotonCerrar_ColorFondo(int botonCerrar_ColorFondo) {
        BotonCerrar_ColorFondo = botonCerrar_ColorFondo;
    }

    public int getBotonSecundario_ColorIcono() {
        return BotonSecundario_ColorIcono;
    }

    public void setBotonSecundario_ColorIcono(int botonSecundario_ColorIcono) {
        BotonSecundario_ColorIcono = botonSecundario_ColorIcono;
    }

    public int getBotonSecundario_ColorFondo() {
        return BotonSecundario_ColorFondo;
    }

    public void setBotonSecundario_ColorFondo(int botonSecundario_ColorFondo) {
        BotonSecundario_ColorFondo = botonSecundario_ColorFondo;
    }

    public Articulo.Tema getArticulo_Tema() {
        return Articulo_Tema;
    }

    public void setArticulo_Tema(Articulo.Tema articulo_Tema) {
        Articulo_Tema = articulo_Tema;
    }
}
