/*
 * Commands to open or close a drawer, and to lock it by flag.
 */
package federico.amura.apputiles.interfaces;

public interface OnDrawer {
	public void abrirDrawer();

	public void cerrarDrawer();

	public void bloquearDrawer(boolean bloquear);
}
