/*
 * Shows how much disk space three stores use and lets the user empty each one: the icon cache,
 * visited-page previews, and saved pages. initView sets up the toolbar, then initContent measures
 * each folder, writes the size into its label and wires that store's delete button. Each delete
 * button empties the folders, clears the matching DAO, notifies the host activity through
 * OnCacheBorrado and re-runs initContent so the labels show the new sizes. The open-animation
 * hooks first hide the three cards, then tilt and lower them, then fade them in one after another.
 */
package federico.amura.bubblebrowser.Fragments;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import federico.amura.apputiles.Utiles.UtilesFile;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.Activity_Iconos;
import federico.amura.bubblebrowser.DAO.HostDAO;
import federico.amura.bubblebrowser.DAO.PaginaGuardadaDAO;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.Soporte.Utiles_FileCapturaPaginasVisitadas;
import federico.amura.bubblebrowser.Soporte.Utiles_FilePaginaGuardada;
import federico.amura.mitoolbar.MiToolbar;

import java.io.File;

public class Fragment_Cache
	extends _Fragment_Content
{

	@Bind( R.id.textoCacheIconos )
	TextView mTextViewCacheIconos;

	@Bind( R.id.btnBorrarCacheIconos )
	Button mButtonCacheIconos;

	@Bind( R.id.btnVerIconos )
	View mVerIconos;

	@Bind( R.id.textoCachePreview )
	TextView mTextViewCachePreview;

	@Bind( R.id.btnBorrarCachePreview )
	Button mButtonCachePreview;

	@Bind( R.id.textoCachePaginasGuardadas )
	TextView mTextViewCachePaginasGuardadas;

	@Bind( R.id.btnBorrarCachePaginasGuardadas )
	Button mButtonCachePaginasGuardadas;

	public Fragment_Cache()
	{
		super();
	}

	/**
	 * getInstance looks the fragment up by this tag, so it must match the tag used when the
	 * fragment is added.
	 */
	public static String tag = Fragment_Cache.class.getSimpleName();

	public interface OnCacheBorrado
	{

		void onCacheBorrado();

	}

	/**
	 * Set in initListeners and cleared in cancelListeners; each delete handler checks it for null
	 * before notifying.
	 */
	OnCacheBorrado listenerCacheBorrado;

	public static Fragment_Cache newInstance()
	{
		return new Fragment_Cache();
	}

	public static Fragment_Cache getInstance( @NonNull FragmentManager fragmentManager )
	{
		// Returns null if no fragment was added under the tag; the cast assumes the tagged
		// fragment is a Fragment_Cache.
		return (Fragment_Cache) fragmentManager.findFragmentByTag( tag );
	}

	@Override
	public View createView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		// attachToRoot is false because the fragment machinery attaches the returned view itself.
		return inflater.inflate( R.layout.fragment_cache , container , false );
	}

	@Override
	public void initView( View versionFragment )
	{
		super.initView( versionFragment );

		// Without a separate navigation toolbar, the main toolbar takes both roles.
		if ( mToolbarNavitaion == null )
		{
			mToolbarNavitaion = mToolbar;
		}
		initToolbar( mToolbarNavitaion , mToolbar );
		initContent( mContent );
	}

	private void initToolbar( @NonNull MiToolbar mToolbarNavigation , @NonNull MiToolbar mToolbar )
	{

		// With a drawer, the menu icon opens it; otherwise a back arrow closes the screen without
		// animation.
		if ( withDrawer() )
		{
			mToolbarNavigation.setNavigationIcon( R.drawable.ic_menu_white_24dp );
		}
		else
		{
			mToolbarNavigation.setNavigationIcon( R.drawable.ic_arrow_back_white_24dp );
		}

		mToolbarNavigation.setNavigationOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if ( withDrawer() )
				{
					openDrawer();
				}
				else
				{
					cerrarSinAnimacion();
				}
			}
		} );

		//Toolbar
		mToolbar.setTitle( R.string.cache_titulo );

	}

	private void initContent( @NonNull View content )
	{
		final UtilesFile utilesFile = UtilesFile.getInstance();

		final File folderIcons = CacheIconos.getInstance( getContext() ).getDir();
		// The folder's total size in bytes is turned into display text by convertirString.
		long tamañoIconosLong = utilesFile.getFileSize( folderIcons );
		String tamañoIconos = utilesFile.convertirString( tamañoIconosLong );
		mTextViewCacheIconos.setText( tamañoIconos );
		mButtonCacheIconos.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// This order runs: delete the icon files, clear the host records, notify, then run
				// initContent again to refresh every label and re-register all three click
				// listeners.
				utilesFile.deleteFolderContent( folderIcons );
				HostDAO.getInstance().borrarTodo();
				if ( listenerCacheBorrado != null )
				{
					listenerCacheBorrado.onCacheBorrado();
				}
				initContent( mContent );
			}
		} );

		mVerIconos.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				Intent intent = Activity_Iconos.getIntent( getActivity() );
				startActivity( intent );
			}
		} );

		final File folderPreview = Utiles_FileCapturaPaginasVisitadas.getDirCarpturas( getActivity() );
		long tamañoPreviewLong = utilesFile.getFileSize( folderPreview );
		String tamañoPreview = utilesFile.convertirString( tamañoPreviewLong );
		mTextViewCachePreview.setText( tamañoPreview );
		mButtonCachePreview.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				utilesFile.deleteFolderContent( folderPreview );
				// Here the labels refresh before the visited-page records are cleared and the
				// listener is notified.
				initContent( mContent );
				PaginaVisitadaDAO.getInstance().borrarTodo();
				if ( listenerCacheBorrado != null )
				{
					listenerCacheBorrado.onCacheBorrado();
				}
			}
		} );

		// Saved pages span two folders, pages and captures. The label shows their sum: 3 MB of
		// pages plus 1 MB of captures reads as 4 MB.
		final File folderPagina = Utiles_FilePaginaGuardada.getInstance( getContext() ).dirPagina;
		long tamañoPaginaLong = utilesFile.getFileSize( folderPagina );
		final File folderCaptura = Utiles_FilePaginaGuardada.getInstance( getContext() ).dirCaptura;
		long tamañoCapturaLong = utilesFile.getFileSize( folderCaptura );

		mTextViewCachePaginasGuardadas.setText( utilesFile.convertirString( tamañoPaginaLong + tamañoCapturaLong ) );
		mButtonCachePaginasGuardadas.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Both folders are emptied before the refresh, so the summed label reads the
				// emptied sizes.
				utilesFile.deleteFolderContent( folderPagina );
				utilesFile.deleteFolderContent( folderCaptura );
				initContent( mContent );
				PaginaGuardadaDAO.getInstance().borrarTodo();
				if ( listenerCacheBorrado != null )
				{
					listenerCacheBorrado.onCacheBorrado();
				}
			}
		} );

	}

	@Override
	public void startPositionForOpenAnimation()
	{
		super.startPositionForOpenAnimation();
		// Alpha 0 keeps each card invisible until onOpenAnimationEnd fades it back in.
		final CardView mCardViewIconos = (CardView) mView.findViewById( R.id.cardViewIconos );
		ViewCompat.setAlpha( mCardViewIconos , 0 );

		final CardView mCardViewPreview = (CardView) mView.findViewById( R.id.cardViewPreview );
		ViewCompat.setAlpha( mCardViewPreview , 0 );

		final CardView mCardViewPaginas = (CardView) mView.findViewById( R.id.cardViewPaginas );
		ViewCompat.setAlpha( mCardViewPaginas , 0 );
	}

	@Override
	public void onOpenAnimationStart( AnimatorSet animator )
	{
		super.onOpenAnimationStart( animator );

		// Each card is tilted -5 degrees and lowered by 200 dp, converted to pixels for the
		// current screen density.
		int rotation = -5;
		int ty = UtilesMedidas.getInstance( getActivity() ).convertDpToPixel( 200 );

		final CardView mCardViewIconos = (CardView) mView.findViewById( R.id.cardViewIconos );
		// With the pivot at the top-right corner, the tilt swings the card around that corner.
		ViewCompat.setPivotX( mCardViewIconos , mCardViewIconos.getWidth() );
		ViewCompat.setPivotY( mCardViewIconos , 0 );
		ViewCompat.setRotation( mCardViewIconos , rotation );
		ViewCompat.setTranslationY( mCardViewIconos , ty );

		final CardView mCardViewPreview = (CardView) mView.findViewById( R.id.cardViewPreview );
		ViewCompat.setPivotX( mCardViewPreview , mCardViewPreview.getWidth() );
		ViewCompat.setPivotY( mCardViewPreview , 0 );
		ViewCompat.setRotation( mCardViewPreview , rotation );
		ViewCompat.setTranslationY( mCardViewPreview , ty );

		final CardView mCardViewPaginas = (CardView) mView.findViewById( R.id.cardViewPaginas );
		ViewCompat.setPivotX( mCardViewPaginas , mCardViewPaginas.getWidth() );
		ViewCompat.setPivotY( mCardViewPaginas , 0 );
		ViewCompat.setRotation( mCardViewPaginas , rotation );
		ViewCompat.setTranslationY( mCardViewPaginas , ty );
	}

	@Override
	public void onOpenAnimationEnd( AnimatorSet animator )
	{
		super.onOpenAnimationEnd( animator );
		final CardView mCardViewIconos = (CardView) mView.findViewById( R.id.cardViewIconos );
		// Each card animates back to full opacity, no rotation and no offset, so it swings up into
		// place.
		ViewCompat.animate( mCardViewIconos )
				.alpha( 1 )
				.rotation( 0 )
				.translationY( 0 )
				.start();

		final CardView mCardViewPreview = (CardView) mView.findViewById( R.id.cardViewPreview );
		// The 200 ms start delay makes this card follow the first one.
		ViewCompat.animate( mCardViewPreview )
				.alpha( 1 )
				.rotation( 0 )
				.translationY( 0 )
				.setStartDelay( 200 )
				.start();

		final CardView mCardViewPaginas = (CardView) mView.findViewById( R.id.cardViewPaginas );
		// A 400 ms delay brings this card in last, giving a staggered entrance.
		ViewCompat.animate( mCardViewPaginas )
				.alpha( 1 )
				.rotation( 0 )
				.translationY( 0 )
				.setStartDelay( 400 )
				.start();
	}

	@Override
	public void initListeners( Activity activity )
	{
		super.initListeners( activity );
		// The host activity must implement OnCacheBorrado; otherwise this cast throws
		// ClassCastException.
		listenerCacheBorrado = (OnCacheBorrado) activity;
	}

	@Override
	public void cancelListeners()
	{
		super.cancelListeners();
		// Dropping the reference stops delete handlers from notifying an activity that has gone
		// away.
		listenerCacheBorrado = null;
	}

}
