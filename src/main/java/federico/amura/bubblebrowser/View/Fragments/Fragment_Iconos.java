/*
 * Shows the stored Host entries as a one-column list with search filtering, and lets the user
 * swipe a row away to request its deletion. initView wires up the list, toolbars and search bar,
 * then loads data through readData unless a saved state exists or loading waits for the open
 * animation. readData gets every Host from HostDAO on a background task; its callbacks fill the
 * adapter and switch the loading, error and empty views. A swipe opens a yes/no dialog: yes passes
 * the host to borrar, while no or cancel hand it back to the adapter. The adapter's items and
 * filter state are saved and restored together with the base fragment's state.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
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
import federico.amura.bubblebrowser.Adaptadores.Adaptador_Iconos;
import federico.amura.bubblebrowser.DAO.HostDAO;
import federico.amura.bubblebrowser.Model.Host;
import federico.amura.bubblebrowser.R;
import federico.amura.mitoolbar.MiToolbar;

import java.util.ArrayList;

public class Fragment_Iconos extends _Fragment_Listado {
    /**
     * The simple class name serves as the fragment tag, and getInstance looks the fragment up by
     * it, so it is found only if it was added under this same tag.
     */
    public static String tag = Fragment_Iconos.class.getSimpleName();

    public static Fragment_Iconos newInstance() {
        Fragment_Iconos fragment = new Fragment_Iconos();
        return fragment;
    }

    public static Fragment_Iconos getInstance(@NonNull FragmentManager fragmentManager) {
        return (Fragment_Iconos) fragmentManager.findFragmentByTag(tag);
    }

    /**
     * Created in initRecyclerView, so any method that uses it must run after initView.
     */
    Adaptador_Iconos adaptador;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listado, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        ButterKnife.bind(this, view);

        initRecyclerView(mRecyclerView);

        // When there is no separate navigation toolbar, the main toolbar takes both roles: it gets
        // the navigation icon and the title.
        if (mToolbarNavitaion == null) {
            mToolbarNavitaion = mToolbar;
        }
        initToolbar(mToolbarNavitaion, mToolbar);
        initToolbarSearch(mToolbarSearch);

        // Data is loaded here only when there is no saved state and no opening animation; with an
        // animation, onOpenAnimationEnd calls update instead.
        if (!conAnim && state == null) {
            update();
        }
    }

    private void initRecyclerView(@NonNull RecyclerView recyclerView) {
        //Itemanimator (DefaultItemAnimator)
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        //LayoutManager (MiGridLayoutManager, one column)
        RecyclerView.LayoutManager mLayoutManager = new MiGridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);

        //ItemDecorator
        UtilesMedidas medidas = UtilesMedidas.getInstance(getContext());
        // The divider is 1 dp thick and inset 16 dp on each side, converted to pixels for the
        // current screen density.
        RecyclerView.ItemDecoration divider = new DividerItemDecoratior.Builder(medidas.convertDpToPixel(1f))
                .marginLeft(medidas.convertDpToPixel(16f))
                .marginRight(medidas.convertDpToPixel(16f))
                .build();
        recyclerView.addItemDecoration(divider);

        adaptador = new Adaptador_Iconos((AppCompatActivity) getActivity(), recyclerView);

        recyclerView.setAdapter(adaptador);

        ((TextView)mRecyclerViewVacio.findViewById(R.id.text)).setText(R.string.iconos_sinItems_titulo);
        ((TextView)mRecyclerViewVacio.findViewById(R.id.text2)).setText(R.string.iconos_sinItems_subtitulo);
        ImageView mImageViewEmpty = (ImageView) mRecyclerViewVacio.findViewById(R.id.icono);
        Glide.with(getActivity())
                .load(R.drawable.image_app)
                .centerCrop()
                .crossFade()
                .into(mImageViewEmpty);
        // The empty-state view fades in over 300 ms when the adapter reports no items and fades
        // out as soon as it has any.
        adaptador.setOnItemsEmptyListener(new MiAdaptadorSort.OnItemsEmpty() {
            @Override
            public void onEmptyList() {
                UtilesVisibility.show(mRecyclerViewVacio, 300);
            }

            @Override
            public void onListWithItems(int size) {
                UtilesVisibility.hide(mRecyclerViewVacio, 300);
            }
        });

        // Drag flags are 0 and onMove returns false, so rows can't be reordered; they can only be
        // swiped left or right.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The host is read from the current adapter position, so the dialog refers to the
                // row that was swiped even after filtering has shifted positions.
                Host host = adaptador.getItem(viewHolder.getAdapterPosition());
                solicitarBorrar(host);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // onChildDraw fades the row while it is swiped; resetting alpha to 1 here keeps a
                // row that is released or restored from staying partly transparent.
                final View foregroundView = viewHolder.itemView;
                ViewCompat.animate(foregroundView).alpha(1f).start();
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 turns off swiping while the search toolbar is visible, so no row can
                // be deleted during filtering.
                return mToolbarSearch.getVisibility() == View.VISIBLE ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (isCurrentlyActive) {
                    switch (actionState) {
                        case ItemTouchHelper.ACTION_STATE_SWIPE:
                            final View foregroundView = viewHolder.itemView;
                            // Opacity drops linearly with swipe distance: on a 1080 px wide row,
                            // dX = -270 gives 1 - 270/1080 = 0.75, and a full-width swipe gives 0.
                            float alpha = 1 - Math.abs(dX) / foregroundView.getWidth();
                            foregroundView.setAlpha(alpha);
                            break;
                        case ItemTouchHelper.ACTION_STATE_DRAG:
                            break;
                    }
                }
                // Always calling super keeps ItemTouchHelper's default translation of the row; the
                // code above only adds the fade.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar) {
        // The icon is set once here, but withDrawer is checked again on each click, so the icon
        // and the action both follow its current value.
        if (withDrawer()) {
            toolbarNavigation.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        } else {
            toolbarNavigation.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        toolbarNavigation.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (withDrawer()) {
                    openDrawer();
                } else {
                    cerrarSinAnimacion();
                }
            }
        });

        toolbar.setTitle(R.string.iconos_titulo);
    }

    private void initToolbarSearch(MiToolbar toolbarSearch) {
        toolbarSearch.setEditTextHint(R.string.articulo_buscar);
        // Closing search clears the text first, which fires afterTextChanged with an empty query
        // so the adapter shows the full list again, then hides the bar and the soft keyboard.
        mToolbarSearch.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolbarSearch.setEditTextText("");
                UtilesVisibility.hide(mToolbarSearch, 300);
                UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(mToolbarSearch.getEditText());
            }
        });
        toolbarSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Filtering runs on every text change and takes the whole current query, not just
                // the added characters.
                adaptador.filterList(editable.toString());
            }
        });
    }

    public void update() {
        readData();
    }

    private void solicitarBorrar(@NonNull final Host host) {
        // Both buttons use the primary color so that yes and no look the same.
        new MaterialDialog.Builder(getActivity())
                .positiveColor(getResources().getColor(R.color.primaryColor))
                .negativeColor(getResources().getColor(R.color.primaryColor))
                .title(R.string.iconos_confirmacion_borrar)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        borrar(host);
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling and pressing no both call adaptador.update with the swiped
                        // host, so every way of declining ends on the same path.
                        adaptador.update(host);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        adaptador.update(host);
                    }
                })
                .show();
    }

    private void borrar(@NonNull final Host host) {
    }

    public void readData() {
        // Orientation stays locked while reading, so a rotation can't rebuild the fragment before
        // a callback arrives; both onLeido and onError unlock it again.
        UtilesOrientation.getInstance().blockOrientation(getActivity());
        // A read that is still running is cancelled before a new one starts, so calling update
        // repeatedly does not leave several reads going at once.
        if (threadLector != null && threadLector.getStatus() == AsyncTask.Status.RUNNING) {
            threadLector.cancel(true);
        }
        threadLector = HostDAO.getInstance().leerTodo(new OnLeido<Host>() {
            @Override
            public void onLeido(ArrayList<Host> items) {
                // A successful read replaces all adapter items; scrolling to 0 then puts the list
                // back at the top after a reload.
                adaptador.setItems(items);

                mRecyclerView.smoothScrollToPosition(0);
                UtilesVisibility.hide(mRecyclerViewLoading, 300);
                UtilesVisibility.hide(mRecyclerViewError, 300);
                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }

            @Override
            public void onError(String msg) {
                // On error the loading view is hidden and the error view shown, and the adapter
                // keeps whatever items it held before.
                UtilesVisibility.hide(mRecyclerViewLoading, 300);
                UtilesVisibility.show(mRecyclerViewError, 300);
                UtilesOrientation.getInstance().unlockOrientation(getActivity());
            }
        });
        // The indicators are switched after the read is started: any earlier error is hidden and
        // the loading view is shown until a callback hides it.
        UtilesVisibility.hide(mRecyclerViewError, 300);
        UtilesVisibility.show(mRecyclerViewLoading, 300);
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        super.saveState(savedInstanceState);
        // The base fragment's state is saved first, then the adapter's, into the same Bundle;
        // loadState restores them in the same order.
        adaptador.saveState(savedInstanceState);
    }

    @Override
    public void loadState(Bundle savedInstanceState) {
        super.loadState(savedInstanceState);
        adaptador.loadState(savedInstanceState);
    }

    @Override
    public void onOpenAnimationEnd(AnimatorSet animation) {
        super.onOpenAnimationEnd(animation);

        // Loading waits until the opening animation has finished, to pair with the skipped load in
        // initView when an animation is running.
        update();
    }
}
