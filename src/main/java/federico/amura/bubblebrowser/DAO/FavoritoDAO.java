/*
 * Stores Favorito entries, each holding a url, an optional titulo and a creation date, in the
 * Favorito table through the _IdentificaleDAO base. crearObjeto and obtenerContentValue convert
 * rows to objects and back, sharing the base formatoFecha for fechaCreacion, and buscarConUrl
 * looks up a favorite by its url.
 */
package federico.amura.bubblebrowser.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import federico.amura.bubblebrowser.DAO.Abstract._IdentificaleDAO;
import federico.amura.bubblebrowser.Model.Favorito;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FavoritoDAO extends _IdentificaleDAO<Favorito> {

    private static FavoritoDAO instance;

    //Columnas de la tabla.
    public static final String col_titulo = "titulo";
    public static final String col_url = "url";
    public static final String col_fechaCreacion = "fechaCreacion";

    public static FavoritoDAO getInstance() {
        if (instance == null) {
            instance = new FavoritoDAO();
        }
        return instance;
    }

    public FavoritoDAO() {
        TABLA = "Favorito";
    }

    @Override
    public String getStringCrearTabla() {
        // url and fechaCreacion are NOT NULL while titulo may be NULL; url has no UNIQUE
        // constraint.
        return "CREATE TABLE Favorito (\n" +
                "    _id    INTEGER NOT NULL\n" +
                "                   UNIQUE\n" +
                "                   PRIMARY KEY AUTOINCREMENT,\n" +
                "    " + col_titulo + "         TEXT,\n" +
                "    " + col_url + "            TEXT    NOT NULL,\n" +
                "    " + col_fechaCreacion + "  TEXT    NOT NULL\n" +
                ");\n";
    }

    @Override
    protected Favorito crearObjeto(Cursor c) {
        Favorito favorito = new Favorito();
        long id = c.getLong(c.getColumnIndex(col_id));
        favorito.setId(id);

        String titulo = c.getString(c.getColumnIndex(col_titulo));
        favorito.setTitulo(titulo);

        String url = c.getString(c.getColumnIndex(col_url));
        favorito.setUrl(url);

        // If fechaCreacion cannot be parsed, the error is logged and the Favorito keeps its
        // initial fechaCreacion.
        try {
            String dateString = c.getString(c.getColumnIndex(col_fechaCreacion));
            Date date = formatoFecha.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            favorito.setFechaCreacion(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return favorito;
    }

    @Override
    protected ContentValues obtenerContentValue(Favorito elemento) {
        ContentValues cv = new ContentValues();

        // Values are put as they are, with no empty-string handling: a null titulo becomes NULL,
        // while url must be non-null for the NOT NULL column to accept the row.
        cv.put(col_titulo, elemento.getTitulo());
        cv.put(col_url, elemento.getUrl());

        // getFechaCreacion must be non-null, because getTime is called on it.
        cv.put(col_fechaCreacion, formatoFecha.format(elemento.getFechaCreacion().getTime()));

        return cv;
    }

    /**
     * Busca en la tabla si hay algún registro cuya url sea url.
     *
     * @param url no puede ser null.
     * @return devuelve el favorito encontrado o null.
     */
    public Favorito buscarConUrl(@NonNull String url) {
        // Duplicates are possible because url is not UNIQUE; the first row leer returns is used,
        // or null is returned when there is none.
        String selection = col_url + " = ?";
        String[] args = {url};
        ArrayList<Favorito> favoritos = leer(selection, args, null, -1);
        if (favoritos != null && favoritos.size() != 0) {
            return favoritos.get(0);
        }
        return null;
    }
}
