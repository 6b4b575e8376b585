/*
 * Shows, hides and detects the soft keyboard. isKeyboard measures once, just before the next draw,
 * how much shorter a view is than its root view and reports the result to a listener; the show and
 * hide methods set focus and then call the InputMethodManager.
 */
package federico.amura.apputiles.Utiles;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class UtilesKeyboard {
	@NonNull
	private final Context c;
	private static UtilesKeyboard instance;

	public UtilesKeyboard(@NonNull Context c) {
		super();
		this.c = c;
	}

	public static UtilesKeyboard getInstance(@NonNull Context c) {
		if (instance == null)
			instance = new UtilesKeyboard(c.getApplicationContext());
		return instance;
	}

	public static UtilesKeyboard getInstance(@NonNull Fragment f) {
		return getInstance(f.getContext());
	}

	public void isKeyboard(@NonNull final View view, @NonNull final OnKeyboardVisibility listener){
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removing the listener first makes this a one-time check, and returning false
				// cancels this drawing pass.
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				int heightDiff = view.getRootView().getHeight() - view.getHeight();
				int maxDiff = UtilesMedidas.getInstance(view.getContext()).convertDpToPixel(30);
				Log.i("utilskeyboard", "h: " + heightDiff);
				// Reports visible when the gap exceeds what convertDpToPixel returns for 30: with
				// a root of 1920 px, a view of 1100 px and a threshold of 90 px, 820 > 90 gives
				// true.
				listener.onKeyboardVisible(heightDiff > maxDiff);
				return false;
			}
		});
	}

	public interface OnKeyboardVisibility {
		void onKeyboardVisible(boolean visible);
	}

	public void hideSoftKeyboard(@NonNull View view) {
		view.clearFocus();
		InputMethodManager imm = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view must be attached, since its window token names the window whose input is
		// hidden.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void showSoftKeyboard(@NonNull View view) {
		// SHOW_IMPLICIT works on the focused view, so focus is requested first.
		view.requestFocus();
		view.findFocus();
		InputMethodManager imm = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
