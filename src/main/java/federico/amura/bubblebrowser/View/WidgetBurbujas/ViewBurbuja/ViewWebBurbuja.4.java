package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import federico.amura.apputiles.MiGridLayoutManager;
import federico.amura.apputiles.SearchView.util.adapter.TextWatcherAdapter;
import federico.amura.apputiles.Utiles.UtilesColores;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.apputiles.Widget.ChangingTextView;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante_Tema;
import federico.amura.bubblebrowser.Model.PaginaVisitada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_PaginasVisitadas;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_AutoComplete;
import federico.amura.bubblebrowser.View.Animations.SpringAnimator;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.Base.ViewBurbuja;
import federico.amura.mitoolbar.MiToolbar;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class ViewWebBurbuja extends ViewBurbuja<PanelWebBurbujas> {

	private MiToolbar mWebView_Toolbar;
	private ChangingTextView mWebView_Toolbar_Titulo;
	private SmoothProgressBar mWebView_ProgressView;
	private ViewGroup mWebView_Toolbar_CardView_Button, mWebView_Contenedor_ToolbarCopy, mWebView_Contenedor_Toolbar;
	private MiToolbar mWebView_ToolbarCopy;

	private View mNuevaPagina_Ocultar;
	private MiToolbar mNuevaPagina_Toolbar;
	private View mNuevaPagina_Toolbar_StatusBar;
	private ImageView mNuevaPagina_Toolbar_Icono;
	private SpringAnimator mNuevaPagina_Toolbar_Icono_Animator;

	private RecyclerView mNuevaPagina_RecyclerView;
	private View mWebView_Toolbar_Titulo_Sombra1, mWebView_Toolbar_Titulo_Sombra2;
	private CardView mNuevaPagina_CardUrl;
	private EditText mNuevaPagina_CardUrl_EditText;
	private ViewGroup mContenedor_NuevaPagina;
	private TextView mNuevaPagina_TextView_MasVisitados;

	private MiToolbar mPaginaGuardada_Toolbar, mPaginaGuardada_ToolbarCopy, mArticulo_ToolbarCopy;
	private View mPaginaGuardada_Contenedor_Toolbar, mPaginaGuardada_Contenedor_ToolbarCopy;
	private ViewGroup mArticulo_Contenedor_ToolbarCopy;

	private Adaptador_Popup_AutoComplete adaptadorAutocompletar;

	private Adaptador_Popup_AutoComplete.TaskAutoComplete taskAutoComplete;
	/**
	 * Card position in pixels, set on the first pre-draw; it stays 0 until then.
	 */
	int xNuevaPagina_CardView;
	int yNuevaPagina_CardView;
	private Handler handler = new Handler();



	private void initNuevaPagina() {
		//-----TOOLBAR
		initNuevaPagina_Toolbar();


		//-----CONTENIDO
		mContenedor_NuevaPagina.setSoundEffectsEnabled(false);
		// Tapping outside the card clears its focus; the focus listener then collapses the card
		// and hides the keyboard.
		mContenedor_NuevaPagina.setOnClickListener(v -> mNuevaPagina_CardUrl_EditText.clearFocus());

		mNuevaPagina_RecyclerView = (RecyclerView) mContenedor_NuevaPagina.findViewById(R.id.recyclerView);
		mNuevaPagina_TextView_MasVisitados = (TextView) mContenedor_NuevaPagina.findViewById(R.id.textoMasVisitado);

		mNuevaPagina_Ocultar = mContenedor_NuevaPagina.findViewById(R.id.ocultar);
		mNuevaPagina_Ocultar.setSoundEffectsEnabled(false);
		mNuevaPagina_Ocultar.setOnClickListener(v -> mNuevaPagina_CardUrl_EditText.clearFocus());

		int padd = UtilesMedidas.getInstance(getContext()).convertDpToPixel(16);
		mNuevaPagina_RecyclerView.setPadding(padd, mNuevaPagina_RecyclerView.getPaddingTop(), padd, padd);

		inicializarNuevaPagina_Items();


		//-----CARDVIEW URL
		ViewGroup mContenedorCardUrl = (ViewGroup) mContenedor_NuevaPagina.findViewById(R.id.contenedorCard);
		// Fixed 112 dp height; requestLayout applies it to layout params that were already set.
		mContenedorCardUrl.getLayoutParams().height = UtilesMedidas.getInstance(context).convertDpToPixel(112);
		mContenedorCardUrl.requestLayout();

		mNuevaPagina_CardUrl = (CardView) mContenedorCardUrl.getChildAt(0);
		// An empty listener makes the card clickable, so taps on it stop there and do not reach
		// the container listener that clears focus.
		mNuevaPagina_CardUrl.setOnClickListener(v -> {
		});

		mNuevaPagina_CardUrl_EditText = (EditText) mNuevaPagina_CardUrl.findViewById(R.id.cardEditText);
		mNuevaPagina_CardUrl_EditText.setHint("www.google.com");

		mContenedor_NuevaPagina.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Runs only once: the listener removes itself on the first pre-draw, when the
				// RecyclerView width is measured, so the card sizing below does not repeat on
				// every frame.
				mContenedor_NuevaPagina.getViewTreeObserver().removeOnPreDrawListener(this);

				int margin = UtilesMedidas.getInstance(context).convertDpToPixel(32);
				// The card is the list width minus 32 dp, and x is half the margin, which centres
				// it. At density 3 on a 1080 px list: margin 96, width 984, x 48, y 168.
				mNuevaPagina_CardUrl.getLayoutParams().width = mNuevaPagina_RecyclerView.getWidth() - margin;
				xNuevaPagina_CardView = margin / 2;
				yNuevaPagina_CardView = UtilesMedidas.getInstance(context).convertDpToPixel(56);

				animarNuevaPagina_CardViewUrl(false, isMaximizado(), false);
				animarNuevaPagina_Toolbar_Icono(false, isModoIncognito(), false);
				mostrarNuevaPagina(isNuevaPagina(), false);
				// Returning false cancels this frame so the first drawn frame already shows the
				// card and icon in their starting positions.
				return false;
			}
		});


		mNuevaPagina_CardUrl_EditText.setOnFocusChangeListener((v, hasFocus) -> {
			// Focus changes are ignored while blocked, so the card and keyboard keep their state.
			if (!isBloqueado()) {
				animarNuevaPagina_CardViewUrl(hasFocus, isMaximizado(), true);
				mostrarTeclado(hasFocus, mNuevaPagina_CardUrl_EditText);
			}
		});

		mNuevaPagina_CardUrl_EditText.addTextChangedListener(new TextWatcherAdapter() {

			int delay = 300;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				super.beforeTextChanged(s, start, count, after);
				// Hides any open suggestions before every edit so they never show results for
				// older text.
				ocultarPopup_Autocompletar();
			}

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				String texto = s.toString();

				if (isAnimaciones()) {
				}

				if (!TextUtils.isEmpty(texto)) {
				}

				// Suggestions are requested only with at least 4 characters, while the field has
				// focus and has no tag; any other change hides the popup.
				if (!TextUtils.isEmpty(texto) && mNuevaPagina_CardUrl_EditText.hasFocus() && mNuevaPagina_CardUrl_EditText.getText().toString().length() > 3 && mNuevaPagina_CardUrl_EditText.getTag() == null) {

					// Each qualifying change posts its own run after the delay. A task still
					// running is cancelled before a new one starts.
					handler.postDelayed(() -> {
						if (!isBloqueado()) {
							if (taskAutoComplete != null && taskAutoComplete.getStatus() == AsyncTask.Status.RUNNING) {
								taskAutoComplete.cancel(true);
							}
							taskAutoComplete = new Adaptador_Popup_AutoComplete.TaskAutoComplete(resultado -> {
								// Checked again because the result arrives after the task
								// finishes, and the view may have been blocked by then.
								if (!isBloqueado()) {
									adaptadorAutocompletar.setItems(resultado);

									if (adaptadorAutocompletar.getCount() != 0)
										mostrarPopup_Autocompletar();
									else
										ocultarPopup_Autocompletar();
								}
							});
							// The text is read when the delayed run fires, not when the change
							// happened, so it reflects the field 300 ms later.
							taskAutoComplete.execute(10, mNuevaPagina_CardUrl_EditText.getText().toString());
						}
					}, delay);
				} else {
					ocultarPopup_Autocompletar();
				}

			}
		});
		mNuevaPagina_CardUrl_EditText.setOnEditorActionListener((v, actionId, event) -> {
			adaptadorAutocompletar.onBuscar();
			// Returns false so the editor action is not consumed and its default handling still
			// runs.
			return false;
		});


	}

	private void inicializarNuevaPagina_Items() {
		Preferencia_General_UI preferenciaGeneralUi = new Preferencia_General_UI(context);
		boolean tint = preferenciaGeneralUi.isGeneral_Tint();
		int colorFondoDefault = ResourcesCompat.getColor(getResources(), preferenciaGeneralUi.isTemaOscuro() ? R.color.card_ocura : R.color.blanco, null);
		int colorAccentDefault = ResourcesCompat.getColor(getResources(), preferenciaGeneralUi.isTemaOscuro() ? R.color.blanco_87 : R.color.negro_87, null);


		mNuevaPagina_TextView_MasVisitados.setTextColor(colorAccentDefault);

		Adaptador_PaginasVisitadas adaptador = new Adaptador_PaginasVisitadas(mNuevaPagina_RecyclerView, colorFondoDefault, colorAccentDefault, tint);
		mNuevaPagina_RecyclerView.setAdapter(adaptador);

		int cantidad = new Preferencia_General_UI(context).getMasVisitadas_Cantidad();

		ArrayList<PaginaVisitada> paginas = PaginaVisitadaDAO.getInstance().getMasVisitados(cantidad);
		adaptador.setItems(paginas);


		// Opening an item loads its URL and hides the new-page view with animation.
		adaptador.setOnItemClickListener((pos, item, view) -> {
			loadUrl(item.getUrl());
			mostrarNuevaPagina(false, true);
		});

	}


	@SuppressWarnings("CodeBlock2Expr")
	private void initNuevaPagina_Toolbar() {

		mNuevaPagina_Toolbar_StatusBar = mContenedor_NuevaPagina.findViewById(R.id.statusBar);
		mNuevaPagina_Toolbar = (MiToolbar) mContenedor_NuevaPagina.findViewById(R.id.toolbar);

		mNuevaPagina_Toolbar = (MiToolbar) mContenedor_NuevaPagina.findViewById(R.id.toolbar);
		mNuevaPagina_Toolbar.inflateMenu(R.menu.service_nueva_pagina_toolbar);

		// Visibility is set once from the current state; it is not updated here when the panel is
		// maximised or minimised.
		mNuevaPagina_Toolbar.getMenu().findItem(R.id.action_maximizar).setVisible(!isMaximizado());
		mNuevaPagina_Toolbar.getMenu().findItem(R.id.action_minimizar).setVisible(isMaximizado());

		mNuevaPagina_Toolbar.setOnMenuItemClickListener(item -> {
			// Menu clicks do nothing while blocked or when the new-page view is not shown.
			if (!isBloqueado() && isNuevaPagina()) {
				switch (item.getItemId()) {
					case R.id.action_maximizar:
						getPanelBurbujas().abrir(true, true);

						break;
					case R.id.action_minimizar:
						getPanelBurbujas().abrir(false, true);
						break;
					case R.id.action_menu:
						mostrarPopup_NuevaPagina_ToolbarMenu();
						break;
					default:
						break;
				}
			}

			return false;
		});

		ViewGroup overlay = mNuevaPagina_Toolbar.getToolbarViewOverlay();
		mNuevaPagina_Toolbar_Icono = new ImageView(context);
		mNuevaPagina_Toolbar_Icono_Animator = new SpringAnimator(mNuevaPagina_Toolbar_Icono);

		mNuevaPagina_Toolbar_Icono.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		overlay.addView(mNuevaPagina_Toolbar_Icono);
		// Size is set after addView because a new view has no layout params until it is added. The
		// cast requires the overlay to be a RelativeLayout.
		mNuevaPagina_Toolbar_Icono.getLayoutParams().width = UtilesMedidas.getInstance(context).convertDpToPixel(48);
		mNuevaPagina_Toolbar_Icono.getLayoutParams().height = UtilesMedidas.getInstance(context).convertDpToPixel(48);
		((RelativeLayout.LayoutParams) mNuevaPagina_Toolbar_Icono.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);

		Drawable icono_incognito = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_incognito_white_24dp, null);
		UtilesTint.getInstance().tintDrawable(icono_incognito, getTema().getToolbar_ColorAccent());
		mNuevaPagina_Toolbar_Icono.setImageDrawable(icono_incognito);
	}


	/**
	 * Null checks cover views that may not exist yet. The new-page part has no checks, so
	 * initNuevaPagina must have run first.
	 */
	@Override

	public void actualizarTema() {
		super.actualizarTema();

		int toolbar_colorFondo = getTema().getToolbar_ColorFondo();
		int toolbar_colorAccent = getTema().getToolbar_ColorAccent();


		// WEBVIEW - TOOLBAR ---------------------------------------------------------
		if (!getTema().isTint()) {

			if (mWebView_Contenedor_Toolbar != null)
				mWebView_Contenedor_Toolbar.setBackgroundColor(toolbar_colorFondo);
			if (mWebView_Toolbar != null)
				mWebView_Toolbar.setTintColor(toolbar_colorAccent);
			if (mWebView_ProgressView != null)
				mWebView_ProgressView.setSmoothProgressDrawableColor(toolbar_colorAccent);
			if (mWebView_Toolbar_Titulo != null)
				mWebView_Toolbar_Titulo.setTextColor(toolbar_colorAccent);
			if (mWebView_Toolbar_Titulo_Sombra1 != null)
				UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Titulo_Sombra1.getBackground(), toolbar_colorFondo);
			if (mWebView_Toolbar_Titulo_Sombra2 != null)
				UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_Titulo_Sombra2.getBackground(), toolbar_colorFondo);

			if (mWebView_Toolbar_CardView_Button != null) {
				UtilesTint.getInstance().tintDrawable(mWebView_Toolbar_CardView_Button.getBackground(), toolbar_colorFondo);
				ImageView mButtonImage = (ImageView) mWebView_Toolbar_CardView_Button.getChildAt(0);
				if (mButtonImage != null)
					UtilesTint.getInstance().tintDrawable(mButtonImage.getDrawable(), toolbar_colorAccent);
			}
		} else {
			// With tint on, the web toolbar colours come from tintWebView instead of the theme
			// colours.
			tintWebView(false);
		}

		// COPY TOOLBAR ---------------------------------------------------------
		if (mWebView_Contenedor_ToolbarCopy != null)
			mWebView_Contenedor_ToolbarCopy.setBackgroundColor(toolbar_colorFondo);
		if (mWebView_ToolbarCopy != null)
			mWebView_ToolbarCopy.setTintColor(toolbar_colorAccent);

		if (mArticulo_Contenedor_ToolbarCopy != null)
			mArticulo_Contenedor_ToolbarCopy.setBackgroundColor(getTema().getToolbar_ColorFondo());
		if (mArticulo_ToolbarCopy != null)
			mArticulo_ToolbarCopy.setTintColor(getTema().getToolbar_ColorAccent());

		// PAGINA GUARDADA ---------------------------------------------------------
		if (!new Preferencia_NavegadorFlotante_Tema(context).isTint()) {

			if (mPaginaGuardada_Contenedor_Toolbar != null)
				mPaginaGuardada_Contenedor_Toolbar.setBackgroundColor(getTema().getToolbar_ColorFondo());
			if (mPaginaGuardada_Toolbar != null)
				mPaginaGuardada_Toolbar.setTintColor(getTema().getToolbar_ColorAccent());
		}

		if (mPaginaGuardada_Contenedor_ToolbarCopy != null) {
			mPaginaGuardada_Contenedor_ToolbarCopy.setBackgroundColor(getTema().getToolbar_ColorFondo());
		}
		if (mPaginaGuardada_ToolbarCopy != null)
			mPaginaGuardada_ToolbarCopy.setTintColor(getTema().getToolbar_ColorAccent());


		// NUEVA PAGINA ---------------------------------------------------------
		View mSombra = mContenedor_NuevaPagina.findViewById(R.id.sombraAbajo);

		// Both gradients go from the toolbar colour to that colour passed through alpha with 0, in
		// opposite directions at top and bottom.
		int[] colores = new int[2];
		colores[0] = getTema().getToolbar_ColorFondo();
		colores[1] = UtilesColores.getInstance(context).alpha(colores[0], 0);

		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colores);
		mNuevaPagina_TextView_MasVisitados.setBackgroundDrawable(gradientDrawable);

		GradientDrawable gradientDrawableAbajo = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colores);
		mSombra.setBackgroundDrawable(gradientDrawableAbajo);

		mContenedor_NuevaPagina.setBackgroundColor(colores[0]);
		mContenedor_NuevaPagina.findViewById(R.id.contenedorToolbar).setBackgroundColor(colores[0]);
		mNuevaPagina_Ocultar.setBackgroundColor(colores[0]);

		// Rebuilds the list with a new adapter and a fresh query, so theme colours and the count
		// setting take effect.
		inicializarNuevaPagina_Items();
		mNuevaPagina_Toolbar.setTintColor(getTema().getToolbar_ColorAccent());

		int columnas = new Preferencia_General_UI(context).getMasVisitadas_Columnas();
		// A new layout manager is set so a changed column count applies.
		mNuevaPagina_RecyclerView.setLayoutManager(new MiGridLayoutManager(context, columnas));

	}


}
