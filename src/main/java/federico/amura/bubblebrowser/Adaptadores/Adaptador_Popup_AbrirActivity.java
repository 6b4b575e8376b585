/*
 * Feeds a popup list with a fixed menu of seven app sections. The constructor builds one entry per
 * section, pairing an id constant with a localized label and keeping the entries in the adapter's
 * own list. getCount and getView serve rows from that list, and getView recycles row views through
 * an ItemVH stored as the view tag. Each row's click handler passes the entry's id to whatever
 * listener was set through setOnItemListadoClickListener. That listener is read when the click
 * happens, so it may be set after the adapter is attached.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

import java.util.ArrayList;

public class Adaptador_Popup_AbrirActivity extends ArrayAdapter {

    private OnItemListadoClickListener listener;
    Context context;

    /**
     * Rows come from this list rather than from ArrayAdapter's own storage, which is why getCount
     * is overridden to return its size.
     */
    ArrayList<ItemListado> items = new ArrayList<>();

    /**
     * The order of the adds sets the row order, so position 0 is PRINCIPAL and position 6 is
     * AJUSTES, and each position equals its entry's id. No entry calls setCheck, so every row
     * hides its check box.
     */
    public Adaptador_Popup_AbrirActivity(@NonNull Context context) {
        // The resource id of -1 is never inflated, because getView is overridden and inflates its
        // own layout.
        super(context, -1);

        this.context = context;

        ItemListado item0 = new ItemListado();
        item0.setId(ItemListado.PRINCIPAL);
        item0.setTexto(context.getString(R.string.drawer_principal));
        items.add(item0);

        ItemListado item1 = new ItemListado();
        item1.setId(ItemListado.FAVORITOS);
        item1.setTexto(context.getString(R.string.drawer_favoritos));
        items.add(item1);

        ItemListado item2 = new ItemListado();
        item2.setId(ItemListado.HISTORIAL);
        item2.setTexto(context.getString(R.string.drawer_historial));
        items.add(item2);

        ItemListado item3 = new ItemListado();
        item3.setId(ItemListado.ARTICULOS);
        item3.setTexto(context.getString(R.string.drawer_articulos));
        items.add(item3);

        ItemListado item4 = new ItemListado();
        item4.setId(ItemListado.PAGINAS_GUARDADAS);
        item4.setTexto(context.getString(R.string.drawer_paginasGuardadas));
        items.add(item4);

        ItemListado item5 = new ItemListado();
        item5.setId(ItemListado.DESCARGAS);
        item5.setTexto(context.getString(R.string.drawer_descargas));
        items.add(item5);

        ItemListado item6 = new ItemListado();
        item6.setId(ItemListado.AJUSTES);
        item6.setTexto(context.getString(R.string.drawer_ajustes));
        items.add(item6);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        ItemVH vh;
        // A null convertView means a new row: inflate it and cache its holder in the tag.
        // Otherwise the holder stored on the recycled view is reused, so no view lookups are
        // repeated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lista_popup_item, parent, false);
            vh = new ItemVH(view);
            view.setTag(vh);
        } else {
            vh = (ItemVH) view.getTag();
        }

        final ItemListado itemListado = items.get(position);

        vh.mTextView.setText(itemListado.getTexto());
        // GONE rather than INVISIBLE, so a hidden box takes no room in the row.
        vh.mCheckBox.setVisibility(itemListado.isCheck() ? View.VISIBLE : View.GONE);

        // A new handler is set on every bind because a recycled view may have shown a different
        // entry before. Capturing itemListado ties the click to the entry now at this position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are ignored.
                if (listener != null)
                    listener.onItemListadoClick(itemListado.getId());
            }
        });

        return view;
    }

    public void setOnItemListadoClickListener(OnItemListadoClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemListadoClickListener {
        void onItemListadoClick(int id);
    }

    /**
     * ItemListado is an inner class, so each entry keeps a reference to its adapter. The id
     * constants are the values passed to onItemListadoClick.
     */
    public class ItemListado {

        public static final int PRINCIPAL = 0;
        public static final int FAVORITOS = 1;
        public static final int HISTORIAL = 2;
        public static final int ARTICULOS = 3;
        public static final int PAGINAS_GUARDADAS = 4;
        public static final int DESCARGAS = 5;
        public static final int AJUSTES = 6;

        private int id;
        private String texto;
        private Drawable icono;
        private boolean check;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTexto() {
            return texto;
        }

        public void setTexto(String texto) {
            this.texto = texto;
        }

        public Drawable getIcono() {
            return icono;
        }

        public void setIcono(Drawable icono) {
            this.icono = icono;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    /**
     * ItemVH holds the row's two views, which ButterKnife.bind fills once per inflated row through
     * the matching ViewBinder.
     */
    static class ItemVH {
        @Bind(R.id.texto)
        TextView mTextView;
        @Bind(R.id.checkbox)
        CheckBox mCheckBox;

        public ItemVH(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
