/*
 * Wraps the system input method service to tell whether an input method is accepting text, and to
 * hide or show the soft keyboard for a view or an activity. A single shared instance holds the
 * context used to look up that service.
 */
package federico.amura.mitoolbar;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UtilesKeyboard {

	private static UtilesKeyboard instance;

	@NonNull
	private final Context c;

	public UtilesKeyboard(@NonNull Context c)
	{
		this.c = c;
	}

	/**
	 * Only the first call builds the instance, so the context passed then is kept for every later
	 * call, whatever context is passed afterwards.
	 */
	public static UtilesKeyboard getInstance(@NonNull Context c)
	{
		if ( instance == null )
			instance = new UtilesKeyboard( c );

		return instance;
	}

	/**
	 * Shares the instance with the Context overload; the fragment's context is used only if no
	 * instance exists yet.
	 */
	public static UtilesKeyboard getInstance( @NonNull Fragment fragment )
	{
		if ( instance == null )
			instance = new UtilesKeyboard( fragment.getContext() );

		return instance;
	}

	public boolean isKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isAcceptingText();
	}

	public void hideSoftKeyboard(@NonNull final View view)
	{
		// Focus is dropped first so the view no longer holds input when the keyboard goes away.
		view.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
		// No flags, so a keyboard that the user opened explicitly is hidden too.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	public void hideSoftKeyboard(@NonNull final Activity activity)
	{
		// With no focused view the token is null.
		IBinder windowToken = (activity.getCurrentFocus() == null) ? null :
				activity.getCurrentFocus().getWindowToken();
		InputMethodManager inputMethodManager = (InputMethodManager)
				c.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
	}
	public void showSoftKeyboard(@NonNull final View view)
	{
		// Focus is requested first so the keyboard opens for this view; SHOW_IMPLICIT marks it as
		// not explicitly asked for by the user.
		view.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
