/*
 * A parcelable saved page that holds a title, a URL and a creation time, with the time defaulting
 * to the moment of construction. The getters replace null fields with "" or the current time, so
 * callers never get null. The parcel constructor reads fields in the same order as writeToParcel.
 */
package federico.amura.bubblebrowser.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import federico.amura.apputiles.Adaptador.Identificable;

import java.util.Calendar;

public class PaginaGuardada extends Identificable {

    private String titulo;
    private String url;
    private Calendar fechaCreacion;

    public PaginaGuardada() {
        this.titulo = "";
        this.url = "";
        this.fechaCreacion = Calendar.getInstance();
    }

    @NonNull
    public String getTitulo() {
        if(titulo == null)
            titulo = "";
        return titulo;
    }

    public void setTitulo(@NonNull String titulo) {
        this.titulo = titulo;
    }

    @NonNull
    public String getUrl() {
        if(url == null)
            url = "";
        return url;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }

    @NonNull
    public Calendar getFechaCreacion() {
        // A null from the parcel is replaced by the time of this first call, not the original
        // creation time.
        if(fechaCreacion == null)
            fechaCreacion = Calendar.getInstance();

        return fechaCreacion;
    }

    public void setFechaCreacion(@NonNull Calendar fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    protected PaginaGuardada(Parcel in) {
        super(in);
        titulo = in.readString();
        url = in.readString();
        // This is the counterpart of writeValue below. Calendar is Serializable, so it travels as
        // a serialized value and is cast back here.
        fechaCreacion = (Calendar) in.readValue(Calendar.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first so that it lines up with super(in) in the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(titulo);
        dest.writeString(url);
        dest.writeValue(fechaCreacion);
    }

    public static final Parcelable.Creator<PaginaGuardada> CREATOR =
            new Parcelable.Creator<PaginaGuardada>() {
                @Override
                public PaginaGuardada createFromParcel(Parcel in) {
                    return new PaginaGuardada(in);
                }

                @Override
                public PaginaGuardada[] newArray(int size) {
                    return new PaginaGuardada[size];
                }
            };
}
