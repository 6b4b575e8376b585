/*
 * Formats dates and times with the date and time patterns Android derives from the user's locale
 * and settings; both patterns are captured once, when the shared instance is built.
 */
package federico.amura.apputiles.Utiles;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.text.DateFormat;
import java.util.Date;

public class UtilesFechas {

	@NonNull
	private final Context c;
	private final DateFormat dateFormat;
	private final DateFormat timeFormat;

	private static UtilesFechas instance;
	public static UtilesFechas getInstance(@NonNull Context c) {
		if (instance == null)
			instance = new UtilesFechas(c.getApplicationContext());
		return instance;
	}
	/**
	 * The fragment must be attached, since its context is used.
	 */
	public static UtilesFechas getInstance(@NonNull Fragment f) {
		return getInstance(f.getContext());
	}

	public UtilesFechas(@NonNull Context c) {
		this.c = c;
		dateFormat = android.text.format.DateFormat.getDateFormat(c);
		timeFormat = android.text.format.DateFormat.getTimeFormat(c);
	}

	public String dateFormat(Date date){
		return dateFormat.format(date);
	}

	public String timeFormat(Date date){
		return timeFormat.format(date);
	}

	/**
	 * Joins both parts with a single space, date first.
	 */
	public String dateTimeFormat(Date date){
		return dateFormat(date) + " " + timeFormat(date);
	}

}
