/*
 * Looks up each view of a download row by its id in the source and stores it in the matching field
 * of an Adaptador_Descarga.ItemVH, so the holder can reach its views without searching again.
 * unbind clears the same eight fields. ItemVH's constructor runs this through ButterKnife.bind, so
 * the fields are set before any bind code in the adapter uses them.
 */
package federico.amura.bubblebrowser.Adaptadores;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pnikosis.materialishprogress.ProgressWheel;

import federico.amura.bubblebrowser.R;

// Generated code from Butter Knife. Do not modify!
public class Adaptador_Descarga$ItemVH$$ViewBinder<T extends Adaptador_Descarga.ItemVH> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids fails here instead of
   * leaving a field null; the quoted text names the field in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The border is kept as a plain View with no cast, because the adapter only uses its
    // background drawable.
    view = finder.findRequiredView(source, R.id.iconoBorde, "field 'mImageView_Icono_Borde'");
    target.mImageView_Icono_Borde = view;
    view = finder.findRequiredView(source, R.id.icono, "field 'mImageView_Icono'");
    target.mImageView_Icono = (ImageView) finder.castView(view, R.id.icono, "field 'mImageView_Icono'");
    view = finder.findRequiredView(source, R.id.progressWheel, "field 'mProgressWheel'");
    target.mProgressWheel = (ProgressWheel) finder.castView(view, R.id.progressWheel, "field 'mProgressWheel'");
    view = finder.findRequiredView(source, R.id.textoExtension, "field 'mTextView_Extension'");
    target.mTextView_Extension = (TextView) finder.castView(view, R.id.textoExtension, "field 'mTextView_Extension'");
    view = finder.findRequiredView(source, R.id.textoNombre, "field 'mTextView_Nombre'");
    target.mTextView_Nombre = (TextView) finder.castView(view, R.id.textoNombre, "field 'mTextView_Nombre'");
    view = finder.findRequiredView(source, R.id.textoDireccion, "field 'mTextView_Direccion'");
    target.mTextView_Direccion = (TextView) finder.castView(view, R.id.textoDireccion, "field 'mTextView_Direccion'");
    view = finder.findRequiredView(source, R.id.textoFecha, "field 'mTextView_Fecha'");
    target.mTextView_Fecha = (TextView) finder.castView(view, R.id.textoFecha, "field 'mTextView_Fecha'");
    view = finder.findRequiredView(source, R.id.textoHora, "field 'mTextView_Hora'");
    target.mTextView_Hora = (TextView) finder.castView(view, R.id.textoHora, "field 'mTextView_Hora'");
  }

  /**
   * Drops every view reference so the holder no longer keeps the row's views alive.
   */
  @Override public void unbind(T target) {
    target.mImageView_Icono_Borde = null;
    target.mImageView_Icono = null;
    target.mProgressWheel = null;
    target.mTextView_Extension = null;
    target.mTextView_Nombre = null;
    target.mTextView_Direccion = null;
    target.mTextView_Fecha = null;
    target.mTextView_Hora = null;
  }
}
