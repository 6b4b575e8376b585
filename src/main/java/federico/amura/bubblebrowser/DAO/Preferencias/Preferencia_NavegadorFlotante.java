/*
 * Stores floating-browser settings in a Tray store named after this class. These are two button
 * booleans, the action bound to the secondary button, and a chosen app given as an activity and
 * package pair. The action is an enum saved by ordinal and read back through values(). If the
 * stored number fails, the default abrirCon is written back. The app pair lives under two keys
 * that are only written together and are treated as one setting: an incomplete pair reads as
 * absent and both keys are erased.
 */
package federico.amura.bubblebrowser.DAO.Preferencias;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import federico.amura.bubblebrowser.Model.DatosIntent;
import federico.amura.bubblebrowser.Soporte.Enum.Enum_AccionBotonSecundario;

import net.grandcentrix.tray.TrayPreferences;

/**
 * Guarda las preferencias del modo NAVEGADOR FLOTANTE
 */
public class Preferencia_NavegadorFlotante extends TrayPreferences {
    private static final String KEY_BOTON_SECUNDARIO = "BotonSecundario_Habilitar";
    private static final String KEY_BOTON_SECUNDARIO_ACCION = "BotonSecundario_Accion";

    private static final String KEY_APLICACION_ACTIVITY_NAVEGADOR = "Aplicacion_ActivityNavegador";
    private static final String KEY_APLICACION_PAQUETE_NAVEGADOR = "Aplicacion_PaqueteNavegador";

    private static final String KEY_BOTON_VOLVER_MINIMIZAR = "BotonVolverMinimizar";

    public Preferencia_NavegadorFlotante(Context context) {
        //Como nombre, le mando el nombre de la clase a la cual vamos a guardar los datos Y la VERSION del modelo que a través de la cual Tray va a guardar las preferencias.
        super(context, Preferencia_NavegadorFlotante.class.getSimpleName(), 1);
    }

    public boolean isBotonVolverMinimizar() {
        return getBoolean(KEY_BOTON_VOLVER_MINIMIZAR, false);
    }

    public void setBotonVolverMinimizar(boolean boton) {
        put(KEY_BOTON_VOLVER_MINIMIZAR, boton);
    }

    public void borrarBotonVolverMinimizar() {
        remove(KEY_BOTON_VOLVER_MINIMIZAR);
    }


    public boolean isBotonSecundario() {
        return getBoolean(KEY_BOTON_SECUNDARIO, false);
    }

    public void setBotonSecundario(boolean boton) {
        put(KEY_BOTON_SECUNDARIO, boton);
    }

    public void borrarBotonSecundario() {
        remove(KEY_BOTON_SECUNDARIO);
    }


    public Enum_AccionBotonSecundario.AccionBotonSecundario getBotonSecundario_Accion() {
        //Accion por default.
        Enum_AccionBotonSecundario.AccionBotonSecundario accion = Enum_AccionBotonSecundario.AccionBotonSecundario.abrirCon;
        try {
            int valor = getInt(KEY_BOTON_SECUNDARIO_ACCION, accion.ordinal());
            // A stored ordinal past the last constant throws here and reaches the catch, which
            // prints the trace and stores abrirCon instead. Reordering the enum would change what
            // previously stored numbers mean.
            accion = Enum_AccionBotonSecundario.AccionBotonSecundario.values()[valor];
            Log.i("pref", accion.name());
        } catch (Exception e) {
            e.printStackTrace();
            //En caso de error (por ejemplo el valor es invalido) seteo el default a las preferencias.
            setBotonSecundario_Accion(accion);
        }
        return accion;
    }

    public void setBotonSecundario_Accion(@NonNull Enum_AccionBotonSecundario.AccionBotonSecundario accion) {
        // Logs the action name under the tag "pref" on every write, as the getter does on every
        // successful read.
        Log.i("pref", accion.name());
        put(KEY_BOTON_SECUNDARIO_ACCION, accion.ordinal());
    }

    public void borrarBotonSecundario_Accion() {
        remove(KEY_BOTON_SECUNDARIO_ACCION);
    }

    /**
     * Returns null unless both activity and package are non-empty. When either is null or empty,
     * both keys are removed so a half-written pair does not linger. For example, a stored package
     * with no activity yields null and clears the package too.
     */
    @Nullable
    public DatosIntent getAplicacion_Navegador() {
        DatosIntent datosIntent = null;
        String activity = getString(KEY_APLICACION_ACTIVITY_NAVEGADOR, null);
        String paquete = getString(KEY_APLICACION_PAQUETE_NAVEGADOR, null);
        if (!TextUtils.isEmpty(activity) && !TextUtils.isEmpty(paquete)) {
            datosIntent = new DatosIntent();
            datosIntent.setActivity(activity);
            datosIntent.setPaquete(paquete);
        } else {
            borrarAplicacion_Navegador();
        }
        return datosIntent;
    }

    /**
     * Writes nothing unless both fields are non-empty. An incomplete DatosIntent therefore leaves
     * any previously stored pair in place; clearing it takes borrarAplicacion_Navegador.
     */
    public void setAplicacion_Navegador(@NonNull DatosIntent datosIntent) {
        if (!TextUtils.isEmpty(datosIntent.getActivity()) && !TextUtils.isEmpty(datosIntent.getPaquete())) {
            put(KEY_APLICACION_ACTIVITY_NAVEGADOR, datosIntent.getActivity());
            put(KEY_APLICACION_PAQUETE_NAVEGADOR, datosIntent.getPaquete());
        }
    }

    public void borrarAplicacion_Navegador() {
        remove(KEY_APLICACION_ACTIVITY_NAVEGADOR);
        remove(KEY_APLICACION_PAQUETE_NAVEGADOR);
    }
}
