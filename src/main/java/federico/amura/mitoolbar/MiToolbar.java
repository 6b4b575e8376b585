package federico.amura.mitoolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;

/**
 * Vertical LinearLayout holding a RelativeLayout container (inside a CardView in card mode) with
 * the inflated Toolbar and an overlay on top, plus a shadow view below it before API 21. The
 * fields below keep every setting so init() can rebuild the whole hierarchy from them.
 */
public class MiToolbar extends LinearLayout {

    /**
     * The ordinals are read from the toolbarMode XML integer and from saved state, so normal must
     * stay 0 and edittext 1. Reordering changes what old values mean.
     */
    public enum ToolbarMode {
        normal,
        edittext
    }

    //Variable de entorno
    private boolean esLollipop;

    //Views
    private ChangingTextView mTextView_Titulo;
    private Toolbar mToolbar;
    private ViewGroup mToolbar_contenidoOverlay;
    private EditText mEditText;
    private CardView mCardView;
    private View mSombra;
    private RelativeLayout mContenedorToolbar;
    private ImageButton mButtonCancelEditText;
    private ViewGroup mContenedorEditText;

    //Listeners
    private View.OnFocusChangeListener editTextFocusChange;
    private Toolbar.OnMenuItemClickListener listenerMenu;
    private TextView.OnEditorActionListener editorEditText;
    private OnClickListener listenerNavigation;

    //Atributos wrappeados
    private boolean cardMode, themeLight, themePopupLight, animar_titulo;
    private int toolbarHeight, tintColor, backgroundColor, menu, navigationIcon;
    private int cardViewMargin, cardViewRadius;
    private ToolbarMode mode;
    private String editTextHint, editTextText, title;
    private float elevation;
    private Drawable backgroundDrawable;
    private boolean toolbarPadd = false;

    //Variables que no afectan layout
    int colorDark = Color.parseColor("#DD000000");
    int colorLight = Color.parseColor("#DDFFFFFF");
    int colorAzul = Color.parseColor("#3f51b5");
    int colorTransparente = Color.parseColor("#00000000");
    boolean focus = false;

    //Constructores
    public MiToolbar(Context context) {
        super(context);
        esLollipop = Build.VERSION.SDK_INT >= 21;
        // Lets children draw beyond their own bounds instead of being clipped to this layout.
        setClipChildren(false);
        setClipToPadding(false);
        //Miro la altura que tiene, si no tiene ninguna se le asigna una por defecto
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // resolveAttribute returns false when the theme has no actionBarSize. The height then
        // stays 0.
        if (this.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, this.getResources().getDisplayMetrics());
        toolbarHeight = actionBarHeight;
        //Defaults
        mode = ToolbarMode.values()[0];
        cardMode = false;
        themeLight = false;
        themePopupLight = false;
        tintColor = colorLight;
        elevation = 0;
        TypedValue typedValue = new TypedValue();
        this.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int defaultColor = typedValue.data;
        // data stays 0 when colorPrimary is not resolved. 0 is also fully transparent black, so a
        // transparent primary falls back to colorAzul too.
        if (defaultColor == 0) defaultColor = colorAzul;
        backgroundColor = defaultColor;
        navigationIcon = 0;
        menu = 0;
        title = "";
        editTextHint = "";
        editTextText = "";
        init();
    }

