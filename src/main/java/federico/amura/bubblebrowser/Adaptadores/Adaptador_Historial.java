/*
 * Lists browsing history entries, highest id first, and adds a footer row built from its own
 * layout. Each bound row takes its icon file and border colour from CacheIconos by URL. The icon
 * is loaded through Glide with a modification-time signature, the border stroke is recoloured, and
 * title, URL, date and time are filled in. Filtering is case-sensitive on URL or title.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import federico.amura.apputiles.Adaptador.MiAdaptadorSort;
import federico.amura.apputiles.Utiles.UtilesFechas;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.Entidades.ItemHistorial;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

public class Adaptador_Historial extends MiAdaptadorSort<ItemHistorial, Adaptador_Historial.ItemVH> {

    /**
     * Border stroke width: 2dp in pixels, computed once.
     */
    private final int anchoStroke;

    public Adaptador_Historial(AppCompatActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView, ItemHistorial.class);
        setComparator(new Comparator<ItemHistorial>() {
                          @Override
                          public int compare(ItemHistorial lhs, ItemHistorial rhs) {
                              // Swapped operands give descending ids, so the entry with the
                              // largest id is shown at the top.
                              return Long.valueOf(rhs.getId()).compareTo(lhs.getId());
                          }
                      }
        );
        anchoStroke = UtilesMedidas.getInstance(activity).convertDpToPixel(2);
    }

    @Override
    protected void onBindItem(ItemVH itemVH, int pos) {
        ItemHistorial itemHistorial = getItem(pos);

        String url = itemHistorial.getUrl();
        // One URL drives both the icon file and the border colour below, keeping them consistent
        // for the entry.
        File fileIcono = CacheIconos.getInstance(getActivity()).getFileIcono(url);

        Glide.with(getActivity()).load(fileIcono)
                .centerCrop()
                .crossFade()
                .signature(new StringSignature(String.valueOf(fileIcono.lastModified()))).
                into(itemVH.mImageView_Icono);

        int colorBorde = CacheIconos.getInstance(getActivity()).getColorBorde(url);

        // mutate() isolates this row's drawable before changing its stroke; the cast requires a
        // GradientDrawable background.
        GradientDrawable gradientDrawable = (GradientDrawable) itemVH.mImageView_Icono_Borde.getBackground().mutate();
        gradientDrawable.setStroke(anchoStroke, colorBorde);

        itemVH.mTextView_Titulo.setText(itemHistorial.getTitulo());
        itemVH.mTextView_Url.setText(itemHistorial.getUrl());

        Date fechaCreacion = itemHistorial.getFechaCreacion().getTime();
        itemVH.mTextView_Fecha.setText(UtilesFechas.getInstance(getActivity()).dateFormat(fechaCreacion));
        itemVH.mTextView_Hora.setText(UtilesFechas.getInstance(getActivity()).timeFormat(fechaCreacion));
    }

    @Override
    protected ItemVH onCreateItem(ViewGroup parent) {
        // Inflated with the parent for layout parameters but not attached; the RecyclerView adds
        // it itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.lista_pagina_item, parent, false);
        return new ItemVH(view);
    }

    @Override
    public boolean validateFilter(ItemHistorial item, String filter) {
        // contains is case-sensitive here; an empty filter keeps every entry.
        return item.getUrl().contains(filter) || item.getTitulo().contains(filter);
    }

    @Override
    protected void onBindFooter(FooterViewHolder vh) {
        super.onBindFooter(vh);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooter(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_pagina_footer, parent, false);
        return new FooterVH(view);
    }

    /**
     * Fields are injected by ButterKnife.bind from lista_pagina_item.
     */
    public class ItemVH extends MiAdaptadorSort.ItemViewHolder {
        @Bind(R.id.icono)
        ImageView mImageView_Icono;
        @Bind(R.id.iconoBorde)
        View mImageView_Icono_Borde;
        @Bind(R.id.textoTitulo)
        TextView mTextView_Titulo;
        @Bind(R.id.textoUrl)
        TextView mTextView_Url;
        @Bind(R.id.textoFecha)
        TextView mTextView_Fecha;
        @Bind(R.id.textoHora)
        TextView mTextView_Hora;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adds nothing beyond the base footer holder; it exists so onCreateFooter can return a
     * concrete holder.
     */
    public class FooterVH extends MiAdaptadorSort.FooterViewHolder {

        public FooterVH(View itemView) {
            super(itemView);
        }
    }
}
