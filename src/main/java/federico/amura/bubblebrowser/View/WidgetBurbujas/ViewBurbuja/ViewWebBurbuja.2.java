package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;
import federico.amura.apputiles.SearchView.util.adapter.TextWatcherAdapter;
import federico.amura.apputiles.Utiles.UtilesAndroid;
import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.bubblebrowser.Controller.Articulo.ArticleContent;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.Model.PaginaAutocomplete;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_URL;
import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_AutoComplete;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.Base.ViewBurbuja;
import federico.amura.mitoolbar.MiToolbar;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * Suppresses lint's warning about custom views that lack the constructors used by layout
 * inflation.
 */
@SuppressLint( "ViewConstructor" )
public class ViewWebBurbuja extends ViewBurbuja< PanelWebBurbujas > {

  /**
   * Log tag used by the click listeners.
   */
  public static final String tag = ViewWebBurbuja.class.getSimpleName();

  // -- ATRIBUTOS --

  // Objetos
  private Handler handler = new Handler();
  /**
   * Only the latest autocomplete task is kept, so a newer delayed run can cancel it.
   */
  private Adaptador_Popup_AutoComplete.TaskAutoComplete taskAutoComplete;
  private Adaptador_Popup_AutoComplete adaptadorAutocompletar;
  /**
   * While this task is RUNNING, the article menu button does nothing.
   */
  private ArticleContent.BuildContentTask taskArticulo;
  private Articulo articulo;

  // Views - Contenedores
  private ViewGroup mContenedor_WebView;
  private ViewGroup mContenedor_Articulo;

  // Views - Nueva página
  private EditText mNuevaPagina_CardUrl_EditText;

  // Views - WebView
  private MiToolbar mWebView_Toolbar;
  private CardView mWebView_Toolbar_CardView;
  private View mWebView_Toolbar_CardView_ProgressView;
  private ViewGroup mWebView_Toolbar_CardView_Button;
  private EditText mWebView_Toolbar_CardView_EditText;
  private ViewGroup mWebView_Contenedor_ToolbarCopy;
  private View mWebView_ToolbarCopy_StatusBar;
  private MiToolbar mWebView_ToolbarCopy;
  private SmoothProgressBar mWebView_ProgressView;

  // Views - Artículo
  private ViewGroup mArticulo_Contenedor_Toolbar;
  private MiToolbar mArticulo_Toolbar;
  private View mArticulo_Toolbar_StatusBar;
  private View mArticulo_Cargando;
  private Drawable iconArticulo;

  // Medidas - Toolbar (Normal)
  private int y_webview_toolbar_cardview_normal, y_webview_toolbar_cardview_expandido;
  private int x_webview_toolbar_cardview_normal, x_webview_toolbar_cardview_expandido;
  private int h_webview_toolbar_cardview_normal, h_webview_toolbar_cardview_expandido;
  private int x_webview_toolbar_titulo_normal, x_webview_toolbar_titulo_incognito;

  // Medidas - Toolbar (Incognito)
  private int x_webview_toolbar_cardview_incognito;


  // -- WEBVIEW --

