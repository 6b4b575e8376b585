/*
 * Models a download that moves between components as a Parcelable, with its fields written and
 * read in one fixed order after the Identificable data. Download state is worked out on each call
 * rather than stored: isDescargando asks Utiles_Descarga, and isDescargado also checks on disk the
 * file that Utiles_FileDescarga builds.
 */
package federico.amura.bubblebrowser.Model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import federico.amura.apputiles.Adaptador.Identificable;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_Descarga;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FileDescarga;

import java.io.File;
import java.util.Calendar;

/**
 * Download record. idDescarga is the DownloadManager id while the download runs, 0 otherwise.
 * lenght is only kept in memory (DescargaDAO has no column for it).
 */
public class Descarga extends Identificable {
    private String nombre;
    private String direccion;
    private String url;
    private Calendar fechaCreacion;
    private long idDescarga;
    private long lenght;

    /**
     * Name and folder start as empty strings, while url stays null, which is why getUrl is
     * Nullable. idDescarga and lenght start at 0.
     */
    public Descarga() {
        this.nombre = "";
        this.direccion = "";
        // DescargaDAO needs a creation date on every insert.
        this.fechaCreacion = Calendar.getInstance();
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Calendar getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(Calendar fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public long getIdDescarga() {
        return idDescarga;
    }

    public void setIdDescarga(long idDescarga) {
        this.idDescarga = idDescarga;
    }

    public long getLenght() {
        return lenght;
    }

    public void setLenght(long lenght) {
        this.lenght = lenght;
    }

    /**
     * direccion + separator + nombre.
     */
    @NonNull
    public File getArchivo() {
        return Utiles_FileDescarga.getFile(this);
    }

    public boolean isDescargando(@NonNull Context context) {
        return Utiles_Descarga.getInstance().isDescargando(context, this);
    }

    /**
     * Finished: not downloading and the file is on disk.
     */
    public boolean isDescargado(@NonNull Context context) {
        // Downloading is checked first, so a file still being written is not reported as finished
        // even though it already exists.
        return !isDescargando(context) && getArchivo().exists();
    }

    /**
     * Read order must match writeToParcel: superclass data, nombre, direccion, url, fechaCreacion,
     * idDescarga, lenght.
     */
    protected Descarga(Parcel in) {
        super(in);
        this.nombre = in.readString();
        this.direccion = in.readString();
        this.url = in.readString();
        // The Calendar travels as a Serializable value through writeValue, which also accepts
        // null, so a null fechaCreacion comes back as null.
        this.fechaCreacion = (Calendar) in.readValue(Calendar.class.getClassLoader());
        this.idDescarga = in.readLong();
        this.lenght = in.readLong();
    }

    /**
     * Android finds this public static CREATOR field to rebuild a Descarga from a Parcel through
     * the protected constructor.
     */
    public static final Parcelable.Creator<Descarga> CREATOR = new Parcelable.Creator<Descarga>() {
        @Override
        public Descarga createFromParcel(Parcel source) {
            return new Descarga(source);
        }

        @Override
        public Descarga[] newArray(int size) {
            return new Descarga[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first to match super(in) in the Parcel constructor. Changing the
        // order or type of any field here without changing the constructor misreads every field
        // after it.
        super.writeToParcel(dest, flags);
        dest.writeString(this.nombre);
        dest.writeString(this.direccion);
        dest.writeString(this.url);
        dest.writeValue(this.fechaCreacion);
        dest.writeLong(this.idDescarga);
        dest.writeLong(this.lenght);
    }
}
