/*
 * Parcelable, sortable host record. getHost turns a null name into an empty string, so compareTo
 * never meets null. The name is parcelled after the Identificable data.
 */
package federico.amura.bubblebrowser.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import federico.amura.apputiles.Adaptador.Identificable;

/**
 * A host whose icon is kept in CacheIconos. Natural order is by host name.
 */
public class Host extends Identificable implements Comparable<Host> {
    private String host;

    public Host() {
        this.host = "";
    }

    @NonNull
    public String getHost() {
        // A null can arrive from the Parcel constructor, because readString returns null for a
        // null written string, or from setHost despite its annotation. It is replaced with "" and
        // stored.
        if (host == null)
            host = "";
        return host;
    }

    public void setHost(@NonNull String host) {
        this.host = host;
    }

    @Override
    public int compareTo(@NonNull Host o) {
        // Case-sensitive String order: "B.com" sorts before "a.com" because uppercase letters have
        // lower codes.
        return getHost().compareTo(o.getHost());
    }

    /**
     * Read order must match writeToParcel: superclass data, then host.
     */
    protected Host(Parcel in) {
        super(in);
        this.host = in.readString();
    }

    public static final Parcelable.Creator<Host> CREATOR = new Parcelable.Creator<Host>() {
        @Override
        public Host createFromParcel(Parcel source) {
            return new Host(source);
        }

        @Override
        public Host[] newArray(int size) {
            return new Host[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.host);
    }
}
