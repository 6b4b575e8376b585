/*
 * Persists Descarga records in the Descarga table through the _IdentificaleDAO base, tying each
 * row to an optional idDescarga value and a url. crearObjeto and obtenerContentValue convert
 * between cursor rows and objects, using the base formatoFecha for fechaCreacion. Two lookups let
 * callers find a record either by url or by idDescarga. Outside the class, only getInstance can
 * create it, since the constructor is private.
 */
package federico.amura.bubblebrowser.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import federico.amura.bubblebrowser.DAO.Abstract._IdentificaleDAO;
import federico.amura.bubblebrowser.Model.Descarga;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Tabla para almacenar información de las descargas.
 */
public class DescargaDAO extends _IdentificaleDAO<Descarga> {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DescargaDAO instance;

    private static final String col_nombre = "nombre";
    private static final String col_direccion = "direccion";
    private static final String col_url = "url";
    private static final String col_fechaCreacion = "fechaCreacion";
    private static final String col_idDescarga = "idDescarga";

    public static DescargaDAO getInstance() {
        if (instance == null) {
            instance = new DescargaDAO();
        }
        return instance;
    }

    private DescargaDAO() {
        TABLA = "Descarga";
    }

    @Override
    public String getStringCrearTabla() {
        // idDescarga is UNIQUE, but SQLite allows several NULLs in a UNIQUE column, so any number
        // of rows may lack an idDescarga. cancelado defaults to 0 when an insert omits it.
        return "CREATE TABLE Descarga (\n" +
                "    _id            INTEGER PRIMARY KEY AUTOINCREMENT\n" +
                "                           UNIQUE\n" +
                "                           NOT NULL,\n" +
                "    " + col_nombre + "         TEXT,\n" +
                "    " + col_direccion + "      TEXT    NOT NULL,\n" +
                "    " + col_url + "            STRING,\n" +
                "    " + col_fechaCreacion + "  TEXT    NOT NULL,\n" +
                "    fechaTerminado TEXT,\n" +
                "    " + col_idDescarga + "     INTEGER UNIQUE,\n" +
                "    cancelado      INTEGER NOT NULL\n" +
                "                           DEFAULT (0) \n" +
                ");\n";
    }

    @Override
    protected Descarga crearObjeto(Cursor c) {
        Descarga descarga = new Descarga();

        descarga.setId(c.getLong(c.getColumnIndex(col_id)));

        // Optional columns are checked with isNull, and their setters are skipped on NULL, leaving
        // the Descarga's initial values in place.
        if (!c.isNull(c.getColumnIndex(col_nombre))) {
            String nombre = c.getString(c.getColumnIndex(col_nombre));
            descarga.setNombre(nombre);
        }

        String direccion = c.getString(c.getColumnIndex(col_direccion));
        descarga.setDireccion(direccion);

        if (!c.isNull(c.getColumnIndex(col_url))) {
            String url = c.getString(c.getColumnIndex(col_url));
            descarga.setUrl(url);
        }

        String fechaCreacionString = c.getString(c.getColumnIndex(col_fechaCreacion));
        // An unparsable fechaCreacion is logged, and the record keeps its initial fechaCreacion
        // instead of failing the read.
        try {
            Date fechaCreacionDate = formatoFecha.parse(fechaCreacionString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(fechaCreacionDate);
            descarga.setFechaCreacion(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int colIdDescarga = c.getColumnIndex(col_idDescarga);
        if (!c.isNull(colIdDescarga)) {
            descarga.setIdDescarga(c.getLong(colIdDescarga));
        }

        return descarga;
    }

    @Override
    protected ContentValues obtenerContentValue(Descarga elemento) {
        ContentValues cv = new ContentValues();

        // Unlike ArticuloDAO, only null becomes NULL here; an empty nombre or url is stored as an
        // empty string.
        if (elemento.getNombre() != null) {
            cv.put(col_nombre, elemento.getNombre());
        } else {
            cv.putNull(col_nombre);
        }

        cv.put(col_direccion, elemento.getDireccion());
        if (elemento.getUrl() != null) {
            cv.put(col_url, elemento.getUrl());
        } else {
            cv.putNull(col_url);
        }
        // getFechaCreacion must not be null, because getTime is called on it.
        cv.put(col_fechaCreacion, formatoFecha.format(elemento.getFechaCreacion().getTime()));

        // 0 counts as having no idDescarga and is written as NULL, so several records without one
        // do not clash under the UNIQUE constraint. When NULL is read back, setIdDescarga is not
        // called.
        if (elemento.getIdDescarga() != 0) {
            cv.put(col_idDescarga, elemento.getIdDescarga());
        } else {
            cv.putNull(col_idDescarga);
        }

        return cv;
    }

    /**
     * Intenta buscar una descarga cuya url coincida con la que entra por parametro.
     *
     * @param link url de la descarga, no puede ser null.
     * @return la descarga encontrada o null.
     */
    @Nullable
    public Descarga buscarConLink(@NonNull String link) {
        // url has no UNIQUE constraint, so when there are duplicates, the first row leer returns
        // is used.
        String selection = col_url + " = ?";
        String[] args = {link};
        ArrayList<Descarga> descargas = leer(selection, args, null, -1);
        if (descargas != null && descargas.size() != 0) {
            return descargas.get(0);
        }
        return null;
    }

    @Nullable
    public Descarga buscarConIdDescarga(long idDescarga) {
        // Because idDescarga is UNIQUE, at most one row can match. An idDescarga of 0 is stored as
        // NULL, so searching for 0 finds nothing.
        String selection = col_idDescarga + " = ?";
        String[] args = {String.valueOf(idDescarga)};
        ArrayList<Descarga> descargas = leer(selection, args, null, -1);
        if (descargas != null && descargas.size() != 0) {
            return descargas.get(0);
        }
        return null;
    }
}
