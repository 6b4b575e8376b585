/*
 * Builds the rows of a web bubble's toolbar popup from two inflated menu resources. The
 * constructor adapts both menus to the stored browser preference and the bubble's state, then
 * fills items with the visible header entries first and the visible body entries after them.
 * getView draws position 0 as one horizontal strip of header icons and each later position as a
 * body row looked up in items past the header entries. Taps are passed as MenuItems to the
 * listener set through setOnItemListadoClickListener, and rows fade in on their first draw.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante;
import federico.amura.bubblebrowser.Model.DatosIntent;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;

import java.util.ArrayList;

/**
 * Adaptador para el menú emergente de la barra de herramientas de una burbuja web.
 * La primera fila muestra los iconos del menú de cabecera y el resto los items del menú.
 */
public class Adaptador_Popup_WebView_ToolbarMenu extends ArrayAdapter
{
    /**
     * Both view types must stay below getViewTypeCount, since ListView recycles convertViews by
     * these values.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    @ColorInt
    private final int color;
    /**
     * Kept so getView can rebuild the icon strip with the same visibility filter that the
     * constructor used.
     */
    private final Menu menuHeader;
    /**
     * The first cantidadHeader entries are visible header items and the rest are body items in
     * menu order.
     */
    private final ArrayList<MenuItem> items;
    private final Context context;
    private final ViewWebBurbuja burbuja;
    /**
     * Fade-in delay in ms for newly created body rows. It is only ever increased, by 50 per row,
     * so the first new row waits 150 ms and the second 200 ms.
     */
    int delay = 100;
    private int cantidadHeader;
    /**
     * Value reported by getCount: the visible body items plus one for the header strip.
     */
    private int cantidad;
    private OnItemListadoClickListener listener;


