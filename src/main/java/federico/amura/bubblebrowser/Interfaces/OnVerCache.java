/*
 * Asks the host to show the cache screen, returning its fragment or null.
 */
package federico.amura.bubblebrowser.Interfaces;

import android.support.annotation.Nullable;

import federico.amura.bubblebrowser.Fragments.Fragment_Cache;

public interface OnVerCache {
    @Nullable
    Fragment_Cache onVerCache();
}
