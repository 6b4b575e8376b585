/*
 * One shared Actualizador for ItemHistorial, registered as "ActualizadorHistorial". Each later
 * getInstance call swaps the inherited context for the caller's.
 */
package federico.amura.bubblebrowser.Actualizadores;

import android.content.Context;
import android.support.annotation.NonNull;

import federico.amura.apputiles.Actualizador.Actualizador;
import federico.amura.bubblebrowser.Model.ItemHistorial;

public class ActualizadorHistorial extends Actualizador<ItemHistorial>{

    private static ActualizadorHistorial instance = null;

    public static ActualizadorHistorial getInstance(@NonNull Context context) {

        // The first call's Context reaches the parent constructor. Repeat calls only overwrite the
        // inherited context field.
        if( instance == null )
            instance = new ActualizadorHistorial(context);
        else
            instance.context = context;
        return instance;
    }

    public ActualizadorHistorial(@NonNull Context context) {
        super(context, "ActualizadorHistorial");
    }
}
