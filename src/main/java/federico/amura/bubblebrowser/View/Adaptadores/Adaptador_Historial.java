/*
 * Lists browsing history in a RecyclerView, newest id first, on top of the sortable base adapter
 * MiAdaptadorSort. onCreateItem builds each row and onBindItem fills it with the cached site icon,
 * a border stroked in a colour from CacheIconos, the title, the URL, and the creation date and
 * time. A footer row comes from onCreateFooter. validateFilter decides which entries a text filter
 * keeps.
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
import federico.amura.bubblebrowser.Model.ItemHistorial;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;

import java.io.File;
import java.util.Date;

public class Adaptador_Historial extends MiAdaptadorSort<ItemHistorial, Adaptador_Historial.ItemVH> {

    private final int anchoStroke;
    private final int colorFondoDefault;

    public Adaptador_Historial(RecyclerView recyclerView) {
        super(recyclerView, ItemHistorial.class);

        // Sorts by id in descending order. For lhs=12 and rhs=5, the lambda returns
        // 5.compareTo(12) < 0, so 12 is placed before 5.
        setComparator((lhs, rhs) -> Long.valueOf(rhs.getId()).compareTo(lhs.getId()));

        // Stroke width for the icon border: 2 dp converted to pixels once and shared by every row.
        anchoStroke = UtilesMedidas.getInstance(getContext()).convertDpToPixel(2);

        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.themeColorFondo, typedValue, true);
        colorFondoDefault = typedValue.data;
    }

    @Override
    protected void onBindItem(ItemVH itemVH, int pos) {
        ItemHistorial itemHistorial = getItem(pos);
        String url = itemHistorial.getUrl();

        // The icon file's modification time is the Glide signature. Rewriting the file yields a
        // new cache key, so the new icon is shown instead of the cached one.
        File fileIcono = CacheIconos.getInstance().getFileIcono(url);
        Glide.with(getContext())
                .load(fileIcono)
                .centerCrop()
                .crossFade()
                .signature(new StringSignature(String.valueOf(fileIcono.lastModified())))
                .into(itemVH.mImageView_Icono);

        int colorBorde = CacheIconos.getInstance().getColorBorde(url, colorFondoDefault);
        // Without mutate(), the stroke change would reach every view sharing this background
        // drawable. The cast fails unless the layout's background is a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) itemVH.mImageView_Icono_Borde.getBackground().mutate();
        gradientDrawable.setStroke(anchoStroke, colorBorde);

        itemVH.mTextView_Titulo.setText(itemHistorial.getTitulo());
        itemVH.mTextView_Url.setText(itemHistorial.getUrl());

        // One instant feeds both labels, so the date and time always describe the same moment.
        Date fechaCreacion = itemHistorial.getFechaCreacion().getTime();
        itemVH.mTextView_Fecha.setText(UtilesFechas.getInstance(getContext()).dateFormat(fechaCreacion));
        itemVH.mTextView_Hora.setText(UtilesFechas.getInstance(getContext()).timeFormat(fechaCreacion));
    }

    @Override
    protected ItemVH onCreateItem(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lista_pagina_item, parent, false);
        return new ItemVH(view);
    }

    @Override
    public boolean validateFilter(ItemHistorial item, String filter) {
        // The match is case-sensitive: a filter "Wiki" does not match a title that contains only
        // "wiki".
        return item.getUrl().contains(filter) || item.getTitulo().contains(filter);
    }

    @Override
    protected void onBindFooter(FooterViewHolder vh) {
        super.onBindFooter(vh);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooter(ViewGroup parent) {
        // Inflates the footer layout against the parent without attaching it; the RecyclerView
        // attaches the returned view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_pagina_footer, parent, false);
        return new FooterVH(view);
    }


    /**
     * Only forwards to FooterViewHolder; the footer holds no bound fields.
     */
    private class FooterVH extends FooterViewHolder {
        FooterVH(View itemView) {
            super(itemView);
        }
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
