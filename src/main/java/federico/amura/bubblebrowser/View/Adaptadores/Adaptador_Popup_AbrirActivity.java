/*
 * Shows the entries of the popup_abrir_activity menu resource as popup list rows, each with its
 * icon and title in one color. The constructor inflates the menu through a PopupMenu only to
 * obtain its Menu. getCount and getView read items directly from that Menu, while the
 * ArrayAdapter's own list stays empty. A row click is passed to the single listener as that row's
 * MenuItem.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.R;

public class Adaptador_Popup_AbrirActivity extends ArrayAdapter {

    private final Context context;
    private final Menu menu;

    @ColorInt
    private final int color;
    private MenuItem.OnMenuItemClickListener listenerClick;

    public Adaptador_Popup_AbrirActivity(@NonNull Context context, @ColorInt int color) {
        // -1 is passed as the resource id because getView is overridden and the superclass never
        // inflates a row itself.
        super(context, -1);
        this.context = context;
        // This PopupMenu is a local used only to turn the menu resource into a Menu; it is not
        // shown here.
        PopupMenu popupMenu = new PopupMenu(context, null);
        popupMenu.inflate(R.menu.popup_abrir_activity);
        this.menu = popupMenu.getMenu();
        this.color = color;
    }

    @Override
    public int getCount() {
        return menu.size();
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        ItemVH itemVH;

        // A new row is inflated only when there is no view to recycle. The holder rides on the
        // view's tag so reuse skips the view lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.popup_item, parent, false);
            itemVH = new ItemVH(view);
            view.setTag(itemVH);
        } else {
            itemVH = (ItemVH) view.getTag();
        }

        final MenuItem menuItem = menu.getItem(position);
        Drawable icono = menuItem.getIcon();
        // Items without an icon hide the icon view. A recycled row is made visible again whenever
        // its new item has an icon.
        itemVH.mImageView_Icono.setVisibility(icono == null ? View.GONE : View.VISIBLE);
        if (icono != null) {
            itemVH.mImageView_Icono.setImageDrawable(icono);
            // Tints the icon with the adapter color, the same color used for the text.
            UtilesTint.getInstance().tintDrawable(itemVH.mImageView_Icono.getDrawable(), color);
        }
        itemVH.mTextView.setText(menuItem.getTitle());

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks. With no listener set, clicks do nothing.
        view.setOnClickListener(v -> {
            if (listenerClick != null) {
                listenerClick.onMenuItemClick(menuItem);
            }
        });

        return view;
    }

    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listenerClick) {
        this.listenerClick = listenerClick;
    }



    class ItemVH {
        @BindView(R.id.icono)
        ImageView mImageView_Icono;
        @BindView(R.id.texto)
        TextView mTextView;

        public ItemVH(View v) {
            ButterKnife.bind(this, v);
            // The text color is set once per created row.
            mTextView.setTextColor(color);
        }
    }
}
