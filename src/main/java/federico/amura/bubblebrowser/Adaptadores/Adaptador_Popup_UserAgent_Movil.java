/*
 * Lists every constant of Utiles_UserAgent.UserAgentMovil in declaration order as a row with icon,
 * name and user-agent string, and hides the string line when it is empty. Both getCount and
 * getView read values(), so position p always shows values()[p]. A tap passes that row's constant
 * to the registered listener, and a tap does nothing while no listener is set.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles_UserAgent;

public class Adaptador_Popup_UserAgent_Movil extends ArrayAdapter{

	private final int color;
	private final Context context;
	private OnUserAgentClick listener;

	public void setOnUserAgentClickListener(OnUserAgentClick listener){
		this.listener = listener;
	}

	public interface OnUserAgentClick{
		void onUserAgentClick(@NonNull Utiles_UserAgent.UserAgentMovil userAgent);
	}


	public Adaptador_Popup_UserAgent_Movil(@NonNull Context context) {
		// The superclass list stays empty, because getCount and getView take their rows from the
		// enum.
		super(context, -1);
		this.context = context;
		color = context.getResources().getColor(R.color.negro_87);
	}

	@Override
	public int getCount() {
		return Utiles_UserAgent.UserAgentMovil.values().length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root = convertView;
		ItemVH vh;

		if(root == null){
			root = LayoutInflater.from(context).inflate(R.layout.lista_popupuseragent_item, parent, false);

			vh = new ItemVH(root);

			root.setTag(vh);
		}else{
			vh = (ItemVH) root.getTag();
		}

		final Utiles_UserAgent.UserAgentMovil userAgent = Utiles_UserAgent.UserAgentMovil.values()[position];

		Drawable icono = null;

		// Any exception while loading the icon is ignored and leaves icono null, and the else
		// branch then clears the image.
		try {
			icono = context.getResources().getDrawable(userAgent.getIcono());
		} catch (Exception ignored) {}

		if(icono != null){
			UtilesTint.getInstance().tintDrawable(icono, color);
			vh.mImageView_Icono.setImageDrawable( icono );
		}else{
			// Clearing with resource 0 removes an icon left on a recycled view.
			vh.mImageView_Icono.setImageResource(0);
		}

		vh.mTextView_Titulo.setText( userAgent.getNombre() );
		vh.mTextView_Contenido.setText( userAgent.getUserAgent() );
		// An empty user-agent string hides the content line, so that row shows only its icon and
		// title. The visibility is set on every bind, so a recycled view always gets the right
		// state.
		vh.mTextView_Contenido.setVisibility( userAgent.getUserAgent().equals("") ? View.GONE : View.VISIBLE );

		// The click sends the constant captured for this row. The listener is looked up when the
		// tap happens, not when the row is drawn.
		root.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onUserAgentClick(userAgent);
			}
		} );

		return root;
	}

	class ItemVH{
		@Bind(R.id.icono) ImageView mImageView_Icono;
		@Bind(R.id.titulo) TextView mTextView_Titulo;
		@Bind(R.id.contenido) TextView mTextView_Contenido;

		public ItemVH(View v){
			ButterKnife.bind(this, v);
		}

	}
}
