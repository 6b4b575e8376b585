/*
 * Groups a fragment's updaters by source name and passes onResume and onStop on to each one.
 * Registering a second updater for the same source replaces the first.
 */
package federico.amura.apputiles.Fragment;

import java.util.HashMap;

public class MiFragmentUpdaters {
    private HashMap<String,MiFragmentUpdater> actualizadores = new HashMap<>();

    public void onResume(){
        for (MiFragmentUpdater actualizador : actualizadores.values()){
            actualizador.onResume();
        }
    }
    public void onStop(){
        for (MiFragmentUpdater actualizador : actualizadores.values()){
            actualizador.onStop();
        }
    }
    public void register(MiFragmentUpdater actualizador){
        actualizadores.put(actualizador.getActualizador().getNameActualizador(), actualizador);
    }
}
