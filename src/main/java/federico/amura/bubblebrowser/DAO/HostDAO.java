package federico.amura.bubblebrowser.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import federico.amura.bubblebrowser.DAO.Abstract._IdentificaleDAO;
import federico.amura.bubblebrowser.Model.Host;

import java.util.ArrayList;

public class HostDAO extends _IdentificaleDAO<Host> {

    private static HostDAO instance;

    //Columnas de la tabla.
    public static final String col_host = "host";

    public static HostDAO getInstance() {
        if (instance == null) {
            instance = new HostDAO();
        }
        return instance;
    }

    public HostDAO() {
        TABLA = "Host";
    }

    @Override
    public String getStringCrearTabla() {
        // host is UNIQUE and NOT NULL, so each host name has at most one row.
        return "CREATE TABLE Host (\n" +
                "    _id    INTEGER PRIMARY KEY AUTOINCREMENT\n" +
                "                   UNIQUE\n" +
                "                   NOT NULL,\n" +
                "    " + col_host + " TEXT    UNIQUE\n" +
                "                   NOT NULL\n" +
                ");\n";
    }

    @Override
    protected Host crearObjeto(Cursor c) {
        Host host = new Host();

        long id = c.getLong(c.getColumnIndex(col_id));
        host.setId(id);

        String h = c.getString(c.getColumnIndex(col_host));
        host.setHost(h);

        return host;
    }

    @Override
    protected ContentValues obtenerContentValue(Host elemento) {
        ContentValues cv = new ContentValues();

        cv.put(col_host, elemento.getHost());

        return cv;
    }

    /**
     * Busca en la base de datos un host que tenga el mismo nombre.
     * Si no lo encuentra, lo crea e inserta en la base de datos.
     *
     * @param host string con el host a buscar.
     * @return Un objeto Host con la información en la base de datos.
     */
    public Host leer(@NonNull String host) {
        //Realizo la búsqueda en la base de datos.
        String selection = col_host + " = ?";
        String[] args = {host};
        // Calls the inherited four-argument leer, not this method, so there is no recursion.
        ArrayList<Host> hosts = leer(selection, args, null, -1);
        // Get-or-create: an existing row is returned as read, otherwise a new Host is inserted.
        if (hosts == null || hosts.size() == 0) {
            //No se encontró el host.
            //Creo el host.
            Host d = new Host();
            d.setHost(host);
            //Lo inserto en la base de datos.
            if (insertar(d) != -1) {
                return d;
            }
        } else {
            //Se encontró el host.
            return hosts.get(0);
        }
        return null;
    }
}
