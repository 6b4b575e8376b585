/*
 * Maps browsing-history entries to and from the ItemHistorial table, storing title, URL and
 * creation date, with the date kept as text written and read through the inherited formatoFecha.
 * The class is a lazily created singleton. The _IdentificaleDAO base supplies reading, inserting
 * and reading by _id, while this class supplies the table SQL, the cursor-to-object conversion and
 * the ContentValues for writes. On top of that it offers entries newer than a date, the last
 * inserted entry and the last N entries through a listener.
 */
package federico.amura.bubblebrowser.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import federico.amura.apputiles.interfaces.OnLeido;
import federico.amura.bubblebrowser.DAO.Abstract._DBHelper;
import federico.amura.bubblebrowser.DAO.Abstract._IdentificaleDAO;
import federico.amura.bubblebrowser.Model.ItemHistorial;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ItemHistorialDAO extends _IdentificaleDAO<ItemHistorial> {
    public static final String col_titulo = "titulo";
    public static final String col_url = "url";
    public static final String col_fechaCreacion = "fechaCreacion";

    private static ItemHistorialDAO instance;

    public static ItemHistorialDAO getInstance() {
        if (instance == null) {
            instance = new ItemHistorialDAO();
        }
        return instance;
    }

    public ItemHistorialDAO() {
        // TABLA must equal the name in getStringCrearTabla; it feeds the drop statement in
        // _DBHelper and the queries here.
        TABLA = "ItemHistorial";
    }

    @Override
    public String getStringCrearTabla() {
        return "CREATE TABLE ItemHistorial (\n" +
                "    _id    INTEGER NOT NULL\n" +
                "                   UNIQUE\n" +
                "                   PRIMARY KEY AUTOINCREMENT,\n" +
                "    titulo         TEXT,\n" +
                "    url            TEXT    NOT NULL,\n" +
                "    fechaCreacion  TEXT    NOT NULL\n" +
                ");\n";
    }

    @Override
    protected ItemHistorial crearObjeto(Cursor c) {
        ItemHistorial itemHistorial = new ItemHistorial();
        //campos de identificale
        long id = c.getLong(c.getColumnIndex(col_id));
        itemHistorial.setId(id);

        //campos de item
        String titulo = c.getString(c.getColumnIndex(col_titulo));
        itemHistorial.setTitulo(titulo);
        String url = c.getString(c.getColumnIndex(col_url));
        itemHistorial.setUrl(url);

        // If the stored date fails to parse, the exception is printed and the item is returned
        // without a creation date set.
        try {
            String fecha = c.getString(c.getColumnIndex(col_fechaCreacion));
            Date dateActualizado = formatoFecha.parse(fecha);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateActualizado);
            itemHistorial.setFechaCreacion(calendar);
        }catch (ParseException pe){
            pe.printStackTrace();
        }

        return itemHistorial;
    }

    @Override
    protected ContentValues obtenerContentValue(ItemHistorial elemento) {
        ContentValues cv = new ContentValues();

        cv.put(col_titulo, elemento.getTitulo());
        cv.put(col_url, elemento.getUrl());
        // getFechaCreacion must be non-null here, otherwise getTime throws a NullPointerException;
        // the column is NOT NULL, so the date is required.
        cv.put(col_fechaCreacion, formatoFecha.format(elemento.getFechaCreacion().getTime()));

        return cv;
    }

    public ArrayList<ItemHistorial> getMasRecientesQue(@NonNull Calendar fechaTope) {
        ArrayList<ItemHistorial> itemHistorials = new ArrayList<>();
        // Every row is loaded and filtered in memory; the comparison is strict, so an item created
        // exactly at fechaTope is left out.
        ArrayList<ItemHistorial> items = leerTodo();

        for (ItemHistorial item:items) {
            if( item.getFechaCreacion().compareTo( fechaTope )>0){
                itemHistorials.add(item);
            }
        }

        return itemHistorials;
    }

    public ItemHistorial getUltimo() {
        // With AUTOINCREMENT, _id only grows, so the highest _id is the most recently inserted
        // row.
        String consulta = "Select * from " + TABLA + " order by " + col_id + " desc limit 1";
        SQLiteDatabase db = _DBHelper.getDB(false);
        Cursor c = db.rawQuery(consulta, null);

        ItemHistorial itemHistorial = null;
        if (c.moveToNext()) {
            // Column 0 of SELECT * is _id; the full row is then read again through leer(id), and
            // null is returned when the table is empty.
            itemHistorial = leer(c.getLong(0));
        }

        c.close();
        return itemHistorial;
    }

    public TaskLeer leerUltimos(int cantidad, @NonNull final OnLeido<ItemHistorial> onLeidoListener) {
        // Ordering by _id descending puts the newest entries first; the rows reach the listener,
        // and the returned TaskLeer is the handle for that read.
        return super.leerCantidad(col_id + " desc", cantidad,onLeidoListener);
    }
}
