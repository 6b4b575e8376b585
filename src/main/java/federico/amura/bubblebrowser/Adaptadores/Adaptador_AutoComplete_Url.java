/*
 * Drives a URL autocomplete dropdown: a background task filters stored favorites and visited pages
 * against the typed text, and the adapter lays the result out as one flat list. TaskAutoComplete
 * reads both DAOs off the UI thread, scores and caps each group, and hands a ResultadoAutoComplete
 * to its callback, which can pass it to setItems. setItems copies both groups and precomputes the
 * header positions that getCount, getItemViewType and getView all depend on. Rows run: search row
 * at 0, then an optional favorites header with its items, then an optional history header with its
 * items. Item rows show title, URL and a cached icon with a colored border, and clicks reach the
 * OnItemHistorialClick or OnBuscar listener.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.DAO.FavoritoDAO;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.Entidades.Favorito;
import federico.amura.bubblebrowser.Entidades.PaginaAutocomplete;
import federico.amura.bubblebrowser.Entidades.PaginaVisitada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

public class Adaptador_AutoComplete_Url extends ArrayAdapter {
    public final String tag = Adaptador_AutoComplete_Url.class.getSimpleName();
    private final Context context;
    /**
     * Current favorites group; replaced wholesale by setItems and indexed by getView after
     * subtracting the leading rows.
     */
    private final ArrayList<PaginaAutocomplete> itemsFavoritos;
    private final ArrayList<PaginaAutocomplete> itemsHistorial;
    /**
     * View type ids must stay within 0..4 because getViewTypeCount reports 5.
     */
    private final int TYPE_BUSCAR = 0;
    private final int TYPE_HEADER_FAVORITO = 1;
    private final int TYPE_ITEM_FAVORITO = 2;
    private final int TYPE_HEADER_HISTORIAL = 3;
    private final int TYPE_ITEM_HISTORIAL = 4;
    /**
     * Border stroke width, 1dp converted once to pixels.
     */
    private final int anchoBorde;
    /**
     * Row index of each section header, or -1 when that section is empty so that no position
     * matches it.
     */
    private int posHeaderFavorito = -1, posHeaderHistorial = -1;
    private OnItemHistorialClick listener;
    private OnBuscar listenerBuscar;

    public Adaptador_AutoComplete_Url(@NonNull Context context) {
        // The resource id is never used, because getView inflates its own layouts and getCount
        // ignores ArrayAdapter's internal list.
        super(context, -1);
        this.context = context;
        this.anchoBorde = UtilesMedidas.getInstance(context).convertDpToPixel(1);

        itemsFavoritos = new ArrayList<>();
        itemsHistorial = new ArrayList<>();
    }

    /**
     * Both lists of the result must be non-null, since addAll on null throws.
     */
    public void setItems(@NonNull ResultadoAutoComplete resultado) {
        itemsFavoritos.clear();
        itemsFavoritos.addAll(resultado.getFavoritos());
        itemsHistorial.clear();
        itemsHistorial.addAll(resultado.getHistorial());

        final int cantidadFavorito = itemsFavoritos.size();
        posHeaderFavorito = (cantidadFavorito == 0) ? -1 : 1;
        final int cantidadHistorial = itemsHistorial.size();
        posHeaderHistorial = (cantidadHistorial == 0)? -1 : 1;
        // Example: 3 favorites and 2 history pages give favorites header at 1, favorites at 2..4,
        // history header at 1 + 3 + 1 = 5; with no favorites the history header stays at 1; with
        // no history it stays -1.
        posHeaderHistorial += (cantidadFavorito == 0 || cantidadHistorial == 0)? 0 : cantidadFavorito + 1;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the search row, plus one header and its items per non-empty group; 3 favorites
        // and 2 history pages give 1 + 4 + 3 = 8.
        int contador = 1; //le añado el de buscar en google
        if (itemsFavoritos.size() > 0) contador = contador + 1 + itemsFavoritos.size(); //el +1 que le sumo es del header
        if (itemsHistorial.size() > 0) contador = contador + 1 + itemsHistorial.size();
        return contador;
    }

    public int getAlto() {
        // Full list height in pixels, 48dp per row, covering headers and the search row too.
        return getCount() * UtilesMedidas.getInstance(context).convertDpToPixel(48f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        switch (getItemViewType(position)) {
            case TYPE_BUSCAR:
                v = getViewGoogle(parent);
                break;
            case TYPE_HEADER_FAVORITO:
                v = getViewHeaderFavoritos(parent);
                break;
            case TYPE_ITEM_FAVORITO: {
                v = convertView;
                ItemVH view;
                if (v == null) {
                    v = LayoutInflater.from(context).inflate(R.layout.lista_autocomplete_item, parent, false);
                    view = new ItemVH(v);
                    v.setTag(view);
                } else {
                    view = (ItemVH) v.getTag();
                }

                // Skips the search row and the favorites header, so position 2 maps to favorite 0.
                final int pos = position - 2;
                getViewItemFavorito(view, v, pos);
                break;
            }
            case TYPE_HEADER_HISTORIAL:
                v = getViewHeaderHistorial(parent);
                break;
            case TYPE_ITEM_HISTORIAL: {
                v = convertView;
                ItemVH view;
                if (v == null) {
                    v = LayoutInflater.from(context).inflate(R.layout.lista_pagina_item_chico, parent, false);
                    view = new ItemVH(v);
                    v.setTag(view);
                } else {
                    view = (ItemVH) v.getTag();
                }

                final int cantidadFavoritos = itemsFavoritos.size();
                // Also skips the favorites block when present: with 3 favorites, position 6
                // becomes 6 - 2 - 4 = 0.
                int pos = position - 2 - ((cantidadFavoritos == 0) ? 0 : cantidadFavoritos + 1);
                getViewItemHistorial(view, v, pos);
                break;
            }
            default:
                v = convertView;
                break;
        }

        return v;
    }

    private View getViewGoogle(ViewGroup parent) {
        // The search row and both headers are inflated anew on every call; convertView is not
        // reused for them.
        View v = LayoutInflater.from(context).inflate(R.layout.lista_autocomplete_google, parent, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerBuscar != null) listenerBuscar.onBuscar();
            }
        });
        return v;
    }

    private View getViewHeaderFavoritos(ViewGroup parent) {
        View viewHeader = LayoutInflater.from(context).inflate(R.layout.lista_autocomplete_header, parent, false);
        TextView viewTitulo = (TextView) viewHeader.findViewById(R.id.texto);
        viewTitulo.setText(R.string.favorito_titulo);
        return viewHeader;
    }

    private void getViewItemFavorito(final ItemVH view, View v, int pos) {
        final PaginaAutocomplete favorito = itemsFavoritos.get(pos);
        final String url = favorito.getUrl();

        //pongo los textos
        view.mTextView_Titulo.setText(favorito.getTitulo());
        view.mTextView_Texto.setText(favorito.getUrl());

        //pongo el icono
        view.mImageView_Icono.setVisibility(View.VISIBLE);
        view.mView_Borde.setVisibility(View.VISIBLE);
        // Icon file and border color both come from CacheIconos, keyed by the page URL.
        File fileIcono = CacheIconos.getInstance(context).getFileIcono(url);
        Glide.with(context)
                .load(fileIcono)
                .centerCrop()
                .crossFade()
                .signature(new StringSignature(String.valueOf(fileIcono.lastModified())))
                .into(view.mImageView_Icono);

        //pinto el borde
        int colorBorde = CacheIconos.getInstance(context).getColorBorde(url);
        // The border view's background must be a GradientDrawable or this cast throws.
        GradientDrawable drawable = (GradientDrawable) view.mView_Borde.getBackground();
        drawable.setStroke(anchoBorde, colorBorde);

        //listener al click
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favorites are reported through the same OnItemHistorialClick listener as history
                // items.
                if (listener != null) listener.onItemClickListener(favorito);
            }
        });
    }

    private View getViewHeaderHistorial(ViewGroup parent) {
        View viewHeader = LayoutInflater.from(context).inflate(R.layout.lista_autocomplete_header, parent, false);
        TextView viewTitulo = (TextView) viewHeader.findViewById(R.id.texto);
        viewTitulo.setText(R.string.historial_titulo);
        return viewHeader;
    }

    /**
     * Same binding as getViewItemFavorito, but reads from the history list.
     */
    private void getViewItemHistorial(final ItemVH view, View v, int pos) {
        final PaginaAutocomplete itemHistorial = itemsHistorial.get(pos);
        final String url = itemHistorial.getUrl();

        //pongo los textos
        view.mTextView_Titulo.setText(itemHistorial.getTitulo());
        view.mTextView_Texto.setText(itemHistorial.getUrl());

        //pongo el icono
        view.mImageView_Icono.setVisibility(View.VISIBLE);
        view.mView_Borde.setVisibility(View.VISIBLE);
        File fileIcono = CacheIconos.getInstance(context).getFileIcono(url);
        Glide.with(context)
                .load(fileIcono)
                .centerCrop()
                .crossFade()
                .signature(new StringSignature(String.valueOf(fileIcono.lastModified())))
                .into(view.mImageView_Icono);

        //pinto el borde
        int colorBorde = CacheIconos.getInstance(context).getColorBorde(url);
        GradientDrawable drawable = (GradientDrawable) view.mView_Borde.getBackground();
        drawable.setStroke(anchoBorde, colorBorde);

        //listener al click
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClickListener(itemHistorial);
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        int tipo;
        // Checked in order: search row, then the two header positions, then items by range.
        if (position == 0) tipo = TYPE_BUSCAR;
        else if (position == posHeaderFavorito) tipo = TYPE_HEADER_FAVORITO;
        else if (position == posHeaderHistorial) tipo = TYPE_HEADER_HISTORIAL;
        else {
            final int cantidadFavoritos = itemsFavoritos.size();
            if (cantidadFavoritos == 0) //no hay items de favoritos
                tipo = TYPE_ITEM_HISTORIAL;
            else //consultar si el item corresponde a favorito o historial
                tipo = (position < cantidadFavoritos + 2) ? TYPE_ITEM_FAVORITO : TYPE_ITEM_HISTORIAL;
        }
        return tipo;
    }

    public void setOnItemHistorialClickListener(OnItemHistorialClick listener) {
        this.listener = listener;
    }

    public void setOnBuscarListener(OnBuscar listener) {
        this.listenerBuscar = listener;
    }

    public interface OnBuscar {
        void onBuscar();
    }

    public interface OnItemHistorialClick {
        void onItemClickListener(@NonNull PaginaAutocomplete pagina);
    }

    /**
     * Expects execute(max, query) with an Integer then a String; other types fail with a
     * ClassCastException on the background thread.
     */
    public static class TaskAutoComplete extends AsyncTask<Object, Integer, ResultadoAutoComplete> {
        private final OnGenerarAutoCompleteTerminado listener;

        public TaskAutoComplete(OnGenerarAutoCompleteTerminado listener) {
            this.listener = listener;
        }

        @Override
        protected ResultadoAutoComplete doInBackground(Object[] params) {
            final int cantidad = (Integer) params[0];
            final String consulta = (String) params[1];
            return buscar(cantidad, consulta);
        }

        @Override
        protected void onPostExecute(@NonNull ResultadoAutoComplete resultado) {
            super.onPostExecute(resultado);
            if (listener != null) listener.onBusquedaTerminada(resultado);
        }

        /**
         * Both groups are filtered the same way: a page qualifies if its title, or failing that
         * its URL, contains the query (case-sensitive String.contains), it is scored by
         * Levenshtein distance against the matched text, sorted, and cut to max.
         */
        private ResultadoAutoComplete buscar(int max, @NonNull String consulta) {
            //armar lista de favoritos que contengan la consulta y evitar repetidos
            final ArrayList<Favorito> favoritos = FavoritoDAO.getInstance().leerTodo();
            final ArrayList<PaginaVisitada> paginasVisitadas = PaginaVisitadaDAO.getInstance().leerTodo();

            //todos los que contengan la consulta estan en esta lista
            final ArrayList<PaginaAutocomplete> itemsFavoritos = new ArrayList<>();
            for (Favorito favorito : favoritos) {
                boolean cumple = false;
                final PaginaAutocomplete paginaAutocomplete = new PaginaAutocomplete();
                paginaAutocomplete.setTitulo(favorito.getTitulo());
                paginaAutocomplete.setUrl(favorito.getUrl());

                final String titulo = favorito.getTitulo();
                if (titulo.contains(consulta)) {
                    cumple = true;
                    // Duplicate pages are dropped using PaginaAutocomplete equality, so the first
                    // occurrence keeps its distance.
                    if (!itemsFavoritos.contains(paginaAutocomplete)) {
                        // Since the title contains the query, the distance equals the length
                        // difference: title "Noticias" with query "Not" scores 8 - 3 = 5, so
                        // shorter matches rank first.
                        paginaAutocomplete.setDistancia(StringUtils.getLevenshteinDistance(titulo, consulta));
                        itemsFavoritos.add(paginaAutocomplete);
                    }
                }

                final String url = favorito.getUrl();
                // The URL is only tried when the title did not match, so a page is never added
                // twice by these two checks.
                if (!cumple && url.contains(consulta))
                    if (!itemsFavoritos.contains(paginaAutocomplete)) {
                        paginaAutocomplete.setDistancia(StringUtils.getLevenshteinDistance(url, consulta));
                        itemsFavoritos.add(paginaAutocomplete);
                    }
            }

            //ordenar los elementos por distancia
            Collections.sort(itemsFavoritos);

            //elegir como mucho los primeros max elementos
            final int maxFavoritos = (itemsFavoritos.size() > max) ? max : itemsFavoritos.size();
            final ArrayList<PaginaAutocomplete> favoritosResultado = new ArrayList<>();
            // Copies the sublist into a new list so the result does not stay a view over
            // itemsFavoritos.
            favoritosResultado.addAll(itemsFavoritos.subList(0, maxFavoritos));


            //todos los que contengan la consulta estan en esta lista
            final ArrayList<PaginaAutocomplete> itemsHistorial = new ArrayList<>();
            for (PaginaVisitada paginaVisitada : paginasVisitadas) {
                boolean cumple = false;
                final PaginaAutocomplete paginaAutocomplete = new PaginaAutocomplete();
                paginaAutocomplete.setTitulo(paginaVisitada.getTitulo());
                paginaAutocomplete.setUrl(paginaVisitada.getUrl());

                final String titulo = paginaVisitada.getTitulo();
                // Same title-then-URL matching as for favorites, applied to visited pages.
                if (titulo.contains(consulta)) {
                    cumple = true;
                    if (!itemsHistorial.contains(paginaAutocomplete)) {
                        paginaAutocomplete.setDistancia(StringUtils.getLevenshteinDistance(titulo, consulta));
                        itemsHistorial.add(paginaAutocomplete);
                    }
                }

                final String url = paginaVisitada.getUrl();
                if (!cumple && url.contains(consulta))
                    if (!itemsHistorial.contains(paginaAutocomplete)) {
                        paginaAutocomplete.setDistancia(StringUtils.getLevenshteinDistance(url, consulta));
                        itemsHistorial.add(paginaAutocomplete);
                    }
            }

            //ordenar los elementos por distancia
            Collections.sort(itemsHistorial);

            //elegir como mucho los primeros max elementos
            final int cantidadHistorial = (itemsHistorial.size() > max) ? max : itemsHistorial.size();
            final ArrayList<PaginaAutocomplete> historialResultados = new ArrayList<>();
            historialResultados.addAll(itemsHistorial.subList(0, cantidadHistorial));

            final ResultadoAutoComplete resultadoAutoComplete = new ResultadoAutoComplete();
            resultadoAutoComplete.setFavoritos(favoritosResultado);
            resultadoAutoComplete.setHistorial(historialResultados);
            return resultadoAutoComplete;
        }
    }

    public interface OnGenerarAutoCompleteTerminado {
        void onBusquedaTerminada(@NonNull ResultadoAutoComplete resultado);
    }

    /**
     * Holder for the two capped lists; both stay null until their setters are called.
     */
    public static class ResultadoAutoComplete {
        private ArrayList<PaginaAutocomplete> favoritos;
        private ArrayList<PaginaAutocomplete> historial;

        public ArrayList<PaginaAutocomplete> getFavoritos() {
            return favoritos;
        }

        public void setFavoritos(ArrayList<PaginaAutocomplete> favoritos) {
            this.favoritos = favoritos;
        }

        public ArrayList<PaginaAutocomplete> getHistorial() {
            return historial;
        }

        public void setHistorial(ArrayList<PaginaAutocomplete> historial) {
            this.historial = historial;
        }
    }

    /**
     * Holder kept in each item row's tag so recycled rows skip view lookups; fields stay
     * package-private so the generated binder can assign them.
     */
    class ItemVH {
        @Bind(R.id.icono) ImageView mImageView_Icono;
        @Bind(R.id.iconoBorde) View mView_Borde;
        @Bind(R.id.textoTitulo) TextView mTextView_Titulo;
        @Bind(R.id.textoUrl) TextView mTextView_Texto;

        public ItemVH(View view) {
            // Fills the four fields from the given row through the generated ViewBinder.
            ButterKnife.bind(this, view);
        }
    }
}
