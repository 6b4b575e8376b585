package federico.amura.apputiles.Utiles;

import android.content.Context;
import android.graphics.Color;

public class UtilesColores {

	private static UtilesColores instance;
	/**
	 * The context is not kept: the colour maths needs none.
	 */
	public static UtilesColores getInstance(Context context) {
		if (instance ==  null)
			instance = new UtilesColores();
		return instance;
	}

	/**
	 * Multiplies red, green and blue by factor and keeps the alpha: 0.8f gives a colour 20% darker.
	 */
	public int darker(int color, float factor) {
		int r = (int) (Color.red(color) * factor);
		int g = (int) (Color.green(color) * factor);
		int b = (int) (Color.blue(color) * factor);
		return Color.argb(Color.alpha(color), r, g, b);
	}

	/**
	 * Multiplies the colour's alpha by factor and keeps red, green and blue: 0 gives the colour fully
	 * transparent, .2f an opaque colour at 20% opacity.
	 */
	public int alpha(int color, float factor) {
		int a = Math.round(Color.alpha(color) * factor);
		return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
	}
}
