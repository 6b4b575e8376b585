package federico.amura.apputiles.Adaptador;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.util.SortedList;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Adaptador general para RecyclerView con Header, Footer, Separator y Empty.
 * Utiliza SortedList para el manejo de items.
 *
 * @param <Id>  clase de los items
 * @param <iVH> ViewHolder a utilizar
 */
public abstract class MiAdaptadorSort<Id extends Identificable, iVH extends MiAdaptadorSort.ItemViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * bundle
     */
    public final static String state_separadores = "separadores";
    public final static String state_itemsTodo = "itemsTodo";
    public final static String tag = MiAdaptadorSort.class.getSimpleName();
    @SuppressLint("UseSparseArrays")
    protected HashMap<Integer, Separator> separators = new HashMap<>();
    private boolean header;
    private boolean footer;
    private String filter = "";
    public ArrayList<Id> allItems; //guarda todos los elementos
    public SortedList<Id> items; //items a mostrar
    protected Comparator<Id> comparator;
    protected RecyclerView recyclerView;
    protected Context context;
    /**
     * listener
     */
    protected OnItemClickListener<Id> listenerItemClick;
    protected OnItemLongClickListener<Id> listenerItemLongClick;
    protected OnHeaderClickListener listenerHeaderClick;
    protected OnFooterClickListener listenerFooterClick;
    protected OnHeaderCreateListener listenerHeaderCreate;
    protected OnFooterCreateListener listenerFooterCreate;
    protected OnItemAddedListener<Id> listenerItemAdded;
    protected OnItemRemovedListener<Id> listenerItemRemoved;
    protected OnItemUpdatedListener<Id> listenerItemUpdated;
    protected OnItemsChangeListener<Id> listenerItemsChange;
    protected OnSetItemsListener<Id> listenerSetItems;
    protected OnCargarHeader listenerCargarHeader;
    protected OnCargarFooter listenerCargarFooter;
    protected OnMenuItemClick<Id> listenerMenuIcon;
    private OnItemsEmpty interfaceEmpty;

    /**
     * inicializa la lista de items
     */
    @SuppressWarnings("unchecked")
    private void initItems(Class clase) {
        items = new SortedList<>(clase, new SortedList.Callback<Id>() {
            @Override
            public int compare(Id o1, Id o2) {
                //ordena los items segun el comparator
                return comparator.compare(o1, o2);
            }

            @Override
            public void onInserted(int posInData, int count) {
                try {
                    // SortedList reports data positions. They are shifted past the header and
                    // separators before RecyclerView is told. Any IndexOutOfBoundsException during
                    // the mapping or the notify falls back to a full refresh.
                    int posInRecyclerView = getPosInRecyclerView(posInData);
                    notifyItemRangeInserted(posInRecyclerView, count);
                } catch (IndexOutOfBoundsException e) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onRemoved(int posInData, int count) {
                try {
                    int posInRecyclerView = getPosInRecyclerView(posInData);
                    notifyItemRangeRemoved(posInRecyclerView, count);
                } catch (IndexOutOfBoundsException e) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                try {
                    // Both ends are mapped on their own, so a move across a separator still gets
                    // adapter positions on both sides.
                    int fromPositionRecyclerView = getPosInRecyclerView(fromPosition);
                    int toPositionRecyclerView = getPosInRecyclerView(toPosition);
                    notifyItemMoved(fromPositionRecyclerView, toPositionRecyclerView);
                } catch (IndexOutOfBoundsException e) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onChanged(int posInData, int count) {
                try {
                    int posInRecyclerView = getPosInRecyclerView(posInData);
                    notifyItemRangeChanged(posInRecyclerView, count);
                } catch (IndexOutOfBoundsException e) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public boolean areContentsTheSame(Id oldItem, Id newItem) {
                // Returning false makes every updateItemAt that keeps an item's place dispatch
                // onChanged, so its view is always rebound.
                return false;
            }

            @Override
            public boolean areItemsTheSame(Id item1, Id item2) {
                // Identity in SortedList uses equals. This is the same test getItemPosition uses,
                // so add and update agree on what counts as already present.
                return item1.equals(item2); //se compara que sean iguales
            }
        });
    }

    /**
     * Constructor del adaptador
     *
     * @param recyclerView el recyclerView donde se asigna el adaptador
     * @param clase        clase de los items
     */
    @SuppressWarnings("unchecked")
    public MiAdaptadorSort(@NonNull RecyclerView recyclerView, Class clase) {
        this.recyclerView = recyclerView;
        this.context = this.recyclerView.getContext();
        this.comparator = (Comparator<Id>) Identificable.comparator;
        initItems(clase);
        allItems = new ArrayList<>();
        // Stable ids depend on getItemId giving distinct ids for the header, footer, separators
        // and items.
        setHasStableIds(true);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager set on the RecyclerView before this constructor runs gets the
        // lookup. Header, footer and separators take the whole row, and items take one cell.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int pos) {
                    // Full-row views return the span count. Items take one cell.
                    return isHeader(pos) || isFooter(pos) || isSeparator(pos) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * obtiene el recyclerView
     */
    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * obtiene el contexto
     *
     * @return {@link RecyclerView#getContext()}
     */
    public Context getContext() {
        return context;
    }

    /**
     * función que retorna el mayor ID de la lista de item, mas uno
     */
    private long getMaxId() {
        // Starts at 0, so an empty list gives 1 and negative ids never lower the result. Example:
        // item ids 4 and 9 give 10.
        long idMax = 0;
        int tam = items.size();
        Id item;
        for (int i = 0; i < tam; i++) {
            item = items.get(i);
            long id = item.getId();
            if (idMax <= id) {
                idMax = id;
            }
        }
        return idMax + 1;
    }

    /**
     * ID dependiendo del item
     * si no es un item corresponde a los IDs de abajo
     *
     * @param posInRecyclerView la posicion del item
     * @return el id del item en la posicion indicada
     * @see RecyclerView.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int posInRecyclerView) {
        long id;
        if (isHeader(posInRecyclerView)) { //header y footer tienen ID distintos
            id = getMaxId();
        } else if (isFooter(posInRecyclerView)) {
            id = getMaxId() + 1;
        } else if (isSeparator(posInRecyclerView)) {
            // Header, footer and separator ids are derived from the current largest item id.
            // Example: with item ids 4 and 9, the header gets 10, the footer 11, and a separator
            // at position 3 gets 10 + 2 + 3 = 15.
            id = getMaxId() + 2 + posInRecyclerView;
        } else {
            Id item = getItem(posInRecyclerView);
            id = item.getId();
        }
        return id;
    }

    /**
     * obtiene el item correspondiente a la posicion en el RecyclerView
     *
     * @param posInRecyclerView la posicion del item
     */
    public final Id getItem(int posInRecyclerView) {
        // Fails for header, footer or separator positions, since they map to no data index.
        int posInData = getPosInData(posInRecyclerView);
        return items.get(posInData);
    }

    /**
     * devuelve el item correspondiente a una id determinada
     */
    public final Id getItemById(final long id) {
        // Searches a copy of the visible items only. Returns null when no item has the id.
        Id def = null;
        for (Id item : getItemsArrayList()) {
            if (item.getId() == id) {
                def = item;
                break;
            }
        }
        return def;
    }

    /**
     * la posicion en la que se encuentra un determinado item
     *
     * @param item a buscar
     * @return posición en RecyclerView
     */
    public final int getItemPosition(@NonNull Id item) {
        int size = items.size();
        for (int posInData = 0; posInData < size; posInData++) {
            Id it = items.get(posInData);
            if (it.equals(item)) {
                return getPosInRecyclerView(posInData);
            }
        }
        // -1 means the item is not visible. add, update and remove rely on this value.
        return -1;
    }

    /**
     * cantidad de items en el Adaptador
     */
    public final int getItemsOnlyCount() {
        return items.size();
    }

    /**
     * cantidad de items TOTALES en el Adaptador, poniendo en cuenta los Header, Footer y Separators
     */
    @Override
    public final int getItemCount() {
        int tamItems = items.size();
        // Counts one slot for the header, one for the footer and one for each separator, around
        // the visible items.
        return (withHeader() ? 1 : 0) + tamItems + (!(withFooter()) ? 0 : 1) + separators.size();
    } //la cantidad de items, mas los header y footer si correspondiere

    /**
     * valida un determinado item para ser ingresado en el listado
     *
     * @return true si es valido
     */
    public boolean validate(@NonNull Id item) {
        // An empty filter accepts every item without calling validateFilter.
        return (filter.equals("")) || validateFilter(item, filter);
    }

    /**
     * funcion que se llama al terminar de setear o editar el adaptador para vaciar o llenar de items
     *
     * @param count cantidad de items del adaptador
     */
    private void onItemsCountChange(int count) {
        // Callbacks fire only when a listener is set. A count of 0 is reported as empty.
        if (interfaceEmpty != null) {
            if (count == 0) {
                interfaceEmpty.onEmptyList();
            } else {
                interfaceEmpty.onListWithItems(count);
            }
        }
    }

    /**
     * setea un listener para que se active cuando se agregan o quitan elementos al adaptador y se vacía o llena
     *
     * @param interfaceEmpty interfaz creada
     */
    public void setOnItemsEmptyListener(OnItemsEmpty interfaceEmpty) {
        this.interfaceEmpty = interfaceEmpty;
    }

    /**
     * cuando los items cambian => edit item
     */
    private void onItemsChange(@NonNull SortedList<Id> items) {
        // allItems is replaced by a copy of the items that are visible now, plus the items the
        // filter hides.
        ArrayList<Id> todos = getItemsArrayList();
        for (Id item : allItems) {
            if (!validate(item) && !todos.contains(item)) {
                todos.add(item);
            }
        }
        this.allItems = todos;
        // Decorations are invalidated because item positions relative to the header and separators
        // may have shifted.
        recyclerView.invalidateItemDecorations();
        if (listenerItemsChange != null) {
            listenerItemsChange.onItemsChange(allItems);
        }
    }

    /**
     * los items en una arrayList
     */
    public final ArrayList<Id> getItemsArrayList() {
        ArrayList<Id> misItems = new ArrayList<>();
        // A new list is built on each call, so changes to it do not reach the adapter.
        for (int i = 0; i < items.size(); i++) {
            misItems.add(items.get(i));
        }
        return misItems;
    }

    /**
     * obtiene todos los elementos en la SortedList
     */
    public final SortedList<Id> getItems() {
        // This is the live list. Changes made to it directly skip the filter and the listeners.
        return items;
    }

    /**
     * setea los items en esta lista
     *
     * @param items la lista de items
     */
    public final void setItems(@NonNull ArrayList<Id> items) {
        // Separators are dropped without their own notification. The batched updates below and
        // later callbacks refresh the view.
        separators.clear();
        allItems = new ArrayList<>();
        this.items.beginBatchedUpdates();
        // Items are removed one at a time from the front inside the batch, so RecyclerView gets
        // merged range removals.
        while (this.items.size() != 0) {
            this.items.removeItemAt(0);
        }
        int size = items.size();
        if (size != 0) {
            for (Id item : items) {
                // Each item goes through add(), so the filter, the added listener and the count
                // callbacks apply per item.
                add(item);
            }
        } else {
            // With no items add() is never called. The empty and change callbacks are fired here
            // so listeners still learn the list is empty.
            onItemsCountChange(size);
            onItemsChange(this.items);
        }
        this.items.endBatchedUpdates();
        if (listenerSetItems != null) {
            // The listener receives the list that was passed in, including items the filter
            // rejected.
            listenerSetItems.onSetItems(items);
        }
    }

    /**
     * agrega un item
     *
     * @param id el item
     */
    public final void add(@NonNull Id id) {
        // An item already present (by equals) is routed to update() instead of being inserted
        // twice.
        int posInRecyclerView = getItemPosition(id);
        if (posInRecyclerView == -1) {
            if (!validate(id)) {
                // An item rejected by the filter is not shown, only kept for when the filter
                // changes.
                allItems.remove(id);
                allItems.add(id);
                Log.i(tag, "Error al agregar item id: " + id.getId() + ". Item no valido");
            } else {
                items.add(id);
                if (listenerItemAdded != null) {
                    listenerItemAdded.onItemAdded(getItemPosition(id), id);
                }
                onItemsCountChange(items.size());
                onItemsChange(items);
            }
        } else { //si ya esta agregado => actualiza
            update(id);
        }
    }

    /**
     * agrega un listado de items
     *
     * @param items la lista de items
     */
    public final void add(@NonNull ArrayList<Id> items) {
        this.items.beginBatchedUpdates();
        for (Id item : items) {
            add(item);
        }
        this.items.endBatchedUpdates();
    }

    /**
     * edita un item
     *
     * @param id item
     */
    public final void update(@NonNull Id id) {
        int posInRecyclerView = getItemPosition(id);
        // An item not present yet is added instead of updated.
        if (posInRecyclerView != -1) { //si no esta el item lo agrega
            if (!validate(id)) {
                // An item that no longer passes the filter is removed rather than updated, and kept
                // for when the filter changes.
                remove(id);
                allItems.add(id);
                Log.i(tag, "Error al actualizar item id: " + id + ". Item no valido");
            } else {
                int posInData = getPosInData(posInRecyclerView);
                // updateItemAt may move the item if its sort key changed. The move is reported
                // through onMoved.
                items.updateItemAt(posInData, id);
                if (listenerItemUpdated != null) {
                    listenerItemUpdated.onItemUpdated(posInRecyclerView, id);
                }
                onItemsChange(getItems());
            }
        } else {
            add(id);
        }
    }

    /**
     * edita una listado de items
     *
     * @param items list de itemes
     */
    public final void update(@NonNull ArrayList<Id> items) {
        this.items.beginBatchedUpdates();
        for (Id item : items) {
            update(item);
        }
        this.items.endBatchedUpdates();
    }

    /**
     * quita un item
     */
    public final void remove(@NonNull Id id) {
        // Lookup is by equals, so the instance passed need not be the stored one.
        final int posInRecyclerView = getItemPosition(id); //si no esta el item no lo quita
        if (posInRecyclerView == -1) {
            Log.i(tag, "Error al quitar un item, el item no esta en el listado");
        } else {
            int posInData = getPosInData(posInRecyclerView);
            // The data index is derived from the adapter position so that separators and the
            // header are skipped.
            items.removeItemAt(posInData);
            if (listenerItemRemoved != null) {
                listenerItemRemoved.onItemRemoved(id);
            }
            onItemsCountChange(items.size());
            onItemsChange(getItems());
        }
    }

    /**
     * quita un listado de items
     */
    public final void remove(@NonNull ArrayList<Id> items) {
        this.items.beginBatchedUpdates();
        for (Id item : items) {
            remove(item);
        }
        this.items.endBatchedUpdates();
    }

    /**
     * quita todos los items del adpatador
     */
    public final void removeAll() {
        if (items.size() != 0) {
            items.beginBatchedUpdates();
            // Each pass removes the first item through remove(). The loop ends because every call
            // shrinks the list, and the removed and empty listeners fire once per item.
            while (items.size() != 0) {
                Id item = items.get(0);
                remove(item);
            }
            items.endBatchedUpdates();
        }
    }

    /**
     * si es necesario ordenar un adaptador utilizar esta funcion, para ordenarlos.
     */
    public final void sort() {
        // Removing and reinserting every item makes SortedList place each one with the current
        // comparator. The batch merges the notifications.
        items.beginBatchedUpdates();
        ArrayList<Id> misItems = getItemsArrayList();
        while (items.size() != 0) {
            items.removeItemAt(0);
        }
        for (int i = 0; i < misItems.size(); i++) {
            items.add(misItems.get(i));
        }
        items.endBatchedUpdates();
    }

    /**
     * asigna comparator para el sortedList
     */
    public final void setComparator(@NonNull Comparator<Id> comparator) {
        this.comparator = comparator;
    }

    /**
     * obtiene el comparator
     */
    public final Comparator<Id> getComparator() {
        return comparator;
    }

    /**
     * filtra la list con un string, solo calcula este string con la función validateFilter
     *
     * @param filter el filtro utilizado en la función validateFilter
     * @see MiAdaptadorSort#validateFilter(Identificable, String)
     */
    @SuppressWarnings("WeakerAccess")
    public final void filterList(@NonNull String filter) {
        // The filter is stored first so later add() and update() calls validate against it.
        this.filter = filter;
        items.beginBatchedUpdates();
        while (items.size() != 0) {
            items.removeItemAt(0);
        }
        // The visible list is rebuilt from allItems, not from the items shown now. validateFilter
        // is called even for an empty filter.
        int size = allItems.size();
        Id item;
        for (int i = 0; i < size; i++) {
            item = allItems.get(i);
            if (validateFilter(item, filter)) { //valida el item si esta en el filtro o no.
                items.add(item);
            }
        }
        Log.i("Adaptador", "filter: " + items.size());
        items.endBatchedUpdates();
        onItemsCountChange(items.size());
    }

    /**
     * su implementación en la subclase define si el item se usa o no según el filtro
     *
     * @param item   a alidar
     * @return true/false
     */
    @SuppressWarnings("SameReturnValue")
    public boolean validateFilter(Id item, String filter) {
        return true;
    }

    /**
     * pasa la posicion en Adaptado:RcyclerView => posicion en Adaptado:SortedList
     *
     * @param posInRecyclerView posicion en paramtro RecyclerView del parametro superior
     * @return posicion en SortedList, adaptado segun la lista real de SortedList
     */
    private int getPosInData(int posInRecyclerView) {
        // Walks the separators from last to first and removes one step for each separator at or
        // before the current position, then removes the header. Example: with a header and
        // separators at 3 and 5, position 6 becomes 5, then 4, then 3 in the data.
        int posInData = posInRecyclerView;
        // Copied so the shared map is not reordered. The sort uses Separator's natural order.
        ArrayList<Separator> s = new ArrayList<>(separators.values());
        Collections.sort(s);
        Collections.reverse(s);
        for (Separator separator : s) {
            if (posInData >= separator.getPosition()) {
                posInData--;
            }
        }
        posInData -= withHeader() ? 1 : 0; //si tiene header se toma en cuenta
        return posInData;
    }

    /**
     * la posicion del item acomodado a la lista para tomar en cuenta los Separators , Header y Footer
     *
     * @return la posicion correspondiente a su posicion en la SortedList con los separators
     */
    private int getPosInRecyclerView(int posInData) {
        // This is the inverse of getPosInData. The header is added first, then the separators are
        // walked in ascending order so each shift is seen by the later checks. Example: with a
        // header and separators at 3 and 5, data position 3 becomes 4, then 5, then 6.
        int posInRecyclerView = posInData;
        posInRecyclerView += (withHeader() ? 1 : 0);
        ArrayList<Separator> s = new ArrayList<>(separators.values());
        Collections.sort(s);
        for (Separator separator : s) {
            if (posInRecyclerView >= separator.getPosition()) {
                posInRecyclerView++;
            }
        }
        return posInRecyclerView;
    }

    /**
     * define el viewHolder y lo une con cada tipo d item ej: Header, Footer, separator o item <p>
     * si es item llama onBindItem <p>
     * si es Header llama a onBindHeader <p>
     * si es Footer llama a onBindFooter <p>
     * si es Separator llama a onBindSeparator <p>
     *
     * @param holder {@link RecyclerView.ViewHolder}
     * @param pos    La posicion del {@link RecyclerView.ViewHolder}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (isHeader(pos)) {
            onBindHeader((HeaderViewHolder) holder);
        } else if (isFooter(pos)) {
            onBindFooter((FooterViewHolder) holder);
        } else if (isSeparator(pos)) {
            Separator separador = null;
            // No early exit, so if two separators share a position the last one found in the map
            // wins.
            for (Separator s : separators.values()) {
                if (s.getPosition() == pos) {
                    separador = s;
                }
            }
            onBindSeparator(holder, separador);
        } else {
            // Items receive the adapter position, so onBindItem must use getItem(posRv) to reach
            // the data.
            onBindItem((iVH) holder, pos);
        }
    }

    /**
     * define los {@link RecyclerView.ViewHolder} para cada tipo de vista
     *
     * @param parent   el {@link ViewGroup}
     * @param viewType el {@link Integer} de {@link ItemType} obtenido de la posicion en {@link MiAdaptadorSort#getItemViewType(int)}
     * @return el holder creado
     * @see MiAdaptadorSort#onCreateHeader(ViewGroup)
     * @see MiAdaptadorSort#onCreateFooter(ViewGroup)
     * @see MiAdaptadorSort#onCreateSeparator(ViewGroup)
     * @see MiAdaptadorSort#onCreateItem(ViewGroup)
     * @see MiAdaptadorSort#onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType is an ItemType ordinal from getItemViewType. A value outside the enum throws
        // before the switch.
        ItemType t = ItemType.values()[viewType];
        switch (t) {
            case header:
                holder = onCreateHeader(parent);
                break;
            case item:
                holder = onCreateItem(parent);
                break;
            case footer:
                holder = onCreateFooter(parent);
                break;
            case separador:
                holder = onCreateSeparator(parent);
                break;
            // Not reached for valid ordinals, since every ItemType has a case.
            default: //fail
                holder = null;
        }
        return holder;
    }

    /**
     * retorna el tipo del {@link RecyclerView.ViewHolder} creado con {@link MiAdaptadorSort#onCreateViewHolder(ViewGroup, int)}
     */
    @Override
    public final int getItemViewType(int pos) {
        // Precedence is header, then footer, then separator, then item.
        return isHeader(pos) ? ItemType.header.ordinal() : (isFooter(pos) ? ItemType.footer.ordinal() : (isSeparator(pos) ? ItemType.separador.ordinal() : ItemType.item.ordinal()));
    }

    /**
     * se llama al realizar un bind (cargar) del header; la subclase lo implementa
     *
     * @param vh el viewholder
     */
    protected void onBindHeader(HeaderViewHolder vh) {

    }

    /**
     * se llama al realizar un bind (cargar) del footer; la subclase lo implementa
     *
     * @param vh el viewholder
     */
    protected void onBindFooter(FooterViewHolder vh) {

    }

    protected void onBindSeparator(RecyclerView.ViewHolder h, Separator separator) {

    }

    /**
     * Llamar este metodo al crear un separator crear un {!ViwHolder} para el separator
     *
     * @see MiAdaptadorSort#onBindSeparator
     */
    protected RecyclerView.ViewHolder onCreateSeparator(ViewGroup parent) {
        return null;
    }

    /**
     * crear un {!ViwHolder} para el header
     *
     * @param parent padre
     * @return Header ViewHolder
     * @see HeaderViewHolder
     */
    @SuppressWarnings("SameReturnValue")
    protected RecyclerView.ViewHolder onCreateHeader(ViewGroup parent) {
        return null;
    }

    /**
     * crear un {!ViwHolder} para el footer
     *
     * @param parent padre
     * @return Footer ViewHolder
     * @see FooterViewHolder
     */
    @SuppressWarnings("SameReturnValue")
    protected RecyclerView.ViewHolder onCreateFooter(ViewGroup parent) {
        return null;
    }

    /**
     * crea un View con la disposición del layout del item y ese view lo pasa a {@link ItemViewHolder}
     *
     * @param parent el padre
     * @return el ItemViewHolder
     */
    protected abstract iVH onCreateItem(ViewGroup parent);

    /**
     * lee el item y muestra su información
     *
     * @param h     el vieHolder
     * @param posRv la posicion <b>con</b> tomar en cuenta separators, header, footer, etc.
     */
    protected abstract void onBindItem(iVH h, int posRv);

    /**
     * ViewHolder de los items, asigna los listener de click y de long click
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the holder is removed or pending a layout. The
                    // click is ignored then.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        Id item = getItem(pos);
                        if (listenerItemClick != null) {
                            listenerItemClick.onItemClick(pos, item, itemView);
                        }
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = getAdapterPosition();
                    // Returning false lets the long click pass on when there is no adapter
                    // position.
                    if (pos == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    Id item = getItem(pos);
                    boolean def = false;
                    if (listenerItemLongClick != null) {
                        listenerItemLongClick.onItemLongClick(pos, item, v);
                        // The event is consumed only when a listener exists. Otherwise the view's
                        // default handling continues.
                        def = true; //true consume el evento
                    }
                    return def;
                }
            });
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(tag, "click");
                    if (listenerHeaderClick != null) {
                        listenerHeaderClick.onHeaderClick(itemView);
                    }
                }
            });
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerFooterClick != null) {
                        listenerFooterClick.onFooterClick(itemView);
                    }
                }
            });
        }
    }

    /**
     * enumerador de los tipos de View que pueden crearse en un {@link RecyclerView}
     */
    protected enum ItemType {
        /**
         * getItemViewType sends these ordinals and onCreateViewHolder reads them back, so both
         * follow this order.
         */
        header, item, footer, separador
    }

    /**
     * Asigna el Header, si no tenia se agrega, si lo tenia se quita ej:(true->false) o (false->true)
     * en orden de header <b>primero</b>
     *
     * @param hasHeader true si va a agregar
     */
    public final void setHeader(boolean hasHeader) {
        if (header != hasHeader) {
            // The flag is set before notifying so getItemCount and isHeader already reflect the
            // change.
            this.header = hasHeader;
            if (hasHeader) {
                onCreateViewHolder(recyclerView, ItemType.header.ordinal());
                // The header always sits at adapter position 0.
                notifyItemInserted(0);
            } else {
                notifyItemRemoved(0);
            }
        }
    }

    /**
     * tiene header o no
     *
     * @return true si tiene
     */
    public final boolean withHeader() {
        return header;
    }

    /**
     * determina si en la posicion hay un header
     */
    final boolean isHeader(int posInRecyclerView) {
        // True only at position 0 and only while the header is on.
        return withHeader() && posInRecyclerView == 0;
    }

    /**
     * Asigna el Footer, si no tenia se agrega, si lo tenia se quita ej:(true->false) o (false->true)
     * en orden de footer <b>ultimo</b>
     *
     * @param hasFooter true si tiene footer
     */
    public final void setFooter(boolean hasFooter) {
        if (footer != hasFooter) {
            // Set before notifying, so getItemCount below already counts the footer.
            this.footer = hasFooter;
            if (hasFooter) {
                onCreateViewHolder(recyclerView, ItemType.footer.ordinal());
                // The footer is always the last adapter position.
                notifyItemInserted(this.getItemCount() - 1);
            } else {
                //el footer quitado estaba a continuacion del ultimo elemento restante
                notifyItemRemoved(this.getItemCount());
            }
        }
    }

    /**
     * actualiza el footer
     */
    public void updateFooter() {
        if (withFooter()) {
            // Refreshes only the last position, which is the footer when one is shown.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * tiene o no footer
     *
     * @return true si tiene
     */
    public final boolean withFooter() {
        return footer;
    }

    /**
     * determina si en la posicion hay un footer
     */
    final boolean isFooter(int posInRecyclerView) {
        // Depends on getItemCount, so it moves as items and separators change.
        return withFooter() && posInRecyclerView == getItemCount() - 1;
    }

    /**
     * si el separator está en la posicion indicada es <b>true</b>
     *
     * @param posInRecyclerView la posicion de separator en el {@link RecyclerView}
     * @return true si la posicion es un separator
     */
    public final boolean isSeparator(int posInRecyclerView) {
        for (Separator sep : separators.values()) {
            if (sep.getPosition() == posInRecyclerView) {
                return true;
            }
        }
        return false;
    }

    /**
     * asigna los separators
     */
    public final void setSeparators(HashMap<Integer, Separator> separators) {
        // The map is stored as given and its Separator objects are modified in place.
        this.separators = separators;
        // Positions are taken as counted without the header and shifted by one when a header is
        // shown.
        if (withHeader()) {
            for (Separator sep : this.separators.values()) {
                sep.setPosicion(sep.getPosition() + 1);
            }
        }
        // A full refresh is used because any number of positions may change.
        notifyDataSetChanged();
    }

    /**
     * vacia los separadores
     */
    public final void clearSeparators() {
        separators.clear();
        notifyDataSetChanged();
    }

    /**
     * devuelve un hashMap de posicion-separador
     */
    public final HashMap<Integer, Separator> getSeparators() {
        return separators;
    }

    /**
     * tiene separadores o no
     *
     * @return true si tiene separadores
     */
    public final boolean withSeparators() {
        return separators.size() != 0;
    }

    /**
     * guarda el filtro, layout(posicion), separadores, allItems
     */
    public void saveState(Bundle state) {
        // The layout manager must be set; its state is saved so the scroll position can be
        // restored.
        state.putParcelable("state", recyclerView.getLayoutManager().onSaveInstanceState());
        state.putString("filter", filter);
        Log.i("ad", "guardo el filtro: " + filter);
        // allItems is saved rather than the visible items, so the filter can be applied again on
        // load.
        state.putParcelableArrayList(MiAdaptadorSort.state_itemsTodo, allItems);
        state.putSerializable(MiAdaptadorSort.state_separadores, separators);
    }

    /**
     * carga el estado, guarda el filtro, layout(posicion), separators, allItems
     *
     * @param state bundle
     */
    @SuppressWarnings({"unused", "unchecked"})
    public void loadState(Bundle state) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // The animator is removed while the whole list is rebuilt, so the restore does not
        // animate, and it is put back at the end.
        recyclerView.setItemAnimator(null);
        filter = state.getString("filter", "");
        // The bundle must hold this key. Otherwise allItems is null and filterList throws.
        allItems = state.getParcelableArrayList(MiAdaptadorSort.state_itemsTodo);
        // Items are filtered before the separators are set and before the layout state is
        // restored, so the scroll position applies to the rebuilt list.
        filterList(filter);
        recyclerView.invalidateItemDecorations();
        onItemsCountChange(getItemsOnlyCount());
        // Replaces the map with the restored one, whose positions already include the header shift.
        separators = (HashMap<Integer, Separator>) state.getSerializable(MiAdaptadorSort.state_separadores);
        notifyDataSetChanged();

        Parcelable state1 = state.getParcelable("state");
        if (state1 != null) {
            // Restored last so the layout manager finds the final item count.
            recyclerView.getLayoutManager().onRestoreInstanceState(state1);
        }
        recyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * --------------INTERFACES que ofrece el adaptador--------------
     */
    public void setOnItemClickListener(OnItemClickListener<Id> listenerItemClick) {
        this.listenerItemClick = listenerItemClick;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<Id> listenerItemLongClick) {
        this.listenerItemLongClick = listenerItemLongClick;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listenerHeaderClick) {
        this.listenerHeaderClick = listenerHeaderClick;
    }

    public void setOnFooterClickListener(OnFooterClickListener listenerFooterClick) {
        this.listenerFooterClick = listenerFooterClick;
    }

    public void setOnItemAddedListener(@SuppressWarnings("SameParameterValue") OnItemAddedListener<Id> listener) {
        this.listenerItemAdded = listener;
    }

    @SuppressWarnings("SameParameterValue")
    public void setOnItemUpdatedListener(OnItemUpdatedListener<Id> listener) {
        this.listenerItemUpdated = listener;
    }

    public void setOnItemDeletedListener(OnItemRemovedListener<Id> listener) {
        this.listenerItemRemoved = listener;
    }

    @SuppressWarnings("unused")
    public void setOnSetItems(OnSetItemsListener<Id> listenerSetItems) {
        this.listenerSetItems = listenerSetItems;
    }

    @SuppressWarnings("SameParameterValue")
    public void setOnCargarHeaderListener(OnCargarHeader listenerHeader) {
        this.listenerCargarHeader = listenerHeader;
    }

    @SuppressWarnings("SameParameterValue")
    public void setOnCargarFooterListener(OnCargarFooter listenerFooter) {
        this.listenerCargarFooter = listenerFooter;
    }

    @SuppressWarnings("unused")
    public void setOnMenuIconClickListener(OnMenuItemClick<Id> listenerMenuIcon) {
        this.listenerMenuIcon = listenerMenuIcon;
    }

    @SuppressWarnings("unused")
    public void setOnItemsChangeListener(OnItemsChangeListener<Id> listener) {
        this.listenerItemsChange = listener;
    }

    /**
     * interfaces que prevee el adaptador
     *
     * @param <Id> clase de los iems
     */
    @SuppressWarnings("EmptyMethod")
    public interface OnItemClickListener<Id extends Identificable> {
        void onItemClick(int posInRecyclerView, Id item, View v);
    }

    public interface OnItemLongClickListener<Id extends Identificable> {
        void onItemLongClick(int posInRecyclerView, Id item, View view);
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(View view);
    }

    public interface OnFooterClickListener {
        void onFooterClick(View view);
    }

    public interface OnHeaderCreateListener {
        void onHeaderCreate(View headerView);
    }

    public interface OnFooterCreateListener {
        void onFooterCreate(View footerView);
    }

    public interface OnItemAddedListener<Id extends Identificable> {
        void onItemAdded(int posInRecyclerView, Id item);
    }

    public interface OnItemUpdatedListener<Id extends Identificable> {
        void onItemUpdated(int posInRecyclerView, Id item);
    }

    public interface OnItemRemovedListener<Id extends Identificable> {
        void onItemRemoved(Id item);
    }

    public interface OnSetItemsListener<Id extends Identificable> {
        void onSetItems(ArrayList<Id> items);
    }

    public interface OnCargarHeader {
        void onCargarHeader(View headerView);
    }

    public interface OnCargarFooter {
        void onCargarFooter(View footerView);
    }

    public interface OnMenuItemClick<Id extends Identificable> {
        void onMenuItemClick(MenuItem item, Id data);
    }

    public interface OnItemsChangeListener<Id extends Identificable> {
        void onItemsChange(ArrayList<Id> items);
    }

    public interface OnItemsEmpty {
        void onEmptyList();

        void onListWithItems(int size);
    }
}
