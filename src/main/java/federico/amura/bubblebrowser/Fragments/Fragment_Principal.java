/*
 * Shows the most-visited pages as a three-column grid and puts a search card inside the toolbar
 * that opens typed text, autocomplete picks or grid tiles through Activity_Burbuja.agregar.
 * initView sets up the grid (adapter, empty-state view, swipe-to-delete) and the toolbar card,
 * then registers an updater that reloads the grid from PaginaVisitadaDAO on every transaction from
 * ActualizadorPaginasVisitadas. Typing schedules an autocomplete task on the shared handler after
 * 300 ms, and ocultarDialogo tears down the popup, pending callbacks and task together. onPreDraw
 * computes the collapsed and expanded card geometry that the focus listener animates between;
 * until it runs, those targets are all zero. Deletions ask for confirmation and offer undo through
 * a Snackbar.
 */
package federico.amura.bubblebrowser.Fragments;

import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.pnikosis.materialishprogress.ProgressWheel;

import federico.amura.apputiles.Actualizador.Transaction;
import federico.amura.apputiles.Adaptador.MiAdaptadorSort;
import federico.amura.apputiles.Fragment.MiFragmentUpdater;
import federico.amura.apputiles.MiGridLayoutManager;
import federico.amura.apputiles.SearchView.util.adapter.TextWatcherAdapter;
import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesKeyboard;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.bubblebrowser.Activity_Burbuja;
import federico.amura.bubblebrowser.Actualizadores.ActualizadorPaginasVisitadas;
import federico.amura.bubblebrowser.Adaptadores.Adaptador_AutoComplete_Url;
import federico.amura.bubblebrowser.Adaptadores.Adaptador_PaginasVisitadas;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.Entidades.PaginaAutocomplete;
import federico.amura.bubblebrowser.Entidades.PaginaVisitada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles_FileCapturaPaginasVisitadas;
import federico.amura.mitoolbar.MiToolbar;
import federico.amura.mitoolbar.UtilesShow;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class Fragment_Principal extends _Fragment_Listado {

    /**
     * Runs the delayed autocomplete runnables. ocultarDialogo removes every pending callback on
     * it, and beforeTextChanged calls ocultarDialogo, so each keystroke drops the previous wait
     * and restarts the delay.
     */
    Handler handler = new Handler();
    /**
     * Used as the log tag and as the lookup key in getInstance, so getInstance only finds this
     * fragment if it was added under this same tag.
     */
    public static String tag = Fragment_Principal.class.getSimpleName();
    private ProgressWheel mProgressView_Toolbar_Url;
    private Adaptador_PaginasVisitadas adaptador;
    private Adaptador_AutoComplete_Url adaptador_autoComplete;
    private ListPopupWindow listPopupWindow;
    private EditText mToolbar_editText;
    /**
     * Latest autocomplete task, kept so a still-running one can be cancelled before a new one
     * starts or when the popup is hidden.
     */
    Adaptador_AutoComplete_Url.TaskAutoComplete taskAutoComplete;
    private ViewGroup mToolbar_btnCancelar;
    private CardView mToolbar_CardView;
    /**
     * Replaced on every focus change; cancelling the previous set first keeps two position and
     * size animations from driving the card at once.
     */
    private AnimatorSet animChangeCard; //privado para poder parar la animacion
    /**
     * Card position and size in pixels while the edit text has focus, computed in onPreDraw.
     */
    private int left_expandido, top_expandido, w_expandido, h_expandido;
    /**
     * Card position and size while unfocused; onPreDraw also applies these directly as the initial
     * layout.
     */
    private int left_normal, top_normal, w_normal, h_normal;

    public Fragment_Principal() {
    }

    public static Fragment_Principal newInstance() {
        return new Fragment_Principal();
    }

    /**
     * Returns null when no fragment is registered under tag.
     */
    public static Fragment_Principal getInstance(@NonNull FragmentManager fragmentManager) {
        return (Fragment_Principal) fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listado, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        initRecyclerView(mRecyclerView);

        // Without a separate navigation toolbar, the main toolbar also carries the navigation
        // icon, so initToolbar receives the same instance twice.
        if (mToolbarNavitaion == null) {
            mToolbarNavitaion = mToolbar;
        }
        initToolbar(mToolbarNavitaion, mToolbar);

        // Loads now only when there is neither an entrance animation nor saved state. With an
        // animation and no state, the grid stays empty until onOpenAnimationEnd calls update.
        if (!conAnim && state == null)
            update();

        borrarCapturasNoVisibles();
        // Any transaction, whatever its content, triggers a full reload of the most-visited list
        // followed by a sort; the transaction itself is not inspected.
        register(new MiFragmentUpdater(this, ActualizadorPaginasVisitadas.getInstance(getContext())) {
            @Override
            protected Type getType() {
                // The anonymous TypeToken subclass keeps the full generic type
                // Transaction<PaginaVisitada>, which a plain class literal would lose to erasure.
                return new TypeToken<Transaction<PaginaVisitada>>() {
                }.getType();
            }

            @Override
            public void applyUpdate(@NonNull Transaction transaction) {
                adaptador.setItems(PaginaVisitadaDAO.getInstance().getMasVisitados());
                adaptador.sort();
            }
        });
    }

    /**
     * Deletes screenshot files whose id matches no current most-visited page. Each name is read as
     * "<id>.png": "42.png" becomes 42 and is kept only if a page with id 42 is in getMasVisitados.
     * The cost is files times pages.
     */
    private void borrarCapturasNoVisibles() {
        ArrayList<PaginaVisitada> masVisitados = PaginaVisitadaDAO.getInstance().getMasVisitados();
        File carpetaCapturas = Utiles_FileCapturaPaginasVisitadas.getDirCarpturas(getActivity());
        File[] archivos = carpetaCapturas.listFiles();
        // listFiles gives null when the folder is missing or unreadable, so there is nothing to
        // delete.
        if (archivos == null) {
            return;
        }
        for (File capturaFile : archivos) {
            // A name that is not a number once ".png" is removed throws NumberFormatException
            // here, and it is not caught.
            long id = Long.parseLong(capturaFile.getName().replace(".png", ""));
            boolean deboBorrar = true;
            for (PaginaVisitada paginaVisitada : masVisitados) {
                if (paginaVisitada.getId() == id) {
                    deboBorrar = false;
                    break;
                }
            }
            if (deboBorrar && capturaFile.exists()) {
                capturaFile.delete();
            }
        }
    }

    private void initRecyclerView(@NonNull RecyclerView recyclerView) {
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        // Three columns per row.
        recyclerView.setLayoutManager(new MiGridLayoutManager(getActivity(), 3));
        // 16 dp converted to pixels for the current density, applied on all four sides.
        int padd = UtilesMedidas.getInstance(getContext()).convertDpToPixel(16);
        mRecyclerView.setPadding(padd, padd, padd, padd);
        adaptador = new Adaptador_PaginasVisitadas((AppCompatActivity) getActivity(), recyclerView);
        mRecyclerView.setAdapter(adaptador);
        ((TextView) mRecyclerViewVacio.findViewById(R.id.text)).setText(R.string.principal_sinMasVisitadas_titulo);
        ((TextView) mRecyclerViewVacio.findViewById(R.id.text2)).setText(R.string.principal_sinMasVisitadas_subtitulo);
        ImageView mImageViewEmpty = (ImageView) mRecyclerViewVacio.findViewById(R.id.icono);
        Glide.with(getActivity()).load(R.drawable.image_app).centerCrop().crossFade().into(mImageViewEmpty);


        // Fades the empty-state view in or out over 300 ms as the adapter's item count crosses
        // zero.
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

        // With restored state or no entrance animation, items are loaded at once, and the adapter
        // is set again after it is filled.
        if (state != null || !conAnim) {
            adaptador.setItems(PaginaVisitadaDAO.getInstance().getMasVisitados());
            recyclerView.setAdapter(adaptador);
        }

        adaptador.setOnItemClickListener(new MiAdaptadorSort.OnItemClickListener<PaginaVisitada>() {
            @Override
            public void onItemClick(int pos, PaginaVisitada item, View view) {
                Activity_Burbuja.agregar(getActivity(), item.getUrl());
            }
        });

        // Drag directions are 0 and onMove returns false, so items can only be swiped left or
        // right, never reordered.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (isCurrentlyActive) {
                    float width;
                    switch (actionState) {
                        case ItemTouchHelper.ACTION_STATE_SWIPE:
                            // Calculate the fraction of the item's movement and set the alpha accordingly
                            width = viewHolder.itemView.getWidth();
                            // Fades in proportion to the swipe distance: on a 300 px wide tile, dX
                            // of -150 gives alpha 0.5, and a full-width swipe gives 0.
                            float alpha = 1.0f - Math.abs(dX) / width;
                            viewHolder.itemView.setAlpha(alpha);
                            break;
                    }
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 turns off swiping for the first tile only; every other position
                // keeps left and right.
                return viewHolder.getAdapterPosition() == 0 ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Restores full opacity, since a swipe leaves the tile faded, for example when the
                // dialog puts the item back.
                ViewCompat.animate(viewHolder.itemView).alpha(1.0f).start();
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The swiped item is not removed here; solicitarBorrar decides, and a "no" or
                // cancel calls adaptador.update to bring the tile back.
                final PaginaVisitada paginaVisitada = adaptador.getItem(viewHolder.getAdapterPosition());
                solicitarBorrar(paginaVisitada);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar) {
        // The menu icon appears only with a drawer, and the click handler checks again before
        // opening it.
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

        // Empty title so the search card fills the toolbar area.
        toolbar.setTitle("");
        ViewGroup mToolbarOverlay = mToolbar.getToolbarViewOverlay();
        // Clipping is off because the expanded geometry uses negative offsets and a larger size,
        // which places the card past the overlay's bounds.
        mToolbarOverlay.setClipToPadding(false);
        mToolbarOverlay.setClipChildren(false);
        ViewGroup contenedorToolbarCard = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.toolbar_card, mToolbarOverlay, false);
        mToolbarOverlay.addView(contenedorToolbarCard);
        // The card is the first child of the inflated toolbar_card layout.
        mToolbar_CardView = (CardView) contenedorToolbarCard.getChildAt(0);
        mToolbar_CardView.setSoundEffectsEnabled(false);
        // A no-op listener makes the card clickable, so taps on it are taken by the card itself;
        // sound effects are off so these taps make no click sound.
        mToolbar_CardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Nothing
            }
        });

        mToolbar_editText = (EditText) mToolbar_CardView.findViewById(R.id.cardEditText);
        mProgressView_Toolbar_Url = (ProgressWheel) mToolbar_CardView.findViewById(R.id.progressWheel);

        adaptador_autoComplete = new Adaptador_AutoComplete_Url(getActivity());
        // Reads the query before clearing the field, then hides the keyboard and popup after
        // handing the text to Activity_Burbuja.
        adaptador_autoComplete.setOnBuscarListener(new Adaptador_AutoComplete_Url.OnBuscar() {
            @Override
            public void onBuscar() {
                String consulta = mToolbar_editText.getText().toString();
                mToolbar_editText.setText("");
                UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(mToolbar_editText);
                Activity_Burbuja.agregar(getContext(), consulta);
                ocultarDialogo();
            }
        });
        // A history pick opens the item's URL, not the typed text, so the field is simply cleared.
        adaptador_autoComplete.setOnItemHistorialClickListener(new Adaptador_AutoComplete_Url.OnItemHistorialClick() {
            @Override
            public void onItemClickListener(@NonNull PaginaAutocomplete item) {
                mToolbar_editText.setText("");
                UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(mToolbar_editText);
                Activity_Burbuja.agregar(getContext(), item.getUrl());
                ocultarDialogo();
            }
        });


        mToolbar_editText.setHint("www.google.com");
        mToolbar_editText.addTextChangedListener(new TextWatcherAdapter() {
            int delay = 300; // 300 ms after user stops typing

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
                // Hiding here also removes any pending runnable and cancels a running task, which
                // makes autocomplete wait for a 300 ms pause in typing.
                ocultarDialogo();
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String texto = s.toString();
                // The cancel button is shown only while there is text to clear.
                if (TextUtils.isEmpty(texto)) {
                    UtilesVisibility.hide(mToolbar_btnCancelar, 300);
                } else {
                    UtilesVisibility.show(mToolbar_btnCancelar, 300);
                }
                // Autocomplete needs focus and more than 3 characters: "goog" schedules a search,
                // "goo" only hides the popup.
                if (!TextUtils.isEmpty(texto) && mToolbar_editText.hasFocus()
                        && mToolbar_editText.getText().toString().length() > 3) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(tag, "genero el autoclomplete");
                            UtilesVisibility.show(mProgressView_Toolbar_Url, 300);
                            // A task still running from an earlier pause is cancelled so only the
                            // newest text's results reach the popup.
                            if (taskAutoComplete != null && taskAutoComplete.getStatus() == AsyncTask.Status.RUNNING) {
                                taskAutoComplete.cancel(true);
                            }
                            taskAutoComplete = new Adaptador_AutoComplete_Url.TaskAutoComplete(new Adaptador_AutoComplete_Url.OnGenerarAutoCompleteTerminado() {
                                @Override
                                public void onBusquedaTerminada(@NonNull Adaptador_AutoComplete_Url.ResultadoAutoComplete resultado) {
                                    Log.i(tag, "autocomplete generado");
                                    UtilesVisibility.hide(mProgressView_Toolbar_Url, 300);
                                    adaptador_autoComplete.setItems(resultado);
                                    // The popup opens only when there are results; an empty result
                                    // hides it.
                                    if (adaptador_autoComplete.getCount() != 0) {
                                        mostrarDialogo();
                                    } else {
                                        ocultarDialogo();
                                    }
                                }
                            });
                            // The text is read when the delay ends, not when the runnable was
                            // scheduled.
                            taskAutoComplete.execute(10, mToolbar_editText.getText().toString());
                        }
                    }, delay);
                } else {
                    ocultarDialogo();
                }
            }
        });

        // Returning false leaves the editor action to its default handling after the typed text is
        // opened.
        mToolbar_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String texto = mToolbar_editText.getText().toString();
                if (!texto.isEmpty()) {
                    Activity_Burbuja.agregar(getActivity(), texto);
                    new UtilesAnimaciones.AlphaChange((View) mToolbar_editText, new Runnable() {
                        @Override
                        public void run() {
                            // Clearing runs inside the fade so the text disappears along with the
                            // alpha change.
                            mToolbar_editText.setText("");
                        }
                    }).start();
                }
                return false;
            }
        });
        // Posted so it runs after the current pass, removing any focus the edit text gets during
        // setup and hiding the keyboard.
        mToolbar_editText.post(new Runnable() {
            @Override
            public void run() {
                mToolbar_editText.clearFocus();
                UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(mToolbar_editText);
            }
        });

        mToolbar_btnCancelar = (ViewGroup) mToolbar_CardView.findViewById(R.id.cardButton);
        // Tints the button background and icon with separate colors from resources.
        int colorNegro_40 = ResourcesCompat.getColor(getResources(), R.color.negro_40, null);
        UtilesTint.getInstance().tintDrawable(mToolbar_btnCancelar.getBackground(), colorNegro_40);
        int colorNegro_87 = ResourcesCompat.getColor(getResources(), R.color.negro_87, null);
        UtilesTint.getInstance().tintDrawable(((ImageView) mToolbar_btnCancelar.getChildAt(0)).getDrawable(), colorNegro_87);
        // Clears the text with a fade and keeps the keyboard open for new input.
        mToolbar_btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UtilesAnimaciones.AlphaChange((View) mToolbar_editText, new Runnable() {
                    @Override
                    public void run() {
                        mToolbar_editText.setText("");
                    }
                }).start();
                UtilesKeyboard.getInstance(getContext()).showSoftKeyboard(mToolbar_editText);
            }
        });

        // Each animation starts from the card's current x, y, width and height, so a focus change
        // in the middle of an animation continues from where the card is.
        mToolbar_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (animChangeCard != null && animChangeCard.isRunning()) {
                    animChangeCard.cancel();
                }

                animChangeCard = new AnimatorSet();

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mToolbar_CardView.getLayoutParams();
                AnimatorSet animX = new UtilesAnimaciones.X(mToolbar_CardView).xi(mToolbar_CardView.getX()).xf(hasFocus ? left_expandido : left_normal).build(true);
                AnimatorSet animY = new UtilesAnimaciones.Y(mToolbar_CardView).yi(mToolbar_CardView.getY()).yf(hasFocus ? top_expandido : top_normal).build(true);
                AnimatorSet animW = new UtilesAnimaciones.Width(mToolbar_CardView).wi(mToolbar_CardView.getWidth()).wf(hasFocus ? w_expandido : w_normal).build(true);
                AnimatorSet animH = new UtilesAnimaciones.Height(mToolbar_CardView).hi(mToolbar_CardView.getHeight()).hf(hasFocus ? h_expandido : h_normal).build(true);
                animChangeCard.playTogether(animX, animY, animW, animH);
                animChangeCard.start();
            }
        });

        // Refresh reloads the list from the DAO; the other item deletes every entry, offering
        // undo.
        toolbar.inflateMenu(R.menu.fragment_principal_toolbar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_refresh:
                        adaptador.setItems(PaginaVisitadaDAO.getInstance().getMasVisitados());
                        break;
                    case R.id.action_borrar_mas_visitados:
                        borrarTodo();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * A new popup is built on each call and any visible one is dismissed first, so it always
     * reflects the current adapter contents.
     */
    private void mostrarDialogo() {
        if (listPopupWindow != null && listPopupWindow.isShowing()) {
            listPopupWindow.dismiss();
        }
        listPopupWindow = new ListPopupWindow(getContext());
        listPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setAdapter(adaptador_autoComplete);
        listPopupWindow.setAnchorView(mToolbar_editText);
        listPopupWindow.setWidth(UtilesMedidas.getInstance(getActivity()).convertDpToPixel(300));
        listPopupWindow.setHorizontalOffset(UtilesMedidas.getInstance(getActivity()).convertDpToPixel(4));
        listPopupWindow.setVerticalOffset(UtilesMedidas.getInstance(getActivity()).convertDpToPixel(4));

        // Height is the adapter's content height, plus 16 dp before Lollipop, capped at 200 dp. At
        // density 2, the cap is 400 px, so 520 px of content gets a 400 px popup, while 300 px
        // stays 300 px.
        int alto = adaptador_autoComplete.getAlto();
        if (!UtilesVersionAndroid.getInstance().isLollipop()) {
            alto += UtilesMedidas.getInstance(getActivity()).convertDpToPixel(16);
        }
        int max = UtilesMedidas.getInstance(getActivity()).convertDpToPixel(200);
        if (alto >= max) {
            listPopupWindow.setHeight(max);
        } else {
            listPopupWindow.setHeight(alto);
        }
        listPopupWindow.show();
    }

    /**
     * Resets popup, pending runnables and task together; passing null to
     * removeCallbacksAndMessages clears every callback on the handler, not just one.
     */
    private void ocultarDialogo() {
        if (listPopupWindow != null && listPopupWindow.isShowing()) {
            listPopupWindow.dismiss();
        }
        listPopupWindow = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (taskAutoComplete != null && taskAutoComplete.getStatus() == AsyncTask.Status.RUNNING) {
            taskAutoComplete.cancel(true);
        }
        UtilesShow.hide(mProgressView_Toolbar_Url, 300);
    }

    /**
     * Computes both card geometries from the toolbar's size and the card elevation. At density 3
     * with mCard null on a 1080 by 168 px toolbar, left_normal is 216, w_normal is 1080 - 216 -
     * 288 = 576, top_normal is 12, and h_normal is 144.
     */
    @Override
    public void onPreDraw(View view) {
        super.onPreDraw(view);
        UtilesMedidas medidas = UtilesMedidas.getInstance(getContext());

        left_normal = medidas.convertDpToPixel(mCard == null ? 72 : 8);
        // The cast truncates before doubling: elevation 5.5 gives -5 * 2 = -10, so the expanded
        // card starts slightly above and left of the toolbar to cover it, shadow included.
        left_expandido = (int) (-mToolbar_CardView.getCardElevation()) * 2;
        top_normal = medidas.convertDpToPixel(4);
        top_expandido = (int) (-mToolbar_CardView.getCardElevation()) * 2;
        w_normal = mToolbar.getWidth() - left_normal - medidas.convertDpToPixel(96);
        // Four times the elevation is added to width and height, matching twice the elevation of
        // offset on each side.
        w_expandido = (int) (mToolbar.getWidth() + mToolbar_CardView.getCardElevation() * 4);
        h_normal = mToolbar.getHeight() - top_normal * 2;
        h_expandido = (int) (mToolbar.getHeight() + mToolbar_CardView.getCardElevation() * 4);

        // Applies the unfocused geometry as the starting layout that the focus animations begin
        // from.
        mToolbar_CardView.getLayoutParams().width = w_normal;
        mToolbar_CardView.getLayoutParams().height = h_normal;
        mToolbar_CardView.setY(top_normal);
        mToolbar_CardView.setX(left_normal);
        mToolbar_CardView.requestLayout();
    }

    /**
     * Reloads the grid from the DAO; unlike the registered updater, it does not sort.
     */
    public void update() {
        adaptador.setItems(PaginaVisitadaDAO.getInstance().getMasVisitados());
    }

    /**
     * Closes the popup first, then clears focus, which collapses the card through the focus
     * listener, and only then delegates. Only the delegated case can return true.
     */
    @Override
    public boolean back() {
        boolean handled = false;
        if (listPopupWindow != null && listPopupWindow.isShowing()) {
            listPopupWindow.dismiss();
        } else if (mToolbar_editText.hasFocus()) {
            mToolbar_editText.clearFocus();
        } else {
            handled = super.back();
        }
        return handled;
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        mToolbar.getEditText().clearFocus();
        UtilesKeyboard.getInstance(getContext()).hideSoftKeyboard(mToolbar.getEditText());
    }

    /**
     * Yes deletes. No and cancel both call adaptador.update to redraw the swiped-away tile, since
     * the swipe already moved it out.
     */
    private void solicitarBorrar(@NonNull final PaginaVisitada paginaVisitada) {
        new MaterialDialog.Builder(getActivity())
                .positiveColor(getResources().getColor(R.color.primaryColor))
                .negativeColor(getResources().getColor(R.color.primaryColor))
                .title(R.string.historial_confirmacion_borrar)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        borrar(paginaVisitada);
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        adaptador.update(paginaVisitada);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        adaptador.update(paginaVisitada);
                    }
                })
                .show();
    }

    private void borrar(@NonNull final PaginaVisitada paginaVisitada) {
        boolean exito_borrar;
        // Success means the DAO reports exactly one row removed for this id.
        exito_borrar = PaginaVisitadaDAO.getInstance().borrar(paginaVisitada.getId()) == 1;
        if (!exito_borrar) {
            Toast.makeText(getActivity(), R.string.historial_error_borrando, Toast.LENGTH_LONG).show();
        } else {
            update();
            Snackbar.make(mView, R.string.historial_borrado, Snackbar.LENGTH_SHORT)
                    .setAction(R.string.action_deshacer, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean exito_recuperar;
                            // Undo reinserts the same object with its original id, so the restored
                            // row keeps its identity, and any screenshot named after that id still
                            // matches it.
                            exito_recuperar = PaginaVisitadaDAO.getInstance().insertarConId(paginaVisitada);
                            if (!exito_recuperar) {
                                Toast.makeText(getActivity(), R.string.historial_error_restaurando, Toast.LENGTH_LONG).show();
                            } else {
                                update();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Deletes everything with no confirmation. All rows are read before deletion so undo can
     * reinsert them with their original ids.
     */
    private void borrarTodo() {
        final ArrayList<PaginaVisitada> paginasVisitadas = PaginaVisitadaDAO.getInstance().leerTodo();
        PaginaVisitadaDAO.getInstance().borrarTodo();
        adaptador.removeAll();
        Snackbar.make(mView, R.string.principal_borrado, Snackbar.LENGTH_LONG)
                .setAction(R.string.action_deshacer, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean exitoRecuperar = PaginaVisitadaDAO.getInstance().insertarConId(paginasVisitadas, false);
                        if (!exitoRecuperar) {
                            Toast.makeText(getContext(), R.string.principal_error_restaurando, Toast.LENGTH_LONG).show();
                        } else {
                            // After a successful restore, the adapter gets the recomputed
                            // most-visited list rather than every restored row.
                            adaptador.add(PaginaVisitadaDAO.getInstance().getMasVisitados());
                        }
                    }
                })
                .show();
    }

    @Override
    public void startPositionForOpenAnimation() {
        super.startPositionForOpenAnimation();
        // Hides the list while the entrance animation runs; onOpenAnimationEnd fades it back in
        // and loads its items.
        ViewCompat.setAlpha(mRecyclerView, 0);
    }

    @Override
    public void onOpenAnimationEnd(AnimatorSet anim) {
        super.onOpenAnimationEnd(anim);
        ViewCompat.animate(mRecyclerView).alpha(1f);
        update();
    }
}
