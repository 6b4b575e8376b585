/*
 * Shows Articulo records in a RecyclerView through the sorted adapter base, highest id first, with
 * text filtering. onCreateItem inflates a row, and ItemVH binds its views through ButterKnife.
 * onBindItem then fills the row from the item at the given position. It sets a fixed reader icon,
 * tints the icon background and the border stroke with the same darkened copy of the article's
 * background color, and shows the title, URL, and creation date and time. The border width is
 * computed once in the constructor.
 */
package federico.amura.bubblebrowser.View.Adaptadores;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import federico.amura.apputiles.Adaptador.MiAdaptadorSort;
import federico.amura.apputiles.Utiles.UtilesColores;
import federico.amura.apputiles.Utiles.UtilesFechas;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.R;

import java.util.Date;

public class Adaptador_Articulos extends MiAdaptadorSort<Articulo, Adaptador_Articulos.ItemVH> {
  private int anchoBorde;

  public Adaptador_Articulos(RecyclerView recyclerView) {
    super(recyclerView, Articulo.class);
    // Compares o2 to o1, so higher ids sort first: ids 3, 7 and 5 list as 7, 5, 3.
    setComparator((o1, o2) -> Long.valueOf(o2.getId()).compareTo(o1.getId()));
    // Stroke width for every row's border, taken as 2 dp converted to pixels.
    anchoBorde = UtilesMedidas.getInstance(getContext()).convertDpToPixel(2);
  }

  @Override
  protected void onBindItem(ItemVH itemVH, int pos) {
    Articulo articulo = getItem(pos);

    itemVH.mImageView_Icono.setImageResource(R.drawable.ic_chrome_reader_mode_black_24dp);
    int colorArticulo = articulo.getBackgroundColor();
    // The darkened color feeds both the icon background tint and, through colorBorde, the border
    // stroke.
    colorArticulo = UtilesColores.getInstance(getContext()).darker(colorArticulo, 0.8f);
    UtilesTint.getInstance().tintDrawable(itemVH.mImageView_Icono.getBackground(), colorArticulo);

    final int colorBorde = colorArticulo;

    // mutate() gives this view its own drawable state, so changing the stroke does not restyle
    // other rows sharing that background. The background must be a GradientDrawable or the cast
    // fails.
    GradientDrawable gradientDrawable = (GradientDrawable) itemVH.mView_Borde.getBackground().mutate();
    gradientDrawable.setStroke(anchoBorde, colorBorde);

    itemVH.mTextView_Titulo.setText(articulo.getTitulo());
    itemVH.mTextView_Url.setText(articulo.getUrl());

    Date fechaCreacion = articulo.getFechaCreacion().getTime();
    itemVH.mTextView_Fecha.setText(UtilesFechas.getInstance(getContext()).dateFormat(fechaCreacion));
    itemVH.mTextView_Hora.setText(UtilesFechas.getInstance(getContext()).timeFormat(fechaCreacion));
  }

  @Override
  protected ItemVH onCreateItem(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_pagina_item, parent, false);
    return new ItemVH(view);
  }

  @Override
  public boolean validateFilter(Articulo item, String filter) {
    // An item passes if its URL or, failing that, its title contains the filter. The match is
    // case-sensitive, and an empty or null field never matches: the title "Daily News" fails for
    // the filter "news".
    boolean valido = false;

    if (!TextUtils.isEmpty(item.getUrl()) && item.getUrl().contains(filter)) {
      valido = true;
    } else if (!TextUtils.isEmpty(item.getTitulo()) && item.getTitulo().contains(filter)) {
      valido = true;
    }

    return valido;
  }

  /**
   * Row holder whose annotated fields ButterKnife fills in the constructor by resolving each id in
   * itemView.
   */
  public class ItemVH extends ItemViewHolder {

    @BindView(R.id.iconoBorde)
    View mView_Borde;

    @BindView(R.id.icono)
    ImageView mImageView_Icono;

    @BindView(R.id.textoTitulo)
    TextView mTextView_Titulo;

    @BindView(R.id.textoUrl)
    TextView mTextView_Url;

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
