/*
 * Shows the saved favourites in a one-column list with search filtering, swipe-to-delete behind a
 * confirmation dialog with a Snackbar undo, and live updates pushed from ActualizadorFavoritos.
 * initView binds the views, then sets up the list, the toolbars and the search bar, and registers
 * the update listener. Data arrives through readData, which starts an asynchronous FavoritoDAO
 * read and switches the loading and error views and the menu group while it runs. Deletion goes
 * from onSwiped to solicitarBorrar to borrar. The adapter's contents are saved and restored in the
 * same Bundle as the superclass state.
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
import federico.amura.bubblebrowser.Actualizadores.ActualizadorFavoritos;
import federico.amura.bubblebrowser.Adaptadores.Adaptador_Favoritos;
import federico.amura.bubblebrowser.DAO.FavoritoDAO;
import federico.amura.bubblebrowser.DAO._IdentificaleDAO;
import federico.amura.bubblebrowser.Entidades.Favorito;
import federico.amura.bubblebrowser.R;
import federico.amura.mitoolbar.MiToolbar;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * mRecyclerView, the toolbars, mView and the empty, loading and error views are inherited from
 * _Fragment_Listado, as are conAnim, state and the drawer helpers.
 */
public class Fragment_Favoritos extends _Fragment_Listado {
    //region Constantes Publicas ---------------------------------------------------------------------------------------
    public static String tag = Fragment_Favoritos.class.getSimpleName();
    //endregion Constantes Publicas ---------------------------------------------------------------------------------------

    //region Variables --------------------------
    private _IdentificaleDAO.TaskLeer threadLector;
    //endregion Variables --------------------------

    //region Componentes --------------------------
    Adaptador_Favoritos adaptador;
    //endregion Componentes --------------------------

    //region Constructores --------------------------
    public static Fragment_Favoritos newInstance() {
        // Returns a new fragment with no arguments; getInstance only finds it if it was added with
        // the tag field as its fragment tag.
        return new Fragment_Favoritos();
    }
    public static Fragment_Favoritos getInstance(@NonNull FragmentManager fm) {
        // findFragmentByTag returns null when no fragment was added under this tag, so callers
        // must handle a null result.
        return (Fragment_Favoritos) fm.findFragmentByTag(tag);
    }
    //endregion Constructores --------------------------

