/*
 * RecyclerView adapter for Articulo built on MiAdaptadorSort. It orders items newest id first and
 * filters them by text against URL and title. Each row inflates lista_pagina_item into an ItemVH,
 * whose fields get the icon, a darkened background colour, a matching border, the title, the URL,
 * and the creation date and time.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import federico.amura.apputiles.Adaptador.MiAdaptadorSort;
import federico.amura.apputiles.Utiles.UtilesColores;
import federico.amura.apputiles.Utiles.UtilesFechas;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.Entidades.Articulo;
import federico.amura.bubblebrowser.R;

import java.util.Comparator;
import java.util.Date;

public class Adaptador_Articulos extends MiAdaptadorSort<Articulo, Adaptador_Articulos.ItemVH>{

    /**
     * Border stroke width, computed once in the constructor from 2 through
     * UtilesMedidas.convertDpToPixel.
     */
    int anchoBorde;

    public Adaptador_Articulos(AppCompatActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView, Articulo.class);

        setComparator(new Comparator<Articulo>() {
            @Override
            public int compare(Articulo lhs, Articulo rhs) {
                // Comparing rhs to lhs sorts by descending id: with ids 5 and 9, 9 comes first.
                // Long.compareTo avoids the overflow a subtraction could cause.
                return ((Long)rhs.getId()).compareTo( lhs.getId() );
            }
        });

        anchoBorde = UtilesMedidas.getInstance(activity).convertDpToPixel(2);
    }

    @Override
    public boolean validateFilter(Articulo item, String filter) {

        if (!TextUtils.isEmpty(item.getUrl()) && item.getUrl().contains(filter))
            return true;

        if (!TextUtils.isEmpty(item.getTitulo()) && item.getTitulo().contains(filter))
            return true;

        return false;
    }


    @Override
    protected ItemVH onCreateItem(ViewGroup parent) {

        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_pagina_item, parent, false);
        return new ItemVH(row);
    }


    @Override
    protected void onBindItem(ItemVH viewHolder, int pos) {

        Articulo articulo = getItem(pos);

        viewHolder.mImageView_Icono.setImageDrawable( Articulo.getIconoArticulo(getActivity(), articulo) );

        int colorBorde;
        int colorArticulo = articulo.getBackgroundColor();

        // The colour is darkened with factor 0.8, and this single value tints both the icon
        // background and the border.
        colorArticulo = UtilesColores.getInstance( getActivity() ).darker( colorArticulo, 0.8f );

        // Le pongo el color de background
        UtilesTint.getInstance().tintDrawable( viewHolder.mImageView_Icono.getBackground(), colorArticulo );

        colorBorde = colorArticulo;

        // Le pongo el borde a la view
        GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.mView_Borde.getBackground().mutate();
        gradientDrawable.setStroke(anchoBorde, colorBorde);

        viewHolder.mTextView_Titulo.setText( articulo.getTitulo() );
        viewHolder.mTextView_Url.setText( articulo.getUrl() );

        // A single Date supplies both the date text in textoFecha and the time text in textoHora.
        Date fechaCreacion = articulo.getFechaCreacion().getTime();
        viewHolder.mTextView_Fecha.setText( UtilesFechas.getInstance(getActivity()).dateFormat(fechaCreacion) );
        viewHolder.mTextView_Hora.setText( UtilesFechas.getInstance(getActivity()).timeFormat(fechaCreacion) );
    }


    /**
     * Field names and ids here must match what the ViewBinder assigns.
     */
    public class ItemVH extends MiAdaptadorSort.ItemViewHolder {

        @Bind(R.id.iconoBorde) View mView_Borde;
        @Bind(R.id.icono) ImageView mImageView_Icono;
        @Bind(R.id.textoTitulo) TextView mTextView_Titulo;
        @Bind(R.id.textoUrl) TextView mTextView_Url;
        @Bind(R.id.textoFecha) TextView mTextView_Fecha;
        @Bind(R.id.textoHora) TextView mTextView_Hora;

        public ItemVH(View itemView) {
            super(itemView);
            // Binding runs in the constructor, so every view field is set before onBindItem uses
            // the holder.
            ButterKnife.bind(this, itemView);
        }
    }

}
