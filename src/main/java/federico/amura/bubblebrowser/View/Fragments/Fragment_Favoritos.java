/*
 * Shows the saved favorites as a list, with an empty-state panel, a search toolbar that filters
 * the list, and swipe-to-delete with a confirmation dialog and an undo action. initView wires the
 * views and loads data at once when conAnim is false and state is null; otherwise the first load
 * waits for onOpenAnimationEnd. Loading goes through FavoritoDAO.leerTodo, whose callback fills
 * the adapter and toggles the loading, error and menu states. Deletes and undos go to the DAO
 * first, and the adapter is changed only when the DAO reports success. Adapter state is saved and
 * restored through the Bundle hooks.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import federico.amura.bubblebrowser.DAO.FavoritoDAO;
import federico.amura.bubblebrowser.Model.Favorito;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Favoritos;
import federico.amura.bubblebrowser.View.Interfaces.OnVerUrl;
import federico.amura.mitoolbar.MiToolbar;

import java.util.ArrayList;

public class Fragment_Favoritos extends _Fragment_Listado {

    /**
     * Serves two purposes: it is the key for looking the fragment up in a FragmentManager, and it
     * is the source label passed to onVerUrl.
     */
    public static String tag = Fragment_Favoritos.class.getSimpleName();
    Adaptador_Favoritos adaptador;

    public static Fragment_Favoritos newInstance () {
        return new Fragment_Favoritos();
    }

    /**
     * findFragmentByTag returns null when no fragment with this tag is added, so callers get null
     * in that case.
     */
    public static Fragment_Favoritos getInstance(@NonNull FragmentManager fragmentManager) {
        return (Fragment_Favoritos) fragmentManager.findFragmentByTag(Fragment_Favoritos.tag);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_listado, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Binding must happen before the init helpers below, since they dereference the bound
        // recycler, toolbar and empty-state views.
        ButterKnife.bind(this, view);
        initRecyclerView(mRecyclerView);

        // When the layout has no separate navigation toolbar, the main toolbar takes both roles.
        if (mToolbarNavitaion==null)
            mToolbarNavitaion = mToolbar;
        initToolbar(mToolbarNavitaion ,mToolbar);
        initToolbarSearch(mToolbarSearch);

        // Skipping the load here avoids a duplicate: with an open animation the load runs in
        // onOpenAnimationEnd instead.
        if (!conAnim && state == null)
            update();
    }

    private void initRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        // A span count of 1 makes the grid manager lay items out as a single-column list.
        MiGridLayoutManager layoutManager = new MiGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);

        TypedValue typedValue = new TypedValue();
        // Resolving with resolveRefs true leaves the final theme color in typedValue.data rather
        // than a resource reference.
        getActivity().getTheme().resolveAttribute(R.attr.themeItemColorDivisor, typedValue, true);
        int colorDivisor = typedValue.data;
        UtilesMedidas medidas = UtilesMedidas.getInstance(getContext());
        // Divider is 1dp thick and inset 16dp on both sides, all converted to pixels for the
        // current density.
        RecyclerView.ItemDecoration divider = new DividerItemDecoratior.Builder(medidas.convertDpToPixel(1))
                .marginLeft(medidas.convertDpToPixel(16))
                .marginRight(medidas.convertDpToPixel(16))
                .color(colorDivisor)
                .build();
        recyclerView.addItemDecoration(divider);

        adaptador = new Adaptador_Favoritos(recyclerView);
        recyclerView.setAdapter(adaptador);

        ((TextView) mRecyclerViewVacio.findViewById(R.id.text)).setText(R.string.favorito_sinFavoritos_titulo);
        ((TextView) mRecyclerViewVacio.findViewById(R.id.text2)).setText(R.string.favorito_sinFavoritos_subtitulo);
        ImageView mImageViewEmpty = ((ImageView) mRecyclerViewVacio.findViewById(R.id.icono));
        Glide.with(getActivity()).load(R.drawable.image_favorito).centerCrop().crossFade().into(mImageViewEmpty);

        // The adapter reports emptiness changes; the empty-state panel fades in or out over 300 ms
        // accordingly.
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

        // Tapping an item clears the query, closes the search toolbar and opens its URL in a
        // bubble through the hosting activity.
        adaptador.setOnItemClickListener((pos, item, view)-> {
            // The null check matters because the swipe and search code also treat a missing search
            // toolbar as possible.
            if (mToolbarSearch!=null && mToolbarSearch.getVisibility() == View.VISIBLE) {
                mToolbarSearch.setEditTextText("");
                UtilesVisibility.hide(mToolbarSearch, 300);
            }
            ((OnVerUrl) getActivity()).onVerUrl(tag, true, item.getUrl());
        });

        // Drag directions are 0, so items cannot be reordered; only left and right swipes are
        // enabled.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Fading applies only while the finger is down; after release the row keeps its
                // last alpha until clearView resets it.
                if (isCurrentlyActive) {
                    switch (actionState) {
                        case ItemTouchHelper.ACTION_STATE_SWIPE:
                            final float ALPHA_FULL = 1.0f;
                            float width = viewHolder.itemView.getWidth();
                            // Alpha falls linearly with the swipe distance: for a 1000px row
                            // swiped 250px either way, alpha is 1 - 250/1000 = 0.75, reaching 0 at
                            // full width.
                            float alpha = ALPHA_FULL - Math.abs(dX) / width;
                            viewHolder.itemView.setAlpha(alpha);
                            break;
                    }
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                        actionState, isCurrentlyActive);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Swiping is allowed only when the search toolbar exists and is hidden; while
                // searching, or with no search toolbar, 0 disables swipes.
                if (mToolbarSearch != null && mToolbarSearch.getVisibility() != View.VISIBLE)
                    return super.getSwipeDirs(recyclerView, viewHolder);

                return 0;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Recycled item views would otherwise keep the faded alpha from an earlier swipe.
                ViewCompat.animate(viewHolder.itemView).alpha(1.0f).start();
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Never called in practice since no drag directions were registered.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The swiped row stays out of view until the dialog answers; a cancel or a no
                // calls adaptador.update to bring it back.
                Favorito favorito = adaptador.getItem(viewHolder.getAdapterPosition());
                solicitarBorrar(favorito);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar) {
        // The menu icon appears only with a drawer, and the click handler checks again, so without
        // one a tap does nothing.
        if (withDrawer())
            toolbarNavigation.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        toolbarNavigation.setNavigationOnClickListener(view -> {
            if (withDrawer())
                openDrawer();
        });

        toolbar.setTitle(R.string.favorito_titulo);

        toolbar.inflateMenu(R.menu.fragment_favoritos_toolbar);
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_refresh :
                    // Refresh reloads the whole list from the DAO.
                    readData();
                    break;

                case R.id.action_search:
                    // Opening search shows the toolbar and raises the keyboard on its text field.
                    if (mToolbarSearch != null) {
                        UtilesVisibility.show(mToolbarSearch, 300);
                        UtilesKeyboard.getInstance(getActivity()).showSoftKeyboard(mToolbarSearch.getEditText());
                    }
                    break;
            }
            // Returning false reports the menu item as not consumed.
            return false;
        });
    }

    private void initToolbarSearch(MiToolbar toolbarSearch) {
        toolbarSearch.setEditTextHint(R.string.favorito_buscar);

        // Closing search clears the text first, which makes the watcher below refilter with an
        // empty query, then hides the bar and the keyboard.
        toolbarSearch.setNavigationOnClickListener(view -> {
            toolbarSearch.setEditTextText("");
            UtilesVisibility.hide(toolbarSearch, 300);
            UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(toolbarSearch.getEditText());
        });

        toolbarSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The adapter is refiltered on every text change.
                adaptador.filterList(s.toString());
            }
        });
    }

    public void update() {
        readData();
    }

    private void solicitarBorrar(@NonNull Favorito favorito) {
        // Positive deletes; both the negative button and a cancel (back press or outside tap)
        // restore the swiped row.
        new MaterialDialog.Builder(getActivity())
                .positiveColor(getResources().getColor(R.color.primaryColor))
                .negativeColor(getResources().getColor(R.color.primaryColor))
                .title(R.string.favorito_confirmacion_borrar)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive((dialog, action) -> {
                    borrar(favorito);
                })
                .cancelListener(di -> {
                    adaptador.update(favorito);
                })
                .onNegative((dialog, action) -> {
                    adaptador.update(favorito);
                })
                .show();
    }

    private void borrar(@NonNull Favorito favorito) {
        boolean exito_borrar = false;
        // Success requires the DAO to return exactly 1; any other result, such as 0, is treated as
        // a failed delete and shows an error toast.
        if (FavoritoDAO.getInstance().borrar(favorito.getId()) == 1)
            exito_borrar = true;

        if (exito_borrar) {
            // The adapter is updated only after the database delete succeeds, so the list does not
            // drop items that are still stored.
            adaptador.remove(favorito);
            Snackbar.make(mView, R.string.favorito_borrado, Snackbar.LENGTH_SHORT)
                    .setAction(R.string.action_deshacer, view -> {
                        boolean exito_recuperar = false;
                        // Undo reinserts the same object with its original id, and it is added
                        // back to the list only if the insert succeeds.
                        if (FavoritoDAO.getInstance().insertarConId(favorito))
                            exito_recuperar = true;
                        if (exito_recuperar) {
                            adaptador.add(favorito);
                        } else {
                            Toast.makeText(getActivity(), R.string.favorito_error_recuperando, Toast.LENGTH_LONG).show();
                        }
                    })
                    .show();
        } else {
            Toast.makeText(getActivity(), R.string.favorito_error_borrando, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Orientation is locked and the menu group disabled while the read runs. Both callbacks unlock
     * orientation. Only a successful read enables the group again; after an error, only refresh is
     * enabled, so the read can be retried.
     */
    public void readData() {
        UtilesOrientation.getInstance().blockOrientation(getActivity());
        // A read still in progress is cancelled so its callback does not overwrite this newer one;
        // a cancelled AsyncTask does not deliver its normal result.
        if (threadLector != null && threadLector.getStatus() == AsyncTask.Status.RUNNING)
            threadLector.cancel(true);

        // The menu group stays disabled until a callback re-enables it, so refresh cannot start
        // overlapping reads meanwhile.
        mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);
        threadLector = FavoritoDAO.getInstance().leerTodo(new OnLeido<Favorito>() {
            @Override
            public void onLeido(ArrayList<Favorito> items) {
                adaptador.setItems(items);
                // After new items arrive, the list scrolls back to the top.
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
                // Refresh is re-enabled on its own after the group was disabled, leaving the other
                // group items off.
                mToolbar.getMenu().findItem(R.id.action_refresh).setEnabled(true);
                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }
        });

        // Showing the loading view after starting the task is fine, since the callbacks run later
        // on the main thread and hide it again.
        UtilesVisibility.hide(mRecyclerViewError, 300);
        UtilesVisibility.show(mRecyclerViewLoading, 300);
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        // The adapter stores its own state in the same Bundle after the base fragment's state.
        adaptador.saveState(state);
    }

    @Override
    public void loadState(Bundle state) {
        super.loadState(state);
        // Restore mirrors saveState, with the base state first and then the adapter's.
        adaptador.loadState(state);
    }

    @Override
    public void onOpenAnimationEnd(AnimatorSet anim) {
        super.onOpenAnimationEnd(anim);
        // This is the deferred first load that initView skips when conAnim is true.
        update();
    }
}
