/*
 * Lists visited pages in a RecyclerView over MiAdaptadorSort, with a header row on top and one
 * card per page showing its capture, the site icon in a coloured ring, and the title. Sorting uses
 * PaginaVisitada.comparator. onBindItem takes the capture from Utiles_FileCapturaPaginasVisitadas,
 * and the icon file plus the border, background and accent colours from CacheIconos, all keyed by
 * the page url. validateFilter narrows the rows by url or title.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import federico.amura.apputiles.Adaptador.MiAdaptadorSort;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.Entidades.PaginaVisitada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.Soporte.Utiles_FileCapturaPaginasVisitadas;

import java.io.File;
import java.util.Comparator;

public class Adaptador_PaginasVisitadas extends MiAdaptadorSort<PaginaVisitada, Adaptador_PaginasVisitadas.ItemVH>
{
	/**
	 * Ring stroke width in pixels, derived once from 1 dp, half the 2 dp width used by the other
	 * two adapters.
	 */
	private final int anchoStroke;

	public Adaptador_PaginasVisitadas(AppCompatActivity activity, RecyclerView recyclerView)
	{
		super(activity, recyclerView, PaginaVisitada.class);
		setComparator(new Comparator<PaginaVisitada>()
		{
			@Override
			public int compare(PaginaVisitada lhs, PaginaVisitada rhs)
			{
				// Order comes from the static comparator on PaginaVisitada, so changing that
				// comparator reorders this list.
				return PaginaVisitada.comparator.compare(lhs, rhs);
			}
		});
		anchoStroke = UtilesMedidas.getInstance(activity).convertDpToPixel(1.0F);
		// Enables the base adapter's header row, whose view onCreateHeader supplies.
		setHeader(true);
	}

	@Override
	protected void onBindHeader(HeaderViewHolder vh)
	{
		// Only delegates to the base class; no data is bound into the header here.
		super.onBindHeader(vh);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateHeader(ViewGroup parent)
	{
		// The header is inflated against parent without being attached, so its root layout
		// parameters are resolved for the list.
		View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_pagina_visitada_header, parent, false);
		return new HeaderVH(header);
	}

	@Override
	protected void onBindItem(Adaptador_PaginasVisitadas.ItemVH itemVH, int pos)
	{
		// Obtengo el paginaVisitada y su url
		PaginaVisitada paginaVisitada = getItem(pos);
		String url = paginaVisitada.getUrl();

		// Cargo la caputra en la imagen
		final File fileCaptura = Utiles_FileCapturaPaginasVisitadas.getFileCaptura(getActivity(), paginaVisitada);
		Glide
				.with(getActivity())
				.load(fileCaptura)
				.centerCrop()
				.crossFade()
				.signature(new StringSignature(String.valueOf(fileCaptura.lastModified())))
				.into(itemVH.mImageView);

		// Cargo el icono en la imagen
		final File fileIcono = CacheIconos.getInstance(getActivity()).getFileIcono(url);
		Glide
				.with(getActivity())
				.load(fileIcono)
				.centerCrop()
				.crossFade()
				.signature(new StringSignature(String.valueOf(fileIcono.lastModified())))
				.into(itemVH.mImageView_Icono);

		// Obtengo el color y cargo el color en el borde
		int colorBorde = CacheIconos.getInstance(getActivity()).getColorBorde(url);
		// The ring colour is applied to the border view's background drawable on every bind,
		// replacing whatever a recycled row showed.
		GradientDrawable gradientDrawable = (GradientDrawable) itemVH.mImageView_Icono_Borde.getBackground();
		gradientDrawable.setStroke(anchoStroke, colorBorde);

		// Obtengo el color y cargo el color de fondo
		int colorFondo = CacheIconos.getInstance(getActivity()).getColorFondo(url);
		itemVH.mCardView.setCardBackgroundColor(colorFondo);

		// Obtengo el color y cargo el color del texto
		int colorAccent = CacheIconos.getInstance(getActivity()).getColorAccent(url);
		itemVH.mTextView_Titulo.setTextColor(colorAccent);

		// Cargo el texto
		itemVH.mTextView_Titulo.setText(paginaVisitada.getTitulo());
	}

	@Override
	protected Adaptador_PaginasVisitadas.ItemVH onCreateItem(ViewGroup parent)
	{
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.lista_pagina_visitada_item, null, false);
		return new ItemVH(v);
	}

	@Override
	public boolean validateFilter(PaginaVisitada item, String filter)
	{
		// Case-sensitive substring test on the url or the title; an empty filter matches every
		// page.
		return item.getUrl().contains(filter) || item.getTitulo().contains(filter);
	}

	public class ItemVH extends MiAdaptadorSort.ItemViewHolder
	{
		@Bind(R.id.card)			CardView	mCardView;
		@Bind(R.id.imagen)			ImageView	mImageView;
		@Bind(R.id.icono)			ImageView	mImageView_Icono;
		@Bind(R.id.iconoBorde)		View		mImageView_Icono_Borde;
		@Bind(R.id.textoTitulo)		TextView	mTextView_Titulo;

		public ItemVH(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Holder for the header row; it binds no views of its own.
	 */
	public class HeaderVH extends MiAdaptadorSort.HeaderViewHolder
	{
		public HeaderVH(View itemView)
		{
			super(itemView);
		}
	}
}
