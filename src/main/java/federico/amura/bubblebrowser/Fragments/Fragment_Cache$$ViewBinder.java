/*
 * Binds the seven cache-screen views of a Fragment_Cache by id from the source, casting each to
 * its field's type after the parent binder has set its own fields, and on unbind clears those same
 * seven fields after the parent's.
 */
package federico.amura.bubblebrowser.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

public class Fragment_Cache$$ViewBinder<T extends Fragment_Cache> extends _Fragment_Content$$ViewBinder<T>
{
	@Override public void bind( ButterKnife.Finder finder , final T target , Object source )
	{
		// The parent binds the inherited fields first, so the fragment's base views are set before
		// the cache-specific ones.
		super.bind( finder , target , source );
		View view;
		// findRequiredView fails if the id is absent from the layout; the quoted text names the
		// field in that error.
		view = finder.findRequiredView( source , R.id.textoCacheIconos , "field 'mTextViewCacheIconos'" );
		target.mTextViewCacheIconos = finder.castView( view , R.id.textoCacheIconos , "field 'mTextViewCacheIconos'" );
		view = finder.findRequiredView( source , R.id.btnBorrarCacheIconos , "field 'mButtonCacheIconos'" );
		target.mButtonCacheIconos = finder.castView( view , R.id.btnBorrarCacheIconos , "field 'mButtonCacheIconos'" );
		view = finder.findRequiredView( source , R.id.btnVerIconos , "field 'mVerIconos'" );
		// mVerIconos is typed as a plain View, so the found view is assigned without a cast.
		target.mVerIconos = view;
		view = finder.findRequiredView( source , R.id.textoCachePreview , "field 'mTextViewCachePreview'" );
		target.mTextViewCachePreview = finder.castView( view , R.id.textoCachePreview , "field 'mTextViewCachePreview'" );
		view = finder.findRequiredView( source , R.id.btnBorrarCachePreview , "field 'mButtonCachePreview'" );
		target.mButtonCachePreview = finder.castView( view , R.id.btnBorrarCachePreview , "field 'mButtonCachePreview'" );
		view = finder.findRequiredView( source , R.id.textoCachePaginasGuardadas , "field 'mTextViewCachePaginasGuardadas'" );
		target.mTextViewCachePaginasGuardadas = finder.castView( view , R.id.textoCachePaginasGuardadas , "field 'mTextViewCachePaginasGuardadas'" );
		view = finder.findRequiredView( source , R.id.btnBorrarCachePaginasGuardadas , "field 'mButtonCachePaginasGuardadas'" );
		target.mButtonCachePaginasGuardadas = finder.castView( view , R.id.btnBorrarCachePaginasGuardadas , "field 'mButtonCachePaginasGuardadas'" );
	}

	@Override public void unbind( T target )
	{
		super.unbind( target );
		// Nulling each reference stops the fragment from holding views that no longer belong to a
		// live layout.
		target.mTextViewCacheIconos = null;
		target.mButtonCacheIconos = null;
		target.mVerIconos = null;
		target.mTextViewCachePreview = null;
		target.mButtonCachePreview = null;
		target.mTextViewCachePaginasGuardadas = null;
		target.mButtonCachePaginasGuardadas = null;
	}
}
