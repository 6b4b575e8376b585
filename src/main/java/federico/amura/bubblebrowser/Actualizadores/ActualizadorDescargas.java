/*
 * Keeps a single shared Actualizador for Descarga items, registered as "ActualizadorDescargas".
 * The first caller's Context goes to the parent constructor, and each later call replaces the
 * stored Context.
 */
package federico.amura.bubblebrowser.Actualizadores;

import android.content.Context;
import android.support.annotation.NonNull;

import federico.amura.apputiles.Actualizador.Actualizador;
import federico.amura.bubblebrowser.Model.Descarga;

public class ActualizadorDescargas extends Actualizador<Descarga>{

    private Context context;
    private static ActualizadorDescargas instance = null;

    public static ActualizadorDescargas getInstance(@NonNull Context context) {

        // Nothing here is synchronized. On a null instance the object is built, and otherwise only
        // this class's own context field changes.
        if( instance == null )
            instance = new ActualizadorDescargas(context);
        else
            instance.context = context;
        return instance;
    }

    public ActualizadorDescargas(@NonNull Context context) {
        super(context, "ActualizadorDescargas");
        this.context = context;
    }
}
