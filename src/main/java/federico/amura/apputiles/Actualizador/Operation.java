/*
 * Pairs one Identificable item with the kind of change made to it (add, update or remove) so the
 * pair can be passed through a Parcel. writeToParcel writes the kind, then the item's runtime
 * class, then the item as a Parcelable. The Parcel constructor reads them back in that order and
 * uses that class's loader to rebuild the item.
 */
package federico.amura.apputiles.Actualizador;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;

import federico.amura.apputiles.Adaptador.Identificable;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Operation<Id extends Identificable> implements Parcelable, Serializable {
    public static final int TIPO_ADD = 1, TIPO_UPDATE = 2, TIPO_REMOVE = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TIPO_ADD, TIPO_UPDATE, TIPO_REMOVE})
    public @interface TipoOperacion {
    }

    @TipoOperacion
    private int tipo;
    private Id item;

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public Id getItem() {
        return item;
    }

    public void setItem(Id item) {
        this.item = item;
    }

    /**
     * Two operations are equal when their kind and their items are equal. Transaction's remove and
     * its getXxxOperations filters depend on this.
     */
    @Override
    public boolean equals(Object o) {
        Operation op = (Operation) o;
        return tipo == op.tipo && item.equals(op.item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Operation() {
        super();
    }

    public static final Creator<Operation> CREATOR = new Creator<Operation>() {
        @Override
        public Operation createFromParcel(Parcel in) {
            return new Operation(in);
        }

        @Override
        public Operation[] newArray(int size) {
            return new Operation[size];
        }
    };

    public Operation(Parcel in) {
        tipo = in.readInt();
        // The class is read first only to get a class loader that can unparcel the item.
        Class<? extends Identificable> clas = (Class)in.readSerializable();
        item = in.readParcelable(clas.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tipo);
        dest.writeSerializable(item.getClass());
        dest.writeParcelable(item,0);
    }
}
