/*
 * Gathers device helpers that work on one context: network checks, an inclusive random number,
 * copying text to and reading it from the clipboard through both the old and new clipboard APIs,
 * and a byte-count formatter. getInstance keeps one shared object built from the application
 * context of its first caller, so the context passed on later calls is ignored.
 */
package federico.amura.apputiles.Utiles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;

import java.util.Random;

public class UtilesAndroid {

	@NonNull
	private final Context c;
	private static UtilesAndroid instance;

	public UtilesAndroid(@NonNull Context c) {
		super();
		this.c = c;
	}

	public static UtilesAndroid getInstance(@NonNull Context c) {
		if (instance == null)
			instance = new UtilesAndroid(c.getApplicationContext());
		return instance;
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected())
			return true;
		return false;
	}

	/**
	 * Makes the same check as isOnline and also requires the active network to be of Wi-Fi type.
	 */
	public boolean isConnectedWifi() {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
	}

	static Random rand = new Random();

	/**
	 * Both bounds are inclusive: randInt(1, 6) asks nextInt(6) for 0..5 and adds 1, giving 1..6; a
	 * max below min makes nextInt throw IllegalArgumentException.
	 */
	public int randInt(final int min, final int max) {
		return rand.nextInt((max - min) + 1) + min;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void copiarAlPortapapeles(String texto) {
		// Before API 11 only the text clipboard exists; later versions store the text as a plain
		// ClipData labelled "text".
		if (Build.VERSION.SDK_INT < 11) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) c.getSystemService(Activity.CLIPBOARD_SERVICE);
			clipboard.setText(texto);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text", texto);
			clipboard.setPrimaryClip(clip);
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@NonNull
	public String getPortapapeles() {
		if (Build.VERSION.SDK_INT < 11) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) c.getSystemService(Activity.CLIPBOARD_SERVICE);
			return clipboard.getText() == null ? "" : clipboard.getText().toString();
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
			// Returns "" when there is no clip or the clip is not plain text; otherwise returns
			// the text of its first item.
			if (!clipboard.hasPrimaryClip())
				return "";
			else if (!clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
				return "";
			else
				return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		}
	}

	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		// exp is the largest power of the unit that fits: for 1536 bytes with si false,
		// log(1536)/log(1024) is about 1.06, so exp is 1, the prefix is "Ki" and the result is
		// "1.5 KiB"; with si true, 1500 gives "1.5 kB". Values below one unit are printed as plain
		// bytes.
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		// String.format uses the default locale, so the decimal separator can be a comma.
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}
}
