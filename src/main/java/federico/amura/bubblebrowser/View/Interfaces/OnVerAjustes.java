/*
 * Asks the host for a Fragment_Ajustes; the result is nullable and must be checked.
 */
package federico.amura.bubblebrowser.View.Interfaces;

import android.support.annotation.Nullable;

import federico.amura.bubblebrowser.View.Fragments.Fragment_Ajustes;

public interface OnVerAjustes {
    @Nullable
    Fragment_Ajustes onVerAjustes();
}
