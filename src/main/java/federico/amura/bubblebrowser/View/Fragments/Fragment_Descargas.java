/*
 * Shows the stored downloads as a searchable list with swipe-to-delete and undo. initView builds
 * the list and both toolbars, then starts a read unless conAnim is set or state is non-null; in
 * the conAnim case onOpenAnimationEnd starts it. readData loads every Descarga through
 * DescargaDAO.leerTodo on an AsyncTask kept in threadLector, and its callbacks fill adaptador.
 * Clicks, swipes, the menu and the search box all act on that one adaptador, and the delete path
 * uses a byte backup from Utiles_FileDescarga so an undo can restore the entry.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.content.Intent;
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

import federico.amura.apputiles.Adaptador.MiAdaptadorSort;
import federico.amura.apputiles.ItemDecorators.DividerItemDecoratior;
import federico.amura.apputiles.MiGridLayoutManager;
import federico.amura.apputiles.SearchView.util.adapter.TextWatcherAdapter;
import federico.amura.apputiles.Utiles.UtilesIntent;
import federico.amura.apputiles.Utiles.UtilesKeyboard;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesOrientation;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.apputiles.interfaces.OnLeido;
import federico.amura.bubblebrowser.DAO.DescargaDAO;
import federico.amura.bubblebrowser.Model.Descarga;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_Descarga;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FileDescarga;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Descarga;
import federico.amura.mitoolbar.MiToolbar;

import java.io.File;
import java.util.ArrayList;

/**
 * The list views (mRecyclerView, the empty, loading and error views) and the three toolbars come
 * from _Fragment_Listado and are bound by ButterKnife in initView; adaptador is created in
 * initRecyclerView and every later listener depends on it.
 */
public class Fragment_Descargas extends _Fragment_Listado {
    /**
     * getInstance finds the fragment by this key, so it returns this fragment only if it was added
     * to the manager under the same tag.
     */
    public static String tag = Fragment_Descargas.class.getSimpleName();
    Adaptador_Descarga adaptador;

    public static Fragment_Descargas newInstance() {
        Fragment_Descargas fragment = new Fragment_Descargas();
        return fragment;
    }

    /**
     * Returns null when the manager holds no fragment under the tag; the cast fails if some other
     * fragment type was added under it.
     */
    public static Fragment_Descargas getInstance(@NonNull FragmentManager fragmentManager) {
        return (Fragment_Descargas) fragmentManager.findFragmentByTag(Fragment_Descargas.tag);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listado, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);

        // adaptador is created inside this call, and update below reads into it, so the list must
        // be set up before any read starts.
        initRecyclerView(mRecyclerView);
        // Without a separate navigation toolbar the main toolbar gets both the navigation icon and
        // the menu.
        if (mToolbarNavitaion == null) {
            mToolbarNavitaion = mToolbar;
        }
        initToolbar(mToolbarNavitaion, mToolbar);
        initToolbarSearch(mToolbarSearch);

