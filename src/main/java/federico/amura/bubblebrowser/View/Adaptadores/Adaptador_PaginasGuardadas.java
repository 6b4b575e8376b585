/*
 * Shows saved pages as cards in a RecyclerView, newest id first, through the sortable base adapter
 * MiAdaptadorSort. The constructor reads once whether tinting is on and which theme colours to
 * pass to CacheIconos. onBindItem then loads the page capture and the site icon with Glide and
 * strokes the icon border. When tinting is on, it also colours the card and its text from
 * CacheIconos. Finally it fills in the title, URL, date and time. validateFilter decides which
 * pages a text filter keeps.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.CardView;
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
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.Model.PaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FilePaginaGuardada;

import java.io.File;
import java.util.Date;

public class Adaptador_PaginasGuardadas extends MiAdaptadorSort<PaginaGuardada, Adaptador_PaginasGuardadas.ItemVH> {

    private final boolean tint;
    private final int anchoBorde;
    private final int colorFondoDefault;
    private final int colorAccentDefault;

    public Adaptador_PaginasGuardadas(RecyclerView recyclerView) {
        super(recyclerView, PaginaGuardada.class);

        // Same descending order as the other lists: ids 4 and 9 sort as 9, then 4.
        setComparator((lhs, rhs) -> Long.valueOf(rhs.getId()).compareTo(lhs.getId()));

        anchoBorde = UtilesMedidas.getInstance(getContext()).convertDpToPixel(2);

        Preferencia_General_UI generalUi = new Preferencia_General_UI(getContext());
        // Read only here, so a change to this preference takes effect only in a newly built
        // adapter.
        tint = generalUi.isPaginasDescargadas_Tint();

        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.themeColorFondo, typedValue, true);
        colorFondoDefault = typedValue.data;

        // Text colour handed to CacheIconos.getColorAccent: blanco_87 under a dark theme, negro_87
        // otherwise.
        colorAccentDefault = ResourcesCompat.getColor(getContext().getResources(), generalUi.isTemaOscuro() ? R.color.blanco_87 : R.color.negro_87, null);
    }

    @Override
    protected void onBindItem(ItemVH itemVH, int pos) {
        PaginaGuardada paginaGuardada = getItem(pos);
        String url = paginaGuardada.getUrl();

        // Utiles_FilePaginaGuardada supplies this page's capture file. Its modification time keys
        // Glide's cache below, so a retaken capture replaces the old bitmap.
        File fileCaptura = Utiles_FilePaginaGuardada.getInstance(getContext()).getFileCaptura(paginaGuardada);

        Glide.with(getContext())
                .load(fileCaptura)
                .centerCrop()
                .crossFade()
                .signature(new StringSignature(String.valueOf(fileCaptura.lastModified())))
                .into(itemVH.mImageView);

        File fileIcono = CacheIconos.getInstance().getFileIcono(url);

        Glide.with(getContext())
                .load(fileIcono)
                .centerCrop()
                .crossFade()
                .signature(new StringSignature(String.valueOf(fileIcono.lastModified())))
                .into(itemVH.mImageView_Icono);

        int colorBorde = CacheIconos.getInstance().getColorBorde(url, colorFondoDefault);
        // mutate() keeps this stroke on this card only, instead of on every view sharing the
        // background. The background must be a GradientDrawable or the cast throws.
        GradientDrawable gradientDrawable = (GradientDrawable) itemVH.mImageView_Icono_Borde.getBackground().mutate();
        gradientDrawable.setStroke(anchoBorde, colorBorde);

        // tint is fixed for the adapter's whole life. Recycled cards therefore never switch
        // between tinted and untinted colours, and the untinted path needs no reset.
        if (tint) {
            int colorFondo = CacheIconos.getInstance().getColorFondo(url, colorFondoDefault);
            itemVH.mCardView.setCardBackgroundColor(colorFondo);
        }
        // All four text labels take the accent colour that CacheIconos gives for this URL.
        if (tint) {
            int colorAccent = CacheIconos.getInstance().getColorAccent(url, colorAccentDefault);
            itemVH.mTextView_Titulo.setTextColor(colorAccent);
            itemVH.mTextView_Url.setTextColor(colorAccent);
            itemVH.mTextView_Fecha.setTextColor(colorAccent);
            itemVH.mTextView_Hora.setTextColor(colorAccent);
        }

        itemVH.mTextView_Titulo.setText(paginaGuardada.getTitulo());
        itemVH.mTextView_Url.setText(url);

        // The date and time labels come from one instant, formatted separately.
        Date fechaCreacion = paginaGuardada.getFechaCreacion().getTime();
        itemVH.mTextView_Fecha.setText(UtilesFechas.getInstance(getContext()).dateFormat(fechaCreacion));
        itemVH.mTextView_Hora.setText(UtilesFechas.getInstance(getContext()).timeFormat(fechaCreacion));
    }

    @Override
    protected ItemVH onCreateItem(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lista_pagina_guardada_item, null, false);
        return new ItemVH(view);
    }

    @Override
    public boolean validateFilter(PaginaGuardada item, String filter) {
        // A case-sensitive substring test on the URL or the title; a page passes if either one
        // matches.
        return item.getUrl().contains(filter) || item.getTitulo().contains(filter);
    }

    /**
     * The holder's fields stay package-visible so that the binding class in this package can
     * assign and clear them. ButterKnife.bind in the constructor fills them right after super.
     */
    public class ItemVH extends ItemViewHolder {

        @BindView(R.id.card)
        CardView mCardView;

        @BindView(R.id.iconoBorde)
        View mImageView_Icono_Borde;

        @BindView(R.id.imagen)
        ImageView mImageView;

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
