/*
 * Supplies one popup row per desktop user-agent option, showing its icon, name and user-agent
 * string, and reports taps through a listener. The constructor fixes a tint color once from the
 * dark-theme preference. getCount and getView both index the same enum values array, so a row's
 * position maps directly to the enum's declaration order. Rows are recycled through an ItemVH
 * holder kept in each view's tag.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Enum.Enum_UserAgent;

public class Adaptador_Popup_UserAgent_Escritorio extends ArrayAdapter {

    private final Context context;
    private final int color;

    private OnUserAgentClick listener;

    //region ***** CONSTRUCTOR *****

    public Adaptador_Popup_UserAgent_Escritorio(@NonNull Context context) {
        // The -1 resource is never inflated by ArrayAdapter here, because getView is overridden
        // and inflates its own layout.
        super(context, -1);
        this.context = context;
        Preferencia_General_UI mPreferencia_General = new Preferencia_General_UI(context);
        // The color is read only here, so a theme change takes effect only in a newly constructed
        // adapter.
        if (mPreferencia_General.isTemaOscuro()) {
            this.color = ResourcesCompat.getColor(context.getResources(), R.color.blanco_87, null);
        }
        else {
            this.color = ResourcesCompat.getColor(context.getResources(), R.color.negro_87, null);
        }
    }

    //endregion


    //region ***** METODOS PUBLICOS *****

    @Override
    public int getCount() {
        return Enum_UserAgent.UserAgentEscritorio.values().length;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View mView = convertView;
        ItemVH holder;
        // A null convertView means a fresh row: it is inflated, its holder is bound, and the
        // holder is stored in the tag so recycled rows skip the view lookups.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.popup_ajustes_item, parent, false);
            holder = new ItemVH(mView);
            mView.setTag(holder);
        }
        else {
            holder = (ItemVH) mView.getTag();
        }

        final Enum_UserAgent.UserAgentEscritorio mMenu = Enum_UserAgent.UserAgentEscritorio.values()[position];
        holder.mImageView_Icono.setImageResource(mMenu.getIcono());
        // The tint is applied on every bind because setImageResource has just replaced the
        // drawable.
        UtilesTint.getInstance().tintDrawable(holder.mImageView_Icono.getDrawable(), color);
        holder.mTextView_Titulo.setText(mMenu.getNombre());
        holder.mTextView_Contenido.setText(mMenu.getUserAgent());

        // The lambda reads listener only when tapped, so a listener set after rows exist still
        // gets clicks. With no listener, taps do nothing.
        mView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserAgentClick(mMenu);
            }
        });

        return mView;
    }

    //endregion


    //region ***** INTERFACE *****

    public void setOnUserAgentClickListener(OnUserAgentClick listener) {
        this.listener = listener;
    }

    public interface OnUserAgentClick {
        void onUserAgentClick(@NonNull Enum_UserAgent.UserAgentEscritorio menu);
    }

    //endregion


    //region ***** VIEW HOLDER *****

    class ItemVH {

        @BindView(R.id.icono)
        ImageView mImageView_Icono;
        @BindView(R.id.texto)
        TextView mTextView_Titulo;
        @BindView(R.id.textoContenido)
        TextView mTextView_Contenido;

        public ItemVH(View item) {
            ButterKnife.bind(this, item);
        }

    }

    //endregion

}
