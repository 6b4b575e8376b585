/*
 * Lists Descarga records newest first and styles each row by the download's state. A download in
 * progress shows the wheel, a download icon and a grey border. A finished download whose file is
 * gone shows a cancel icon. A png or jpg file still on disk is loaded by Glide as a thumbnail, and
 * its border is tinted from a Palette. Any other file shows its extension as text. Palettes are
 * shared across rows through cachePalettes. The border view's tag records which Descarga a row
 * shows, so palette results that arrive late can be dropped. Filtering matches name or directory,
 * ignoring case.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.graphics.Palette;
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
import com.pnikosis.materialishprogress.ProgressWheel;

import federico.amura.apputiles.Adaptador.MiAdaptadorSort;
import federico.amura.apputiles.Utiles.UtilesColores;
import federico.amura.apputiles.Utiles.UtilesFechas;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.Model.Descarga;
import federico.amura.bubblebrowser.R;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class Adaptador_Descarga extends MiAdaptadorSort<Descarga, Adaptador_Descarga.ItemVH> {
  private final int anchoBorde;

  private final int colorGris;
  private HashMap<Integer, Palette> cachePalettes;
  private Drawable iconoDescargando;
  private Drawable iconoCancelar;

  @SuppressLint("UseSparseArrays")
  public Adaptador_Descarga(RecyclerView recyclerView) {
    super(recyclerView, Descarga.class);
    // Sorts by creation date, newest first: o2 is compared to o1, so a later download comes before
    // an earlier one.
    setComparator((o1, o2) -> o2.getFechaCreacion().compareTo(o1.getFechaCreacion()));
    anchoBorde = UtilesMedidas.getInstance(getContext()).convertDpToPixel(2);
    // Palettes keyed by the hash of the file path, filled when a thumbnail's palette is generated.
    cachePalettes = new HashMap<>();
    // Grey border for states without a thumbnail palette. It is also the fallback when a palette
    // has no vibrant swatch.
    colorGris = getContext().getResources().getColor(R.color.gris);
    iconoDescargando = getContext().getResources().getDrawable(R.drawable.ic_file_download_black_24dp);
    iconoCancelar = getContext().getResources().getDrawable(R.drawable.ic_clear_black_24dp);
  }

  @Override
  protected void onBindItem(ItemVH itemVH, final int pos) {
    Descarga descarga = getItem(pos);
    // Cancels any Glide load still pending for this recycled view, so a thumbnail meant for a
    // previous item cannot land in this row.
    Glide.clear(itemVH.mImageView_Icono);
    // The tag lets the asynchronous palette callback check that this holder still shows this same
    // download.
    itemVH.mImageView_Icono_Borde.setTag(descarga);

    if (descarga.isDescargando(getContext())) {
      itemVH.mProgressWheel.setVisibility(View.VISIBLE);
      itemVH.mImageView_Icono.setImageDrawable(iconoDescargando);
      itemVH.mTextView_Extension.setText("");
      tintBorde(itemVH.mImageView_Icono_Borde, colorGris);
    } else {
      itemVH.mProgressWheel.setVisibility(View.GONE);

      if (!descarga.getArchivo().exists()) {
        itemVH.mImageView_Icono.setImageDrawable(iconoCancelar);
        itemVH.mTextView_Extension.setText("");
        tintBorde(itemVH.mImageView_Icono_Borde, colorGris);
      } else {
        // The thumbnail path is rebuilt from directory and name. The extension test is
        // case-sensitive, so "a.png" and "a.jpg" get a thumbnail, while "a.PNG" or "a.jpeg" fall
        // through to the extension label.
        File file = new File(descarga.getDireccion() + File.separator + descarga.getNombre());
        if (file.exists() && (descarga.getNombre().endsWith("png") || descarga.getNombre().endsWith("jpg"))) {
          itemVH.mTextView_Extension.setText("");
          // The file's last-modified time is the Glide signature, so a file rewritten at the same
          // path skips the older cached thumbnail.
          Glide.with(getContext())
              .load(file)
              .centerCrop()
              .crossFade()
              .signature(new StringSignature(String.valueOf(file.lastModified())))
              .into(itemVH.mImageView_Icono);
          // A cached palette tints the border at once. Otherwise a palette is generated
          // asynchronously from the decoded file and stored for this file path.
          final int clavePalette = file.getPath().hashCode();
          if (cachePalettes.get(clavePalette) != null) {
            Palette palette = cachePalettes.get(clavePalette);
            // Takes the vibrant swatch if the palette found one, else colorGris, then darkens it
            // by 0.8, the same as the asynchronous path.
            int colorBorde = palette.getVibrantColor(colorGris);
            colorBorde = UtilesColores.getInstance(getContext()).darker(colorBorde, 0.8f);
            tintBorde(itemVH.mImageView_Icono_Borde, colorBorde);
          } else {

            // Decodes the whole image synchronously inside onBindItem. A null result leaves the
            // border grey, and nothing is cached for that path.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
              tintBorde(itemVH.mImageView_Icono_Borde, colorGris);
            } else {
              // The palette is generated asynchronously and cached before the tag check, so a row
              // rebound meanwhile still fills the cache for the next bind of this path.
              Palette.from(bitmap).generate(palette -> {
                cachePalettes.put(clavePalette, palette);
                // Reference comparison: if the holder was recycled for another Descarga while the
                // palette was generated, tinting now would color the wrong row.
                if (itemVH.mImageView_Icono_Borde.getTag() != descarga) {
                  return;
                }
                int colorBorde = palette.getVibrantColor(colorGris);
                colorBorde = UtilesColores.getInstance(getContext()).darker(colorBorde, 0.8f);
                tintBorde(itemVH.mImageView_Icono_Borde, colorBorde);
              });
            }
          }
        } else {
          // fileExt returns null for a name without a dot, which leaves the label empty.
          itemVH.mTextView_Extension.setText(fileExt(descarga.getNombre()));
          // Resource 0 clears the image left over from a previous item in this recycled view.
          itemVH.mImageView_Icono.setImageResource(0);
          tintBorde(itemVH.mImageView_Icono_Borde, colorGris);
        }
      }
    }

    itemVH.mTextView_Nombre.setText(descarga.getNombre());
    itemVH.mTextView_Direccion.setText(descarga.getDireccion());
    Date fechaCreacion = descarga.getFechaCreacion().getTime();
    itemVH.mTextView_Fecha.setText(UtilesFechas.getInstance(getContext()).dateFormat(fechaCreacion));
    itemVH.mTextView_Hora.setText(UtilesFechas.getInstance(getContext()).timeFormat(fechaCreacion));
  }

  /**
   * Changes only the stroke of the border's GradientDrawable. mutate() keeps the change on this
   * view instead of every view sharing the drawable.
   */
  private void tintBorde(View viewBorde, int color) {
    GradientDrawable gradientDrawable = (GradientDrawable) viewBorde.getBackground().mutate();
    gradientDrawable.setStroke(anchoBorde, color);
  }

  /**
   * Cuts at the first '?', takes the text from the last dot (the dot included), cuts again at the
   * first '%' and the first '/', then lowercases. "Foto.JPEG?x=1" becomes "Foto.JPEG", then
   * ".JPEG", then ".jpeg". A string without a dot gives null.
   */
  private String fileExt(@NonNull String url) {
    if (url.contains("?")) {
      url = url.substring(0, url.indexOf("?"));
    }
    if (url.lastIndexOf(".") == -1) {
      return null;
    } else {
      String ext = url.substring(url.lastIndexOf("."));
      if (ext.contains("%")) {
        ext = ext.substring(0, ext.indexOf("%"));
      }
      if (ext.contains("/")) {
        ext = ext.substring(0, ext.indexOf("/"));
      }
      return ext.toLowerCase();
    }
  }

  @Override
  protected ItemVH onCreateItem(ViewGroup parent) {
    View v = LayoutInflater.from(getContext()).inflate(R.layout.lista_descarga_item, parent, false);
    return new ItemVH(v);
  }

  @Override
  public boolean validateFilter(Descarga item, String filter) {
    // Both sides are lowercased, so the filter "REP" matches the name "informe_rep.pdf".
    return item.getNombre().toLowerCase().contains(filter.toLowerCase()) || item.getDireccion().toLowerCase()
        .contains(filter.toLowerCase());
  }

  /**
   * Holder for one download row. ButterKnife fills its fields in the constructor.
   */
  public class ItemVH extends ItemViewHolder {

    @BindView(R.id.iconoBorde)
    View mImageView_Icono_Borde;

    @BindView(R.id.icono)
    ImageView mImageView_Icono;

    @BindView(R.id.progressWheel)
    ProgressWheel mProgressWheel;

    @BindView(R.id.textoExtension)
    TextView mTextView_Extension;

    @BindView(R.id.textoNombre)
    TextView mTextView_Nombre;

    @BindView(R.id.textoDireccion)
    TextView mTextView_Direccion;

    @BindView(R.id.textoFecha)
    TextView mTextView_Fecha;

    @BindView(R.id.textoHora)
    TextView mTextView_Hora;

    public ItemVH(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