  private void initWebView_Toolbar_URL() {

    // -- OVERLAY --

    // Obtener la view de la card
    View mContenedorOverlay = mWebView_Toolbar.getToolbarViewOverlay();
    // Passing false keeps the card detached so it gets the overlay's layout params. It is added to
    // the overlay only after its children are looked up.
    ViewGroup mContenedorCard = (ViewGroup) LayoutInflater.from( getContext() )
        .inflate( R.layout.toolbar_card, ( ViewGroup ) mContenedorOverlay, false );

    // Obtener las views
    mWebView_Toolbar_CardView = ( CardView ) mContenedorCard.getChildAt(0);
    // A silent listener that only logs makes the card consume touches, so they do not reach views
    // underneath it.
    mWebView_Toolbar_CardView.setSoundEffectsEnabled( false );
    mWebView_Toolbar_CardView.setOnClickListener( v -> {

      // Log
      Log.i( tag, "toolbar cardview click" );

    } );
    // The progress view is searched from the card itself, while the edit text and button are
    // searched from the inflated container.
    mWebView_Toolbar_CardView_ProgressView = mWebView_Toolbar_CardView.findViewById( R.id.progressWheel );
    mWebView_Toolbar_CardView_EditText = ( EditText ) mContenedorCard.findViewById( R.id.cardEditText );
    mWebView_Toolbar_CardView_Button = ( ViewGroup ) mContenedorCard.findViewById( R.id.cardButton );

    // Add
    ( ( ViewGroup ) mContenedorOverlay ).addView( mContenedorCard );


    // -- AUTOCOMPLETAR --

    // Adaptador
    adaptadorAutocompletar = new Adaptador_Popup_AutoComplete( context );
    // In both branches the query is read before the fade starts, so the clearing done in the fade
    // callback never empties the query being searched. The query passes through
    // Utiles_URL.getSearchUrl before it is loaded.
    adaptadorAutocompletar.setOnBuscarListener( new Adaptador_Popup_AutoComplete.OnBuscar() {
      @Override
      public void onBuscar() {

        // ¿Bloqueado?
        if( isBloqueado() ) return;
        //
        int duracion = 300;

        // Obtener el texto (2 casos)
        String consulta;

        // Nueva Página (1)
        if( isNuevaPagina() ) {

          // Mostrar página nueva
          mostrarNuevaPagina( false, true );

          // Obtener consulta
          consulta = mNuevaPagina_CardUrl_EditText.getText().toString();

          // Animamos la búsqueda
          new UtilesAnimaciones.AlphaChange( mNuevaPagina_CardUrl_EditText, () -> {

            // ¿Bloqueado?
            if( isBloqueado() ) return;

            // Borrar todo
            mNuevaPagina_CardUrl_EditText.setText( "" );

          } ).duration( !isAnimaciones() ? 0 : duracion ).start( true );

        }

        // WebView (2)
        else {

          // Obtener consulta
          consulta = mWebView_Toolbar_CardView_EditText.getText().toString();

          // Animamos la búsqueda
          new UtilesAnimaciones.AlphaChange( mWebView_Toolbar_CardView_EditText, () -> {

            // ¿Bloqueado?
            if( isBloqueado() ) return;

            // Borrar todo
            mWebView_Toolbar_CardView_EditText.setText( "" );
            // The hint is cleared together with the text. The clearing is skipped if the bubble
            // became locked while the fade ran.
            mWebView_Toolbar_CardView_EditText.setHint( "" );

          } ).duration( !isAnimaciones() ? 0 : duracion ).start( true );

        }

        // Ocultar teclado
        ocultarTeclado();

        // Transformar URL
        String url = Utiles_URL.getSearchUrl( consulta );

        // Cargar en la burbuja actual
        loadUrl( url );

        // Cerrar AutoCompletar
        ocultarPopup_Autocompletar();

      }

      @Override
      public void onBuscarLongClick() {

      }
    } );
    // A history item loads its URL as is, with no search conversion. In the new-page case the
    // input text is left untouched.
    adaptadorAutocompletar.setOnItemHistorialClickListener( new Adaptador_Popup_AutoComplete.OnItemHistorialClick() {
      @Override
      public void onItemClickListener( @NonNull PaginaAutocomplete item ) {

        // ¿Bloqueado?
        if( isBloqueado() ) return;

        // Nueva página
        if( isNuevaPagina() ) {
          mostrarNuevaPagina( false, true );
        }

        // WebView
        else {

          // Animación
          new UtilesAnimaciones.AlphaChange( mWebView_Toolbar_CardView_EditText, () -> {

            // ¿Bloqueado?
            if( isBloqueado() ) return;

            // Borrar todo
            mWebView_Toolbar_CardView_EditText.setText( "" );
            // Same clearing as a search, done after the fade and skipped when locked.
            mWebView_Toolbar_CardView_EditText.setHint( "" );

          } ).duration( !isAnimaciones() ? 0 : 300 ).start( true );

        }

        // Ocultar teclado
        ocultarTeclado();

        // Cargar en la burbuja actual
        loadUrl( item.getUrl() );

        // Cerrar AutoCompletar
        ocultarPopup_Autocompletar();

      }

      @Override
      public void onItemLongClickListener( @NonNull PaginaAutocomplete item ) {

      }
    } );

    // OnFocusChange
    mWebView_Toolbar_CardView_EditText.setOnFocusChangeListener( ( v, hasFocus ) -> {

      // Bloqueado
      if( isBloqueado() ) return;

      // Animar
      animarWebView_Toolbar( isMaximizado() || hasFocus, hasFocus,
          isModoIncognito(), isMaximizado(), true );

      // Mostrar teclado
      mostrarTeclado( hasFocus, mWebView_Toolbar_CardView_EditText );

    } );

    // TextWatcher
    mWebView_Toolbar_CardView_EditText.addTextChangedListener( new TextWatcherAdapter() {

      // Variables
      int delay = 300;

      // Any edit hides the current popup at once, so stale suggestions never stay over new text
      // while the next request waits.
      @Override
      public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
        super.beforeTextChanged( s, start, count, after );

        // Ocultar autocompletar
        ocultarPopup_Autocompletar();

      }

      // Suggestions are requested only while the field has focus, holds more than 3 characters (at
      // least 4) and has a null tag. Each qualifying change posts its own delayed run. A run
      // cancels the previous task only if it is still RUNNING, and it sends the field's text as it
      // stands when the run fires, not the text from this change.
      @Override
      public void afterTextChanged( Editable s ) {
        super.afterTextChanged( s );

        // Obtener el texto
        String texto = s.toString();

        // Animaciones
        int tAnim = isAnimaciones() ? 500 : 0;

        // Button
        UtilesVisibility.changeVisibility( mWebView_Toolbar_CardView_Button, !TextUtils.isEmpty( texto ), tAnim );

        // ¿El texto introducido da pie a mostrar el autocomplete?
        if( !TextUtils.isEmpty( texto ) && mWebView_Toolbar_CardView_EditText.hasFocus() &&
            texto.length() > 3 && mWebView_Toolbar_CardView_EditText.getTag() == null ) {

          // Esperamos un tiempo
          handler.postDelayed( () -> {

            // ¿Bloqueado?
            if( isBloqueado() ) return;

            // Mostrar ProgressBar
            UtilesVisibility.show( mWebView_Toolbar_CardView_ProgressView, tAnim );

            // Cancelar la tarea anterior si es necesario
            if( taskAutoComplete != null && taskAutoComplete.getStatus() == AsyncTask.Status.RUNNING )
              taskAutoComplete.cancel( true );

            // Crear y ejecutar una nueva tarea
            taskAutoComplete = new Adaptador_Popup_AutoComplete.TaskAutoComplete( resultado -> {

              // ¿Bloqueado?
              if( isBloqueado() ) return;

              // Ocultar ProgressBar
              UtilesVisibility.hide( mWebView_Toolbar_CardView_ProgressView, tAnim );

              // Actualizar el adapter y mostrar
              adaptadorAutocompletar.setItems( resultado );
              // An empty result hides the popup instead of showing an empty list.
              if( adaptadorAutocompletar.getCount() != 0 ) mostrarPopup_Autocompletar();
              else ocultarPopup_Autocompletar();

            } );

            // Lanzar la tarea por defecto
            taskAutoComplete.execute( 10, mWebView_Toolbar_CardView_EditText.getText().toString() );

          }, delay );

        }

        // No mostrar
        else {

          // Ocultar autocompletar
          ocultarPopup_Autocompletar();

        }

      }

    } );

