/*
 * Shows the items of an Android Menu as popup rows with a title, an optional tinted icon and an
 * optional checkbox, and forwards taps to a PopupMenu click listener. The menu is either passed in
 * or inflated from a menu resource through a PopupMenu that is never shown. getCount and getView
 * read the menu live by position, so edits made through getMenu are reflected when rows are next
 * bound. Rows reuse a holder stored in the view tag.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.R;

public class Adaptador_Popup_Menu extends ArrayAdapter
{
    private final Context context;
    private Menu menu;
    @ColorInt private final int color;
    private PopupMenu.OnMenuItemClickListener listenerClick;

    public Adaptador_Popup_Menu(@NonNull Context context, @NonNull Menu menu, int color)
    {
        super(context, -1);
        this.context = context;
        this.menu = menu;
        this.color = color;
    }

    public Adaptador_Popup_Menu(@NonNull Context context, @MenuRes int resId, int color)
    {
        super(context, -1);
        this.context = context;

        // The PopupMenu sits on a new, unattached View and is used only to inflate the resource
        // into a Menu. Only that menu is kept.
        PopupMenu popup = new PopupMenu(context, new View(context));
        popup.inflate(resId);
        this.menu = popup.getMenu();
        this.color = color;
    }

    public Menu getMenu()
    {
        return menu;
    }

    @Override
    public int getCount()
    {
        return menu.size();
    }

    @NonNull
    @Override
    public View getView (final int position, View convertView, @NonNull ViewGroup parent)
    {
        View rowView = convertView;
        ItemVH holder;

        if (rowView == null)
        {
            rowView = LayoutInflater.from(context).inflate(R.layout.popup_item, parent, false);
            holder = new ItemVH(rowView);
            rowView.setTag(holder);
        }
        else
        {
            holder = (ItemVH) rowView.getTag();
        }

        final MenuItem menuItem = menu.getItem(position);

        holder.mTextView.setText(menuItem.getTitle());

        Drawable icono = menuItem.getIcon();
        // Visibility and image are both reset on every bind because a recycled row may come from
        // an item whose icon state differs.
        holder.mImageView_Icono.setVisibility((icono != null) ? View.VISIBLE : View.GONE);

        if (icono != null)
        {
            holder.mImageView_Icono.setImageDrawable(icono);
            UtilesTint.getInstance().tintDrawable(holder.mImageView_Icono.getDrawable(),color);
        }
        else
        {
            // Resource 0 clears any image left over from the row's previous item.
            holder.mImageView_Icono.setImageResource(0);
        }

        // The check state is set even when the box is hidden, so a recycled row's checkbox always
        // matches its current item.
        holder.mCheckBox.setVisibility(menuItem.isCheckable() ? View.VISIBLE : View.GONE);
        holder.mCheckBox.setChecked(menuItem.isChecked());

        // The listener is recreated on each bind to capture this row's menuItem, and the boolean
        // that onMenuItemClick returns is ignored.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerClick != null)
                {
                    listenerClick.onMenuItemClick(menuItem);
                }
            }
        });

        return rowView;
    }

    public void setOnMenuItemClickListener(@NonNull PopupMenu.OnMenuItemClickListener listener)
    {
        this.listenerClick = listener;
    }

    class ItemVH
    {
        @BindView(R.id.icono) ImageView mImageView_Icono;
        @BindView(R.id.texto) TextView mTextView;
        @BindView(R.id.checkbox) AppCompatCheckBox mCheckBox;
        @BindView(R.id.imagen) ImageView mImageView;

        public ItemVH (View itemView)
        {
            ButterKnife.bind(this,itemView);
            // The checkbox tint and text colour are applied once at inflation because color is
            // final. The extra image view is hidden here, and getView never shows it.
            UtilesTint.getInstance().tintCheckBox(mCheckBox,color);
            mTextView.setTextColor(color);

            mImageView.setVisibility(View.GONE);
        }
    }

}
