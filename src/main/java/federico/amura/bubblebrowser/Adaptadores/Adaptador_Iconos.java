/*
 * Feeds a RecyclerView with Host items that the MiAdaptadorSort base class holds and sorts; each
 * row shows a site icon, a coloured ring around it and the host text. The constructor fixes the
 * sort order and the ring width. onCreateItem inflates a row and ItemVH binds its views, then
 * onBindItem fills them from CacheIconos. validateFilter decides which hosts a text filter keeps.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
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
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.Model.Host;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;

import java.io.File;
import java.util.Comparator;

public class Adaptador_Iconos extends MiAdaptadorSort<Host, Adaptador_Iconos.ItemVH>
{
	/**
	 * Ring stroke width in pixels, computed once from 2 dp so that every bind reuses it.
	 */
	int anchoBorde;

	public Adaptador_Iconos(AppCompatActivity activity, RecyclerView recyclerView)
	{
		super(recyclerView, Host.class);
		setComparator(new Comparator<Host>()
				{
					@Override
					public int compare(Host lhs, Host rhs)
					{
						// Ordering is left entirely to Host's own compareTo.
						return lhs.compareTo(rhs);
					}
				});
		anchoBorde = UtilesMedidas.getInstance(activity).convertDpToPixel(2.0F);
	}

	@Override
	protected void onBindItem(Adaptador_Iconos.ItemVH itemVH, int pos)
	{
		// Obtengo el host
		Host host = getItem(pos);
		// Cargo el iconon en la imagen
		File fileIcono = CacheIconos.getInstance().getFileIcono(host);
		// Using the file's modification time as the Glide signature makes a rewritten icon file
		// load afresh instead of showing the cached bitmap; a missing file gives lastModified 0.
		Glide
				.with(getContext())
				.load(fileIcono)
				.centerCrop()
				.crossFade()
				.signature(new StringSignature(String.valueOf(fileIcono.lastModified())))
				.into(itemVH.mImageView_Icono);
		// Obtengo el color y cargo el color en el borde
		int colorBorde = CacheIconos.getInstance().getColorBorde(host, Color.TRANSPARENT);
		// mutate gives this row its own drawable state, so changing the stroke here does not
		// recolour other rows whose backgrounds came from the same resource.
		GradientDrawable gradientDrawable = (GradientDrawable) itemVH.mImageView_Icono_Borde.getBackground().mutate();
		gradientDrawable.setStroke(anchoBorde, colorBorde);
		// Cargo el host
		itemVH.mTextView_Host.setText(host.getHost());
	}

	@Override
	protected Adaptador_Iconos.ItemVH onCreateItem(ViewGroup parent)
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_icono_item, null, false);
		return new ItemVH(v);
	}

	public class ItemVH extends MiAdaptadorSort.ItemViewHolder
	{
		@BindView(R.id.icono)		ImageView	mImageView_Icono;
		@BindView(R.id.iconoBorde)	View		mImageView_Icono_Borde;
		@BindView(R.id.textoHost)	TextView	mTextView_Host;

		public ItemVH(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	@Override
	public boolean validateFilter(Host item, String filter)
	{
		// Case-sensitive substring match; an empty filter keeps every host because contains("") is
		// true.
		return item.getHost().contains(filter);
	}
}
