package federico.amura.bubblebrowser.WidgetBurbujas.PanelBurbujas;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import federico.amura.apputiles.SearchView.util.adapter.TextWatcherAdapter;
import federico.amura.apputiles.Utiles.UtilesAndroid;
import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesKeyboard;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.bubblebrowser.Activity_Ajustes;
import federico.amura.bubblebrowser.Activity_Principal;
import federico.amura.bubblebrowser.Actualizadores.ActualizadorArticulos;
import federico.amura.bubblebrowser.Actualizadores.ActualizadorFavoritos;
import federico.amura.bubblebrowser.Actualizadores.ActualizadorPaginasGuardadas;
import federico.amura.bubblebrowser.Adaptadores.Adaptador_AutoComplete_Url;
import federico.amura.bubblebrowser.Adaptadores.Adaptador_Popup_AbrirActivity;
import federico.amura.bubblebrowser.Adaptadores.Adaptador_Popup_Historial;
import federico.amura.bubblebrowser.Adaptadores.Adaptador_Popup_MenuArticulo;
import federico.amura.bubblebrowser.Adaptadores.Adaptador_Popup_MenuToolbar;
import federico.amura.bubblebrowser.Animations.SpringAnimator;
import federico.amura.bubblebrowser.Articulo.ArticleContent;
import federico.amura.bubblebrowser.DAO.ArticuloDAO;
import federico.amura.bubblebrowser.DAO.FavoritoDAO;
import federico.amura.bubblebrowser.DAO.PaginaGuardadaDAO;
import federico.amura.bubblebrowser.Entidades.Articulo;
import federico.amura.bubblebrowser.Entidades.Favorito;
import federico.amura.bubblebrowser.Entidades.PaginaAutocomplete;
import federico.amura.bubblebrowser.Entidades.PaginaGuardada;
import federico.amura.bubblebrowser.Preferencias.Pref_Ajustes;
import federico.amura.bubblebrowser.Preferencias.Pref_Drawer;
import federico.amura.bubblebrowser.Preferencias.Pref_Medidas;
import federico.amura.bubblebrowser.Preferencias.Pref_Theme;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.Soporte.Medidas;
import federico.amura.bubblebrowser.Soporte.Theme;
import federico.amura.bubblebrowser.Soporte.Utiles_ArticuloTema;
import federico.amura.bubblebrowser.Soporte.Utiles_FileCapturaPaginasVisitadas;
import federico.amura.bubblebrowser.Soporte.Utiles_FilePaginaGuardada;
import federico.amura.bubblebrowser.Soporte.Utiles_URL;
import federico.amura.bubblebrowser.WidgetBurbujas.PanelBurbujas.Base.PanelBurbujas;
import federico.amura.bubblebrowser.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;
import federico.amura.bubblebrowser.WidgetBurbujas.ViewBurbuja._WebViewSelect;
import federico.amura.mitoolbar.MiToolbar;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.Calendar;

