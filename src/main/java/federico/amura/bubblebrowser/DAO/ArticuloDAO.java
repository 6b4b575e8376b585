/*
 * Maps Articulo objects to and from rows of the Articulo SQLite table on top of the
 * _IdentificaleDAO base, which supplies the TABLA field, the _id column name, the shared
 * formatoFecha date formatter and the leer query. crearObjeto turns a cursor row into an Articulo
 * and obtenerContentValue does the reverse; both use the same formatoFecha, so stored dates
 * round-trip only through that formatter. buscarConUrl is the one lookup by content, built on the
 * inherited leer.
 */
package federico.amura.bubblebrowser.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import federico.amura.bubblebrowser.DAO.Abstract._IdentificaleDAO;
import federico.amura.bubblebrowser.Model.Articulo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ArticuloDAO extends _IdentificaleDAO<Articulo> {

    /**
     * Created on the first getInstance call and reused afterwards, although the public constructor
     * still lets callers build separate instances.
     */
    private static ArticuloDAO instance;

    //Columnas de la tabla.
    public static final String col_url = "url";
    public static final String col_titulo = "titulo";
    public static final String col_texto = "texto";
    public static final String col_autor = "autor";
    public static final String col_fecha = "fecha";
    public static final String col_html = "html";
    public static final String col_fechaCreacion = "fechaCreacion";
    public static final String col_textSize = "textSize";
    public static final String col_textColor = "textColor";
    public static final String col_backgroundColor = "backgroundColor";

    public static ArticuloDAO getInstance() {
        if (instance == null) {
            instance = new ArticuloDAO();
        }
        return instance;
    }

    public ArticuloDAO() {
        // Names the table for the inherited operations and must match the name used in
        // getStringCrearTabla.
        TABLA = "Articulo";
    }

    @Override
    public String getStringCrearTabla() {
        // textSize defaults to 1 when omitted, while fechaCreacion, textColor and backgroundColor
        // have no default, so obtenerContentValue must always supply them.
        return "CREATE TABLE Articulo (\n" +
                "    _id                 INTEGER PRIMARY KEY AUTOINCREMENT\n" +
                "                                UNIQUE\n" +
                "                                NOT NULL,\n" +
                "    " + col_url + "                 TEXT,\n" +
                "    " + col_texto + "               TEXT,\n" +
                "    " + col_titulo + "              TEXT,\n" +
                "    " + col_autor + "               TEXT,\n" +
                "    " + col_fecha + "               TEXT,\n" +
                "    " + col_html + "                TEXT,\n" +
                "    " + col_fechaCreacion + "       TEXT    NOT NULL, \n" +
                "    " + col_textSize + "            REAL NOT NULL DEFAULT (1),\n" +
                "    " + col_textColor + "           INTEGER NOT NULL,\n" +
                "    " + col_backgroundColor + "     INTEGER NOT NULL\n" +
                ");\n";
    }

    @Override
    protected Articulo crearObjeto(Cursor c) {
        Articulo articulo = new Articulo();

        long id = c.getLong(c.getColumnIndex(col_id));
        articulo.setId(id);

        String url = c.getString(c.getColumnIndex(col_url));
        articulo.setUrl(url);

        String titulo = c.getString(c.getColumnIndex(col_titulo));
        articulo.setTitulo(titulo);

        String texto = c.getString(c.getColumnIndex(col_texto));
        articulo.setTexto(texto);

        String autor = c.getString(c.getColumnIndex(col_autor));
        articulo.setAutor(autor);

        // fecha is optional: a NULL value stays null, and an unparsable string is logged and also
        // left null instead of failing the whole row.
        String fechaString = c.getString(c.getColumnIndex(col_fecha));
        Date fecha = null;
        if (fechaString != null) {
            try {
                fecha = formatoFecha.parse(fechaString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        articulo.setFecha(fecha);

        String html = c.getString(c.getColumnIndex(col_html));
        articulo.setHtml(html);

        // fechaCreacion is required by the schema; if its text cannot be parsed, the exception is
        // logged and the article keeps the fechaCreacion it was created with.
        try {
            String dateString = c.getString(c.getColumnIndex(col_fechaCreacion));
            Date date = formatoFecha.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            articulo.setFechaCreacion(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // These display settings are NOT NULL columns, so they are read directly without null
        // checks.
        float textSize = c.getFloat(c.getColumnIndex(col_textSize));
        articulo.setTextSize(textSize);

        int textColor = c.getInt(c.getColumnIndex(col_textColor));
        articulo.setTextColor(textColor);

        int backgroundColor = c.getInt(c.getColumnIndex(col_backgroundColor));
        articulo.setBackgroundColor(backgroundColor);

        return articulo;
    }

    @Override
    protected ContentValues obtenerContentValue(Articulo elemento) {
        ContentValues cv = new ContentValues();

        // Empty text is stored as NULL, so it reads back as null: a title of "" is written as
        // NULL, and crearObjeto then returns a null title.
        if (TextUtils.isEmpty(elemento.getUrl())) {
            cv.putNull(col_url);
        } else {
            cv.put(col_url, elemento.getUrl());
        }

        if (TextUtils.isEmpty(elemento.getTitulo())) {
            cv.putNull(col_titulo);
        } else {
            cv.put(col_titulo, elemento.getTitulo());
        }

        if (TextUtils.isEmpty(elemento.getTexto())) {
            cv.putNull(col_texto);
        } else {
            cv.put(col_texto, elemento.getTexto());
        }

        if (TextUtils.isEmpty(elemento.getAutor())) {
            cv.putNull(col_autor);
        } else {
            cv.put(col_autor, elemento.getAutor());
        }

        // fecha is formatted with the same formatoFecha that crearObjeto parses with, which keeps
        // the round trip consistent.
        if (elemento.getFecha() == null) {
            cv.putNull(col_fecha);
        } else {
            cv.put(col_fecha, formatoFecha.format(elemento.getFecha()));
        }

        if (TextUtils.isEmpty(elemento.getHtml())) {
            cv.putNull(col_html);
        } else {
            cv.put(col_html, elemento.getHtml());
        }

        // getFechaCreacion must be non-null here, because getTime is called on it unconditionally.
        cv.put(col_fechaCreacion, formatoFecha.format(elemento.getFechaCreacion().getTime()));
        cv.put(col_textSize, elemento.getTextSize());
        cv.put(col_textColor, elemento.getTextColor());
        cv.put(col_backgroundColor, elemento.getBackgroundColor());

        return cv;
    }

    /**
     * Busca en la base de datos un registro que contenga esta url.
     *
     * @param url no puede ser null.
     * @return un articulo si se encontró en la base de datos o sino null.
     */
    public Articulo buscarConUrl(@NonNull String url) {
        // url is not UNIQUE in this table, so several rows can match; the first row leer returns
        // is used, and null is returned when none match. Because empty URLs are stored as NULL,
        // searching for "" never finds a row, since NULL never equals a value in SQL.
        String selection = col_url + " = ?";
        String[] args = {url};
        ArrayList<Articulo> articulos = leer(selection, args, null, -1);
        if (articulos != null && articulos.size() != 0) {
            return articulos.get(0);
        }
        return null;
    }

}
