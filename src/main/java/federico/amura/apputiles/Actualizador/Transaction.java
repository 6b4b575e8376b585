/*
 * Collects change operations keyed by item id, so each id holds at most one pending change. A
 * newer operation for an id replaces the older one and keeps its position. Callers fill it with
 * the add, update and remove helpers or by merging another transaction. They then read it back
 * grouped by kind through the getXxxOperations and getXxxItems methods. backup and restore take a
 * snapshot of the operation list and roll back to it.
 */
package federico.amura.apputiles.Actualizador;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import federico.amura.apputiles.Adaptador.Identificable;

import java.io.Serializable;
import java.util.ArrayList;

public class Transaction<Id extends Identificable> implements Parcelable, Serializable {
    /**
     * Pending operations, ordered by when each id was first seen. No two entries share an item id.
     */
    private ArrayList<Operation<Id>> operations = new ArrayList<>();
    /**
     * Snapshot set by backup. Calling restore before any backup yields an empty operation list.
     */
    private ArrayList<Operation<Id>> operationsBackup;

    public Transaction() {
        operationsBackup = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the operations and then the backup, in the same order writeToParcel writes them.
     * Changing the order on only one side would mix up the two lists.
     */
    public Transaction(Parcel in) {
        in.readList(operations, Operation.class.getClassLoader());
        operationsBackup = new ArrayList<>();
        in.readList(operationsBackup, Operation.class.getClassLoader());
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(operations);
        dest.writeList(operationsBackup);
    }

    //////////////////OPERACIONES/////////////////////////
    /**
     * Obtiene el index de operations con el item, o -1 si no hay un item con esa id
     */
    private int getIndex(long id) {
        int size = operations.size();
        for (int i = 0; i < size; i++) {
            Operation<Id> operation = operations.get(i);
            if (operation.getItem().getId() == id)
                return i;
        }
        return -1;
    }

    /**
     * Replaces or inserts by id. For example, an add for id 5 followed by a remove for id 5 leaves
     * one remove at the add's old index: the kind is overwritten, not combined.
     */
    public void operation(@NonNull Operation<Id> operation) {
        long id = operation.getItem().getId();
        int index = getIndex(id);
        if (index == -1) {
            operations.add(operation);
        } else {
            operations.set(index, operation);
        }
    }

    /**
     * Applies the operations in list order, so the last one for each id wins.
     */
    public void operation(@NonNull ArrayList<Operation<Id>> operations) {
        for (Operation<Id> operation : operations) {
            operation(operation);
        }
    }

    public void operation(@Operation.TipoOperacion int tipo, @NonNull Id item) {
        Operation<Id> t = new Operation<>();
        t.setTipo(tipo);
        t.setItem(item);

        operation(t);
    }

    public void operation(@Operation.TipoOperacion int tipo, @NonNull ArrayList<Id> items) {
        for (Id item : items) {
            operation(tipo, item);
        }
    }

    public void addOperation(@NonNull Id item) {
        operation(Operation.TIPO_ADD, item);
    }
    public void addOperation(@NonNull ArrayList<Id> items) {
        operation(Operation.TIPO_ADD, items);
    }

    public void updateOperation(@NonNull Id item) {
        operation(Operation.TIPO_UPDATE, item);
    }
    public void updateOperation(@NonNull ArrayList<Id> items) {
        operation(Operation.TIPO_UPDATE, items);
    }

    public void removeOperation(@NonNull Id item) {
        operation(Operation.TIPO_REMOVE, item);
    }
    public void removeOperation(@NonNull ArrayList<Id> items) {
        operation(Operation.TIPO_REMOVE, items);
    }

    /**
     * Merges the other transaction's pending operations using the same rule of one operation per
     * id. The other transaction's backup is not copied.
     */
    public void transaction(@NonNull Transaction<Id> transaction) {
        operation(transaction.operations);
    }

    /**
     * Finds the first entry equal by Operation.equals, meaning the same kind and an equal item,
     * and removes it.
     */
    public void remove(@NonNull Operation transaccion) {
        int index = operations.indexOf(transaccion);
        operations.remove(index);
    }

    /**
     * Empties only the pending list. The backup is kept, so restore can bring the operations back.
     */
    public void clear() {
        operations.clear();
    }

    /**
     * Returns the live list, not a copy. Entries added through it skip the one-per-id check in
     * operation.
     */
    public ArrayList<Operation<Id>> getOperations() {
        return operations;
    }

    public ArrayList<Operation<Id>> getOperationsBackup() {
        return operationsBackup;
    }


    /**
     * Filters by kind and keeps list order. The contains check compares entries with
     * Operation.equals.
     */
    public ArrayList<Operation<Id>> getAddOperations() {
        ArrayList<Operation<Id>> operationsList = new ArrayList<>();
        for (int i = 0, s = operations.size(); i < s; i++) {
            Operation<Id> op = operations.get(i);
            if (op.getTipo() == Operation.TIPO_ADD && !operationsList.contains(op))
                operationsList.add(op);
        }
        return operationsList;
    }

    /**
     * Uses the same filter as getAddOperations but returns the items themselves, with duplicates
     * removed by the item's equals. The update and remove variants below work the same way.
     */
    public ArrayList<Id> getAddItems() {
        ArrayList<Id> items = new ArrayList<>();
        for (int i = 0, s = operations.size(); i < s; i++) {
            Operation<Id> op = operations.get(i);
            if (op.getTipo() == Operation.TIPO_ADD) {
                Id item = op.getItem();
                if (!items.contains(item))
                    items.add(item);
            }
        }
        return items;
    }

    public ArrayList<Operation<Id>> getUpdateOperations() {
        ArrayList<Operation<Id>> operationsList = new ArrayList<>();
        for (int i = 0, s = operations.size(); i < s; i++) {
            Operation<Id> op = operations.get(i);
            if (op.getTipo() == Operation.TIPO_UPDATE && !operationsList.contains(op))
                operationsList.add(op);
        }
        return operationsList;
    }

    public ArrayList<Id> getUpdateItems() {
        ArrayList<Id> items = new ArrayList<>();
        for (int i = 0, s = operations.size(); i < s; i++) {
            Operation<Id> op = operations.get(i);
            if (op.getTipo() == Operation.TIPO_UPDATE) {
                Id item = op.getItem();
                if (!items.contains(item))
                    items.add(item);
            }
        }
        return items;
    }

    public ArrayList<Operation<Id>> getRemoveOperations() {
        ArrayList<Operation<Id>> operationsList = new ArrayList<>();
        for (int i = 0, s = operations.size(); i < s; i++) {
            Operation<Id> op = operations.get(i);
            if (op.getTipo() == Operation.TIPO_REMOVE && !operationsList.contains(op))
                operationsList.add(op);
        }
        return operationsList;
    }

    public ArrayList<Id> getRemoveItems() {
        ArrayList<Id> items = new ArrayList<>();
        for (int i = 0, s = operations.size(); i < s; i++) {
            Operation<Id> op = operations.get(i);
            if (op.getTipo() == Operation.TIPO_REMOVE) {
                Id item = op.getItem();
                if (!items.contains(item))
                    items.add(item);
            }
        }
        return items;
    }

    /**
     * ArrayList.clone makes a shallow copy: the list is new but the Operation objects are shared.
     * Changing an operation after the backup therefore also changes it in the snapshot.
     */
    public void backup() {
        operationsBackup = (ArrayList<Operation<Id>>) operations.clone();
    }

    /**
     * Replaces the pending list with a shallow copy of the snapshot, so later edits to the list do
     * not change the backup list itself.
     */
    public void restore() {
        operations = (ArrayList<Operation<Id>>) operationsBackup.clone();
    }
}
