/*
 * Supplies the rows of a popup menu for one ViewWebBurbuja. Position 0 is a header with four
 * buttons (btnVolver, btnSiguiente, btnFavorito, btnRecargar), and positions 1 to 7 are the text
 * rows that the constructor builds into items. The favourite, desktop-mode and saved flags are
 * read once, in the constructor. Only the reload icon asks the bubble again each time the header
 * is drawn. Every tap, on the header or on a row, goes to the single registered listener as one of
 * the ItemListado id constants, and a tap does nothing while no listener is set.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.DAO.FavoritoDAO;
import federico.amura.bubblebrowser.DAO.PaginaGuardadaDAO;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;

import java.util.ArrayList;

public class Adaptador_Popup_MenuToolbar extends ArrayAdapter {

	private OnItemListadoClickListener listener;
	/**
	 * Holds the text rows in display order. The row at adapter position p is items.get(p - 1),
	 * because position 0 is the header.
	 */
	ArrayList<ItemListado> items;
	Context context;
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	final ViewWebBurbuja burbuja;

	int colorIcono;
	Drawable iconoFavorito;
	Drawable iconoNoFavorito;
	Drawable iconoRecargar;
	Drawable iconoCancelarCarga;
	/**
	 * These three flags are set once in the constructor, and nothing in this class changes them
	 * afterwards, so the popup shows the state from when it was built.
	 */
	boolean esFavorito;
	boolean esModoEscritorio;
	boolean estaGuardado;

	public Adaptador_Popup_MenuToolbar(@NonNull Context context,
									   @NonNull ViewWebBurbuja burbuja) {
		// The rows live in items and not in the superclass's own list, which is why getCount and
		// getView are overridden.
		super(context, -1);

		items = new ArrayList<>();

		this.context = context;
		this.burbuja = burbuja;

		// This colour tints the four header icons loaded below.
		colorIcono = context.getResources().getColor(R.color.negro_87);

		//0 es el header

		ItemListado nuevaPagina = new ItemListado();
		nuevaPagina.setId(ItemListado.NUEVA_PAGINA);
		nuevaPagina.setTexto( context.getString(R.string.action_nueva_pagina) );
		items.add( nuevaPagina );

		ItemListado compartir = new ItemListado();
		compartir.setId(ItemListado.COMPARTIR);
		compartir.setTexto( context.getString(R.string.action_compartir) );
		items.add( compartir );

		ItemListado historial = new ItemListado();
		historial.setId(ItemListado.HISTORIAL);
		historial.setTexto( context.getString(R.string.action_historial) );
		items.add( historial );

		ItemListado escritorio = new ItemListado();
		escritorio.setId(ItemListado.ESCRITORIO);
		escritorio.setTexto( context.getString(R.string.action_modo_escritorio) );
		// Only rows with check set to true show a checkbox, and that is these two rows. Their
		// checked state comes from esModoEscritorio and estaGuardado in getView.
		escritorio.setCheck( true );
		items.add(escritorio);

		ItemListado savebuble = new ItemListado();
		savebuble.setId(ItemListado.GUARDAR);
		savebuble.setTexto( context.getString(R.string.action_disponible_sin_conexion) );
		savebuble.setCheck( true );
		items.add(savebuble);

		ItemListado abrirActivity = new ItemListado();
		abrirActivity.setId(ItemListado.ABRIR_ACTIVITY);
		abrirActivity.setTexto( context.getString(R.string.action_abrir_activity) );
		items.add( abrirActivity );

		ItemListado close = new ItemListado();
		close.setId(ItemListado.CERRAR);
		close.setTexto( context.getString(R.string.action_cerrar) );
		items.add(close);

		// All four header icons are loaded and tinted once here, so getView only swaps between
		// ready drawables.
		iconoFavorito = context.getResources().getDrawable(R.drawable.ic_star_white_24dp);
		UtilesTint.getInstance().tintDrawable(iconoFavorito, colorIcono);

		iconoNoFavorito = context.getResources().getDrawable(R.drawable.ic_star_border_white_24dp);
		UtilesTint.getInstance().tintDrawable(iconoNoFavorito, colorIcono);

		iconoRecargar = context.getResources().getDrawable(R.drawable.ic_autorenew_white_24dp);
		UtilesTint.getInstance().tintDrawable(iconoRecargar, colorIcono);

		iconoCancelarCarga = context.getResources().getDrawable(R.drawable.ic_clear_white_24dp);
		UtilesTint.getInstance().tintDrawable(iconoCancelarCarga, colorIcono);

		// The page counts as a favourite when a lookup by the bubble's URL returns non-null. The
		// saved check below works the same way, and both use the URL as it is at construction.
		esFavorito = FavoritoDAO.getInstance().buscarConUrl(burbuja.getUrl()) != null;

		esModoEscritorio = burbuja.isModoEscritorio();

		estaGuardado = PaginaGuardadaDAO.getInstance().buscarConUrl(burbuja.getUrl()) != null;

	}

	@Override
	public int getCount() {
		// The count is one more than the item list, to make room for the header. With the seven
		// rows built above, the list shows eight entries at positions 0 to 7.
		return items.size() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// The view type picks both the layout and the holder class. The list recycles views per
		// type, so the tag cast on a convertView matches that type.
		int tipo = getItemViewType(position);

		switch(tipo){
			case TYPE_HEADER:
				view = convertView;

				HeaderVH hVH;

				if(view == null){
					LayoutInflater vi = LayoutInflater.from(context);
					view = vi.inflate(R.layout.lista_popup_header, parent, false);

					hVH = new HeaderVH(view);

					view.setTag(hVH);

				}else{
					hVH = (HeaderVH) view.getTag();
				}

				// The listeners are set again on every call, recycled views included. Each one
				// reads the listener field at click time, so a listener registered after drawing
				// still gets clicks.
				hVH.btnVolver.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null)
							listener.onItemListadoClick(ItemListado.VOLVER);
					}
				} );

				hVH.btnSiguiente.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onItemListadoClick(ItemListado.SIGUIENTE);
					}
				} );

				hVH.mImageViewFav.setImageDrawable(esFavorito ? iconoFavorito : iconoNoFavorito);
				hVH.btnFavorito.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onItemListadoClick(ItemListado.FAVORITO);
					}
				} );

				// The bubble's loading state picks the cancel icon or the reload icon, but a tap
				// sends RECARGAR in both cases.
				hVH.mImageViewRecargar.setImageDrawable( burbuja.isCargando() ? iconoCancelarCarga : iconoRecargar);
				hVH.btnRecargar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onItemListadoClick(ItemListado.RECARGAR);
					}
				} );
				break;
			case TYPE_ITEM:
				view = convertView;

				ItemVH vh;

				if(view == null){
					LayoutInflater vi = LayoutInflater.from(context);
					view = vi.inflate(R.layout.lista_popup_item, parent, false);

					vh = new ItemVH(view);

					view.setTag(vh);

				}else{
					vh = (ItemVH) view.getTag();
				}

				// The position is shifted past the header, so position 1 maps to items.get(0), the
				// NUEVA_PAGINA row.
				final ItemListado itemListado = items.get(position - 1);

				vh.mTextView.setText( itemListado.getTexto() );

				vh.mCheckBox.setVisibility( itemListado.isCheck() ? View.VISIBLE : View.GONE );

				// Checked state is set only for these two ids. Every other row hides its checkbox,
				// so a checked value left on a recycled view is never shown.
				if(itemListado.getId() == ItemListado.ESCRITORIO)
					vh.mCheckBox.setChecked( esModoEscritorio );

				if(itemListado.getId() == ItemListado.GUARDAR)
					vh.mCheckBox.setChecked(estaGuardado);

				// itemListado is final, so the click reports the id of the row bound in this call.
				// Rebinding a recycled view replaces this listener.
				view.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null)
							listener.onItemListadoClick( itemListado.getId() );
					}
				} );

		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// There are two types, matching the two values getItemViewType returns, so header and item
		// views are recycled separately.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header, and every later position is a text row.
		return position == 0 ? TYPE_HEADER : TYPE_ITEM;
	}

	public void setOnItemListadoClickListener(OnItemListadoClickListener listener){
		this.listener = listener;
	}



	/**
	 * Ids 0 to 3 are sent only by the header buttons, and ids 4 to 10 by the text rows built in
	 * the constructor.
	 */
	public class ItemListado{
		public static final int VOLVER = 0;
		public static final int SIGUIENTE = 1;
		public static final int FAVORITO = 2;
		public static final int RECARGAR = 3;
		public static final int NUEVA_PAGINA = 4;
		public static final int COMPARTIR = 5;
		public static final int HISTORIAL = 6;
		public static final int ESCRITORIO = 7;
		public static final int GUARDAR = 8;
		public static final int ABRIR_ACTIVITY = 9;
		public static final int CERRAR = 10;

		private int id;
		private String texto;
		private Drawable icono;
		private boolean check;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTexto() {
			return texto;
		}

		public void setTexto(String texto) {
			this.texto = texto;
		}

		public Drawable getIcono() {
			return icono;
		}

		public void setIcono(Drawable icono) {
			this.icono = icono;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}
	}

	/**
	 * Receives one of the ItemListado ids. The adapter itself does nothing else on any tap.
	 */
	public interface OnItemListadoClickListener{
		void onItemListadoClick(int id);
	}


	/**
	 * Keeps the header's views so that a recycled header needs no new lookups. The constructor
	 * fills every field from the root and fails if any id is missing.
	 */
	static class HeaderVH{
		@Bind(R.id.btnVolver)
		View btnVolver;
		@Bind(R.id.btnSiguiente)
		View btnSiguiente;
		@Bind(R.id.btnFavorito)
		View btnFavorito;
		@Bind(R.id.imagenFavorito)
		ImageView mImageViewFav;
		@Bind(R.id.btnRecargar)
		View btnRecargar;
		@Bind(R.id.imagenRecargar)
		ImageView mImageViewRecargar;

		public HeaderVH(View root){
			ButterKnife.bind(this, root);
		}
	}

	/**
	 * Keeps a text row's label and checkbox, bound once when the row view is inflated.
	 */
	static class ItemVH{
		@Bind(R.id.texto) TextView mTextView;
		@Bind(R.id.checkbox) CheckBox mCheckBox;

		public ItemVH(View root){
			ButterKnife.bind(this, root);
		}
	}
}
