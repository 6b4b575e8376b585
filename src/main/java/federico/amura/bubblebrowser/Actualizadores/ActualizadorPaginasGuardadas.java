/*
 * Singleton Actualizador for PaginaGuardada, named "ActualizadorPaginasGuardadas". Unlike the
 * other Actualizadores, it is built from the application Context, and later calls never change it.
 */
package federico.amura.bubblebrowser.Actualizadores;

import android.content.Context;
import android.support.annotation.NonNull;

import federico.amura.apputiles.Actualizador.Actualizador;
import federico.amura.bubblebrowser.Model.PaginaGuardada;

public class ActualizadorPaginasGuardadas extends Actualizador<PaginaGuardada>{

    private static ActualizadorPaginasGuardadas instance = null;

    public static ActualizadorPaginasGuardadas getInstance(@NonNull Context context) {

        if( instance == null ){

            // The application Context outlives any Activity passed in. The context argument of
            // later calls is ignored.
            instance = new ActualizadorPaginasGuardadas(context.getApplicationContext());
        }
        return instance;
    }

    public ActualizadorPaginasGuardadas(@NonNull Context context) {
        super(context, "ActualizadorPaginasGuardadas");
    }
}
