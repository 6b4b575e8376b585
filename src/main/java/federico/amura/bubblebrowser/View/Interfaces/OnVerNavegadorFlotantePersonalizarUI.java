/*
 * Asks the host for a Fragment_NavegadorFlotante_PersonalizarUI; callers must handle a null
 * return.
 */
package federico.amura.bubblebrowser.View.Interfaces;

import android.support.annotation.Nullable;

import federico.amura.bubblebrowser.View.Fragments.Fragment_NavegadorFlotante_PersonalizarUI;

public interface OnVerNavegadorFlotantePersonalizarUI {
    @Nullable
    Fragment_NavegadorFlotante_PersonalizarUI onVerNavegadorFlotante_PersonalizarUI();
}
