/*
 * Asks the host for a Fragment_PersonalizarUI; callers must handle a null return.
 */
package federico.amura.bubblebrowser.View.Interfaces;

import android.support.annotation.Nullable;

import federico.amura.bubblebrowser.View.Fragments.Fragment_PersonalizarUI;

public interface OnVerPersonalizarUI {
    @Nullable Fragment_PersonalizarUI onVerPersonalizarUI();
}
