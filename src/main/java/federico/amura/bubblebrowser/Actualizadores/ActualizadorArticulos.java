/*
 * Holds the one shared Actualizador for Articulo items. The first getInstance call builds it under
 * the name "ActualizadorArticulos" with that call's Context. Later calls return the same object
 * and store their Context in this class's own field.
 */
package federico.amura.bubblebrowser.Actualizadores;

import android.content.Context;
import android.support.annotation.NonNull;

import federico.amura.apputiles.Actualizador.Actualizador;
import federico.amura.bubblebrowser.Model.Articulo;

public class ActualizadorArticulos extends Actualizador<Articulo>{

    /**
     * This declares a context field of its own, which hides the parent's field. getInstance
     * updates only this copy.
     */
    private Context context;
    private static ActualizadorArticulos instance = null;

    public static ActualizadorArticulos getInstance(@NonNull Context context) {

        if( instance == null ){

            instance = new ActualizadorArticulos(context);
        }
        else{

            instance.context = context;
        }
        return instance;
    }

    public ActualizadorArticulos(@NonNull Context context) {
        super(context, "ActualizadorArticulos");
        this.context = context;
    }
}
