/*
 * A parcelable visited page that holds a title, a URL and a visit counter. The static comparator
 * orders pages for display by counter, then title, then the inherited id. The parcel constructor
 * reads fields in the same order as writeToParcel.
 */
package federico.amura.bubblebrowser.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import federico.amura.apputiles.Adaptador.Identificable;

import java.util.Comparator;

public class PaginaVisitada extends Identificable {

    /**
     * Example: counters 5 and 2 put 5 first. With equal counters, titles "b" and "a" put "b"
     * first. With equal titles, the lower id comes first.
     */
    public static Comparator<PaginaVisitada> comparator = new Comparator<PaginaVisitada>() {
        @Override
        public int compare(PaginaVisitada lhs, PaginaVisitada rhs) {
            int res;
            if(lhs.contador != rhs.contador){
                // The arguments are swapped so that higher counters sort first.
                res = Long.valueOf(rhs.contador).compareTo(lhs.contador);
            }else{
                String t1 = lhs.getTitulo();
                String t2 = rhs.getTitulo();
                if(!t1.equals(t2)){
                    // Swapped again, so titles sort in descending, case-sensitive lexicographic
                    // order.
                    res = t2.compareTo(t1);
                }else{
                    // The last tie-breaker returns 0 only for equal ids, so distinct entries with
                    // the same count and title keep a stable order.
                    res = Long.valueOf(lhs.id).compareTo(rhs.id);
                }
            }
            return res;
        }
    };
    private String titulo;
    private String url;

    private long contador;

    public PaginaVisitada() {
        this.titulo = "";
        this.url = "";
        this.contador = 0;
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

    public long getContador() {
        return contador;
    }

    public void setContador(long contador) {
        this.contador = contador;
    }

    /**
     * Reads mirror writeToParcel: superclass data, title, URL, counter.
     */
    protected PaginaVisitada(Parcel in) {
        super(in);
        titulo = in.readString();
        url = in.readString();
        contador = in.readLong();
    }

    public static final Parcelable.Creator<PaginaVisitada> CREATOR =
            new Parcelable.Creator<PaginaVisitada>() {
                @Override
                public PaginaVisitada createFromParcel(Parcel in) {
                    return new PaginaVisitada(in);
                }

                @Override
                public PaginaVisitada[] newArray(int size) {
                    return new PaginaVisitada[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(titulo);
        dest.writeString(url);
        dest.writeLong(contador);
    }

}
