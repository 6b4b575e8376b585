/*
 * Singleton Actualizador for PaginaVisitada. Its actualizar method turns a visit to a URL into a
 * counter increment in PaginaVisitadaDAO, then hands the resulting record to update.
 */
package federico.amura.bubblebrowser.Actualizadores;

import android.content.Context;
import android.support.annotation.NonNull;

import federico.amura.apputiles.Actualizador.Actualizador;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.Model.PaginaVisitada;

public class ActualizadorPaginasVisitadas extends Actualizador<PaginaVisitada>{

    private Context context;
    private static ActualizadorPaginasVisitadas instance = null;

    public static ActualizadorPaginasVisitadas getInstance(@NonNull Context context) {

        if( instance == null ){

            instance = new ActualizadorPaginasVisitadas(context);
        }
        else{

            instance.context = context;
        }
        return instance;
    }

    public ActualizadorPaginasVisitadas(@NonNull Context context) {
        // The registered name is "ActualizadorPaginaVisitada", in the singular, unlike the class
        // name.
        super( context, "ActualizadorPaginaVisitada" );
        this.context = context;
    }

    /**
     * aumentarContador receives both the URL and the title. Whatever PaginaVisitada it returns
     * goes to update unchanged, with no lookup first.
     */
    public void actualizar(@NonNull String url, @NonNull String titulo) {

        PaginaVisitada paginaVisitada = PaginaVisitadaDAO.getInstance().aumentarContador(url, titulo);
        update( paginaVisitada );
    }
}
