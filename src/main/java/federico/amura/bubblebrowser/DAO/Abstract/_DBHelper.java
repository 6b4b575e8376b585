/*
 * Keeps one shared SQLite open helper for the app's database, whose file is named after the app
 * class. When the database is first created it runs the create-table statement of each of the
 * seven DAOs. When the version rises it runs the SQL statements registered for each version above
 * the old one. getDB hands out readable or writable handles through the singleton. borrarDatos
 * drops those seven tables and creates them again, leaving them empty.
 */
package federico.amura.bubblebrowser.DAO.Abstract;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import federico.amura.bubblebrowser.DAO.ArticuloDAO;
import federico.amura.bubblebrowser.DAO.DescargaDAO;
import federico.amura.bubblebrowser.DAO.FavoritoDAO;
import federico.amura.bubblebrowser.DAO.HostDAO;
import federico.amura.bubblebrowser.DAO.ItemHistorialDAO;
import federico.amura.bubblebrowser.DAO.PaginaGuardadaDAO;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.MiApp;

import java.util.ArrayList;

public class _DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = MiApp.class.getSimpleName();
    /**
     * Schema version passed to SQLiteOpenHelper; onUpgrade only runs statements for versions up to
     * this number, so a new entry in cambios also needs this raised to match.
     */
    private static int versionActual = 2;
    private static _DBHelper instancia;
    static Context context = MiApp.getInstance();
    /**
     * Maps a schema version to the SQL statements that bring a database from the previous version
     * up to that one.
     */
    private static SparseArray<ArrayList<String>> cambios;


    static {
        cambios = new SparseArray<>();

        //version 2
        ArrayList<String> cambios2 = new ArrayList<>();
        // Version 2 adds the Articulo table, so a database still at version 1 gets it created on
        // upgrade.
        cambios2.add( ArticuloDAO.getInstance().getStringCrearTabla() );
        cambios.append(2,cambios2 );
    }


    public static _DBHelper getInstance() {
        if (instancia == null) {
            instancia = new _DBHelper(DB_NAME, versionActual);
        }

        return instancia;
    }

    private _DBHelper(String nombre, int dbVersion) {
        super(context, nombre, null, dbVersion);
        // Opens the same database file by name, creating it if it does not exist, then closes that handle.
        context.openOrCreateDatabase(nombre, SQLiteDatabase.OPEN_READWRITE, null).close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        crearTodasLasTablas(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, final int versionAnterior, final int versionNueva) {
        // Upgrading from 1 to 2 runs only i = 2; versions with no entry in cambios are skipped, so
        // a jump from 1 to 3 with no version 3 entry runs just the version 2 statements.
        for(int i = versionAnterior + 1; i <= versionNueva; i++)
        {
            if( cambios.get( i ) == null ){
                continue;
            }

            Log.i("","por aplicar cambios version " + i);
            ArrayList<String> cambiosVersion = cambios.get( i );
            for (String cambio :cambiosVersion) {
                db.execSQL(cambio);
            }

        }
    }

    public static void cerrar() {
        // Closes the handle held by the singleton; a later getDB call opens it again.
        getDB(false).close();
    }

    /**
     * Shared by onCreate and borrarDatos, so a new table must be added here, in
     * borrarTodasLasTablas and, for existing installs, in cambios.
     */
    private static void crearTodasLasTablas(SQLiteDatabase db) {

        db.execSQL(ArticuloDAO.getInstance().getStringCrearTabla());
        db.execSQL(DescargaDAO.getInstance().getStringCrearTabla());
        db.execSQL(FavoritoDAO.getInstance().getStringCrearTabla());
        db.execSQL(HostDAO.getInstance().getStringCrearTabla());
        db.execSQL(PaginaGuardadaDAO.getInstance().getStringCrearTabla());
        db.execSQL(ItemHistorialDAO.getInstance().getStringCrearTabla());
        db.execSQL(PaginaVisitadaDAO.getInstance().getStringCrearTabla());
    }

    private static void borrarTodasLasTablas(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + ArticuloDAO.getInstance().TABLA);
        db.execSQL("DROP TABLE IF EXISTS " + DescargaDAO.getInstance().TABLA);
        db.execSQL("DROP TABLE IF EXISTS " + FavoritoDAO.getInstance().TABLA);
        db.execSQL("DROP TABLE IF EXISTS " + HostDAO.getInstance().TABLA);
        db.execSQL("DROP TABLE IF EXISTS " + PaginaGuardadaDAO.getInstance().TABLA);
        db.execSQL("DROP TABLE IF EXISTS " + ItemHistorialDAO.getInstance().TABLA);
        db.execSQL("DROP TABLE IF EXISTS " + PaginaVisitadaDAO.getInstance().TABLA);
    }

    public static SQLiteDatabase getDB(boolean writeable) {
        return writeable ? getInstance().getWritableDatabase() : getInstance().getReadableDatabase();
    }

    public void borrarDatos() {
        // Drop comes first because the create statements shown in the DAOs lack IF NOT EXISTS and
        // would fail on tables that still exist.
        borrarTodasLasTablas(getDB(true));
        crearTodasLasTablas(getDB(true));
    }
}
