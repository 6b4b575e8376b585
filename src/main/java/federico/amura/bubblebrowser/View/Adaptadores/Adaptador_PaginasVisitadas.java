/*
 * Feeds a RecyclerView with visited pages sorted by PaginaVisitada.comparator. Each row shows a
 * page capture, the site icon ringed by a colored border, and the title. The constructor fixes the
 * default background and accent colors and the stroke width. ItemVH applies those defaults once
 * when a row is created. onBindItem then loads both images through Glide and, when tint is on,
 * replaces the card and title colors with per-URL colors from CacheIconos, which falls back to the
 * defaults. validateFilter decides which items pass a text filter.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.Model.PaginaVisitada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FileCapturaPaginasVisitadas;

import java.io.File;

public class Adaptador_PaginasVisitadas extends MiAdaptadorSort<PaginaVisitada, Adaptador_PaginasVisitadas.ItemVH> {
    private final int colorAccentDefault;
    private final int colorFondoDefault;
    /**
     * Border width in pixels, converted from 1 dp for the current screen density.
     */
    private final int anchoStroke;
    /**
     * When false, rows keep the default colors set in ItemVH. When true, every bind recolors the
     * card and title for the row's URL.
     */
    private final boolean tint;

    public Adaptador_PaginasVisitadas(RecyclerView recyclerView, @ColorInt int colorFondo, @ColorInt int colorAccent, boolean tint) {
        super(recyclerView, PaginaVisitada.class);
        this.setComparator((lhs, rhs) -> PaginaVisitada.comparator.compare(lhs, rhs));

        anchoStroke = UtilesMedidas.getInstance(getContext()).convertDpToPixel(1);
        this.tint = tint;
        colorFondoDefault = colorFondo;
        colorAccentDefault = colorAccent;
    }

    @Override
    protected void onBindItem(ItemVH itemVH, int pos) {
        PaginaVisitada paginaVisitada = getItem(pos);

        //IMAGEN
        String url = paginaVisitada.getUrl();
        File fileCaptura = Utiles_FileCapturaPaginasVisitadas.getFileCaptura(getContext(), paginaVisitada);
        // The Glide signature is the capture file's last-modified time, so a rewritten capture
        // gets a new cache key rather than showing the stale cached bitmap.
        Glide.with(getContext())
                .load(fileCaptura)
                .centerCrop()
                .crossFade()
                .signature(new StringSignature(String.valueOf(fileCaptura.lastModified())))
                .into(itemVH.mImageView);
        //ICONO
        File fileIcono = CacheIconos.getInstance().getFileIcono(url);
        // Uses the same modification-time cache key for the icon file held by CacheIconos for this
        // URL.
        Glide.with(getContext()).load(fileIcono).centerCrop().crossFade().signature(new StringSignature(String.valueOf(fileIcono.lastModified()))).into(itemVH.mImageView_Icono);

        int colorBorde = CacheIconos.getInstance().getColorBorde(url, colorFondoDefault);
        // mutate gives this row's background its own state, so setting the stroke does not recolor
        // other rows sharing the resource drawable. The cast requires the iconoBorde background to
        // be a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) itemVH.mImageView_Icono_Borde.getBackground().mutate();
        gradientDrawable.setStroke(anchoStroke, colorBorde);


        // Colors are only reassigned here when tint is set. Otherwise every row keeps the defaults
        // applied when its holder was created.
        if (tint) {
            int colorFondo = CacheIconos.getInstance().getColorFondo(url, colorFondoDefault);
            itemVH.mCardView.setCardBackgroundColor(colorFondo);
        }
        if (tint) {
            int colorAccent = CacheIconos.getInstance().getColorAccent(url, colorAccentDefault);
            itemVH.mTextView_Titulo.setTextColor(colorAccent);
        }
        //TITULO
        itemVH.mTextView_Titulo.setText(paginaVisitada.getTitulo());
    }

    @Override
    protected ItemVH onCreateItem(ViewGroup parent) {
        // The row is inflated without a parent view, so ItemVH receives a detached view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lista_pagina_visitada_item, null, false);
        ItemVH itemVH = new ItemVH(view);
        return itemVH;
    }

    @Override
    public boolean validateFilter(PaginaVisitada item, String filter) {
        // An item matches when the filter text occurs anywhere in its URL or title.
        // String.contains is case-sensitive, and an empty filter matches every item.
        return item.getUrl().contains(filter) || item.getTitulo().contains(filter);
    }


    /**
     * ItemVH is an inner class because its constructor reads the adapter's default colors.
     */
    public class ItemVH extends MiAdaptadorSort.ItemViewHolder {
        @BindView(R.id.imagen)
        ImageView mImageView;
        @BindView(R.id.icono)
        ImageView mImageView_Icono;
        @BindView(R.id.iconoBorde)
        View mImageView_Icono_Borde;
        @BindView(R.id.textoTitulo)
        TextView mTextView_Titulo;
        @BindView(R.id.card)
        CardView mCardView;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The defaults are applied once per created holder, before any bind.
            mCardView.setCardBackgroundColor(colorFondoDefault);
            mTextView_Titulo.setTextColor(colorAccentDefault);
        }
    }
}
