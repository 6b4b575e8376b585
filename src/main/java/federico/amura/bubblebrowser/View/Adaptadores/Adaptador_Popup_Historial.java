/*
 * Shows a WebView's back-forward history as popup rows, newest first. Each row has a cached site
 * icon, a coloured icon border, the page title and the original URL. The row count is the history
 * list's size, and getView maps each position back to a reversed index. For example, with 5
 * entries position 0 reads index 4 and position 4 reads index 0. getView loads the icon file
 * through Glide and asks the icon cache for a border colour, passing the adapter colour along.
 * Rows reuse a holder kept in the view tag, and a tap hands the matching history item to the
 * listener if one is set.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;

import java.io.File;

public class Adaptador_Popup_Historial extends ArrayAdapter
{
    private final Context context;
    private final WebBackForwardList historial;
    /**
     * Stroke width for the border ring. It is computed once from UtilesMedidas for a value of 1
     * and cast to int, which drops any fraction.
     */
    @ColorInt private final int anchoBorde;
    @ColorInt private final int color;

    public interface OnItemHistorialClick
    {
        void onItemHistorialClick(@NonNull WebHistoryItem webHistoryItem);
    }

    private OnItemHistorialClick listener;

    public Adaptador_Popup_Historial(@NonNull Context context, @NonNull WebBackForwardList historial, @ColorInt int color)
    {
        super(context, -1);
        this.context = context;
        this.historial = historial;
        this.anchoBorde = (int)UtilesMedidas.getInstance(context).convertDpToPixel(1);
        this.color = color;
    }

    @Override
    public int getCount()
    {
        return historial.getSize();
    }

    @NonNull
    @Override
    public View getView (int i, View convertView, @NonNull ViewGroup parent)
    {
        View rowView = convertView;
        ItemVH holder;

        if (rowView == null)
        {
            rowView = LayoutInflater.from(context).inflate(R.layout.popup_item_pagina, parent, false);
            holder = new ItemVH(rowView);
            rowView.setTag(holder);
        }
        else
        {
            holder = (ItemVH) rowView.getTag();
        }

        // Newest history entry first
        final WebHistoryItem itemHistorial = historial.getItemAtIndex(getCount()-1 - i);
        String url = itemHistorial.getUrl();

        File carpetaIcono = CacheIconos.getInstance().getFileIcono(url);
        // The signature is the icon file's last-modified time, so Glide treats a rewritten file as
        // a new image instead of reusing its cached copy. A file that does not exist gives 0.
        Glide.with(context).load(carpetaIcono).centerCrop().crossFade().signature(new StringSignature(String.valueOf(carpetaIcono.lastModified()))).into(holder.mImageView_Icono);
        int colorBorde = CacheIconos.getInstance().getColorBorde(url,color);

        // mutate gives this row's background its own drawable state, so changing the stroke does
        // not recolour the borders of other rows that share the resource. The cast requires the
        // layout's border background to be a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable)holder.mView_Borde.getBackground().mutate();
        gradientDrawable.setStroke(anchoBorde,colorBorde);

        holder.mTextView_Titulo.setText(itemHistorial.getTitle());
        holder.mTextView_Url.setText(itemHistorial.getOriginalUrl());

        // The listener captures this bind's history item and is replaced on every bind, so
        // recycled rows report the right entry.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                {
                    listener.onItemHistorialClick(itemHistorial);
                }
            }
        });
        return rowView;
    }

    public void setOnItemHistorialClickListener(OnItemHistorialClick listener)
    {
        this.listener = listener;
    }

    class ItemVH
    {
        @BindView(R.id.icono) ImageView mImageView_Icono;
        @BindView(R.id.iconoBorde) View mView_Borde;
        @BindView(R.id.textoTitulo) TextView mTextView_Titulo;
        @BindView(R.id.textoUrl) TextView mTextView_Url;

        public ItemVH (View itemView)
        {
            ButterKnife.bind(this,itemView);
            // The date container is hidden once per inflated row, and getView never shows it
            // again.
            itemView.findViewById(R.id.contenedorFecha).setVisibility(View.GONE);

            mTextView_Titulo.setTextColor(color);
            mTextView_Url.setTextColor(color);

        }
    }

}
