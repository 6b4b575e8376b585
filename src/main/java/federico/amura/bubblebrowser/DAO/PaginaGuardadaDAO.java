/*
 * Stores saved pages in the PaginaGuardada table through the inherited _IdentificaleDAO reading
 * and writing. It also finds a saved page by its URL. Each page has a title, a URL that must be
 * unique and a creation date kept as text through formatoFecha.
 */
package federico.amura.bubblebrowser.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import federico.amura.bubblebrowser.DAO.Abstract._IdentificaleDAO;
import federico.amura.bubblebrowser.Model.PaginaGuardada;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PaginaGuardadaDAO extends _IdentificaleDAO<PaginaGuardada> {
    private static PaginaGuardadaDAO instance;

    public static PaginaGuardadaDAO getInstance() {
        if (instance == null) {
            instance = new PaginaGuardadaDAO();
        }
        return instance;
    }

    /**
     * These names must match the columns in getStringCrearTabla; they are used both for reading
     * the cursor and for building ContentValues.
     */
    private static String col_titulo = "titulo";
    private static String col_url = "url";
    private static String col_fechaCreacion = "fechaCreacion";

    public PaginaGuardadaDAO(){
        TABLA = "PaginaGuardada";
    }

    @Override
    public String getStringCrearTabla() {
        // url is UNIQUE, so inserting a second page with the same URL breaks the constraint;
        // buscarConUrl finds an existing row first.
        return "CREATE TABLE PaginaGuardada (\n" +
                "    _id          INTEGER PRIMARY KEY AUTOINCREMENT\n" +
                "                         UNIQUE\n" +
                "                         NOT NULL,\n" +
                "    titulo        TEXT    NOT NULL,\n" +
                "    url           TEXT    UNIQUE NOT NULL,\n" +
                "    fechaCreacion TEXT    NOT NULL\n" +
                ");\n";
    }

    @Override
    protected PaginaGuardada crearObjeto(Cursor c) {
        PaginaGuardada paginaGuardada = new PaginaGuardada();

        //campos de identificale
        long id = c.getLong(c.getColumnIndex(col_id));
        paginaGuardada.setId(id);

        //campos de pagguard
        String titulo = c.getString(c.getColumnIndex(col_titulo));
        paginaGuardada.setTitulo(titulo);
        String url = c.getString(c.getColumnIndex(col_url));
        paginaGuardada.setUrl(url);

        // A date that fails to parse is printed and the page is returned without a creation date
        // set.
        try {
            //campos fecha
            Calendar fechaCreacion = Calendar.getInstance();
            String stringFechaCreacion = c.getString(c.getColumnIndex(col_fechaCreacion));
            Date dateCreacion = formatoFecha.parse(stringFechaCreacion);
            fechaCreacion.setTime(dateCreacion);
            paginaGuardada.setFechaCreacion(fechaCreacion);
        }catch (ParseException pe){
            pe.printStackTrace();
        }

        return paginaGuardada;
    }

    @Override
    protected ContentValues obtenerContentValue(PaginaGuardada elemento) {
        ContentValues cv = new ContentValues();

        cv.put( col_titulo , elemento.getTitulo());
        cv.put( col_url , elemento.getUrl());
        // Title and date must be set: titulo is NOT NULL in the table, and a null date makes
        // getTime throw.
        cv.put( col_fechaCreacion ,formatoFecha.format(elemento.getFechaCreacion().getTime())  );

        return cv;
    }

    public PaginaGuardada buscarConUrl(@NonNull String url){
        //arma el where
        String where = col_url + " = ?";

        //arma el whereargs
        String[] whereArgs = new String[1];
        whereArgs[0] = url;

        //pido leer
        ArrayList<PaginaGuardada> paginaGuardadas = leer(where,whereArgs,null,-1);

        // No match gives null rather than an empty result.
        if( paginaGuardadas == null || paginaGuardadas.size() == 0){
            return null;
        }

        return paginaGuardadas.get(0);
    }
}
