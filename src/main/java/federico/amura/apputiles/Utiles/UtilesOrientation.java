/*
 * Offers one lazily created shared instance with orientation methods that take an Activity.
 */
package federico.amura.apputiles.Utiles;

import android.app.Activity;
import android.support.annotation.NonNull;

public class UtilesOrientation {

	private static UtilesOrientation instance;
	/**
	 * The instance is made on the first call and reused on every later one.
	 */
	public static UtilesOrientation getInstance() {
	    if (instance ==  null)
	        instance = new UtilesOrientation();
	    return instance;
	}
	
	public void unlockOrientation(@NonNull Activity activity){
	}

	public void blockOrientation(@NonNull Activity activity){
		if (activity!=null){
			activity.getWindowManager()
					.getDefaultDisplay().getRotation();
		}
	}

}