/**
 * Panel that shows the web bubbles, one at a time, with its URL toolbar, article card and video
 * container. Index 0 of getBurbujas() is treated as the bubble on screen. Most public setters and
 * lifecycle methods return early once cerrando is true. The only constructor takes Medidas and the
 * callback interface, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class PanelWebBurbujas extends PanelBurbujas<ViewWebBurbuja> {

	private InterfacePanelWebBurbujas interfacePanelWebBurbujas;
	
	private boolean demo;
	/**
	 * Handler() binds to the Looper of the thread that builds the panel. Here it only drives the
	 * autocomplete delay.
	 */
	private Handler handler = new Handler(); //Handler para ejecutar tareas con retardo
	
	public MiToolbar mToolbar_Copy; //La toolbar para copiar texto que se muestra al seleccionar texto en el WV
	private ViewGroup mContenedor_Video; //El contenedor que se muestra cuando se están viendo videos
	@Nullable
	private SpringAnimator mContenedor_Video_Animator;
	private boolean videoVisible; //variable para comprobar si el contenedor de videos está siendo mostrado
	private WebChromeClient.CustomViewCallback listenerVideo;
	
	private EditText mEditText_Toolbar; //El campo de texto (url) de la mToolbar
	private View mProgressView_Toolbar_Url; //El indicador del field url
	private ViewGroup mButtonView_Cancelar_Toolbar; //El botón para borrar el texto del field url
	private SmoothProgressBar mProgressView_Toolbar; //El progressbar de la ToolBar
	private CardView mCardView_Toolbar; //La cardview blanca que contiene el editText y boton de borrado
	private AnimatorSet anim_ExpandirUrl;
	private int left_normal, top_normal,
			left_expandido, top_expandido,
			w_normal, h_normal,
			w_expandido, h_expandido;
	
	/**Animador del cardview que contiene la webview del artículo*/
	@Nullable
	private SpringAnimator mCardView_Articulo_animator;
	
	/**Bool para saber si la pantalla del artículo está siendo mostrada*/
	private boolean mostrandoArticulo;
	private ViewGroup mCardView_Articulo; //La cardview que contiene el webview y toolbar de articulo
	private View mStatusBar_Articulo; //La status bar de la cardview cuando se usa el artículo (para kitkat+)
	private MiToolbar mToolbar_Articulo; //La toolbar del artículo
	private MiToolbar mToolbar_Articulo_Copy; //Toolbar copy del artículo
	private ViewGroup mContenedorWebView_Articulo; //Contenedor del webview de artículo
	
	private AnimatorSet animStatusBarReader;

	private long idBurbuja = 1;
	/**
	 * Set to true by quitarTodo and onBurbujasQuitadas. Within this class it goes back to false
	 * only through setCerrando. While it is true, abrir, cambiarBurbuja, cerrar, insertar, quitar
	 * and the setBurbuja family do nothing.
	 */
	private boolean cerrando;

	private Adaptador_AutoComplete_Url adaptador_autoComplete;
    private Adaptador_AutoComplete_Url.TaskAutoComplete taskAutoComplete;

    private ListPopupWindow mPopup_AbrirActivity; //El popup para abrir las secciones de la app
	private ListPopupWindow mPopup_Historial; //El popup para mostrar el historial
    private ListPopupWindow mPopup_AutoComplete; //El popup para mostrar el autocomplete
    private ListPopupWindow mPopup_MenuToolbar; //El popup para mostrar el menú secundario del toolbar
    private ListPopupWindow mListPopup_Articulo;
	private ListPopupWindow mPopup_MenuArticulo;

	private int anchoPopups;


	public PanelWebBurbujas(@NonNull Context context, @NonNull Medidas medidas, @NonNull InterfacePanelWebBurbujas interfacePanelWebBurbujas){
		super(context, medidas);
		this.interfacePanelWebBurbujas = interfacePanelWebBurbujas;
	}

	/**
	 * Views inflated through this panel's context get ServiceTheme.
	 */
	@Override
	protected Context inicializarContext(@NonNull Context context){
		return new ContextThemeWrapper(context, R.style.ServiceTheme);
	}

	/**
	 * animaciones must be read before the article card and video container are built, because
	 * their SpringAnimators are created only when animations are on.
	 */
	@Override
	protected void inicializar(){

		//Leo si las animaciones están activadas
		animaciones = Pref_Ajustes.getInstance(context).isAnimaciones();
		inicializarCardView();
		inicializarCardView_Articulo();
		inicializarVideo();
	}

	private void inicializarCardView(){
		inicializarToolbar();
		inicializarContenedor();
	}

	private void inicializarToolbar(){

        //Hace todo lo necesario con el menu de la mToolbar
		mToolbar.inflateMenu(R.menu.service_toolbar); //Inflo el menú de la toolbar
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item){

				// In demo mode menu clicks are ignored. The listener always returns false, so the
				// click is not reported as handled.
				if(!isDemo()){

					ViewWebBurbuja burbujaAbierta = getBurbujaAbierta();
					if(burbujaAbierta != null){

						switch(item.getItemId()) {
							case R.id.action_articulo: {

								String url = burbujaAbierta.getUrl();

								// Empty pages and about:blank get a toast instead of an article.
								if (!TextUtils.isEmpty(url) && !url.equals("about:blank")) {
									crearArticulo(burbujaAbierta, url);
								} else {
									Toast.makeText(context, R.string.articulo_error_paginaVacia, Toast.LENGTH_LONG).show();
								}
								break;
							}

							case R.id.action_maximizar:
								PanelWebBurbujas.this.abrir(true);
								break;
							case R.id.action_minimizar:
								PanelWebBurbujas.this.abrir(false);
								break;
							case R.id.action_menu:
								mostrarPopupMenuToolbar();
								break;
						}
					}
				}

                return false;
            }
        });

		inicializarToolbar_URL();
		inicializarToolbar_Copy();
		inicializarProgressBar();

	}

	private void inicializarToolbar_URL(){

		//Obtengo el contenedor de la overlay
		View mContenedorOverlay = mToolbar.getToolbarViewOverlay();

		//Inflo el card_overlay
		ViewGroup contenedorCard = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.toolbar_card, (ViewGroup)mContenedorOverlay, false);

		//Obtengo las referencias a los views
		mCardView_Toolbar = (CardView)contenedorCard.getChildAt(0);
		// The empty click listener below keeps taps on the card from reaching the views behind it.
		// Sound is off so the swallowed tap is silent.
		mCardView_Toolbar.setSoundEffectsEnabled(false);
		mCardView_Toolbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Listener vacío: solo consume el click
			}
		});
		mProgressView_Toolbar_Url = mCardView_Toolbar.findViewById(R.id.progressWheel);
		mEditText_Toolbar = (EditText)contenedorCard.findViewById(R.id.cardEditText);
		mButtonView_Cancelar_Toolbar = (ViewGroup)contenedorCard.findViewById(R.id.cardButton);

		//Agrego el contenedor con la card a la overlay
		((ViewGroup)mContenedorOverlay).addView(contenedorCard);


		//Inicializo las medidas del cardview que contiene el EditText
		inicializarToolbar_URL_Medidas();

		//Creo el adaptador para el AutoComplete del campo url del card
		adaptador_autoComplete = new Adaptador_AutoComplete_Url(context);

		adaptador_autoComplete.setOnBuscarListener(new Adaptador_AutoComplete_Url.OnBuscar() {
			@Override
			public void onBuscar() {

				// Ignored while the panel is closing or when no bubble is open.
				if(!isCerrando() && getBurbujaAbierta() != null){

					//Obtengo la consulta
					String consulta = mEditText_Toolbar.getText().toString();

					//Desenfoco el cardview y oculto el teclado
					setUrlExpandido(false);
					UtilesKeyboard.getInstance(context).hideSoftKeyboard(mEditText_Toolbar);

					//Abro la búsqueda en la burbuja abierta
					String url = Utiles_URL.getSearchUrl(consulta);
					getBurbujaAbierta().loadUrl(url);

					//Cierro el popup
					ocultarPopupAutocompletar();
				}
			}
		});

		adaptador_autoComplete.setOnItemHistorialClickListener(new Adaptador_AutoComplete_Url.OnItemHistorialClick() {
			@Override
			public void onItemClickListener(@NonNull PaginaAutocomplete item) {

				if(!isCerrando() && getBurbujaAbierta() != null){

					//Desenfoco el cardview y oculto el teclado
					setUrlExpandido(false);
					UtilesKeyboard.getInstance(context).hideSoftKeyboard(mEditText_Toolbar);

					//Abro la web en la burbuja abierta
					getBurbujaAbierta().loadUrl(item.getUrl());

					//Cierro el popup
					ocultarPopupAutocompletar();
				}
			}
		});

		// The target geometry comes from the fields set in inicializarToolbar_URL_Medidas, so they
		// must be filled before the field can gain focus. A running expansion is cancelled first,
		// so two animator sets never write the card bounds at the same time. The new animation
		// starts from the card's current position and size, which may be mid-transition.
		mEditText_Toolbar.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus){

				if(anim_ExpandirUrl != null && anim_ExpandirUrl.isRunning())
					anim_ExpandirUrl.cancel();

				int x = hasFocus?left_expandido:left_normal;
				int y = hasFocus?top_expandido:top_normal;
				int w = hasFocus?w_expandido:w_normal;
				int h = hasFocus?h_expandido:h_normal;

				if(isAnimaciones()){

					AnimatorSet animX = new UtilesAnimaciones.X(mCardView_Toolbar).xi(mCardView_Toolbar.getX()).xf(x).build(true);
					AnimatorSet animY = new UtilesAnimaciones.Y(mCardView_Toolbar).yi(mCardView_Toolbar.getY()).yf(y).build(true);
					AnimatorSet animW = new UtilesAnimaciones.Width(mCardView_Toolbar).wi(mCardView_Toolbar.getWidth()).wf(w).build(true);
					AnimatorSet animH = new UtilesAnimaciones.Height(mCardView_Toolbar).hi(mCardView_Toolbar.getHeight()).hf(h).build(true);

					anim_ExpandirUrl = new AnimatorSet();
					anim_ExpandirUrl.playTogether(animX, animY, animW, animH);

					anim_ExpandirUrl.start();
				} else {
					ViewCompat.setX(mCardView_Toolbar, x);
					ViewCompat.setY(mCardView_Toolbar, y);
					mCardView_Toolbar.getLayoutParams().width = w;
					mCardView_Toolbar.getLayoutParams().height = h;

					mCardView_Toolbar.requestLayout();
				}

				//Si pierde el foco, oculto el teclado
				if(!hasFocus)
					UtilesKeyboard.getInstance(context).hideSoftKeyboard(mEditText_Toolbar);
			}
		});

		mEditText_Toolbar.addTextChangedListener(new TextWatcherAdapter() {
			int delay = 300;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				super.beforeTextChanged(s, start, count, after);

				//Como se cambió el texto del edittext, remuevo el popup con los resultados.
				ocultarPopupAutocompletar();
			}

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);

				String texto = s.toString();

				if(TextUtils.isEmpty(texto))
					UtilesVisibility.hide(mButtonView_Cancelar_Toolbar, 300);
				else
					UtilesVisibility.show(mButtonView_Cancelar_Toolbar, 300);

				//Si tiene foco y más de 3 caracteres, genero el autocomplete con retardo
				if(!TextUtils.isEmpty(texto) && mEditText_Toolbar.hasFocus() && mEditText_Toolbar.getText().toString().length() > 3) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Log.i(tag, "genero el autoclomplete");

							//Muestro el progressbar en el field (es un spinner)
							UtilesVisibility.show(mProgressView_Toolbar_Url, 300);

							//Cancelo la búsqueda anterior si sigue corriendo
							if (taskAutoComplete != null && taskAutoComplete.getStatus() == AsyncTask.Status.RUNNING)
								taskAutoComplete.cancel(true);

							taskAutoComplete = new Adaptador_AutoComplete_Url.TaskAutoComplete(new Adaptador_AutoComplete_Url.OnGenerarAutoCompleteTerminado() {
								@Override
								public void onBusquedaTerminada(@NonNull Adaptador_AutoComplete_Url.ResultadoAutoComplete resultado) {
									//Oculto el progressbar del field
									UtilesVisibility.hide(mProgressView_Toolbar_Url, 300);

									//Agrego los resultados del autocomplete al adaptador
									adaptador_autoComplete.setItems(resultado);

									//Muestro el listado si hay resultados
									if (adaptador_autoComplete.getCount() != 0)
										mostrarPopupAutocompletar();
									else
										ocultarPopupAutocompletar();
								}
							});

							// The text is read again when the delayed runnable fires, not when it
							// was scheduled, so the query matches what the field holds after the
							// wait.
							taskAutoComplete.execute(10, mEditText_Toolbar.getText().toString());
						}
					}, delay);
				} else {
					ocultarPopupAutocompletar();
				}
			}
		});

		mButtonView_Cancelar_Toolbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clear happens in the runnable passed to AlphaChange. Clearing makes the
				// watcher hide the cancel button, because the text is then empty.
				new UtilesAnimaciones.AlphaChange(mEditText_Toolbar, new Runnable() {
					@Override
					public void run() {
						mEditText_Toolbar.setText("");
					}
				}).start();
				UtilesKeyboard.getInstance(context).showSoftKeyboard(mEditText_Toolbar);

				//Oculto el menu
				ocultarPopupAutocompletar();
			}
		});

		//Al confirmar en el teclado, cargo la url
		mEditText_Toolbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				ViewWebBurbuja burbuja = getBurbujaAbierta();
				if(burbuja != null){

					String url = mEditText_Toolbar.getText().toString();
					url = Utiles_URL.getUrl(url);

					burbuja.loadUrl(url);

					//Cambio el tamaño del fondo blanco de la url
					setUrlExpandido(false);

					//Oculto el menu
					ocultarPopupAutocompletar();
				}

				// Returns false so the editor action is not marked as handled.
				return false;
			}
		});


		//Muestro un menu si se hace click largo en el field
		mEditText_Toolbar.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				//Obtengo la URL del EditText
				final String textoEditText = mEditText_Toolbar.getText().toString();

				//Obtengo lo que hay en el portapapeles
				final String textoPortapapeles = UtilesAndroid.getInstance(getContext()).getPortapapeles();

				//Si editText y el portapapeles están vacíos, no muestro nada
				if(textoEditText.isEmpty() && textoPortapapeles.isEmpty())
					return false;

				PopupMenu popupMenu = new PopupMenu(getContext(), mEditText_Toolbar);

				//Inflo el menú
				popupMenu.inflate(R.menu.service_edittext);

				//Si no hay nada en el campo url, oculto copiar, cortar y compartir
				if(textoEditText.isEmpty()){
					popupMenu.getMenu().findItem(R.id.action_copiar_url).setVisible(false);
					popupMenu.getMenu().findItem(R.id.action_cortar_url).setVisible(false);
					popupMenu.getMenu().findItem(R.id.action_compartir_url).setVisible(false);
				}

				//Si no hay nada en el portapapeles, oculto "pegar"
				if(textoPortapapeles.isEmpty())
					popupMenu.getMenu().findItem(R.id.action_pegar).setVisible(false);

				//Seteo los listener onClick
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
							case R.id.action_copiar_url:
								UtilesAndroid.getInstance(getContext()).copiarAlPortapapeles(textoEditText);
								Toast.makeText(getContext(), R.string.action_copiar_exito, Toast.LENGTH_LONG).show();

								break;

							case R.id.action_pegar:
								//Marco el EditText con un tag mientras cambio el texto
								mEditText_Toolbar.setTag("asas");
								mEditText_Toolbar.setText(textoPortapapeles);
								mEditText_Toolbar.setTag(null);
								break;

							case R.id.action_cortar_url:
								UtilesAndroid.getInstance(getContext()).copiarAlPortapapeles(textoEditText);
								Toast.makeText(getContext(), R.string.action_copiar_exito, Toast.LENGTH_LONG).show();
								mEditText_Toolbar.setText("");
								break;

							case R.id.action_compartir_url:

								//Si la página está vacía
								if(textoEditText.isEmpty() || textoEditText.equals("about:blank")){
									Toast.makeText(context, R.string.error_compartir_paginaVacia, Toast.LENGTH_LONG).show();
									break;
								}

								// The panel is closed before the share intent is sent. If starting
								// the activity throws, for example because no app handles
								// ACTION_SEND, the error is swallowed and the panel simply stays
								// closed.
								cerrar();

								Intent intent = new Intent(Intent.ACTION_SEND);
								// An activity started from a context that is not an Activity needs
								// FLAG_ACTIVITY_NEW_TASK.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, textoEditText);

								try{
									getContext().startActivity(intent);
								} catch (Exception ignored) {}

								break;
						}

						return false;
					}
				});

				popupMenu.show();

				return false;
			}
		});


	}

	/**
	 * Geometry of the URL card in its two states. Expanded, it overhangs the screen by twice the
	 * card elevation on each side: with elevation e it starts at -2e and is wPantalla + 4e wide.
	 * Example at density 1 with a 360 px screen and e = 4: expanded is x = -8, width 376, height
	 * 56 + 16 = 72. Normal is x = 8, y = 4, width 360 - 8 - 144 = 208, height 56 - 8 = 48.
	 */
	private void inicializarToolbar_URL_Medidas(){

		UtilesMedidas utilesMedidas = UtilesMedidas.getInstance(getContext());

		//Obtengo los valores de left y top normales
		left_normal = utilesMedidas.convertDpToPixel(8);
		// The cast applies to the negated elevation before doubling, so a fractional elevation is
		// truncated first. For example e = 2.5 gives (int)-2.5 = -2, then -4.
		left_expandido = (int)-mCardView_Toolbar.getCardElevation()*2;

		top_normal = utilesMedidas.convertDpToPixel(4);
		top_expandido = (int)-mCardView_Toolbar.getCardElevation()*2;

		//Obtengo el ancho normal y expandido
		w_normal = medidas.wPantalla - left_normal - utilesMedidas.convertDpToPixel(144);
		w_expandido = (int)(medidas.wPantalla + mCardView_Toolbar.getCardElevation()*4);

		//Obtengo el alto normal y expandido
		h_normal = utilesMedidas.convertDpToPixel(56) - (top_normal*2);
		h_expandido = (int)(utilesMedidas.convertDpToPixel(56) + mCardView_Toolbar.getCardElevation()*4);

		//Seteo las dimensiones y posiciones iniciales
		mCardView_Toolbar.getLayoutParams().width = w_normal; //El ancho original
		mCardView_Toolbar.getLayoutParams().height = h_normal; //El alto original
		mCardView_Toolbar.setY(top_normal); //Muevo el cardview un poquito en vertical, dejo un margen
		mCardView_Toolbar.setX(left_normal); //Muevo el cardview un poquito en horizontal, dejo un margen
		mCardView_Toolbar.requestLayout();

		if(!isMaximizado())
			mToolbar.getToolbarViewOverlay().setVisibility(View.GONE);
	}

	/**
	 * Selection toolbar, built hidden and fully transparent. mostrarSeleccion fades it in and out.
	 * The empty click listener swallows taps on it.
	 */
	private void inicializarToolbar_Copy(){

        mToolbar_Copy = new MiToolbar(getContext());
        mToolbar_Copy.setThemeLight(true);
        mToolbar_Copy.setHeight(UtilesMedidas.getInstance(getContext()).convertDpToPixel(56));
        mToolbar_Copy.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.material_light, null));

		//Hace todo lo necesario con el menu de la mToolbar
		mToolbar_Copy.inflateMenu(R.menu.service_webview_copy); //Inflo el menú de la toolbar
		mToolbar_Copy.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item){

				final ViewWebBurbuja burbujaAbierta = getBurbujaAbierta();
				if(burbujaAbierta != null){

					// The text arrives through a callback. The selection is cancelled only after
					// the text has been received, not before it is requested.
					burbujaAbierta.getTextoSeleccionado(new _WebViewSelect.OnGetText(){
						@Override
						public void onTextoRecuperado(String texto){

							//Cancelo la selección
							burbujaAbierta.cancelarSeleccion();

							switch (item.getItemId()) {

								case R.id.action_copiar:
									UtilesAndroid.getInstance(getContext()).copiarAlPortapapeles(texto);
									Toast.makeText(getContext(), R.string.action_copiar_exito, Toast.LENGTH_LONG).show();
									break;

								case R.id.action_buscar:
									String url = Utiles_URL.getSearchUrl(texto);
									// The search opens in a new bubble placed first.
									crearBurbuja(url, true);
									break;

								case R.id.action_compartir:

									cerrar();

									Intent intent = new Intent(Intent.ACTION_SEND);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setType("text/plain");
									intent.putExtra(Intent.EXTRA_TEXT, texto);

									try{
										getContext().startActivity(intent);
									} catch (Exception ignored) {}

									break;
							}
						}
					});
				}

				return false;
			}
		});
        mToolbar_Copy.setVisibility(GONE);
        mToolbar_Copy.setAlpha(0);
        mToolbar_Copy.setSoundEffectsEnabled(false);
        mToolbar_Copy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //Listener vacío: solo consume el click
            }
        });

        mContenedor_Toolbar.addView(mToolbar_Copy);
	}

	private void inicializarProgressBar(){

        //Agrego el progressbar alineado abajo de la ToolBar
        mProgressView_Toolbar = (SmoothProgressBar) LayoutInflater.from(context).inflate(R.layout.service_card_progress_bar, getContenedorToolbar(), false);
		// The cast holds because inflating with the container as parent gives RelativeLayout
		// params, so getContenedorToolbar() must be a RelativeLayout. The bar sits over the bottom
		// edge of the toolbar.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressView_Toolbar.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_BOTTOM, mToolbar.getId());
		getContenedorToolbar().addView(mProgressView_Toolbar);
	}

	private void inicializarContenedor(){
	}

	private void inicializarCardView_Articulo(){

		//Inflo el card del artículo
		mCardView_Articulo = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.service_articulo, mCardView, false);

		//Saco el card hacia afuera según la elevación, para que ocupe todo el espacio
		((MarginLayoutParams) mCardView_Articulo.getLayoutParams()).rightMargin = -medidas.elevationCard *2;
		((MarginLayoutParams) mCardView_Articulo.getLayoutParams()).bottomMargin = -medidas.elevationCard *3;

		mCardView_Articulo.setSoundEffectsEnabled(false);
		mCardView_Articulo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				//Listener vacío: solo consume el click
			}
		});

		mCardView.addView(mCardView_Articulo);

		if(isAnimaciones())
			mCardView_Articulo_animator = new SpringAnimator(mCardView_Articulo);

		mStatusBar_Articulo = mCardView_Articulo.findViewById(R.id.statusBar_Articulo);

		//Inicializo las mToolbar
		inicializarToolbar_Articulo();
		inicializarToolbar_Articulo_Copy();

		//Obtengo el contenedor del WebView
		mContenedorWebView_Articulo = (ViewGroup)mCardView_Articulo.findViewById(R.id.contenedorWebView_Articulo);

		//Pongo los colores de fondo y texto que corresponda
		Utiles_ArticuloTema.ArticuloTema articuloTema = Pref_Theme.getInstance(context).getArticuloTema();
		int colorFondo = context.getResources().getColor(articuloTema.getColorFondo());
		int colorTexto = context.getResources().getColor(articuloTema.getColorTexto());
		setCardArticuloColor(colorFondo, colorTexto, false);
	}

	private void inicializarToolbar_Articulo(){

		//Obtengo la ToolBar y la configuro
		mToolbar_Articulo = (MiToolbar)mCardView_Articulo.findViewById(R.id.toolbar_Articulo); //La Toolbar del artículo
		mToolbar_Articulo.inflateMenu(R.menu.service_toolbar_articulo);
		mToolbar_Articulo.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar_Articulo.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ViewWebBurbuja burbujaAbierta = getBurbujaAbierta();
				// Back drops the bubble's article and slides the card away.
				if(burbujaAbierta != null && !isDemo()){
					burbujaAbierta.borrarArticulo();

					//Oculto el artículo
					mostrarArticulo(false, true);
				}
			}
		});

		//Hace todo lo necesario con el menu de la mToolbar
		mToolbar_Articulo.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				ViewWebBurbuja burbujaAbierta = getBurbujaAbierta();
				if(burbujaAbierta != null && !isDemo()){

					switch (item.getItemId()) {
						case R.id.action_minimizar:
							PanelWebBurbujas.this.abrir(false);
							break;
						case R.id.action_maximizar:
							PanelWebBurbujas.this.abrir(true);
							break;
						case R.id.action_menu:
							mostrarPopupMenuArticulo();
							break;
						case R.id.action_web:
							// The article is read before borrarArticulo, so its URL can still be
							// loaded into the web view.
							Articulo articulo = burbujaAbierta.getArticulo();
							if(articulo != null){
								burbujaAbierta.borrarArticulo();
								mostrarArticulo(false, true);
								burbujaAbierta.loadUrl(articulo.getUrl());
							}
							break;
					}
				}

				return false;
			}
		});

		mToolbar_Articulo.setSoundEffectsEnabled(false);
		mToolbar_Articulo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Listener vacío: solo consume el click
			}
		});
	}

	private void inicializarToolbar_Articulo_Copy(){

		//Obtengo la ToolBar y la configuro
		mToolbar_Articulo_Copy = (MiToolbar)mCardView_Articulo.findViewById(R.id.toolbar_Articulo_Copy); //La Toolbar de copia del artículo

		//Hace todo lo necesario con el menu de la mToolbar
		mToolbar_Articulo_Copy.inflateMenu(R.menu.service_webview_copy); //Inflo el menú de la toolbar
		mToolbar_Articulo_Copy.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				Log.i(tag, "toolbar articulo copy");

				final ViewWebBurbuja burbujaAbierta = getBurbujaAbierta();
				if(burbujaAbierta != null){

					burbujaAbierta.getTextoSeleccionado_Articulo(new _WebViewSelect.OnGetText() {
						@Override
						public void onTextoRecuperado(String texto) {

							//Cancelo la selección
							burbujaAbierta.cancelarSeleccion_Articulo();

							switch (item.getItemId()) {

								case R.id.action_copiar:
									UtilesAndroid.getInstance(getContext()).copiarAlPortapapeles(texto);
									Toast.makeText(getContext(), R.string.action_copiar_exito, Toast.LENGTH_LONG).show();
									break;

								case R.id.action_buscar:
									String url = Utiles_URL.getSearchUrl(texto);
									crearBurbuja(url, true);
									break;

								case R.id.action_compartir:

									cerrar();

									Intent intent = new Intent(Intent.ACTION_SEND);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setType("text/plain");
									intent.putExtra(Intent.EXTRA_TEXT, texto);

									try {
										getContext().startActivity(intent);
									} catch (Exception ignored) {
									}

									break;
							}
						}
					});
				}

				return false;
			}
		});

		mToolbar_Articulo_Copy.setSoundEffectsEnabled(false);
		mToolbar_Articulo_Copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Listener vacío: solo consume el click
			}
		});
	}

	/**
	 * Inflated with this panel as parent but not attached, so it gets this panel's layout params.
	 * actualizarMedidas parks it below the screen until a video is shown.
	 */
	private void inicializarVideo(){

		//Obtengo el contenedor para los videos
		mContenedor_Video = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.service_video, this, false);

		if(isAnimaciones())
			mContenedor_Video_Animator = new SpringAnimator(mContenedor_Video);

		this.addView(mContenedor_Video);

		mContenedor_Video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "Holus", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Popups are closed because their offsets and sizes depend on the old dimensions. anchoPopups
	 * is only set here, and every menu popup reads it for width and offset.
	 */
	@Override
	public void actualizarMedidas(){
		super.actualizarMedidas();

		ViewWebBurbuja burbujaAbierta = getBurbujaAbierta();

		anchoPopups = UtilesMedidas.getInstance(context).convertDpToPixel(200);

		//Cierro los popups
		cerrarPopups();

		//Reposiciono el artículo
		mostrarArticulo(isMostrandoArticulo(), true);
		// Index 0 is the displayed bubble; the size check keeps get(0) from throwing on an empty
		// list.
		if(isMostrandoArticulo() && getBurbujas().size() != 0 && getBurbujas().get(0) != null)
			getBurbujas().get(0).setArticuloTextSize(Pref_Medidas.getInstance(context).getArticuloTextSize());

		//Actualizo las medidas del toolbar de url (EditText)
		inicializarToolbar_URL_Medidas();

		//Contenedor Video
		if(isContenedorVideoVisible()) {
			// Visible means at the origin; hidden means parked one screen height below.
			ViewCompat.setX(mContenedor_Video, 0);
			ViewCompat.setY(mContenedor_Video, 0);
		} else {
			ViewCompat.setX(mContenedor_Video, 0);
			ViewCompat.setY(mContenedor_Video, medidas.hPantalla);
		}
	}

	/**
	 * Re-applies the open bubble's state, then the theme's progress color. The article colors are
	 * refreshed only while the article is shown.
	 */
	@Override
	public void actualizarTema(){
		super.actualizarTema();

		Theme tema = Theme.getInstance(context);

		ViewWebBurbuja burbujaAbierta = getBurbujaAbierta();
		if(burbujaAbierta != null)
			setBurbuja(burbujaAbierta, true);

		//Color del progressbar
		mProgressView_Toolbar.setSmoothProgressDrawableColor(tema.colorProgress);

		//Les pongo los colores de fondo y texto correcto
		if(isMostrandoArticulo()){

			Utiles_ArticuloTema.ArticuloTema temaArticulo = Pref_Theme.getInstance(context).getArticuloTema();
			int colorFondo = ResourcesCompat.getColor(context.getResources(), temaArticulo.getColorFondo(), null);
			int colorTexto = ResourcesCompat.getColor(context.getResources(), temaArticulo.getColorTexto(), null);

			setCardArticuloColor(colorFondo, colorTexto, true);
			if(getBurbujas().size() != 0 && getBurbujas().get(0) != null)
				getBurbujas().get(0).setArticuloTema(temaArticulo);
		}
	}

	/**
	 * Animators exist only while animations are enabled. Nulling them sends every animate path to
	 * the direct setters.
	 */
	@Override
	public void actualizarAjustes(){
		super.actualizarAjustes();

		Log.i(tag, "anim: " + Pref_Ajustes.getInstance(context).isAnimaciones());

		//Actualizo el bool de las animaciones
		setAnimaciones(Pref_Ajustes.getInstance(context).isAnimaciones());

		if(isAnimaciones()){
			mCardView_Articulo_animator = new SpringAnimator(mCardView_Articulo);
			mContenedor_Video_Animator = new SpringAnimator(mContenedor_Video);
		} else {
			mCardView_Articulo_animator = null;
			mContenedor_Video_Animator = null;
		}
	}


	public boolean isDemo(){
		return demo;
	}

	public void setDemo(boolean demo){
		this.demo = demo;
	}


	public void setCerrando(boolean cerrando){
		this.cerrando = cerrando;
	}

	public boolean isCerrando(){
		return cerrando;
	}


	public MiToolbar getToolbar(){
		return mToolbar;
	}

	public MiToolbar getToolbar_Copy(){
		return mToolbar_Copy;
	}

	public View getCardView_Articulo(){
		return mCardView_Articulo;
	}

	public MiToolbar getToolbar_Articulo(){
		return mToolbar_Articulo;
	}

	public MiToolbar getToolbar_Articulo_Copy(){
		return mToolbar_Articulo_Copy;
	}

	public ViewGroup getContenedorWebView_Articulo(){
		return mContenedorWebView_Articulo;
	}


	//Para el cardview de url
	public boolean isUrlExpandido(){
		return mEditText_Toolbar.hasFocus();
	}

	/**
	 * Has an effect only while maximized, because the URL field is visible only in that state.
	 */
	public void setUrlExpandido(boolean expandido){
		if(isMaximizado()){
			if(expandido){
				mEditText_Toolbar.findFocus();
				UtilesKeyboard.getInstance(context).showSoftKeyboard(mEditText_Toolbar);
			} else {
				mEditText_Toolbar.clearFocus();
				UtilesKeyboard.getInstance(context).hideSoftKeyboard(mEditText_Toolbar);
			}
		}
	}

	/**
	 * After the base change, the panel's layout is resized and the minimized bubbles are shown
	 * only while the panel is closed.
	 */
	@Override
	protected void setAbierto(boolean abierto){
		super.setAbierto(abierto);

		//Cambio el tamaño del panel
		interfacePanelWebBurbujas.actualizarLayoutParamsPanel();

		//Muestro/Oculto las burbujas
		interfacePanelWebBurbujas.mostrarBurbujasMinimizadas(!abierto);
	}

	/**
	 * The URL overlay replaces the title only while maximized, and each toolbar shows just one of
	 * maximize and minimize. A duration of 0 applies the change at once when animations are off.
	 */
	@Override
	protected void setMaximizado(boolean maximizado){
		super.setMaximizado(maximizado);

		boolean animar = isAnimaciones();

		//Muestro/oculto la overlay de url y el título en el mToolbar principal
		if(maximizado){
			UtilesVisibility.show(mToolbar.getToolbarViewOverlay(), animar?300:0);
			UtilesVisibility.hide(mToolbar.getTextViewTitle(), animar?300:0);
		} else {
			UtilesVisibility.hide(mToolbar.getToolbarViewOverlay(), animar?300:0);
			UtilesVisibility.show(mToolbar.getTextViewTitle(), animar?300:0);
		}

		//Muestro solo la opción que corresponda de maximizar/minimizar en las toolbar
		mToolbar.getMenu().findItem(R.id.action_maximizar).setVisible(!maximizado);
		mToolbar.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);
		mToolbar_Articulo.getMenu().findItem(R.id.action_maximizar).setVisible(!maximizado);
		mToolbar_Articulo.getMenu().findItem(R.id.action_minimizar).setVisible(maximizado);

		//Si no se muestra el artículo, lo dejo oculto sin animar
		if(!isMostrandoArticulo())
			animarCardViewArticuloMostrar(false, false);

		animarStatusBarArticulo(maximizado);
	}

	//Seteo la información de la burbuja
	@Override
	public void setBurbuja(@NonNull ViewWebBurbuja burbuja, boolean animar){

		//Si está cerrando, no hago nada
		if(cerrando){
			Log.i(tag, "serWebView() cerrando");
			return;
		}

		//Si estoy mostrando la burbuja seleccionada, entonces, la seteo, si no, no hago nada
		if(getBurbujas().get(0).equals(burbuja)){
			boolean animarAhora = isAnimaciones() && animar;
			setTitulo(burbuja.getTitulo(), animarAhora);
			setUrl(burbuja.getUrl());
			// tint reads the URL from index 0, which is the same bubble checked above.
			tint(animarAhora);
			setWebView(burbuja, animarAhora);
			setArticulo(burbuja, animarAhora);
			setCargandoVisible(burbuja.isCargando(), animarAhora);

			//Hago la miniatura para el mas visitado
			Utiles_FileCapturaPaginasVisitadas.actualizarMiniaturaMasVisitado(burbuja);
		}
	}

	public void setTitulo(@NonNull String titulo, boolean animar){

		//Si está cerrando, no hago nada
		if(cerrando){
			Log.i(tag, "serWebView() cerrando");
			return;
		}

		boolean animarAhora = isAnimaciones() && animar;
		mToolbar.setTitle(titulo, animarAhora);
	}

	public void setUrl(@NonNull String url){

		//Si está cerrando, no hago nada
		if(cerrando){
			Log.i(tag, "serWebView() cerrando");
			return;
		}

		//Marco el EditText con un tag mientras cambio el texto
		mEditText_Toolbar.setTag("asasas");
		mEditText_Toolbar.setText(url);
		mEditText_Toolbar.setTag(null);

	}

	public void setCargandoVisible(boolean visible, boolean animar){

		//Si está cerrando, no hago nada
		if(cerrando){
			Log.i(tag, "serWebView() cerrando");
			return;
		}

		boolean animarAhora = isAnimaciones() && animar;
		// Any running ViewCompat animation on the bar is cancelled, so a pending fade cannot
		// override the state set below.
		ViewCompat.animate(mProgressView_Toolbar).cancel();
		if(animarAhora){
			if(visible)
				UtilesVisibility.show(mProgressView_Toolbar, 300);
			else
				UtilesVisibility.hide(mProgressView_Toolbar, 300);
		} else {
			ViewCompat.setAlpha(mProgressView_Toolbar, visible?1:0);
			mProgressView_Toolbar.setVisibility(visible?VISIBLE:GONE);
		}
	}

	public void setWebView(@NonNull ViewWebBurbuja burbuja, boolean animar){

		//Si está cerrando, no hago nada
		if(cerrando){
			Log.i(tag, "serWebView() cerrando");
			return;
		}

		boolean animarAhora = isAnimaciones() && animar;
		// Every bubble is hidden first, the target included, and then the target is shown. At most
		// one web view is left visible.
		for(ViewWebBurbuja b : getBurbujas())
			b.mostrarWebView(false, animarAhora);

		burbuja.mostrarWebView(true, animarAhora);
	}

	public void tint(boolean animar){

		ViewWebBurbuja burbuja = getBurbujas().get(0);
		if(burbuja != null){
			String url = burbuja.getUrl();

			// Both colors are looked up in CacheIconos by the bubble's URL.
			int colorFondo = CacheIconos.getInstance(context).getColorFondo(url);
			int colorAccent = CacheIconos.getInstance(context).getColorAccent(url);
			tint(colorFondo, colorAccent, animar);
		}
	}

	/**
	 * Colors animate from what is currently shown: the toolbar background and the toolbar tint. An
	 * interrupted transition therefore continues from its intermediate color. mFondo_Toolbar's
	 * background must be a ColorDrawable, or the cast fails.
	 */
	private AnimatorSet animChangeTint;
	public void tint(int colorFondo, int colorAccent, boolean animar){

		ViewWebBurbuja burbuja = getBurbujas().get(0);
		if(burbuja != null){

			boolean animarAhora = isAnimaciones() && animar;
			ImageView mButtonImage = (ImageView)mButtonView_Cancelar_Toolbar.getChildAt(0);
			int colorFondoAnterior = ((ColorDrawable)mFondo_Toolbar.getBackground()).getColor();
			int colorAccentAnterior = mToolbar.getTintColor();

			// Cancelled before starting a new pair of animators, so two animators never set the
			// toolbar colors at once.
			if(animChangeTint != null && animChangeTint.isRunning())
				animChangeTint.cancel();

			if(animarAhora){

				ValueAnimator animTintColorFondo = ValueAnimator.ofObject(new ArgbEvaluator(),
						colorFondoAnterior,
						colorFondo);
				animTintColorFondo.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
					@Override
					public void onAnimationUpdate(ValueAnimator animation){
						// ArgbEvaluator yields a boxed Integer, which the cast unboxes.
						int c = (int)animation.getAnimatedValue();
						mFondo_Toolbar.setBackgroundColor(c);
						UtilesTint.getInstance().tintDrawable(mButtonView_Cancelar_Toolbar.getBackground(), c);
					}
				});

				ValueAnimator animTintColorAccent = ValueAnimator.ofObject(new ArgbEvaluator(),
						colorAccentAnterior,
						colorAccent);
				animTintColorAccent.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
					@Override
					public void onAnimationUpdate(ValueAnimator animation){
						int c = (int)animation.getAnimatedValue();
						mToolbar.setTintColor(c);
						UtilesTint.getInstance().tintDrawable(mButtonImage.getDrawable(), c);
						mProgressView_Toolbar.setSmoothProgressDrawableColor(c);
					}
				});

				animChangeTint = new AnimatorSet();
				animChangeTint.playTogether(animTintColorFondo, animTintColorAccent);
				animChangeTint.start();
			} else {
				mFondo_Toolbar.setBackgroundColor(colorFondo);
				UtilesTint.getInstance().tintDrawable(mButtonView_Cancelar_Toolbar.getBackground(), colorFondo);
				mToolbar.setTintColor(colorAccent);
				UtilesTint.getInstance().tintDrawable(mButtonImage.getDrawable(), colorAccent);
				mProgressView_Toolbar.setSmoothProgressDrawableColor(colorAccent);
			}
		}

	}

	public void setArticulo(@NonNull ViewWebBurbuja burbuja, boolean animar){

		if(cerrando){
			Log.i(tag, "setArticulo() cerrando");
			return;
		}

		if(isBurbujaAbierta(burbuja)){

			boolean animarAhora = isAnimaciones() && animar;
			for(ViewWebBurbuja b : getBurbujas())
				b.mostrarWebViewArticulo(false, animarAhora);

			//Si está mostrando el artículo, lo muestro
			burbuja.mostrarWebViewArticulo(burbuja.isMostrandoArticulo(), animarAhora);
			if(burbuja.isMostrandoArticulo()){

				//Muestro la vista del artículo
				mostrarArticulo(true, animarAhora);

				//Si tengo el artículo ya cargado, lo seteo
				if(burbuja.getArticulo() != null)
					burbuja.setArticulo(burbuja.getArticulo());
			} else {
				//La burbuja no está mostrando el artículo, por lo tanto oculto la vista
				mostrarArticulo(false, animarAhora);
			}
		}
	}

	/**
	 * Always creates a new bubble; there is no check for one already showing this URL.
	 */
	public void crearBurbuja(@NonNull String url, boolean primero){

		//Creo la burbuja
		ViewWebBurbuja burbuja = new ViewWebBurbuja(idBurbuja, context, this);
		// Ids start at 1 and grow by one per created bubble, so they are unique within this panel
		// instance.
		idBurbuja += 1;

		//Le cargo la url
		burbuja.loadUrl(url);

		//La agrego
		insertar(burbuja, primero);
	}

	/**
	 * Reuses a bubble already showing this saved page. It must be equal and still be in saved-page
	 * view. The primero flag is ignored in that case. A bubble that is already open is left as is.
	 */
	public void crearBurbuja(@NonNull PaginaGuardada paginaGuardada, boolean primero){

		//Me fijo si ya hay una burbuja
		ViewWebBurbuja burbujaEncontrada = null;
		for (ViewWebBurbuja burbuja : getBurbujas()) {
			if (burbuja.getPaginaGuardada() != null) {
				if (burbuja.getPaginaGuardada().equals(paginaGuardada) && burbuja.isViendoPaginaGuardada()) {
					burbujaEncontrada = burbuja;
					break;
				}
			}
		}

		if (burbujaEncontrada != null) {
            //Si existe la burbuja y no está seleccionada, la pongo como seleccionada.
			if (!isBurbujaAbierta(burbujaEncontrada)) {
				// With the panel open, the switch goes through cambiarBurbuja. With it closed, the
				// bubble is moved to index 0 and the panel opens minimized.
				if (isAbierto()) {
					cambiarBurbuja(burbujaEncontrada);
				} else {
					//Paso la burbuja al comienzo
					getBurbujas().remove(burbujaEncontrada);
					getBurbujas().add(0, burbujaEncontrada);

					//Abro el panel
					abrir(false);
				}
			}
			return;
		}

		//Creo la burbuja
		ViewWebBurbuja burbuja = new ViewWebBurbuja(idBurbuja, context, this);
		burbuja.setPaginaGuardada(paginaGuardada);
		idBurbuja += 1;

		//Le cargo la url
		burbuja.loadUrl("file:///" + Utiles_FilePaginaGuardada.getInstance(context).getFilePagina(paginaGuardada).toString());

		//La agrego
		insertar(burbuja, primero);

	}

	/**
	 * Reuses a bubble holding an equal article. A new bubble loads about:blank, because the
	 * article itself is shown in the article view.
	 */
	public void crearBurbuja(@NonNull Articulo articulo, boolean primero){

		//Me fijo si ya hay una burbuja
		ViewWebBurbuja burbujaEncontrada = null;
		for(ViewWebBurbuja burbuja : getBurbujas()){
			if(burbuja.getArticulo() != null)
				if(burbuja.getArticulo().equals(articulo)){
					burbujaEncontrada = burbuja;
					break;
				}
		}

		if(burbujaEncontrada != null){
            //Si existe la burbuja y no está seleccionada, la pongo como seleccionada.
			if(!isBurbujaAbierta(burbujaEncontrada)){
				if(isAbierto()){
					cambiarBurbuja(burbujaEncontrada);
				} else {

					//Paso la burbuja al comienzo
					getBurbujas().remove(burbujaEncontrada);
					getBurbujas().add(0, burbujaEncontrada);

					//Abro el panel
					abrir(false);
				}
			}
		} else {

			//Creo la burbuja
			ViewWebBurbuja burbuja = new ViewWebBurbuja(idBurbuja, context, this);
			burbuja.setArticulo(articulo);
			idBurbuja += 1;

			//Le cargo la url
			burbuja.loadUrl("about:blank");

			//La agrego
			insertar(burbuja, primero);
		}
	}

	/**
	 * Matches an existing bubble by its article's URL. A match gets its article rebuilt and is
	 * brought to the front. Otherwise a new bubble is created.
	 */
	public void crearBurbujaConArticulo(@NonNull String url, boolean primero){

		//Me fijo si ya hay una burbuja
		ViewWebBurbuja burbujaEncontrada = null;
		for(ViewWebBurbuja burbuja : getBurbujas()){
			if(burbuja.getArticulo() != null)
				if(burbuja.getArticulo().getUrl() != null && burbuja.getArticulo().getUrl().equals(url)){
					burbujaEncontrada = burbuja;
					break;
				}
		}

		if(burbujaEncontrada != null){
			//Si existe la burbuja, actualizo el artículo
			crearArticulo(burbujaEncontrada, url);

            //Si no está seleccionada, la pongo como seleccionada
			if(!isBurbujaAbierta(burbujaEncontrada)){
				if(isAbierto()){
					cambiarBurbuja(burbujaEncontrada);
				} else {

					//Paso la burbuja al comienzo
					getBurbujas().remove(burbujaEncontrada);
					getBurbujas().add(0, burbujaEncontrada);

					//Abro el panel
					abrir(false);
				}
			}
		} else {

			//Creo la burbuja
			ViewWebBurbuja burbuja = new ViewWebBurbuja(idBurbuja, context, this);

			//Creo el artículo
			crearArticulo(burbuja, url);
			idBurbuja += 1;

			//Cargo about:blank en el webview
			burbuja.loadUrl("about:blank");

			//La agrego
			insertar(burbuja, primero);
		}
	}


	/**
	 * The keyboard is hidden before the base call. System.gc() is only a request that the runtime
	 * may ignore.
	 */
	@Override
	public void abrir(boolean maximizado){

		//No hago nada si se está cerrando el panel (Service)
		if(cerrando){
			Log.i(tag, "abrir(): cerrando");
			return;
		}

		//Oculto el teclado
		mostrarTeclado(false);

		super.abrir(maximizado);

		//Opción nuclear!!!
		System.gc();
	}

	/**
	 * Switches the displayed bubble. The selection is cleared before the super call, while
	 * getBurbujaAbierta() still refers to the bubble being left.
	 */
	@Override
	public void cambiarBurbuja(@NonNull ViewWebBurbuja burbuja){

		//No hago nada si se está cerrando el panel (Service)
		if(cerrando){
			Log.i(tag, "cambiarBurbuja(): cerrando");
			return;
		}

		//Si había una selección de texto, la borro
		if(getBurbujaAbierta() != null){
			getBurbujaAbierta().cancelarSeleccion();
			getBurbujaAbierta().cancelarSeleccion_Articulo();
		}

		//Oculto el teclado
		mostrarTeclado(false);

		//Llamo al método
		super.cambiarBurbuja(burbuja);

		//Opción nuclear!!!
		System.gc();
	}

	/**
	 * Popups are dismissed before the base close, so none stays on screen after the panel is gone.
	 */
	@Override
	public void cerrar(){

        //No hago nada si se está cerrando el panel (Service)
		if(cerrando){
			Log.i(tag, "cerrar(): cerrando");
			return;
		}

        //Oculto el teclado
		mostrarTeclado(false);

        //Oculto todos los popups
		cerrarPopups();

		//Llamo al método
		super.cerrar();

		//Opción nuclear!!!
		System.gc();
	}


	/**
	 * The notification is refreshed after the base insert, so it counts the new bubble.
	 */
	@Override
	public void insertar(@NonNull ViewWebBurbuja burbuja, boolean primero){

        //No hago nada si se está cerrando el panel (Service)
		if(isCerrando()){
			Log.i(tag, "insertar(): cerrando");
			return;
		}

		//Si había una selección de texto, la borro
		if(getBurbujaAbierta() != null && primero){
			getBurbujaAbierta().cancelarSeleccion();
			getBurbujaAbierta().cancelarSeleccion_Articulo();
		}

		//Oculto el teclado
		mostrarTeclado(false);

		//Llamo al método base
		super.insertar(burbuja, primero);

		//Actualizo la notificación de las webs
		interfacePanelWebBurbujas.actualizarNotificacion();
	}

	/**
	 * Selections are cleared and both web views are hidden before the base removal.
	 */
	@Override
	public void quitar(@NonNull ViewWebBurbuja burbuja){

		//No hago nada si se está cerrando el panel (Service)
		if(cerrando){
			Log.i(tag, "quitar(): cerrando");
			return;
		}

		//Si había una selección de texto, la borro
		if(isBurbujaAbierta(burbuja)){
			burbuja.cancelarSeleccion();
			burbuja.cancelarSeleccion_Articulo();
		}

        //Oculto el webview y webview artículo
		burbuja.mostrarWebView(false, true);
		burbuja.mostrarWebViewArticulo(false, true);

        //Oculto el teclado
		mostrarTeclado(false);

		//Llamo al método
		super.quitar(burbuja);

		//Opción nuclear!!!
		System.gc();
	}

	/**
	 * The flag is raised before the super call. From this point every guarded method of this class
	 * returns early during teardown.
	 */
	@Override
	public void quitarTodo(){

        //No hago nada si se está cerrando el panel (Service)
		if(cerrando){
			Log.i(tag, "quitarTodo(): cerrando");
			return;
		}

        //Indico que estoy cerrando
		setCerrando(true);

        //Oculto el teclado
		mostrarTeclado(false);

		super.quitarTodo();
	}

	@Override
	public void onBurbujaQuitada(@NonNull ViewWebBurbuja burbuja){
		super.onBurbujaQuitada(burbuja);

		//Actualizo las notificaciones
		interfacePanelWebBurbujas.actualizarNotificacion();
	}

	/**
	 * Does not call super. It marks the panel as closing and asks the interface to stop the
	 * service.
	 */
	@Override
	public void onBurbujasQuitadas(){
		cerrando = true;
		interfacePanelWebBurbujas.pararServicio();
	}


	public boolean isMostrandoArticulo(){
		return mostrandoArticulo;
	}

	public void setMostrandoArticulo(boolean mostrandoArticulo){
		this.mostrandoArticulo = mostrandoArticulo;
	}

	/**
	 * Does nothing, and leaves mostrandoArticulo unchanged, when no bubble is open. Otherwise it
	 * records the state, recolors the card and moves it. Only the open bubble's article web view
	 * can end up visible.
	 */
	public void mostrarArticulo(boolean mostrar, boolean animar){

		ViewWebBurbuja burbujaAbierta = getBurbujaAbierta();
		if(burbujaAbierta != null){

			//Guardo si se está mostrando el artículo
			setMostrandoArticulo(mostrar);

			//Obtengo los colores de fondo y texto según el artículo o el tema.
			//Si está mostrando el artículo, pongo los colores del artículo.
			//En cambio, si se quita el artículo, pongo los colores del tema de la app.
			int colorFondo, colorTexto;
			// Showing uses the article's own colors. Hiding, or having no article, returns to the
			// theme's article colors.
			if(burbujaAbierta.getArticulo() != null && mostrar){
				colorFondo = burbujaAbierta.getArticulo().getBackgroundColor();
				colorTexto = burbujaAbierta.getArticulo().getTextColor();
			} else {
				Utiles_ArticuloTema.ArticuloTema articuloTema = Pref_Theme.getInstance(context).getArticuloTema();
				colorFondo = ResourcesCompat.getColor(getResources(), articuloTema.getColorFondo(), null);
				colorTexto = ResourcesCompat.getColor(getResources(), articuloTema.getColorTexto(), null);
			}

			//Le pongo los nuevos colores al cardview del artículo
			setCardArticuloColor(colorFondo, colorTexto, animar);

			calcularCardViewHeight();

			//Calculo la posición del cardview
			Point pos = new Point();
			if(mostrar){
				pos.x = 0;
				pos.y = 0;
			} else {
				pos.x = (int)calcularCardViewWidth();
				pos.y = 0;
			}

			//Posiciono todo
			animarCardViewArticuloMostrar(mostrar, animar);

			//Muestro los webviews
			for(ViewWebBurbuja b : getBurbujas())
				b.mostrarWebViewArticulo(false, animar);
			burbujaAbierta.mostrarWebViewArticulo(mostrar, animar);
		}
	}

	/**
	 * Builds the article asynchronously. The article menu stays disabled until onTerminado or
	 * onError runs. If the bubble is open, the article card is shown at once, before the content
	 * arrives.
	 */
	public void crearArticulo(@NonNull ViewWebBurbuja burbuja, @NonNull String url){

		//Deshabilito el menú hasta que se cree el artículo
		mToolbar_Articulo.getMenu().findItem(R.id.action_menu).setEnabled(false);

		//Le pido que me cree el artículo
		burbuja.crearArticulo(url, new ArticleContent.ListenerTerminado(){
			@Override
			public void onTerminado(@NonNull Articulo articulo){

				//Habilito el menú
				mToolbar_Articulo.getMenu().findItem(R.id.action_menu).setEnabled(true);

				//Intento encontrar el artículo con la url
				if(articulo.getUrl() != null){
					// If an article with the same URL is already stored, the new one takes its id
					// and overwrites it, so the saved copy is refreshed.
					Articulo articuloGuardado = ArticuloDAO.getInstance().buscarConUrl(articulo.getUrl());
					if(articuloGuardado != null){ //Si el artículo ya estaba en la db, lo actualizo
						articulo.setId(articuloGuardado.getId());

						ArticuloDAO.getInstance().actualizar(articulo);
						ActualizadorArticulos.getInstance(context).update(articulo);

						Toast.makeText(context, R.string.articulo_actualizado, Toast.LENGTH_LONG).show();
					}

					//Muestro el artículo en la burbuja
					setArticulo(burbuja, true);
				}
			}

			@Override
			public void onError(){

				//Habilito el menú
				mToolbar_Articulo.getMenu().findItem(R.id.action_menu).setEnabled(true);

				//Le aviso que no se pudo crear el artículo
				Toast.makeText(context, R.string.articulo_error_creando, Toast.LENGTH_LONG).show();

				//Oculto el artículo
				mostrarArticulo(false, true);
			}
		});

		//Si la burbuja está abierta, muestro el artículo
		if(isBurbujaAbierta(burbuja))
			mostrarArticulo(true, true);
	}

	/**
	 * Tracks the last requested card background so the next animated change can start from it. It
	 * is updated to the target right away, even while animating. A call made mid-animation
	 * therefore starts from the previous target, not from the color currently drawn.
	 */
	AnimatorSet animColorArticulo;
	int colorArticuloAnterior = 0;
	public void setCardArticuloColor(int colorFondo, int colorTexto, boolean animar){

		boolean animarAhora = isAnimaciones() && animar;

		if(animColorArticulo != null && animColorArticulo.isRunning())
			animColorArticulo.cancel();


		//Obtengo el antiguo color de fondo del cardview
		if(colorArticuloAnterior == 0){
			Utiles_ArticuloTema.ArticuloTema articuloTema = Pref_Theme.getInstance(context).getArticuloTema();
			colorArticuloAnterior = ResourcesCompat.getColor(getResources(), articuloTema.getColorFondo(), null);
		}

		final CardView mCard = (CardView)mCardView_Articulo.findViewById(R.id.card);
		//Seteo los colores del cardview
		if(animarAhora){

			ValueAnimator animColorCard = ValueAnimator.ofObject(new ArgbEvaluator(), colorArticuloAnterior, colorFondo);
			animColorCard.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
				@Override
				public void onAnimationUpdate(ValueAnimator animation){
					int c = (int)animation.getAnimatedValue();
					mCard.setCardBackgroundColor(c);
				}
			});

			// The text color animates from the article toolbar's current tint, unlike the
			// background, which starts from colorArticuloAnterior.
			int colorTextoAnterior = mToolbar_Articulo.getTintColor();
			ValueAnimator animColorTexto = ValueAnimator.ofObject(new ArgbEvaluator(), colorTextoAnterior, colorTexto);
			animColorTexto.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
				@Override
				public void onAnimationUpdate(ValueAnimator animation){
					int c = (int)animation.getAnimatedValue();
					mToolbar_Articulo.setTintColor(c);
				}
			});

			animColorArticulo = new AnimatorSet();
			animColorArticulo.playTogether(animColorCard, animColorTexto);
			animColorArticulo.start();
		} else {
			mCard.setCardBackgroundColor(colorFondo);
			mToolbar_Articulo.setTintColor(colorTexto);
		}

		//Guardo el antiguo color de fondo
		colorArticuloAnterior = colorFondo;
	}


	//**********

	private boolean guardarFavorito(@NonNull ViewWebBurbuja burbuja){

		boolean guardado = false;
		String url = burbuja.getUrl();
		if(!burbuja.getUrl().equals("about:blank")){

			//Obtengo el Favorito para guardar
			Favorito favorito = FavoritoDAO.getInstance().buscarConUrl(url);
			if(favorito != null){ //El favorito ya estaba en la db, por lo tanto, debo actualizarlo

				//Guardo el título actual de la web
				String tituloWeb = burbuja.getTitulo();
				if(!tituloWeb.equals(""))
					favorito.setTitulo(tituloWeb);

				//Actualizo el Favorito en la Base de Datos
				int cantidad = FavoritoDAO.getInstance().actualizar(favorito);
				// The update counts as a success only when exactly one row changed.
				if(cantidad != 1)
					Toast.makeText(getContext(), R.string.favorito_error_agregado, Toast.LENGTH_LONG).show();
				else {
					Toast.makeText(getContext(), R.string.favorito_agregado, Toast.LENGTH_LONG).show();
					ActualizadorFavoritos.getInstance(context).update(favorito);

					guardado = true;
				}
			} else { //El Favorito es nuevo, lo añado a la db

				//Creo el Favorito
				Favorito favoritoNuevo = new Favorito();
				favoritoNuevo.setTitulo(burbuja.getTitulo());
				favoritoNuevo.setUrl(burbuja.getUrl());
				favoritoNuevo.setFechaCreacion(Calendar.getInstance());

				//Agrego el Favorito
				if(FavoritoDAO.getInstance().insertar(favoritoNuevo) == -1)
					Toast.makeText(getContext(), R.string.favorito_error_agregado, Toast.LENGTH_LONG).show();
				else {
					Toast.makeText(getContext(), R.string.favorito_agregado, Toast.LENGTH_LONG).show();
					ActualizadorFavoritos.getInstance(context).add(favoritoNuevo);

					guardado = true;
				}
			}
		}

		return guardado;
	}

	/**
	 * Fails with a toast when no favorite matches the URL, or when the delete does not remove
	 * exactly one row.
	 */
	private boolean borrarFavorito(@NonNull ViewWebBurbuja burbuja){

		boolean borrado = false;
		String url = burbuja.getUrl();
		if(!burbuja.getUrl().equals("about:blank")){
			Favorito favorito = FavoritoDAO.getInstance().buscarConUrl(url);
			if(favorito == null)
				Toast.makeText(getContext(), R.string.favorito_error_borrando, Toast.LENGTH_LONG).show();
			else {
				int cantidad = FavoritoDAO.getInstance().borrar(favorito.getId());
				if(cantidad != 1)
					Toast.makeText(getContext(), R.string.favorito_error_borrando, Toast.LENGTH_LONG).show();
				else {
					Toast.makeText(getContext(), R.string.favorito_borrado, Toast.LENGTH_LONG).show();
					ActualizadorFavoritos.getInstance(context).remove(favorito);

					borrado = true;
				}
			}
		}

		return borrado;
	}

	private boolean guardarPagina(@NonNull ViewWebBurbuja burbuja){

		boolean guardado = false;
		if(!burbuja.getUrl().equals("about:blank")){

			// A null result means the page could not be saved.
			PaginaGuardada paginaGuardada = Utiles_FilePaginaGuardada.getInstance(context).guardarPagina(burbuja.getWebViewNoUsar());
			if(paginaGuardada == null)
				Toast.makeText(context, R.string.paginaGuardada_error_guardando, Toast.LENGTH_LONG).show();
			else {
				Toast.makeText(context, R.string.paginaGuardada_guardada, Toast.LENGTH_LONG).show();
				ActualizadorPaginasGuardadas.getInstance(context).add(paginaGuardada);

				guardado = true;
			}
		}


		return guardado;
	}

	/**
	 * Deletes the saved page whose URL matches the bubble. The listener is optional. On the
	 * synchronous error paths it is called before the toast. In the asynchronous callbacks it is
	 * called only while the panel is not closing. If cerrando is already true, neither the
	 * listener nor the toast runs.
	 */
	private void borrarPagina(@NonNull final ViewWebBurbuja burbuja, final Utiles_FilePaginaGuardada.OnPaginaBorrada listener){

		String url = burbuja.getUrl();
		if(burbuja.getUrl().equals("about:blank")){
			if(listener != null)
				listener.onErrorBorrandoPagina();

			Toast.makeText(context, R.string.paginaGuardada_error_borrando, Toast.LENGTH_LONG).show();
		} else {
			final PaginaGuardada paginaGuardada = PaginaGuardadaDAO.getInstance().buscarConUrl(url);
			if(paginaGuardada == null){
				if(listener != null)
					listener.onErrorBorrandoPagina();

				Toast.makeText(context, R.string.paginaGuardada_error_borrando, Toast.LENGTH_LONG).show();
			} else {
				Utiles_FilePaginaGuardada.getInstance(context).borrarPagina(burbuja.getUrl(), new Utiles_FilePaginaGuardada.OnPaginaBorrada(){
					@Override
					public void onPaginaBorrada(byte[] pagina, byte[] captura){
						if(!cerrando){
							if(listener != null)
								listener.onPaginaBorrada(pagina, captura);

							// On success the bubble showing the deleted page is removed as well.
							quitar(burbuja);
							Toast.makeText(context, R.string.paginaGuardada_borrada, Toast.LENGTH_LONG).show();
							ActualizadorPaginasGuardadas.getInstance(context).remove(paginaGuardada);
						}
					}

					@Override
					public void onErrorBorrandoPagina(){
						if(!cerrando){
							if(listener != null)
								listener.onErrorBorrandoPagina();

							Toast.makeText(context, R.string.paginaGuardada_error_borrando, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}

	}


	public void mostrarSeleccion(boolean mostrar){
		if(mostrar)
			UtilesVisibility.show(mToolbar_Copy, 300);
		else
			UtilesVisibility.hide(mToolbar_Copy, 300);
	}

	public void mostrarSeleccionArticulo(boolean mostrar){
		if(mostrar)
			UtilesVisibility.show(mToolbar_Articulo_Copy, 300);
		else
			UtilesVisibility.hide(mToolbar_Articulo_Copy, 300);
	}


	//Muestro el menu

	public void mostrarPopupMenuToolbar(){

		final ViewWebBurbuja burbujaAbierta = getBurbujaAbierta();
		if(burbujaAbierta != null){

			//Cierro el popup si estaba abierto (por las dudas)
			if(mPopup_MenuToolbar != null && mPopup_MenuToolbar.isShowing()) {
				mPopup_MenuToolbar.dismiss();
			}

			//Muestro el menu desplegable normal
			mPopup_MenuToolbar = new ListPopupWindow(context);

			//Creo el adaptador del menú
			Adaptador_Popup_MenuToolbar adaptador = new Adaptador_Popup_MenuToolbar(context, burbujaAbierta);
			adaptador.setOnItemListadoClickListener(new Adaptador_Popup_MenuToolbar.OnItemListadoClickListener() {
				@Override
				public void onItemListadoClick(int item) {

					//Cierro el menú
					mPopup_MenuToolbar.dismiss();

					// The positions must match the row order of Adaptador_Popup_MenuToolbar.
					switch (item) {
						case 0: //Anterior
							burbujaAbierta.goBack();
							break;
						case 1: //Posterior
							burbujaAbierta.goForward();
							break;
						case 2: //Favorito
							if(burbujaAbierta.getUrl() != null && !burbujaAbierta.getUrl().isEmpty() && !burbujaAbierta.getUrl().equals("about:blank")){

								//Obtengo el Favorito con la url o null si no existe
								final Favorito favorito = FavoritoDAO.getInstance().buscarConUrl(burbujaAbierta.getUrl());

								// Toggles the page in favorites: it is added if missing and
								// removed if already present.
								if(favorito == null){
									guardarFavorito(burbujaAbierta);
								} else { //Ya estaba en favoritos, lo quito
									borrarFavorito(burbujaAbierta);
								}

							} else {
								Toast.makeText(context, R.string.favorito_error_paginaVacia, Toast.LENGTH_LONG).show();
							}
							break;
						case 3: //Actualizar
							if(burbujaAbierta.isCargando())
								burbujaAbierta.stopLoading();
							else
								burbujaAbierta.reload();
							break;
						case 4: //Nueva burbuja en blanco
							crearBurbuja("about:blank", true);
							break;
						case 5: //Compartir
							//Si la página está vacía
							if(burbujaAbierta.getUrl() == null || burbujaAbierta.getUrl().isEmpty() || burbujaAbierta.getUrl().equals("about:blank")){
								Toast.makeText(context, R.string.error_compartir_paginaVacia, Toast.LENGTH_LONG).show();
								break;
							}

							cerrar();

							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, burbujaAbierta.getUrl());

							try {
								burbujaAbierta.getContext().startActivity(intent);
							} catch (Exception ignored) {}

							break;
						case 6: //Historial
							mostrarPopupHistorial();
							break;
						// The page is reloaded because the new desktop mode only takes effect on
						// the next load.
						case 7: //Navegar como escritorio

							//Invierto el modo escritorio
							boolean nuevoModo = true;
							if(burbujaAbierta.isModoEscritorio())
								nuevoModo = false;

							Log.i(tag, "modo escritorio:  " + nuevoModo);

							//Seteo el cambio de valor y recargo la página
							burbujaAbierta.setModoEscritorio(nuevoModo);
							burbujaAbierta.reload();
							break;
						case 8: //Página Guardada

							//Si hay url y no está vacía
							if(burbujaAbierta.getUrl() != null && !burbujaAbierta.getUrl().isEmpty() && !burbujaAbierta.getUrl().equals("about:blank")) {

								//Obtengo la pagina con su url o null si no existe
								final PaginaGuardada paginaGuardada = PaginaGuardadaDAO.getInstance().buscarConUrl(burbujaAbierta.getUrl());
								if(paginaGuardada == null){
									guardarPagina(burbujaAbierta);
								} else { //Ya estaba guardada, la quito

									// Indeterminate progress dialog shown until the delete reports
									// back. It uses the system alert window type, which needs the
									// SYSTEM_ALERT_WINDOW permission.
									final MaterialDialog materialDialog = new MaterialDialog.Builder(context).progress(true, 0).build();
									materialDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
									materialDialog.show();
									borrarPagina(burbujaAbierta, new Utiles_FilePaginaGuardada.OnPaginaBorrada(){
										@Override
										public void onPaginaBorrada(byte[] pagina, byte[] caputa){
											materialDialog.dismiss();
										}

										@Override
										public void onErrorBorrandoPagina(){
											materialDialog.dismiss();
										}
									});
								}
							} else {
								Toast.makeText(context, R.string.paginaGuardada_error_paginaVacia, Toast.LENGTH_LONG).show();
							}
							break;
						case 9: //Abrir en App
							mostrarPopupAbrirActivity();
							break;
						case 10: //Cerrar
							quitar(burbujaAbierta);
							break;
					}
				}
			});

			//Obtengo la altura de las filas
			int altoItem = UtilesMedidas.getInstance(context).convertDpToPixel(48);
			int altoContenido = altoItem * adaptador.getCount();

			//Agrego el adapter
			mPopup_MenuToolbar.setAdapter(adaptador);

			//Seteo el anchor
			mPopup_MenuToolbar.setAnchorView(mToolbar.findViewById(R.id.action_menu));

			//Calculo el offset
			int yOffset = -mToolbar.findViewById(R.id.action_menu).getHeight();
			mPopup_MenuToolbar.setVerticalOffset(yOffset);
			// Aligns the popup's right edge 4 dp left of the anchor's right edge. With a 200 dp
			// popup and a 48 dp anchor the offset is -200 - 4 + 48 = -156 dp.
			int xOffset = -anchoPopups - UtilesMedidas.getInstance(context).convertDpToPixel(4) + mToolbar.findViewById(R.id.action_menu).getWidth();
			mPopup_MenuToolbar.setHorizontalOffset(xOffset);

			//Seteo el ancho, y si el contenido supera el alto máximo, limito el alto
			mPopup_MenuToolbar.setWidth(anchoPopups);
			int hMax = getMaxHeightPopup();
			if(altoContenido > hMax)
				mPopup_MenuToolbar.setHeight(hMax);

			//Lo hago modal
			mPopup_MenuToolbar.setModal(true);

			//Muestro el popup
			mPopup_MenuToolbar.show();
		}
	}

	/**
	 * Nothing opens when the web view has no history; a toast is shown instead.
	 */
	public void mostrarPopupHistorial(){

		//Obtengo el historial del webview
		final ViewWebBurbuja burbujaAbierta = getBurbujaAbierta();
		if(burbujaAbierta != null){

			WebBackForwardList historial = burbujaAbierta.getWebViewNoUsar().copyBackForwardList();
			if(historial != null && historial.getSize() != 0){

				//Cierro el popup si estaba abierto (por las dudas)
				if(mPopup_Historial != null && mPopup_Historial.isShowing())
					mPopup_Historial.dismiss();

				//Muestro el menu desplegable normal
				mPopup_Historial = new ListPopupWindow(context);

				//Agrego el adapter con el historial al popup
				Adaptador_Popup_Historial adaptador = new Adaptador_Popup_Historial(context, historial);
				mPopup_Historial.setAdapter(adaptador);

				//Seteo el listener
				adaptador.setOnItemHistorialClickListener(new Adaptador_Popup_Historial.OnItemHistorialClick() {
					@Override
					public void onItemHistorialClick(@NonNull WebHistoryItem item) {
						//Cierro el menú
						mPopup_Historial.dismiss();

						//Actualizo la url
						burbujaAbierta.loadUrl(item.getUrl());
					}
				});

				//Obtengo la altura de las filas
				int altoItem = UtilesMedidas.getInstance(context).convertDpToPixel(48);
				int altoContenido = altoItem * historial.getSize();

				//Seteo el anchor
				mPopup_Historial.setAnchorView(mToolbar.findViewById(R.id.action_menu));

				//Calculo el offset
				int yOffset = -mToolbar.findViewById(R.id.action_menu).getHeight();
				mPopup_Historial.setVerticalOffset(yOffset);
				int xOffset = -anchoPopups - UtilesMedidas.getInstance(context).convertDpToPixel(4) + mToolbar.findViewById(R.id.action_menu).getWidth();
				mPopup_Historial.setHorizontalOffset(xOffset);

				//Seteo el ancho, y si el contenido supera el alto máximo, limito el alto
				mPopup_Historial.setWidth(anchoPopups);
				int hMax = getMaxHeightPopup();
				if(altoContenido > hMax)
					mPopup_Historial.setHeight(hMax);


				//Lo hago modal
				mPopup_Historial.setModal(true);

				//Muestro el popup
				mPopup_Historial.show();
			} else {
				Toast.makeText(context, R.string.historial_sinHistorial_burbuja, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void mostrarPopupAbrirActivity(){

		//Cierro el popup si estaba abierto (por las dudas)
		if(mPopup_AbrirActivity != null && mPopup_AbrirActivity.isShowing())
			mPopup_AbrirActivity.dismiss();

		//Muestro el menu desplegable normal
		mPopup_AbrirActivity = new ListPopupWindow(context);

		//Agrego el adapter
		Adaptador_Popup_AbrirActivity adaptador = new Adaptador_Popup_AbrirActivity(context);
		mPopup_AbrirActivity.setAdapter(adaptador);

		//Seteo el listener
		adaptador.setOnItemListadoClickListener(new Adaptador_Popup_AbrirActivity.OnItemListadoClickListener(){
			@Override
			public void onItemListadoClick(int item){

				//Cierro el menú
				mPopup_AbrirActivity.dismiss();

				//Seteo y lanzo la activity con su categoría
				boolean esAjustes = false;
				Pref_Drawer.Drawer nuevaCategoria = Pref_Drawer.Drawer.principal;
				// Unknown positions fall back to the main category; position 6 opens the settings
				// instead.
				switch(item){

					case 0:
						nuevaCategoria = Pref_Drawer.Drawer.principal;
						break;
					case 1:
						nuevaCategoria = Pref_Drawer.Drawer.favoritos;
						break;
					case 2:
						nuevaCategoria = Pref_Drawer.Drawer.historial;
						break;
					case 3:
						nuevaCategoria = Pref_Drawer.Drawer.articulos;
						break;
					case 4:
						nuevaCategoria = Pref_Drawer.Drawer.savedPages;
						break;
					case 5:
						nuevaCategoria = Pref_Drawer.Drawer.descargas;
						break;
					case 6:
						esAjustes = true;
						break;
				}

				//Si estoy abriendo ajustes
				if(esAjustes){

					//Lanzo la activity de ajustes
					Intent intentAjustes = Activity_Ajustes.getIntent(context);
					intentAjustes.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentAjustes);

				} else { //Si estoy abriendo el resto de las categorías

					//Seteo lo que se va a mostrar y lanzo la activity
					Intent intentCategoria = Activity_Principal.getIntent(context, nuevaCategoria);
					intentCategoria.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentCategoria);
				}

				//Cierro el panel
				cerrar();
			}
		});

		//Obtengo la altura de las filas
		int altoItem = UtilesMedidas.getInstance(context).convertDpToPixel(48);
		int altoContenido = altoItem * adaptador.getCount();

		mPopup_AbrirActivity.setAnchorView(mToolbar.findViewById(R.id.action_menu));

		//Calculo el offset
		int yOffset = -mToolbar.findViewById(R.id.action_menu).getHeight();
		mPopup_AbrirActivity.setVerticalOffset(yOffset);
		int xOffset = -anchoPopups - UtilesMedidas.getInstance(context).convertDpToPixel(4) + mToolbar.findViewById(R.id.action_menu).getWidth();
		mPopup_AbrirActivity.setHorizontalOffset(xOffset);

		mPopup_AbrirActivity.setWidth(anchoPopups);
		mPopup_AbrirActivity.setModal(true);

		int hMax = getMaxHeightPopup();
		if(altoContenido > hMax)
			mPopup_AbrirActivity.setHeight(hMax);

		mPopup_AbrirActivity.show();
	}


	public void mostrarPopupMenuArticulo(){

		final ViewWebBurbuja burbujaAbierta = getBurbujaAbierta();
		if(burbujaAbierta != null){

			//Cierro el popup si estaba abierto (por las dudas)
			if(mPopup_MenuArticulo != null && mPopup_MenuArticulo.isShowing())
				mPopup_MenuArticulo.dismiss();

			//Muestro el menu desplegable
			mPopup_MenuArticulo = new ListPopupWindow(context);

			//Creo el adaptador del menú del artículo
			Adaptador_Popup_MenuArticulo adaptador = new Adaptador_Popup_MenuArticulo(context, burbujaAbierta);
			adaptador.setOnItemListadoClickListener(new Adaptador_Popup_MenuArticulo.OnItemListadoClickListener() {
				@Override
				public void onItemListadoClick(int item) {

					//Cierro el menú
					mPopup_MenuArticulo.dismiss();

					// The positions must match the row order of Adaptador_Popup_MenuArticulo.
					switch (item) {
						case 0: //Nueva burbuja en blanco
							crearBurbuja("about:blank", true);
							break;
						case 1: //Compartir
							Articulo articulo = burbujaAbierta.getArticulo();
							if(articulo != null){

								cerrar();

								// The share text is the title, a blank line, then the article
								// body.
								String texto = articulo.getTitulo() + "\n\n" + articulo.getTexto();

								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, texto);

								try {
									getContext().startActivity(intent);
								} catch (Exception ignored) {}
							}
							break;
						case 2: //Volver a crear el artículo
							Articulo articuloReload = burbujaAbierta.getArticulo();
							if(articuloReload != null){
								// The URL is taken before borrarArticulo, so it is still available
								// to rebuild the article.
								String url = articuloReload.getUrl();
								if(url != null){
									burbujaAbierta.borrarArticulo();
									crearArticulo(burbujaAbierta, url);
								}
							}
							break;
						case 3: //Agregar/Borrar de la base de datos

							Articulo articuloGuardar = burbujaAbierta.getArticulo();
							if(articuloGuardar != null && articuloGuardar.getUrl() != null){

								//Intento encontrar el artículo con la url
								Articulo articuloGuardado = ArticuloDAO.getInstance().buscarConUrl(articuloGuardar.getUrl());

								// Toggles the article in the database. Insert fails on -1; delete
								// succeeds only when exactly one row is removed.
								if(articuloGuardado == null){ //Si el artículo no estaba en la db, lo agrego

									//Inserto el artículo
									boolean agregado = ArticuloDAO.getInstance().insertar(articuloGuardar) != -1;

									if(!agregado)
										Toast.makeText(context, R.string.articulo_error_agregado, Toast.LENGTH_LONG).show();
									else {
										Toast.makeText(context, R.string.articulo_agregado, Toast.LENGTH_LONG).show();

										//Agrego el artículo en el panel de artículos guardados
										ActualizadorArticulos.getInstance(context).add(articuloGuardar);
									}

								} else { //El artículo ya estaba en la db. Lo quito

									boolean borrado = ArticuloDAO.getInstance().borrar(articuloGuardado.getId()) == 1;

									if(!borrado)
										Toast.makeText(context, R.string.articulo_error_borrando, Toast.LENGTH_LONG).show();
									else {
										Toast.makeText(context, R.string.articulo_borrado, Toast.LENGTH_LONG).show();

										//Quito el artículo del panel de artículos guardados
										ActualizadorArticulos.getInstance(context).remove(articuloGuardado);
									}
								}
							}
							break;
						case 4: //Cerrar
							quitar(burbujaAbierta);
							break;
					}
				}
			});

			//Seteo el listener de cuando se cambia el tamaño del texto
			adaptador.setOnTextSizeChangedListener(new Adaptador_Popup_MenuArticulo.OnTextSizeChanged() {
				@Override
				public void onTextSizeChanged(float textSize) {

					//Cierro el popup
					mPopup_MenuArticulo.dismiss();

					//Actualizo el tamaño del texto del artículo
					burbujaAbierta.setArticuloTextSize(textSize);
				}
			});

			//Seteo el listener de cuando se cambia el tema del artículo
			adaptador.setOnTemaCambiadoListener(new Adaptador_Popup_MenuArticulo.OnTemaCambiado() {
				@Override
				public void onTemaCambiado(@NonNull Utiles_ArticuloTema.ArticuloTema tema) {

					//Cierro el popup
					mPopup_MenuArticulo.dismiss();

					//Actualizo el tema del artículo
					burbujaAbierta.setArticuloTema(tema);
				}
			});

			//Obtengo la altura de las filas
			int altoItem = UtilesMedidas.getInstance(context).convertDpToPixel(48);
			int altoContenido = altoItem * adaptador.getCount();

			//Agrego el adapter
			mPopup_MenuArticulo.setAdapter(adaptador);

			//Seteo el anchor
			mPopup_MenuArticulo.setAnchorView(mToolbar.findViewById(R.id.action_menu));

			//Calculo el offset
			int yOffset = -mToolbar.findViewById(R.id.action_menu).getHeight();
			mPopup_MenuArticulo.setVerticalOffset(yOffset);
			int xOffset = -anchoPopups - UtilesMedidas.getInstance(context).convertDpToPixel(4) + mToolbar.findViewById(R.id.action_menu).getWidth();
			mPopup_MenuArticulo.setHorizontalOffset(xOffset);

			//Seteo el ancho, y si el contenido supera el alto máximo, limito el alto
			mPopup_MenuArticulo.setWidth(anchoPopups);
			int hMax = getMaxHeightPopup();
			if(altoContenido > hMax)
				mPopup_MenuArticulo.setHeight(hMax);

			//Lo hago modal
			mPopup_MenuArticulo.setModal(true);

			//Muestro el popup
			mPopup_MenuArticulo.show();
		}
	}

	/**
	 * Maximum popup height: the card height, minus the status bar when on KitKat or later and
	 * maximized, minus twice the card elevation and 16 dp. Example: 600 - 24 - 8 - 16 = 552 px for
	 * elevation 4 at density 1.
	 */
	private int getMaxHeightPopup(){
		int hMax = (int)calcularCardViewHeight();

		if(UtilesVersionAndroid.getInstance().isKitKat() && isMaximizado())
			hMax -= UtilesMedidas.getInstance(context).getStatusBarHeight();

		hMax -= medidas.elevationCard *2 + UtilesMedidas.getInstance(context).convertDpToPixel(16);

		return hMax;
	}

	//Para el autocompletado
	private void mostrarPopupAutocompletar(){

		//Cierro el popup si estaba abierto (por las dudas)
		if(mPopup_AutoComplete != null && mPopup_AutoComplete.isShowing())
			mPopup_AutoComplete.dismiss();

		//Muestro el menu desplegable normal
		mPopup_AutoComplete = new ListPopupWindow(getContext());
		// Keeps the soft keyboard up while the list is shown, so typing can continue.
		mPopup_AutoComplete.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		mPopup_AutoComplete.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup_AutoComplete.setAdapter(adaptador_autoComplete);

		//El anchor es la toolbar
		mPopup_AutoComplete.setAnchorView(mToolbar);
		mPopup_AutoComplete.setWidth(UtilesMedidas.getInstance(context).convertDpToPixel(300));

		mPopup_AutoComplete.setHorizontalOffset(UtilesMedidas.getInstance(context).convertDpToPixel(4));
		mPopup_AutoComplete.setVerticalOffset(UtilesMedidas.getInstance(context).convertDpToPixel(4));


		//Obtengo el alto y lo limito a un máximo
		int alto = adaptador_autoComplete.getAlto();
		// Below Lollipop, 16 dp is added to the adapter height. The total is capped at 200 dp: 180
		// becomes 196, while 190 becomes 206 and is clamped to 200.
		if(!UtilesVersionAndroid.getInstance().isLollipop())
			alto += UtilesMedidas.getInstance(context).convertDpToPixel(16);

		int max = UtilesMedidas.getInstance(context).convertDpToPixel(200);
		if(alto >= max)
			mPopup_AutoComplete.setHeight(max);
		else
			mPopup_AutoComplete.setHeight(alto);


		//Agrego el listener al cerrar
		mPopup_AutoComplete.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Log.i(tag, "dismiss");

				//Opción nuclear!!!
				System.gc();
			}
		});

		//Muestro el popup
		mPopup_AutoComplete.show();
	}

	public boolean isMostrandoPopupAutocompletar(){
		return mPopup_AutoComplete != null && mPopup_AutoComplete.isShowing();
	}

	//Oculto el popup del autocompletado y cancelo la búsqueda pendiente
	public void ocultarPopupAutocompletar(){

		//Borro todo lo relacionado con el autocomplete
		if(mPopup_AutoComplete != null && mPopup_AutoComplete.isShowing())
			mPopup_AutoComplete.dismiss();
		// Cleared so that isMostrandoPopupAutocompletar reports false until the next show.
		mPopup_AutoComplete = null;
		if(handler != null)
			handler.removeCallbacksAndMessages(null);
		if(taskAutoComplete != null && taskAutoComplete.getStatus() == AsyncTask.Status.RUNNING)
			taskAutoComplete.cancel(true);

		//Oculto el progressbar
		UtilesVisibility.hide(mProgressView_Toolbar_Url, 300);
	}

	//Para cerrar todos los popups si se están mostrando.
	public void cerrarPopups(){

		if(mPopup_MenuToolbar != null && mPopup_MenuToolbar.isShowing())
			mPopup_MenuToolbar.dismiss();

		if(mPopup_AbrirActivity != null && mPopup_AbrirActivity.isShowing())
			mPopup_AbrirActivity.dismiss();

		if(mPopup_Historial != null && mPopup_Historial.isShowing())
			mPopup_Historial.dismiss();

		if(mPopup_MenuArticulo != null && mPopup_MenuArticulo.isShowing())
			mPopup_MenuArticulo.dismiss();

		ocultarPopupAutocompletar();
	}


	//FullScreen

	public ViewGroup getContenedorVideo(){
		return mContenedor_Video;
	}

	public boolean isContenedorVideoVisible(){
		return videoVisible;
	}

	/**
	 * Only one custom view is held at a time; earlier children are removed. The view stays
	 * transparent until the first layout pass. The container then slides or jumps to y = 0. The
	 * callback is kept for ocultarContenedorVideo.
	 */
	public void mostrarContenedorVideo(boolean animar, @NonNull final View customView, @NonNull WebChromeClient.CustomViewCallback listener){

		final boolean finalAnimar = animar && isAnimaciones();

		//Pongo el contenedor al frente. El alpha del customView va en cero hasta que se acomode
		mContenedor_Video.bringToFront();

		//Obtengo el listener para cerrar el video
		this.listenerVideo = listener;

		videoVisible = true;

		ViewCompat.setAlpha(customView, 0);

		//Vacío el contenedor
		mContenedor_Video.removeAllViews();

		//Lo agrego a la vista, pero le dejo el alpha en cero para que no se vea hasta el layout
		mContenedor_Video.addView(customView);
		mContenedor_Video.requestLayout();
		// One-shot listener: it removes itself on the first layout.
		mContenedor_Video.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout(){

				// Before API 16 the removal method has its older name.
				if(Build.VERSION.SDK_INT >= 16)
					mContenedor_Video.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				else
					mContenedor_Video.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				//Vuelvo el alpha a uno
				ViewCompat.setAlpha(customView, 1);

				//Muestro el contenedor del video
				if(finalAnimar && mContenedor_Video_Animator != null)
					mContenedor_Video_Animator.y(0);
				else {
					if(mContenedor_Video_Animator != null)
						mContenedor_Video_Animator.cancel();
					ViewCompat.setY(mContenedor_Video, 0);
				}
			}
		});
	}

	/**
	 * Sends onCustomViewHidden to the stored callback and parks the container at hPantalla, below
	 * the screen. Its children are cleared right away only without animation. With animation they
	 * stay until the next mostrarContenedorVideo empties the container.
	 */
	public void ocultarContenedorVideo(boolean animar){

		final boolean finalAnimar = animar && isAnimaciones();

		// Brought to the front here too, so the container stays above the other views while it
		// slides away.
		mContenedor_Video.bringToFront();
		videoVisible = false;

		//Aviso que se ocultó el video
		if(listenerVideo != null)
			listenerVideo.onCustomViewHidden();

		//Oculto el contenedor del video
		if(finalAnimar && mContenedor_Video_Animator != null)
			mContenedor_Video_Animator.y(medidas.hPantalla);
		else {
			if(mContenedor_Video_Animator != null)
				mContenedor_Video_Animator.cancel();
			ViewCompat.setY(mContenedor_Video, medidas.hPantalla);
			mContenedor_Video.removeAllViews();
		}
	}


	//Muestro u oculto el teclado
	public void mostrarTeclado(boolean mostrar){

		if(mostrar) {
			mEditText_Toolbar.findFocus();
			UtilesKeyboard.getInstance(context).showSoftKeyboard(mEditText_Toolbar);
		} else {
			mEditText_Toolbar.clearFocus();
			UtilesKeyboard.getInstance(context).hideSoftKeyboard(mEditText_Toolbar);
		}
	}


	@Override
	public void animar(){
		animar(isAbierto(), isMaximizado());
	}

	/**
	 * After the base animation, the status bar strip and the article card are synced to the new
	 * state, and the card is animated.
	 */
	@Override
	public void animar(boolean abierto, boolean maximizado){
		super.animar(abierto, maximizado);

		//statusBar y cardview del artículo
		animarStatusBarArticulo(maximizado);
		animarCardViewArticuloMostrar(isMostrandoArticulo(), true);
	}


	public void animarStatusBarArticulo(){
		animarStatusBarArticulo(isMaximizado());
	}

	public void animarStatusBarArticulo(boolean maximizado){
		animarStatusBarArticuloHeight(maximizado);
	}

	private AnimatorSet animStatusBarArticulo;
	public void animarStatusBarArticuloHeight(){
		animarStatusBarArticuloHeight(isMaximizado());
	}

	/**
	 * Runs only on KitKat or later. The strip takes the status bar height while maximized and 0
	 * otherwise. A running height animation is cancelled first.
	 */
	public void animarStatusBarArticuloHeight(boolean maximizado){
		if(UtilesVersionAndroid.getInstance().isKitKat()){

			if(animStatusBarArticulo != null && animStatusBarArticulo.isRunning())
				animStatusBarArticulo.cancel();

			int hNuevo;
			if(maximizado)
				hNuevo = UtilesMedidas.getInstance(context).getStatusBarHeight();
			else
				hNuevo = 0;

			if(isAnimaciones()){
				animStatusBarArticulo = new UtilesAnimaciones.Height(mStatusBar_Articulo).hi(mStatusBar_Articulo.getHeight()).hf(hNuevo).build(true);
				animStatusBarArticulo.start();
			} else {
				mStatusBar_Articulo.getLayoutParams().height = hNuevo;
				mStatusBar_Articulo.requestLayout();
			}
		}
	}


	/**
	 * The pivot sits at the bottom-left corner. Hidden means x equal to the card width plus a 20
	 * degree rotation around that corner, which swings the card off to the right. Alpha stays 1 in
	 * both states.
	 */
	public void animarCardViewArticuloMostrar(boolean mostrar, boolean animar){
		//Seteo los pivot en la esquina inferior izquierda
		ViewCompat.setPivotX(mCardView_Articulo, 0);
		ViewCompat.setPivotY(mCardView_Articulo, calcularCardViewHeight());

		//Posiciono todo
		animarCardViewArticuloPos(mostrar, animar);
		animarCardViewArticuloAlpha(mostrar, animar);
		animarCardViewArticuloRotation(mostrar, animar);
	}

	public void animarCardViewArticuloPos(boolean animar){
		animarCardViewArticuloPos(isMostrandoArticulo(), animar);
	}

	public void animarCardViewArticuloPos(boolean mostrando, boolean animar){

		Point point = new Point();
		point.x = mostrando?0:(int)calcularCardViewWidth();
		point.y = 0;
		animarCardViewArticuloPos(point, animar);
	}

	/**
	 * Falls back to setting the position directly when not animating, or when animations are off
	 * and the animator is null.
	 */
	public void animarCardViewArticuloPos(Point point, boolean animar){

		if(animar && mCardView_Articulo_animator != null)
			mCardView_Articulo_animator.pos(point);
		else {
			ViewCompat.setX(mCardView_Articulo, point.x);
			ViewCompat.setY(mCardView_Articulo, point.y);
		}
	}

	public void animarCardViewArticuloAlpha(boolean animar){
		animarCardViewArticuloAlpha(isMostrandoArticulo(), animar);
	}

	public void animarCardViewArticuloAlpha(boolean mostrando, boolean animar){

		float alpha = 1;
		animarCardViewArticuloAlpha(alpha, animar);
	}

	public void animarCardViewArticuloAlpha(float alpha, boolean animar){

		if(animar && mCardView_Articulo_animator != null)
			mCardView_Articulo_animator.alpha(alpha);
		else {
			ViewCompat.setAlpha(mCardView_Articulo, alpha);
		}
	}

	public void animarCardViewArticuloRotation(boolean animar){
		animarCardViewArticuloRotation(isMostrandoArticulo(), animar);
	}

	/**
	 * 0 degrees when shown, 20 degrees when hidden.
	 */
	public void animarCardViewArticuloRotation(boolean mostrando, boolean animar){
		animarCardViewArticuloRotation(mostrando?0:20, animar);
	}

	public void animarCardViewArticuloRotation(int rotation, boolean animar){

		if(animar && mCardView_Articulo_animator != null)
			mCardView_Articulo_animator.rotation(rotation);
		else {
			ViewCompat.setRotation(mCardView_Articulo, rotation);
		}
	}

}
