/*
 * Callback that receives the string identifier of a closed fragment.
 */
package federico.amura.apputiles.interfaces;

public interface OnFragmentClose {
    void onFragmentClose(String fragmentId);
}
