/*
 * Reports whether the device's API level is at least KitKat, Lollipop or Marshmallow, through one
 * lazily created shared instance.
 */
package federico.amura.mitoolbar;

import android.os.Build;

public class UtilesVersionAndroid
{

	private static UtilesVersionAndroid instance;

	public static UtilesVersionAndroid getInstance()
	{
		if ( instance == null )
			instance = new UtilesVersionAndroid();

		return instance;
	}

	public boolean isKitKat()
	{
		// The comparison uses >=, so every later release also counts.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public boolean isLollipop()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public boolean isMarshmallow()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

}
