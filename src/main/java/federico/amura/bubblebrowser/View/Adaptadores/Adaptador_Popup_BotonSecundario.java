/*
 * Shows every secondary-button action as a popup row with a tinted icon and a title, and passes
 * taps to a listener. getCount and getView both read the enum's values() array, so row n shows the
 * n-th declared action. Rows are reused through a holder stored in the view tag. The holder is
 * built only when a row is first inflated, which is where the title colour is set and the extra
 * content line is hidden. The listener can be set at any time because each click reads it when it
 * fires.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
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
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Enum.Enum_AccionBotonSecundario;

public class Adaptador_Popup_BotonSecundario extends ArrayAdapter
{
    private final Context context;
    /**
     * Packed colour int used for both the icon tint and the title text.
     */
    private final int color;

    public interface OnAccionBotonSecundario
    {
        void onAccionBotonSecundario(@NonNull Enum_AccionBotonSecundario.AccionBotonSecundario accion);
    }

    private Adaptador_Popup_BotonSecundario.OnAccionBotonSecundario listener;

    public Adaptador_Popup_BotonSecundario(@NonNull Context context, @ColorInt int color)
    {
        // The -1 layout id is never used because getView inflates rows itself. The base adapter's
        // own list stays empty, and getCount supplies the size instead.
        super(context, -1);
        this.context = context;
        this.color = color;
    }

    @Override
    public int getCount()
    {
        return Enum_AccionBotonSecundario.AccionBotonSecundario.values().length;
    }

    @NonNull
    @Override
    public View getView (final int position, View convertView, @NonNull ViewGroup parent)
    {
        View rowView = convertView;
        ItemVH holder;

        if (rowView == null)
        {
            rowView = LayoutInflater.from(context).inflate(R.layout.popup_ajustes_item, parent, false);
            holder = new ItemVH(rowView);
            rowView.setTag(holder);
        }
        else
        {
            holder = (ItemVH) rowView.getTag();
        }

        final Enum_AccionBotonSecundario.AccionBotonSecundario accion = Enum_AccionBotonSecundario.AccionBotonSecundario.values()[position];
        Drawable icono = ResourcesCompat.getDrawable(rowView.getResources(),accion.getIcono(),null);
        UtilesTint.getInstance().tintDrawable(icono,color);

        holder.mImageView_Icono.setImageDrawable(icono);
        holder.mTextView_Titulo.setText(accion.getNombre());

        // A new click listener is attached on every bind. A recycled row then reports the action
        // of its current position, not the one it was first built for.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                {
                    listener.onAccionBotonSecundario(accion);
                }
            }
        });

        return rowView;
    }

    public void setOnAccionBotonSecundarioListener(Adaptador_Popup_BotonSecundario.OnAccionBotonSecundario listener)
    {
        this.listener = listener;
    }

    class ItemVH
    {
        @BindView(R.id.icono) ImageView mImageView_Icono;
        @BindView(R.id.texto) TextView mTextView_Titulo;

        public ItemVH (View itemView)
        {
            ButterKnife.bind(this,itemView);
            // The text colour is set once per inflated row because color is final for the adapter.
            mTextView_Titulo.setTextColor(color);

            itemView.findViewById(R.id.textoContenido).setVisibility(View.GONE);
        }
    }

}
