/*
 * Callback that delivers a list of results, or an error message.
 */
package federico.amura.apputiles.interfaces;

import java.util.ArrayList;

public interface OnLeido<t> {
    void onLeido(ArrayList<t> result);

    void onError(String e);
}
