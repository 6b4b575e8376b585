/*
 * Shows the user's saved pages as a searchable list, where tapping a row opens the page in
 * Activity_Burbuja and swiping a row deletes it after confirmation, with an undo. initView builds
 * the adapter first, then starts the asynchronous read in readData and registers an updater that
 * passes later Transaction objects to that same adapter. A swipe leads to solicitarBorrar, which
 * confirms and calls borrar. borrar deletes the files and keeps the returned bytes so the
 * snackbar's undo can restore both the files and the row. Screen orientation stays locked while a
 * read is running.
 */
package federico.amura.bubblebrowser.Fragments;

import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import federico.amura.apputiles.Actualizador.Transaction;
import federico.amura.apputiles.Adaptador.MiAdaptadorSort;
import federico.amura.apputiles.Fragment.MiFragmentUpdater;
import federico.amura.apputiles.ItemDecorators.DividerItemDecoratior;
import federico.amura.apputiles.MiGridLayoutManager;
import federico.amura.apputiles.SearchView.util.adapter.TextWatcherAdapter;
import federico.amura.apputiles.Utiles.UtilesKeyboard;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesOrientation;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.apputiles.interfaces.OnLeido;
import federico.amura.bubblebrowser.Activity_Burbuja;
import federico.amura.bubblebrowser.Actualizadores.ActualizadorPaginasGuardadas;
import federico.amura.bubblebrowser.Adaptadores.Adaptador_PaginasGuardadas;
import federico.amura.bubblebrowser.DAO.PaginaGuardadaDAO;
import federico.amura.bubblebrowser.DAO._IdentificaleDAO;
import federico.amura.bubblebrowser.Entidades.PaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles_FilePaginaGuardada;
import federico.amura.mitoolbar.MiToolbar;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Fragment_PaginasGuardadas extends _Fragment_Listado{
	/**
	 * Key used by getInstance with findFragmentByTag, so the fragment must be added under this
	 * same tag for lookups to find it.
	 */
	public static String tag = Fragment_PaginasGuardadas.class.getSimpleName();

	Adaptador_PaginasGuardadas adaptador;

	/**
	 * Keeps the last read task so readData can cancel it if it is still running when a new read
	 * starts.
	 */
	private _IdentificaleDAO.TaskLeer threadLector;
	
	public static Fragment_PaginasGuardadas newInstance(){
		Fragment_PaginasGuardadas fragment = new Fragment_PaginasGuardadas();
		return fragment;
	}

	public static Fragment_PaginasGuardadas getInstance(@NonNull FragmentManager fragmentManager){
		// Returns null when no fragment is registered under tag.
		return (Fragment_PaginasGuardadas) fragmentManager.findFragmentByTag(tag);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		return inflater.inflate(R.layout.fragment_listado, container, false);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		ButterKnife.bind(this, view);
		
		// Must run before readData and the updater below, because it creates adaptador, which both
		// of them use.
		initRecyclerView(mRecyclerView);
		
		if (mToolbarNavitaion == null)
			mToolbarNavitaion = mToolbar;
		
		initToolbar(mToolbarNavitaion, mToolbar);
		initToolbarSearch(mToolbarSearch);

		// With an opening animation the first read is put off until onOpenAnimationEnd calls
		// update. With a saved state the read is skipped, and loadState passes the bundle to the
		// adapter instead.
		if (!conAnim && state == null)
			readData();

		register(new MiFragmentUpdater<PaginaGuardada>(this, ActualizadorPaginasGuardadas.getInstance(getContext())) {
			@Override
			protected Type getType() {
				// The anonymous TypeToken subclass keeps the generic argument PaginaGuardada,
				// which erasure would otherwise drop, so the updater gets the full parameterized
				// type.
				return new TypeToken<Transaction<PaginaGuardada>>(){}.getType();
			}

			@Override
			public void applyUpdate(@NonNull Transaction<PaginaGuardada> transaction) {
				procesarTransaccion(transaction);
			}
		});
	}
	
	private void initRecyclerView(@NonNull RecyclerView recyclerView) {
		DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
		recyclerView.setItemAnimator(itemAnimator);
		
		// A one-column grid, so items lay out as a plain vertical list.
		recyclerView.setLayoutManager(new MiGridLayoutManager(getActivity(), 1));
		
		int padd = UtilesMedidas.getInstance(getContext()).convertDpToPixel(16f);
		recyclerView.setPadding(padd, padd, padd, padd);

		// The divider is transparent and 16dp high, so it only adds spacing that matches the
		// padding.
		int altoDivisor = UtilesMedidas.getInstance(getContext()).convertDpToPixel(16f);
		RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoratior.Builder(altoDivisor).color(getResources().getColor(R.color.transparent)).build();
		recyclerView.addItemDecoration(itemDecoration);
		
		adaptador = new Adaptador_PaginasGuardadas((AppCompatActivity)getActivity(), recyclerView);
		recyclerView.setAdapter(adaptador);
		
		//Específicos del adaptador
		((TextView)mRecyclerViewVacio.findViewById(R.id.text))
				.setText(R.string.paginaGuardada_sinPaginasGuardadas_titulo);
		((TextView)mRecyclerViewVacio.findViewById(R.id.text2))
				.setText(R.string.paginaGuardada_sinPaginasGuardadas_subtitulo);
		ImageView mImageViewEmpty = (ImageView) mRecyclerViewVacio.findViewById(R.id.icono);
		Glide.with(getActivity())
				.load(R.drawable.image_paginas_guardadas)
				.crossFade()
				.centerCrop()
				.into(mImageViewEmpty);

		// The empty-state view fades in or out over 300 ms whenever the adapter goes empty or gets
		// items.
		adaptador.setOnItemsEmptyListener(new MiAdaptadorSort.OnItemsEmpty() {
			@Override
			public void onEmptyList() {
				UtilesVisibility.show(mRecyclerViewVacio, 300);
			}

			@Override
			public void onListWithItems(int count) {
				UtilesVisibility.hide(mRecyclerViewVacio, 300);
			}
		});

		adaptador.setOnItemClickListener(new MiAdaptadorSort.OnItemClickListener<PaginaGuardada>() {
			@Override
			public void onItemClick(int pos, PaginaGuardada item, View v) {
				//Cierro la toolbar de búsqueda
				if (mToolbarSearch.getVisibility() == View.VISIBLE){
					// Clearing the text fires afterTextChanged, which filters with an empty string
					// before the search bar hides.
					mToolbarSearch.setEditTextText("");
					UtilesVisibility.hide(mToolbarSearch, 300);
				}
				Activity_Burbuja.agregarPaginaGuardada(getActivity(), item);
			}
		});

		// Drag flags are 0, so only horizontal swipes are handled and rows cannot be moved.
		ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
			@Override
			public void onChildDraw(Canvas c, RecyclerView recyclerView,
							RecyclerView.ViewHolder viewHolder, float dX, float dY,
							int actionState, boolean isCurrentlyActive) {

				if(isCurrentlyActive){
					switch(actionState) {
						case ItemTouchHelper.ACTION_STATE_SWIPE:
							View itemView = viewHolder.itemView;
							float width = (float) itemView.getWidth();
							// Fades the row as it slides, for example width 400 and dX -100 gives
							// 1 - 100/400 = 0.75, and a swipe of the full width reaches 0.
							float alpha = 1.0f - Math.abs(dX) / width;
							viewHolder.itemView.setAlpha(alpha);
							break;
					}
				}
				super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,isCurrentlyActive);
			}

			@Override
			public int getSwipeDirs(final RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				// Returning 0 turns off swiping while the search bar is showing, so rows cannot be
				// deleted from a filtered list.
				if (mToolbarSearch.getVisibility() == View.VISIBLE)
					return 0;

				return super.getSwipeDirs(recyclerView, viewHolder);
			}

			@Override
			public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				final View foregroundView = viewHolder.itemView;
				// The alpha set in onChildDraw stays on the view, so it is animated back to 1
				// before the holder is reused.
				ViewCompat.animate(foregroundView).alpha(1.0f).start();
				super.clearView(recyclerView, viewHolder);
			}

			@Override
			public boolean onMove(RecyclerView recyclerView,
								  RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				return false;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
				PaginaGuardada paginaGuardada = adaptador.getItem(viewHolder.getAdapterPosition());
				// The row is not removed yet. It stays swiped away until the dialog deletes it, or
				// until adaptador.update rebinds it on no, cancel or failure.
				solicitarBorrar(paginaGuardada);
			}

		};
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
	}
	
	private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar){
		// The menu icon appears only with a drawer, and the click listener checks withDrawer
		// again, so without a drawer a tap does nothing.
		if (withDrawer())
			toolbarNavigation.setNavigationIcon(R.drawable.ic_menu_white_24dp);
		
		toolbarNavigation.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (withDrawer())
					openDrawer();
			}
		});
		
		toolbar.setTitle(R.string.paginaGuardada_titulo);
		toolbar.inflateMenu(R.menu.fragment_paginas_guardadas_toolbar);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()){
					case R.id.action_refresh:
						// Refresh reloads everything through readData, which cancels any read
						// still in progress.
						readData();
						break;
					case R.id.action_search:
						UtilesVisibility.show(mToolbarSearch, 300);
						UtilesKeyboard.getInstance(getActivity()).showSoftKeyboard(mToolbarSearch.getEditText());
				}
				// Returns false for every item, including the two handled here.
				return false;
			}
		});
	}

	private void initToolbarSearch(MiToolbar toolbarSearch) {
		toolbarSearch.setEditTextHint(R.string.paginaGuardada_buscar);
		
		// Closing search clears the filter, hides the bar and hides the keyboard, in that order.
		mToolbarSearch.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mToolbarSearch.setEditTextText("");
				UtilesVisibility.hide(mToolbarSearch, 300);
				UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(getActivity());
			}
		});
		
		toolbarSearch.addTextChangedListener(new TextWatcherAdapter(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Filters again on every change to the text, using the adapter's own matching.
				adaptador.filterList(s.toString());
			}
		});
	}

	public void update() {
		readData();
	}

	/**
	 * On no, or on dismissing the dialog, adaptador.update rebinds the item so the swiped row
	 * comes back into view.
	 */
	private void solicitarBorrar(@NonNull final PaginaGuardada paginaGuardada) {
		new MaterialDialog.Builder(getActivity())
				.positiveColor(getResources().getColor(R.color.primaryColor))
				.negativeColor(getResources().getColor(R.color.primaryColor))
				.title(R.string.paginaGuardada_confirmacion_borrar)
				.positiveText(android.R.string.yes)
				.negativeText(android.R.string.no)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
						borrar(paginaGuardada);
					}
				})
				.cancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						adaptador.update(paginaGuardada);
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
						adaptador.update(paginaGuardada);
					}
				})
				.show();
	}

	private void borrar(@NonNull final PaginaGuardada paginaGuardada){
		// A spinner that cannot be cancelled blocks the screen while files are deleted. The same
		// dialog is shown again later for undo.
		final MaterialDialog materialDialog = new MaterialDialog.Builder(getContext())
				.progress(true, 0)
				.cancelable(false)
				.build();
		materialDialog.show();

		Utiles_FilePaginaGuardada.getInstance(getContext()).borrarPagina(paginaGuardada.getUrl(), new Utiles_FilePaginaGuardada.OnPaginaBorrada() {
			@Override
			public void onPaginaBorrada(final byte[] pagina, final byte[] captura) {
				materialDialog.dismiss();
				// The row is removed only after the deletion reports success.
				adaptador.remove(paginaGuardada);

				Snackbar.make(mView, R.string.paginaGuardada_borrada, Snackbar.LENGTH_LONG)
						.setAction(R.string.action_deshacer, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								materialDialog.show();
								Utiles_FilePaginaGuardada.getInstance(getContext()).restaurarPagina(paginaGuardada, pagina, captura, new Utiles_FilePaginaGuardada.OnPaginaRestaurada() {
									@Override
									public void onPaginaRestaurada() {
										materialDialog.dismiss();
										// A restored page is added back as a new item rather than
										// rebinding the old row.
										adaptador.add(paginaGuardada);
									}

									@Override
									public void onErrorRestaurandoPagina() {
										materialDialog.dismiss();
										Toast.makeText(getContext(), R.string.paginaGuardada_error_restaurando, Toast.LENGTH_LONG).show();
									}
								});
							}
						}).show();
			}

			@Override
			public void onErrorBorrandoPagina() {
				materialDialog.dismiss();
				Toast.makeText(getActivity(), R.string.paginaGuardada_error_borrando, Toast.LENGTH_SHORT).show();
				// On failure the row is rebound so it reappears in place.
				adaptador.update(paginaGuardada);
			}
		});
	}

	public void procesarTransaccion(@NonNull Transaction<PaginaGuardada> transaction){
		// Hands the whole transaction to the adapter, which applies it to its list.
		adaptador.transaction(transaction);
	}

	public void readData() {
		// Orientation is unlocked in both onLeido and onError.
		UtilesOrientation.getInstance().blockOrientation(getActivity());
		// Cancelling an unfinished read keeps an older result from arriving after a newer one.
		if (threadLector != null && threadLector.getStatus() == AsyncTask.Status.RUNNING)
			threadLector.cancel(true);

		// The menu group stays disabled while loading. It is enabled again on success but left
		// disabled on error.
		mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);
		threadLector = PaginaGuardadaDAO.getInstance().leerTodo(new OnLeido<PaginaGuardada>() {
			@Override
			public void onLeido(ArrayList<PaginaGuardada> items) {
				adaptador.setItems(items);
				// Scrolls back to the top after the items are replaced.
				mRecyclerView.smoothScrollToPosition(0);
				UtilesVisibility.hide(mRecyclerViewLoading, 300);
				UtilesVisibility.hide(mRecyclerViewError, 300);

				mToolbar.getMenu().setGroupEnabled(R.id.grupo, true);
				UtilesOrientation.getInstance().unlockOrientation(getActivity());
			}

			@Override
			public void onError(String error) {
				UtilesVisibility.hide(mRecyclerViewLoading, 300);
				UtilesVisibility.show(mRecyclerViewError, 300);

				mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);
				UtilesOrientation.getInstance().unlockOrientation(getActivity());
			}
		});
		// The loading view is shown after the task starts, and both callbacks hide it.
		UtilesVisibility.hide(mRecyclerViewError, 300);
		UtilesVisibility.show(mRecyclerViewLoading, 300);
	}
	
	@Override
	public void saveState(Bundle clave) {
		super.saveState(clave);
		// The adapter writes its state into the same bundle after the base class.
		adaptador.saveState(clave);
	}
	
	@Override
	public void loadState(Bundle clave) {
		super.loadState(clave);
		adaptador.loadState(clave);
	}

	@Override
	public void onOpenAnimationEnd(AnimatorSet anim) {
		super.onOpenAnimationEnd(anim);
		// Runs the read that initView put off while the animation was playing.
		update();
	}
}
