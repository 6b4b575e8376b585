/*
 * Shows the browsing history as a list, reading the newest entries from ItemHistorialDAO one page
 * at a time, and lets the user search, open, swipe-delete or bulk-delete entries (today, last
 * week, all) with a Snackbar undo. initView sets up the list, both toolbars and an updater
 * registration, and readData starts an asynchronous DAO read whose callback merges the new items
 * into the adapter and restores the menu and screen orientation. Pushed changes from
 * ActualizadorHistorial arrive as transactions and are handed straight to the adapter. The page
 * size cantidad grows by paso on each footer click and is kept across state save and restore.
 * Every deletion goes to the DAO first, and the adapter changes only when the DAO reports success.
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
import federico.amura.bubblebrowser.Actualizadores.ActualizadorHistorial;
import federico.amura.bubblebrowser.Adaptadores.Adaptador_Historial;
import federico.amura.bubblebrowser.DAO.ItemHistorialDAO;
import federico.amura.bubblebrowser.DAO._IdentificaleDAO;
import federico.amura.bubblebrowser.Entidades.ItemHistorial;
import federico.amura.bubblebrowser.R;
import federico.amura.mitoolbar.MiToolbar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class Fragment_Historial extends _Fragment_Listado {

    /**
     * getInstance looks the fragment up by this key, so it finds it only if the fragment was added
     * under the same tag.
     */
    public static String tag = Fragment_Historial.class.getSimpleName();

    /**
     * Created in initRecyclerView; every other method uses it, so they all depend on initView
     * having run first.
     */
    Adaptador_Historial adaptador;

    /**
     * How many of the newest entries readData asks for: 100 at first, and each footer click adds
     * paso (100, 200, 300, ...).
     */
    int cantidad = 100;
    /**
     * Remembers the first page size so onLeido scrolls to the top only on a first-page read; after
     * loadState restores a larger cantidad, no scroll happens.
     */
    int cantidadInicial = cantidad;
    int paso = cantidad;

    /**
     * The task returned by the last leerUltimos call, kept so that a new readData can cancel one
     * that is still running.
     */
    private _IdentificaleDAO.TaskLeer threadLector;

    public static Fragment_Historial newInstance() {
        return new Fragment_Historial();
    }

    /**
     * Returns null when no fragment is registered under tag; the cast assumes the fragment under
     * that tag is of this class.
     */
    public static Fragment_Historial getInstance(@NonNull FragmentManager fragmentManager) {
        return (Fragment_Historial) fragmentManager.findFragmentByTag(tag);
    }

    /* _Fragment_Listado *******************************************************************************/

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_listado, container, false);
    }

    @Override
    public void initView(final View view) {
        super.initView(view);

        // Binding must come before the init calls below, which read the bound view fields.
        ButterKnife.bind(this, view);

        initRecyclerView(mRecyclerView);
        // When there is no separate navigation toolbar, the main toolbar takes both roles and
        // initToolbar receives the same object twice.
        if (mToolbarNavitaion == null) {
            mToolbarNavitaion = mToolbar;
        }
        initToolbar(mToolbarNavitaion, mToolbar);
        initToolbarSearch(mToolbarSearch);

        // Si el fragmento no es conAnim, igual tengo que leer al comienzo, si no lo hago, no va a tener items adentro del adaptador
        // Si estoy restaurando no hago el update

        if (!conAnim && state == null) {
            update();
        }

        // The Gson TypeToken subclass keeps the generic argument of Transaction<ItemHistorial>,
        // which erasure would otherwise drop; every applied update is passed to
        // procesarTransaccion.
        register(new MiFragmentUpdater(this, ActualizadorHistorial.getInstance(getContext())) {
            @Override
            protected Type getType() {
                return new TypeToken<Transaction<ItemHistorial>>(){}.getType();
            }

            @Override
            public void applyUpdate(@NonNull Transaction transaction) {
                procesarTransaccion(transaction);
            }
        });

    }

    private void initRecyclerView(@NonNull RecyclerView recyclerView) {
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        // A grid with one column, which lays the entries out as a plain vertical list.
        MiGridLayoutManager layoutManager = new MiGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);

        UtilesMedidas medidas = UtilesMedidas.getInstance(getContext());
        // A 1dp divider inset 16dp on each side, with each size converted to pixels for the
        // device's density.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoratior.Builder(medidas.convertDpToPixel(1.0f))
                .marginLeft(medidas.convertDpToPixel(16.0f))
                .marginRight(medidas.convertDpToPixel(16.0f))
                .build();
        recyclerView.addItemDecoration(itemDecoration);

        adaptador = new Adaptador_Historial((AppCompatActivity) getActivity(), recyclerView);
        recyclerView.setAdapter(adaptador);

        // Fills the empty-state view; the listener below shows it when the list empties and hides
        // it when items appear, each with a 300 ms animation.
        TextView mText = ((TextView) mRecyclerViewVacio.findViewById(R.id.text)); mText.setText(R.string.historial_sinHistorial_titulo);
        TextView mText2 = ((TextView) mRecyclerViewVacio.findViewById(R.id.text2)); mText2.setText(R.string.historial_sinHistorial_subtitulo);
        ImageView mImageViewEmpty = ((ImageView) mRecyclerViewVacio.findViewById(R.id.icono));
        Glide.with(getActivity()).load(R.drawable.image_historial).centerCrop().crossFade().into(mImageViewEmpty);

        adaptador.setOnItemsEmptyListener(new MiAdaptadorSort.OnItemsEmpty() {
            @Override
            public void onEmptyList() {
                UtilesVisibility.show(mRecyclerViewVacio, 300);
            }

            @Override
            public void onListWithItems(int items) {
                UtilesVisibility.hide(mRecyclerViewVacio, 300);
            }
        });

        adaptador.setOnItemClickListener(new MiAdaptadorSort.OnItemClickListener<ItemHistorial>() {

            @Override
            public void onItemClick(int pos, ItemHistorial item, View view) {
                // Tapping an entry while the search bar is visible first clears the query and
                // hides the bar, then opens the entry's URL.
                if (mToolbarSearch.getVisibility() == View.VISIBLE) {
                    mToolbarSearch.setEditTextText("");
                    UtilesVisibility.hide(mToolbarSearch, 300);
                }

                Activity_Burbuja.agregar(getActivity() , item.getUrl());
            }
        });

        // No drag directions and swipes both ways; a swipe doesn't delete at once but asks for
        // confirmation in solicitarBorrar.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                ItemHistorial historial = adaptador.getItem(viewHolder.getAdapterPosition());
                solicitarBorrar(historial);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Swiping is turned off (zero directions) while the search bar is visible, so
                // filtered rows can't be swiped away.
                boolean searching = mToolbarSearch.getVisibility() == View.VISIBLE;

                return searching? 0 : super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // Desvanece el item a medida que se desliza
                if(isCurrentlyActive) {
                    switch (actionState) {
                        case ItemTouchHelper.ACTION_STATE_SWIPE:
                            final float width = (float) viewHolder.itemView.getWidth();
                            // The row fades in step with the swipe distance: with a width of 1000
                            // px and dX of -250, alpha is 1 - 250/1000 = 0.75, reaching 0 at a
                            // full-width swipe.
                            final float alpha = 1.0f - Math.abs(dX) / width;
                            viewHolder.itemView.setAlpha(alpha);
                            break;
                    }
                }

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Restores full opacity so a row that was swiped and then kept or reused doesn't
                // stay faded.
                ViewCompat.animate(viewHolder.itemView).alpha(1).start();

                super.clearView(recyclerView, viewHolder);
            }
        };


        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The "load more" footer shows only when the DAO holds more entries than cantidad, e.g.
        // 150 stored with cantidad 100 shows it.
        int cantidadTotal = ItemHistorialDAO.getInstance().getCantidad();
        adaptador.setFooter(cantidadTotal > cantidad);
        adaptador.setOnFooterClickListener(new MiAdaptadorSort.OnFooterClickListener() {
            @Override
            public void onFooterClick(View footer) {
                // Ignored while searching; otherwise the page grows and the whole newest cantidad
                // is read again, and onLeido adds only the entries not already in the adapter.
                if (mToolbarSearch.getVisibility() != View.VISIBLE) {
                    cantidad += paso;
                    readData();
                }
            }
        });

    }

    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar) {
        // The drawer icon and the drawer opening both depend on withDrawer(); without a drawer the
        // navigation click does nothing.
        if (withDrawer()) {
            toolbarNavigation.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        }
        toolbarNavigation.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (withDrawer()) {
                    openDrawer();
                }
            }
        });

        toolbar.setTitle(R.string.historial_titulo);
        toolbar.inflateMenu(R.menu.fragment_historial_toolbar);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each branch consumes the click and still returns false.
                switch (item.getItemId()) {
                    case R.id.action_search:
                        UtilesVisibility.show(mToolbarSearch, 300);
                        UtilesKeyboard.getInstance(getActivity()).showSoftKeyboard(mToolbarSearch.getEditText());
                        break;
                    case R.id.action_refresh:
                        readData();
                        break;
                    case R.id.action_borrar_historial_hoy:
                        // Sets the cutoff to midnight at the start of the current day, so at 15:40
                        // every entry newer than 00:00:00.000 of the same date is deleted.
                        Calendar hoy = Calendar.getInstance();
                        hoy.set(Calendar.HOUR_OF_DAY, 0);
                        hoy.set(Calendar.MINUTE, 0);
                        hoy.set(Calendar.SECOND, 0);
                        hoy.set(Calendar.MILLISECOND, 0);
                        final ArrayList<ItemHistorial> porBorrar = ItemHistorialDAO.getInstance().getMasRecientesQue(hoy);
                        // An empty result skips borrarHistorial, so no Snackbar appears when there
                        // is nothing to delete.
                        if (porBorrar.size() != 0) {
                            borrarHistorial(porBorrar);
                        }
                        break;
                    case R.id.action_borrar_historial_semana:
                        // The week cutoff is exactly seven days before now with the time of day
                        // kept, unlike the today cutoff, which is reset to midnight.
                        Calendar unaSemana = Calendar.getInstance();
                        unaSemana.add(Calendar.DAY_OF_YEAR, -7);

                        final ArrayList<ItemHistorial> porBorrar2 = ItemHistorialDAO.getInstance().getMasRecientesQue(unaSemana);
                        if (porBorrar2.size() != 0) {
                            borrarHistorial(porBorrar2);
                        }
                        break;
                    case R.id.action_borrar_historial_todo:
                        // Loads every stored entry so the same list can be restored by the undo
                        // action.
                        ArrayList<ItemHistorial> historial = ItemHistorialDAO.getInstance().leerTodo();
                        if (historial.size() != 0) {
                            borrarHistorial(historial);
                        }
                        break;
                }

                return false;
            }
        });

    }

    private void initToolbarSearch(MiToolbar toolbarSearch) {
        toolbarSearch.setEditTextHint(R.string.historial_buscar);

        // Closing the search bar clears the text, which makes the text watcher reset the filter to
        // an empty query, then hides the bar and the keyboard.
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
                // The adapter is filtered again on every edit, using the full current text.
                adaptador.filterList(s.toString());
            }
        });
    }

    /**
     * Called from initView when there is no open animation and no saved state, and from
     * onOpenAnimationEnd otherwise.
     */
    public void update() {
        readData();
    }

    /* Borrar ******************************************************************************************/

    private void solicitarBorrar(@NonNull final ItemHistorial historial) {
        // Yes deletes the entry; No or cancelling calls adaptador.update on it so the row the
        // swipe moved off-screen is bound and drawn again.
        new MaterialDialog.Builder(getActivity())
                .positiveColor(getResources().getColor(R.color.primaryColor))
                .negativeColor(getResources().getColor(R.color.primaryColor))
                .title(R.string.historial_confirmacion_borrar)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        borrar(historial);
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        adaptador.update(historial);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        adaptador.update(historial);
                    }
                })
                .show();
    }

    private void borrar(@NonNull final ItemHistorial historial) {
        // The DAO returns a count, and only exactly 1 counts as success; the adapter is touched
        // only after the stored entry is gone.
        final boolean exito_borrar = ItemHistorialDAO.getInstance().borrar(historial.getId()) == 1;
        if (exito_borrar) {
            adaptador.remove(historial);

            Snackbar
                    .make(mView, R.string.historial_borrado, Snackbar.LENGTH_SHORT)
                    .setAction(R.string.action_deshacer, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Undo re-inserts the same entry object and adds it back to the
                            // adapter only if the insert reports success; otherwise an error toast
                            // is shown.
                            final boolean exito_recuperar = ItemHistorialDAO.getInstance().insertarConId(historial);
                            if (exito_recuperar) {
                                adaptador.add(historial);
                            } else {
                                Toast.makeText(getActivity(), R.string.historial_error_restaurando, Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .show();
        } else {
            Toast.makeText(getActivity(), R.string.historial_error_borrando, Toast.LENGTH_LONG).show();
        }
    }

    private void borrarHistorial(@NonNull final ArrayList<ItemHistorial> historial) {
        // The whole list is deleted in a single DAO call; on failure the adapter is left unchanged
        // and an error toast is shown.
        boolean exitoBorrando = ItemHistorialDAO.getInstance().borrar(historial);

        if (exitoBorrando) {
            adaptador.remove(historial);

            Snackbar
                    .make(mView, R.string.historial_borrado, Snackbar.LENGTH_LONG)
                    .setAction(R.string.action_deshacer, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Undo restores the full deleted list and adds it back to the adapter
                            // only when the re-insert succeeds.
                            final boolean exitoRecuperar = ItemHistorialDAO.getInstance().insertarConId(historial, false);
                            if (exitoRecuperar) {
                                adaptador.add(historial);
                            } else {
                                Toast.makeText(getContext(), R.string.historial_error_restaurando, Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .show();
        } else {
            Toast.makeText(getContext(), R.string.historial_error_borrando, Toast.LENGTH_LONG).show();
        }
    }

    /* Estados *****************************************************************************************/

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        // Keeps the page size across recreation; initView skips update when a saved state exists,
        // so the list contents come from adaptador.loadState.
        state.putInt("cantidad" , cantidad);
        adaptador.saveState(state);
    }

    @Override
    public void loadState(Bundle state) {
        super.loadState(state);
        // Bundle.getInt returns 0 when the key is missing.
        cantidad = state.getInt("cantidad");
        adaptador.loadState(state);
    }

    /* Transaction *************************************************************************************/

    public void procesarTransaccion(@NonNull Transaction<ItemHistorial> transaction) {
        // The transaction goes to the adapter unchanged; the fragment adds no logic of its own.
        adaptador.transaction(transaction);
    }

    /* Lectura de datos ********************************************************************************/

    public void readData() {


        // Orientation stays locked while the read runs, and both callbacks unlock it.
        UtilesOrientation.getInstance().blockOrientation(getActivity());

        // Only a task still in RUNNING status is cancelled, with interruption allowed; a task that
        // has finished is left alone.
        if (threadLector != null && threadLector.getStatus().equals(AsyncTask.Status.RUNNING)) {
            threadLector.cancel(true);
        }

        // The menu group stays disabled until a callback decides what to enable again.
        mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);
        // Reads the newest cantidad entries. Success clears the loading view, re-enables the menu
        // group and unlocks orientation. Error shows the error view and re-enables only refresh, so
        // the read can be retried.
        threadLector = ItemHistorialDAO.getInstance().leerUltimos(cantidad, new OnLeido<ItemHistorial>() {
            @Override
            public void onLeido(ArrayList<ItemHistorial> items) {
                // The footer is recomputed from the stored total, because entries may have been
                // added or deleted since the last read.
                int cantidadTotal = ItemHistorialDAO.getInstance().getCantidad();
                adaptador.setFooter(cantidadTotal > cantidad);

                // New entries are found with contains, which relies on ItemHistorial's equality;
                // going from cantidad 100 to 200 with 100 already shown adds only the 100 missing
                // ones.
                ArrayList<ItemHistorial> itemsNuevos = new ArrayList<>();
                ArrayList<ItemHistorial> itemsAnteriores = adaptador.getItemsArrayList();
                for (ItemHistorial item : items) {
                    if (!itemsAnteriores.contains(item))
                        itemsNuevos.add(item);
                }

                adaptador.add(itemsNuevos);

                // Scrolls to the top only while the page is still the first size, so reading a
                // larger page keeps the current scroll position.
                if (cantidad == cantidadInicial) {
                    mRecyclerView.scrollToPosition(0);
                }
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
                mToolbar.getMenu().findItem(R.id.action_refresh).setEnabled(true);

                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }
        });

        // Runs right after the read is started, before either callback, so the loading view shows
        // and an earlier error view is hidden.
        UtilesVisibility.hide(mRecyclerViewError, 300);
        UtilesVisibility.show(mRecyclerViewLoading, 300);
    }

    /* Callback ****************************************************************************************/

    @Override
    public void onOpenAnimationEnd(AnimatorSet anim) {
        // With an open animation, the first read is put off until the animation ends, matching the
        // conAnim check in initView.
        super.onOpenAnimationEnd(anim);
        update();
    }

}
