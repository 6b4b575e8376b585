/*
 * Callbacks announcing the start and end of opening and closing animations.
 */
package federico.amura.apputiles.interfaces;

public interface OnAnimationListener {
	public void onOpenAnimStart();

	public void onOpenAnimEnd();

	public void onCloseAnimStart();

	public void onCloseAnimEnd();
}