        // Only one of the two entry points starts the first read. When conAnim is true,
        // onOpenAnimationEnd does it instead, and when state is non-null no read is started here.
        if (conAnim == false && state == null) {
            this.update();
        }
    }

    private void initRecyclerView(@NonNull RecyclerView recyclerView) {
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        // A span count of 1 makes the grid a single-column list.
        recyclerView.setLayoutManager(new MiGridLayoutManager(getActivity(), 1));

        // The divider colour is resolved from the current theme, so it follows whichever theme the
        // activity uses.
        TypedValue value = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.themeItemColorDivisor, value, true);
        int colorDivisor = value.data;

        UtilesMedidas medidas = UtilesMedidas.getInstance(getContext());
        // Each divider is 1dp thick and inset 16dp from both sides, with sizes converted to pixels
        // for the screen density.
        RecyclerView.ItemDecoration decoration = new DividerItemDecoratior.Builder(
                medidas.convertDpToPixel(1)).
                marginLeft(medidas.convertDpToPixel(16)).
                marginRight(medidas.convertDpToPixel(16)).
                color(colorDivisor).
                build();
        recyclerView.addItemDecoration(decoration);

        adaptador = new Adaptador_Descarga(recyclerView);
        recyclerView.setAdapter(adaptador);

        ((TextView) mRecyclerViewVacio.findViewById(R.id.text)).setText(R.string.descarga_sinDescargas_titulo);
        ((TextView) mRecyclerViewVacio.findViewById(R.id.text2)).setText(R.string.descarga_sinDescargas_subtitulo);
        ImageView mImageViewEmpty = ((ImageView) mRecyclerViewVacio.findViewById(R.id.icono));
        Glide.with(getActivity())
                .load(R.drawable.image_descarga)
                .centerCrop()
                .crossFade()
                .into(mImageViewEmpty);

        // The adapter reports when it becomes empty or non-empty, and the placeholder fades in or
        // out over 300ms to match.
        adaptador.setOnItemsEmptyListener(new MiAdaptadorSort.OnItemsEmpty() {
                                              @Override
                                              public void onEmptyList() {
                                                  UtilesVisibility.show(mRecyclerViewVacio, 300);
                                              }

                                              @Override
                                              public void onListWithItems(int cantidad) {
                                                  UtilesVisibility.hide(mRecyclerViewVacio, 300);
                                              }
                                          }
        );

        adaptador.setOnItemClickListener(
                (position, identificable, view) -> {
                    // The cast relies on the adapter holding only Descarga items.
                    final Descarga item = (Descarga) identificable;

                    // All click handling sits inside this null check, so with no search toolbar a
                    // click does nothing. An open search is cleared and hidden before acting on
                    // the item.
                    if (mToolbarSearch != null) {
                        if (mToolbarSearch.getVisibility() == View.VISIBLE) {
                            mToolbarSearch.setEditTextText("");
                            UtilesVisibility.hide(mToolbarSearch, 300);
                        }

                        // There are three cases. If the file is gone and nothing is downloading, a
                        // new download is offered. If it is still downloading, cancelling is
                        // offered. Otherwise the file is opened.
                        if (!item.getArchivo().exists() && !item.isDescargando(getActivity())) {
                            new MaterialDialog.Builder(getContext())
                                    .content(R.string.descarga_confirmacion_reintentarDescarga)
                                    .positiveText(android.R.string.ok)
                                    .negativeText(android.R.string.cancel)
                                    .onPositive((dialog, which) -> {
                                        // Confirming starts the same download again for this item.
                                        Utiles_Descarga.getInstance().descargar(getActivity(), item);
                                    })
                                    .show();
                        } else {
                            if (item.isDescargando(getActivity())) {
                                new MaterialDialog.Builder(getActivity())
                                        .content(R.string.descarga_cancelar_descarga)
                                        .positiveText(android.R.string.ok)
                                        .negativeText(android.R.string.cancel)
                                        .onPositive((dialog, which) -> {
                                            Utiles_Descarga.getInstance().cancelar(getActivity(), item);
                                        })
                                        .show();
                            } else {
                                // The file is located again from the stored directory and name; if
                                // it has vanished since the check above, a toast is shown instead
                                // of launching an app.
                                File file = new File(item.getDireccion() + File.separator + item.getNombre());
                                if (!file.exists()) {
                                    Toast.makeText(getContext(), R.string.descarga_error_noHayArchivo, Toast.LENGTH_LONG).show();
                                } else {
                                    // A null name is replaced with an empty string before it is
                                    // handed to the intent builder.
                                    if (item.getNombre() == null) {
                                        item.setNombre("");
                                    }
                                    Intent i = UtilesIntent.getInstance().abrirArchivo(getActivity(), item.getNombre(), item.getArchivo());
                                    // startActivity throws when no installed app can handle the
                                    // intent, which is reported as a toast and not a crash.
                                    try {
                                        startActivity(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), R.string.descarga_error_noAppAbrirEseArchivo, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                }
        );

        // Drag flags are 0 and swipe flags are left and right, so rows can only be swiped, never
        // dragged.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Returning false refuses every move, so the list order is never changed by touch.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final Descarga descarga = adaptador.getItem(viewHolder.getAdapterPosition());

                // An active download cannot be deleted. adaptador.update rebinds the item, which
                // brings the swiped-away row back into place.
                if (!descarga.isDescargando(getActivity())) {
                    solicitarBorrar(descarga);
                } else {
                    adaptador.update(descarga);
                    Toast.makeText(getContext(), R.string.descarga_error_borrando_descargaActivo, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Swiping is only allowed while the search toolbar exists and is hidden
                if (mToolbarSearch == null || mToolbarSearch.getVisibility() == View.VISIBLE) {
                    // A swipe direction of 0 disables swiping for this row, so rows stay put while
                    // search is shown.
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // onChildDraw fades the row during a swipe, so the alpha is reset here once the
                // swipe finishes or is cancelled; otherwise a recycled view could stay faded.
                ViewCompat.animate(viewHolder.itemView).alpha(1).start();
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (isCurrentlyActive) {
                    switch (actionState) {
                        case ItemTouchHelper.ACTION_STATE_SWIPE:
                            float width = viewHolder.itemView.getWidth();
                            // Alpha drops linearly with the distance swiped. For a 400px row
                            // swiped 100px to the left, dX is -100 and the alpha is 1 - 100/400 =
                            // 0.75. It reaches 0 at a full-width swipe.
                            float alpha = 1.0f - Math.abs(dX) / width;
                            viewHolder.itemView.setAlpha(alpha);
                            break;
                    }
                }

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * The navigation icon is only set when there is a drawer. The click listener is always
     * attached but only opens the drawer in that case.
     */
    private void initToolbar(@NonNull final MiToolbar toolbarNavigation, @NonNull final MiToolbar toolbar) {
        if (withDrawer() == true) {
            toolbarNavigation.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        }
        toolbarNavigation.setNavigationOnClickListener(v -> {
            if (withDrawer() == true) {
                openDrawer();
            }
        });

        toolbar.setTitle(R.string.descarga_titulo);
        toolbar.inflateMenu(R.menu.fragment_descargas_toolbar);
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_refresh:
                    // Refresh reloads the whole list from the DAO.
                    readData();
                    break;
                case R.id.action_search:
                    if (mToolbarSearch != null) {
                        // Search reveals the search toolbar and moves the keyboard to its text
                        // field.
                        UtilesVisibility.show(mToolbarSearch, 300);
                        UtilesKeyboard.getInstance(getActivity()).showSoftKeyboard(mToolbarSearch.getEditText());
                    }
                    break;
            }
            return false;
        });
    }

    private void initToolbarSearch(final MiToolbar toolbarSearch) {
        toolbarSearch.setEditTextHint(R.string.historial_buscar);
        // Closing search clears the query, hides the bar and hides the keyboard.
        toolbarSearch.setNavigationOnClickListener(v -> {
            toolbarSearch.setEditTextText("");
            UtilesVisibility.hide(toolbarSearch, 300);
            UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(toolbarSearch.getEditText());
        });

        toolbarSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(final Editable query) {
                super.afterTextChanged(query);
                // The list is filtered again on every change of the query text.
                adaptador.filterList(query.toString());
            }
        });
    }

    /**
     * update is the public trigger used by initView and after the opening animation; it simply
     * runs a full read.
     */
    public void update() {
        this.readData();
    }

    /**
     * Asks before deleting a swiped item. Both No and dismissing the dialog call adaptador.update
     * so the swiped row is shown again, and only Yes deletes it.
     */
    private void solicitarBorrar(@NonNull final Descarga descarga) {
        new MaterialDialog.Builder(getActivity())
                .positiveColor(getResources().getColor(R.color.primaryColor))
                .negativeColor(getResources().getColor(R.color.primaryColor))
                .title(R.string.historial_confirmacion_borrar)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive((dialog, which) -> borrar(descarga))
                .cancelListener(dialog -> adaptador.update(descarga))
                .onNegative((dialog, which) -> adaptador.update(descarga))
                .show();
    }

    private void borrar(@NonNull final Descarga descarga) {
        // The progress dialog cannot be cancelled, so the user waits for the delete to finish. The
        // same dialog object is shown again later while an undo restores the file.
        final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .progress(true, 0)
                .cancelable(false)
                .build();
        dialog.show();
        Utiles_FileDescarga.borrar(descarga, new Utiles_FileDescarga.OnArchivoBorrado() {
            @Override
            public void onArchivoBorrado(byte[] backUp) {
                dialog.dismiss();
                adaptador.remove(descarga);
                Snackbar.make(mView, R.string.descarga_borrado, Snackbar.LENGTH_SHORT)
                        .setAction(R.string.action_deshacer, v -> {
                            dialog.show();
                            // The restore rewrites the file from backUp and, on success, adds the
                            // restored Descarga back into the list.
                            Utiles_FileDescarga.restaurar(descarga, backUp, new Utiles_FileDescarga.OnArchivoRestaurado() {
                                @Override
                                public void onArchivoRestaurado(@NonNull Descarga descarga) {
                                    dialog.dismiss();
                                    adaptador.add(descarga);
                                }

                                @Override
                                public void onError() {
                                    dialog.dismiss();
                                    Toast.makeText(getActivity(), R.string.descarga_error_restaurando, Toast.LENGTH_LONG).show();
                                }
                            });
                        })
                        .show();
            }

            @Override
            public void onError() {
                dialog.dismiss();
                Toast.makeText(getActivity(), R.string.descarga_error_borrando, Toast.LENGTH_LONG).show();
                // When the delete fails, the item is rebound so its swiped-away row comes back.
                adaptador.update(descarga);
            }
        });
    }

    public void readData() {
        // Orientation stays locked while the read runs, and both callbacks unlock it. A rotation
        // in between would recreate the fragment while the callback still refers to this one.
        UtilesOrientation.getInstance().blockOrientation(getActivity());
        // A read still running is cancelled so that two reads never feed the adapter at once. A
        // task that has not started yet is not cancelled.
        if (threadLector != null && threadLector.getStatus() == AsyncTask.Status.RUNNING) {
            threadLector.cancel(true);
        }

        // The menu group stays disabled while loading. Only a successful read enables it again;
        // after an error only refresh is enabled, so the read can be retried.
        mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);

        // threadLector keeps the running task so that the next call can cancel it.
        threadLector = DescargaDAO.getInstance().leerTodo(new OnLeido<Descarga>() {
            @Override
            public void onLeido(ArrayList<Descarga> datos) {
                // A successful read replaces all items, scrolls back to the top, hides the loading
                // and error views and enables the menu group again.
                adaptador.setItems(datos);
                mRecyclerView.smoothScrollToPosition(0);

                UtilesVisibility.hide(mRecyclerViewLoading, 300);
                UtilesVisibility.hide(mRecyclerViewError, 300);

                mToolbar.getMenu().setGroupEnabled(R.id.grupo, true);

                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }

            @Override
            public void onError(String s) {
                UtilesVisibility.hide(mRecyclerViewLoading, 300);
                UtilesVisibility.show(mRecyclerViewError, 300);

                // After an error the whole group stays disabled except refresh, which is the only
                // way to retry from this screen.
                mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);
                mToolbar.getMenu().findItem(R.id.action_refresh).setEnabled(true);

                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }
        });

        // Any earlier error view is hidden and the loading view is shown while the task runs.
        UtilesVisibility.hide(mRecyclerViewError, 300);
        UtilesVisibility.show(mRecyclerViewLoading, 300);
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        // The adapter saves and restores its own data in the same Bundle as the base fragment.
        adaptador.saveState(outState);
    }

    @Override
    public void loadState(Bundle savedInstanceState) {
        super.loadState(savedInstanceState);
        adaptador.loadState(savedInstanceState);
    }

    @Override
    public void onOpenAnimationEnd(AnimatorSet animatorSet) {
        super.onOpenAnimationEnd(animatorSet);
        // When the opening animation is used, the first read waits until it ends, which matches
        // the conAnim check in initView.
        this.update();
    }
}
