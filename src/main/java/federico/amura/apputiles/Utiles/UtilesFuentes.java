/*
 * Loads the Roboto Regular, Light and Medium fonts from the app's assets the first time each is
 * requested and keeps each Typeface for later calls, in one shared instance built on the
 * application context.
 */
package federico.amura.apputiles.Utiles;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

public class UtilesFuentes {
	// Metodos Estaticos
	private static UtilesFuentes instance;
	public static UtilesFuentes getInstance(@NonNull Context c) {
		if (instance == null)
			instance = new UtilesFuentes(c.getApplicationContext());
		return instance;
	}

	// Atributos
	@NonNull
	private final Context c;
	private Typeface fuenteRegular;
	private Typeface fuenteLight;
	private Typeface fuenteMedium;

	public UtilesFuentes(@NonNull Context c) {
		super();
		this.c = c;
	}

	public Typeface getFuenteRegular(){
	    // The font file must exist under assets/fonts, because createFromAsset throws a
	    // RuntimeException when it is missing; a failed load is tried again on the next call,
	    // since the field stays null.
	    if (fuenteRegular == null) {
	    	fuenteRegular = Typeface.createFromAsset(c.getResources().getAssets(), "fonts/Roboto-Regular.ttf");
	    }
	    return fuenteRegular;
	}
	
	public Typeface getFuenteLight(){
		if (fuenteLight == null) {
			fuenteLight = Typeface.createFromAsset(c.getResources().getAssets(), "fonts/Roboto-Light.ttf");
	    }
	    return fuenteLight;
	}

	public Typeface getFuenteMedium(){
		if (fuenteMedium == null) {
			fuenteMedium = Typeface.createFromAsset(c.getResources().getAssets(), "fonts/Roboto-Medium.ttf");
	    }
	    return fuenteMedium;
	}
}
