/*
 * Shows the saved pages as a single-column list that is read in the background from
 * PaginaGuardadaDAO, with a search bar that filters it, swipe-to-delete with confirmation and
 * undo, and an empty-state view. initView builds the list, both toolbars and the search bar, then
 * reads data at once unless conAnim is set or state is non-null; with conAnim the read waits for
 * onOpenAnimationEnd. A swipe leads to solicitarBorrar, whose confirm button calls borrar and
 * whose other paths re-bind the swiped row through adaptador.update. Deleted pages can be restored
 * from a Snackbar using the byte arrays the deletion callback hands back. Item clicks go to the
 * host activity through the listener set in initListeners and cleared in cancelListeners.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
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

import federico.amura.apputiles.Adaptador.Identificable;
import federico.amura.apputiles.Adaptador.MiAdaptadorSort;
import federico.amura.apputiles.ItemDecorators.DividerItemDecoratior;
import federico.amura.apputiles.MiGridLayoutManager;
import federico.amura.apputiles.SearchView.util.adapter.TextWatcherAdapter;
import federico.amura.apputiles.Utiles.UtilesKeyboard;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesOrientation;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.apputiles.interfaces.OnLeido;
import federico.amura.bubblebrowser.DAO.PaginaGuardadaDAO;
import federico.amura.bubblebrowser.Model.PaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FilePaginaGuardada;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_PaginasGuardadas;
import federico.amura.bubblebrowser.View.Interfaces.OnVerPaginaGuardada;
import federico.amura.mitoolbar.MiToolbar;

import java.util.ArrayList;

public class Fragment_PaginasGuardadas extends _Fragment_Listado {
    /**
     * Serves both as the FragmentManager tag that getInstance looks up and as the source tag
     * passed to onVerPaginaGuardada.
     */
    public static String tag = Fragment_PaginasGuardadas.class.getSimpleName();

    public static Fragment_PaginasGuardadas newInstance() {
        return new Fragment_PaginasGuardadas();
    }

    /**
     * Returns null when no fragment was added under tag; the cast assumes that whatever sits under
     * this tag is this class.
     */
    public static Fragment_PaginasGuardadas getInstance(@NonNull FragmentManager fm) {
        return ((Fragment_PaginasGuardadas) fm.findFragmentByTag(tag));
    }


    /**
     * Host activity cast in initListeners and nulled in cancelListeners; the item click handler
     * calls it without a null check, so clicks must only arrive while listeners are attached.
     */
    private OnVerPaginaGuardada listenerPaginaGuardada;
    Adaptador_PaginasGuardadas adaptador;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_listado, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);

        initRecyclerView(mRecyclerView);

        // With no separate navigation toolbar, the main toolbar takes both the navigation and the
        // menu role.
        if (mToolbarNavitaion == null) {
            mToolbarNavitaion = mToolbar;
        }
        initToolbar(mToolbarNavitaion, mToolbar);
        initToolbarSearch(mToolbarSearch);

        // When this does not run, the first read comes from onOpenAnimationEnd, so the list is not
        // filled twice.
        if (!conAnim && state==null) {
            readData();
        }
    }

    private void initRecyclerView(@NonNull RecyclerView recyclerView) {
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        // A grid with span count 1 lays items out as a plain vertical list.
        recyclerView.setLayoutManager(new MiGridLayoutManager(getActivity(), 1));

        //padding
        int padd = UtilesMedidas.getInstance(getContext()).convertDpToPixel(16);
        recyclerView.setPadding(padd, padd, padd, padd);

        //Divisor
        int altoDivisor = UtilesMedidas.getInstance(getContext()).convertDpToPixel(16);
        // The divider is transparent, so it only adds 16 dp of space between cards rather than a
        // visible line.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoratior.Builder(altoDivisor).color(getResources().getColor(R.color.transparent)).build();
        recyclerView.addItemDecoration(itemDecoration);

        //Adapter
        adaptador = new Adaptador_PaginasGuardadas(recyclerView);
        recyclerView.setAdapter(adaptador);


        //Estado vacio
        ((TextView) mRecyclerViewVacio.findViewById(R.id.text)).setText(R.string.paginaGuardada_sinPaginasGuardadas_titulo);
        ((TextView) mRecyclerViewVacio.findViewById(R.id.text2)).setText(R.string.paginaGuardada_sinPaginasGuardadas_subtitulo);
        ImageView mImageViewEmpty = (ImageView) mRecyclerViewVacio.findViewById(R.id.icono);
        Glide
                .with(getActivity())
                .load(R.drawable.image_paginas_guardadas)
                .crossFade()
                .centerCrop()
                .into(mImageViewEmpty);

        //Listener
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
        adaptador.setOnItemClickListener(new MiAdaptadorSort.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, Identificable identificable, View v) {
                PaginaGuardada item = (PaginaGuardada) identificable;
                // Clearing the text fires afterTextChanged, which calls filterList(""), so the
                // full list is back before the page opens.
                if (mToolbarSearch != null && mToolbarSearch.getVisibility()==View.VISIBLE) {
                    mToolbarSearch.setEditTextText("");
                    UtilesVisibility.hide(mToolbarSearch, 300);
                }
                listenerPaginaGuardada.onVerPaginaGuardada(tag,true, item);
            }
        });

        // Drag flags 0 disable reordering; swipes are accepted in both horizontal directions.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (isCurrentlyActive) {
                    float alpha;
                    switch (actionState) {
                        case ItemTouchHelper.ACTION_STATE_SWIPE:
                            final float width = viewHolder.itemView.getWidth();

                            // Fades the row as it slides: for a 400 px wide row swiped by dX =
                            // -100, alpha = 1 - 100/400 = 0.75, and at a full-width swipe alpha
                            // reaches 0.
                            alpha = 1.0f - Math.abs(dX) / width;
                            viewHolder.itemView.setAlpha(alpha);
                            break;
                    }
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // While the search toolbar is visible, returning 0 directions turns swiping off,
                // so rows cannot be deleted from a filtered list.
                if (mToolbarSearch == null || mToolbarSearch.getVisibility() != View.VISIBLE) {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                } else {
                    return 0;
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                // The alpha lowered in onChildDraw has to be reset here, since the same view is
                // re-bound when a delete is cancelled and holders are reused.
                ViewCompat.animate(viewHolder.itemView).alpha(1.0f).start();
                super.clearView(recyclerView, viewHolder);
            }


            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Reads the position at swipe time; the item stays in the adapter until borrar
                // succeeds.
                final PaginaGuardada paginaGuardada = adaptador.getItem(viewHolder.getAdapterPosition());

                // The row is left swiped off screen; solicitarBorrar either removes it or re-binds
                // it through adaptador.update.
                solicitarBorrar(paginaGuardada);

            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar) {

        // The icon is set only with a drawer; without one the click listener below does nothing.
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


        toolbar.setTitle(R.string.paginaGuardada_titulo);
        toolbar.inflateMenu(R.menu.fragment_paginas_guardadas_toolbar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Refresh re-reads everything, also the retry path after an error, since
                    // onError leaves this item enabled.
                    case R.id.action_refresh:
                        readData();
                        break;
                    case R.id.action_search:
                        // The search toolbar may be absent from the layout, so search is skipped
                        // when it is null.
                        if (mToolbarSearch != null) {
                            UtilesVisibility.show(mToolbarSearch, 300);

                            UtilesKeyboard.getInstance(getActivity()).showSoftKeyboard(mToolbarSearch.getEditText());
                        }
                        break;
                }
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });
    }

    private void initToolbarSearch(final MiToolbar toolbarSearch) {
        toolbarSearch.setEditTextHint(R.string.paginaGuardada_buscar);
        toolbarSearch.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text first resets the filter through the text watcher before the
                // bar is hidden.
                toolbarSearch.setEditTextText("");
                UtilesVisibility.hide(toolbarSearch, 300);

                UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(toolbarSearch.getEditText());
            }
        });

        toolbarSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(final Editable editable) {
                super.afterTextChanged(editable);
                // Every change to the text refilters the adapter, with no debounce.
                adaptador.filterList(editable.toString());
            }
        });
    }

    /**
     * Public entry point that runs a full readData.
     */
    public void update() {
        readData();
    }

    /**
     * Both cancelling (back or outside touch) and the negative button call adaptador.update so the
     * swiped row is drawn again in place.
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
                    public void onClick(MaterialDialog dialog, DialogAction which) {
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
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        adaptador.update(paginaGuardada);
                    }
                })
                .show();
    }

    private void borrar(@NonNull final PaginaGuardada paginaGuardada) {
        // An indeterminate, non-cancelable progress dialog blocks input during the file work; the
        // same instance is shown again for undo.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(getContext())
                .progress(true, 0)
                .cancelable(false)
                .build();
        materialDialog.show();

        // The two byte arrays given to onPaginaBorrada are captured by the Snackbar action and
        // passed unchanged to restaurarPagina, so undo is only possible through that action.
        Utiles_FilePaginaGuardada.getInstance(getContext()).borrarPagina(paginaGuardada.getUrl(), new Utiles_FilePaginaGuardada.OnPaginaBorrada() {
            @Override
            public void onPaginaBorrada(final byte[] pagina, final byte[] byteArray) {
                materialDialog.dismiss();
                // The item leaves the adapter only after the deletion callback reports success.
                adaptador.remove(paginaGuardada);
                Snackbar.make(mView, R.string.paginaGuardada_borrada, Snackbar.LENGTH_LONG)
                        .setAction(R.string.action_deshacer, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reuses the dismissed progress dialog for the restore.
                                materialDialog.show();
                                Utiles_FilePaginaGuardada.getInstance(getContext()).restaurarPagina(paginaGuardada, pagina, byteArray, new Utiles_FilePaginaGuardada.OnPaginaRestaurada() {
                                    @Override
                                    public void onPaginaRestaurada() {
                                        materialDialog.dismiss();
                                        // On a successful restore the same PaginaGuardada object
                                        // is added back to the adapter.
                                        adaptador.add(paginaGuardada);
                                    }

                                    @Override
                                    public void onErrorRestaurandoPagina() {
                                        materialDialog.dismiss();
                                        // After a failed restore the item stays out of the list;
                                        // only a Toast reports it.
                                        Toast.makeText(getContext(), R.string.paginaGuardada_error_restaurando, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        })
                        .show();
            }

            @Override
            public void onErrorBorrandoPagina() {
                materialDialog.dismiss();
                Toast.makeText(getActivity(), R.string.paginaGuardada_error_borrando, Toast.LENGTH_SHORT).show();
                // A failed delete re-binds the swiped row so it reappears.
                adaptador.update(paginaGuardada);
            }
        });
    }

    public void readData() {
        // Orientation stays locked during the read; both onLeido and onError unlock it.
        UtilesOrientation.getInstance().blockOrientation(getActivity());

        // A read still running is cancelled so only the newest task's result fills the list.
        if (threadLector!=null && threadLector.getStatus()== AsyncTask.Status.RUNNING){
            threadLector.cancel(true);
        }

        // The toolbar group stays disabled during the read and is enabled again only on success.
        // After an error only refresh is enabled, so the read can be retried.
        mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);

        // The returned task is kept in threadLector so a later readData can cancel it.
        threadLector = PaginaGuardadaDAO.getInstance().leerTodo(new OnLeido<PaginaGuardada>() {
            @Override
            public void onLeido(ArrayList<PaginaGuardada> items) {
                adaptador.setItems(items);

                // After new items are set the list scrolls back to the top.
                mRecyclerView.smoothScrollToPosition(0);
                UtilesVisibility.hide(mRecyclerViewLoading, 300);
                UtilesVisibility.hide(mRecyclerViewError, 300);
                mToolbar.getMenu().setGroupEnabled(R.id.grupo, true);

                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }

            @Override
            public void onError(String e) {
                UtilesVisibility.hide(mRecyclerViewLoading, 300);
                UtilesVisibility.show(mRecyclerViewError, 300);
                mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);
                // Only refresh is switched back on, inside a group that stays disabled.
                mToolbar.getMenu().findItem(R.id.action_refresh).setEnabled(true);

                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }
        });
        // The error view is hidden and the loading view shown after the read is started; the
        // callbacks hide the loading view again.
        UtilesVisibility.hide(mRecyclerViewError, 300);
        UtilesVisibility.show(mRecyclerViewLoading, 300);
    }




    /**
     * Adapter state is written into the same bundle as the base class state, and loadState reads
     * it back in the same order.
     */
    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);
        adaptador.saveState(bundle);
    }

    @Override
    public void loadState(Bundle bundle) {
        super.loadState(bundle);
        adaptador.loadState(bundle);

    }

    /**
     * Reading is put off until the opening animation finishes when conAnim is set.
     */
    @Override
    public void onOpenAnimationEnd(AnimatorSet animation) {
        super.onOpenAnimationEnd(animation);
        update();
    }

    @Override
    public void initListeners(Activity activity) {
        super.initListeners(activity);
        // The host activity must implement OnVerPaginaGuardada, otherwise this cast throws
        // ClassCastException.
        listenerPaginaGuardada = (OnVerPaginaGuardada) activity;
    }

    @Override
    public void cancelListeners() {
        super.cancelListeners();
        // Dropping the reference keeps the fragment from holding on to the activity once listeners
        // are cancelled.
        listenerPaginaGuardada = null;
    }
}
