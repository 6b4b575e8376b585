/*
 * Shows the user's downloads as a list. All Descarga records are read through DescargaDAO on a
 * background task and loaded into Adaptador_Descarga. After that, Transaction updates from
 * ActualizadorDescargas keep the list current. Tapping a row does one of three things: offers to
 * download again, offers to cancel a running download, or opens the file in another app. Swiping a
 * row asks to delete the file, then offers an undo snackbar that restores it from the bytes the
 * delete step handed back. While the search toolbar is open it filters the adapter and turns
 * swiping off.
 */
package federico.amura.bubblebrowser.Fragments;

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
import federico.amura.apputiles.Utiles.UtilesIntent;
import federico.amura.apputiles.Utiles.UtilesKeyboard;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesOrientation;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.apputiles.interfaces.OnLeido;
import federico.amura.bubblebrowser.Actualizadores.ActualizadorDescargas;
import federico.amura.bubblebrowser.Adaptadores.Adaptador_Descarga;
import federico.amura.bubblebrowser.DAO.DescargaDAO;
import federico.amura.bubblebrowser.DAO._IdentificaleDAO;
import federico.amura.bubblebrowser.Entidades.Descarga;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles_FileDescarga;
import federico.amura.bubblebrowser.UtilesDescarga;
import federico.amura.mitoolbar.MiToolbar;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class Fragment_Descargas extends _Fragment_Listado {

    /**
     * Key used by getInstance; the lookup only finds this fragment if it was added under this same
     * tag.
     */
    public static String tag = Fragment_Descargas.class.getSimpleName();
    Adaptador_Descarga adaptador;
    /**
     * Last reading task started by readData, kept so a later read can cancel one that is still
     * running.
     */
    private _IdentificaleDAO.TaskLeer threadLector;

    public static Fragment_Descargas newInstance(){
        return new Fragment_Descargas();
    }

    /**
     * Returns null when the manager holds no fragment under this tag.
     */
    public static Fragment_Descargas getInstance(@NonNull FragmentManager fragmentManager) {
        return (Fragment_Descargas) fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listado, container, false);
    }

    @Override
    public void initView(@NonNull View v) {
        super.initView(v);
        ButterKnife.bind(this,v);

        // Set up before the toolbars; the click and swipe callbacks only read mToolbarSearch when
        // an event fires, by which point initToolbarSearch has run.
        initRecyclerView(mRecyclerView);

        // When the layout has no separate navigation toolbar, the content toolbar takes that role,
        // so both @NonNull arguments of initToolbar are set.
        if (mToolbarNavitaion == null) {
            mToolbarNavitaion = mToolbar;
        }

        initToolbar(mToolbarNavitaion, mToolbar);
        initToolbarSearch(mToolbarSearch);

        // With conAnim set, onOpenAnimationEnd performs the first read instead; with a non-null
        // state nothing is read here.
        if (!conAnim && state == null) {
            update();
        }

        // getType gives Gson the full generic type Transaction<Descarga> for each incoming update,
        // and applyUpdate hands it to procesarTransaccion, which passes it straight to the
        // adapter.
        register(new MiFragmentUpdater(this, ActualizadorDescargas.getInstance(getActivity())) {
            @Override protected Type getType() { return new TypeToken<Transaction<Descarga>>(){}.getType(); }
            @Override public void applyUpdate(@NonNull Transaction transaction) {
                procesarTransaccion(transaction);
            }
        });
    }

    private void initRecyclerView(@NonNull RecyclerView recyclerView){


        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        // Span count 1 makes the grid a single column.
        recyclerView.setLayoutManager(new MiGridLayoutManager(getActivity(), 1));

        UtilesMedidas medidas = UtilesMedidas.getInstance(getContext());
        // Divider is 1dp thick and inset 16dp on both sides, converted to pixels for the screen
        // density.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoratior.Builder(medidas.convertDpToPixel(1))
                .marginLeft(medidas.convertDpToPixel(16))
                .marginRight(medidas.convertDpToPixel(16))
                .build();
        recyclerView.addItemDecoration(itemDecoration);


        adaptador = new Adaptador_Descarga((AppCompatActivity) getActivity(), recyclerView);
        recyclerView.setAdapter(adaptador);

        //Por si no hay nada
        ((TextView) mRecyclerViewVacio.findViewById(R.id.text)).setText(R.string.descarga_sinDescargas_titulo);
        ((TextView) mRecyclerViewVacio.findViewById(R.id.text2)).setText(R.string.descarga_sinDescargas_subtitulo);
        ImageView mImageViewEmpty = ((ImageView) mRecyclerViewVacio.findViewById(R.id.icono));
        Glide.with(getActivity())
                .load(R.drawable.image_descarga)
                .centerCrop()
                .crossFade()
                .into(mImageViewEmpty);

        // The empty-list view fades in or out over 300 ms whenever the adapter reports it became
        // empty or non-empty, such as after a filter or a delete.
        adaptador.setOnItemsEmptyListener(new MiAdaptadorSort.OnItemsEmpty() {
            @Override
            public void onEmptyList() {
                UtilesVisibility.show(mRecyclerViewVacio, 300);
            }

            @Override
            public void onListWithItems(int itemCount) {
                UtilesVisibility.hide(mRecyclerViewVacio, 300);
            }
        });

        adaptador.setOnItemClickListener(new MiAdaptadorSort.OnItemClickListener<Descarga>() {

            @Override
            public void onItemClick(int pos, final Descarga item, View v) {

                // Closes an open search first; clearing its text fires afterTextChanged, which
                // filters with an empty string so the full list comes back.
                if(mToolbarSearch.getVisibility() == View.VISIBLE) {
                    mToolbarSearch.setEditTextText("");
                    UtilesVisibility.hide(mToolbarSearch, 300);
                }

                // When the file is missing and no download is running, the only choice offered is
                // to download it again. The return keeps the cancel and open branches from running.
                if (!item.getArchivo().exists() && !item.isDescargando(getActivity())) {
                    new MaterialDialog.Builder(getContext())
                            .content(R.string.descarga_confirmacion_reintentarDescarga)
                            .positiveText(android.R.string.ok)
                            .negativeText(android.R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    UtilesDescarga.getInstance(getContext())
                                            .descargar(item);
                                }
                            })
                            .show();
                    return;
                } else if(item.isDescargando(getActivity())){
                    new MaterialDialog.Builder(getActivity())
                            .content(R.string.descarga_cancelar_descarga)
                            .positiveText(android.R.string.ok)
                            .negativeText(android.R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    UtilesDescarga.getInstance(getActivity())
                                            .cancelar(item);
                                }
                            })
                            .show();
                }else {

                    // Existence is checked on a path built from the stored directory and name; if
                    // nothing is there a toast is shown and no app is started.
                    File archivo = new File(item.getDireccion() + File.separator + item.getNombre());

                    if (!archivo.exists()) {
                        Toast.makeText(getContext(), R.string.descarga_error_noHayArchivo, Toast.LENGTH_LONG).show();
                    } else {
                        // A null name becomes an empty string before it is passed to abrirArchivo.
                        if (item.getNombre() == null) {
                            item.setNombre("");
                        }

                        Intent intent = UtilesIntent.getInstance(getActivity())
                                .abrirArchivo(item.getNombre(), item.getArchivo());
                        // startActivity throws when no installed app can handle the intent; the
                        // catch turns that into a toast instead of a crash.
                        try {
                            startActivity(intent);
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), R.string.descarga_error_noAppAbrirEseArchivo, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

        });


        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(
                0,
                ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // While the finger is down, the row fades in proportion to how far it has moved:
                // with a width of 1000 px and dX of -250, alpha is 1 - 250/1000 = 0.75, reaching 0
                // at a full-width swipe.
                if (isCurrentlyActive) {
                    switch (actionState) {
                        case ItemTouchHelper.ACTION_STATE_SWIPE:
                            float width = (float) viewHolder.itemView.getWidth();
                            float alpha = 1.0f - Math.abs(dX) / width;
                            viewHolder.itemView.setAlpha(alpha);

                            break;
                    }
                }
                // The base call still translates the row by dX; only the alpha is added here.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 turns swiping off while the search toolbar is visible.
                if(mToolbarSearch.getVisibility() == View.VISIBLE) {
                    return 0;
                }else{
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Brings alpha back to 1 when the gesture ends or the row snaps back, since
                // onChildDraw may have left it faded.
                ViewCompat.animate(viewHolder.itemView).alpha(1.0f).start();
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Drag flags are 0, so moves are never started; returning false rejects any.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

                // The adapter position is read at swipe time, so the item matches the row that was
                // swiped in the current list.
                final Descarga descarga = adaptador.getItem(viewHolder.getAdapterPosition());

                if (!descarga.isDescargando(getActivity())) {
                    solicitarBorrar(descarga);
                } else {
                    // A running download is not removed: update rebinds the item so the
                    // swiped-away row comes back, and a toast explains why.
                    adaptador.update(descarga);
                    Toast.makeText(getContext(), R.string.descarga_error_borrando_descargaActivo, Toast.LENGTH_LONG)
                            .show();
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar) {
        // The menu icon and the drawer action are only active when withDrawer is true.
        if (withDrawer()) {
            toolbarNavigation.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        }

        toolbarNavigation.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { if (withDrawer()) openDrawer(); }
        });

        //Toolbar
        toolbar.setTitle(R.string.descarga_titulo);
        toolbar.inflateMenu(R.menu.fragment_descargas_toolbar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    // Refresh reads every record again through readData.
                    case R.id.action_refresh: {
                        readData();
                        break;
                    }
                    case R.id.action_search: {
                        // Opens the search bar and puts the keyboard on its text field.
                        UtilesVisibility.show(mToolbarSearch, 300);
                        UtilesKeyboard.getInstance(getActivity())
                                .showSoftKeyboard(mToolbarSearch.getEditText());
                        break;
                    }
                }

                // Returns false for every item, so clicks are not reported as consumed.
                return false;
            }
        });
    }

    private void initToolbarSearch(MiToolbar toolbarSearch) {

        toolbarSearch.setEditTextHint(R.string.historial_buscar);

        // The back arrow clears the query, which restores the full list through the text watcher,
        // then hides the bar and the keyboard.
        mToolbarSearch.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolbarSearch.setEditTextText("");
                UtilesVisibility.hide(mToolbarSearch, 300);
                UtilesKeyboard.getInstance(getActivity())
                        .hideSoftKeyboard(getActivity());
            }
        });

        toolbarSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Each edit filters the adapter with the whole current text, not just the changed
                // characters.
                adaptador.filterList(editable.toString());
            }
        });
    }

    /**
     * Public entry point for refreshing; it only delegates to readData.
     */
    public void update() {
        readData();
    }

    /**
     * Only "yes" deletes. "No" and cancelling both call update, so the swiped row is redrawn in
     * place.
     */
    private void solicitarBorrar(@NonNull final Descarga pestana) {

        new MaterialDialog.Builder(getActivity())
                .positiveColor(getResources().getColor(R.color.primaryColor))
                .negativeColor(getResources().getColor(R.color.primaryColor))
                .title(R.string.historial_confirmacion_borrar)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        borrar(pestana);
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() { // deshace el swype
                    @Override public void onCancel(DialogInterface dialog) {
                        adaptador.update(pestana);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        adaptador.update(pestana);
                    }
                })
                .show();
    }

    /**
     * Shows a spinner that cannot be dismissed while the file is deleted. On success the callback
     * gets the file's bytes. The same dialog object is reused for the undo restore, which writes
     * those bytes back and adds the returned Descarga to the adapter. The buffer stays reachable
     * through the snackbar action for as long as the action can be tapped.
     */
    private void borrar(@NonNull final Descarga descarga) {

        final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .progress(true, 0)
                .cancelable(false)
                .build();
        dialog.show();

        Utiles_FileDescarga.borrar(descarga, new Utiles_FileDescarga.OnArchivoBorrado() {
            @Override
            public void onArchivoBorrado(final byte[] buffer) {
                dialog.dismiss();
                adaptador.remove(descarga);

                Snackbar
                        .make(mView, R.string.descarga_borrado, Snackbar.LENGTH_SHORT)
                        .setAction(R.string.action_deshacer, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.show();
                                Utiles_FileDescarga.restaurar(descarga, buffer, new Utiles_FileDescarga.OnArchivoRestaurado() {
                                    @Override
                                    public void onArchivoRestaurado(@NonNull Descarga descarga) {
                                        dialog.dismiss();
                                        adaptador.add(descarga);
                                    }

                                    @Override
                                    public void onError() {
                                        dialog.dismiss();
                                        Toast.makeText(getActivity(), R.string.descarga_error_restaurando, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                });
                            }
                        })
                        .show();
            }

            @Override
            public void onError() {
                // On failure the spinner closes and a toast reports the error.
                dialog.dismiss();
                Toast.makeText(getActivity(), R.string.descarga_error_borrando, Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Adds, removes or updates adapter items as the transaction describes; called for each update
     * the registered updater receives.
     */
    public void procesarTransaccion(@NonNull Transaction<Descarga> transaction){
        adaptador.transaction(transaction);
    }

    /**
     * Orientation is locked for the length of the read, and both callbacks unlock it, so a
     * rotation cannot recreate the activity mid-read. Menu group R.id.grupo stays disabled until a
     * read succeeds and stays off after an error. The loading view is shown only after the task
     * has been started.
     */
    public void readData() {
        UtilesOrientation.getInstance().blockOrientation(getActivity());
        if (threadLector != null) {
            // Only a task in RUNNING state is cancelled; one still pending or already finished is
            // just replaced.
            if (threadLector.getStatus() == AsyncTask.Status.RUNNING) {
                threadLector.cancel(true);
            }
        }

        mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);
        threadLector = DescargaDAO.getInstance().leerTodo(new OnLeido<Descarga>() {
            @Override
            public void onLeido(ArrayList<Descarga> items) {
                adaptador.setItems(items);
                // New items replace the old list and the view scrolls back to the top.
                mRecyclerView.smoothScrollToPosition(0);
                UtilesVisibility.hide(mRecyclerViewLoading, 300);
                UtilesVisibility.hide(mRecyclerViewError, 300);
                mToolbar.getMenu().setGroupEnabled(R.id.grupo, true);
                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }

            @Override
            public void onError(String detalle) {
                UtilesVisibility.hide(mRecyclerViewLoading, 300);
                UtilesVisibility.show(mRecyclerViewError, 300);
                mToolbar.getMenu().setGroupEnabled(R.id.grupo, false);
                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }
        });
        UtilesVisibility.hide(mRecyclerViewError, 300);
        UtilesVisibility.show(mRecyclerViewLoading, 300);
    }

    @Override
    public void saveState(Bundle outState) {
        // The adapter writes its own state into the same bundle after the base class; loadState
        // reads it back in the same order.
        super.saveState(outState);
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
        update();
    }

}
