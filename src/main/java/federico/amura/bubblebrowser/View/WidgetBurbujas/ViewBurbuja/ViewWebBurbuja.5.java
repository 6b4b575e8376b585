package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.dd.ShadowLayout;
import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.apputiles.Widget.ChangingImageView;
import federico.amura.apputiles.Widget.ChangingTextView;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.DAO.FavoritoDAO;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_Navegacion;
import federico.amura.bubblebrowser.Model.Descarga;
import federico.amura.bubblebrowser.Model.Favorito;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_Descarga;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_URL;
import federico.amura.bubblebrowser.View.WebView._WebViewSelect;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.Base.ViewBurbuja;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.util.Calendar;

/**
 * Bubble that hosts a web page, with its toolbar, progress bar and secondary badge. Most public
 * operations only log and do nothing while isBloqueado() is true.
 */
@SuppressLint("ViewConstructor")
public class ViewWebBurbuja extends ViewBurbuja<PanelWebBurbujas>{
	
	//<editor-fold desc="Constantes">
	public static final String tag =  ViewWebBurbuja.class.getSimpleName();
	//</editor-fold>
	
	//<editor-fold desc="Members">
	private ViewWebBurbuja_WebView mWebView;//WebView
	private boolean cargando; //True: la página se está cargando.
	private boolean parado; //True: el usuario paró la carga.
	
	ChangingImageView mImageView_Secundaria;
	ShadowLayout mContenedor_BurbujaSecundaria;
	ViewGroup mBurbujaSecundaria;
	private ChangingTextView mWebView_Toolbar_Titulo;
	private ViewGroup mWebView_Contenedor_ToolbarCopy;
	private EditText mWebView_Toolbar_CardView_EditText;
	private SmoothProgressBar mWebView_ProgressView;//ProgressBar de carga de la página.
	
	/**
	 * Urls
	 */
	@NonNull
	String urlActual = "about:blank";
	private boolean modoEscritorio; //True: modo escritorio
	private boolean modoIncognito;
	private String userAgent_Escritorio;
	private String userAgent_movil;
	
	/**
	 * Placeholder shown when no icon file is cached for the URL.
	 */
	@NonNull private Drawable drawableError = ResourcesCompat.getDrawable(getResources(), R.drawable.drawable_circulo, null);
	private Drawable iconArticulo;//Icono de cuando es un artículo.
	private Drawable iconNuevaPagina;//Icono de cuando es una nueva página.
	private Drawable iconPaginaGuardada;//Icono de cuando es una página guardada.

	private AnimatorSet anim_change_url;
	//</editor-fold>

	@Override
	public void actualizarMedidas() {
		super.actualizarMedidas();

		// The secondary bubble is a square half the bubble's width, and its image is 60% of that.
		// Example: a 120 px bubble gives a 60 px badge with a (int)(60*0.6) = 36 px image.
		final int w = getMedidas().getBurbuja_W()/2;

		mBurbujaSecundaria.getLayoutParams().width = w;
		mBurbujaSecundaria.getLayoutParams().height = w;
		mBurbujaSecundaria.requestLayout();
		mContenedor_BurbujaSecundaria.requestLayout();

		// The badge is shifted 4 dp right and 6 dp down from its container's position.
		final int x = UtilesMedidas.getInstance(context).convertDpToPixel(4f);
		final int y = UtilesMedidas.getInstance(context).convertDpToPixel(6f);

		ViewCompat.setTranslationX(mContenedor_BurbujaSecundaria, x);
		ViewCompat.setTranslationY(mContenedor_BurbujaSecundaria, y);

		mImageView_Secundaria.getLayoutParams().width = (int) (w*0.6);
		mImageView_Secundaria.getLayoutParams().height = (int) (w*0.6);
	}
	
	//<editor-fold desc="Ajustes">
	public void actualizarAjustes() {
		actualizarAjustesWebView();
	}
	//</editor-fold>

