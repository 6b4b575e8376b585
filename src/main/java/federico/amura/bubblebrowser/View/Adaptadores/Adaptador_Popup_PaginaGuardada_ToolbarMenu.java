/*
 * Supplies the rows of a list-style popup for the saved-page toolbar menu. The "open with" entry
 * stays only when the secondary-button preference is on and the stored browser app can be loaded
 * from the system. Its title then carries that app's label, and its icon is the app's icon. A
 * stored app that cannot be loaded is erased from the preferences. Rows are built like the
 * new-page menu, with the same shared fade delay and click forwarding, but they show icons in the
 * larger image view.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante;
import federico.amura.bubblebrowser.Model.DatosIntent;
import federico.amura.bubblebrowser.R;

import java.util.ArrayList;

public class Adaptador_Popup_PaginaGuardada_ToolbarMenu extends ArrayAdapter {
    private final Context context;

    @ColorInt private final int color;

    /**
     * Shared by all new rows and not reset in this class, so the nth new row drawn fades in n
     * times 50 ms after its first draw.
     */
    int delay = 0;

    private final ArrayList<MenuItem> items;

    private PopupMenu.OnMenuItemClickListener listener;

    public Adaptador_Popup_PaginaGuardada_ToolbarMenu(@NonNull final Context context,
            @ColorInt final int color) {
        // No resource id is passed because getView inflates its own rows and getCount reads items,
        // leaving the base list empty.
        super(context, -1);
        this.context = context;

        // The detached anchor view only lets the popup inflate the menu resource into a Menu; the
        // popup is not shown.
        final PopupMenu popup = new PopupMenu(context, new View(context));
        popup.inflate(R.menu.servicio_pagina_guardada_toolbar_menu);
        final Menu menu = popup.getMenu();
        final Preferencia_NavegadorFlotante preferenciaNavegacionFlotante =
                new Preferencia_NavegadorFlotante(context);
        final DatosIntent datosIntent = preferenciaNavegacionFlotante.getAplicacion_Navegador();

        // Both a disabled secondary button and no stored app hide the entry, so it is then left
        // out of items.
        if (!preferenciaNavegacionFlotante.isBotonSecundario() || (datosIntent == null)) {
            menu.findItem(R.id.action_abrirCon_especifico).setVisible(false);
        } else {
            final ApplicationInfo info = getAppInfo(datosIntent);

            // info is null for any failure in getAppInfo, including an empty activity name while
            // the package is still installed. In every such case the stored choice is erased, so
            // later menus skip the lookup.
            if (info == null) {
                preferenciaNavegacionFlotante.borrarAplicacion_Navegador();
                menu.findItem(R.id.action_abrirCon_especifico).setVisible(false);
            } else {
                // The app label fills the placeholder in the string resource, so the entry names
                // the browser it will open.
                menu.findItem(R.id.action_abrirCon_especifico).setTitle(context.getString(
                        R.string.action_abrir_con_especifico,
                        context.getPackageManager().getApplicationLabel(info)));
                menu.findItem(R.id.action_abrirCon_especifico)
                    .setIcon(context.getPackageManager().getApplicationIcon(info));
            }
        }
        this.color = color;

        items = new ArrayList<>();

        // Items hidden above are skipped here, so positions count only the rows that are shown.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem menuItem = menu.getItem(i);

            if (menuItem.isVisible()) {
                items.add(menuItem);
            }
        }

    }


    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    @NonNull
    public View getView(final int position, @Nullable View view, @NonNull final ViewGroup parent) {
        final ItemVH holder;//un ViewHolder para cada fila del menu
        if (view == null) {
            final LayoutInflater inflator = LayoutInflater.from(context);
            view = inflator.inflate(R.layout.popup_item, parent, false);

            holder = new ItemVH(view);
            view.setTag(holder);

            final View finalView = view;
            finalView.getViewTreeObserver()
                     .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                         @Override
                         public boolean onPreDraw() {
                             // Fires once per new row: it removes itself, sets alpha to 0 and
                             // schedules a 300 ms fade-in. Returning false cancels the current
                             // draw, so no opaque frame appears first.
                             finalView.getViewTreeObserver().removeOnPreDrawListener(this);
                             ViewCompat.setAlpha(finalView, 0);

                             delay = delay + 50;

                             finalView.postDelayed(
                                     () -> ViewCompat.animate(finalView).alpha(1).setDuration(300),
                                     delay);
                             return false;
                         }
                     });

        } else {
            holder = (ItemVH) view.getTag();
            // A reused row is made opaque because it skips the fade and may be reused before its
            // delayed fade-in ran.
            ViewCompat.setAlpha(view, 1);
        }

        final MenuItem menuItem = items.get(position);

        // This menu shows icons in mImageView, so the small icon view is hidden on every row.
        holder.mImageView_Icono.setVisibility(View.GONE);

        final Drawable icono = menuItem.getIcon();
        if (icono != null) {
            holder.mImageView.setImageDrawable(menuItem.getIcon());
        }
        holder.mImageView.setVisibility(icono != null ? View.VISIBLE : View.GONE);

        holder.mTextView.setText(menuItem.getTitle());
        holder.mCheckBox.setVisibility(menuItem.isCheckable() ? View.VISIBLE : View.GONE);
        // The checked state is set even for hidden boxes so a reused row carries none over.
        holder.mCheckBox.setChecked(menuItem.isChecked());

        final MenuItem finalMenuItem = menuItem;
        // Re-set on each bind for the row's current item. The listener field is read at click
        // time, and clicks do nothing while it is null.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuItemClick(finalMenuItem);
            }
        });


        return view;
    }

    /**
     * Obtiene la información de la aplicación indicada en datosIntent
     *
     * @return un objeto ApplicationInfo pero que no necesariamente coincide con el almacenado
     * anteriormente, porque lo carga desde el sistema. Si no se pudo cargar, devuelve null.
     */
    @Nullable
    private ApplicationInfo getAppInfo(@Nullable final DatosIntent datosIntent) {
        // Returns null when the data is absent, when the package or activity name is empty, or
        // when the package is not installed. A NameNotFoundException is caught and logged, not
        // thrown. Only the package is looked up; the activity name is checked only for being
        // non-empty. Flag 0 asks for no extra metadata.
        ApplicationInfo info = null;
        if ((datosIntent != null) && !TextUtils.isEmpty(datosIntent.getPaquete()) &&
                !TextUtils.isEmpty(datosIntent.getActivity())) {

            try {
                info = context.getPackageManager()
                              .getApplicationInfo(datosIntent.getPaquete(), 0);
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    public void setOnMenuItemClickListener(final PopupMenu.OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    class ItemVH {
        @BindView(R.id.texto)    TextView         mTextView;
        @BindView(R.id.imagen)   ImageView        mImageView;
        @BindView(R.id.icono)    ImageView        mImageView_Icono;
        @BindView(R.id.checkbox) AppCompatCheckBox mCheckBox;


        public ItemVH(final View view) {
            ButterKnife.bind(this, view);
            // Text colour and checkbox tint are applied once, when a row is first inflated.
            mTextView.setTextColor(color);
            UtilesTint.getInstance().tintCheckBox(mCheckBox, color);
        }
    }

}
