/*
 * Shows a WebView back-forward history in a popup list, newest entry first. getView maps each list
 * position to a reversed history index and loads that page's cached icon file through Glide. It
 * then strokes the icon border with the cached color, sets the title and URL, and sends the
 * clicked WebHistoryItem to the listener. The history object given to the constructor is read on
 * every count and bind call.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;

import java.io.File;

public class Adaptador_Popup_Historial extends ArrayAdapter {

    private final Context context;
    private final WebBackForwardList historial;
    private final int anchoBorde;

    private OnItemHistorialClick listener;

    public Adaptador_Popup_Historial(@NonNull Context context, @NonNull WebBackForwardList historial) {
        super(context, -1);

        this.context = context;
        this.historial = historial;
        // The border width is converted from dp to pixels once here, and every row reuses it.
        anchoBorde = UtilesMedidas.getInstance(context).convertDpToPixel(1);
    }

    @Override
    public int getCount() {
        // The row count follows the history size, so an empty history gives an empty list.
        return historial.getSize();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        ItemVH vh;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lista_pagina_item_chico, parent, false);
            vh = new ItemVH(view);
            view.setTag(vh);
        } else {
            vh = (ItemVH) view.getTag();
        }

        // Reverses the order so the latest entry comes first. With a size of 5, position 0 reads
        // index 4 and position 4 reads index 0.
        final WebHistoryItem itemHistorial = historial.getItemAtIndex(getCount() - 1 - position);
        String url = itemHistorial.getUrl();

        File fileIcono = CacheIconos.getInstance(context).getFileIcono(url);
        // The Glide signature is built from the file's lastModified time. When the icon file is
        // rewritten, the cache key changes and the image reloads instead of showing the old cached
        // bitmap.
        Glide.with(context)
                .load(fileIcono)
                .centerCrop()
                .crossFade()
                .signature(new StringSignature(String.valueOf(fileIcono.lastModified())))
                .into(vh.mImageView_Icono);

        //Obtener color del borde
        int colorBorde = CacheIconos.getInstance(context).getColorBorde(url);
        // mutate() makes the stroke change affect only this row's drawable and not the background
        // state shared with other views inflated from the same resource. The cast requires the
        // border background to be a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) vh.mView_Borde.getBackground().mutate();
        gradientDrawable.setStroke(anchoBorde, colorBorde);

        vh.mTextView_Titulo.setText(itemHistorial.getTitle());
        // The URL text shows getOriginalUrl, while the icon and border are looked up by getUrl.
        vh.mTextView_Url.setText(itemHistorial.getOriginalUrl());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onItemHistorialClick(itemHistorial);
            }
        });

        return view;
    }

    public void setOnItemHistorialClickListener(OnItemHistorialClick listener) {
        this.listener = listener;
    }

    public interface OnItemHistorialClick {
        void onItemHistorialClick(@NonNull WebHistoryItem item);
    }

    class ItemVH {

        @Bind(R.id.icono)
        ImageView mImageView_Icono;
        @Bind(R.id.iconoBorde)
        View mView_Borde;
        @Bind(R.id.textoTitulo)
        TextView mTextView_Titulo;
        @Bind(R.id.textoUrl)
        TextView mTextView_Url;

        public ItemVH(View view) {
            ButterKnife.bind(this, view);
            // The row layout has a date container, and this adapter hides it once when the view is
            // inflated. Recycled rows keep it hidden.
            view.findViewById(R.id.contenedorFecha).setVisibility(View.GONE);
        }
    }
}
