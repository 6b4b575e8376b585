/*
 * Builds the rows of an article toolbar popup: a strip of theme swatches, a text-size seekbar, and
 * then the visible entries of a menu resource. The constructor inflates the menu once, hides or
 * relabels the "open with specific app" entry using the floating-browser preference, and copies
 * the remaining visible items. getView picks the row kind by position. Theme taps, final seekbar
 * values and item taps go to listeners that may be set or left null at any time. Rows fade in
 * after their first layout, and item rows are staggered through the shared delay field.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;

import federico.amura.apputiles.Utiles.UtilesColores;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.Model.DatosIntent;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;

import java.util.ArrayList;

public class Adaptador_Popup_Articulo_ToolbarMenu extends ArrayAdapter {

    private static final int TYPE_TEMA = 0;
    private static final int TYPE_TEXTSIZE = 1;
    private static final int TYPE_ITEM = 2;

    private final Context context;
    /**
     * Holds only visible menu items, so position - 2 in getView indexes straight into it.
     */
    private final ArrayList<MenuItem> items;
    private final ViewWebBurbuja burbuja;
    /**
     * The three listeners may stay null; every use checks for null before calling.
     */
    private OnItemListadoClickListener listener;
    private OnTextSizeChanged listenerTextSize;
    private OnTemaCambiado listenerTema;
    /**
     * Tint used for row text, checkboxes and the seekbar colours.
     */
    @ColorInt
    private int color;

    public Adaptador_Popup_Articulo_ToolbarMenu(@NonNull Context context, @NonNull ViewWebBurbuja burbuja, @ColorInt int color) {
        // No layout resource is passed because getView builds every row itself; the base list
        // stays empty, so getCount is overridden.
        super(context, -1);
        this.context = context;
        this.burbuja = burbuja;

        //Sacar menu
        PopupMenu popupMenu = new PopupMenu(context, new View(context));
        popupMenu.inflate(R.menu.servicio_articulo_toolbar_menu);//Inflate es solo interno
        Menu menu = popupMenu.getMenu();

        //Ver si hay que mostrar o no los botones
        Preferencia_NavegadorFlotante preferenciaNavegacionFlotante = new Preferencia_NavegadorFlotante(context);
        DatosIntent datosIntent = preferenciaNavegacionFlotante.getAplicacion_Navegador();

        //Si no hay nada configurado, ocultar
        if (!preferenciaNavegacionFlotante.isBotonSecundario() || datosIntent == null) {
            menu.findItem(R.id.action_abrirCon_especifico).setVisible(false);
        } else {
            //Ver si existe la aplicacion (si no, restablecer)
            ApplicationInfo appInfo = getAppInfo(datosIntent);
            // The saved app can no longer be resolved, so the preference is cleared and later
            // popups take the first branch.
            if (appInfo == null) {
                preferenciaNavegacionFlotante.borrarAplicacion_Navegador();
                menu.findItem(R.id.action_abrirCon_especifico).setVisible(false);
            } else {
                // The title is formatted with the installed app's label, and the icon comes from
                // the package manager.
                menu.findItem(R.id.action_abrirCon_especifico).setTitle(context.getString(R.string.action_abrir_con_especifico, context.getPackageManager().getApplicationLabel(appInfo)));
                menu.findItem(R.id.action_abrirCon_especifico).setIcon(context.getPackageManager().getApplicationIcon(appInfo));
            }
        }
        this.color = color;

        //Generar ArrayList LIMPIO sin items ocultos
        items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.isVisible()) items.add(menuItem);
        }
    }

    @Nullable
    private ApplicationInfo getAppInfo(@Nullable DatosIntent datosIntent) {
        ApplicationInfo info = null;
        if (datosIntent != null && !TextUtils.isEmpty(datosIntent.getPaquete()) && !TextUtils.isEmpty(datosIntent.getActivity()))
            try {
                info = context.getPackageManager().getApplicationInfo(datosIntent.getPaquete(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        return info;
    }

    @Override
    public int getCount() {
        // Two extra rows for the theme strip and the text-size seekbar.
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 3 gives TYPE_ITEM, which getViewItem maps to items.get(1).
        return position == 0 ? TYPE_TEMA : position == 1 ? TYPE_TEXTSIZE : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three TYPE_ constants so the list recycles views only within the same
        // type.
        return 3;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Header rows ignore convertView and are rebuilt on every call; only item rows are
        // recycled.
        View view = null;
        switch (getItemViewType(position)) {
            case TYPE_TEMA:
                view = getViewTema(parent);
                break;
            case TYPE_TEXTSIZE:
                view = getViewTextSize(parent);
                break;
            case TYPE_ITEM:
                view = getViewItem(position, convertView, parent);
                break;
        }
        return view;
    }

    private View getViewTema(ViewGroup parent) {
        // The LinearLayout is added to a container first so getLayoutParams returns non-null
        // params that can be resized.
        RelativeLayout contenedor = new RelativeLayout(parent.getContext());
        final LinearLayout view = new LinearLayout(parent.getContext());
        contenedor.addView(view);
        view.setOrientation(LinearLayout.HORIZONTAL);
        // 8 dp margin around each swatch, inside a 48 dp high row.
        int margin = UtilesMedidas.getInstance(parent.getContext()).convertDpToPixel(8f);
        view.getLayoutParams().height = UtilesMedidas.getInstance(parent.getContext()).convertDpToPixel(48f);
        view.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        for (Articulo.Tema t : Articulo.temas) {
            // Inflating with the LinearLayout as root but unattached gives LinearLayout params,
            // which the margin and weight casts rely on.
            CardView mCardView = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.articulo_tema_item, view, false);
            ((ViewGroup.MarginLayoutParams) mCardView.getLayoutParams()).bottomMargin = margin;
            ((ViewGroup.MarginLayoutParams) mCardView.getLayoutParams()).topMargin = margin;
            ((ViewGroup.MarginLayoutParams) mCardView.getLayoutParams()).leftMargin = margin;
            ((ViewGroup.MarginLayoutParams) mCardView.getLayoutParams()).rightMargin = margin;
            // Each theme stores colour resource ids that are resolved here.
            int colorFondo = ResourcesCompat.getColor(parent.getResources(), t.getColor_fondo(), null);
            int colorTexto = ResourcesCompat.getColor(parent.getResources(), t.getColor_texto(), null);
            mCardView.setCardBackgroundColor(colorFondo);
            ((TextView) mCardView.findViewById(R.id.indicadorArticuloTema_texto)).setTextColor(colorTexto);
            view.addView(mCardView);
            ((LinearLayout.LayoutParams) mCardView.getLayoutParams()).weight = 1;
            mCardView.setOnClickListener(v -> {
                if (listenerTema != null) listenerTema.onTemaCambiado(t);
            });
        }

        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so the fade runs once. Alpha goes to 0, and
                        // 100 ms later it animates to 1 over 300 ms. Returning false skips this
                        // frame so the row never flashes opaque.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        ViewCompat.setAlpha(view, 0f);
                        view.postDelayed(() -> ViewCompat.animate(view)
                                .alpha(1f)
                                .setDuration(300), 100);

                        return false;
                    }
                });
        return contenedor;
    }

    private View getViewTextSize(ViewGroup parent) {
        // Inflated against the parent for its layout params but not attached; the list attaches
        // the returned view.
        final View view = LayoutInflater.from(context).inflate(R.layout.servicio_articulo_toolbar_menu_textsize, parent, false);
        ((TextView) view.findViewById(R.id.text1)).setTextColor(color);
        ((TextView) view.findViewById(R.id.text2)).setTextColor(color);
        // With no article, the seekbar keeps its layout defaults, reports nothing, and the row
        // does not fade in.
        if (burbuja.getArticulo() != null) {
            float tam = burbuja.getArticulo().getTextSize();
            final CrystalSeekbar seekBar = (CrystalSeekbar) view.findViewById(R.id.seekBar);
            // Track at 20% of the colour, highlighted part at 60%.
            seekBar.setBarColor(UtilesColores.getInstance(seekBar.getContext()).alpha(color, .2f));
            seekBar.setBarHighlightColor(UtilesColores.getInstance(seekBar.getContext()).alpha(color, .6f));
            seekBar.setLeftThumbColor(color);
            seekBar.setLeftThumbHighlightColor(color);


            // The thumb starts at the article's current text size.
            seekBar.setMinStartValue(tam).apply();
            // Only the value at release is forwarded, as a float.
            seekBar.setOnSeekbarFinalValueListener(value -> {
                if (listenerTextSize != null) listenerTextSize.onTextSizeChanged(value.floatValue());
            });
            view.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                            ViewCompat.setAlpha(view, 0f);
                            view.postDelayed(() -> ViewCompat.animate(view)
                                    .alpha(1f)
                                    .setDuration(300), 100);

                            return false;
                        }
                    });
        }
        return view;
    }

    private View getViewItem(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ItemVH itemVH;
        // Only newly inflated rows get the fade-in listener.
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.popup_item, parent, false);
            itemVH = new ItemVH(itemView);
            itemView.setTag(itemVH);
            final View itemViewFinal = itemView;
            itemViewFinal.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            itemViewFinal.getViewTreeObserver().removeOnPreDrawListener(this);
                            ViewCompat.setAlpha(itemViewFinal, 0f);
                            // delay is shared and never reset, so the first new row waits 250 ms,
                            // the next 300 ms, and so on for the life of the adapter.
                            delay += 50;
                            itemViewFinal.postDelayed(() -> ViewCompat.animate(itemViewFinal)
                                    .alpha(1f)
                                    .setDuration(300), delay);

                            return false;
                        }
                    });
        } else {
            itemVH = (ItemVH) itemView.getTag();
            // A recycled row's fade listener has already run, so it is forced fully opaque.
            ViewCompat.setAlpha(itemView, 1f);
        }
        final MenuItem menuItem = items.get(position - 2);
        // The icono view is always hidden; the menu icon goes into the imagen view instead.
        itemVH.mImageView_Icono.setVisibility(View.GONE);
        Drawable icon = menuItem.getIcon();
        if (icon != null) itemVH.mImageView.setImageDrawable(menuItem.getIcon());
        itemVH.mImageView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
        itemVH.mTextView.setText(menuItem.getTitle());
        itemVH.mCheckBox.setVisibility(menuItem.isCheckable() ? View.VISIBLE : View.GONE);
        // The checked state is copied even when the checkbox is hidden.
        itemVH.mCheckBox.setChecked(menuItem.isChecked());
        // The click listener is replaced on each bind so a recycled row reports its current item.
        itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemListadoClick(menuItem);
        });
        return itemView;
    }

    public void setOnItemListadoClickListener(OnItemListadoClickListener listener) {
        this.listener = listener;
    }

    public void setOnTextSizeChangedListener(OnTextSizeChanged listener) {
        this.listenerTextSize = listener;
    }

    public void setOnTemaCambiadoListener(OnTemaCambiado listener) {
        this.listenerTema = listener;
    }

    /**
     * Non-static so the constructor can read the adapter's colour. Binding fills the four fields,
     * then the text and checkbox are tinted once per inflated row.
     */
    class ItemVH {
        @BindView(R.id.icono)
        ImageView mImageView_Icono;
        @BindView(R.id.texto)
        TextView mTextView;
        @BindView(R.id.checkbox)
        AppCompatCheckBox mCheckBox;
        @BindView(R.id.imagen)
        ImageView mImageView;

        public ItemVH(View view) {
            ButterKnife.bind(this, view);
            mTextView.setTextColor(color);
            UtilesTint.getInstance().tintCheckBox(mCheckBox, color);
        }
    }

    /**
     * Base delay in ms before the first 50 ms increment in getViewItem.
     */
    int delay = 200;

    public interface OnTemaCambiado {
        void onTemaCambiado(@NonNull Articulo.Tema t);
    }

    public interface OnTextSizeChanged {
        /**
         * Receives the seekbar's value at release.
         */
        void onTextSizeChanged(float textSize);
    }

    public interface OnItemListadoClickListener {
        /**
         * Receives the tapped entry from items.
         */
        void onItemListadoClick(MenuItem menuItem);
    }
}
