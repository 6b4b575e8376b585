/*
 * Supplies the rows of a list-style popup for a bubble's new-page toolbar menu. The constructor
 * inflates the menu resource through a PopupMenu that is never shown. It marks the desktop and
 * incognito entries checkable, with their state read from the bubble, and keeps the visible items
 * in order. getView draws each item as a row with icon, title and checkbox and fades new rows in
 * one after another. A click on a row hands its MenuItem to the listener given to
 * setOnMenuItemClickListener.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.PopupMenu;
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
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;

import java.util.ArrayList;

public class Adaptador_Popup_NuevaPagina_ToolbarMenu extends ArrayAdapter {
    private final Context context;

    @ColorInt private final int color;

    /**
     * Shared by every newly inflated row and not reset in this class, so each new row waits 50 ms
     * longer than the last. The third new row to be drawn fades in 150 ms after its first draw.
     */
    int delay = 0;

    /**
     * A snapshot of the visible items taken at construction; a position in the list indexes this
     * list directly.
     */
    private final ArrayList<MenuItem> items;

    private PopupMenu.OnMenuItemClickListener listener;

    public Adaptador_Popup_NuevaPagina_ToolbarMenu(
            @NonNull final Context context, @NonNull final ViewWebBurbuja burbuja,
            @ColorInt final int color) {
        // No layout resource is passed because getView inflates its own rows, and getCount reads
        // items, so the base adapter's own list stays empty.
        super(context, -1);
        this.context = context;

        // The popup is anchored to a detached view and used only to turn the menu resource into a
        // populated Menu.
        final PopupMenu popup = new PopupMenu(context, new View(context));
        popup.inflate(R.menu.servicio_nueva_pagina_toolbar_menu);
        final Menu menu = popup.getMenu();


        // The item must be checkable because getView shows the checkbox only for checkable items.
        menu.findItem(R.id.action_modoEscritorio).setCheckable(true);
        menu.findItem(R.id.action_modoEscritorio).setChecked(burbuja.isModoEscritorio());

        menu.findItem(R.id.action_modoIncognito).setCheckable(true);
        menu.findItem(R.id.action_modoIncognito).setChecked(burbuja.isModoIncognito());

        this.color = color;

        items = new ArrayList<>();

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
            // Runs once per new row: it removes itself, hides the row, then schedules a 300 ms
            // fade to full alpha. Returning false cancels this draw pass, so the row is not
            // painted opaque before it fades in.
            finalView.getViewTreeObserver()
                     .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                         @Override
                         public boolean onPreDraw() {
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
            // A reused row skips the fade and is set opaque, in case it is reused before its
            // delayed fade-in has run.
            ViewCompat.setAlpha(view, 1);
        }

        final MenuItem menuItem = items.get(position);

        final Drawable icono = menuItem.getIcon();
        if (icono != null) {
            holder.mImageView_Icono.setImageDrawable(menuItem.getIcon());
        }
        // GONE instead of INVISIBLE lets the title take the icon's space on rows without an icon.
        holder.mImageView_Icono.setVisibility(icono != null ? View.VISIBLE : View.GONE);

        holder.mTextView.setText(menuItem.getTitle());
        holder.mCheckBox.setVisibility(menuItem.isCheckable() ? View.VISIBLE : View.GONE);
        // The checked state is set even when the box is hidden, so a reused row keeps no state
        // from its last item.
        holder.mCheckBox.setChecked(menuItem.isChecked());

        final MenuItem finalMenuItem = menuItem;
        // A new listener is set on every bind because rows are reused for other items. The field
        // is read at click time, so a listener set after the rows are built still gets clicks, and
        // while it is null clicks do nothing.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuItemClick(finalMenuItem);
            }
        });


        return view;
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
            // Colouring runs only when a row is first inflated, since a holder is built only for
            // new views.
            mTextView.setTextColor(color);
            UtilesTint.getInstance().tintCheckBox(mCheckBox, color);
        }
    }

}
