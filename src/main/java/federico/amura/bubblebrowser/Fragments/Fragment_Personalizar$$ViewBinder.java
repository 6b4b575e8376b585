/*
 * Wires the customization screen's views into the fields of a Fragment_Personalizar. bind looks up
 * each view by its resource id in the given source through the ButterKnife Finder and stores it on
 * the target. unbind later clears those same fields, so the target's fields hold views only
 * between a bind call and the matching unbind. Lookups run in a fixed order and stop at the first
 * required view that is missing or has the wrong type. Fields bound before that point stay
 * assigned and later fields keep their prior values.
 */
package federico.amura.bubblebrowser.Fragments;

import android.view.View;

import butterknife.ButterKnife;

import federico.amura.bubblebrowser.R;

/**
 * Because T is bounded by Fragment_Personalizar, the same binder also serves subclasses, as long
 * as the fields stay reachable from this package.
 */
public class Fragment_Personalizar$$ViewBinder<T extends Fragment_Personalizar> implements ButterKnife.ViewBinder<T> {
  /**
   * The source object is handed unchanged to every Finder call, so the Finder decides how an id is
   * resolved against it. The target just receives plain field assignments and is never read.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Holds each looked-up view only until it is cast and stored. The next lookup overwrites it.
    View view;
    // An optional lookup passes no description and yields null when the layout has no card view.
    // Casting null succeeds, so mCard is simply left null rather than failing the bind.
    view = finder.findOptionalView(source, R.id.card, null);
    target.mCard = finder.castView(view, R.id.card, "field 'mCard'");
    // Stored as a plain View with no cast, so any view type with this id is accepted. It may be
    // null like the card.
    view = finder.findOptionalView(source, R.id.fondoToolbar, null);
    target.mFondoToolbar = view;
    // A required lookup fails the whole bind when the id is absent. The description string names
    // the field so the error points at mToolbar.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // The navigation toolbar is the last optional view. From here on every id must exist in the
    // source's layout.
    view = finder.findOptionalView(source, R.id.toolbarNavigation, null);
    target.mToolbarNavigation = finder.castView(view, R.id.toolbarNavigation, "field 'mToolbarNavigation'");
    view = finder.findRequiredView(source, R.id.contenedorBurbujas, "field 'mContenedorBurbujas'");
    target.mContenedorBurbujas = finder.castView(view, R.id.contenedorBurbujas, "field 'mContenedorBurbujas'");
    // The panel background is kept as an untyped View, so no castView check applies to it.
    view = finder.findRequiredView(source, R.id.fondoPanel, "field 'mFondoPanel'");
    target.mFondoPanel = view;
    // Starts the measurements section: the toggle button, its panel and the restore controls that
    // follow.
    view = finder.findRequiredView(source, R.id.btnMedidas, "field 'mButtonMedidas'");
    target.mButtonMedidas = finder.castView(view, R.id.btnMedidas, "field 'mButtonMedidas'");
    view = finder.findRequiredView(source, R.id.panelMedidas, "field 'mPanelMedidas'");
    target.mPanelMedidas = view;
    view = finder.findRequiredView(source, R.id.btnRestaurarMedidas, "field 'mButtonRestaurarMedidas'");
    target.mButtonRestaurarMedidas = finder.castView(view, R.id.btnRestaurarMedidas, "field 'mButtonRestaurarMedidas'");
    // The restore container is stored under mContenedorRestaurar, a name that differs from its id.
    // The description string repeats the field name, not the id.
    view = finder.findRequiredView(source, R.id.contenedorRestaurarMedidas, "field 'mContenedorRestaurar'");
    target.mContenedorRestaurar = view;
    // Each setting below comes as a label and a SeekBar bound back to back. A missing label fails
    // the bind before its SeekBar is looked up. The ñ in these identifiers is legal because Java
    // allows Unicode letters in names.
    view = finder.findRequiredView(source, R.id.textoTamañoBurbuja, "field 'mTextViewTamañoBurbuja'");
    target.mTextViewTamañoBurbuja = finder.castView(view, R.id.textoTamañoBurbuja, "field 'mTextViewTamañoBurbuja'");
    view = finder.findRequiredView(source, R.id.seekBarTamañoBurbuja, "field 'mSeekBarTamañoBurbuja'");
    target.mSeekBarTamañoBurbuja = finder.castView(view, R.id.seekBarTamañoBurbuja, "field 'mSeekBarTamañoBurbuja'");
    view = finder.findRequiredView(source, R.id.textoScaleBurbujaSecundaria, "field 'mTextViewScaleBurbujaSecundaria'");
    target.mTextViewScaleBurbujaSecundaria = finder.castView(view, R.id.textoScaleBurbujaSecundaria, "field 'mTextViewScaleBurbujaSecundaria'");
    view = finder.findRequiredView(source, R.id.seekBarScaleBurbujaSecundaria, "field 'mSeekBarScaleBurbujaSecundaria'");
    target.mSeekBarScaleBurbujaSecundaria = finder.castView(view, R.id.seekBarScaleBurbujaSecundaria, "field 'mSeekBarScaleBurbujaSecundaria'");
    view = finder.findRequiredView(source, R.id.textoMarginTopCard, "field 'mTextViewMarginTopCard'");
    target.mTextViewMarginTopCard = finder.castView(view, R.id.textoMarginTopCard, "field 'mTextViewMarginTopCard'");
    view = finder.findRequiredView(source, R.id.seekBarMarginTopCard, "field 'mSeekBarMarginTopCard'");
    target.mSeekBarMarginTopCard = finder.castView(view, R.id.seekBarMarginTopCard, "field 'mSeekBarMarginTopCard'");
    // The four screen margins (left, right, top, bottom) follow the same label-then-SeekBar
    // pattern as the card's top margin above.
    view = finder.findRequiredView(source, R.id.textoMarginLeftPantalla, "field 'mTextViewMarginLeftPantalla'");
    target.mTextViewMarginLeftPantalla = finder.castView(view, R.id.textoMarginLeftPantalla, "field 'mTextViewMarginLeftPantalla'");
    view = finder.findRequiredView(source, R.id.seekBarMarginLeftPantalla, "field 'mSeekBarMarginLeftPantalla'");
    target.mSeekBarMarginLeftPantalla = finder.castView(view, R.id.seekBarMarginLeftPantalla, "field 'mSeekBarMarginLeftPantalla'");
    view = finder.findRequiredView(source, R.id.textoMarginRightPantalla, "field 'mTextViewMarginRightPantalla'");
    target.mTextViewMarginRightPantalla = finder.castView(view, R.id.textoMarginRightPantalla, "field 'mTextViewMarginRightPantalla'");
    view = finder.findRequiredView(source, R.id.seekBarMarginRightPantalla, "field 'mSeekBarMarginRightPantalla'");
    target.mSeekBarMarginRightPantalla = finder.castView(view, R.id.seekBarMarginRightPantalla, "field 'mSeekBarMarginRightPantalla'");
    view = finder.findRequiredView(source, R.id.textoMarginTopPantalla, "field 'mTextViewMarginTopPantalla'");
    target.mTextViewMarginTopPantalla = finder.castView(view, R.id.textoMarginTopPantalla, "field 'mTextViewMarginTopPantalla'");
    view = finder.findRequiredView(source, R.id.seekBarMarginTopPantalla, "field 'mSeekBarMarginTopPantalla'");
    target.mSeekBarMarginTopPantalla = finder.castView(view, R.id.seekBarMarginTopPantalla, "field 'mSeekBarMarginTopPantalla'");
    view = finder.findRequiredView(source, R.id.textoMarginBottomPantalla, "field 'mTextViewMarginBottomPantalla'");
    target.mTextViewMarginBottomPantalla = finder.castView(view, R.id.textoMarginBottomPantalla, "field 'mTextViewMarginBottomPantalla'");
    view = finder.findRequiredView(source, R.id.seekBarMarginBottomPantalla, "field 'mSeekBarMarginBottomPantalla'");
    target.mSeekBarMarginBottomPantalla = finder.castView(view, R.id.seekBarMarginBottomPantalla, "field 'mSeekBarMarginBottomPantalla'");
    // The close area and the close button get separate size controls, bound as two independent
    // pairs.
    view = finder.findRequiredView(source, R.id.textoTamañoCerrar, "field 'mTextViewTamañoCerrar'");
    target.mTextViewTamañoCerrar = finder.castView(view, R.id.textoTamañoCerrar, "field 'mTextViewTamañoCerrar'");
    view = finder.findRequiredView(source, R.id.seekBarTamañoCerrar, "field 'mSeekBarTamañoCerrar'");
    target.mSeekBarTamañoCerrar = finder.castView(view, R.id.seekBarTamañoCerrar, "field 'mSeekBarTamañoCerrar'");
    view = finder.findRequiredView(source, R.id.textoTamañoBotonCerrar, "field 'mTextViewTamañoBotonCerrar'");
    target.mTextViewTamañoBotonCerrar = finder.castView(view, R.id.textoTamañoBotonCerrar, "field 'mTextViewTamañoBotonCerrar'");
    view = finder.findRequiredView(source, R.id.seekBarTamañoBotonCerrar, "field 'mSeekBarTamañoBotonCerrar'");
    target.mSeekBarTamañoBotonCerrar = finder.castView(view, R.id.seekBarTamañoBotonCerrar, "field 'mSeekBarTamañoBotonCerrar'");
    // The article text-size pair ends the measurements section.
    view = finder.findRequiredView(source, R.id.textoArticuloTextSize, "field 'mTextViewArticuloTextSize'");
    target.mTextViewArticuloTextSize = finder.castView(view, R.id.textoArticuloTextSize, "field 'mTextViewArticuloTextSize'");
    view = finder.findRequiredView(source, R.id.seekBarArticuloTextSize, "field 'mSeekBarArticuloTextSize'");
    target.mSeekBarArticuloTextSize = finder.castView(view, R.id.seekBarArticuloTextSize, "field 'mSeekBarArticuloTextSize'");
    // Starts the theme section: its toggle button, panel and restore button.
    view = finder.findRequiredView(source, R.id.btnTema, "field 'mButtonTema'");
    target.mButtonTema = finder.castView(view, R.id.btnTema, "field 'mButtonTema'");
    view = finder.findRequiredView(source, R.id.panelTema, "field 'mPanelTema'");
    target.mPanelTema = view;
    view = finder.findRequiredView(source, R.id.btnRestaurarTema, "field 'mButtonRestaurarTema'");
    target.mButtonRestaurarTema = finder.castView(view, R.id.btnRestaurarTema, "field 'mButtonRestaurarTema'");
    // The tint option has a container bound as a plain View and a checkbox stored as
    // mCheckBoxTint, again a shorter field name than the id.
    view = finder.findRequiredView(source, R.id.contenedorTintSegunIcono, "field 'mContenedorTintSegunIcono'");
    target.mContenedorTintSegunIcono = view;
    view = finder.findRequiredView(source, R.id.checkboxTintSegunIcono, "field 'mCheckBoxTint'");
    target.mCheckBoxTint = finder.castView(view, R.id.checkboxTintSegunIcono, "field 'mCheckBoxTint'");
    // Each color setting binds a container and an indicator, both as untyped Views, so any view
    // type is accepted for either.
    view = finder.findRequiredView(source, R.id.contenedorColorFondo, "field 'mContenedorColorFondo'");
    target.mContenedorColorFondo = view;
    view = finder.findRequiredView(source, R.id.indicadorColorFondo, "field 'mIndicadorColorFondo'");
    target.mIndicadorColorFondo = view;
    view = finder.findRequiredView(source, R.id.contenedorColorToolbar, "field 'mContenedorColorToolbar'");
    target.mContenedorColorToolbar = view;
    view = finder.findRequiredView(source, R.id.indicadorColorToolbar, "field 'mIndicadorColorToolbar'");
    target.mIndicadorColorToolbar = view;
    view = finder.findRequiredView(source, R.id.contenedorColorToolbarAccent, "field 'mContenedorColorToolbarAccent'");
    target.mContenedorColorToolbarAccent = view;
    view = finder.findRequiredView(source, R.id.indicadorColorToolbarAccent, "field 'mIndicadorColorToolbarAccent'");
    target.mIndicadorColorToolbarAccent = view;
    view = finder.findRequiredView(source, R.id.contenedorColorCerrar, "field 'mContenedorColorCerrar'");
    target.mContenedorColorCerrar = view;
    view = finder.findRequiredView(source, R.id.indicadorColorCerrar, "field 'mIndicadorColorCerrar'");
    target.mIndicadorColorCerrar = view;
    view = finder.findRequiredView(source, R.id.contenedorColorCerrarIcono, "field 'mContenedorColorCerrarIcono'");
    target.mContenedorColorCerrarIcono = view;
    view = finder.findRequiredView(source, R.id.indicadorColorCerrarIcono, "field 'mIndicadorColorCerrarIcono'");
    target.mIndicadorColorCerrarIcono = view;
    // The close icon background is the last of the color container and indicator pairs.
    view = finder.findRequiredView(source, R.id.contenedorColorCerrarIconoFondo, "field 'mContenedorColorCerrarIconoFondo'");
    target.mContenedorColorCerrarIconoFondo = view;
    view = finder.findRequiredView(source, R.id.indicadorColorCerrarIconoFondo, "field 'mIndicadorColorCerrarIconoFondo'");
    target.mIndicadorColorCerrarIconoFondo = view;
    view = finder.findRequiredView(source, R.id.contenedorArticuloTema, "field 'mContenedorArticuloTema'");
    target.mContenedorArticuloTema = view;
    // Unlike the color indicators, the article theme indicator and its text are cast to the
    // field's declared type. A layout whose view has the wrong type fails here.
    view = finder.findRequiredView(source, R.id.indicadorArticuloTema, "field 'mIndicadorArticuloTema'");
    target.mIndicadorArticuloTema = finder.castView(view, R.id.indicadorArticuloTema, "field 'mIndicadorArticuloTema'");
    view = finder.findRequiredView(source, R.id.indicadorArticuloTema_texto, "field 'mIndicadorArticuloTema_Texto'");
    target.mIndicadorArticuloTema_Texto = finder.castView(view, R.id.indicadorArticuloTema_texto, "field 'mIndicadorArticuloTema_Texto'");
  }

  /**
   * Sets every field that bind assigns to null, in the same order, including the optional ones.
   * The views themselves are left untouched. Any target code that touches these fields after this
   * call sees null.
   */
  @Override public void unbind(T target) {
    // Clearing happens unconditionally, so calling unbind without a prior bind just leaves the
    // fields null.
    target.mCard = null;
    target.mFondoToolbar = null;
    target.mToolbar = null;
    target.mToolbarNavigation = null;
    target.mContenedorBurbujas = null;
    target.mFondoPanel = null;
    target.mButtonMedidas = null;
    target.mPanelMedidas = null;
    target.mButtonRestaurarMedidas = null;
    target.mContenedorRestaurar = null;
    target.mTextViewTamañoBurbuja = null;
    target.mSeekBarTamañoBurbuja = null;
    target.mTextViewScaleBurbujaSecundaria = null;
    target.mSeekBarScaleBurbujaSecundaria = null;
    target.mTextViewMarginTopCard = null;
    target.mSeekBarMarginTopCard = null;
    target.mTextViewMarginLeftPantalla = null;
    target.mSeekBarMarginLeftPantalla = null;
    target.mTextViewMarginRightPantalla = null;
    target.mSeekBarMarginRightPantalla = null;
    target.mTextViewMarginTopPantalla = null;
    target.mSeekBarMarginTopPantalla = null;
    target.mTextViewMarginBottomPantalla = null;
    target.mSeekBarMarginBottomPantalla = null;
    target.mTextViewTamañoCerrar = null;
    target.mSeekBarTamañoCerrar = null;
    target.mTextViewTamañoBotonCerrar = null;
    target.mSeekBarTamañoBotonCerrar = null;
    target.mTextViewArticuloTextSize = null;
    target.mSeekBarArticuloTextSize = null;
    target.mButtonTema = null;
    target.mPanelTema = null;
    target.mButtonRestaurarTema = null;
    target.mContenedorTintSegunIcono = null;
    target.mCheckBoxTint = null;
    target.mContenedorColorFondo = null;
    target.mIndicadorColorFondo = null;
    target.mContenedorColorToolbar = null;
    target.mIndicadorColorToolbar = null;
    target.mContenedorColorToolbarAccent = null;
    target.mIndicadorColorToolbarAccent = null;
    target.mContenedorColorCerrar = null;
    target.mIndicadorColorCerrar = null;
    target.mContenedorColorCerrarIcono = null;
    target.mIndicadorColorCerrarIcono = null;
    target.mContenedorColorCerrarIconoFondo = null;
    target.mIndicadorColorCerrarIconoFondo = null;
    target.mContenedorArticuloTema = null;
    target.mIndicadorArticuloTema = null;
    target.mIndicadorArticuloTema_Texto = null;
  }
}
