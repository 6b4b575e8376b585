/*
 * Shows the browsing history as a list of the most recent entries, loaded in pages. The list can
 * be filtered from a search toolbar, and entries can be deleted one at a time by swiping or in
 * ranges from the menu, with undo. initView wires the list, toolbars and search, and readData asks
 * ItemHistorialDAO in the background for the last `cantidad` entries, then merges in only the ones
 * the adapter lacks. Deletions hit the DAO first and change the adapter only on success, and undo
 * reinserts the entries with their ids. Tapping an entry hands its URL to the host activity, which
 * initListeners casts to OnVerUrl.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import federico.amura.apputiles.Adaptador.MiAdaptadorSort;
import federico.amura.apputiles.ItemDecorators.DividerItemDecoratior;
import federico.amura.apputiles.MiGridLayoutManager;
import federico.amura.apputiles.SearchView.util.adapter.TextWatcherAdapter;
import federico.amura.apputiles.Utiles.UtilesKeyboard;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesOrientation;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.apputiles.interfaces.OnLeido;
import federico.amura.bubblebrowser.DAO.ItemHistorialDAO;
import federico.amura.bubblebrowser.Model.ItemHistorial;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Historial;
import federico.amura.bubblebrowser.View.Interfaces.OnVerUrl;
import federico.amura.mitoolbar.MiToolbar;

import java.util.ArrayList;
import java.util.Calendar;

public class Fragment_Historial extends _Fragment_Listado {

    /**
     * Used both as the FragmentManager tag looked up in getInstance and as the source name passed
     * to onVerUrl.
     */
    public static String tag = Fragment_Historial.class.getSimpleName();

    private Adaptador_Historial adaptador;
    private OnVerUrl listenerUrl;
    /**
     * How many of the most recent entries readData asks for: it starts at 100 and grows by `paso`
     * on each footer click (100, 200, 300, ...). It is saved and restored with the state.
     */
    private int cantidad = 100;
    /**
     * Lets readData tell the first page from later ones, since it scrolls to the top only while
     * `cantidad` still equals this value.
     */
    private int cantidadInicial = cantidad;
    private int paso = cantidad;

    public static Fragment_Historial newInstance() {
        return new Fragment_Historial();
    }

    public static Fragment_Historial getInstance(@NonNull FragmentManager fragmentManager) {
        // findFragmentByTag returns null when no fragment with this tag is registered, so callers
        // get null in that case.
        return (Fragment_Historial) fragmentManager.findFragmentByTag(Fragment_Historial.tag);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_listado, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Binds the annotated views before any of them are used by the init methods below.
        ButterKnife.bind(Fragment_Historial.this, view);

        initRecyclerView(mRecyclerView);

        // When the layout has no separate navigation toolbar, the main toolbar takes both roles,
        // so initToolbar always receives two non-null toolbars.
        if (mToolbarNavitaion == null)
            mToolbarNavitaion = mToolbar;

        initToolbar(mToolbarNavitaion, mToolbar);
        initToolbarSearch(mToolbarSearch);

        // With an open animation, the first read waits for onOpenAnimationEnd instead. When
        // `state` is set, no read starts here.
        if (!conAnim && state == null)
            update();
    }

    private void initRecyclerView(@NonNull RecyclerView recyclerView) {

        //------------------------------------------------------------ RecyclerView
        // Animación
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        recyclerView.setItemAnimator(itemAnimator);

        // LayoutManager
        recyclerView.setLayoutManager(new MiGridLayoutManager(getActivity(), 1));

        // ItemDecoration
        TypedValue typedValue = new TypedValue();
        // Passing true resolves attribute references, so `data` holds the final divider color
        // rather than a reference id.
        getActivity().getTheme().resolveAttribute(R.attr.themeItemColorDivisor, typedValue, true);
        int colorDivisor = typedValue.data;

        UtilesMedidas medidas = UtilesMedidas.getInstance(getContext());

        // Draws a 1dp divider between rows, inset 16dp from each side.
        RecyclerView.ItemDecoration itemDecoration =
                new DividerItemDecoratior.Builder(medidas.convertDpToPixel(1))
                        .marginLeft(medidas.convertDpToPixel(16))
                        .marginRight(medidas.convertDpToPixel(16))
                        .color(colorDivisor)
                        .build();

        recyclerView.addItemDecoration(itemDecoration);

        // Adaptador
        adaptador = new Adaptador_Historial(recyclerView);
        recyclerView.setAdapter(adaptador);
        //------------------------------------------------------------ TextView vacio
        ((TextView) mRecyclerViewVacio.findViewById(R.id.text)).setText(R.string.historial_sinHistorial_titulo);
        ((TextView) mRecyclerViewVacio.findViewById(R.id.text2)).setText(R.string.historial_sinHistorial_subtitulo);

        ImageView mImageViewEmpty = (ImageView) mRecyclerViewVacio.findViewById(R.id.icono);

        Glide.with(getActivity()).load(R.drawable.image_historial).centerCrop().crossFade().into(mImageViewEmpty);

        // The adapter reports when it becomes empty or non-empty, and the placeholder fades in or
        // out over 300 ms to match.
        adaptador.setOnItemsEmptyListener(new MiAdaptadorSort.OnItemsEmpty() {
            @Override
            public void onEmptyList() {
                UtilesVisibility.show(mRecyclerViewVacio, 300);
            }

            @Override
            public void onListWithItems(int cantidad) {
                UtilesVisibility.hide(mRecyclerViewVacio, 300);
            }
        });

        //---------------------------------------------------------------- OnItemClickListener
        adaptador.setOnItemClickListener((positon, identificable, viewHolder) -> {
            ItemHistorial item = (ItemHistorial) identificable;
            // Before opening the URL, clearing the text resets the adapter filter through the
            // watcher in initToolbarSearch, and the search bar is hidden.
            if (mToolbarSearch != null && mToolbarSearch.getVisibility() == View.VISIBLE) {
                mToolbarSearch.setEditTextText("");
                UtilesVisibility.hide(mToolbarSearch, 300);
            }
            listenerUrl.onVerUrl(tag, true, item.getUrl());
        });
        //---------------------------------------------------------------- Swipe para borrar
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            // Swiping left or right asks to delete the row; dragging is disabled because onMove
            // returns false.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Fading applies only while the finger is down. After release, clearView restores
                // full opacity.
                if (isCurrentlyActive) {
                    switch (actionState) {
                        case ItemTouchHelper.ACTION_STATE_SWIPE: {
                            float width = viewHolder.itemView.getWidth();
                            // Opacity drops in proportion to the drag distance. For a 1000px row
                            // dragged 250px, alpha = 1 - 250/1000 = 0.75, and it reaches 0 at the
                            // full width.
                            float alpha = 1.0f - Math.abs(dX) / width;
                            viewHolder.itemView.setAlpha(alpha);
                            break;
                        }
                    }
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 directions turns swiping off while the search bar is visible, so
                // rows can't be deleted from a filtered list.
                int swipeFlags = (mToolbarSearch != null && mToolbarSearch.getVisibility() == View.VISIBLE) ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
                return swipeFlags;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Animates the row back to opaque, since onChildDraw changed its alpha and the
                // view would otherwise be reused faded.
                ViewCompat.animate(viewHolder.itemView).alpha(1.0f).start();
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                //Do nothing...Vertical movement is not required
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

                //Get the index corresponding to the selected position
                ItemHistorial historial = (ItemHistorial) adaptador.getItem(viewHolder.getAdapterPosition());
                // The row is not removed here. The dialog decides: confirming deletes it, while
                // cancelling or answering no calls adaptador.update so the swiped-away row is
                // redrawn in place.
                solicitarBorrar(historial);
            }
        };

        // attaching the touch helper to recycler view
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        //---------------------------------------------------------------- Footer
        int cantidadTotal = ItemHistorialDAO.getInstance().getCantidad();
        // The footer is shown only when the database holds more entries than are requested. For
        // example, 250 stored with `cantidad` 100 shows it, and 100 stored with 100 requested
        // hides it.
        adaptador.setFooter(cantidadTotal > cantidad);
        // Al clickear en el Footer, vuelvo a leer, aumentando la cantidad
        adaptador.setOnFooterClickListener(footer -> {
            // Paging is ignored while searching.
            if (mToolbarSearch != null && mToolbarSearch.getVisibility() == View.VISIBLE)
                return;

            // Asks for one more page, e.g. from 100 to 200. readData then adds only the entries
            // not already listed.
            cantidad += paso;
            readData();
        });
    }

    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar) {
        // NavigationIcon
        if (withDrawer())
            toolbarNavigation.setNavigationIcon(R.drawable.ic_menu_white_24dp);

        //---------------------------------------------------------------- NavigationOnClickListener
        toolbarNavigation.setNavigationOnClickListener(v -> {
            // The click listener is set even without a drawer, so this check keeps the click from
            // doing anything in that case.
            if (withDrawer())
                openDrawer();
        });

        //---------------------------------------------------------------- Toolbar
        toolbar.setTitle(R.string.historial_titulo);

        // Menu
        toolbar.inflateMenu(R.menu.fragment_historial_toolbar);
        toolbar.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {
                case R.id.action_refresh:
                    readData();
                    break;

                case R.id.action_search:
                    if (mToolbarSearch != null) {
                        UtilesVisibility.show(mToolbarSearch, 300);
                        UtilesKeyboard.getInstance(getActivity()).showSoftKeyboard(mToolbarSearch.getEditText());
                    }
                    break;

                case R.id.action_borrar_historial_hoy:

                    // Truncating the current time to 00:00:00.000 gives the start of today, so
                    // "today" means every entry more recent than midnight.
                    Calendar hoy = Calendar.getInstance();
                    hoy.set(Calendar.HOUR_OF_DAY, 0);
                    hoy.set(Calendar.MINUTE, 0);
                    hoy.set(Calendar.SECOND, 0);
                    hoy.set(Calendar.MILLISECOND, 0);

                    ArrayList<ItemHistorial> porBorrar = ItemHistorialDAO.getInstance().getMasRecientesQue(hoy);

                    // An empty result skips the deletion, so no snackbar or toast appears.
                    if (porBorrar.size() != 0)
                        borrarHistorial(porBorrar);

                    break;

                case R.id.action_borrar_historial_semana:

                    Calendar unaSemana = Calendar.getInstance();
                    // This goes back exactly seven days from the current moment, not from
                    // midnight.
                    unaSemana.add(Calendar.DAY_OF_MONTH, -7);

                    porBorrar = ItemHistorialDAO.getInstance().getMasRecientesQue(unaSemana);

                    if (porBorrar.size() != 0)
                        borrarHistorial(porBorrar);

                    break;

                case R.id.action_borrar_historial_todo:

                    ArrayList<ItemHistorial> historial = ItemHistorialDAO.getInstance().leerTodo();

                    if (historial.size() != 0)
                        borrarHistorial(historial);

                    break;
            }

            // Every branch returns false after handling the item.
            return false;
        });
    }

    private void initToolbarSearch(@Nullable MiToolbar toolbarSearch) {
        if (toolbarSearch != null) {
            toolbarSearch.setEditTextHint(R.string.historial_buscar);

            toolbarSearch.setNavigationOnClickListener(v -> {
                // Clearing the text first resets the filter to the full list through the watcher
                // below, then the bar and keyboard are hidden.
                toolbarSearch.setEditTextText("");
                UtilesVisibility.hide(toolbarSearch, 300);
                UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(toolbarSearch.getEditText());
            });

            toolbarSearch.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Each edit re-filters the adapter with the whole current text.
                    adaptador.filterList(s.toString());
                }
            });
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------- Interfaz
    public void update() {
        // Public entry point: a full re-read of the current `cantidad` entries.
        readData();
    }

    private void solicitarBorrar(@NonNull ItemHistorial historial) {
        // The confirmation needs an explicit answer. Both "no" and cancelling (back or outside
        // tap) redraw the swiped row so it reappears.
        new MaterialDialog.Builder(getActivity())
                .positiveColor(getResources().getColor(R.color.primaryColor))
                .negativeColor(getResources().getColor(R.color.primaryColor))
                .title(R.string.historial_confirmacion_borrar)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive((materialDialog, dialogAction) -> borrar(historial))
                .cancelListener(di -> adaptador.update(historial))
                .onNegative((materialDialog, dialogAction) -> adaptador.update(historial))
                .show();
    }

    private void borrar(@NonNull ItemHistorial historial) {
        // Counts as success only when the DAO reports exactly one row deleted. A result of 0, or
        // any other count, shows the error toast and leaves the list unchanged.
        boolean exito_borrar = !(ItemHistorialDAO.getInstance().borrar(historial.getId()) != 1);

        if (exito_borrar) {
            adaptador.remove(historial);

            Snackbar.make(mView, R.string.historial_borrado, Snackbar.LENGTH_SHORT)
                    .setAction(R.string.action_deshacer, (v) -> {

                        // Undo reinserts the entry with its original id, and the adapter gets it
                        // back only if the DAO insert succeeds.
                        boolean exito_recuperar = ItemHistorialDAO.getInstance().insertarConId(historial);

                        if (exito_recuperar)
                            adaptador.add(historial);
                        else
                            Toast.makeText(getActivity(), R.string.historial_error_restaurando, Toast.LENGTH_LONG).show();
                    })
                    .show();
        }
        else
            Toast.makeText(getActivity(), R.string.historial_error_borrando, Toast.LENGTH_LONG).show();
    }

    private void borrarHistorial(@NonNull ArrayList<ItemHistorial> historial) {
        // Deletes the whole batch in one DAO call, and only on success are the same entries
        // removed from the adapter.
        boolean exitoBorrando = ItemHistorialDAO.getInstance().borrar(historial);

        if (exitoBorrando) {
            adaptador.remove(historial);

            Snackbar.make(mView, R.string.historial_borrado, Snackbar.LENGTH_LONG)
                    .setAction(R.string.action_deshacer, (v) -> {
                        // Undo reinserts the same list through insertarConId(historial, false),
                        // and the adapter is updated only if the DAO reports success.
                        boolean exitoRecuperar = ItemHistorialDAO.getInstance().insertarConId(historial, false);

                        if (exitoRecuperar)
                            adaptador.add(historial);
                        else
                            Toast.makeText(getContext(), R.string.historial_error_restaurando, Toast.LENGTH_LONG).show();
                    })
                    .show();
        }
        else
            Toast.makeText(getContext(), R.string.historial_error_borrando, Toast.LENGTH_LONG).show();
    }

    //------------------------------------------------------------------------------------------------------------------------------------- Leer Datos
    private void readData() {
        // Orientation stays locked for the duration of the read. Both onLeido and onError unlock
        // it.
        UtilesOrientation.getInstance().blockOrientation(getActivity());

        // Only a read that is still running is cancelled before the new one replaces it in
        // `threadLector`.
        if (threadLector != null && threadLector.getStatus() == AsyncTask.Status.RUNNING)
            threadLector.cancel(true);

        // Quitar permisos de Toolbar
        mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);

        // The menu group stays disabled until one of the callbacks runs. onLeido re-enables it,
        // while onError leaves only refresh enabled.
        threadLector = ItemHistorialDAO.getInstance().leerUltimos(cantidad, new OnLeido<ItemHistorial>() {
            @Override
            public void onLeido(ArrayList<ItemHistorial> items) {
                // Footer
                int cantidadTotal = ItemHistorialDAO.getInstance().getCantidad();
                adaptador.setFooter(cantidadTotal > cantidad);

                ArrayList<ItemHistorial> itemsNuevos = new ArrayList<>();
                ArrayList<ItemHistorial> itemsAnteriores = adaptador.getItemsArrayList();

                // Entries already in the adapter are skipped, so a re-read with a larger
                // `cantidad` adds only the extras. With 100 listed and 200 read, 100 are added.
                // The check relies on ItemHistorial's equals through contains.
                for (ItemHistorial itemHistorial : items)
                    if (!itemsAnteriores.contains(itemHistorial))
                        itemsNuevos.add(itemHistorial);

                // After adding, the list scrolls to the top only on the first page, so loading
                // more pages keeps the user's position.
                adaptador.add(itemsNuevos);

                // Al tener nuevos elementos vuelvo a ir al principio
                if (cantidad == cantidadInicial)
                    mRecyclerView.scrollToPosition(0);

                // Visibilidad
                UtilesVisibility.hide(mRecyclerViewLoading, 300);
                // Both the loading and the error views are hidden on success, whichever one was
                // showing.
                UtilesVisibility.hide(mRecyclerViewError, 300);

                // Habilitar permisos de Toolbar
                mToolbar.getMenu().setGroupEnabled(R.id.grupo, true);

                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }

            @Override
            public void onError(String error) {
                UtilesVisibility.hide(mRecyclerViewLoading, 300);
                UtilesVisibility.show(mRecyclerViewError, 300);

                // Quitar permisos de Toolbar
                mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);
                // After disabling the group, refresh alone is turned back on so the user can retry
                // the read.
                mToolbar.getMenu().findItem(R.id.action_refresh).setEnabled(true);

                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }
        });

        // These run right after the read is started and before either callback, so the loading
        // view shows while the DAO works.
        UtilesVisibility.hide(mRecyclerViewError, 300);
        UtilesVisibility.show(mRecyclerViewLoading, 300);
    }
    //------------------------------------------------------------------------------------------------------------------------------------- Save State
    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        // Stored under "cantidad" so loadState can restore how many pages were loaded, along with
        // the adapter's own state.
        state.putInt("cantidad", cantidad);
        adaptador.saveState(state);
    }

    @Override
    public void loadState(Bundle state) {
        super.loadState(state);
        // getInt yields 0 when the key is absent, so this relies on saveState having written it.
        cantidad = state.getInt("cantidad");
        adaptador.loadState(state);
    }

    //------------------------------------------------------------------------------------------------------------------------------------- Ciclo de vida
    @Override
    public void onOpenAnimationEnd(AnimatorSet anim) {
        super.onOpenAnimationEnd(anim);
        // Runs the first read here when the fragment opened with an animation, which initView
        // skipped.
        update();
    }
    //------------------------------------------------------------------------------------------------------------------------------------- @Override Activity
    @Override
    public void initListeners(Activity activity) {
        super.initListeners(activity);
        // The host activity must implement OnVerUrl, or this cast throws ClassCastException.
        listenerUrl = (OnVerUrl) activity;
    }

    @Override
    public void cancelListeners() {
        super.cancelListeners();
        // Drops the activity reference once listeners are cancelled, so item clicks have no
        // listener from this point.
        listenerUrl = null;
    }
}