	//<editor-fold desc="WebView">
	//<editor-fold desc="Navegación">
	public boolean canGoBack() {
		// A blocked UI reports false.
		boolean result = false;
		if (isBloqueado()) {
			Log.i(tag, "canGoBack() UI Bloqueada");
		}
		else{
			boolean puedeVolver = mWebView.canGoBack();
			if (puedeVolver) {
				final WebBackForwardList list = mWebView.copyBackForwardList();
				final WebHistoryItem pagina = list.getItemAtIndex(list.getCurrentIndex() - 1);
				// Back only counts when the previous entry is a real page. A blank or empty entry
				// there is treated as no history. Index currentIndex - 1 exists because
				// canGoBack() was true.
				if (!pagina.getUrl().equals("about:blank") && !pagina.getUrl().equals("")) {
					result = true;
				}
			}
		}
		return result;
	}
	public void goBack() {
		if (isBloqueado()) {
			Log.i(tag, "goBack() UI Bloqueada");
		}
		else {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		}

	}
	public boolean canGoForward() {
		boolean result = false;
		if (isBloqueado()) {
			Log.i(tag, "canGoForward() UI Bloqueada");
		}
		else{
			result = mWebView.canGoForward();
		}
		return result;
	}
	public void goForward() {
		if (isBloqueado()) {
			Log.i(tag, "goForward() UI Bloqueada");
		}
		else {
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
		}

	}

	public void loadUrl(String url) {
		if (isBloqueado()) {
			Log.i(tag, "loadUrl() UI Bloqueada");
		}
		else {
			mWebView.loadUrl(url);
		}
		
	}
	public void stopLoading() {
		if (isBloqueado()) {
			Log.i(tag, "stopLoading() UI Bloqueada");
		}
		else {
			// The flag is set before stopping, so it is already true while the load ends.
			parado = true;
			mWebView.stopLoading();
			setCargando(false, true);
		}

	}
	public void reload() {
		if (isBloqueado()) {
			Log.i(tag, "reload() UI Bloqueada");
		}
		else {
			// Any load in progress is stopped before reloading.
			mWebView.stopLoading();
			mWebView.reload();
		}
	}
	
	public boolean isParado() {
		return parado;
	}
	public void setParado(boolean parado) {
		this.parado = parado;
	}

	public boolean isCargando() {
		return cargando;
	}
	public void setCargando(boolean cargando, boolean animar) {
		this.cargando = cargando;
		// Animates only when animations are enabled, the caller asks for it and the bubble is
		// open. Otherwise the change takes 0 ms.
		boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();
		final int tAnim = conAnimacion ? 500 : 0;
		// Cancels any running progress bar animation first, so a quick start then stop cannot
		// leave a stale fade fighting the new visibility.
		ViewCompat.animate(mWebView_ProgressView).cancel();
		UtilesVisibility.changeVisibility(mWebView_ProgressView, cargando, tAnim);
	}
	public WebView getWebView() {
		return mWebView;
	}
	