    public MiToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before init(), because init() builds the views from these
        // fields.
        inicializarAtributos(attrs);
        init();
    }

    public MiToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inicializarAtributos(attrs);
        init();
    }

    @TargetApi(21)
    public MiToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inicializarAtributos(attrs);
        init();
    }

    private void inicializarAtributos(AttributeSet attrs) {
        esLollipop = Build.VERSION.SDK_INT >= 21;
        setClipChildren(false);
        setClipToPadding(false);
        TypedArray atributos = getContext().obtainStyledAttributes(attrs, R.styleable.MiToolbar);

        TypedValue typedValue = new TypedValue();
        this.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int defaultColor = typedValue.data;
        if (defaultColor == 0) defaultColor = colorAzul;
        backgroundColor = atributos.getColor(R.styleable.MiToolbar_toolbarBackgroundColor, defaultColor);

        //Miro la altura que tiene, si no tiene ninguna se le asigna una por defecto
        TypedValue valorAltura = new TypedValue();
        int actionBarHeight = 0;
        if (this.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, valorAltura, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(valorAltura.data, this.getResources().getDisplayMetrics());
        // getDimension returns a float and the cast truncates it, so 48.7 px becomes 48.
        toolbarHeight = (int) atributos.getDimension(R.styleable.MiToolbar_toolbarHeight, actionBarHeight);

        //Modo de toolbar (por defecto normal)
        mode = ToolbarMode.values()[atributos.getInt(R.styleable.MiToolbar_toolbarMode, 0)];

        //Estilo carview
        cardMode = atributos.getBoolean(R.styleable.MiToolbar_cardViewMode, false);
        if (cardMode) {
            //Miro si hay radio especificado en el atributo
            int radius = isInEditMode() ? 0 : UtilesMedidas.getInstance(getContext()).convertDpToPixel(2);
            cardViewRadius = atributos.getDimensionPixelSize(R.styleable.MiToolbar_cardViewRadius, radius);
            //Miro si hay margen especificado en el atributo
            radius = isInEditMode() ? 0 : UtilesMedidas.getInstance(getContext()).convertDpToPixel(4);
            cardViewMargin = atributos.getDimensionPixelSize(R.styleable.MiToolbar_cardViewMargin, radius);
        }

        //Estilos
        themeLight = atributos.getInt(R.styleable.MiToolbar_toolbarTheme, 1) == 1;
        themePopupLight = atributos.getInt(R.styleable.MiToolbar_toolbarPopupTheme, themeLight ? 1 : 0) == 1;
        tintColor = atributos.getColor(R.styleable.MiToolbar_toolbarTintColor, themeLight ? colorDark : colorLight);
        elevation = atributos.getDimension(R.styleable.MiToolbar_toolbarElevation, 0);

        //Inicializo menu e iconos
        navigationIcon = atributos.getResourceId(R.styleable.MiToolbar_toolbarNavigationIcon, 0);
        menu = atributos.getResourceId(R.styleable.MiToolbar_toolbarMenu, 0);

        //Ajusto si titulo hay
        title = atributos.getString(R.styleable.MiToolbar_toolbarTitle);

        //Inicializo edittext
        editTextHint = atributos.getString(R.styleable.MiToolbar_editTextHint);
        editTextText = atributos.getString(R.styleable.MiToolbar_editTextText);

        //Seteo padding si corresponde
        toolbarPadd = atributos.getBoolean(R.styleable.MiToolbar_toolbarPadd, false);

        //Reciclo atributos
        atributos.recycle();
    }

    /**
     * Inicializo todo
     */
    private void init() {
        //Inicializando linearlayout
        setOrientation(LinearLayout.VERTICAL);
        //Agregar los params
        if (this.getLayoutParams() == null) {
            setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
            getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        //Si vuelve a iniciar, borro lo que habia
        this.removeAllViews();
        //Contextwrapper con el tema elegido (no se utiliza)
        ContextThemeWrapper cw = new ContextThemeWrapper(getContext(), themeLight ? R.style.ToolbarThemeLight : R.style.ToolbarThemeDark);
        //Inicializo relativelayout
        mContenedorToolbar = new RelativeLayout(getContext());
        //Chequeo card mode
        if (cardMode) {
            //Inicializo cardview
            mCardView = new CardView(getContext());
            // addView assigns default layout params, so the view must be added before
            // getLayoutParams() is used on the next lines.
            this.addView(mCardView);
            mCardView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mCardView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

            mCardView.addView(mContenedorToolbar);
        } else {
            //Agrego directo a la vista
            this.addView(mContenedorToolbar);
        }
        //Ocupa todo el ancho
        mContenedorToolbar.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        //Inflo toolbar
        mToolbar = (Toolbar) LayoutInflater.from(getContext()).inflate(R.layout.mi_toolbar_view, this, false);
        mContenedorToolbar.addView(mToolbar);
        //Inicializo propiedades
        mToolbar.setBackgroundColor(colorTransparente);
        //La toolbar ocupa todo el contenedor
        mToolbar.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mToolbar.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        //Creo el contenedor overlay
        mToolbar_contenidoOverlay = new RelativeLayout(getContext());
        // Added after the toolbar, so in the RelativeLayout it is drawn above the toolbar and
        // receives touches first.
        mContenedorToolbar.addView(mToolbar_contenidoOverlay);
        //Mismo alto que la toolbar
        mToolbar_contenidoOverlay.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mToolbar_contenidoOverlay.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        //Comenzando hacer setters y demases
        setHeight(toolbarHeight);
        setThemePopupLight(themePopupLight);
        //Si no tiene elevacion, debo manualmente añadir una sombra para emular lollipop
        if (!esLollipop && !cardMode) {
            mSombra = new View(getContext());
            mSombra.setBackgroundResource(R.drawable.sombra_arriba_abajo);
            this.addView(mSombra);
            mSombra.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            mSombra.getLayoutParams().height = 0;
        }
        mContenedorEditText = (ViewGroup) mToolbar.findViewById(R.id.miToolbar_contenedorEditText);
        //Aplico padding top si corresponde
        if (toolbarPadd && !isInEditMode()) setPaddingTop(getStatusBarHeight());
        // Both calls do nothing unless cardMode is set.
        setCardViewRadius(cardViewRadius);
        setCardViewMargin(cardViewMargin);
        mTextView_Titulo = (ChangingTextView) mToolbar.findViewById(R.id.miToolbar_titulo);
        mTextView_Titulo.setTextColor(tintColor);
        setTitle(title);
        //inicializar edittext
        mEditText = (EditText) mToolbar.findViewById(R.id.miToolbar_editText);
        setEditTextHint(editTextHint);
        setEditTextText(editTextText);
        //Acción boton cancelar
        mButtonCancelEditText = (ImageButton) mToolbar.findViewById(R.id.miToolbar_btnCancelar);
        mButtonCancelEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
                mEditText.clearFocus();
            }
        });
        UtilesTint.getInstance().tintDrawable(mButtonCancelEditText.getDrawable(), tintColor);
        //Acción editText
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cancel button shows only while the edit text is visible, focused and not
                // empty. Otherwise it is GONE.
                if (mEditText.getVisibility() == VISIBLE && focus && !s.toString().isEmpty())
                    mButtonCancelEditText.setVisibility(VISIBLE);
                else mButtonCancelEditText.setVisibility(GONE);
            }
        });
        //Focus change
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Stored before the user's listener runs, so afterTextChanged sees the current
                // focus state.
                focus = hasFocus;
                if (editTextFocusChange != null) editTextFocusChange.onFocusChange(v, hasFocus);
                if (hasFocus && mEditText.getVisibility() == VISIBLE && !mEditText.getText().toString().isEmpty())
                    mButtonCancelEditText.setVisibility(VISIBLE);
                else mButtonCancelEditText.setVisibility(GONE);
            }
        });
        //Fondo
        if (backgroundColor == 0 && backgroundDrawable != null) setBackgroundDrawable(backgroundDrawable);
        else setBackgroundColor(backgroundColor);
        // With 0 the icon is cleared and the title gets a 16dp left padding instead.
        setNavigationIcon(navigationIcon);
        if (listenerNavigation != null) setNavigationOnClickListener(listenerNavigation);
        setElevation(elevation);
        inflateMenu(menu);
        //Menu
        setOnMenuItemClickListener(listenerMenu);
        //Acción del teclado
        setOnEditorActionListener(editorEditText);
        //Modo
        setMode(mode);
    }

    //Funciones especiales
    /**
     * @return altura del statusbar del celular.
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status_bar_height dimen. The result is 0 when the resource is not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Seteo la altura total de la toolbar
     *
     * @param h altura en px.
     */
    public void setHeight(int h) {
        toolbarHeight = h;
        // Sets the minimum height of the toolbar and the exact height of the container. The outer
        // layout wraps its content around them.
        mToolbar.setMinimumHeight(h);
        mContenedorToolbar.getLayoutParams().height = h;
        mContenedorToolbar.requestLayout();
    }

    /**
     * Seteo el tema del actionbar
     *
     * @param isLight tema claro sino tema oscuro.
     */
    public void setThemeLight(boolean isLight) {
        themeLight = isLight;
        tintColor = isLight ? colorDark : colorLight;
        // Rebuilds the whole view. The tint resets to the theme default, replacing any color set
        // with setTintColor.
        init();
    }

    /**
     * Seteo el tema del popup menu
     *
     * @param isLight tema claro sino tema oscuro.
     */
    public void setThemePopupLight(boolean isLight) {
        themePopupLight = isLight;
        mToolbar.setPopupTheme(isLight ? R.style.ToolbarThemeLight : R.style.ToolbarThemeDark);
    }

    /**
     * Seteo el color del fondo de la toolbar
     *
     * @param color int de un color; ejemplo: Color.RED o un color de recurso
     */
    @Override
    public void setBackgroundColor(int color) {

        backgroundColor = color;
        // Color and drawable exclude each other. Setting a color drops the drawable, and the
        // drawable setters set the color to 0.
        backgroundDrawable = null;

        // The background goes to the card in card mode, to this view from API 21, and to the
        // container before that. This follows the same routing as setElevation.
        if (cardMode) mCardView.setCardBackgroundColor(color);
        else if (esLollipop) super.setBackgroundColor(color);
        else mContenedorToolbar.setBackgroundColor(color);
    }

    /**
     * Seteo una imagen de fondo de la toolbar
     *
     * @param resid resource de la imagen de fondo.
     */
    @Override
    public void setBackgroundResource(int resid) {
        // 0 marks that the background is a drawable rather than a color.
        backgroundColor = 0;

        if (cardMode) {
            mCardView.setBackgroundResource(resid);
            backgroundDrawable = mCardView.getBackground();

        } else if (esLollipop) {
            super.setBackgroundResource(resid);
            backgroundDrawable = super.getBackground();

        } else {
            mContenedorToolbar.setBackgroundResource(resid);
            backgroundDrawable = mContenedorToolbar.getBackground();
        }
    }

    /**
     * Seteo un drawable como fondo de la toolbar
     *
     * @param background drawable de fondo.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setBackgroundDrawable(Drawable background) {
        backgroundColor = 0;
        backgroundDrawable = background;
        if (cardMode) mCardView.setBackgroundDrawable(background);
        else if (esLollipop) super.setBackgroundDrawable(background);
        else if (mContenedorToolbar != null) mContenedorToolbar.setBackgroundDrawable(background);
    }

    //COSAS SOBRE EL FONDO//
    /**
     * @return el drawable de fondo actual.
     */
    @Override
    public Drawable getBackground() {
        // 0 means drawable mode, so after setBackgroundColor(0) this returns the cleared drawable,
        // which is null.
        return backgroundColor == 0 ? backgroundDrawable : new ColorDrawable(backgroundColor);
    }

    /**
     * @return int del color de fondo. Si no es un color es 0.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @return drawable del fondo. Si no es un drawable es null.
     */
    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    /**
     * Seteo la elevación de la toolbar
     *
     * @param elevation float que representa EN PIXELS la elevación
     */
    @Override
    public void setElevation(float elevation) {
        this.elevation = elevation;
        if (cardMode) mCardView.setCardElevation(elevation);
        else if (esLollipop) super.setElevation(elevation);
        else if (mSombra != null) {
            // Below API 21 the elevation becomes the shadow height in pixels, so 8f gives 8 px.
            mSombra.getLayoutParams().height = (int) elevation;
            mSombra.requestLayout();
        }
    }

    /**
     * @return float representando la elevación.
     */
    @Override
    public float getElevation() {
        // Below API 21 outside card mode, this reports a fixed 4dp whenever the shadow is visible,
        // whatever value was set.
        return cardMode ? mCardView.getCardElevation() :
                esLollipop ? super.getElevation() :
                        mSombra.getVisibility() == VISIBLE ?
                                UtilesMedidas.getInstance(getContext()).convertDpToPixel(4) : 0;
    }

    //VISIBILIDAD
    /**
     * Seteo la visibilidad; si deja de ser visible se pierde el foco
     *
     * @param modo visible, gone o invisible.
     */
    @Override
    public void setVisibility(int modo) {

        super.setVisibility(modo);

        // Clearing the flag makes later text changes hide the cancel button.
        if (modo != VISIBLE) focus = false;
    }

    /**
     * Con esta funcion de visibilidad puedo abrir y cerrar con teclado cuando la toolbar tiene edittext
     *
     * @param modo       visible, gone o invisible.
     * @param conTeclado boolean para mostrar con teclado.
     */
    public void setVisibility(int modo, boolean conTeclado) {
        // Without the keyboard flag only the visibility changes. With it, nothing happens unless
        // the mode is edittext.
        if (!conTeclado) super.setVisibility(modo);
        else if (mode == ToolbarMode.edittext) {
            if (modo == VISIBLE) {
                super.setVisibility(modo);
                // The keyboard is requested on a later frame, after the view has been made
                // visible.
                mEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        UtilesKeyboard.getInstance(getContext()).showSoftKeyboard(mEditText);
                    }
                });
            } else {
                // The keyboard is hidden before the view goes away.
                UtilesKeyboard.getInstance(getContext()).hideSoftKeyboard(mEditText);
                super.setVisibility(modo);
            }
        }
    }

    //Tinte para iconos, para el texto
    /**
     * Seteo el tint del toolbar, seria para cambiar el color de los iconos, el overflow menu y el texto del titulo
     *
     * @param tintColor int del color; ejemplo: Color.RED o un color de recurso
     */
    public void setTintColor(int tintColor) {

        this.tintColor = tintColor;
        mTextView_Titulo.setTextColor(tintColor);
        mEditText.setTextColor(tintColor);
        // Only icons that exist are tinted.
        if (mToolbar.getOverflowIcon() != null) UtilesTint.getInstance().tintDrawable(mToolbar.getOverflowIcon(), tintColor);
        if (mToolbar.getNavigationIcon() != null) UtilesTint.getInstance().tintDrawable(mToolbar.getNavigationIcon(), tintColor);
        if (mToolbar.getMenu() != null) UtilesTint.getInstance().tintMenu(mToolbar.getMenu(), tintColor);
        mEditText.setTextColor(tintColor);
        UtilesTint.getInstance().tintDrawable(mButtonCancelEditText.getDrawable(), tintColor);
    }

    //TITULO
    /**
     * Seteo el titulo (vista changingtextview)
     *
     * @param title   texto que tendra el changingtextview como titulo.
     * @param animate boleano que indica si hay una animación del texto.
     */
    public void setTitle(String title, boolean animate) {
        mTextView_Titulo.setText(title, animate);
    }

    /**
     * Seteo el titulo (vista changingtextview)
     *
     * @param title texto que tendra el changingtextview como titulo.
     */
    public void setTitle(String title) {
        mTextView_Titulo.setText(title);
    }

    /**
     * Seteo el titulo (vista changingtextview)
     *
     * @param title   resource del texto que tendra el changingtextview como titulo.
     * @param animate boleano que indica si hay una animación del texto.
     */
    public void setTitle(int title, boolean animate) {
        mTextView_Titulo.setText(title, animate);
    }

    /**
     * Seteo el titulo (vista changingtextview)
     *
     * @param title resource del texto que tendra el changingtextview como titulo.
     */
    public void setTitle(int title) {
        mTextView_Titulo.setText(title);
    }

    /**
     * Seteo el icono de navegation del actionbar (icono de leading)
     *
     * @param res resource del icono.
     */
    public void setNavigationIcon(int res) {
        // Does nothing in the layout preview.
        if (!isInEditMode()) {
            navigationIcon = res;
            if (res != 0) {
                mToolbar.setNavigationIcon(res);
                UtilesTint.getInstance().tintDrawable(mToolbar.getNavigationIcon(), tintColor);
                //Sin padding left cuando el icono existe
                int l = 0, t = mTextView_Titulo.getPaddingTop(), r = mTextView_Titulo.getPaddingRight(), b = mTextView_Titulo.getPaddingBottom();
                mTextView_Titulo.setPadding(l, t, r, b);
            } else {
                mToolbar.setNavigationIcon(null);
                int l = UtilesMedidas.getInstance(getContext()).convertDpToPixel(16), t = mTextView_Titulo.getPaddingTop(), r = mTextView_Titulo.getPaddingRight(), b = mTextView_Titulo.getPaddingBottom();
                mTextView_Titulo.setPadding(l, t, r, b);
            }
        }
    }

    /**
     * Seteo el listener del onclick del icono de navegation del actionbar (icono de leading)
     *
     * @param listener click listener que se aplicara cuando se haga click en el leading.
     */
    public void setNavigationOnClickListener(OnClickListener listener) {
        listenerNavigation = listener;
        mToolbar.setNavigationOnClickListener(listener);
    }

    //Menus
    /**
     * Cargo el menu de las opciones
     *
     * @param res resource menu xml que se usara.
     */
    public void inflateMenu(int res) {

        // 0 is ignored. Toolbar.inflateMenu adds items to the current menu, and a rebuild starts
        // with a fresh toolbar.
        if (res != 0) {
            menu = res;
            mToolbar.inflateMenu(res);
            UtilesTint.getInstance().tintMenu(mToolbar.getMenu(), tintColor);
            if (mToolbar.getOverflowIcon() != null)
                UtilesTint.getInstance().tintDrawable(mToolbar.getOverflowIcon(), tintColor);

            if (mToolbar.getMenu().size() != 0) {
                MenuItem item = mToolbar.getMenu().getItem(0);
                mToolbar.findViewById(item.getItemId());
            }
        }
    }

    /**
     * Seteo un listener al click de elementos del menu
     *
     * @param listener click listener para menu items.
     */
    public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        listenerMenu = listener;
        mToolbar.setOnMenuItemClickListener(listener);

    }

    /**
     * @return Devuelve el menu list para manipulación particular
     */
    public Menu getMenu() {
        return mToolbar.getMenu();
    }

    //MODOS
    /**
     * Seteo el modo de la toolbar
     *
     * @param toolbarMode MiToolbar.ToolbarMode.
     */
    public void setMode(@NonNull ToolbarMode toolbarMode) {
        // Cancels any running ViewCompat animation on both views before the new mode is applied.
        ViewCompat.animate(mContenedorEditText).cancel();
        ViewCompat.animate(mTextView_Titulo).cancel();
        mode = toolbarMode;
        switch (mode) {
            case edittext:
                UtilesShow.show(mContenedorEditText);
                UtilesShow.hide(mTextView_Titulo);
                break;

            case normal:
                UtilesShow.hide(mContenedorEditText);
                UtilesShow.show(mTextView_Titulo);
                break;
        }
    }

    public ToolbarMode getMode() {
        return mode;
    }

    //TextView titulo
    /**
     * @return devuelve el changingtextview
     */
    public ChangingTextView getTextViewTitle() {
        return mTextView_Titulo;
    }

    /**
     * Finds the navigation button by matching its drawable instance with the toolbar's navigation
     * icon. Returns null when there is no icon or no matching button.
     */
    public ImageButton getToolbarNavigationView() {
        final int childCount = mToolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = mToolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                final ImageButton imageButton = (ImageButton) child;
                if (imageButton.getDrawable() == mToolbar.getNavigationIcon()) {
                    return imageButton;
                }
            }
        }
        return null;
    }

    //Edit text
    /**
     * Seteo el texto del hint del edittext, es el texto que se ve en gris
     *
     * @param text string del hint.
     */
    public void setEditTextHint(String text) {
        editTextHint = text;
        mEditText.setHint(editTextHint);
    }

    public String getEditTextText() {
        return mEditText.getText().toString();
    }

    /**
     * Seteo el texto del hint del edittext, es el texto que se ve en gris
     *
     * @param text resource del hint.
     */
    public void setEditTextHint(int text) {
        editTextHint = getContext().getResources().getString(text);
        mEditText.setHint(editTextHint);
    }

    /**
     * Obtengo el texto del hint
     *
     * @return texto como string.
     */
    public String getEditTextHint() {
        return mEditText.getHint() == null ? null : mEditText.getHint().toString();
    }

    /**
     * Seteo el texto del edittext, es el texto que se ve en negro
     *
     * @param text string del texto.
     */
    public void setEditTextText(String text) {
        editTextText = text;
        mEditText.setText(editTextText);
        // setText fires afterTextChanged first. Clearing focus then fires the focus listener,
        // which hides the cancel button.
        mEditText.clearFocus();
    }

    /**
     * Seteo el texto del edittext, es el texto que se ve en negro
     *
     * @param text resource del texto.
     */
    public void setEditTextText(int text) {
        editTextText = getContext().getResources().getString(text);
        mEditText.setText(editTextText);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    public void setImeOptions(int type) {
        mEditText.setImeOptions(type);
    }

    /**
     * Listener de acciones del boton teclado en el edittext
     *
     * @param listener listener del evento.
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editorEditText = listener;
        mEditText.setOnEditorActionListener(listener);
    }

    /**
     * Devuelvo el edittext para manipulación individual completa
     *
     * @return edittext.
     */
    public EditText getEditText() {
        return mEditText;
    }

    //CardView Mode
    /**
     * Setea el radio del cardview, si la toolbar no es de tipo carview no pasa nada.
     *
     * @param radius radio del cardview en pixels.
     */
    public void setCardViewRadius(int radius) {
        if (cardMode) mCardView.setRadius(radius);
    }

    /**
     * Devuelve el radio del cardview.
     *
     * @return varible float que indica el radio.
     */
    public float getCardViewRadius() {
        return cardMode ? mCardView.getRadius() : 0;
    }

    /**
     * Setea el margin del cardview.
     *
     * @param margin margin del cardview en pixels.
     */
    public void setCardViewMargin(int margin) {
        if (cardMode) {
            cardViewMargin = margin;
            // The card is a direct child of this LinearLayout, so its params are
            // MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mCardView.getLayoutParams();
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = margin;
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
        }
    }

    /**
     * Devuelve el margin aplicado al cardview.
     *
     * @return variable int del margin.
     */
    public int getCardViewMargin() {
        return cardMode ? cardViewMargin : 0;
    }

    /**
     * Setea el padding top de la toolbar, el padding de la toolbar (contenido struct) no se va a modificar.
     *
     * @param padd padding top en pixels.
     */
    public void setPaddingTop(int padd) {
        // The padding goes on the view that holds the background (this view from API 21, the
        // container before that), so the background also fills the padded strip.
        if (esLollipop)
            setPadding(0, padd, 0, 0);
        else mContenedorToolbar.setPadding(0, padd, 0, 0);
    }

    /**
     * Devuelvo el cardview en caso de querer manipularlo fuera de la view miToolbar
     *
     * @return devuelve el cardview, si no esta en card mode devuelve null.
     */
    public CardView getCardView() {
        return mCardView;
    }

    /**
     * @return Tint color actual.
     */
    public int getTintColor() {
        return tintColor;
    }

    /**
     * Si intentas modificar el drawable de la toolbar, se te complicará mas tu vida
     *
     * @return La toolbar de la vista
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Puedo usar este metodo si quiero usar el onfocus del edittext
     *
     * @param editTextFocusChange listener del foco del edittext
     */
    public void setEditTextFocusChange(OnFocusChangeListener editTextFocusChange) {
        this.editTextFocusChange = editTextFocusChange;
    }

    /**
     * @return el view overlay ubicado sobre la toolbar.
     */
    public ViewGroup getToolbarViewOverlay() {
        return mToolbar_contenidoOverlay;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The mode is stored as an ordinal, so it depends on the enum order.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("visibilidad", getVisibility());
        bundle.putString("texto", getEditTextText());
        bundle.putInt("modo", getMode().ordinal());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A non-Bundle state goes straight to super. A Bundle is unwrapped to the parent's own
        // saved state.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            int visibilidad = bundle.getInt("visibilidad");
            setVisibility(visibilidad);
            // A missing key falls back to 0, which is normal.
            int modo = bundle.getInt("modo", 0);
            setMode(MiToolbar.ToolbarMode.values()[modo]);
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }
}
