/*
 * Gives subclasses an identity based only on a long id: equality, hash code and the shared
 * comparator all read nothing but that field. Parcel support writes and reads just the id, so
 * subclasses that add fields must write them after calling the base method and read them back in
 * the same order.
 */
package federico.amura.apputiles.Adaptador;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Comparator;

public abstract class Identificable implements Parcelable, Serializable {

    /**
     * Sorts in ascending id order; items with equal ids compare as 0.
     */
    public static Comparator<Identificable> comparator = new Comparator<Identificable>() {
        @Override
        public int compare(Identificable lhs, Identificable rhs) {
            return Long.valueOf(lhs.id).compareTo(Long.valueOf(rhs.id));
        }
    };
    protected long id;

    public Identificable() {
    }

    public Identificable(Identificable item) {
        this.id = item.id;

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(@NonNull Object o) {
        boolean result = false;
        // A null or non-Identificable argument fails instanceof, so the result stays false.
        if (o instanceof Identificable) {
            Identificable identificable = (Identificable) o;
            result = identificable.id == id;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32, as Long.hashCode does; for example, id
        // 4294967297 becomes 4294967296, which casts to 0.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
    }

    public Identificable(Parcel parcel) {
        this.id = parcel.readLong();
    }
}
