/*
 * Singleton Actualizador for Favorito items. It also renames a saved favourite: the record is
 * found by URL, its title is changed and saved through FavoritoDAO, and then it is passed to
 * update.
 */
package federico.amura.bubblebrowser.Actualizadores;

import android.content.Context;
import android.support.annotation.NonNull;

import federico.amura.apputiles.Actualizador.Actualizador;
import federico.amura.bubblebrowser.DAO.FavoritoDAO;
import federico.amura.bubblebrowser.Model.Favorito;

public class ActualizadorFavoritos extends Actualizador<Favorito>{

    private static ActualizadorFavoritos instance = null;

    public static ActualizadorFavoritos getInstance(@NonNull Context context) {

        if( instance == null ){

            instance = new ActualizadorFavoritos(context);
        }
        else{

            // This class declares no context field, so this assigns the one inherited from
            // Actualizador.
            instance.context = context;
        }
        return instance;
    }

    public ActualizadorFavoritos(@NonNull Context context) {
        super(context, "ActualizadorFavoritos");
    }


    /**
     * If no favourite has this URL, the method does nothing. The DAO write comes before update, so
     * the stored record already has the new title by then.
     */
    public void actualizar(@NonNull String url, @NonNull String titulo) {

        Favorito favorito = FavoritoDAO.getInstance().buscarConUrl(url);

        if( favorito != null ){
            favorito.setTitulo(titulo);
            FavoritoDAO.getInstance().actualizar(favorito);
            ActualizadorFavoritos.getInstance(context).update(favorito);
        }
    }
}
