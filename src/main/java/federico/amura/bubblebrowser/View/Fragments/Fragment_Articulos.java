/*
 * Shows the stored articles as a one-column list, reads them in the background through
 * ArticuloDAO, and lets the user filter them, open one, or delete one by swiping. initView binds
 * the inherited views and then sets up the list, the main toolbar and the search toolbar. The
 * adapter, the reading task in threadLector and the toolbars are shared state that the listeners
 * and readData all use. Opening an article goes through the hosting activity, so initListeners
 * must have run before a row is clicked. Deleting asks for confirmation first and offers an undo
 * that inserts the article again.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.animation.AnimatorSet;
import android.app.Activity;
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
import federico.amura.bubblebrowser.DAO.ArticuloDAO;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Articulos;
import federico.amura.bubblebrowser.View.Interfaces.OnVerArticulo;
import federico.amura.mitoolbar.MiToolbar;

import java.util.ArrayList;

public class Fragment_Articulos extends _Fragment_Listado {

    /**
     * Serves as the fragment manager tag looked up by getInstance, and as the source passed to
     * onVerArticulo when an article is opened.
     */
    public static String tag = (Fragment_Articulos.class.getSimpleName());
    Adaptador_Articulos adaptador;
    private OnVerArticulo listenerArticulo;

    public static Fragment_Articulos newInstance() {
        return new Fragment_Articulos();
    }

    /**
     * Returns null when no fragment was added under this tag.
     */
    public static Fragment_Articulos getInstance(@NonNull FragmentManager fragmentManager) {
        return (Fragment_Articulos) fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_listado, container, false);
    }

    /**
     * ButterKnife binds the views after super.initView, so the recycler and toolbar setup below
     * can use the bound fields.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);

        initRecyclerView(mRecyclerView);

        // With no separate navigation toolbar, the main toolbar gets both the navigation icon and
        // the menu.
        if (mToolbarNavitaion == null)
            mToolbarNavitaion = mToolbar;

        initToolbar(mToolbarNavitaion, mToolbar);
        initToolbarSearch(mToolbarSearch);
        // The first read happens here only when there is no open animation and no saved state.
        // With an animation, onOpenAnimationEnd starts it instead.
        if (!conAnim && state == null) {
            update();
        }
    }

    private void initRecyclerView(@NonNull RecyclerView recyclerView) {
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setLayoutManager(new MiGridLayoutManager(getActivity(), 1));

        // resolveAttribute is called with resolveRefs true, so typedValue.data holds the final
        // divider color value.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.themeItemColorDivisor, typedValue, true);
        int colorDivisor = typedValue.data;

        // Each divider is 1dp high with 16dp left and right margins, converted to pixels for this
        // device.
        UtilesMedidas medidas = UtilesMedidas.getInstance(getContext());
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoratior
                .Builder(medidas.convertDpToPixel(1))
                .marginLeft(medidas.convertDpToPixel(16))
                .marginRight(medidas.convertDpToPixel(16))
                .color(colorDivisor)
                .build();
        recyclerView.addItemDecoration(itemDecoration);

        adaptador = new Adaptador_Articulos(recyclerView);
        recyclerView.setAdapter(adaptador);

        ((TextView) mRecyclerViewVacio.findViewById(R.id.text)).setText(R.string.articulo_sinArticulos_titulo);
        ((TextView) mRecyclerViewVacio.findViewById(R.id.text2)).setText(R.string.articulo_sinArticulos_subtitulo);
        ImageView mImageViewEmpty = (ImageView) mRecyclerViewVacio.findViewById(R.id.icono);
        Glide.with(getActivity()).
                load(R.drawable.image_favorito).
                centerCrop().
                crossFade().
                into(mImageViewEmpty);

        // The adapter reports when its list becomes empty or gets items, and the empty view fades
        // in or out over 300 ms.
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
        // An open search is closed before navigating. Setting its text to "" also makes the text
        // watcher call filterList(""), which clears the filter.
        adaptador.setOnItemClickListener((pos, identificable, view) -> {
            Articulo item = (Articulo) identificable;
            if (mToolbarSearch != null && mToolbarSearch.getVisibility() == View.VISIBLE) {
                mToolbarSearch.setEditTextText("");
                UtilesVisibility.hide(mToolbarSearch, 300);
            }

            listenerArticulo.onVerArticulo(tag, true, (Articulo) item);
        });

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // The row fades as it is dragged, but only while the finger is down. With a width
                // of 1000 and dX of -250, alpha is 1 - 250/1000 = 0.75.
                if (isCurrentlyActive) {
                    switch (actionState) {
                        case ItemTouchHelper.ACTION_STATE_SWIPE:
                            float width = viewHolder.itemView.getWidth();
                            float alpha = 1.0f - Math.abs(dX) / width;
                            viewHolder.itemView.setAlpha(alpha);
                            break;
                    }
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            // Returning 0 turns off swiping while the search toolbar is visible. Otherwise the
            // directions from the constructor apply: left and right.
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (mToolbarSearch == null)
                    return super.getSwipeDirs(recyclerView, viewHolder);

                return mToolbarSearch.getVisibility() == View.VISIBLE ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
            }

            // The alpha lowered in onChildDraw is animated back to 1 when the row is released or
            // rebound, so reused views do not stay faded.
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                ViewCompat.animate(viewHolder.itemView).alpha(1).start();
                super.clearView(recyclerView, viewHolder);
            }

            // Dragging is never used: the drag directions are 0, and a move always returns false.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            // The article is taken from the row's adapter position. It is not removed yet: the row
            // stays swiped out until the dialog's answer.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                //Ask for confirmation before deleting the swiped item
                Articulo articulo = adaptador.getItem(viewHolder.getAdapterPosition());
                solicitarBorrar(articulo);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar) {
        if (withDrawer()) {
            toolbarNavigation.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        }
        // The listener is always set, but it only acts when withDrawer is true, the same check
        // that decides whether the icon appears.
        toolbarNavigation.setNavigationOnClickListener(view -> {
            if (withDrawer())
                openDrawer();
        });

        toolbar.setTitle(R.string.articulo_titulo);
        toolbar.inflateMenu(R.menu.fragment_articulos_toolbar);
        // Refresh reads the whole list again. Search shows the search toolbar and opens the
        // keyboard on its text field. The listener returns false for every item.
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
            }
            return false;
        });

    }

    private void initToolbarSearch(MiToolbar toolbarSearch) {
        toolbarSearch.setEditTextHint(R.string.articulo_buscar);
        // The back button clears the text, which resets the filter through the watcher below, then
        // hides the toolbar and the keyboard.
        toolbarSearch.setNavigationOnClickListener(view -> {
            toolbarSearch.setEditTextText("");
            UtilesVisibility.hide(toolbarSearch, 300);
            UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(toolbarSearch.getEditText());
        });
        toolbarSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(final Editable s) {
                super.afterTextChanged(s);
                // The list is filtered again after every change to the search text.
                adaptador.filterList(s.toString());
            }
        });
    }

    public void update() {
        readData();
    }

    /**
     * Yes deletes the article. No, or cancelling the dialog with back or outside touch, calls
     * adaptador.update so the swiped-out row is drawn again.
     */
    private void solicitarBorrar(@NonNull Articulo articulo) {
        new MaterialDialog.Builder(getActivity())
                .positiveColor(getResources().getColor(R.color.primaryColor))
                .negativeColor(getResources().getColor(R.color.primaryColor))
                .title(R.string.articulo_confirmacion_borrar)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive((dialog, action) -> borrar(articulo))
                .cancelListener(dialog -> adaptador.update(articulo))
                .onNegative((dialog, action) -> adaptador.update(articulo))
                .show();
    }

    private void borrar(@NonNull Articulo articulo) {

        // Success means exactly one row was deleted. Zero or more than one is treated as a
        // failure, and the swiped row is put back in its place.
        boolean exito_borrar = (ArticuloDAO.getInstance().borrar(articulo.getId()) == 1);

        if (!exito_borrar) {
            Toast.makeText(getActivity(), R.string.articulo_error_borrando, Toast.LENGTH_LONG).show();
            adaptador.update(articulo);
        } else {
            adaptador.remove(articulo);

            // The undo action inserts the article again with its original id. It goes back into
            // the adapter only if that insert succeeds; otherwise an error toast is shown.
            Snackbar.make(mView, R.string.articulo_borrado, Snackbar.LENGTH_SHORT)
                    .setAction(R.string.action_deshacer, view -> {
                        boolean exito_recuperar = ArticuloDAO.getInstance().insertarConId(articulo);
                        if (!exito_recuperar) {
                            Toast.makeText(getActivity(), R.string.articulo_error_recuperando, Toast.LENGTH_LONG).show();
                        } else {
                            adaptador.add(articulo);
                        }
                    })
                    .show();

        }
    }

    /**
     * Orientation stays locked from here until one of the two callbacks unlocks it. An earlier
     * read that is still running is asked to cancel first, so two reads do not overlap.
     */
    public void readData() {
        UtilesOrientation.getInstance().blockOrientation(getActivity());
        if (threadLector != null && threadLector.getStatus() == AsyncTask.Status.RUNNING) {
            threadLector.cancel(true);
        }

        // The menu group is disabled while reading. Only a successful read enables it again; after
        // an error only refresh is enabled, so the read can be retried.
        mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);
        // The returned task is kept in threadLector so the next call to readData can cancel it.
        threadLector = ArticuloDAO.getInstance().leerTodo(new OnLeido<Articulo>() {
            @Override
            public void onLeido(ArrayList<Articulo> items) {
                // The adapter's items are replaced with the new list, then the view scrolls back
                // to the first row.
                adaptador.setItems(items);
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
                mToolbar.getMenu().findItem(R.id.action_refresh).setEnabled(true);
                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }
        });

        // These run right after the read is started: any old error view is hidden and the loading
        // view is shown until a callback hides it.
        UtilesVisibility.hide(mRecyclerViewError, 300);
        UtilesVisibility.show(mRecyclerViewLoading, 300);
    }

    /**
     * The base state is saved first and the adapter's state after it. loadState restores them in
     * the same order.
     */
    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        adaptador.saveState(state);
    }

    @Override
    public void loadState(Bundle state) {
        super.loadState(state);
        adaptador.loadState(state);
    }

    /**
     * When the fragment opens with an animation, the first read waits until the animation ends.
     */
    @Override
    public void onOpenAnimationEnd(AnimatorSet anim) {
        super.onOpenAnimationEnd(anim);
        update();
    }

    /**
     * The activity must implement OnVerArticulo, or this cast throws ClassCastException.
     */
    @Override
    public void initListeners(Activity activity) {
        super.initListeners(activity);
        listenerArticulo = (OnVerArticulo) activity;
    }

    @Override
    public void cancelListeners() {
        super.cancelListeners();
        listenerArticulo = null;
    }

}
