/*
 * Asks the host to show the customization screen, returning its fragment or null.
 */
package federico.amura.bubblebrowser.Interfaces;

import android.support.annotation.Nullable;

import federico.amura.bubblebrowser.Fragments.Fragment_Personalizar;

public interface OnVerPersonalizar {
    @Nullable
    Fragment_Personalizar onVerPersonalizar();
}
