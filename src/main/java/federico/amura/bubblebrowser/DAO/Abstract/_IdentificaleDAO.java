/*
 * Generic SQLite data access for objects that carry a long id, keeping an in-memory map of loaded
 * objects keyed by that id. Subclasses supply the table name, the row-to-object mapping in
 * crearObjeto and the object-to-columns mapping in obtenerContentValue, and the rest of this code
 * is built on those. Reads of many rows fetch only ids and then resolve each one through
 * leer(long), which answers from the map first and loads the full row on a miss. Writes change the
 * table and then the map, and the batch variants wrap their per-item calls in one transaction that
 * is committed only if every item succeeds.
 */
package federico.amura.bubblebrowser.DAO.Abstract;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import federico.amura.apputiles.Adaptador.Identificable;
import federico.amura.apputiles.interfaces.OnLeido;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class _IdentificaleDAO<Id extends Identificable> {
    public static final String tag = _IdentificaleDAO.class.getSimpleName();
    private static final String FORMATO = "DD/MM/yyyy HH:mm:ss";
    @SuppressLint("SimpleDateFormat")
    protected static final SimpleDateFormat formatoFecha = new SimpleDateFormat(FORMATO);
    @SuppressLint("UseSparseArrays")
    private HashMap<Long, Id> hashMap;
    /**
     * Subclasses must assign TABLA before any query, since every SQL call here uses it as the
     * table; col_id defaults to the Android _id column.
     */
    protected String TABLA,
            col_id="_id";

    /**
     * Metodos que se usan para la creacion de la tabla
     */
    protected abstract String getStringCrearTabla();

    public final String getTabla() {
        return TABLA;
    }

    public final String getColId() {
        return col_id;
    }

    /**
     * Metodos estandar para el crud
     */
    protected abstract Id crearObjeto(Cursor cursor);

    /**
     * Must return the columns to write for an item; insertar passes it unchanged so SQLite assigns
     * the id, while insertarConId adds col_id itself.
     */
    protected abstract ContentValues obtenerContentValue(Id item);


    public _IdentificaleDAO() {
        hashMap = new HashMap<>();
    }

    /**
     * Runs leer(selection, args, orderBy, cantidad) off the main thread and reports to the
     * listener in onPostExecute. It is built only by the leer overload that takes a listener,
     * which passes the four values in the order doInBackground unpacks them.
     */
    public class TaskLeer extends AsyncTask<Object, Integer, ArrayList<Id>> {

        OnLeido<Id> listener;

        TaskLeer(OnLeido<Id> listener) {
            this.listener = listener;
        }

        @Override
        protected ArrayList<Id> doInBackground(Object... params) {
            // The casts fix the parameter order: selection, args, orderBy, then cantidad as a
            // boxed Integer; a wrong order or a null count throws in the background thread.
            String selection = (String) params[0];
            String[] args = (String[]) params[1];
            String orderBy = (String) params[2];
            int cantidad = (int) params[3];
            return leer(selection, args, orderBy, cantidad);
        }

        @Override
        protected void onPostExecute(ArrayList<Id> ids) {
            // A null list means leer caught an exception, so the listener gets onError with an
            // empty message; an empty list is a successful read of zero rows and goes to onLeido.
            if (ids == null) {
                if (listener != null)
                    listener.onError("");
            } else {
                if (listener != null)
                    listener.onLeido(ids);
            }
        }
    }

    /**
     * Getters
     */

    public final boolean hayAlgo() {
        return getCantidad() != 0;
    }

    /**
     * Counts every row with no filter; count(*) returns one row even for an empty table, so
     * reading column 0 after moveToFirst gives 0 there.
     */
    public final int getCantidad() {
        SQLiteDatabase db = _DBHelper.getDB(false);
        String sql = "Select count(*) from " + TABLA;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int cantidad = cursor.getInt(0);
        cursor.close();
        return cantidad;
    }

    /**
     * Leer usando el backend de SQL
     */

    @Nullable
    protected final ArrayList<Id> leer(@Nullable String selection, @Nullable String[] args, @Nullable String orderBy,
                                       int cantidad) {
        // Queries only the id column with the given filter, order and limit, then resolves each id
        // through leer(long), so cached objects are reused and only misses cost a second query.
        // Any exception, including one from crearObjeto, discards the partial list and returns
        // null.
        ArrayList<Id> leido;
        try {
            Cursor c;
            SQLiteDatabase db = _DBHelper.getDB(false);
            String[] cols = new String[]{col_id};
            leido = new ArrayList<>();

            // -1 means no LIMIT; for example cantidad 10 becomes the limit string "10".
            String limit = cantidad == -1 ? null : String.valueOf(cantidad);

            c = db.query(TABLA, cols, selection, args, null, null, orderBy, limit);
            while (c.moveToNext()) {
                long id = c.getLong(0);
                Id item = leer(id);
                leido.add(item);
            }
            c.close();
        } catch (Exception e) {
            leido = null;
        }
        return leido;
    }

    /**
     * Methods que usan el cache y no el backend si es posible
     */

    public final Id leer(long id) {
        // Cache first; on a miss the row is loaded with every column so crearObjeto sees all
        // fields. The object is stored under its own getId() value. When no row has this id, null
        // is returned and nothing is cached.
        Id item = hashMap.get(id);
        if (item == null) {
            Cursor c;
            SQLiteDatabase db = _DBHelper.getDB(true);
            String selection = col_id + "=?";
            String[] args = new String[]{"" + id};
            c = db.query(TABLA, null, selection, args, null, null, null);
            if (c.moveToFirst()) {
                item = crearObjeto(c);
                hashMap.put(item.getId(), item);
            }
            c.close();
        }
        return item;
    }

    /**
     * Leer multiples que se ejecuta en un AsyncTask
     */

    public final TaskLeer leer(@Nullable String selection, @Nullable String[] args, @Nullable String orderBy,
                               int cantidad, OnLeido<Id> listener) {
        // An AsyncTask can run only once, so each call builds a new TaskLeer; the returned task
        // lets the caller keep a handle to it, for example to cancel it.
        TaskLeer taskLeer = new TaskLeer(listener);
        taskLeer.execute(selection, args, orderBy, cantidad);
        return taskLeer;
    }

    /**
     * Leer sin AsyncTask
     */

    public final ArrayList<Id> leerTodo() {
        return leer(null, null, null, -1);

    }

    public final ArrayList<Id> leerTodo(@NonNull String orderBy) {
        return leer(null, null, orderBy, -1);
    }

    public final ArrayList<Id> leerCantidad(int cantidad) {
        return leer(null, null, null, cantidad);
    }

    public final ArrayList<Id> leerCantidad(@NonNull String orderBy, int cantidad) {
        return leer(null, null, orderBy, cantidad);
    }

    /**
     * Lecturas con AsyncTask
     */

    public final TaskLeer leerTodo(@NonNull OnLeido<Id> listener) {
        return leer(null, null, null, -1, listener);
    }

    public final TaskLeer leerTodo(@NonNull String orderBy, @NonNull OnLeido<Id> listener) {
        return leer(null, null, orderBy, -1, listener);
    }

    public final TaskLeer leerCantidad(@NonNull String selection, @NonNull String[] args,
                                       int cantidad, OnLeido<Id> listener) {
        return leer(selection, args, null, cantidad, listener);

    }

    public final TaskLeer leerCantidad(@NonNull String selection, @NonNull String[] args,
                                       @NonNull String orderBy, int cantidad, OnLeido<Id> listener) {
        return leer(selection, args, orderBy, cantidad, listener);
    }

    public final TaskLeer leerCantidad(int cantidad, OnLeido<Id> listener) {
        return leer(null, null, null, cantidad, listener);
    }

    public final TaskLeer leerCantidad(@NonNull String orderBy, int cantidad, OnLeido<Id> listener) {
        return leer(null, null, orderBy, cantidad, listener);
    }

    public long insertar(Id item) {
        return insertar(item, null);
    }

    public long insertar(Id item, SQLiteDatabase db) {
        // A caller can pass its own database, for example one with an open transaction; null falls
        // back to the helper's writable database.
        db = db == null ? _DBHelper.getInstance().getWritableDatabase() : db;
        ContentValues cv = obtenerContentValue(item);
        long id = db.insert(TABLA, null, cv);
        // insert returns -1 on failure, so only a real row id is written back into the item and
        // cached; otherwise the item keeps its old id.
        if (id != -1) {
            item.setId(id);
            hashMap.put(id, item);
        }
        return id;
    }

    /**
     * Inserta muchos objetos usando transactions
     */
    public boolean insertar(ArrayList<Id> items) {
        final SQLiteDatabase db = _DBHelper.getInstance().getWritableDatabase();
        boolean resultado;
        db.beginTransaction();
        try {
            resultado = true;
            // The first -1 throws, so setTransactionSuccessful is skipped, endTransaction rolls
            // back the batch, and the method logs and returns false; an empty list commits and
            // returns true.
            for (Id item : items) {
                long id = insertar(item);
                if (id == -1) {
                    throw new RuntimeException("Insertar muchos - Error insertando");
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception error) {
            resultado = false;
            Log.i(tag, "Insertar muchos - Error: " + error);
        } finally {
            db.endTransaction();
        }
        return resultado;
    }

    /**
     * Inserta uno o muchos con id usando transactions
     */

    public final boolean insertarConId(ArrayList<Id> items, boolean borrarDatosViejos) {
        boolean resultado;
        final SQLiteDatabase db = _DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            resultado = true;
            // With borrarDatosViejos the table and the cache are both emptied inside the
            // transaction, so every following leer(id) misses and each item is inserted.
            if (borrarDatosViejos) {
                db.delete(TABLA, null, null);
                hashMap.clear();
            }
            for (Id item : items) {
                ContentValues cv = obtenerContentValue(item);
                // The item's own id is written explicitly so the row keeps the id it came with
                // instead of receiving a new one.
                cv.put(col_id, item.getId());
                long id = item.getId();
                // Existence is checked through leer(id), cache then table. Present ids are updated
                // and must match exactly one row, and absent ones are inserted. For example, a
                // stored item with id 42 becomes an update with the clause "_id=42".
                if (leer(id) == null) {
                    id = db.insert(TABLA, null, cv);
                    if (id == -1)
                        throw new RuntimeException("Insertar muchos con id - Error insertando uno");
                } else {
                    int cantidad = db.update(TABLA, cv, col_id + "=" + id, null);
                    if (cantidad != 1)
                        throw new RuntimeException("Insertar muchos con id - Error actualizando uno");
                }
                // id now holds either the item's own id (update path) or the value returned by
                // insert, and both the item and the cache use it.
                item.setId(id);
                hashMap.put(id, item);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            resultado = false;
            Log.i(tag, "Insertar muchos con id - error en la insercion de muchos items desde el webservice");
        } finally {
            db.endTransaction();
        }
        return resultado;
    }

    public final boolean insertarConId(Id item) {
        boolean resultado;
        final SQLiteDatabase db = _DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            resultado = true;
            ContentValues cv = obtenerContentValue(item);
            cv.put(col_id, item.getId());
            long id = item.getId();

            // Same insert-or-update rule as the batch version, for one item in its own
            // transaction; it returns false when the update does not change exactly one row or the
            // insert fails.
            if (leer(item.getId()) != null) {
                int cantidad = db.update(TABLA, cv, col_id + "=" + id, null);
                if (cantidad != 1)
                    throw new RuntimeException("Insertar con id - Error insertando con ID");
            } else {
                id = db.insert(TABLA, null, cv);
                if (id == -1)
                    throw new RuntimeException("Insertar con id - Error insertando con ID");
            }

            item.setId(id);
            hashMap.put(id, item);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            resultado = false;
            Log.i(tag, "Insertar con id - error en la insercion de un item desde el webservice");
        } finally {
            db.endTransaction();
        }
        return resultado;
    }

    public int actualizar(Id item) {
        SQLiteDatabase db = _DBHelper.getDB(true);
        ContentValues cv = obtenerContentValue(item);
        String where = col_id + " = ? ";
        String[] args = new String[]{"" + item.getId()};
        // Updates by id and caches the item only when exactly one row changed; a missing id
        // returns 0 and leaves the cache as it was.
        int cantidad = db.update(TABLA, cv, where, args);
        if (cantidad == 1)
            hashMap.put(item.getId(), item);
        return cantidad;
    }

    public boolean actualizar(ArrayList<Id> items) {
        boolean resultado;
        final SQLiteDatabase db = _DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            resultado = true;
            for (Id item : items) {
                // Any count other than 1 throws, which rolls back the whole batch and returns
                // false.
                int actualizado = actualizar(item);
                if (actualizado != 1) {
                    throw new RuntimeException("Actualizar muchos - Error actualizando");
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception error) {
            resultado = false;
            Log.i(tag, "Actualizar muchos - Error: " + error);
        } finally {
            db.endTransaction();
        }
        return resultado;
    }

    /**
     * Reads the matching ids before deleting, because after the delete they cannot be found to
     * evict from the cache. A null selection matches every row, which is how borrarTodo empties
     * the table. Returns the number of rows deleted.
     */
    final int borrar(String selection, String[] args) {
        SQLiteDatabase db = _DBHelper.getDB(true);
        Cursor c;
        String[] cols = new String[]{col_id + ""};
        c = db.query(TABLA, cols, selection, args, null, null, null);
        while (c.moveToNext()) {
            long id = c.getLong(0);
            hashMap.remove(id);
        }
        c.close();
        return db.delete(TABLA, selection, args);
    }

    public boolean borrar(ArrayList<Id> items) {
        boolean resultado;
        final SQLiteDatabase db = _DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            resultado = true;
            for (Id item : items) {
                // Each item must delete exactly one row by id; otherwise the batch rolls back and
                // false is returned.
                int actualizado = borrar(item.getId());
                if (actualizado != 1) {
                    throw new RuntimeException("Borrar muchos - Error borrando");
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception error) {
            resultado = false;
            Log.i(tag, "Borrar muchos - Error: " + error);
        } finally {
            db.endTransaction();
        }
        return resultado;
    }

    public int borrar(long id) {
        SQLiteDatabase db = _DBHelper.getDB(true);
        String where = col_id + " = ?";
        String[] args = new String[]{"" + id};
        int cantidad = db.delete(TABLA, where, args);
        // The cache entry is removed only when exactly one row was deleted.
        if (cantidad == 1)
            hashMap.remove(id);
        return cantidad;
    }

    public final void borrarTodo() {
        // Evicts only cache entries whose ids are still in the table, since borrar reads the ids
        // from the table first.
        borrar(null, null);
    }

    /**
     * Cache
     */
    public final HashMap<Long, Id> getCache() {
        // Returns the live map itself, so changes made by callers change what leer(long) returns.
        return hashMap;
    }

    public final void actualizarCache(@NonNull ArrayList<Id> items) {
        // Overwrites any cached object with the same id without touching the database.
        for (Id item : items)
            hashMap.put(item.getId(), item);
    }

    public final void quitarDelCache(@NonNull ArrayList<Id> items) {
        for (Id item : items) {
            Id itemDelCache = hashMap.get(item.getId());
            // Matches by id, so a different instance with the same id evicts the cached one.
            if (itemDelCache != null)
                hashMap.remove(item.getId());
        }
    }

    public void borrarCache() {
        // Drops only the in-memory copies; later reads reload rows from the table.
        hashMap.clear();
    }


}
