package federico.amura.apputiles.Adaptador;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * A separator row of MiAdaptadorSort, at a position in the RecyclerView. Separators sort by that
 * position.
 */
public class Separator implements Comparable<Separator>, Serializable {

	private int posicion;

	public int getPosition() {
		return posicion;
	}

	public void setPosicion(int posicion) {
		this.posicion = posicion;
	}

	@Override
	public int compareTo(@NonNull Separator separator) {
		return Integer.compare(posicion, separator.posicion);
	}
}
