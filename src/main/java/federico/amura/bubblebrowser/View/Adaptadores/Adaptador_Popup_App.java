/*
 * Lists apps given as ResolveInfo entries, each with its label and icon from the PackageManager,
 * and reports the tapped app to an OnAppClick listener. When ninguno is set, a "none" row comes
 * first and reports null. In that case getCount adds one and getView subtracts one before indexing
 * the list. The caller chooses the row layout.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

import java.util.List;

public class Adaptador_Popup_App extends ArrayAdapter {
    @ColorInt
    private int color;
    private boolean ninguno;
    private int resLayout;
    private OnAppClick listenerClick;
    private final List<ResolveInfo> resolveInfo;
    private final Context context;

    public Adaptador_Popup_App(@NonNull Context context, List<ResolveInfo> resolveInfo, @LayoutRes int resLayout, @ColorInt int color) {
        this(context, resolveInfo, resLayout, color, false);
    }
    public Adaptador_Popup_App(@NonNull Context context, List<ResolveInfo> resolveInfo, @LayoutRes int resLayout, @ColorInt int color, boolean ninguno) {
        super(context, -1);
        this.context=context;
        this.resolveInfo = resolveInfo;
        // -1 selects the popup_ajustes_item layout.
        this.resLayout = resLayout == -1 ? R.layout.popup_ajustes_item : resLayout;
        this.color = color;
        this.ninguno = ninguno;
    }
    @Override
    public int getCount() {
        // For example, three apps with ninguno set give four rows. The list must not be null.
        return resolveInfo.size() + (ninguno ? 1 : 0);
    }
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        ItemVH mItemVH;

        //VIEW
        if (view == null) {
            view = LayoutInflater.from(context).inflate(resLayout, parent, false);
            mItemVH = new ItemVH(view);
            view.setTag(mItemVH);
        } else {
            mItemVH = (ItemVH) view.getTag();
        }

        // Position 0 is reserved for the "none" row only while ninguno is set.
        if(ninguno && position == 0) {
            mItemVH.mTextView.setText(R.string.ajustes_navegadorFlotante_navegadorPreferido_ninguno);
            mItemVH.mImageView_Icono.setVisibility(View.VISIBLE);
            // setImageResource(0) clears an app icon left in a recycled row while keeping the icon
            // view visible.
            mItemVH.mImageView_Icono.setImageResource(0);
            view.setOnClickListener(v -> {if (listenerClick != null) listenerClick.onAppClick(null);});
        } else {
            // With ninguno set, position 2 maps to list index 1. Without it, position 2 maps to
            // index 2.
            int i = position - (ninguno ? 1 : 0);
            final ResolveInfo info = resolveInfo.get(i);
            //TEXTO
            mItemVH.mTextView.setText(info.loadLabel(context.getPackageManager()));
            //ICONO
            mItemVH.mImageView_Icono.setVisibility(View.VISIBLE);
            Drawable icono = info.loadIcon(context.getPackageManager());
            mItemVH.mImageView_Icono.setImageDrawable(icono);

            // Captures this row's ResolveInfo, so a recycled view reports the app it currently
            // shows.
            view.setOnClickListener(v -> {
                if (listenerClick != null) listenerClick.onAppClick(info);
            });
        }
        return view;
    }
    /**
     * Passing null stops click reporting.
     */
    public void setOnAppClickListener(@Nullable OnAppClick listenerClick) {
        this.listenerClick = listenerClick;
    }

    public interface OnAppClick {
        void onAppClick(ResolveInfo info);
    }

    public class ItemVH {
        @BindView(R.id.icono)
        ImageView mImageView_Icono;
        @BindView(R.id.texto)
        TextView mTextView;

        public ItemVH(@NonNull View v) {
            ButterKnife.bind(this, v);
            mTextView.setTextColor(color);
            // Layouts that include a textoContenido view have it hidden, since these rows fill
            // only the title and icon.
            if (v.findViewById(R.id.textoContenido) != null) {
                v.findViewById(R.id.textoContenido).setVisibility(View.GONE);
            }
        }
    }
}
