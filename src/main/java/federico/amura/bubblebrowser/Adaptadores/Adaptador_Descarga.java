/*
 * Binds download records into a sortable, filterable list, newest creation date first. onBindItem
 * picks the icon, border colour and extension text from three states: still downloading, file
 * missing, or file present. For present png/jpg files, a Glide thumbnail is loaded and the border
 * takes the image's vibrant colour. That colour comes from a Palette, which is cached by path hash
 * so each file is decoded for its palette only once while that entry stays cached. tintBorde
 * recolours the stroke of the border's GradientDrawable. validateFilter matches the name or
 * directory regardless of case.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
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
import com.pnikosis.materialishprogress.ProgressWheel;

import federico.amura.apputiles.Adaptador.MiAdaptadorSort;
import federico.amura.apputiles.Utiles.UtilesColores;
import federico.amura.apputiles.Utiles.UtilesFechas;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.Entidades.Descarga;
import federico.amura.bubblebrowser.R;

import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class Adaptador_Descarga extends MiAdaptadorSort<Descarga, Adaptador_Descarga.ItemVH> {

    /**
     * Border stroke width: 2dp converted to pixels once, shared by every tintBorde call.
     */
    private final int anchoBorde;
    /**
     * Palettes keyed by the hash of the file path, so a later bind of the same file can tint the border
     * without decoding the image again.
     */
    HashMap<Integer, Palette> cachePalettes;
    /**
     * Both icons are loaded once here and reused for every row, so binding never reloads them.
     */
    Drawable iconoCancelar;
    Drawable iconoDescargando;
    /**
     * Neutral border colour, also the fallback when a palette has no vibrant swatch.
     */
    private final int colorGris;

    public Adaptador_Descarga(AppCompatActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView, Descarga.class);
        // Arguments are swapped (rhs before lhs) so later dates sort first; if lhs is newer,
        // rhs.compareTo(lhs) is negative and lhs comes first.
        setComparator(new Comparator<Descarga>() {
                          @Override
                          public int compare(Descarga lhs, Descarga rhs) {
                              return rhs.getFechaCreacion().compareTo(lhs.getFechaCreacion());
                          }
                      }
        );
        anchoBorde = UtilesMedidas.getInstance(activity).convertDpToPixel(2);
        cachePalettes = new HashMap<>();
        colorGris = activity.getResources().getColor(R.color.gris);

        iconoDescargando = activity.getResources().getDrawable(R.drawable.ic_file_download_black_24dp);
        iconoCancelar = activity.getResources().getDrawable(R.drawable.ic_clear_black_24dp);
    }

    @Override
    protected void onBindItem(final ItemVH itemVH, final int pos) {
        final Descarga descarga = getItem(pos);
        // Cancels any Glide load still targeting this recycled view, so an image meant for an
        // earlier row cannot land here later.
        Glide.clear(itemVH.mImageView_Icono);
        // The tag records which download this row currently shows; the palette callback compares
        // against it before tinting.
        itemVH.mImageView_Icono_Borde.setTag(descarga);

        // Downloading takes priority over the file checks: the spinner shows and no extension text
        // is set.
        if (descarga.isDescargando(getActivity())) {
            itemVH.mProgressWheel.setVisibility(View.VISIBLE);
            itemVH.mImageView_Icono.setImageDrawable(iconoDescargando);
            itemVH.mTextView_Extension.setText("");

            tintBorde(itemVH.mImageView_Icono_Borde, colorGris);
        } else {
            itemVH.mProgressWheel.setVisibility(View.GONE);
            // A finished download whose file is gone gets the cancel icon and a grey border.
            if (!descarga.getArchivo().exists()) {
                itemVH.mImageView_Icono.setImageDrawable(iconoCancelar);
                itemVH.mTextView_Extension.setText("");

                tintBorde(itemVH.mImageView_Icono_Borde, colorGris);
            } else {
                // The path is rebuilt from directory and name; its hash is the key into
                // cachePalettes.
                File file = new File(descarga.getDireccion() + File.separator + descarga.getNombre());
                final int clave = file.getPath().hashCode();
                // The suffix test is case-sensitive, so "photo.JPG" falls to the extension branch
                // and shows ".jpg" text instead of a thumbnail.
                if (file.exists() && (descarga.getNombre().endsWith("png") || descarga.getNombre().endsWith("jpg"))) {
                    itemVH.mTextView_Extension.setText("");
                    Glide.with(getActivity()).load(file)
                            .centerCrop()
                            .crossFade()
                            .signature(new StringSignature(String.valueOf(file.lastModified())))
                            .into(itemVH.mImageView_Icono);
                    // Cached palette: the vibrant colour, or grey when there is none, is darkened
                    // by a factor of 0.8 before tinting.
                    if (cachePalettes.get(clave) != null) {
                        Palette palette = cachePalettes.get(clave);
                        int colorBorde = palette.getVibrantColor(colorGris);
                        colorBorde = UtilesColores.getInstance(getActivity()).darker(colorBorde, (float) 0.8);
                        tintBorde(itemVH.mImageView_Icono_Borde, colorBorde);
                    } else {
                        // The full image is decoded on the calling thread; only palette generation
                        // is asynchronous. If decoding returns null, no palette is generated and
                        // this bind does not tint the border.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        if (bitmap != null) {
                            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    // The palette is cached before tinting, so the next bind of
                                    // this file takes the cached branch above.
                                    cachePalettes.put(clave, palette);
                                    // The row may have been rebound to another download before the
                                    // palette arrived; the identity check on the tag skips tinting
                                    // the wrong item, while the cache still keeps the palette.
                                    if (itemVH.mImageView_Icono_Borde.getTag() != descarga) {
                                        return;
                                    }
                                    int colorBorde = palette.getVibrantColor(colorGris);
                                    colorBorde = UtilesColores.getInstance(getActivity()).darker(colorBorde, (float) 0.8);
                                    tintBorde(itemVH.mImageView_Icono_Borde, colorBorde);
                                }
                            });
                        }
                    }
                } else {
                    // Non-image files show their extension as text, e.g. "Report.PDF" gives
                    // ".pdf". The image is cleared so no earlier icon remains on the recycled
                    // view.
                    itemVH.mTextView_Extension.setText(fileExt(descarga.getNombre()));
                    itemVH.mImageView_Icono.setImageResource(0);
                    tintBorde(itemVH.mImageView_Icono_Borde, colorGris);
                }
            }
        }

        // Name, directory, date and time are set in every state, so no recycled text survives.
        itemVH.mTextView_Nombre.setText(descarga.getNombre());
        itemVH.mTextView_Direccion.setText(descarga.getDireccion());

        Date fechaCreacion = descarga.getFechaCreacion().getTime();
        itemVH.mTextView_Fecha.setText(UtilesFechas.getInstance(getActivity()).dateFormat(fechaCreacion));
        itemVH.mTextView_Hora.setText(UtilesFechas.getInstance(getActivity()).timeFormat(fechaCreacion));
    }

    /**
     * mutate() gives this view its own drawable state, so changing the stroke does not recolour
     * other rows that share the same background. The background must be a GradientDrawable, or the
     * cast throws.
     */
    private void tintBorde(View viewBorde, int color) {
        GradientDrawable gradientDrawable = (GradientDrawable) viewBorde.getBackground().mutate();
        gradientDrawable.setStroke(anchoBorde, color);
    }

    /*
     * Obtiene la extension de un archivo
     */
    private String fileExt(@NonNull String url) {
        if (url.contains("?"))
            url = url.substring(0, url.indexOf("?"));
        String ext;
        if (url.lastIndexOf(".") == -1)
            return null;
        else {
            ext = url.substring(url.lastIndexOf("."));
            if (ext.contains("%"))
                ext = ext.substring(0, ext.indexOf("%"));
            if (ext.contains("/"))
                ext = ext.substring(0, ext.indexOf("/"));
            return ext.toLowerCase();
        }
    }

    @Override
    protected ItemVH onCreateItem(ViewGroup parent) {
        // Inflated with no parent, so the root element's XML layout parameters are not applied,
        // unlike the other two adapters.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.lista_descarga_item, null, false);
        return new ItemVH(v);
    }

    @Override
    public boolean validateFilter(Descarga item, String filter) {
        // Both sides are lower-cased, so matching ignores case; an empty filter matches every
        // item.
        return item.getNombre().toLowerCase().contains(filter.toLowerCase()) || item.getDireccion().toLowerCase().contains(filter.toLowerCase());
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, and the ids must exist in
     * lista_descarga_item.
     */
    public class ItemVH extends MiAdaptadorSort.ItemViewHolder {
        @Bind(R.id.icono)
        ImageView mImageView_Icono;
        @Bind(R.id.iconoBorde)
        View mImageView_Icono_Borde;
        @Bind(R.id.textoExtension)
        TextView mTextView_Extension;
        @Bind(R.id.textoNombre)
        TextView mTextView_Nombre;
        @Bind(R.id.progressWheel)
        ProgressWheel mProgressWheel;
        @Bind(R.id.textoDireccion)
        TextView mTextView_Direccion;
        @Bind(R.id.textoFecha)
        TextView mTextView_Fecha;
        @Bind(R.id.textoHora)
        TextView mTextView_Hora;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
