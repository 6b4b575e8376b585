/*
 * Keeps a stored list of subscriber tags for one named data source and sends add, update or remove
 * changes to each of them. register and unregister edit a string set kept in a private preferences
 * file named "tags_" plus the source name. add, update and remove each wrap their items in a
 * Transaction of one kind. They pass it to notify, with the tags read at that moment, and notify
 * hands it to MiFragmentUpdater.updateData once per tag.
 */
package federico.amura.apputiles.Actualizador;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import federico.amura.apputiles.Adaptador.Identificable;
import federico.amura.apputiles.Fragment.MiFragmentUpdater;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class Actualizador<Id extends Identificable> {

    public static final String tag = Actualizador.class.getSimpleName() ;
    /**
     * Key of the string set inside the preferences file, and also the prefix of that file's name.
     */
    private static final String pref_tags = "tags";

    private final String nameActualizador;
    protected Context context;
    /**
     * Preferences file name: for a source named "notas" it is "tags_notas", so each source keeps
     * its tags apart.
     */
    private final String pref;

    public Actualizador(@NonNull Context context, @NonNull String nameActualizador){
        this.context = context;
        this.nameActualizador = nameActualizador;
        pref = pref_tags+"_"+nameActualizador;
    }

    public Context getContext() {
        return context;
    }

    public String getNameActualizador() {
        return nameActualizador;
    }

    /**
     * Reads a copy of the stored set, adds the tag and writes the whole set back with a
     * synchronous commit. A tag that is already stored causes no write, so registering twice has
     * no effect.
     */
    public void register(String tag){
        Set<String> tags = getRegisteredTagsSet();
        if(!tags.contains(tag)){
            SharedPreferences preferences = context.getSharedPreferences(pref,Context.MODE_PRIVATE);
            tags.add(tag);
            preferences.edit().putStringSet(pref_tags,tags).commit();
        }
    }
    /**
     * Works like register in reverse: it writes back only when the tag was stored, so unknown tags
     * are ignored.
     */
    public void unregister(String tag){
        Set<String> tags = getRegisteredTagsSet();
        if(tags.contains(tag)){
            SharedPreferences preferences = context.getSharedPreferences(pref,Context.MODE_PRIVATE);
            tags.remove(tag);
            preferences.edit().putStringSet(pref_tags,tags).commit();
        }
    }

    /**
     * Builds a new list in the set's iteration order, so no order is promised. With nothing stored
     * the list is empty and notify sends nothing.
     */
    public ArrayList<String> getRegisteredTags() {
        SharedPreferences preferences = context.getSharedPreferences(pref,Context.MODE_PRIVATE);
        Set<String> tags = preferences.getStringSet(pref_tags,new HashSet<String>());

        ArrayList<String> misTags = new ArrayList<>();
        for(String tag: tags){
            misTags.add(tag);
        }
        return misTags;
    }

    private Set<String> getRegisteredTagsSet(){
        SharedPreferences preferences = context.getSharedPreferences(pref,Context.MODE_PRIVATE);
        // Copy, since the set returned by SharedPreferences must not be modified
        return new HashSet<>(preferences.getStringSet(pref_tags,new HashSet<String>()));
    }

    /**
     * Hands the same transaction object to every tag. MiFragmentUpdater decides for each tag
     * whether to apply it now or store it.
     */
    public void notify(@NonNull ArrayList<String> tags,@NonNull Transaction<Id> transaccion){
        for(String tag : tags){
            MiFragmentUpdater.updateData(context,tag,transaccion);
        }
    }

    /**
     * Items that share an id collapse to the last one, because Transaction keeps one operation per
     * id.
     */
    public final void add(@NonNull ArrayList<Id> items){
        Transaction<Id> transaccion = new Transaction<>();
        transaccion.addOperation(items);
        notify(getRegisteredTags(),transaccion);
    }
    /**
     * Wraps the single item in a one-element list and calls the list overload; update and remove
     * follow the same pattern.
     */
    public final void add(@NonNull Id item){
        ArrayList<Id> items = new ArrayList<>();
        items.add(item);
        add(items);
    }

    public final void update(@NonNull ArrayList<Id> items){
        Transaction<Id> transaccion = new Transaction<>();
        transaccion.updateOperation(items);
        notify(getRegisteredTags(),transaccion);
    }
    public final void update(@NonNull Id item){
        ArrayList<Id> items = new ArrayList<>();
        items.add(item);
        update(items);
    }
    public final void remove(@NonNull ArrayList<Id> items){
        Transaction<Id> transaccion = new Transaction<>();
        transaccion.removeOperation(items);
        notify(getRegisteredTags(),transaccion);
    }
    public final void remove(@NonNull Id item){
        ArrayList<Id> items = new ArrayList<>();
        items.add(item);
        remove(items);
    }
}
