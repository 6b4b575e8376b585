/*
 * Shows favourites in a RecyclerView, newest id first, through the sortable base adapter
 * MiAdaptadorSort. The base adapter calls onCreateItem to inflate a row and wrap it in ItemVH,
 * whose views ButterKnife fills. It then calls onBindItem, which loads the cached site icon with
 * Glide, strokes the icon border in a colour from CacheIconos, and writes the title, URL, date and
 * time. validateFilter decides which favourites a text filter keeps.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import federico.amura.apputiles.Adaptador.MiAdaptadorSort;
import federico.amura.apputiles.Utiles.UtilesFechas;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.Model.Favorito;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;

import java.io.File;
import java.util.Date;

public class Adaptador_Favoritos extends MiAdaptadorSort<Favorito, Adaptador_Favoritos.ItemVH> {

    private final int anchoBorde;
    private final int colorFondoDefault;

    public Adaptador_Favoritos(RecyclerView recyclerView) {
        super(recyclerView, Favorito.class);

        // Sorts by id in descending order. With lhs=3 and rhs=7, the lambda returns 7.compareTo(3)
        // > 0, so 7 is placed before 3.
        setComparator((lhs, rhs) -> Long.valueOf(rhs.getId()).compareTo(lhs.getId()));

        anchoBorde = UtilesMedidas.getInstance(getContext()).convertDpToPixel(2);

        TypedValue typedValue = new TypedValue();
        // The theme background colour is resolved once and handed, with each URL, to
        // CacheIconos.getColorBorde.
        getContext().getTheme().resolveAttribute(R.attr.themeColorFondo, typedValue, true);
        colorFondoDefault = typedValue.data;
    }

    @Override
    protected void onBindItem(ItemVH itemVH, int pos) {
        Favorito favorito = getItem(pos);
        String url = favorito.getUrl();

        File fileIcono = CacheIconos.getInstance().getFileIcono(url);
        // The icon file's last-modified time is the Glide signature. Rewriting the file therefore
        // changes the cache key, and the new icon replaces the cached bitmap. A missing file
        // reports 0.
        Glide.with(getContext())
                .load(fileIcono)
                .centerCrop()
                .crossFade()
                .signature(new StringSignature(String.valueOf(fileIcono.lastModified())))
                .into(itemVH.mImageView_Icono);

        int colorBorde = CacheIconos.getInstance().getColorBorde(url, colorFondoDefault);
        // mutate() gives this row its own drawable state, so the stroke does not recolour other
        // views that share the same background. The cast requires the layout's background to be a
        // GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) itemVH.mImageView_Icono_Borde.getBackground().mutate();
        gradientDrawable.setStroke(anchoBorde, colorBorde);

        itemVH.mTextView_Titulo.setText(favorito.getTitulo());
        itemVH.mTextView_Url.setText(favorito.getUrl());

        Date fechaCreacion = favorito.getFechaCreacion().getTime();
        itemVH.mTextView_Fecha.setText(UtilesFechas.getInstance(getContext()).dateFormat(fechaCreacion));
        itemVH.mTextView_Hora.setText(UtilesFechas.getInstance(getContext()).timeFormat(fechaCreacion));
    }


    @Override
    protected ItemVH onCreateItem(ViewGroup parent) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.lista_pagina_item, parent, false);
        return new ItemVH(v);
    }

    @Override
    public boolean validateFilter(Favorito item, String filter) {
        // A case-sensitive substring test on the URL or the title; an item passes if either one
        // matches.
        return item.getUrl().contains(filter) || item.getTitulo().contains(filter);
    }

    public class ItemVH extends ItemViewHolder {

        @BindView(R.id.iconoBorde)
        View mImageView_Icono_Borde;

        @BindView(R.id.icono)
        ImageView mImageView_Icono;

        @BindView(R.id.textoTitulo)
        TextView mTextView_Titulo;

        @BindView(R.id.textoUrl)
        TextView mTextView_Url;

        @BindView(R.id.textoFecha)
        TextView mTextView_Fecha;

        @BindView(R.id.textoHora)
        TextView mTextView_Hora;


        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