    //region Overrides (_Fragment) --------------------------
    @Override public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared listing layout without attaching it; initView binds its views
        // afterwards.
        return inflater.inflate(R.layout.fragment_listado, container, false);
    }

    /**
     * super.initView and the ButterKnife binding run first, so the bound views are non-null before
     * the helpers use them. Data is read at once only when there is neither an opening animation
     * nor a saved state; otherwise onOpenAnimationEnd loads it, or loadState restores the adapter.
     */
    @Override public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);

        //region RecyclerView
        initRecyclerView(mRecyclerView);
        //endregion RecyclerView

        //region Toolbar - Navegacion
        if (mToolbarNavitaion == null) mToolbarNavitaion = mToolbar;
        // When the layout has no separate navigation toolbar, mToolbarNavitaion falls back to
        // mToolbar, so both arguments can be the same toolbar.
        initToolbar(mToolbarNavitaion, mToolbar);
        //endregion Toolbar - Navegacion

        //region ToolbarSearch
        initToolbarSearch(mToolbarSearch);
        //endregion ToolbarSearch

        if (!conAnim && state == null) update();

        //region Listener para actualizaciones externas
        register(new MiFragmentUpdater(this, ActualizadorFavoritos.getInstance(getContext())) {
            @Override protected Type getType() {
                // The anonymous Gson TypeToken subclass captures the full Transaction<Favorito>
                // type, which erasure would otherwise lose at runtime.
                return new TypeToken<Transaction<Favorito>>(){}.getType();
            }

            @Override public void applyUpdate(@NonNull Transaction transaction) {
                // External changes are applied to the adapter directly, without reading the whole
                // list again.
                procesarTransaccion(transaction);
            }
        });
        //endregion Listener para actualizaciones externas
    }
    //endregion Overrides (_Fragment) --------------------------

    //region Metodos UI (_Fragment) --------------------------
    private void initRecyclerView(@NonNull RecyclerView rv) {
        //region RecyclerView - Animaciones
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // The layout manager set next is a grid with a span count of 1, so items appear as a
        // single column.
        rv.setItemAnimator(itemAnimator);
        //endregion RecyclerView - Animaciones

        //region RecyclerView - LayoutManager
        rv.setLayoutManager(new MiGridLayoutManager(getActivity(), 1));
        //endregion RecyclerView - LayoutManager

        //region RecyclerView - Decorators
        UtilesMedidas medidas = UtilesMedidas.getInstance(getContext());
        // A 1dp divider inset 16dp on each side, with every size converted to pixels for the
        // current screen.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoratior.Builder(medidas.convertDpToPixel(1))
                .marginLeft(medidas.convertDpToPixel(16))
                .marginRight(medidas.convertDpToPixel(16))
                .build();
        rv.addItemDecoration(itemDecoration);
        //endregion RecyclerView - Decorators

        //region RecyclerView - Adapter
        adaptador = new Adaptador_Favoritos((AppCompatActivity) getActivity(), rv);
        rv.setAdapter(adaptador);
        //endregion RecyclerView - Adapter

        //region RecyclerView - OnEmpty
        TextView title = (TextView) mRecyclerViewVacio.findViewById(R.id.text);
        // The empty-state texts and image are set once here; the adapter listener below only
        // changes their visibility.
        title.setText(R.string.favorito_sinFavoritos_titulo);
        TextView subtitle = (TextView) mRecyclerViewVacio.findViewById(R.id.text2);
        subtitle.setText(R.string.favorito_sinFavoritos_subtitulo);
        ImageView mImageViewEmpty = (ImageView) mRecyclerViewVacio.findViewById(R.id.icono);
        // Glide loads the drawable asynchronously into the empty-state icon, center-cropped and
        // with a cross-fade.
        Glide.with(getActivity())
                .load(R.drawable.image_favorito)
                .centerCrop()
                .crossFade()
                .into(mImageViewEmpty);
        // The adapter reports when its list becomes empty or non-empty, and the placeholder is
        // shown or hidden with the same 300 duration used elsewhere in this class.
        adaptador.setOnItemsEmptyListener(new MiAdaptadorSort.OnItemsEmpty() {
            @Override public void onListWithItems(int size) {
                UtilesVisibility.hide(mRecyclerViewVacio, 300);
            }

            @Override public void onEmptyList() {
                UtilesVisibility.show(mRecyclerViewVacio, 300);
            }
        });
        //endregion RecyclerView - OnEmpty

        //region RecyclerView - OnItemClick
        adaptador.setOnItemClickListener(new MiAdaptadorSort.OnItemClickListener<Favorito>() {
            // Opens the tapped favourite's URL through Activity_Burbuja.agregar.
            @Override public void onItemClick(int position, Favorito item, View view) {
                //region Ocultar TooldbarSearch
                if (mToolbarSearch.getVisibility() == View.VISIBLE) {
                    // Clearing the text fires the search watcher with an empty string, which
                    // resets the adapter filter before the search bar is hidden.
                    mToolbarSearch.setEditTextText("");
                    UtilesVisibility.hide(mToolbarSearch, 300);
                }
                //endregion Ocultar TooldbarSearch

                Activity_Burbuja.agregar(getActivity(), item.getUrl());
            }
        });
        //endregion RecyclerView - OnItemClick

        //region RecyclerView - Swipe
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Drag flags are 0, so drag-to-reorder is not enabled and this callback has no
                // move to accept.
                return false;
            }

            @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // A swipe does not delete the item. It opens the confirmation dialog, and the row
                // stays swiped out until the dialog outcome either removes it or rebinds it.
                Favorito favorito = adaptador.getItem(viewHolder.getAdapterPosition());
                solicitarBorrar(favorito);
            }

            @Override public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                //fade the item out while it is being swiped
                if (isCurrentlyActive) {
                    switch (actionState) {
                        case ItemTouchHelper.ACTION_STATE_SWIPE:
                            float width = (float) viewHolder.itemView.getWidth();
                            // The row fades as it travels in either direction. For example, with a
                            // width of 400 and dX of -100, alpha is 1 - 100/400 = 0.75, and alpha
                            // reaches 0 at a full-width swipe.
                            float alpha = 1.0f - Math.abs(dX) / width;
                            viewHolder.itemView.setAlpha(alpha);
                            break;
                    }
                }
                // The superclass call does the actual translation of the row; only the alpha is
                // changed above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 disables swiping while the search bar is visible, so no row can be
                // deleted from a filtered list.
                if (mToolbarSearch.getVisibility() == View.VISIBLE)
                    return 0;
                else
                    return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Restores the alpha that onChildDraw lowered. Without this, a row that is rebound
                // or recycled after a swipe could stay faded.
                ViewCompat.animate(viewHolder.itemView).alpha(1.0f).start();
                super.clearView(recyclerView, viewHolder);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        // Attaching connects the swipe callback to this RecyclerView.
        itemTouchHelper.attachToRecyclerView(rv);
        //endregion RecyclerView - Swipe
    }

    /**
     * The navigation icon is shown only with a drawer. The click listener is always set but checks
     * withDrawer again before opening it.
     */
    private void initToolbar(@NonNull MiToolbar navigationToolbar, @NonNull MiToolbar toolbar) {
        //region Toolbar - Navigation
        if (withDrawer()) navigationToolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        navigationToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(withDrawer()) openDrawer();
            }
        });
        //endregion Toolbar - Navigation

        //region Toolbar - Menu
        toolbar.setTitle(R.string.favorito_titulo);
        // The menu inflated here holds action_search and action_refresh, and both are handled in
        // the switch below.
        toolbar.inflateMenu(R.menu.fragment_favoritos_toolbar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_search:
                        UtilesVisibility.show(mToolbarSearch, 300);
                        // Shows the search bar and forces the soft keyboard onto its edit text, so
                        // the user can type immediately.
                        UtilesKeyboard.getInstance(getActivity()).showSoftKeyboard(mToolbarSearch.getEditText());
                        break;

                    case R.id.action_refresh:
                        // Refresh runs the same asynchronous read as the initial load.
                        readData();
                        break;
                }
                // Returning false tells the toolbar the click was not consumed, even for the two
                // handled ids.
                return false;
            }
        });
        //endregion Toolbar - Menu
    }

    /**
     * The hint and text watcher go on the searchToolbar parameter, while the close listener uses
     * the mToolbarSearch field. The two match because initView passes mToolbarSearch.
     */
    private void initToolbarSearch(MiToolbar searchToolbar) {
        //region Toolbar - Navegacion/Buscador - Buscador
        searchToolbar.setEditTextHint(R.string.favorito_buscar);
        mToolbarSearch.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clearing the text resets the filter through the watcher, then the bar and the
                // keyboard are hidden.
                mToolbarSearch.setEditTextText("");
                UtilesVisibility.hide(mToolbarSearch, 300);
                UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(getActivity());
            }
        });

        searchToolbar.addTextChangedListener(new TextWatcherAdapter() {
            @Override public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Each edit filters the adapter again with the full current text; an empty string
                // restores the unfiltered list.
                adaptador.filterList(s.toString());
            }
        });
        //endregion Toolbar - Navegacion/Buscador - Buscador
    }
    //endregion Metodos UI (_Fragment) --------------------------

    //region Metodos de Fragment --------------------------
    public void update() {
        // Public entry point that simply runs readData; it is also used after the opening
        // animation.
        readData();
    }
    //endregion Metodos de Fragment --------------------------

    //region Eliminacion --------------------------
    private void solicitarBorrar(@NonNull final Favorito favorito) {
        // Both buttons use the primary colour. A positive answer deletes the item, while a
        // negative answer or a cancel rebinds it so the swiped row returns.
        new MaterialDialog.Builder(getActivity())
                .positiveColor(getResources().getColor(R.color.primaryColor))
                .negativeColor(getResources().getColor(R.color.primaryColor))
                .title(R.string.favorito_confirmacion_borrar)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        borrar(favorito);
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        // Cancelling, for example with back, must also rebind the favourite, or
                        // the row would stay swiped off-screen.
                        adaptador.update(favorito);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        adaptador.update(favorito);
                    }
                })
                .show();
    }

    private void borrar(@NonNull final Favorito favorito) {
        // The DAO's borrar result must equal exactly 1 to count as success; any other count shows
        // the error Toast and leaves the list unchanged.
        boolean exito_borrar = FavoritoDAO.getInstance().borrar(favorito.getId()) == 1;
        if (exito_borrar) {
            // The item leaves the adapter only after the database delete succeeds, so the list
            // matches storage.
            adaptador.remove(favorito);
            //region Snackbar UNDO
            Snackbar.make(mView, R.string.favorito_borrado, Snackbar.LENGTH_SHORT)
                    .setAction(R.string.action_deshacer, new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            // Undo inserts the captured Favorito again with its original id,
                            // restoring the same record. The adapter gets it back only if that
                            // insert succeeds.
                            boolean exito_recuperar = FavoritoDAO.getInstance().insertarConId(favorito);
                            if (exito_recuperar)
                                adaptador.add(favorito);
                            else
                                Toast.makeText(getActivity(), R.string.favorito_error_recuperando, Toast.LENGTH_LONG).show();
                        }
                    })
                    .show();
            //endregion Snackbar UNDO
        } else
            Toast.makeText(getActivity(), R.string.favorito_error_borrando, Toast.LENGTH_LONG).show();
    }
    //endregion Eliminacion --------------------------

    //region Logica de Negocio --------------------------
    public void procesarTransaccion(@NonNull Transaction<Favorito> transaction) {
        // Passes the transaction straight to the adapter, which applies it to its items.
        adaptador.transaction(transaction);
    }

    public void readData() {
        // Screen orientation is locked for the length of the read and unlocked in both onError and
        // onLeido. A read that is still running is cancelled first, so only the newest one
        // delivers results.
        UtilesOrientation.getInstance().blockOrientation(getActivity());

        //region ThreadLector
        if (threadLector != null && threadLector.getStatus() == AsyncTask.Status.RUNNING) threadLector.cancel(true);
        // The menu group stays disabled while a read runs and is enabled again only by a
        // successful result; after an error it remains disabled.
        mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);
        threadLector = FavoritoDAO.getInstance().leerTodo(new OnLeido<Favorito>() {
            @Override public void onError(String errorMessage) {
                // On failure the loading view is replaced by the error view, and the current
                // adapter items are not changed.
                UtilesVisibility.hide(mRecyclerViewLoading, 300);
                UtilesVisibility.show(mRecyclerViewError, 300);
                mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);
                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }

            @Override public void onLeido(ArrayList<Favorito> items) {
                // Replaces every item in the adapter, then scrolls back to the top of the new
                // list.
                adaptador.setItems(items);
                mRecyclerView.smoothScrollToPosition(0);
                UtilesVisibility.hide(mRecyclerViewLoading, 300);
                UtilesVisibility.hide(mRecyclerViewError, 300);
                mToolbar.getMenu().setGroupEnabled(R.id.grupo, true);
                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }
        });
        //endregion ThreadLector

        UtilesVisibility.hide(mRecyclerViewError, 300);
        // The loading view is shown after the read has been started, with any earlier error view
        // hidden.
        UtilesVisibility.show(mRecyclerViewLoading, 300);
    }
    //endregion Logica de Negocio --------------------------

    //region Estado --------------------------
    @Override public void saveState(Bundle outState) {
        super.saveState(outState);
        // The adapter writes its state into the same Bundle after the superclass.
        adaptador.saveState(outState);
    }

    @Override public void loadState(Bundle savedInstanceState) {
        super.loadState(savedInstanceState);
        // Restores the adapter's items from the Bundle in the same order they were saved. This is
        // why initView skips the read when saved state exists.
        adaptador.loadState(savedInstanceState);
    }
    //endregion Estado --------------------------

    //region Callbacks --------------------------
    @Override public void onOpenAnimationEnd(AnimatorSet anim) {
        super.onOpenAnimationEnd(anim);
        // Loads data once the opening animation has ended, which matches the conAnim check in
        // initView.
        update();
    }

    //endregion Callbacks --------------------------
}
