/*
 * Lists the secondary-button actions offered in the floating browser settings. Each value pairs a
 * string resource for its label with a drawable resource for its icon, and the two getters read
 * them back.
 */
package federico.amura.bubblebrowser.Soporte.Enum;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import federico.amura.bubblebrowser.R;

public class Enum_AccionBotonSecundario {
    public enum AccionBotonSecundario {
        compartir(R.string.ajustes_navegadorFlotante_botonSecundario_compartir, R.drawable.ic_share_white_24dp),
        abrirCon(R.string.ajustes_navegadorFlotante_botonSecundario_abrirCon, R.drawable.ic_open_in_browser_white_24dp),
        /**
         * abrirCon and navegador use the same icon, so only their labels tell them apart.
         */
        navegador(R.string.ajustes_navegadorFlotante_botonSecundario_navegador, R.drawable.ic_open_in_browser_white_24dp);

        private final int nombre;
        private final int icono;

        AccionBotonSecundario(@StringRes int nombre, @DrawableRes int icono) {
            this.nombre = nombre;
            this.icono = icono;
        }

        public int getNombre() {
            return nombre;
        }

        public int getIcono() {
            return icono;
        }
    }
}
