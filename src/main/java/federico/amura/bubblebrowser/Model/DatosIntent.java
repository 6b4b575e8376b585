/*
 * Names an app component as a package plus an activity class name, copied from the activityInfo of
 * a resolved intent. The empty constructor leaves both null until the setters fill them.
 */
package federico.amura.bubblebrowser.Model;

import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;

public class DatosIntent {
    public DatosIntent() {
    }

    public DatosIntent(@NonNull ResolveInfo resolveInfo) {
        // Uses activityInfo only, so a ResolveInfo that describes a service or provider has no
        // data for this.
        this.paquete = resolveInfo.activityInfo.packageName;
        this.activity = resolveInfo.activityInfo.name;
    }

    private String paquete;
    private String activity;

    @NonNull
    public String getPaquete() {
        return paquete;
    }

    public void setPaquete(@NonNull String paquete) {
        this.paquete = paquete;
    }

    @NonNull
    public String getActivity() {
        return activity;
    }

    public void setActivity(@NonNull String activity) {
        this.activity = activity;
    }

}
