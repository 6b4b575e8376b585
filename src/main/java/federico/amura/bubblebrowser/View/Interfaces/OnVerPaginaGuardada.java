/*
 * Hands a non-null PaginaGuardada to the host with a nullable pestana and a nuevaPestana flag.
 */
package federico.amura.bubblebrowser.View.Interfaces;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import federico.amura.bubblebrowser.Model.PaginaGuardada;

public interface OnVerPaginaGuardada {
    void onVerPaginaGuardada(@Nullable String pestana, boolean nuevaPestana, @NonNull PaginaGuardada paginaGuardada);
}
