/*
 * Lists the three article reading themes, each tying together resource ids for its display name,
 * background color and text color.
 */
package federico.amura.bubblebrowser.Soporte;

import federico.amura.bubblebrowser.R;

public class Utiles_ArticuloTema {

    public enum ArticuloTema {
        Blanco(R.string.articulo_tema_blanco,
            R.color.articulo_blanco_fondo,
            R.color.articulo_blanco_texto),
        Sepia(R.string.articulo_tema_sepia,
            R.color.articulo_sepia_fondo,
            R.color.articulo_sepia_texto),
        Negro(R.string.articulo_tema_negro,
            R.color.articulo_negro_fondo,
            R.color.articulo_negro_texto);

        /**
         * All three fields hold R resource ids, not resolved colors or text, so callers must look
         * them up through Resources before use.
         */
        private final int nombre;
        private final int colorFondo;
        private final int colorTexto;

        ArticuloTema(int nombre, int colorFondo, int colorTexto) {
            this.nombre = nombre;
            this.colorFondo = colorFondo;
            this.colorTexto = colorTexto;
        }

        public int getColorFondo() {
            return colorFondo;
        }

        public int getColorTexto() {
            return colorTexto;
        }

        public int getNombre() {
            return nombre;
        }
    }

}
