/*
 * Feeds a popup list that always starts with a search row, followed by an optional favorites
 * section and an optional history section, each shown with a header row. TaskAutoComplete reads
 * every favorite and visited page off the UI thread, keeps those whose title or URL contains the
 * query, sorts and trims each list, and hands a ResultadoAutoComplete to its listener on the UI
 * thread. setItems is the only place that fills the two lists and recomputes the header positions
 * that getCount, getItemViewType and getView derive every row index from. Taps on page rows go to
 * the OnItemHistorialClick listener, while onBuscar and onBuscarLongClick forward to the OnBuscar
 * listener.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.DAO.FavoritoDAO;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.Model.Favorito;
import federico.amura.bubblebrowser.Model.PaginaAutocomplete;
import federico.amura.bubblebrowser.Model.PaginaVisitada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

public class Adaptador_Popup_AutoComplete extends ArrayAdapter{

    public final String tag = Adaptador_Popup_AutoComplete.class.getSimpleName();
    private final Context context;
    private final ArrayList<PaginaAutocomplete> itemsFavoritos;
    private final ArrayList<PaginaAutocomplete> itemsHistorial;
    private final int anchoBorde;
    /**
     * The five view-type ids 0 to 4 must stay distinct and below getViewTypeCount, because
     * ListView keeps a separate recycling pool per type.
     */
    private final int TYPE_BUSCAR = 0;
    private OnItemHistorialClick listener;
    private OnBuscar listenerBuscar;
    /**
     * Row index of each section header, or -1 when that section is empty so no position matches
     * it; only setItems changes them.
     */
    private int posHeaderFavorito = -1;
    private int posHeaderHistorial = -1;
    private final int TYPE_HEADER_FAVORITO = 1;
    private final int TYPE_ITEM_FAVORITO = 2;
    private final int TYPE_HEADER_HISTORIAL = 3;
    private final int TYPE_ITEM_HISTORIAL = 4;
    /**
     * Theme background color, passed as the default argument when asking CacheIconos for a page's
     * border color.
     */
    @ColorInt private final int colorFondoDefault;


    public Adaptador_Popup_AutoComplete(@NonNull Context context){
        // Resource -1 is never inflated by the base class because getView is overridden; rows come
        // from the two lists below, not from ArrayAdapter storage.
        super(context, -1);
        this.context = context;

        // Border stroke width: 1dp converted to pixels for the screen density.
        anchoBorde = UtilesMedidas.getInstance(context).convertDpToPixel(1);

        itemsFavoritos = new ArrayList<>();
        itemsHistorial = new ArrayList<>();

        TypedValue typedValue = new TypedValue();
        // Resolving with true follows references, so data ends up holding the final color value of
        // the theme attribute.
        context.getTheme().resolveAttribute(R.attr.themeColorFondo,typedValue,true);
        colorFondoDefault = typedValue.data; //Color App
    }




    /*   Generar Items   */
    public interface OnGenerarAutoCompleteTerminado {
        void onBusquedaTerminada(@NonNull ResultadoAutoComplete resultado);
    }
    /**
     * Holder for the two trimmed lists; buscar sets both before returning it, so a result from the
     * task never carries a null list into setItems.
     */
    public static class ResultadoAutoComplete{
        ArrayList<PaginaAutocomplete> getFavoritos() {
            return favoritos;
        }

        void setFavoritos(ArrayList<PaginaAutocomplete> favoritos) {
            this.favoritos = favoritos;
        }

        public ArrayList<PaginaAutocomplete> getHistorial() {
            return historial;
        }

        public void setHistorial(ArrayList<PaginaAutocomplete> historial) {
            this.historial = historial;
        }
        private ArrayList<PaginaAutocomplete> favoritos;
        private ArrayList<PaginaAutocomplete> historial;
    }
    /**
     * Does the DAO reads and filtering in doInBackground, off the UI thread, and delivers the
     * result in onPostExecute on the UI thread, where a null listener simply drops it.
     */
    public static class TaskAutoComplete extends AsyncTask<Object, Integer, ResultadoAutoComplete> {
        private final OnGenerarAutoCompleteTerminado listener;
        public TaskAutoComplete(OnGenerarAutoCompleteTerminado listener) {
            this.listener = listener;
        }
        @Override protected ResultadoAutoComplete doInBackground(Object[] params) {
            // Meant to be run as execute(max, query): the first parameter is unboxed to the
            // per-section cap and the second cast to the query, so other types throw
            // ClassCastException.
            int cantidad = ((int) params[0]);
            String consulta = ((String) params[1]);
            return buscar(cantidad,consulta);
        }
        @Override protected void onPostExecute(@NonNull ResultadoAutoComplete resultado) {
            super.onPostExecute(resultado);
            if(listener != null) listener.onBusquedaTerminada(resultado);
        }

        /**
         * Both sections go through the same steps: wrap each record, keep it if its title contains
         * the query or else if its URL does, score it, sort, and cut to max entries. Matching is
         * case-sensitive, and an empty query matches every record.
         */
        private ResultadoAutoComplete buscar(int max, @NonNull String consulta) {
            //1. Leer Favoritos y Paginas visitadas recientemente
            ArrayList<Favorito> favoritos = FavoritoDAO.getInstance().leerTodo();
            ArrayList<PaginaVisitada> paginasVisitadas = PaginaVisitadaDAO.getInstance().leerTodo();

            //2. Se filtran los resultados basados en la consulta con favoritos
            ArrayList<PaginaAutocomplete> itemsFavoritos = new ArrayList<>();

            for (Favorito favorito : favoritos) {
                boolean cumple = false;
                PaginaAutocomplete paginaAutocomplete = new PaginaAutocomplete();
                paginaAutocomplete.setTitulo(favorito.getTitulo());
                paginaAutocomplete.setUrl(favorito.getUrl());

                //Se filtran por los que su titulo contenga la consulta
                String titulo = favorito.getTitulo();
                // A title match wins: cumple skips the URL test, so the item is added and scored
                // at most once, against its title.
                if(titulo.contains(consulta)){
                    cumple = true;
                    // Duplicates are found with contains, so whether two records for the same page
                    // collapse depends on PaginaAutocomplete's equality.
                    if(!itemsFavoritos.contains(paginaAutocomplete)){
                        // Because the query is a substring, the distance equals the length
                        // difference: title "Daily News" (10 chars) and query "News" (4) give 6,
                        // so the score grows with the text around the match.
                        paginaAutocomplete.setDistancia(StringUtils.getLevenshteinDistance(titulo,consulta));
                        itemsFavoritos.add(paginaAutocomplete);
                    }
                }

                //Se filtran por los que su url contenga la consulta
                String url = favorito.getUrl();
                // Reached only when the title lacked the query; the distance is then measured
                // against the URL in the same way.
                if(!cumple && url.contains(consulta)){
                    if(!itemsFavoritos.contains(paginaAutocomplete)){
                        paginaAutocomplete.setDistancia(StringUtils.getLevenshteinDistance(url,consulta));
                        itemsFavoritos.add(paginaAutocomplete);
                    }
                }
            }

            //Se ordenan por distancia
            Collections.sort(itemsFavoritos);

            //Se dejan solo la cantidad maxima de items
            int maxFavoritos;
            // Caps the section at max: with 7 matches and max 5, subList(0,5) keeps the first five
            // after sorting; with 3 matches all three stay.
            if (itemsFavoritos.size() > max) {
                maxFavoritos = max;
            }else{
                maxFavoritos = itemsFavoritos.size();
            }
            ArrayList<PaginaAutocomplete> favoritosResultado = new ArrayList<>();
            // The sublist is copied into a new list, so the result does not hold a view backed by
            // the working list.
            favoritosResultado.addAll(itemsFavoritos.subList(0,maxFavoritos));


            //3. Se filtran los resultados basados en la consulta con paginas visitadas
            ArrayList<PaginaAutocomplete> itemsHistorial = new ArrayList<>();

            // History is filtered, scored and capped independently of favorites, so a page present
            // in both stores can appear in both sections.
            for (PaginaVisitada paginaVisitada : paginasVisitadas) {
                boolean cumple = false;
                PaginaAutocomplete paginaAutocomplete = new PaginaAutocomplete();
                paginaAutocomplete.setTitulo(paginaVisitada.getTitulo());
                paginaAutocomplete.setUrl(paginaVisitada.getUrl());

                //Se filtran por los que su titulo contenga la consulta
                String titulo = paginaVisitada.getTitulo();
                if(titulo.contains(consulta)){
                    cumple = true;
                    if(!itemsHistorial.contains(paginaAutocomplete)){
                        paginaAutocomplete.setDistancia(StringUtils.getLevenshteinDistance(titulo,consulta));
                        itemsHistorial.add(paginaAutocomplete);
                    }
                }

                //Se filtran por los que su url contenga la consulta
                String url = paginaVisitada.getUrl();
                if(!cumple && url.contains(consulta)){
                    if(!itemsHistorial.contains(paginaAutocomplete)){
                        paginaAutocomplete.setDistancia(StringUtils.getLevenshteinDistance(url,consulta));
                        itemsHistorial.add(paginaAutocomplete);
                    }
                }
            }

            //Se ordenan por distancia
            Collections.sort(itemsHistorial);

            //Se dejan solo la cantidad maxima de items
            int maxHistorial;
            if (itemsHistorial.size() > max) {
                maxHistorial = max;
            }else{
                maxHistorial = itemsHistorial.size();
            }
            ArrayList<PaginaAutocomplete> historialResultados = new ArrayList<>();
            historialResultados.addAll(itemsHistorial.subList(0,maxHistorial));

            //4. Generar resultado basado en los valores obtenidos
            ResultadoAutoComplete resultadoAutoComplete = new ResultadoAutoComplete();
            resultadoAutoComplete.setFavoritos(favoritosResultado);
            resultadoAutoComplete.setHistorial(historialResultados);

            return resultadoAutoComplete;
        }
    }
    /**
     * Replaces both sections, recomputes the header positions and notifies the list so it
     * re-queries count and views. An empty section gets -1 and is skipped entirely.
     */
    public void setItems(@NonNull ResultadoAutoComplete resultado){
        itemsFavoritos.clear();
        itemsFavoritos.addAll(resultado.getFavoritos());
        itemsHistorial.clear();
        itemsHistorial.addAll(resultado.getHistorial());

        int cantidadFavorito = itemsFavoritos.size();
        posHeaderFavorito = cantidadFavorito == 0 ? -1 : 1;
        int cantidadHistorial = itemsHistorial.size();
        posHeaderHistorial = cantidadHistorial == 0 ? -1 : 1;
        // With 2 favorites and 3 history items the favorites header is at 1 and the history header
        // at 1 + (2 + 1) = 4; with no favorites the history header stays at 1.
        if(cantidadFavorito != 0 && cantidadHistorial != 0) posHeaderHistorial += (cantidadFavorito + 1);

        notifyDataSetChanged();
    }
    /**
     * One search row plus, per non-empty section, a header and its items: 2 favorites and 3
     * history items give 1 + 3 + 4 = 8 rows.
     */
    @Override public int getCount() {
        int cantidad = 1; //Item de buscar en google

        if(itemsFavoritos.size() > 0) cantidad++; //Item del header de favorito
        if(itemsFavoritos.size() > 0) cantidad += itemsFavoritos.size();//items de favoritos

        if(itemsHistorial.size() > 0) cantidad++;//Item del header de historial
        if(itemsHistorial.size() > 0) cantidad += itemsHistorial.size();//items del historial

        return cantidad;
    }
    @Override public int getViewTypeCount() {
        // Matches the five type ids 0 to 4 returned by getItemViewType.
        return 5;
    }
    /**
     * The search row and headers are inflated fresh on every call, ignoring convertView; only page
     * rows reuse a recycled view, whose tag holds its ItemVH because ListView passes back only
     * views of the same type.
     */
    @NonNull @Override public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        switch (getItemViewType(position)){
            case TYPE_BUSCAR:
                convertView = getViewGoogle(parent);
                break;

            case TYPE_HEADER_FAVORITO:
                convertView = getViewHeaderFavoritos(parent);
                break;

            case TYPE_ITEM_FAVORITO:
                ItemVH itemVHheader;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.popup_item_pagina, parent, false);
                    itemVHheader = new ItemVH(convertView);
                    convertView.setTag(itemVHheader);
                }else{
                    itemVHheader =(ItemVH) convertView.getTag();
                }
                // Favorites follow the search row and their header, so the list index is position
                // - 2: position 3 maps to favorite 1.
                int posicionFavoritosReal = position - 2;
                getViewItemFavorito(itemVHheader,convertView,posicionFavoritosReal);
                break;

            case TYPE_HEADER_HISTORIAL:
                convertView = getViewHeaderHistorial(parent);
                break;

            case TYPE_ITEM_HISTORIAL:
                ItemVH itemVHHistorial;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.popup_item_pagina, parent, false);
                    itemVHHistorial = new ItemVH(convertView);
                    convertView.setTag(itemVHHistorial);
                }else{
                    itemVHHistorial =(ItemVH) convertView.getTag();
                }
                int cantidadFavoritos = itemsFavoritos.size();
                // History items follow the search row, their header and, when favorites exist, the
                // favorites header and items: with 2 favorites, position 5 maps to 5 - 2 - 3 = 0.
                int posicionHistorialReal = position - 2 - (cantidadFavoritos == 0 ? 0 : (cantidadFavoritos + 1));
                getViewItemHistorial(itemVHHistorial,convertView,posicionHistorialReal);
                break;

            default:
                break;
        }
        return convertView;
    }
    /**
     * Depends on the header positions set by setItems; a non-header row below 2 + favorite count
     * is a favorite when favorites exist, and every other row is history. With 2 favorites and 3
     * history items, positions 2 and 3 are favorites and 5 to 7 history.
     */
    @Override public int getItemViewType(int position) {
        if(position == 0) return TYPE_BUSCAR;
        if(position == posHeaderFavorito) return TYPE_HEADER_FAVORITO;
        if(position == posHeaderHistorial) return TYPE_HEADER_HISTORIAL;

        int cantidadFavoritos = itemsFavoritos.size();
        if((cantidadFavoritos != 0) && (position < (2+cantidadFavoritos))){
            return TYPE_ITEM_FAVORITO;
        }else{
            return TYPE_ITEM_HISTORIAL;
        }
    }


    /*   Item BUSCAR Google  */
    private View getViewGoogle(ViewGroup parent) {
        // Inflated anew on every call, so its click handlers are attached each time the row is
        // drawn.
        View convertView = LayoutInflater.from(context).inflate(R.layout.popup_autocomplete_google, parent, false);

        convertView.setOnClickListener(view -> {
            if (listener != null) onBuscar();
        });
        convertView.setOnLongClickListener(view -> {
            if (listener != null) onBuscarLongClick();
            // Returning false leaves the long press unconsumed, so Android can still deliver the
            // regular click when the finger lifts.
            return false;
        });

        return convertView;
    }
    public interface OnBuscar{
        void onBuscar();
        void onBuscarLongClick();
    }
    public void setOnBuscarListener(OnBuscar listener){
        listenerBuscar = listener;
    }
    /**
     * Forwards to the OnBuscar listener when one is set; otherwise nothing happens.
     */
    public void onBuscar() {
        if(listenerBuscar != null) listenerBuscar.onBuscar();
    }
    public void onBuscarLongClick() {
        if(listenerBuscar != null) listenerBuscar.onBuscarLongClick();
    }


    /*   Item Header Favoritos   */
    private View getViewHeaderFavoritos(ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.popup_autocomplete_header, parent, false);
        ((TextView)convertView.findViewById(R.id.texto)).setText(R.string.favorito_titulo);
        return convertView;
    }


    /*   Item Favorito   */
    private void getViewItemFavorito(ItemVH holder, View convertView, int position){
        //Obtener item
        PaginaAutocomplete favorito = itemsFavoritos.get(position);
        // position is already the index into itemsFavoritos, computed by getView.
        String url = favorito.getUrl();

        //Titulo
        holder.mTextView_Titulo.setText(favorito.getTitulo());
        holder.mTextView_Texto.setText(favorito.getUrl());

        // Icon and border are made visible on every bind, so a recycled row always shows them.
        holder.mImageView_Icono.setVisibility(View.VISIBLE);
        holder.mView_Borde.setVisibility(View.VISIBLE);
        //Icono Pagina
        File fileIcono = CacheIconos.getInstance().getFileIcono(url);
        // The signature is the icon file's last-modified time, so Glide loads again after the file
        // changes instead of reusing its cached image; for a missing file lastModified returns 0.
        Glide
            .with(context)
            .load(fileIcono)
            .centerCrop()
            .crossFade()
            .signature(new StringSignature(String.valueOf(fileIcono.lastModified())))
            .into(holder.mImageView_Icono);

        int colorBorde = CacheIconos.getInstance().getColorBorde(url,colorFondoDefault);
        // mutate gives this row its own drawable state, so setting the stroke does not recolor
        // other rows sharing the same background; the background must be a GradientDrawable or the
        // cast throws.
        GradientDrawable drawable = (GradientDrawable)holder.mView_Borde.getBackground().mutate();
        drawable.setStroke(anchoBorde,colorBorde);

        //Listener
        convertView.setOnClickListener(view -> {
            // The handler is replaced on each bind, so after recycling it reports the page the row
            // currently shows.
            if (listener != null) listener.onItemClickListener(favorito);
        });
        convertView.setOnLongClickListener(v -> {
            if (listener != null) listener.onItemLongClickListener(favorito);
            return false;
        });
    }


    /*   Item Header Historial   */
    private View getViewHeaderHistorial(ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.popup_autocomplete_header, parent, false);
        ((TextView)convertView.findViewById(R.id.texto)).setText(R.string.historial_titulo);
        return convertView;
    }


    /*   Item Historial   */
    private void getViewItemHistorial(ItemVH holder, View convertView, int position){
        //Obtener item
        PaginaAutocomplete itemHistorial = itemsHistorial.get(position);
        // Same binding as for favorites, applied to itemsHistorial with the index getView derived
        // for history.
        String url = itemHistorial.getUrl();

        //Titulo
        holder.mTextView_Titulo.setText(itemHistorial.getTitulo());
        holder.mTextView_Texto.setText(itemHistorial.getUrl());

        holder.mImageView_Icono.setVisibility(View.VISIBLE);
        holder.mView_Borde.setVisibility(View.VISIBLE);
        //Icono Pagina
        File fileIcono = CacheIconos.getInstance().getFileIcono(url);
        Glide
            .with(context)
            .load(fileIcono)
            .centerCrop()
            .crossFade()
            .signature(new StringSignature(String.valueOf(fileIcono.lastModified())))
            .into(holder.mImageView_Icono);

        int colorBorde = CacheIconos.getInstance().getColorBorde(url,colorFondoDefault);
        // Mutated for the same reason as in the favorite row: the stroke color applies to this row
        // only.
        GradientDrawable drawable = (GradientDrawable)holder.mView_Borde.getBackground().mutate();
        drawable.setStroke(anchoBorde,colorBorde);

        //Listener
        convertView.setOnClickListener(view -> {
            if (listener != null) listener.onItemClickListener(itemHistorial);
        });
        convertView.setOnLongClickListener(v -> {
            if (listener != null) listener.onItemLongClickListener(itemHistorial);
            return false;
        });
    }


    /*   View Holder de Item   */
    class ItemVH{
        /*   Inicio ButterKnife   */
        @BindView(R.id.icono) ImageView mImageView_Icono;
        /**
         * Its background is the GradientDrawable whose stroke width and color are set on each
         * bind.
         */
        @BindView(R.id.iconoBorde) View mView_Borde;
        @BindView(R.id.textoTitulo) TextView mTextView_Titulo;
        @BindView(R.id.textoUrl) TextView mTextView_Texto;
        /*   Fin ButterKnife   */

        public ItemVH(View view){
            /*   Inicio ButterKnife   */
            ButterKnife.bind(this,view);
            /*   Fin ButterKnife   */

            view.findViewById(R.id.contenedorFecha).setVisibility(View.GONE);
        }
    }


    /*   Interfaz OnItemClickListener   */
    public interface OnItemHistorialClick{
        /**
         * Receives the PaginaAutocomplete of a tapped favorite or history row; both sections share
         * these callbacks.
         */
        void onItemClickListener(@NonNull PaginaAutocomplete paginaAutocomplete);
        void onItemLongClickListener(@NonNull PaginaAutocomplete paginaAutocomplete);
    }

    /**
     * Replaces any earlier listener; passing null makes page-row taps do nothing.
     */
    public void setOnItemHistorialClickListener(OnItemHistorialClick listener){
        this.listener = listener;
    }



}
