/*
 * Shows bookmarks in a sortable, filterable list, highest id first. Each bound row gets its icon
 * file and border colour from CacheIconos, keyed by the bookmark's URL. The icon is loaded with
 * Glide, the border stroke is recoloured, and title, URL, date and time are filled in.
 * validateFilter matches the URL or title case-sensitively.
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
import federico.amura.bubblebrowser.Entidades.Favorito;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

public class Adaptador_Favoritos extends MiAdaptadorSort<Favorito, Adaptador_Favoritos.ItemVH> {

    /**
     * Stroke width of 2dp converted to pixels once in the constructor.
     */
    private final int anchoBorde;

    public Adaptador_Favoritos(AppCompatActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView, Favorito.class);
        setComparator(new Comparator<Favorito>() {
                          @Override
                          public int compare(Favorito lhs, Favorito rhs) {
                              // rhs is compared with lhs to get descending ids; ids 3, 7, 5
                              // display as 7, 5, 3.
                              return Long.valueOf(rhs.getId()).compareTo(lhs.getId());
                          }
                      }
        );
        anchoBorde = UtilesMedidas.getInstance(activity).convertDpToPixel(2);
    }

    @Override
    protected void onBindItem(ItemVH itemVH, int pos) {
        Favorito favorito = getItem(pos);

        String url = favorito.getUrl();
        // The same URL is used to look up both the icon file and the border colour, so icon and
        // border stay paired.
        File fileIcono = CacheIconos.getInstance(getActivity()).getFileIcono(url);

        Glide.with(getActivity()).load(fileIcono)
                .centerCrop()
                .crossFade()
                .signature(new StringSignature(String.valueOf(fileIcono.lastModified()))).
                into(itemVH.mImageView_Icono);

        int colorBorde = CacheIconos.getInstance(getActivity()).getColorBorde(url);

        // mutate() keeps the stroke change on this row only; the background must be a
        // GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) itemVH.mImageView_Icono_Borde.getBackground().mutate();
        gradientDrawable.setStroke(anchoBorde, colorBorde);

        itemVH.mTextView_Titulo.setText(favorito.getTitulo());
        itemVH.mTextView_Url.setText(favorito.getUrl());

        Date fechaCreacion = favorito.getFechaCreacion().getTime();
        itemVH.mTextView_Fecha.setText(UtilesFechas.getInstance(getActivity()).dateFormat(fechaCreacion));
        itemVH.mTextView_Hora.setText(UtilesFechas.getInstance(getActivity()).timeFormat(fechaCreacion));
    }

    @Override
    protected ItemVH onCreateItem(ViewGroup parent) {
        // Inflated against the parent without attaching, so the root's XML layout parameters apply
        // and the adapter keeps control of adding the row.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.lista_pagina_item, parent, false);
        return new ItemVH(v);
    }

    @Override
    public boolean validateFilter(Favorito item, String filter) {
        // Case-sensitive: "news" does not match "News"; an empty filter matches everything.
        return item.getUrl().contains(filter) || item.getTitulo().contains(filter);
    }

    /**
     * Views are injected by ButterKnife.bind, and the ids must exist in lista_pagina_item.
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
}