    // OnClickListener - Button
    mWebView_Toolbar_CardView_Button.setOnClickListener( v -> {

      // Bloqueado
      if( isBloqueado() ) return;

      // Animación
      new UtilesAnimaciones.AlphaChange( mWebView_Toolbar_CardView_EditText, () -> {

        // ¿Bloqueado?
        if( isBloqueado() ) return;

        // Borrar todo
        mWebView_Toolbar_CardView_EditText.setText( "" );

      } ).start();

    } );

    // OnEditorActionListener
    mWebView_Toolbar_CardView_EditText.setOnEditorActionListener( ( v, actionId, event ) -> {

      // Search
      adaptadorAutocompletar.onBuscar();

      // False
      return false;

    } );

    // OnLongClickListener
    mWebView_Toolbar_CardView_EditText.setOnLongClickListener( v -> {

      // Mostrar menú url
      if( !isBloqueado() )
        mostrarPopup_Url();

      // False
      return false;

    } );

  }

  /**
   * Fills the toolbar card measures and must run after initWebView_Toolbar_URL, because the
   * expanded values read the card's elevation and radius. The expanded X and Y offsets are
   * negative so the shadow and rounded corners fall outside the toolbar edges. The expanded height
   * grows by both margins to compensate. At density 2 the normal height is 112 - 2*8 = 96 px. With
   * elevation 8 px and radius 4 px, the expanded height is 112 + 16 + 8 = 136 px and the offset is
   * -12 px. The int casts truncate fractional pixels toward zero.
   */
  private void initWebView_Toolbar_Medidas() {

    // Obtener utiles
    UtilesMedidas utilesMedidas = UtilesMedidas.getInstance( getContext() );

    // 1 X normal
    x_webview_toolbar_cardview_normal = utilesMedidas.convertDpToPixel( 8 );

    // 2 X incognito
    x_webview_toolbar_cardview_incognito = utilesMedidas.convertDpToPixel( 48 );

    // 3 X expandido
    x_webview_toolbar_cardview_expandido = ( int ) ( -mWebView_Toolbar_CardView.getCardElevation() - mWebView_Toolbar_CardView.getRadius() );

    // 4 Y normal
    y_webview_toolbar_cardview_normal = utilesMedidas.convertDpToPixel( 4 );

    // 5 Y expandido
    y_webview_toolbar_cardview_expandido = ( int ) ( -mWebView_Toolbar_CardView.getCardElevation() - mWebView_Toolbar_CardView.getRadius() );

    // 6 H normal
    h_webview_toolbar_cardview_normal = utilesMedidas.convertDpToPixel( 56 ) - ( 2 * y_webview_toolbar_cardview_normal );

    // 7 H expandido
    h_webview_toolbar_cardview_expandido = ( int ) ( utilesMedidas.convertDpToPixel( 56 ) + ( 2 * mWebView_Toolbar_CardView.getCardElevation() ) + ( 2 * mWebView_Toolbar_CardView.getRadius() ) );

    // 8 Title incognito
    x_webview_toolbar_titulo_incognito = utilesMedidas.convertDpToPixel( 40 );

    // 9 Title normal
    x_webview_toolbar_titulo_normal = utilesMedidas.convertDpToPixel( 0 );

  }

  /**
   * Requires mContenedor_WebView to be set. The copy container starts GONE and fully transparent,
   * so any later fade-in begins from alpha 0.
   */
  private void initWebView_ToolbarCopy() {

    // -- CONTENEDORES --

    mWebView_Contenedor_ToolbarCopy = ( ViewGroup ) mContenedor_WebView.findViewById( R.id.contenedorToolbarCopy );

    // Invisible
    mWebView_Contenedor_ToolbarCopy.setVisibility( View.GONE );
    ViewCompat.setAlpha( mWebView_Contenedor_ToolbarCopy, 0F );


    // -- STATUS BAR --

    mWebView_ToolbarCopy_StatusBar = mWebView_Contenedor_ToolbarCopy.findViewById( R.id.statusBarCopy );


    // -- TOOLBAR --

    mWebView_ToolbarCopy = ( MiToolbar ) mContenedor_WebView.findViewById( R.id.toolbarCopy );

    // Menu
    mWebView_ToolbarCopy.inflateMenu( R.menu.servicio_toolbar_copy );

    // Menu listener
    mWebView_ToolbarCopy.setOnMenuItemClickListener( ( MenuItem item ) -> {

      // ¿Bloqueado?
      if( isBloqueado() ) return false;

      // Obtener el texto
      getTextoSeleccionado( texto -> {

        // Cancelar selección
        cancelarSeleccion();

        // Elegir opción
        switch( item.getItemId() ) {

          // The selected text opens in a new bubble that inherits the current incognito mode, not
          // in this one. This runs inside the selected-text callback, after the selection has been
          // cancelled.
          case R.id.webview_buscar: {

            // Transformar en busqueda
            String url = Utiles_URL.getSearchUrl( texto );

            // Crear burbuja
            getPanelBurbujas().crearBurbuja( url, true, isModoIncognito(), true );

            break;

          }

          case R.id.webview_copiar: {

            // Copiar al portapapeles
            UtilesAndroid.getInstance( getContext() ).copiarAlPortapapeles( texto );

            // Toast
            Toast.makeText( getContext(), R.string.webview_copiar_copiado, Toast.LENGTH_LONG ).show();

            break;

          }

          case R.id.webview_compartir: {

            // Mostrar popup de compartir
            mostrarPopup_Compartir( texto, false, false, true, false, false );

            break;

          }

        }

      } );

      // False
      return false;

    } );

    // Configurar
    mWebView_ToolbarCopy.setSoundEffectsEnabled( false );
    // Same as the card: the copy toolbar swallows clicks silently so they do not pass through.
    mWebView_ToolbarCopy.setOnClickListener( v -> {

      // Log
      Log.i( tag, "toolbar copy click" );

    } );

  }

  /**
   * Inflating with the web container as the parent makes the layout params RelativeLayout ones,
   * which the cast below depends on. Passing false defers attaching until addView. Aligning to the
   * bottom of the toolbar container pins the bar to the toolbar's lower edge.
   */
  private void initWebView_ProgressBar() {

    // Obtener el contenedor de la toolbar
    ViewGroup mContenedorToolbar = ( ViewGroup ) mContenedor_WebView.findViewById( R.id.contenedorToolbar );

    // Inflarlo
    mWebView_ProgressView = ( SmoothProgressBar ) LayoutInflater.from( context )
        .inflate( R.layout.servicio_card_contenido_webview_progress_bar, mContenedor_WebView, false );

    // Modificar la posición de la progressbar
    ( ( RelativeLayout.LayoutParams ) mWebView_ProgressView.getLayoutParams() ).addRule( RelativeLayout.ALIGN_BOTTOM, mContenedorToolbar.getId() );

    // Añadirlo
    mContenedor_WebView.addView( mWebView_ProgressView );

  }


  // -- ARTÍCULO --

  public void initArticulo() {

    // Otorgar al contenedor (consume los clicks sin hacer nada)
    mContenedor_Articulo.setSoundEffectsEnabled( false );
    mContenedor_Articulo.setOnClickListener( v -> {

    } );

    // Loading
    mArticulo_Cargando = mContenedor_Articulo.findViewById( R.id.recyclerViewLoading );


    // -- ICONOS --

    // Icono
    iconArticulo = ResourcesCompat.getDrawable( getResources(), R.drawable.ic_chrome_reader_mode_black_24dp, null );


    // -- GENERALES --

    // Iniciar toolbar
    initArticulo_Toolbar();

    // Iniciar toolbar copy
    initArticulo_ToolbarCopy();

  }

  /**
   * Requires mContenedor_Articulo to be set. initArticulo calls this before the copy toolbar
   * setup.
   */
  private void initArticulo_Toolbar() {

    // -- CONTENEDORES --

    // Contenedor toolbar
    mArticulo_Contenedor_Toolbar = ( ViewGroup ) mContenedor_Articulo.findViewById( R.id.contenedorToolbar );


    // -- STATUS BAR --

    mArticulo_Toolbar_StatusBar = mArticulo_Contenedor_Toolbar.findViewById( R.id.statusBar );


    // -- TOOLBAR --

    mArticulo_Toolbar = ( MiToolbar ) mArticulo_Contenedor_Toolbar.findViewById( R.id.toolbar );

    // Menu
    mArticulo_Toolbar.inflateMenu( R.menu.servicio_articulo_toolbar );

    // Actualizar iconos de las flechas
    mArticulo_Toolbar.getMenu().findItem( R.id.action_maximizar ).setVisible( !isMaximizado() );
    // Exactly one of the two arrows is visible, chosen by the maximized state at the time of
    // inflation.
    mArticulo_Toolbar.getMenu().findItem( R.id.action_minimizar ).setVisible( isMaximizado() );

    // Icono de cerrar
    mArticulo_Toolbar.setNavigationIcon( R.drawable.ic_clear_white_24dp );

    // Otorgar click
    mArticulo_Toolbar.setNavigationOnClickListener( v -> {

      // ¿Bloqueado?
      if( isBloqueado() ) return;

      // Ocultar el artículo
      mostrarArticulo( false, true );

    } );

    // OnMenuItemClickListener
    mArticulo_Toolbar.setOnMenuItemClickListener( ( MenuItem item ) -> {

      // ¿Bloqueado?
      if( isBloqueado() ) return false;

      // Acción a realizar
      switch( item.getItemId() ) {

        // Maximizing opens the bubble panel and minimizing closes it. Both are animated.
        case R.id.action_maximizar: {

          // Abrir burbujas
          getPanelBurbujas().abrir(true, true  );

          break;

        }

        case R.id.action_minimizar: {

          // Cerrar burbujas
          getPanelBurbujas().abrir(false, true );

          break;

        }


        // -- OTROS --

        case R.id.action_menu: {

          // ¿Está cargando?
          if( taskArticulo != null && taskArticulo.getStatus() == AsyncTask.Status.RUNNING )
            break;

          // Mostrar menú
          mostrarPopup_Articulo_ToolbarMenu();

          break;

        }

        // The article is hidden even when articulo is null and nothing is loaded.
        case R.id.action_web: {

          // Abrir url
          if( articulo != null )
            loadUrl( articulo.getUrl() );

          // Ocultar el artículo
          mostrarArticulo( false, true );

          break;

        }

      }

      // False
      return false;

    } );

  }

}
