/*
 * Lists saved pages in a RecyclerView on top of MiAdaptadorSort, highest id first. Each card shows
 * the saved capture, the site icon with a coloured ring, and the title, url, date and time.
 * onBindItem takes the capture file from Utiles_FilePaginaGuardada, and the icon file plus three
 * colours from CacheIconos, all keyed by the page url, so every card is themed by its site.
 * validateFilter narrows the list by url or title.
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
import federico.amura.apputiles.Utiles.UtilesFechas;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.Entidades.PaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.Soporte.Utiles_FilePaginaGuardada;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

public class Adaptador_PaginasGuardadas extends MiAdaptadorSort<PaginaGuardada, Adaptador_PaginasGuardadas.ItemVH>
{
	/**
	 * Ring stroke width in pixels, derived once from 2 dp.
	 */
	private final int anchoBorde;

	public Adaptador_PaginasGuardadas(AppCompatActivity activity, RecyclerView recyclerView)
	{
		super(activity, recyclerView, PaginaGuardada.class);
		setComparator(new Comparator<PaginaGuardada>()
		{
			@Override
			public int compare(PaginaGuardada lhs, PaginaGuardada rhs)
			{
				// The arguments are swapped to sort by descending id. For ids 3 and 7, compare(3,
				// 7) returns Long(7).compareTo(3) > 0, so the page with id 7 comes first.
				return Long.valueOf(rhs.getId()).compareTo(lhs.getId());
			}
		});
		anchoBorde = UtilesMedidas.getInstance(activity).convertDpToPixel(2.0F);
	}

	@Override
	protected void onBindItem(Adaptador_PaginasGuardadas.ItemVH itemVH, int pos)
	{
		// Obtengo la página y url
		PaginaGuardada paginaGuardada = getItem(pos);
		String url = paginaGuardada.getUrl();
		// Cargo la caputra en la imagen
		final File fileCaptura = Utiles_FilePaginaGuardada.getInstance(getActivity()).getFileCaptura(paginaGuardada);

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
		// The stroke is set on the view's background drawable on every bind, so a recycled row
		// always gets this page's ring colour.
		GradientDrawable gradientDrawable = (GradientDrawable) itemVH.mImageView_Icono_Borde.getBackground();
		gradientDrawable.setStroke(anchoBorde, colorBorde);

		// Obtengo el color y cargo el color de fondo
		int colorFondo = CacheIconos.getInstance(getActivity()).getColorFondo(url);
		itemVH.mCardView.setCardBackgroundColor(colorFondo);

		// Obtengo el color y cargo el color del texto
		int colorAccent = CacheIconos.getInstance(getActivity()).getColorAccent(url);
		itemVH.mTextView_Titulo.setTextColor(colorAccent);
		itemVH.mTextView_Url.setTextColor(colorAccent);
		itemVH.mTextView_Fecha.setTextColor(colorAccent);
		itemVH.mTextView_Hora.setTextColor(colorAccent);

		// Cargo el texto
		itemVH.mTextView_Titulo.setText(paginaGuardada.getTitulo());
		itemVH.mTextView_Url.setText(url);
		// The date label and the time label are both formatted through UtilesFechas from this one
		// Date.
		Date fechaCreacion = paginaGuardada.getFechaCreacion().getTime();
		itemVH.mTextView_Fecha.setText(UtilesFechas.getInstance(getActivity()).dateFormat(fechaCreacion));
		itemVH.mTextView_Hora.setText(UtilesFechas.getInstance(getActivity()).timeFormat(fechaCreacion));
	}

	@Override
	protected Adaptador_PaginasGuardadas.ItemVH onCreateItem(ViewGroup parent)
	{
		// Rows are inflated with no parent view; the RecyclerView attaches the returned holder's
		// view itself.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.lista_pagina_guardada_item, null, false);
		return new ItemVH(v);
	}

	@Override
	public boolean validateFilter(PaginaGuardada item, String filter)
	{
		// Case-sensitive match on either the url or the title; an empty filter keeps every page.
		return item.getUrl().contains(filter) || item.getTitulo().contains(filter);
	}

	public class ItemVH extends MiAdaptadorSort.ItemViewHolder
	{
		@Bind(R.id.card)			CardView	mCardView;
		@Bind(R.id.imagen)			ImageView	mImageView;
		@Bind(R.id.icono)			ImageView	mImageView_Icono;
		@Bind(R.id.iconoBorde)		View		mImageView_Icono_Borde;
		@Bind(R.id.textoTitulo)		TextView	mTextView_Titulo;
		@Bind(R.id.textoUrl)		TextView	mTextView_Url;
		@Bind(R.id.textoFecha)		TextView	mTextView_Fecha;
		@Bind(R.id.textoHora)		TextView	mTextView_Hora;

		public ItemVH(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
