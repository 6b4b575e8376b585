/*
 * Lets a fragment receive Transactions from an Actualizador whether or not it is showing. The
 * constructor registers a key built from the fragment tag and the source name. onResume puts the
 * instance in a static map, marks the key active in preferences and applies any transaction stored
 * while the fragment was stopped; onStop undoes the first two. updateData applies a change at once
 * when the key is active and has a live instance, and otherwise stores it as JSON under the key.
 */
package federico.amura.apputiles.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.gson.Gson;

import federico.amura.apputiles.Actualizador.Actualizador;
import federico.amura.apputiles.Actualizador.Transaction;

import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class MiFragmentUpdater {
    /**
     * Static map keyed by fragment tag and source, so there is at most one live updater for each.
     */
    private static final HashMap<String, MiFragmentUpdater> instances = new HashMap<>();
    private final MiFragment fragment;
    private final Context context;
    private final String tag;

    public Actualizador getActualizador() {
        return actualizador;
    }

    private final Actualizador actualizador;

    public MiFragmentUpdater(@NonNull MiFragment fragment,@NonNull Actualizador actualizador) {
        this.fragment = fragment;
        this.context = actualizador.getContext();
        // The fragment must already have a tag: with the Actualizador's name it keys the
        // registration, the preferences file and the instance map, so each source has its own.
        this.tag = fragment.getTag() + "_" + actualizador.getNameActualizador();
        this.actualizador = actualizador;
        actualizador.register(tag);
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void onResume(){
        Log.i(tag,"resume");
        instances.put(tag,this);

        Pref_Updater.getInstance().setActivo(context, tag, true);


        // On the first start, when primerInicio is set, any stored transaction is discarded
        // without being applied. On later resumes it is applied once and then cleared.
        if(!fragment.primerInicio) {
            Log.i(tag,"no es primer inicio");
            Transaction data = getData(context, tag,getType());
            if (data != null) {
                Log.i(tag,"aplico transaccion");
                applyUpdate(data);
                saveData(context, tag, null);
            }
        }else{
            Log.i(tag,"es primer inicio, borro transaccion");
            saveData(context, tag, null);
        }
    }

    public void onStop(){
        // Stores null instead of removing the key. updateData treats a null entry like a missing
        // one and stores the change.
        instances.put(tag,null);
        Pref_Updater.getInstance().setActivo(context, tag, false);
    }

    /**
     * Only one pending transaction is kept per key. Storing overwrites the previous JSON, so if
     * two changes arrive while the fragment is stopped, only the second remains.
     */
    public static void updateData(@NonNull Context context, @NonNull String tag, @NonNull Transaction transaction){
        boolean activo = Pref_Updater.getInstance().isActivo(context, tag);
        MiFragmentUpdater instance = instances.get(tag);
        if(activo && instance != null){
            instance.applyUpdate(transaction);
        }else{
            saveData(context,tag,transaction);
        }
    }

    private static void saveData(@NonNull Context context, @NonNull String tag, Transaction transaction){
        // A null transaction stores a null string, which getJSON reads back as null, meaning
        // nothing is pending.
        String s = transaction == null? null : (new Gson()).toJson(transaction);
        Pref_Updater.getInstance().setJSON(context, tag, s);
    }
    /**
     * JSON that fails to parse is erased and null is returned, so a bad entry is dropped instead
     * of failing on every resume.
     */
    private static Transaction getData(@NonNull Context context, @NonNull String tag, @NonNull Type tipo){
        String s = Pref_Updater.getInstance().getJSON(context, tag);
        if(s == null)
            return null;
        else{
            Transaction t = null;
            try{
                t = (new Gson()).fromJson(s,tipo);
            }catch (Exception e){
                Pref_Updater.getInstance().setJSON(context,tag,null);
                e.printStackTrace();
            }
            return t;
        }
    }

    public abstract void applyUpdate(@NonNull Transaction transaction);


    protected abstract Type getType();

    /**
     * Lazily created single instance that reads and writes the active flag and pending JSON in
     * each key's own preferences file.
     */
    public static class Pref_Updater{
        private static Pref_Updater instance;

        public static Pref_Updater getInstance() {
            if(instance == null)
                instance = new Pref_Updater();
            return instance;
        }

        private final String pref_activo = "activo", pref_json = "json";

        private void setActivo(@NonNull Context context, @NonNull String tag, boolean activo){
            // One preferences file per fragment tag and source, separate from the Actualizador's
            // "tags_" file.
            SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            preferences.edit().putBoolean(pref_activo,activo).commit();
        }

        /**
         * Defaults to false, so a key that has never resumed counts as inactive and its changes
         * are stored.
         */
        public boolean isActivo(@NonNull Context context, @NonNull String tag){
            SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            return preferences.getBoolean(pref_activo,false);
        }

        private void setJSON(@NonNull Context context, @NonNull String tag, String json){
            SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            preferences.edit().putString(pref_json,json).commit();
        }
        private String getJSON(@NonNull Context context, @NonNull String tag){
            SharedPreferences preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            return preferences.getString(pref_json,null);
        }
    }
}
