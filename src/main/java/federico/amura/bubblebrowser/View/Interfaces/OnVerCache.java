/*
 * Asks the host for a Fragment_Cache; a null result must be handled.
 */
package federico.amura.bubblebrowser.View.Interfaces;

import android.support.annotation.Nullable;

import federico.amura.bubblebrowser.View.Fragments.Fragment_Cache;

public interface OnVerCache {
    @Nullable
    Fragment_Cache onVerCache();
}
