/*
 * Asks the host for a Fragment_Pro; a null return must be handled.
 */
package federico.amura.bubblebrowser.View.Interfaces;

import android.support.annotation.Nullable;

import federico.amura.bubblebrowser.View.Fragments.Fragment_Pro;

public interface OnVerPro {
    @Nullable
    Fragment_Pro onVerPro();
}
