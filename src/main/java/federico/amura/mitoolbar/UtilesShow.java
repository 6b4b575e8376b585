/*
 * Fades views in and out with the support animator, optionally running a callback once the fade
 * ends. The shorter overloads pass a duration of 0, so the alpha change is immediate. show makes
 * the view visible and animates alpha to 1; hide animates alpha to 0 and sets the view GONE at the
 * end.
 */
package federico.amura.mitoolbar;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/*
 Ocultar y mostrar contenido
* */
public class UtilesShow {


	public static void show( @NonNull View v, Runnable runnable )
	{
		show( v, 0, runnable );
	}
	public static void show( @NonNull View v )
	{
		show( v, 0, null );
	}
	public static void show( @NonNull View v, int duration )
	{
		show( v, duration, null );
	}
	public static void show( @NonNull View v, int duration, final Runnable runnable )
	{
		// Aims the view's alpha animation at its current value before the new fade is set up.
		ViewCompat.animate(v).alpha( v.getAlpha() );

		// A view that was not visible starts fully transparent, so the fade-in runs from 0 to 1;
		// an already visible view fades from its current alpha.
		if (v.getVisibility() != View.VISIBLE)
		{
			ViewCompat.setAlpha(v, 0f);
		}

		v.setVisibility(View.VISIBLE);

		ViewCompat.animate(v)
				.alpha(1f)
				.setDuration( duration )
				.setListener(new ViewPropertyAnimatorListener()
				{
					@Override
					public void onAnimationStart(View view)
					{

					}
					@Override
					public void onAnimationEnd(View view)
					{
						// The callback runs only when the animation ends; a cancelled fade runs
						// nothing.
						if ( runnable != null )
							runnable.run();
					}
					@Override
					public void onAnimationCancel(View view)
					{

					}
				});
	}

	public static void hide( @NonNull View v, Runnable runnable )
	{
		hide( v, 0, runnable );
	}
	public static void hide( @NonNull View v )
	{
		hide( v, 0, null );
	}
	public static void hide( @NonNull View v, int duration ) { hide( v, duration, null ); }
	public static void hide( @NonNull final View v, int duration, final Runnable runnable )
	{
		ViewCompat.animate(v).alpha( v.getAlpha() );
		ViewCompat.animate(v).alpha(0f).setDuration( duration ).setListener(new ViewPropertyAnimatorListener()
		{
			@Override
			public void onAnimationStart(View view)
			{

			}

			@Override
			public void onAnimationEnd(View view)
			{
				// GONE frees the layout space, and because the view is then not VISIBLE, a later
				// show restarts it from alpha 0.
				v.setVisibility(View.GONE);

				if ( runnable != null )
					runnable.run();
			}

			@Override
			public void onAnimationCancel(View view)
			{

			}
		});
	}

}
