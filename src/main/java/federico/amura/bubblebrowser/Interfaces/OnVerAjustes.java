/*
 * Asks the host to show the settings screen, returning its fragment or null.
 */
package federico.amura.bubblebrowser.Interfaces;

import android.support.annotation.Nullable;

import federico.amura.bubblebrowser.Fragments.Fragment_Ajustes;

public interface OnVerAjustes {
    @Nullable
    Fragment_Ajustes onVerAjustes();
}
