/*
 * Models a saved web article: source URL, title, plain text, HTML, author, publication date and
 * creation time, plus display settings for text size, margin and colors. It is parceled after the
 * fields of its Identificable base. Whether it is saved is decided by asking ArticuloDAO for an
 * article with the same URL. A static list holds four reading themes with ids 1 to 4, each pairing
 * a background color resource with a text color resource. The theme preference stores one of those
 * ids.
 */
package federico.amura.bubblebrowser.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import federico.amura.apputiles.Adaptador.Identificable;
import federico.amura.bubblebrowser.DAO.ArticuloDAO;
import federico.amura.bubblebrowser.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Articulo extends Identificable {
    @Nullable
    private String url;
    @Nullable
    private String titulo;
    @Nullable
    private String texto;
    @Nullable
    private String html;
    @Nullable
    private String autor;
    @Nullable
    private Date fecha;
    @NonNull
    private Calendar fechaCreacion;

    private float textSize;
    private int textColor;
    private int backgroundColor;
    private float margen;

    /**
     * Text size and margin start at 1, colors start at 0, and the creation time is the moment of
     * construction.
     */
    public Articulo() {
        this.fechaCreacion = Calendar.getInstance();
        this.textSize = 1f;
        this.margen = 1f;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    @Nullable
    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(@Nullable String title) {
        this.titulo = title;
    }

    @Nullable
    public String getTexto() {
        return texto;
    }

    public void setTexto(@Nullable String text) {
        this.texto = text;
    }

    @Nullable
    public String getAutor() {
        return autor;
    }

    public void setAutor(@Nullable String autor) {
        this.autor = autor;
    }

    @Nullable
    public Date getFecha() {
        return fecha;
    }

    public void setFecha(@Nullable Date date) {
        this.fecha = date;
    }

    @Nullable
    public String getHtml() {
        return html;
    }

    public void setHtml(@Nullable String html) {
        this.html = html;
    }

    @NonNull
    public Calendar getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(@NonNull Calendar fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public float getMargen() {
        return margen;
    }

    public void setMargen(float margen) {
        this.margen = margen;
    }

    /**
     * With no URL there is nothing to match, so no DAO lookup happens.
     */
    public boolean isGuardado() {
        if (url == null)
            return false;
        else {
            Articulo articuloConUrl = ArticuloDAO.getInstance().buscarConUrl(url);
            return articuloConUrl != null;
        }
    }

    /**
     * Joins title and text with a newline only when both are non-empty. Title "A" with text "B"
     * gives "A\nB", only text "B" gives "B", and neither gives "".
     */
    @Override
    public String toString() {
        StringBuilder stringBuffer = new StringBuilder();
        if (!TextUtils.isEmpty(titulo))
            stringBuffer.append(titulo);
        if (!TextUtils.isEmpty(texto)) {
            if (stringBuffer.length() != 0) stringBuffer.append("\n");
            stringBuffer.append(texto);
        }

        return stringBuffer.toString();
    }

    /**
     * color_texto and color_fondo hold resource ids from R.color, not ARGB values, so callers must
     * resolve them before drawing.
     */
    public static class Tema {
        int color_texto;
        int color_fondo;
        int id;

        public Tema(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getColor_texto() {
            return color_texto;
        }

        public void setColor_texto(int color_texto) {
            this.color_texto = color_texto;
        }

        public int getColor_fondo() {
            return color_fondo;
        }

        public void setColor_fondo(int color_fondo) {
            this.color_fondo = color_fondo;
        }
    }
    /**
     * Reads must follow writeToParcel field for field and type for type, or every later value
     * shifts.
     */
    protected Articulo(Parcel in) {
        super(in);
        this.url = in.readString();
        this.titulo = in.readString();
        this.texto = in.readString();
        this.autor = in.readString();
        long tmpFecha = in.readLong();
        // -1 is the marker written for a missing date.
        this.fecha = tmpFecha != -1 ? new Date(tmpFecha) : null;
        this.html = in.readString();
        // Calendar is Serializable, so it travels through writeValue and readValue.
        this.fechaCreacion = (Calendar) in.readValue(Calendar.class.getClassLoader());
        this.textSize = in.readFloat();
        this.textColor = in.readInt();
        this.backgroundColor = in.readInt();
        this.margen = in.readFloat();
    }


    public static final Parcelable.Creator<Articulo> CREATOR = new Parcelable.Creator<Articulo>() {
        @Override
        public Articulo createFromParcel(Parcel source) {
            return new Articulo(source);
        }

        @Override
        public Articulo[] newArray(int size) {
            return new Articulo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.titulo);
        dest.writeString(this.texto);
        dest.writeString(this.autor);
        dest.writeLong(this.fecha != null ? this.fecha.getTime() : -1);
        dest.writeString(this.html);
        dest.writeValue(this.fechaCreacion);
        dest.writeFloat(this.textSize);
        dest.writeInt(this.textColor);
        dest.writeInt(this.backgroundColor);
        dest.writeFloat(this.margen);
    }
    /**
     * List order matters: the theme preference treats index 0 as the default theme.
     */
    public static ArrayList<Tema> temas = new ArrayList<>();
    static {
        Tema tema_blanco = new Tema(1);
        tema_blanco.setColor_fondo(R.color.articulo_blanco_fondo);
        tema_blanco.setColor_texto(R.color.articulo_blanco_texto);
        temas.add(tema_blanco);

        Tema tema_sepia = new Tema(2);
        tema_sepia.setColor_fondo(R.color.articulo_sepia_fondo);
        tema_sepia.setColor_texto(R.color.articulo_sepia_texto);
        temas.add(tema_sepia);

        Tema tema_vino = new Tema(3);
        tema_vino.setColor_fondo(R.color.articulo_vino_fondo);
        tema_vino.setColor_texto(R.color.articulo_vino_texto);
        temas.add(tema_vino);

        Tema tema_negro = new Tema(4);
        tema_negro.setColor_fondo(R.color.articulo_negro_fondo);
        tema_negro.setColor_texto(R.color.articulo_negro_texto);
        temas.add(tema_negro);
    }

}
