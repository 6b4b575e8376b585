/*
 * Shows stored Articulo items in a one-column list with an empty-state placeholder, a search bar
 * that filters them, a tap that passes the item to Activity_Burbuja.agregarArticulo, and
 * swipe-to-delete with confirmation and undo. initView wires the list, both toolbars and an
 * updater. The updater feeds Transaction objects from ActualizadorArticulos into the adapter.
 * readData loads every item asynchronously through ArticuloDAO.leerTodo and swaps the loading,
 * error and list views as the callbacks arrive. The first read starts from initView, or from
 * onOpenAnimationEnd when an opening animation runs.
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
import federico.amura.bubblebrowser.Actualizadores.ActualizadorArticulos;
import federico.amura.bubblebrowser.Adaptadores.Adaptador_Articulos;
import federico.amura.bubblebrowser.DAO.ArticuloDAO;
import federico.amura.bubblebrowser.DAO._IdentificaleDAO;
import federico.amura.bubblebrowser.Entidades.Articulo;
import federico.amura.bubblebrowser.R;
import federico.amura.mitoolbar.MiToolbar;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Fragment_Articulos extends _Fragment_Listado {

    /**
     * getInstance looks the fragment up by this tag, so the fragment must be added to the
     * FragmentManager under this same value.
     */
    public static String tag = Fragment_Articulos.class.getSimpleName();
    /**
     * Created in initRecyclerView; every other method that touches it assumes initView has already
     * run.
     */
    Adaptador_Articulos adaptador;
    /**
     * Holds the most recent read task so readData can cancel it if it is still running when
     * another read is requested.
     */
    private _IdentificaleDAO.TaskLeer threadLector;

    public static Fragment_Articulos newInstance() {
        return new Fragment_Articulos();
    }

    public static Fragment_Articulos getInstance(@NonNull FragmentManager fragmentManager) {
        // findFragmentByTag returns null when nothing was added under the tag, so callers must
        // handle a null result.
        return (Fragment_Articulos) fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_listado, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);
        initRecyclerView(mRecyclerView);
        // Layouts without a separate navigation toolbar fall back to the main toolbar, so the
        // navigation icon and the menu end up on the same bar.
        if (mToolbarNavitaion == null) {
            mToolbarNavitaion = mToolbar;
        }
        initToolbar(mToolbarNavitaion, mToolbar);
        initToolbarSearch(mToolbarSearch);
        // Loads only on a fresh start without an opening animation. With an animation,
        // onOpenAnimationEnd calls update instead, and with saved state no read starts here.
        if (!conAnim && state == null) {
            update();
        }

        // Registers an updater whose getType tells it to deserialize Transaction<Articulo>; each
        // update it applies is forwarded unchanged to procesarTransaccion.
        register(new MiFragmentUpdater(this, ActualizadorArticulos.getInstance(getContext())) {
            @Override
            protected Type getType() {
                // The anonymous TypeToken subclass keeps the generic argument Articulo at runtime,
                // which a plain Transaction.class would lose to erasure.
                Type tipo = new TypeToken<Transaction<Articulo>>() {}.getType();
                return tipo;
            }

            @Override
            public void applyUpdate(@NonNull Transaction transaction) {
                procesarTransaccion(transaction);
            }
        });
    }

    private void initRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        // A span count of 1 makes the grid behave as a single-column list.
        recyclerView.setLayoutManager(new MiGridLayoutManager(getActivity(), 1));
        UtilesMedidas medidas = UtilesMedidas.getInstance(getContext());
        // Divider is 1dp thick with 16dp insets on both sides, all converted to pixels for the
        // screen density.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoratior.Builder(medidas.convertDpToPixel(1.0F))
                .marginLeft(medidas.convertDpToPixel(16.0F))
                .marginRight(medidas.convertDpToPixel(16.0F))
                .build();
        recyclerView.addItemDecoration(itemDecoration);
        // The cast assumes the host activity is an AppCompatActivity; any other host throws
        // ClassCastException here.
        adaptador = new Adaptador_Articulos((AppCompatActivity) getActivity(), recyclerView);
        recyclerView.setAdapter(adaptador);

        ((TextView) mRecyclerViewVacio.findViewById(R.id.text)).setText(R.string.articulo_sinArticulos_titulo);
        ((TextView) mRecyclerViewVacio.findViewById(R.id.text2)).setText(R.string.articulo_sinArticulos_subtitulo);
        ImageView mImageViewEmpty = (ImageView) mRecyclerViewVacio.findViewById(R.id.icono);
        Glide.with(getActivity()).load(R.drawable.image_favorito)
                .centerCrop()
                .crossFade()
                .into(mImageViewEmpty);
        // The adapter reports when its list becomes empty or gains items, and the placeholder
        // fades in or out over 300 ms accordingly.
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

        adaptador.setOnItemClickListener(new MiAdaptadorSort.OnItemClickListener<Articulo>() {
            @Override
            public void onItemClick(int pos, Articulo item, View view) {
                // Clearing the text before hiding the search bar fires the text watcher with an
                // empty string, so the filter is reset before the item is handed on.
                if ((mToolbarSearch.getVisibility() == View.VISIBLE)) {
                    mToolbarSearch.setEditTextText("");
                    UtilesVisibility.hide(mToolbarSearch, 300);
                }
                Activity_Burbuja.agregarArticulo(getActivity(), item);
            }
        });

        // Drag directions are 0 and swipe directions are left and right, so rows can only be
        // swiped, never reordered.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                        //Pide confirmar el borrado del item deslizado.
                        int position = viewHolder.getAdapterPosition();
                        // The swiped row is only asked about here; nothing is deleted until the
                        // dialog is confirmed.
                        final Articulo articulo = adaptador.getItem(position);
                        solicitarBorrar(articulo);
                    }

                    @Override
                    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        // Returning 0 disables swiping while the search bar is visible, so rows
                        // cannot be deleted from a filtered list.
                        if ((mToolbarSearch.getVisibility() == View.VISIBLE)) {
                            return 0;
                        } else return super.getSwipeDirs(recyclerView, viewHolder);
                    }

                    @Override
                    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        // Restores full opacity when the gesture ends or is cancelled, undoing the
                        // fade applied in onChildDraw.
                        ViewCompat.animate(viewHolder.itemView)
                                .alpha(1)
                                .start();
                        super.clearView(recyclerView, viewHolder);
                    }

                    @Override
                    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                        if (isCurrentlyActive) {
                            switch (actionState) {
                                case ItemTouchHelper.ACTION_STATE_SWIPE:
                                    float width = viewHolder.itemView.getWidth();
                                    // Fades in proportion to distance. A 400px-wide row dragged
                                    // 100px gives 1 - 100/400 = 0.75, and a full-width swipe
                                    // reaches 0. This applies only while the finger is down.
                                    float alpha = 1.0f - Math.abs(dX) / width;
                                    viewHolder.itemView.setAlpha(alpha);
                                    break;
                            }
                        }
                        // super still performs the horizontal translation; only the alpha is added
                        // above.
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }
                };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);


    }

    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar) {

        // The menu icon appears only with a drawer, and the click listener checks again, so
        // without a drawer the navigation button does nothing.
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

        toolbar.setTitle(R.string.articulo_titulo);
        toolbar.inflateMenu(R.menu.fragment_articulos_toolbar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Refresh rereads everything. Search reveals the search bar and opens the keyboard
                // on its text field.
                switch (item.getItemId()) {
                    case R.id.action_refresh:
                        readData();
                        break;
                    case R.id.action_search:
                        UtilesVisibility.show(mToolbarSearch, 300);
                        UtilesKeyboard.getInstance(getActivity()).showSoftKeyboard(mToolbarSearch.getEditText());
                        break;
                }
                // Returns false for every item, including the two it handles.
                return false;
            }
        });
    }

    private void initToolbarSearch(MiToolbar toolbarSearch) {
        toolbarSearch.setEditTextHint(R.string.articulo_buscar);

        // Closing search clears the text, which resets the filter through the watcher, then hides
        // the bar and the keyboard.
        mToolbarSearch.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolbarSearch.setEditTextText("");
                UtilesVisibility.hide(mToolbarSearch, 300);
                UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(getActivity());
            }
        });
        toolbarSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Every text change refilters the adapter with the full current text, not just the
                // latest edit.
                adaptador.filterList(s.toString());
            }
        });
    }

    /**
     * Single entry point for loading, used by initView and onOpenAnimationEnd.
     */
    public void update() {
        readData();
    }

    private void solicitarBorrar(@NonNull final Articulo articulo) {
        // Yes deletes. No or dismissing the dialog calls adaptador.update on the same item so the
        // swiped-away row is drawn again.
        new MaterialDialog.Builder(getActivity())
                .positiveColor(getResources().getColor(R.color.primaryColor))
                .negativeColor(getResources().getColor(R.color.primaryColor))
                .title(R.string.articulo_confirmacion_borrar)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        borrar(articulo);
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        adaptador.update(articulo);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        adaptador.update(articulo);
                    }
                })
                .show();
    }

    private void borrar(@NonNull final Articulo articulo) {
        // The DAO result counts as success only when it equals exactly 1; 0 or any other count
        // shows the error toast and leaves the list as is.
        final boolean exito_borrar = ArticuloDAO.getInstance().borrar(articulo.getId()) == 1;
        if (!exito_borrar) {
            Toast.makeText(getActivity(), R.string.articulo_error_borrando, Toast.LENGTH_LONG).show();
        } else {
            // The row leaves the adapter only after the database delete succeeded, keeping the
            // list in step with storage.
            adaptador.remove(articulo);
            Snackbar.make(mView, R.string.articulo_borrado, Snackbar.LENGTH_SHORT)
                    .setAction(R.string.action_deshacer, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Undo reinserts the same object with its original id and re-adds it
                            // to the adapter only if that insert succeeds.
                            final boolean exito_recuperar = ArticuloDAO.getInstance().insertarConId(articulo);
                            if (!exito_recuperar) {
                                Toast.makeText(getActivity(), R.string.articulo_error_recuperando, Toast.LENGTH_LONG).show();
                            } else {
                                adaptador.add(articulo);
                            }
                        }
                    })
                    .show();
        }
    }


    /**
     * Transactions from the updater go straight to the adapter without reloading from the DAO.
     */
    public void procesarTransaccion(@NonNull Transaction<Articulo> transaction) {
        adaptador.transaction(transaction);
    }

    public void readData() {
        // Orientation stays locked for the duration of the read; both callbacks unlock it.
        UtilesOrientation.getInstance().blockOrientation(getActivity());
        final OnLeido<Articulo> oLeido = new OnLeido<Articulo>() {

            @Override
            public void onLeido(ArrayList<Articulo> items) {
                // Replaces the whole list with the read result and scrolls back to the top.
                adaptador.setItems(items);
                mRecyclerView.smoothScrollToPosition(0);
                UtilesVisibility.hide(mRecyclerViewLoading, 300);
                UtilesVisibility.hide(mRecyclerViewError, 300);
                // The menu group is re-enabled only on success; onError leaves it disabled and
                // shows the error view instead.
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
        };

        // An earlier read that is still running is cancelled so it is not left working alongside
        // the new one.
        if (threadLector != null && threadLector.getStatus() == AsyncTask.Status.RUNNING) {
            threadLector.cancel(true);
        }
        // The menu group is disabled before the read starts and stays disabled until onLeido
        // succeeds.
        mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);
        threadLector = ArticuloDAO.getInstance().leerTodo(oLeido);
        // Clears any previous error view and shows the loading indicator while the task runs.
        UtilesVisibility.hide(mRecyclerViewError, 300);
        UtilesVisibility.show(mRecyclerViewLoading, 300);
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        // The adapter writes its own state into the same bundle after the base class has written
        // its state.
        adaptador.saveState(state);
    }

    @Override
    public void loadState(Bundle state) {
        super.loadState(state);
        adaptador.loadState(state);
    }

    @Override
    public void onOpenAnimationEnd(AnimatorSet anim) {
        super.onOpenAnimationEnd(anim);
        // Deferred first load for the animated case that initView skipped.
        update();
    }
}