	public boolean isFavorito() {
		final Favorito favorito = FavoritoDAO.getInstance().buscarConUrl(getUrl());
		return favorito != null;
	}
	public boolean guardarFavorito() {
		boolean result = false;
		final String url = getUrl();
		// Null, empty and blank pages cannot be saved as favorites.
		if (url != null && !url.isEmpty() && !url.equals("about:blank")) {
			final Favorito favorito = FavoritoDAO.getInstance().buscarConUrl(url);
			// For an existing favorite, only the title is refreshed, and only when the page has
			// one. Success means exactly one row was updated.
			if (favorito != null) {
				String titulo = getTitulo();
				if (!titulo.equals("")) {
					favorito.setTitulo(titulo);
				}
				final int cantidad = FavoritoDAO.getInstance().actualizar(favorito);
				if (cantidad != 1) {
					Toast.makeText(getContext(), R.string.favorito_error_agregado, Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(getContext(), R.string.favorito_agregado, Toast.LENGTH_LONG).show();
					result = true;
				}
			}
			else{
				Favorito nuevoFavorito = new Favorito();
				nuevoFavorito.setTitulo(getTitulo());
				nuevoFavorito.setUrl(url);
				nuevoFavorito.setFechaCreacion(Calendar.getInstance());
				final long id = FavoritoDAO.getInstance().insertar(nuevoFavorito);
				// An id of -1 is treated as a failed insert.
				if (id == -1) {
					Toast.makeText(getContext(), R.string.favorito_error_agregado, Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(getContext(), R.string.favorito_agregado, Toast.LENGTH_LONG).show();
					result = true;
				}
			}
		}
		else{
			Toast.makeText(context, R.string.favorito_error_paginaVacia, Toast.LENGTH_LONG).show();
		}
		return result;
	}
	public boolean borrarFavorito() {
		boolean result = false;
		final String url = getUrl();
		// A blank page returns false without showing any toast.
		if (!url.equals("about:blank")) {
			final Favorito favorito = FavoritoDAO.getInstance().buscarConUrl(url);
			if (favorito == null) {
				//No es favorito
				Toast.makeText(getContext(), R.string.favorito_error_borrando, Toast.LENGTH_LONG).show();
			}
			else{
				final int cantidad = FavoritoDAO.getInstance().borrar(favorito.getId());
				if (cantidad != 1) {
					Toast.makeText(getContext(), R.string.favorito_error_borrando, Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(getContext(), R.string.favorito_borrado, Toast.LENGTH_LONG).show();
					result = true;
				}
			}
		}
		return result;

	}
	//</editor-fold>

	//<editor-fold desc="Seleccionando">
	public void getTextoSeleccionado(@NonNull final _WebViewSelect.OnGetText listener) {
		if (isBloqueado()) {
			Log.i(tag, "getTextoSeleccionado() UI Bloqueada");
		}
		else {
			mWebView.getSelectedText(listener);
		}
	}	
	
	public void seleccionarTexto(boolean seleccionando) {
		boolean conAnimacion = isAnimaciones() && isBurbujaAbierta();
		final int tAnim = conAnimacion ? 300 : 0;
		UtilesVisibility.changeVisibility(mWebView_Contenedor_ToolbarCopy, seleccionando, tAnim);
	}
	public boolean isSeleccionando() {
		boolean result = false;
		if (isBloqueado()) {
			Log.i(tag, "isSeleccionando() UI Bloqueada");
		}
		else {
			if (isWebView() && mWebView != null && mWebView.isSeleccionado()) {
				result = true;
			}
		}
		return result;
	}
	public void cancelarSeleccion() {
		if (isBloqueado()) {
			Log.i(tag, "cancelarSeleccion() UI Bloqueada");
		}
		else {
			if (mWebView != null && mWebView.isSeleccionado()) {
				mWebView.cancelSelection();
			}
		}

	}
	//</editor-fold>

	//<editor-fold desc="Set()">
	public void actualizarIcono() {
		if (!isBloqueado()) {
			// Icon changes are never animated while maximized.
			boolean animar = isAnimaciones() && !isMaximizado();
			if (isNuevaPagina()) {
				Log.i(tag, "actualizarIcono(): NuevaPagina");
				getImageView().setImageDrawable(iconNuevaPagina, animar);
				UtilesVisibility.hide(mContenedor_BurbujaSecundaria, animar ? 300 : 0);
			}
			else {
				String url = getUrl();
				// Articles and saved pages show the secondary badge, and their icon is looked up
				// by their own URL rather than the current one.
				if (isArticulo() || isPaginaGuardada()) {
					UtilesVisibility.show(mContenedor_BurbujaSecundaria, animar ? 300 : 0);

					if (isArticulo()) {
						Log.i(tag, "actualizarIcono(): Articulo");
						mImageView_Secundaria.setImageDrawable(iconArticulo, animar);
						if (getArticulo() != null) {
							url = getArticulo().getUrl();
						}
					}
					// Checked after the article branch, so if both apply, the saved page's badge
					// and URL win.
					if (isPaginaGuardada()) {
						Log.i(tag, "actualizarIcono(): PaginaGuardada");
						mImageView_Secundaria.setImageDrawable(iconPaginaGuardada, animar);
						if (getPaginaGuardada() != null) {
							url = getPaginaGuardada().getUrl();
						}
					}
				} else {
					UtilesVisibility.hide(mContenedor_BurbujaSecundaria, animar ? 300 : 0);
				}
				// A null URL falls back to "about:blank" for the icon lookup.
				if (url == null) {
					url = "about:blank";
				}

				Log.i(tag, "actualizarIcono(): WebView");
				final File fileIcon = CacheIconos.getInstance().getFileIcono(url);
				// With no cached icon file, the placeholder circle is shown and the tint falls
				// back through the icon cache defaults.
				if (!fileIcon.exists()) {
					getImageView().setImageDrawable(drawableError, animar);
					tintWebView(true);
				}
				else{
					Log.i(tag, "actualizarIcono(): Ya habia un icono");
					final boolean animarIcono = animar;
					Glide
							.with(context)
							.load(fileIcon)
							.signature(new StringSignature(String.valueOf(fileIcon.lastModified())))
							.into(new SimpleTarget<GlideDrawable>() {
							          @Override
							          public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
								          // This runs after the load finishes. The view may have
								          // become blocked by then, so the icon is only applied if
								          // it is still unblocked.
								          if (!isBloqueado()) {
									          ViewWebBurbuja.this.getImageView().setImageDrawable(resource, animarIcono);

									          tintWebView(true);
								          }
							          }
						          }
							);
				}
			}
		}
	}
	public void setTitulo(@NonNull String titulo, boolean animar) {
		if (!isBloqueado()) {
			boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();
			mWebView_Toolbar_Titulo.setText(titulo, conAnimacion);
		}

	}
	public String getTitulo() {
		String titulo = mWebView.getTitle();
		// getTitle() may give null, empty or "about:blank". All of these become "", so callers can
		// test with equals("").
		if (TextUtils.equals(titulo, "about:blank") || TextUtils.isEmpty(titulo)) {
			titulo = "";
		}
		return titulo;
	}
	public void setUrl(@NonNull String url, boolean animar) {
		if (!isBloqueado()) {
			boolean conAnimacion = isAnimaciones() && animar && isBurbujaAbierta();

			// Cancels a running URL fade so an older hint cannot land after a newer one.
			if (anim_change_url != null && anim_change_url.isRunning()) {
				anim_change_url.cancel();
			}

			if (conAnimacion) {
				// The hint is set from the animation's callback, and only if the view is not
				// blocked by that time.
				anim_change_url = new UtilesAnimaciones.AlphaChange(mWebView_Toolbar_CardView_EditText, () -> {
					if (!isBloqueado()) {
						mWebView_Toolbar_CardView_EditText.setTag("asasas");//Marco que se está actualizando la url.
						mWebView_Toolbar_CardView_EditText.setHint(url);
						mWebView_Toolbar_CardView_EditText.setTag(null);//Desmarco que se está actualizando la url.
					}
				}).build(true);
				anim_change_url.start();
			}
			else{
				mWebView_Toolbar_CardView_EditText.setTag("asasas");//Marco que se está actualizando la url.
				mWebView_Toolbar_CardView_EditText.setHint(url);
				mWebView_Toolbar_CardView_EditText.setTag(null);//Desmarco que se está actualizando la url.
			}
		}

	}
	public String getUrl() {
		// A null or empty URL is normalized to "about:blank", so this never returns null or empty.
		if (TextUtils.isEmpty(urlActual)) {
			urlActual = "about:blank";
		}
		return urlActual;
	}
	//</editor-fold>

	public boolean isWebView_UrlExpandido() {
		// True only while the URL field in the toolbar has focus.
		return !isBloqueado() && isWebView() && mWebView_Toolbar_CardView_EditText.isFocused();
	}
	
	private void descargarImagen(@NonNull String imagenData) {
		// Valid URLs are fetched with Glide. Anything else goes to the data URI branch.
		if (Utiles_URL.isValid(imagenData)) {
			Glide
				.with(context)
				.load(imagenData)
				.into(new SimpleTarget<GlideDrawable>() {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
						if (!isBloqueado()) {
							if (resource == null) {
								Toast.makeText(context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_LONG).show();
								return;
							}

							Bitmap bitmap = ((GlideBitmapDrawable) resource).getBitmap();
							Utiles_Descarga.getInstance().descargarImagen(context, bitmap, new Utiles_Descarga.OnImagenGuardada() {
								@Override
								public void onImagenGuardada(@NonNull Descarga descarga) {
									if (!isBloqueado()) {
										Toast.makeText(ViewWebBurbuja.this.context, R.string.descarga_imagen_descargada, Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onError() {
									if (!isBloqueado()) {
										Toast.makeText(ViewWebBurbuja.this.context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						if (!isBloqueado()) {
							super.onLoadFailed(e, errorDrawable);
							Toast.makeText(context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_LONG).show();
						}
					}
				});

		}
		else{
			// Not a URL, so it is treated as a data URI. Only the jpeg and png prefixes are
			// stripped before Base64 decoding. Any other prefix stays in the string, and
			// Base64.decode throws IllegalArgumentException on input it cannot decode.
			final byte[] imageAsBytes = Base64.decode (
				imagenData
					.replace("data:image/jpeg;base64,", "")
					.replace("data:image/png;base64,", "")
					.getBytes(),
				Base64.DEFAULT
			);
			final Bitmap imagen = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
			// decodeByteArray returns null when the bytes are not a decodable image.
			if (imagen == null) {
				Toast.makeText(context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_SHORT).show();
				return;
			}

			Utiles_Descarga.getInstance().descargarImagen(context, imagen, new Utiles_Descarga.OnImagenGuardada() {
				@Override
				public void onImagenGuardada(@NonNull Descarga descarga) {
					if (!isBloqueado()) {
						Toast.makeText(context, R.string.descarga_imagen_descargada, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError() {
					if (!isBloqueado()) {
						Toast.makeText(context, R.string.descarga_imagen_error_descargando, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	//<editor-fold desc="Special">
	public boolean isModoEscritorio() {
		return modoEscritorio;
	}
	/**
	 * Both user agents are null until actualizarAjustesWebView() has run. WebSettings treats a
	 * null string as the system default.
	 */
	public void setModoEscritorio(boolean modoEscritorio) {
		this.modoEscritorio = modoEscritorio;
		if (modoEscritorio) {
			mWebView.getSettings().setUserAgentString(userAgent_Escritorio);
		} else {
			mWebView.getSettings().setUserAgentString(userAgent_movil);
		}
	}
	
	public boolean isModoIncognito() {
		return modoIncognito;
	}
	public void setModoIncognito(boolean modoIncognito) {
		this.modoIncognito = modoIncognito;
		mWebView.setModoIncognito(modoIncognito);
		// The toolbars are animated again so they reflect the incognito state.
		animarToolbars(isMaximizado(), true);
	}
	//</editor-fold>

	//</editor-fold>

	public boolean isWebView() {
		return !isNuevaPagina() && !isArticulo() && !isNuevaPagina();
	}

	//<editor-fold desc="UtilesWebView">
	@SuppressLint("SetJavaScriptEnabled")
	private void actualizarAjustesWebView() {
		Preferencia_Navegacion ajustes = new Preferencia_Navegacion(context);
		boolean javascript = ajustes.isJavascript();
		mWebView.getSettings().setJavaScriptEnabled(javascript);

		/**
		* Permitir (true) o no (false) imagenes.
		*/
		boolean imagenes = ajustes.isImagenes();
		mWebView.getSettings().setLoadsImagesAutomatically(imagenes);
		userAgent_Escritorio = ajustes.getModoNavegacion_Escritorio().getUserAgent();
		userAgent_movil = ajustes.getModoNavegacion_Movil().getUserAgent();

		// Re-applies the current mode so newly read user agents take effect.
		setModoEscritorio(isModoEscritorio());
	}
	//</editor-fold>
	
	public void tintWebView(boolean animar) {
		if (!isBloqueado()) {
			// Tinting only happens when the theme enables it. The colors come from the icon cache,
			// with the theme's toolbar colors as fallback.
			if (getTema().isTint()) {
				String url = getUrl();
				int colorFondo;
				int colorAccent;
				if (getTema().isTint()) {
					colorFondo = CacheIconos.getInstance().getColorFondo(url, getTema().getToolbar_ColorFondo());
					colorAccent = CacheIconos.getInstance().getColorAccent(url, getTema().getToolbar_ColorAccent());
				} else {
					colorFondo = getTema().getToolbar_ColorFondo();
					colorAccent = getTema().getToolbar_ColorAccent();
				}
				tintWebView(colorFondo, colorAccent, animar);
			}
		}
	}
}
