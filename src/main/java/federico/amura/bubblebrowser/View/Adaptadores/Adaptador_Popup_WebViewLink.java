/*
 * Turns the items of a popup menu resource into list rows for a link popup, tinted with a color
 * the caller passes in. The constructor inflates the menu, then drops the open-with-specific-app
 * item when the saved browser app can't be resolved, and also clears that saved preference.
 * getView renders each remaining MenuItem, puts the saved app's label and icon into the
 * specific-app row, and forwards taps to a PopupMenu-style listener. getMenu exposes the same Menu
 * object, and the rows read title, icon and check state from it on every bind.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante;
import federico.amura.bubblebrowser.Model.DatosIntent;
import federico.amura.bubblebrowser.R;

public class Adaptador_Popup_WebViewLink extends ArrayAdapter {

    private final Context context;
    @ColorInt
    private final int color;
    private final Preferencia_NavegadorFlotante preferenciaNavegadorFlotante;

    /**
     * Rows come from this menu in order, and its size is the row count.
     */
    private Menu menu;

    private PopupMenu.OnMenuItemClickListener listenerClick;

    //region ***** CONSTRUCTOR *****

    public Adaptador_Popup_WebViewLink(@NonNull Context context, @ColorInt int color) {
        super(context, -1);
        this.context = context;
        this.color = color;
        this.preferenciaNavegadorFlotante = new Preferencia_NavegadorFlotante(context);

        // The PopupMenu only serves to inflate the menu resource into a Menu. It is anchored to an
        // unattached View and never shown.
        PopupMenu popupMenu = new PopupMenu(context, new View(context));
        popupMenu.inflate(R.menu.servicio_popup_link);
        menu = popupMenu.getMenu();

        DatosIntent datosIntent = preferenciaNavegadorFlotante.getAplicacion_Navegador();
        ApplicationInfo applicationInfo = getAppInfo(datosIntent);
        // When no saved app resolves, the stale preference is erased and the specific-app item is
        // removed, so that row never appears for the life of this adapter.
        if (applicationInfo == null) {
            preferenciaNavegadorFlotante.borrarAplicacion_Navegador();
            menu.removeItem(R.id.popupLink_abrir_con_especifico);
        }
    }

    //endregion


    //region ***** METODOS PUBLICOS *****

    public Menu getMenu() {
        return menu;
    }

    @Override
    public int getCount() {
        return menu.size();
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View mView = convertView;
        ItemVH holder;
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.popup_item, parent, false);
            holder = new ItemVH(mView);
            mView.setTag(holder);
        }
        else {
            holder = (ItemVH) mView.getTag();
        }

        final MenuItem mMenu = menu.getItem(position);
        holder.mTextView.setText(mMenu.getTitle());

        // For the specific-app row, the plain title is replaced by a formatted string carrying the
        // installed app's label. The app is looked up again on each bind; if that lookup now
        // fails, the menu's own title stays.
        if (mMenu.getItemId() == R.id.popupLink_abrir_con_especifico) {
            DatosIntent datosIntent = preferenciaNavegadorFlotante.getAplicacion_Navegador();
            ApplicationInfo applicationInfo = getAppInfo(datosIntent);
            if (applicationInfo != null) {
                holder.mTextView.setText(context.getString(R.string.action_abrir_con_especifico, applicationInfo.loadLabel(context.getPackageManager())));
            }
        }

        Drawable drawable = mMenu.getIcon();
        // Items without an icon collapse the icon slot. Setting visibility in both cases stops a
        // recycled row from showing a stale icon.
        holder.mImageView_Icono.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
        if (drawable != null) {
            holder.mImageView_Icono.setImageDrawable(drawable);
            UtilesTint.getInstance().tintDrawable(holder.mImageView_Icono.getDrawable(), color);
        }

        // The second image shows the saved app's own icon only on the specific-app row, and only
        // while the package still resolves; every other row hides it.
        if (mMenu.getItemId() == R.id.popupLink_abrir_con_especifico) {
            DatosIntent datosIntent = preferenciaNavegadorFlotante.getAplicacion_Navegador();
            ApplicationInfo applicationInfo = getAppInfo(datosIntent);
            if (applicationInfo == null) {
                holder.mImageView.setVisibility(View.GONE);
            }
            else {
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setImageDrawable(applicationInfo.loadIcon(context.getPackageManager()));
            }
        } else {
            holder.mImageView.setVisibility(View.GONE);
        }

        // The checkbox mirrors the MenuItem on every bind, so changes a caller makes through
        // getMenu show up when the row is drawn again.
        holder.mCheckBox.setVisibility(mMenu.isCheckable() ? View.VISIBLE : View.GONE);
        holder.mCheckBox.setChecked(mMenu.isChecked());

        // The tapped MenuItem is passed straight to the listener, and the listener's boolean
        // result is ignored.
        mView.setOnClickListener(v -> {
            if (listenerClick != null) {
                listenerClick.onMenuItemClick(mMenu);
            }
        });

        return mView;
    }

    //endregion


    //region ***** METODOS PRIVADOS *****

    @Nullable
    private ApplicationInfo getAppInfo(@Nullable DatosIntent datosIntent) {
        ApplicationInfo applicationInfo = null;
        // Both the package and the activity must be non-empty, but only the package is resolved.
        // If the package is not installed, the exception is caught and printed, and null is
        // returned, the same result as failing the early checks.
        if (datosIntent != null && !TextUtils.isEmpty(datosIntent.getPaquete()) && !TextUtils.isEmpty(datosIntent.getActivity())) {
            try {
                applicationInfo = context.getPackageManager().getApplicationInfo(datosIntent.getPaquete(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return applicationInfo;
    }

    //endregion


    //region ***** INTERFACE *****

    public void setOnMenuItemClickListener(@NonNull PopupMenu.OnMenuItemClickListener listener) {
        this.listenerClick = listener;
    }

    //endregion


    //region ***** VIEW HOLDER *****

    class ItemVH {

        @BindView(R.id.icono)
        ImageView mImageView_Icono;
        @BindView(R.id.texto)
        TextView mTextView;
        @BindView(R.id.checkbox)
        AppCompatCheckBox mCheckBox;
        @BindView(R.id.imagen)
        ImageView mImageView;

        public ItemVH(View item) {
            ButterKnife.bind(this, item);
            // The text color and checkbox tint are set once per holder, because recycled rows keep
            // them. Reading the outer adapter's color requires ItemVH to be a non-static inner
            // class.
            this.mTextView.setTextColor(color);
            UtilesTint.getInstance().tintCheckBox(mCheckBox, color);
        }

    }

    //endregion

}
