/*
 * Builds the rows of an article bubble's popup menu: two control rows followed by five action
 * items. Position 0 is a theme picker, position 1 is a text-size seek bar, and positions 2 to 6
 * map to the items list. Each kind of row reports through its own listener, and each listener is
 * read when its event fires. The constructor checks once whether the bubble's article URL is
 * stored in ArticuloDAO, and that result sets the check box on the offline item.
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
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import federico.amura.bubblebrowser.DAO.ArticuloDAO;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles_ArticuloTema;
import federico.amura.bubblebrowser.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;

import java.util.ArrayList;

public class Adaptador_Popup_MenuArticulo extends ArrayAdapter {

    /**
     * ListView needs the view type values to fall between 0 and getViewTypeCount() - 1. Here they
     * are 0, 1 and 2, with a count of 3.
     */
    private static final int TYPE_TEMA = 0;
    private static final int TYPE_TEXTSIZE = 1;
    private static final int TYPE_ITEM = 2;

    private final Context context;
    private final ViewWebBurbuja burbuja;
    private final ArrayList<ItemListado> items;
    private OnItemListadoClickListener listenerItemClick;
    private OnTextSizeChanged listenerTextSize;
    private Adaptador_Popup_MenuArticulo.OnTemaCambiado listenerTema;

    /**
     * This is set only in the constructor, so later saves or deletions are not reflected until a
     * new adapter is built. It stays false when the article exists but its URL is null.
     */
    private boolean esGuardado;

    public Adaptador_Popup_MenuArticulo(@NonNull Context context, @NonNull ViewWebBurbuja burbuja) {
        super(context, -1);

        items = new ArrayList<>();

        this.context = context;
        this.burbuja = burbuja;

        ItemListado itemNuevaPagina = new ItemListado();
        itemNuevaPagina.setId(ItemListado.NUEVA_PAGINA);
        itemNuevaPagina.setTexto(context.getString(R.string.action_nueva_pagina));
        items.add(itemNuevaPagina);

        ItemListado itemCompartir = new ItemListado();
        itemCompartir.setId(ItemListado.COMPARTIR);
        itemCompartir.setTexto(context.getString(R.string.action_compartir));
        items.add(itemCompartir);

        ItemListado itemActualizar = new ItemListado();
        itemActualizar.setId(ItemListado.ACTUALIZAR);
        itemActualizar.setTexto(context.getString(R.string.action_actualizar));
        items.add(itemActualizar);

        ItemListado itemGuardar = new ItemListado();
        itemGuardar.setId(ItemListado.DISPONIBLE_SIN_CONEXION);
        itemGuardar.setTexto(context.getString(R.string.action_disponible_sin_conexion));
        // Only this item has check set, so only its row shows a check box.
        itemGuardar.setCheck(true);
        items.add(itemGuardar);

        ItemListado itemCerrar = new ItemListado();
        itemCerrar.setId(ItemListado.CERRAR);
        itemCerrar.setTexto(context.getString(R.string.action_cerrar));
        items.add(itemCerrar);

        // With no article there is nothing to look up. Otherwise the item counts as saved when a
        // lookup by its URL returns a row.
        if (burbuja.getArticulo() == null) {
            esGuardado = false;
        } else {
            String url = burbuja.getArticulo().getUrl();
            if (url != null) {
                esGuardado = ArticuloDAO.getInstance().buscarConUrl(url) != null;
            }
        }
    }

    @Override
    public int getCount() {
        // Adds the two control rows to the item count: five items give seven rows.
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The positions are fixed: 0 is the theme row, 1 is the text-size row, and every later
        // position is an action item.
        switch (position) {
            case 0:
                return TYPE_TEMA;
            case 1:
                return TYPE_TEXTSIZE;
            default:
                return TYPE_ITEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        // The control rows are inflated fresh on every call and ignore convertView, so their seek
        // bar position and listeners are rebuilt each time. Only the action rows are recycled.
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

        // Each of the three swatches reports one fixed ArticuloTema constant to the theme
        // listener.
        View view = LayoutInflater.from(context).inflate(R.layout.lista_popuparticulo_tema, parent, false);

        view.findViewById(R.id.temaBlanco).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerTema != null)
                    listenerTema.onTemaCambiado(Utiles_ArticuloTema.ArticuloTema.Blanco);
            }
        });

        view.findViewById(R.id.temaSepia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerTema != null)
                    listenerTema.onTemaCambiado(Utiles_ArticuloTema.ArticuloTema.Sepia);
            }
        });

        view.findViewById(R.id.temaNegro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerTema != null)
                    listenerTema.onTemaCambiado(Utiles_ArticuloTema.ArticuloTema.Negro);
            }
        });

        return view;
    }

    private View getViewTextSize(ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.lista_popuparticulo_textsize, parent, false);

        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);

        // Maps text size to seek bar progress as (size - 0.5) * 10, so size 1.0 gives 5 and size
        // 0.5 gives 0. Rounding to the nearest step means 1.04 also gives 5.
        if (burbuja.getArticulo() != null) {
            float tam = (float) ((burbuja.getArticulo().getTextSize() - 0.5) * 10);
            seekBar.setProgress(Math.round(tam));
        }
        // Only the release is reported, because onProgressChanged and onStartTrackingTouch are
        // empty. A whole drag therefore sends one size change.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listenerTextSize != null) {
                    // This reverses the mapping above. The progress is divided as a float, so a
                    // progress of 7 gives 0.5 + 0.7 = 1.2 rather than losing the fraction to
                    // integer division.
                    float nuevoTam = (float) (0.5 + (float) seekBar.getProgress() / 10);
                    listenerTextSize.onTextSizeChanged(nuevoTam);
                }
            }
        });

        return view;
    }

    private View getViewItem(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        ItemVH vh;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lista_popup_item, parent, false);
            vh = new ItemVH(view);
            view.setTag(vh);
        } else {
            vh = (ItemVH) view.getTag();
        }

        // The index is shifted by two to skip the control rows: position 2 reads NUEVA_PAGINA and
        // position 6 reads CERRAR.
        final ItemListado itemListado = items.get(position - 2);

        vh.mTextView.setText(itemListado.getTexto());
        vh.mCheckBox.setVisibility(itemListado.isCheck() ? View.VISIBLE : View.GONE);
        // Only the offline item's box is set, from esGuardado. Every other row hides its box.
        if (itemListado.getId() == ItemListado.DISPONIBLE_SIN_CONEXION)
            vh.mCheckBox.setChecked(esGuardado);

        // A new handler is set on each bind so a recycled row reports the id of the entry it shows
        // now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerItemClick != null)
                    listenerItemClick.onItemListadoClick(itemListado.getId());
            }
        });

        return view;
    }

    public void setOnItemListadoClickListener(OnItemListadoClickListener listener) {
        this.listenerItemClick = listener;
    }

    public void setOnTextSizeChangedListener(OnTextSizeChanged listener) {
        this.listenerTextSize = listener;
    }

    public void setOnTemaCambiadoListener(OnTemaCambiado listener) {
        this.listenerTema = listener;
    }


    public interface OnItemListadoClickListener {
        void onItemListadoClick(int id);
    }

    public interface OnTextSizeChanged {
        void onTextSizeChanged(float tamanio);
    }

    public interface OnTemaCambiado {
        void onTemaCambiado(@NonNull Utiles_ArticuloTema.ArticuloTema tema);
    }

    /**
     * The id constants match the order in which the constructor adds the items and are the values
     * passed to onItemListadoClick.
     */
    public class ItemListado {

        public static final int NUEVA_PAGINA = 0;
        public static final int COMPARTIR = 1;
        public static final int ACTUALIZAR = 2;
        public static final int DISPONIBLE_SIN_CONEXION = 3;
        public static final int CERRAR = 4;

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
     * ItemVH holds an action row's text and check box, found once per inflated row through
     * ButterKnife and reused when the row is recycled.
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
