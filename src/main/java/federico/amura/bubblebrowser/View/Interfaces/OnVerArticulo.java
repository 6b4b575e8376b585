/*
 * Hands a non-null Articulo to the host with a nullable pestana and a nuevaPestana flag.
 */
package federico.amura.bubblebrowser.View.Interfaces;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import federico.amura.bubblebrowser.Model.Articulo;

public interface OnVerArticulo {
    void onVerArticulo(@Nullable String pestana, boolean nuevaPestana, @NonNull Articulo articulo);
}
