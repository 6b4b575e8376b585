/*
 * Hands a non-null url string to the host with a nullable pestana and a nuevaPestana flag.
 */
package federico.amura.bubblebrowser.View.Interfaces;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface OnVerUrl {
    void onVerUrl(@Nullable String pestana, boolean nuevaPestana, @NonNull String url);
}