    public Adaptador_Popup_WebView_ToolbarMenu(@NonNull Context context, @NonNull ViewWebBurbuja burbuja, @ColorInt int color)
    {
        super(context, -1);
        this.context = context;
        this.burbuja = burbuja;
        // The PopupMenus serve only to obtain inflated Menu objects. Visibility changes are made
        // before the loops below, because those loops read visibility to decide what enters items.
        PopupMenu popupMenu = new PopupMenu(context, new View(context));
        popupMenu.inflate(R.menu.servicio_webview_toolbar_menu_header);
        this.menuHeader = popupMenu.getMenu();

        PopupMenu popupMenu1 = new PopupMenu(context, new View(context));
        popupMenu1.inflate(R.menu.servicio_webview_toolbar_menu);
        Menu menu = popupMenu1.getMenu();

        Preferencia_NavegadorFlotante preferenciaNavegacionFlotante = new Preferencia_NavegadorFlotante(context);
        DatosIntent datosIntent = preferenciaNavegacionFlotante.getAplicacion_Navegador();
        // The specific "open with" entry shows only when the preference enables it and an app is
        // stored. If that package is not installed, getAppInfo returns null, so the stored choice
        // is erased and the entry hidden. Otherwise the entry takes the app's label and icon.
        if (preferenciaNavegacionFlotante.isBotonSecundario() && datosIntent != null)
        {
            ApplicationInfo info = getAppInfo(datosIntent);
            if (info == null)
            {
                preferenciaNavegacionFlotante.borrarAplicacion_Navegador();
                menu.findItem(R.id.action_abrirCon_especifico).setVisible(false);
            } else
            {
                menu.findItem(R.id.action_abrirCon_especifico).setTitle(context.getString(R.string.action_abrir_con_especifico, context.getPackageManager().getApplicationLabel(info)));
                menu.findItem(R.id.action_abrirCon_especifico).setIcon(context.getPackageManager().getApplicationIcon(info));
            }
        } else
        {
            menu.findItem(R.id.action_abrirCon_especifico).setVisible(false);
        }

        // Exactly one of the two favorite icons stays visible, reflecting the bubble's current
        // state.
        if (burbuja.isFavorito())
        {
            menuHeader.findItem(R.id.action_no_fav).setVisible(false);
            menuHeader.findItem(R.id.action_fav).setVisible(true);
        } else
        {
            menuHeader.findItem(R.id.action_no_fav).setVisible(true);
            menuHeader.findItem(R.id.action_fav).setVisible(false);
        }
        // Making these two items checkable causes their rows to show a checkbox holding the
        // bubble's current mode.
        menu.findItem(R.id.action_modoEscritorio).setCheckable(true);
        menu.findItem(R.id.action_modoEscritorio).setChecked(burbuja.isModoEscritorio());
        menu.findItem(R.id.action_modoIncognito).setCheckable(true);
        menu.findItem(R.id.action_modoIncognito).setChecked(burbuja.isModoIncognito());
        this.color = color;
        items = new ArrayList<>();
        cantidadHeader = 0;


        // Header icons are tinted in place, which also covers hidden ones. Example: four header
        // items with one hidden give cantidadHeader 3.
        for (int i = 0; i < menuHeader.size(); i++)
        {
            MenuItem menuItem = menuHeader.getItem(i);
            if (menuItem.getIcon() != null)
            {
                Drawable icon = UtilesTint.getInstance().tintDrawable(menuItem.getIcon(),color);
                menuItem.setIcon(icon);
            }
            if (menuItem.isVisible())
            {
                items.add(menuItem);
                cantidadHeader++;
            }
        }

        cantidad = 0;
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.isVisible())
            {
                items.add(menuItem);
                cantidad++;
            }
        }
        // Una fila extra para la cabecera
        cantidad++;
    }


    @Override
    public int getCount()
    {
        return cantidad;
    }


    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
        View view = null;
        int tipo = getItemViewType(position);

        switch (tipo)
        {
            case TYPE_HEADER:
                // A recycled view is returned unchanged, so the strip reflects the state at the
                // moment it was built. The cast relies on ListView recycling per view type.
                view = (LinearLayout) convertView;
                if (view == null)
                {
                   LinearLayout linearLayout = new LinearLayout(context);
                   linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    for (int i = 0; i < menuHeader.size(); i++)
                    {
                        MenuItem item = menuHeader.getItem(i);
                        if (!item.isVisible())
                        {
                            continue;
                        }
                        ImageView imgView = (ImageView) LayoutInflater.from(context).inflate(R.layout.popup_item_icon,linearLayout,false);
                        linearLayout.addView(imgView);
                        imgView.setImageDrawable(item.getIcon());
                        imgView.setOnClickListener(v -> listener.onItemListadoClick(item));
                        // The reload icon spins only if the bubble is loading when the strip is
                        // created.
                        if (item.getItemId() == R.id.action_reload && burbuja.isCargando())
                            girarMientrasCarga(imgView);
                        imgView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself so the fade runs only once.
                                // Returning false cancels this draw pass at alpha 0, and the icon
                                // then fades in over 300 ms after 100 ms.
                                imgView.getViewTreeObserver().removeOnPreDrawListener(this);
                                ViewCompat.setAlpha(imgView,0f);
                                imgView.postDelayed(() -> {
                                    ViewCompat.animate(imgView).alpha(1f).setDuration(300);
                                },100);

                                return false;
                            }
                        });
                    }
                    view = linearLayout;
                }
                break;
            case TYPE_ITEM:
                view = convertView;
                ItemVH holder;
                if (view == null)
                {
                    view = LayoutInflater.from(context).inflate(R.layout.popup_item, parent, false);
                    holder = new ItemVH(view);
                    view.setTag(holder);
                    View finalView = view;
                    finalView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            finalView.getViewTreeObserver().removeOnPreDrawListener(this);
                            ViewCompat.setAlpha(finalView,0f);
                            // Each newly created row advances the shared delay, so rows appear one
                            // after another.
                            delay = delay +50;
                            finalView.postDelayed(() -> {
                                        ViewCompat.animate(finalView).alpha(1f).setDuration(300);
                                    },
                                    delay);

                            return false;
                        }
                    });
                } else
                {
                    holder = (ItemVH) view.getTag();
                    // A recycled row is shown opaque straight away, with no fade.
                    ViewCompat.setAlpha(view,1f);
                }
                // Maps a row position to items past the header entries. Example: with
                // cantidadHeader 3, position 1 reads index 3, the first body item, and position 6
                // reads index 8.
                MenuItem item = items.get(cantidadHeader + position - 1);
                // The item's icon goes into mImageView, which is hidden when the item has no icon;
                // mImageView_Icono is always hidden.
                holder.mImageView_Icono.setVisibility(View.GONE);

                Drawable icon = item.getIcon();
                if (icon != null)
                    holder.mImageView.setImageDrawable(item.getIcon());
                holder.mImageView.setVisibility((icon != null) ? View.VISIBLE : View.GONE);

                holder.mTextView.setText(item.getTitle());
                holder.mCheckBox.setVisibility(item.isCheckable()? View.VISIBLE:View.GONE);
                if (item.isCheckable())
                    holder.mCheckBox.setChecked(item.isChecked());
                view.setOnClickListener(v -> {
                    // The listener is read at tap time, so one set after the rows exist still
                    // takes effect.
                    if (listener != null)
                        listener.onItemListadoClick(item);
                });
                break;
        }

        return view;
    }


    /**
     * Turns the view from 0 to 359 degrees over 500 ms at constant speed, snaps it back to 0, and
     * recurses while the bubble is loading. When loading ends, the next end action stops the
     * cycle. If the bubble is not loading at the call, the view animates to 0 once and stops.
     */
    private void girarMientrasCarga(View viewBoton)
    {
        int rotation = 0;
        if (burbuja.isCargando())
            rotation = 359;

        ViewCompat.animate(viewBoton).rotation(rotation).setDuration(500).setInterpolator(new LinearInterpolator()).withEndAction(() -> {
            ViewCompat.setRotation(viewBoton, 0);
            if (burbuja.isCargando())
                girarMientrasCarga(viewBoton);
        });
    }


    @Nullable
    private ApplicationInfo getAppInfo(@Nullable DatosIntent datosIntent)
    {
        ApplicationInfo info = null;

        if (datosIntent != null && !TextUtils.isEmpty(datosIntent.getPaquete()) && !TextUtils.isEmpty(datosIntent.getActivity()))
        {
            try
            {
                info = context.getPackageManager().getApplicationInfo(datosIntent.getPaquete(), 0);
            } catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        return info;
    }


    @Override
    public int getViewTypeCount()
    {
        return 2;
    }


    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            return TYPE_HEADER;
        } else
        {
            return TYPE_ITEM;
        }
    }


    public void setOnItemListadoClickListener(OnItemListadoClickListener listener)
    {
        this.listener = listener;
    }


    /**
     * Receives the tapped MenuItem, either from the header strip or from a body row.
     */
    public interface OnItemListadoClickListener
    {
        void onItemListadoClick(MenuItem item);
    }


    class ItemVH
    {
        @BindView(R.id.icono)
        ImageView mImageView_Icono;
        @BindView(R.id.texto)
        TextView mTextView;
        @BindView(R.id.checkbox)
        AppCompatCheckBox mCheckBox;
        @BindView(R.id.imagen)
        ImageView mImageView;


        /**
         * The views must be bound before the text colour and checkbox tint can be applied to them.
         */
        public ItemVH(View view)
        {
            ButterKnife.bind(this, view);

            mTextView.setTextColor(color);
            UtilesTint.getInstance().tintCheckBox(mCheckBox,color);
        }
    }


    /**
     * Holder for the four header buttons, bound through ButterKnife.
     */
    class HeaderVH
    {
        @BindView(R.id.btnBack)
        ImageView mButton_Back;
        @BindView(R.id.btnForward)
        ImageView mButton_Forward;
        @BindView(R.id.btnFav)
        ImageView mButton_Fav;
        @BindView(R.id.btnReload)
        ImageView mButton_Reload;


        HeaderVH(View view)
        {
            ButterKnife.bind(this, view);
        }
    }
}
