/*
 * Represents one browsing-history entry: page title, URL and the time it was recorded. It is
 * parceled after the Identificable base fields in a fixed order. The getters never return null: a
 * missing title or URL becomes "", and a missing time becomes the current time. Each replacement
 * is written back into the field.
 */
package federico.amura.bubblebrowser.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import federico.amura.apputiles.Adaptador.Identificable;

import java.util.Calendar;

public class ItemHistorial extends Identificable {
    private String titulo;
    private String url;
    private Calendar fechaCreacion;

    public ItemHistorial() {
        this.titulo = "";
        this.url = "";
        this.fechaCreacion = Calendar.getInstance();
    }

    @NonNull
    public String getTitulo() {
        // A null here, for instance after unparceling a null string, is replaced permanently by
        // "".
        if (titulo == null)
            titulo = "";

        return titulo;
    }

    public void setTitulo(@NonNull String titulo) {
        this.titulo = titulo;
    }

    @NonNull
    public String getUrl() {
        if (url == null)
            url = "";
        return url;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }

    @NonNull
    public Calendar getFechaCreacion() {
        // The substituted time is fixed at the first read that finds no value, not at creation.
        if (fechaCreacion == null)
            fechaCreacion = Calendar.getInstance();
        return fechaCreacion;
    }

    public void setFechaCreacion(@NonNull Calendar fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    /**
     * Order must mirror writeToParcel exactly; readValue restores the Calendar written by
     * writeValue.
     */
    protected ItemHistorial(Parcel in) {
        super(in);
        this.titulo = in.readString();
        this.url = in.readString();
        this.fechaCreacion = (Calendar) in.readValue(Calendar.class.getClassLoader());
    }

    public static final Parcelable.Creator<ItemHistorial> CREATOR = new Parcelable.Creator<ItemHistorial>() {
        @Override
        public ItemHistorial createFromParcel(Parcel source) {
            return new ItemHistorial(source);
        }

        @Override
        public ItemHistorial[] newArray(int size) {
            return new ItemHistorial[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.titulo);
        dest.writeString(this.url);
        dest.writeValue(this.fechaCreacion);
    }
}
