/*
 * Shows a grid of the most visited pages, read from PaginaVisitadaDAO, and hosts an address card
 * in the toolbar that sends typed text or picked suggestions to the activity through OnVerUrl.
 * Swiping a tile deletes that page, and the menu can delete all pages; both offer undo through a
 * Snackbar that re-inserts the saved rows. The address card expands to cover the toolbar while
 * focused and collapses when focus is lost, using geometry that onPreDraw computes. Typing four or
 * more characters schedules an autocomplete task after 300 ms; every edit first cancels pending
 * and running lookups, and results fill a popup under the toolbar. The expected order is
 * initListeners, then initView, then onPreDraw, because the listener and the card geometry are
 * read later by clicks and focus changes.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.pnikosis.materialishprogress.ProgressWheel;

import federico.amura.apputiles.Adaptador.MiAdaptadorSort;
import federico.amura.apputiles.MiGridLayoutManager;
import federico.amura.apputiles.SearchView.util.adapter.TextWatcherAdapter;
import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesColores;
import federico.amura.apputiles.Utiles.UtilesKeyboard;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.Model.PaginaAutocomplete;
import federico.amura.bubblebrowser.Model.PaginaVisitada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FileCapturaPaginasVisitadas;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_PaginasVisitadas;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_AutoComplete;
import federico.amura.bubblebrowser.View.Interfaces.OnVerUrl;
import federico.amura.mitoolbar.UtilesShow;

import java.io.File;
import java.util.ArrayList;

public class Fragment_Principal extends _Fragment_Content
{
    /**
     * getInstance looks the fragment up by this value, so it finds the fragment only if it was
     * added under this same tag.
     */
    public static String tag = Fragment_Principal.class.getSimpleName();

    public static Fragment_Principal newInstance ()
    {
        Fragment_Principal fragment= new Fragment_Principal();
        return fragment;
    }

    public static Fragment_Principal getInstance(@NonNull FragmentManager fragmentManager)
    {
        // FragmentManager returns null when no fragment has this tag, so callers get null instead
        // of an exception.
        return (Fragment_Principal) fragmentManager.findFragmentByTag (tag);
    }

    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.recyclerViewVacio) ViewGroup mRecyclerViewVacio;
    @BindView(R.id.recyclerViewLoading) ViewGroup mRecyclerViewLoading;
    @BindView(R.id.recyclerViewError) ViewGroup mRecyclerViewError;

    @BindView(R.id.textoMasVisitado) TextView mTextView_MasVisitado;

    private Adaptador_PaginasVisitadas adaptador;
    private Adaptador_Popup_AutoComplete adaptador_autoComplete;

    private PopupWindow mPopup_Autocompletar;

    private ProgressWheel mProgressView_Toolbar_Url;

    private CardView mToolbar_CardView;
    private EditText mToolbar_editText;
    private ViewGroup mToolbar_btnCancelar;

    /**
     * Filled by onPreDraw and read by expandirContenedorUrl; they stay zero until onPreDraw has
     * run.
     */
    private int toolbar_left_normal, toolbar_top_normal, toolbar_w_normal, toolbar_h_normal;
    private int toolbar_left_expandido, toolbar_top_expandido, toolbar_w_expandido, toolbar_h_expandido;

    /**
     * Kept so that a new expand or collapse can cancel one that is still running.
     */
    private AnimatorSet animChangeCard;

    private OnVerUrl listenerUrl;

    /**
     * Holds the delayed autocomplete runnables; ocultarPopup_Autocompletar removes all of them at
     * once.
     */
    Handler handler = new Handler();
    /**
     * The latest autocomplete task; it is cancelled when a newer one is scheduled or when the
     * popup is hidden.
     */
    Adaptador_Popup_AutoComplete.TaskAutoComplete taskAutoComplete;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle state)
    {
        return inflater.inflate (R.layout.fragment_principal, container, false);
    }

    @Override
    public void onResume ()
    {
        super.onResume ();
    }

    @Override
    public void initView(View view)
    {
        // The base call stays first because initRecyclerView and initToolbar read base fields such
        // as mToolbar and mContent.
        super.initView(view);

        initRecyclerView();
        initToolbar();

        // The list loads here only when there is no open animation or when state is being
        // restored; otherwise onOpenAnimationEnd loads it after the animation.
        if (!conAnim || state != null)
        {
            refresh(false);
        }

        // Screenshot cleanup runs on every initView.
        borrarCapturasNoVisibles();
    }

    /**
     * Deletes each screenshot file whose id is not among the current top pages. For example, with
     * top ids {3, 5} and files 3.png and 12.png, only 12.png is deleted. Each file is checked
     * against the whole list, so the cost grows with files times pages.
     */
    private void borrarCapturasNoVisibles()
    {
        int cantidad = new Preferencia_General_UI(getActivity ()).getMasVisitadas_Cantidad();
        ArrayList<PaginaVisitada> masVisitados = PaginaVisitadaDAO.getInstance().getMasVisitados(cantidad);

        File carpetaCapturas = Utiles_FileCapturaPaginasVisitadas.getDirCarpturas(getActivity());
        File[] archivos = carpetaCapturas.listFiles();
        // listFiles returns null when the folder is missing or cannot be read, and then nothing is
        // deleted.
        if (archivos != null)
        {
            for (File capturaFile : archivos)
            {
                // Strips ".png" and parses the rest as the page id, so files in this folder are
                // expected to be named <id>.png.
                long id = Long.parseLong(capturaFile.getName().replace(".png", ""));
                boolean deboBorrar = true;
                for (PaginaVisitada paginaVisitada : masVisitados)
                {
                    if (paginaVisitada.getId() == id)
                    {
                        deboBorrar = false;
                        break;
                    }
                }

                if (deboBorrar)
                {
                    if (capturaFile.exists())
                    {
                        capturaFile.delete();
                    }
                }
            }
        }
    }

    private void initRecyclerView()
    {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        // Resolves the theme's background colour so the header gradient matches the current theme.
        theme.resolveAttribute(R.attr.themeColorFondo, typedValue, true);
        @ColorInt int colorFondo = typedValue.data;

        if (mContent != null)
        {
            // A gradient from the opaque background colour to the same colour at alpha 0 lets the
            // header fade out over the grid; it is set only when mContent exists.
            @SuppressWarnings("deprecation")
            int[] colores = new int[] {colorFondo, UtilesColores.getInstance(getContext()).alpha(colorFondo, 0)};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colores);
            mTextView_MasVisitado.setBackgroundDrawable(gradientDrawable);
        }

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);

        int columnas = new Preferencia_General_UI(getActivity ()).getMasVisitadas_Columnas();
        mRecyclerView.setLayoutManager(new MiGridLayoutManager(getActivity(), columnas));

        UtilesMedidas medidas = UtilesMedidas.getInstance(getContext());
        int padd = medidas.convertDpToPixel(16);
        // Applies 16 dp padding on the left, right and bottom and keeps the existing top padding.
        mRecyclerView.setPadding(padd, mRecyclerView.getPaddingTop(), padd, padd);

        Preferencia_General_UI preferenciaGeneralUi = new Preferencia_General_UI(getActivity());
        boolean tint = preferenciaGeneralUi.isGeneral_Tint();
        // Default tile background and text colours depend on whether the dark theme is on.
        int colorFondoDefault = ResourcesCompat.getColor(getResources(), preferenciaGeneralUi.isTemaOscuro() ? R.color.card_ocura : R.color.blanco, null);
        int colorAccentDefault = ResourcesCompat.getColor(getResources(), preferenciaGeneralUi.isTemaOscuro() ? R.color.blanco_87 : R.color.negro_87, null);
        adaptador = new Adaptador_PaginasVisitadas(mRecyclerView, colorFondoDefault, colorAccentDefault, tint);
        mRecyclerView.setAdapter(adaptador);

        TextView mTextViewEmptyTitulo = (TextView) mRecyclerViewVacio.findViewById(R.id.text);
        mTextViewEmptyTitulo.setText(R.string.principal_sinMasVisitadas_titulo);

        TextView mTextViewEmptySubtitulo = (TextView) mRecyclerViewVacio.findViewById(R.id.text2);
        mTextViewEmptySubtitulo.setText(R.string.principal_sinMasVisitadas_subtitulo);

        ImageView mImageViewEmpty = (ImageView) mRecyclerViewVacio.findViewById(R.id.icono);
        Glide.with(getActivity()).load(R.drawable.image_app).centerCrop().crossFade().into(mImageViewEmpty);

        // The empty view fades in when the adapter reports no items and fades out once it has any,
        // both over 300 ms.
        adaptador.setOnItemsEmptyListener(new MiAdaptadorSort.OnItemsEmpty()
        {
            @Override
            public void onEmptyList()
            {
                UtilesVisibility.show(mRecyclerViewVacio, 300);
            }

            @Override
            public void onListWithItems(int count)
            {
                UtilesVisibility.hide(mRecyclerViewVacio, 300);
            }
        });

        // A tap opens the tile's URL through the activity; getTag tells the activity which
        // fragment made the request.
        adaptador.setOnItemClickListener((pos, item, view) -> listenerUrl.onVerUrl(getTag(), true, ((PaginaVisitada) item).getUrl()));

        // Drag directions are 0 and swipe directions are left and right, so tiles can be swiped
        // away but never reordered.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
        {
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
            {
                // While the finger is down, a swiped tile fades with distance. For example, width
                // 400 and dX -100 give alpha 1 - 100/400 = 0.75, and alpha reaches 0 at a full
                // width.
                if (isCurrentlyActive)
                {
                    float alpha;
                    float width;
                    switch (actionState)
                    {
                        case ItemTouchHelper.ACTION_STATE_SWIPE:
                            width = (float) viewHolder.itemView.getWidth();
                            alpha = 1.0f - Math.abs(dX) / width;
                            viewHolder.itemView.setAlpha(alpha);
                            break;
                    }
                }

                // The superclass still does the translation; only the alpha is added above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
            {
                // When the adapter has a header, position 0 returns no swipe directions, so the
                // header cannot be deleted.
                if (adaptador.withHeader() && viewHolder.getAdapterPosition() == 0)
                {
                    return 0;
                }
                else
                {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
            {
                // Restores the alpha lowered in onChildDraw; without this, a cancelled swipe or a
                // reused holder would stay faded.
                ViewCompat.animate(viewHolder.itemView).alpha(1f).start();

                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir)
            {
                // The page is read by adapter position before borrar removes it from the DAO and
                // reloads the list.
                PaginaVisitada paginaVisitada = (PaginaVisitada) adaptador.getItem(viewHolder.getAdapterPosition());
                borrar(paginaVisitada);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void initToolbar()
    {
        if (mToolbar != null)
        {
            // When no separate navigation toolbar exists, the main toolbar takes its role.
            if (mToolbarNavigation == null) mToolbarNavigation = mToolbar;

            if (withDrawer()) mToolbarNavigation.setNavigationIcon(R.drawable.ic_menu_white_24dp);

            mToolbarNavigation.setNavigationOnClickListener(v ->
            {
                // The navigation click does nothing unless the drawer is enabled.
                if (withDrawer()) openDrawer();
            });

            mToolbar.setTitle("");

            ViewGroup mToolbarOverlay = mToolbar.getToolbarViewOverlay();
            // Clipping is turned off so the card's shadow and the negative offsets used when
            // expanded can draw outside the overlay.
            mToolbarOverlay.setClipToPadding(false);
            mToolbarOverlay.setClipChildren(false);

            ViewGroup contenedorToolbarCard = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.toolbar_card, mToolbarOverlay, false);
            mToolbarOverlay.addView(contenedorToolbarCard);

            mToolbar_CardView = (CardView) contenedorToolbarCard.getChildAt(0);
            mToolbar_CardView.setSoundEffectsEnabled(false);
            // The empty listener makes the card consume taps, so they do not reach views behind
            // it; its click sound is disabled.
            mToolbar_CardView.setOnClickListener(v -> {});

            mToolbar_editText = (EditText) mToolbar_CardView.findViewById(R.id.cardEditText);
            mProgressView_Toolbar_Url = (ProgressWheel) mToolbar_CardView.findViewById(R.id.progressWheel);

            adaptador_autoComplete = new Adaptador_Popup_AutoComplete(getActivity());
            adaptador_autoComplete.setOnBuscarListener(new Adaptador_Popup_AutoComplete.OnBuscar() {
                @Override
                public void onBuscar()
                {
                    // The query is read before the clearing animation runs, because that animation
                    // empties the field.
                    String consulta = mToolbar_editText.getText().toString();

                    // UtilesAnimaciones.AlphaChange receives the clearing action as a callback,
                    // then the keyboard and popup are hidden before the query goes to the
                    // activity.
                    new UtilesAnimaciones.AlphaChange(mToolbar_editText, () -> mToolbar_editText.setText("")).start();
                    UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(mToolbar_editText);
                    ocultarPopup_Autocompletar();
                    listenerUrl.onVerUrl(getTag(), true, consulta);
                }

                @Override
                public void onBuscarLongClick() {

                }
            });
            adaptador_autoComplete.setOnItemHistorialClickListener(new Adaptador_Popup_AutoComplete.OnItemHistorialClick() {
                @Override
                public void onItemClickListener(@NonNull PaginaAutocomplete item)
                {
                    // Same sequence as a search, but the activity receives the suggestion's stored
                    // URL instead of the typed text.
                    new UtilesAnimaciones.AlphaChange(mToolbar_editText, () -> mToolbar_editText.setText("")).start();
                    UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(mToolbar_editText);
                    ocultarPopup_Autocompletar();
                    listenerUrl.onVerUrl(getTag(), true, item.getUrl());
                }

                @Override
                public void onItemLongClickListener(@NonNull PaginaAutocomplete item)
                {

                }
            });

            mToolbar_editText.setHint ("www.google.com");

            mToolbar_editText.addTextChangedListener (new TextWatcherAdapter()
            {
                // Debounce time in milliseconds between an edit and its autocomplete lookup.
                int delay = 300;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                    super.beforeTextChanged(s, start, count, after);

                    // Each edit hides the popup and, through ocultarPopup_Autocompletar, drops
                    // pending runnables and cancels a running task, so only the latest text is
                    // ever looked up.
                    ocultarPopup_Autocompletar();
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    super.afterTextChanged(s);

                    String texto = s.toString();

                    // The cancel button is shown only while the field holds text.
                    if (TextUtils.isEmpty(texto))
                    {
                        UtilesVisibility.hide(mToolbar_btnCancelar, 300);
                    }
                    else
                    {
                        UtilesVisibility.show(mToolbar_btnCancelar, 300);
                    }

                    // Lookups need focus and at least four characters: "goo" hides the popup,
                    // while "goog" schedules a lookup.
                    if (!TextUtils.isEmpty(texto) && mToolbar_editText.hasFocus() && mToolbar_editText.getText().toString().length() > 3)
                    {
                        // If another edit comes within 300 ms, beforeTextChanged removes this
                        // runnable, so fast typing triggers one lookup at the end.
                        handler.postDelayed(() -> {
                            UtilesVisibility.show(mProgressView_Toolbar_Url, 300);
                            // A task still running from an earlier runnable is cancelled before it
                            // can overwrite newer results.
                            if (taskAutoComplete != null && taskAutoComplete.getStatus() == AsyncTask.Status.RUNNING)
                            {
                                taskAutoComplete.cancel(true);
                            }
                            // On completion the spinner is hidden and the adapter is filled; the
                            // popup is shown only when there is at least one result.
                            taskAutoComplete = new Adaptador_Popup_AutoComplete.TaskAutoComplete(resultado -> {
                                UtilesVisibility.hide(mProgressView_Toolbar_Url, 300);

                                adaptador_autoComplete.setItems(resultado);

                                if (adaptador_autoComplete.getCount() != 0)
                                {
                                    mostrarPopup_Autocompletar();
                                }
                                else
                                {
                                    ocultarPopup_Autocompletar();
                                }
                            });
                            // The text is read when the delayed runnable runs, not when the key
                            // was pressed, so the task gets the latest input.
                            taskAutoComplete.execute(10, mToolbar_editText.getText().toString());
                        }, delay);
                    }
                    else
                    {
                        ocultarPopup_Autocompletar();
                    }
                }
            });
            // The editor action navigates only for non-empty text; returning false leaves the
            // default IME handling in place.
            mToolbar_editText.setOnEditorActionListener((view, actionId, event) ->
            {
                String texto = mToolbar_editText.getText().toString();
                if (!TextUtils.isEmpty(texto))
                {
                    new UtilesAnimaciones.AlphaChange(mToolbar_editText, () -> mToolbar_editText.setText("")).start();
                    UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(mToolbar_editText);
                    listenerUrl.onVerUrl(getTag(), true, texto);
                }

                return false;
            });
            // Posted so it runs after the view is laid out; the field starts without focus and the
            // keyboard hidden, which keeps the card collapsed.
            mToolbar_editText.post(() ->
            {
                mToolbar_editText.clearFocus();
                UtilesKeyboard.getInstance (getActivity ()).hideSoftKeyboard (mToolbar_editText);
            });

            //cancelar
            mToolbar_btnCancelar = (ViewGroup) mToolbar_CardView.findViewById(R.id.cardButton);
            @ColorInt int colorPrimary = ResourcesCompat.getColor(getResources(), R.color.primaryColor, null);
            // The cancel button's background is tinted with the primary colour and its icon with
            // 87% white.
            UtilesTint.getInstance().tintDrawable(mToolbar_btnCancelar.getBackground(), colorPrimary);
            @ColorInt int colorBlanco = ResourcesCompat.getColor(getResources(), R.color.blanco_87, null);
            UtilesTint.getInstance().tintDrawable(((ImageView) mToolbar_btnCancelar.getChildAt(0)).getDrawable(), colorBlanco);
            // Cancel clears the text and shows the keyboard again so the user can retype.
            mToolbar_btnCancelar.setOnClickListener(v -> {
                new UtilesAnimaciones.AlphaChange(mToolbar_editText, () -> mToolbar_editText.setText("")).start();
                UtilesKeyboard.getInstance(getContext()).showSoftKeyboard(mToolbar_editText);
            });

            // Gaining focus expands the card with animation and losing it collapses it; back and
            // clearFocus rely on this listener to collapse the card.
            mToolbar_editText.setOnFocusChangeListener((v, hasFocus) -> expandirContenedorUrl(hasFocus, true));

            mToolbar.inflateMenu(R.menu.fragment_principal_toolbar);
            mToolbar.setOnMenuItemClickListener(item ->
            {
                switch (item.getItemId())
                {
                    case R.id.action_refresh:
                        // Refresh reloads the same top-N list that refresh() loads, with N taken
                        // from preferences.
                        int cantidad = new Preferencia_General_UI(getActivity()).getMasVisitadas_Cantidad();
                        adaptador.setItems(PaginaVisitadaDAO.getInstance().getMasVisitados(cantidad));
                        break;

                    case R.id.action_borrar_mas_visitados:
                        borrarTodo();
                        break;
                }

                // Returning false reports the menu item as not consumed.
                return false;
            });
        }
    }

    /**
     * Moves and resizes the address card between its collapsed and expanded geometry. Expanded,
     * the card has no elevation or corner radius so it sits flush with the toolbar; collapsed,
     * both are 2 dp. Without animation it sets position and size at once; otherwise four
     * animations run together from the card's current x, y, width and height to the targets.
     */
    private void expandirContenedorUrl(boolean expandir, boolean animar)
    {
        mToolbar_CardView.setCardElevation(expandir ? 0 : UtilesMedidas.getInstance(getActivity()).convertDpToPixel(2));
        mToolbar_CardView.setRadius(expandir ? 0 : UtilesMedidas.getInstance(getActivity()).convertDpToPixel(2));

        if (animChangeCard != null && animChangeCard.isRunning())
        {
            // Cancelling first keeps two animations from moving the same card at once when focus
            // toggles quickly.
            animChangeCard.cancel();
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mToolbar_CardView.getLayoutParams();

        // Targets come from the values onPreDraw computed, so this must not run before onPreDraw.
        int x = expandir ? toolbar_left_expandido : toolbar_left_normal;
        int y = expandir ? toolbar_top_expandido : toolbar_top_normal;
        int w = expandir ? toolbar_w_expandido : toolbar_w_normal;
        int h = expandir ? toolbar_h_expandido : toolbar_h_normal;

        if (!animar)
        {
            ViewCompat.setX(mToolbar_CardView, x);
            ViewCompat.setY(mToolbar_CardView, y);
            mToolbar_CardView.getLayoutParams().width = w;
            mToolbar_CardView.getLayoutParams().height = h;
            mToolbar_CardView.requestLayout();
        }
        else
        {
            animChangeCard = new AnimatorSet();

            AnimatorSet animX = new UtilesAnimaciones.X(mToolbar_CardView).xi(mToolbar_CardView.getX()).xf(x).build(true);
            AnimatorSet animY = new UtilesAnimaciones.Y(mToolbar_CardView).yi(mToolbar_CardView.getY()).yf(y).build(true);

            AnimatorSet animW = new UtilesAnimaciones.Width(mToolbar_CardView).wi(mToolbar_CardView.getWidth()).wf(w).build(true);
            AnimatorSet animH = new UtilesAnimaciones.Height(mToolbar_CardView).hi(mToolbar_CardView.getHeight()).hf(h).build(true);

            animChangeCard.playTogether(animX, animY, animW , animH);

            animChangeCard.start();
        }
    }

    /**
     * Rebuilds the autocomplete popup each time it is shown. Height is 48 dp per item plus 26 dp,
     * capped at the content height minus 8 dp; for example, 5 items at density 2 give 5*96+52 =
     * 532 px, which is cut to 484 px if the content is 500 px tall. Width is the toolbar width
     * plus 16 dp, capped at 300 dp. The popup sits 8 dp left of the toolbar and just below it, and
     * 8 dp higher when isKitKat reports true.
     */
    private void mostrarPopup_Autocompletar()
    {
        if (mPopup_Autocompletar != null && mPopup_Autocompletar.isShowing()) mPopup_Autocompletar.dismiss();

        boolean animaciones = new Preferencia_General(getActivity()).isAnimaciones();

        UtilesMedidas utilesMedidas= UtilesMedidas.getInstance(getActivity());

        int[] posToolbar = new int[2];
        mToolbar.getLocationInWindow(posToolbar);

        int h;
        int hMax;

        h = (adaptador_autoComplete.getCount() * utilesMedidas.convertDpToPixel(48)) + utilesMedidas.convertDpToPixel(26);
        hMax = mContent.getHeight() - UtilesMedidas.getInstance(getActivity()).convertDpToPixel(8);
        if (h > hMax) h = hMax;

        int w = mToolbar.getWidth() + utilesMedidas.convertDpToPixel(16);
        int wMax = utilesMedidas.convertDpToPixel(300);
        if (w > wMax) w = wMax;

        int x = posToolbar [0] - utilesMedidas.convertDpToPixel(8);
        int y = posToolbar [1] + mToolbar.getHeight();
        if (UtilesVersionAndroid.getInstance().isKitKat()) y -= utilesMedidas.convertDpToPixel(8);

        View view = LayoutInflater.from(getActivity ()).inflate(R.layout.popup, mContent, false);
        ListView lista = (ListView) view.findViewById(R.id.lista);
        lista.setAdapter(adaptador_autoComplete);

        mPopup_Autocompletar = new PopupWindow(getContext());
        mPopup_Autocompletar.setContentView(view);
        // With clipping off the popup may extend past the window edges; the outside-touchable
        // setting and the background drawable together let a touch outside close it.
        mPopup_Autocompletar.setClippingEnabled(false);
        mPopup_Autocompletar.setOutsideTouchable(true);
        mPopup_Autocompletar.setBackgroundDrawable(new BitmapDrawable());
        // Keeps the soft keyboard visible while the popup is open, so typing can continue.
        mPopup_Autocompletar.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mPopup_Autocompletar.setHeight(h);
        mPopup_Autocompletar.setWidth(w);

        if (animaciones)
        {
            mPopup_Autocompletar.setAnimationStyle(R.style.PopupAnimation_Arriba_Izquierda);
        }

        mPopup_Autocompletar.showAtLocation(mContent, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Hides the popup and stops all autocomplete work: pending runnables, a running task and the
     * spinner. Every edit calls it, so it must stay cheap and safe to call when nothing is
     * showing.
     */
    private void ocultarPopup_Autocompletar()
    {
        if (isMostrandoPopup_Autocompletar()) mPopup_Autocompletar.dismiss();
        // Nulled so isMostrandoPopup_Autocompletar reports false until a new popup is built.
        mPopup_Autocompletar = null;

        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (taskAutoComplete != null && taskAutoComplete.getStatus() == AsyncTask.Status.RUNNING) taskAutoComplete.cancel(true);

        UtilesShow.hide(mProgressView_Toolbar_Url, 300);
    }

    private boolean isMostrandoPopup_Autocompletar()
    {
        return (mPopup_Autocompletar != null && mPopup_Autocompletar.isShowing());
    }

    /**
     * Computes the card geometry once sizes are known. Collapsed, left is 72 dp without mCard and
     * 8 dp with it; the width leaves 96 dp on the right, so at density 3 with a 1080 px toolbar
     * and no mCard it is 1080-216-288 = 576. Expanded, the offsets are minus twice the elevation
     * and the size is plus four times it; with elevation 4 px, left is -8 and width is 1096, so
     * the shadow falls outside the toolbar.
     */
    @Override
    public void onPreDraw(View view)
    {
        super.onPreDraw(view);

        UtilesMedidas medidas = UtilesMedidas.getInstance(getContext());

        toolbar_left_normal = medidas.convertDpToPixel(mCard == null ? 72 : 8);
        toolbar_left_expandido = (int) -mToolbar_CardView.getCardElevation() * 2;
        toolbar_top_normal = medidas.convertDpToPixel(4);
        toolbar_top_expandido = (int) -mToolbar_CardView.getCardElevation() * 2;
        toolbar_w_normal = mToolbar.getWidth() - toolbar_left_normal - medidas.convertDpToPixel(96);
        toolbar_w_expandido = (int) ((mToolbar.getWidth()) + (mToolbar_CardView.getCardElevation() * 4));
        toolbar_h_normal = (mToolbar.getToolbar().getHeight() - (toolbar_top_normal * 2));
        toolbar_h_expandido = (int) ((mToolbar.getToolbar().getHeight()) + (mToolbar_CardView.getCardElevation() * 4));

        // Places the card collapsed without animation, which also sets its 2 dp elevation and
        // radius.
        expandirContenedorUrl(false, false);
    }

    @Override
    public void refresh (boolean animar)
    {
        // Reloads the top pages from the DAO, with the count taken from preferences, and replaces
        // the adapter's items; deletion, undo and onOpenAnimationEnd all call it.
        int cantidad = new Preferencia_General_UI(getActivity ()).getMasVisitadas_Cantidad();
        ArrayList<PaginaVisitada> paginas = PaginaVisitadaDAO.getInstance ().getMasVisitados(cantidad);
        adaptador.setItems(paginas);
    }

    @Override
    public boolean back ()
    {
        // Back closes the popup first, then drops the field's focus, which collapses the card;
        // only otherwise does the base class handle it and provide the result.
        boolean result = false;
        if (isMostrandoPopup_Autocompletar())
        {
            ocultarPopup_Autocompletar();
        }
        else if (mToolbar_editText.hasFocus())
        {
            mToolbar_editText.clearFocus();
        }
        else
        {
            result = super.back();
        }
        return result;
    }

    @Override
    public void saveState (Bundle state)
    {
        super.saveState(state);

        // Clears focus and hides the keyboard for the toolbar's own edit text before state is
        // saved.
        mToolbar.getEditText().clearFocus();
        UtilesKeyboard.getInstance(getContext()).hideSoftKeyboard(mToolbar.getEditText());
    }

    private void borrar(@NonNull PaginaVisitada paginaVisitada)
    {
        // Deletion counts as a success only when the DAO reports exactly one affected row.
        boolean exito_borrar = (PaginaVisitadaDAO.getInstance().borrar(paginaVisitada.getId()) == 1);

        if (!exito_borrar)
        {
            Toast.makeText (getActivity(), R.string.historial_error_borrando, Toast.LENGTH_LONG).show ();
        }
        else
        {
            refresh(true);

            // Undo re-inserts the same object with its id, then reloads the list; a failed insert
            // shows an error toast instead.
            Snackbar.make(mView, R.string.historial_borrado, Snackbar.LENGTH_SHORT)
                    .setAction(R.string.action_deshacer, v ->
                    {
                        boolean exito_recuperar = PaginaVisitadaDAO.getInstance().insertarConId(paginaVisitada);

                        if (!exito_recuperar)
                        {
                            Toast.makeText(getActivity(), R.string.historial_error_restaurando, Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            refresh(true);
                        }
                    })
                    .show();
        }
    }

    /**
     * Reads all rows before deleting them so undo can re-insert every one with its id. The adapter
     * is emptied directly instead of reloaded; a successful undo adds back only the top N pages,
     * taken again from the DAO.
     */
    private void borrarTodo()
    {
        ArrayList<PaginaVisitada> paginasVisitadas = PaginaVisitadaDAO.getInstance().leerTodo();
        PaginaVisitadaDAO.getInstance().borrarTodo();

        adaptador.removeAll();

        Snackbar.make(mView, R.string.principal_paginasMasVisitadasBorradas, Snackbar.LENGTH_LONG)
                .setAction(R.string.action_deshacer, view ->
                {
                    boolean exitoRecuperar = PaginaVisitadaDAO.getInstance().insertarConId(paginasVisitadas, false);

                    if (exitoRecuperar)
                    {
                        int cantidad = new Preferencia_General_UI(getActivity()).getMasVisitadas_Cantidad();
                        adaptador.add(PaginaVisitadaDAO.getInstance().getMasVisitados(cantidad));
                    }
                    else
                    {
                        Toast.makeText(getContext(), R.string.principal_error_restaurando, Toast.LENGTH_LONG).show();
                    }
                })
                .show();
    }

    @Override
    public void startPositionForOpenAnimation()
    {
        super.startPositionForOpenAnimation();

        // The grid and header start invisible; onOpenAnimationEnd fades them in.
        ViewCompat.setAlpha(mRecyclerView, 0);
        ViewCompat.setAlpha(mTextView_MasVisitado, 0);
    }

    @Override
    public void onOpenAnimationEnd(AnimatorSet anim)
    {
        super.onOpenAnimationEnd(anim);

        ViewCompat.animate(mRecyclerView).alpha(1f);
        ViewCompat.animate(mTextView_MasVisitado).alpha(1f);

        // Loads the list that initView skipped when an open animation was pending.
        refresh(conAnim);
    }

    @Override
    public void initListeners(Activity activity)
    {
        super.initListeners(activity);
        // The host activity must implement OnVerUrl; otherwise this cast throws
        // ClassCastException.
        listenerUrl = (OnVerUrl) activity;
    }

    @Override
    public void cancelListeners()
    {
        super.cancelListeners();
        // Cleared when listeners are cancelled, so the activity is no longer referenced.
        listenerUrl = null;
    }
}
