/*
 * A parcelable autocomplete suggestion that holds a title, a URL and a distance, and sorts by
 * ascending distance through compareTo. Equality holds when both URLs parse and share a host and
 * the titles match; otherwise it falls back to an exact URL string match. The parcel constructor
 * must read fields in the same order that writeToParcel writes them, with the superclass data
 * first.
 */
package federico.amura.bubblebrowser.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import federico.amura.apputiles.Adaptador.Identificable;

import java.net.MalformedURLException;
import java.net.URL;

public class PaginaAutocomplete extends Identificable implements Comparable<PaginaAutocomplete> {

    /**
     * Android calls this to rebuild instances from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PaginaAutocomplete> CREATOR =
            new Parcelable.Creator<PaginaAutocomplete>() {
        @Override
        public PaginaAutocomplete createFromParcel(Parcel in) {
            return new PaginaAutocomplete(in);
        }

        @Override
        public PaginaAutocomplete[] newArray(int size) {
            return new PaginaAutocomplete[size];
        }
    };
    private String titulo;
    private String url;
    private long distancia;

    public PaginaAutocomplete() {
        this.titulo = "";
        this.url = "";
        // Long.MAX_VALUE makes a suggestion with no distance set sort after every suggestion whose
        // distance was set.
        this.distancia = Long.MAX_VALUE;
    }

    @NonNull
    public String getTitulo() {
        // Parcel.readString can return null, so null is replaced here to keep the @NonNull
        // contract.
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

    public long getDistancia() {
        return distancia;
    }

    public void setDistancia(long distancia) {
        this.distancia = distancia;
    }

    /**
     * Reads mirror writeToParcel: superclass data, title, URL, distance.
     */
    protected PaginaAutocomplete(Parcel in) {
        super(in);
        titulo = in.readString();
        url = in.readString();
        distancia = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(titulo);
        dest.writeString(url);
        dest.writeLong(distancia);
    }

    @Override
    public boolean equals(@NonNull Object o) {
        if(!(o instanceof PaginaAutocomplete))
            return false;

        try{
            URL miURL = new URL(this.getUrl());
            URL otroURL = new URL(((PaginaAutocomplete) o).getUrl());
            if(miURL.getHost().equals(otroURL.getHost())){
                if(this.getTitulo().equals(((PaginaAutocomplete) o).getTitulo())){
                    return true;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Reached when the hosts or titles differ or a URL fails to parse, so only identical URL
        // strings are equal here.
        return this.getUrl().equals(((PaginaAutocomplete) o).getUrl());
    }

    @Override
    public int hashCode() {
        // Only the host is shared by every pair that equals treats as equal.
        try{
            return new URL(this.getUrl()).getHost().hashCode();
        } catch (MalformedURLException e) {
            return this.getUrl().hashCode();
        }
    }

    @Override
    public int compareTo(@NonNull PaginaAutocomplete another) {
        // Ascending order, so a suggestion with distance 3 comes before one with 7.
        return Long.valueOf(this.distancia).compareTo(another.distancia);
    }
}
