/*
 * Counts visits per URL in the PaginaVisitada table. aumentarContador looks a URL up, then either
 * inserts a row with counter 1 or adds one to the existing counter, refreshing the title each
 * time. getMasVisitados runs a raw query ordered by counter and reloads each matching row by _id,
 * keeping that order. The singleton and the leer, insertar and actualizar methods come from the
 * _IdentificaleDAO base.
 */
package federico.amura.bubblebrowser.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import federico.amura.bubblebrowser.DAO.Abstract._DBHelper;
import federico.amura.bubblebrowser.DAO.Abstract._IdentificaleDAO;
import federico.amura.bubblebrowser.Model.PaginaVisitada;

import java.util.ArrayList;

public class PaginaVisitadaDAO extends _IdentificaleDAO<PaginaVisitada> {
    public static final String col_titulo = "titulo";
    public static final String col_url = "url";
    public static final String col_contador = "contador";

    private static PaginaVisitadaDAO instance;

    public static PaginaVisitadaDAO getInstance() {
        if (instance == null) {
            instance = new PaginaVisitadaDAO();
        }
        return instance;
    }

    public PaginaVisitadaDAO() {
        TABLA = "PaginaVisitada";
    }

    @Override
    public String getStringCrearTabla() {
        // url has no UNIQUE constraint here, so one row per URL is kept only by aumentarContador
        // searching before it inserts; contador defaults to 0 when no value is given.
        return "CREATE TABLE PaginaVisitada (\n" +
                "    _id      INTEGER PRIMARY KEY AUTOINCREMENT\n" +
                "                     UNIQUE\n" +
                "                     NOT NULL,\n" +
                "    titulo   TEXT    NOT NULL,\n" +
                "    url      TEXT    NOT NULL,\n" +
                "    contador INTEGER NOT NULL\n" +
                "                     DEFAULT (0) \n" +
                ");\n";
    }

    @Override
    protected PaginaVisitada crearObjeto(Cursor c) {
        PaginaVisitada paginaVisitada = new PaginaVisitada();
        //campos de identificale
        long id = c.getLong(c.getColumnIndex(col_id));
        paginaVisitada.setId(id);

        //campos de paginavisitada
        String titulo = c.getString(c.getColumnIndex(col_titulo));
        paginaVisitada.setTitulo(titulo);
        String url = c.getString(c.getColumnIndex(col_url));
        paginaVisitada.setUrl(url);
        long contador = c.getLong(c.getColumnIndex(col_contador));
        paginaVisitada.setContador(contador);


        return paginaVisitada;
    }

    @Override
    protected ContentValues obtenerContentValue(PaginaVisitada elemento) {
        ContentValues cv = new ContentValues();

        cv.put(col_titulo, elemento.getTitulo());
        cv.put(col_url, elemento.getUrl());
        cv.put(col_contador, elemento.getContador());

        return cv;
    }

    /**
     * Returns the first row whose url matches exactly, or null when none does.
     */
    public PaginaVisitada buscarConUrl(String url) {
        //arma el where
        String where = "" + col_url + " = ?";

        //arma el whereargs
        String[] whereArgs = new String[1];
        whereArgs[0] = url;

        //pido leer
        ArrayList<PaginaVisitada> paginavis = leer(where, whereArgs, null, -1);

        if (paginavis == null || paginavis.size() == 0) {
            return null;
        }

        return paginavis.get(0);
    }

    public PaginaVisitada aumentarContador(String url, String titulo) {
        //arma el where
        String where = "" + col_url + " = ?";

        //arma el whereargs
        String[] whereArgs = new String[1];
        whereArgs[0] = url;

        //pido leer
        ArrayList<PaginaVisitada> paginavis = leer(where, whereArgs, null, -1);
        PaginaVisitada pv = null;

        // The first visit to a URL inserts contador 1; on a third visit the row holds 2 and is
        // written back as 3. The title is replaced with the latest one in both paths.
        if (paginavis == null || paginavis.size() == 0) {
            //si me tengo que crear
            pv = new PaginaVisitada();
            pv.setUrl(url);
            pv.setContador(1);
            pv.setTitulo(titulo);
            insertar(pv);
        } else {
            pv = paginavis.get(0);
            pv.setContador(pv.getContador() + 1);
            pv.setTitulo(titulo);
            actualizar(pv);
        }

        return pv;
    }

    public ArrayList<PaginaVisitada> getMasVisitados(int cantidad){
        //select * from X order by contador desc limit X
        String consulta = "Select * from " + TABLA + " order by contador desc limit ?";
        String[] whereargs = new String[1];
        whereargs[0] = String.valueOf(cantidad);
        SQLiteDatabase db = _DBHelper.getDB(false);
        Cursor c = db.rawQuery(consulta,whereargs);

        ArrayList<PaginaVisitada> pvisitadas = new ArrayList<>();
        while (c.moveToNext()){
            // Column 0 is _id, the first column declared in the table; each row is then reloaded
            // through leer(id), one extra query per row, in the order of the counter query.
            long id = c.getLong(0);
            PaginaVisitada pa = leer(id);
            pvisitadas.add(pa);
        }
        c.close();
        return pvisitadas;
    }
}
