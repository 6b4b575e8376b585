package federico.amura.bubblebrowser.Soporte.Enum;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import federico.amura.bubblebrowser.R;

public class Enum_UserAgent {
    /**
     * User agents offered for desktop mode. The choice is saved by ordinal. Chrome is the default.
     */
    public enum UserAgentEscritorio {
        Chrome(R.string.ajustes_navegacion_userAgent_chrome, R.drawable.ic_navegador_google_chrome,
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36");

        private final int nombre;
        private final int icono;
        private final String userAgent;

        UserAgentEscritorio(@StringRes int nombre, @DrawableRes int icono, String userAgent) {
            this.nombre = nombre;
            this.icono = icono;
            this.userAgent = userAgent;
        }

        public int getNombre() {
            return nombre;
        }

        public int getIcono() {
            return icono;
        }

        public String getUserAgent() {
            return userAgent;
        }
    }

    /**
     * User agents offered outside desktop mode, saved by ordinal like the desktop ones. Default has
     * an empty user agent, which leaves the WebView's own one in place.
     */
    public enum UserAgentMovil {
        Default(R.string.ajustes_navegacion_userAgent_defecto, R.drawable.ic_navegador_defecto, "");

        private final int nombre;
        private final int icono;
        private final String userAgent;

        UserAgentMovil(@StringRes int nombre, @DrawableRes int icono, String userAgent) {
            this.nombre = nombre;
            this.icono = icono;
            this.userAgent = userAgent;
        }

        public int getNombre() {
            return nombre;
        }

        public int getIcono() {
            return icono;
        }

        public String getUserAgent() {
            return userAgent;
        }
    }
}
