package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBoton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesTint;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante;
import federico.amura.bubblebrowser.Model.DatosIntent;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Enum.Enum_AccionBotonSecundario;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Medidas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas.PanelWebBurbujas;
import federico.amura.bubblebrowser.View.WidgetBurbujas.Tema;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBoton.Base.ViewBoton;
import federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja.ViewWebBurbuja;

/**
 * Lo que hace es abrir el enlace de la página web que estás viendo en la aplicación que indica.
 * La opción "abrir con..." te permite elegir la aplicación en cada momento.
 */
@SuppressLint("ViewConstructor")
public class ViewBoton_Secundario extends ViewBoton<PanelWebBurbujas> {

    //region> Instanciación
    public ViewBoton_Secundario(@NonNull Context context, @NonNull PanelWebBurbujas panelBurbujas) {
        super(context, panelBurbujas);

        // The label text stays white whatever the theme; only its content changes with the action.
        setTextView_Label_ColorTexto(Color.WHITE);
        setTextView_Label_Visible(true);
        ocultar(false);
    }

    @Override
    protected Context inicializarContext(@NonNull Context context) {

        // Crear el tema para este servicio
        return new ContextThemeWrapper(context, R.style.ServiceTheme);
    }
    //endregion

    // Dimensiones
    @Override
    public void actualizarMedidas() {
        super.actualizarMedidas();

        Medidas medidas = getPanelBurbujas().getMedidas();

        // Botón
        setBoton_W(medidas.getBotonSecundario_W());

        // Posiciones
        setBoton_PosicionAbierto(new Point(medidas.calcularBotonSecundario_X(), medidas.calcularBotonSecundario_Y()));
        // Open and closed positions are the same, so showing or hiding does not move the button.
        setBoton_PosicionCerrado(new Point(medidas.calcularBotonSecundario_X(), medidas.calcularBotonSecundario_Y()));

        // Distancias y escalas
        setBoton_DistanciaActivar(medidas.getBotonSecundario_Distancia());
        setBoton_ScaleResaltado(medidas.getBotonSecundario_Scale());
    }

    @Override
    public void actualizarTema() {
        super.actualizarTema();

        Tema tema = getPanelBurbujas().getTema();

        // Botón
        setBoton_ColorFondo(tema.getBotonSecundario_ColorFondo());
        setBoton_ColorIcono(tema.getBotonSecundario_ColorIcono());
    }

    // Comportamiento
    private Enum_AccionBotonSecundario.AccionBotonSecundario accionBotonSecundario;
    private Preferencia_NavegadorFlotante preferenciasNavegadorFlotante;

    @Override
    public void actualizarAjustes() {
        super.actualizarAjustes();

        // Obtenemos las preferencias del navegador
        preferenciasNavegadorFlotante = new Preferencia_NavegadorFlotante(context);

        // Visible
        boolean habilitado = preferenciasNavegadorFlotante.isBotonSecundario();
        // Disabled is expressed as full transparency rather than removal, and mostrar relies on
        // alpha 0 to refresh the icon.
        ViewCompat.setAlpha(ViewBoton_Secundario.this, habilitado ? 1F : 0F);
        accionBotonSecundario = preferenciasNavegadorFlotante.getBotonSecundario_Accion();

        // Ajustar la acción (Abrir con o compartir)
        actualizarIcono();
    }

    /**
     * Mostrar el icono correspondiente a la acción secundaria seleccionada.
     */
    private void actualizarIcono() {

        // Cambiar icono y leyenda
        switch (accionBotonSecundario) {
            case navegador: {

                DatosIntent datosIntent = preferenciasNavegadorFlotante.getAplicacion_Navegador();
                ApplicationInfo appInfo = getAppInfo(datosIntent);

                // Si no se encuentra la aplicación se sustituye por el "abrir con..."
                if (appInfo == null) {

                    // An app that is no longer installed is forgotten together with the chosen
                    // action.
                    preferenciasNavegadorFlotante.borrarAplicacion_Navegador();
                    preferenciasNavegadorFlotante.borrarBotonSecundario_Accion();
                    accionBotonSecundario = preferenciasNavegadorFlotante.getBotonSecundario_Accion();

                    actualizarIcono();

                }else{

                    // Actualizar el texto con el nombre el icono y el color de fondo
                    String texto = context.getString(R.string.action_abrir_con_especifico, appInfo.loadLabel(context.getPackageManager()));
                    setTextView_Label_Text(texto);

                    // The app's own icon is used as is, without the tint applied to the built-in
                    // icons.
                    Drawable icono = appInfo.loadIcon(context.getPackageManager());
                    setBoton_Icono(icono);
                }
                break;
            }
            case abrirCon:

                // Actualizar el texto y el ícono
                setTextView_Label_Text(context.getString(R.string.action_abrir_con));

                Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_open_in_browser_white_24dp, null);
                if (drawable != null) {

                    // The tint uses the icon color current at this moment, so a later theme change
                    // does not retint it until actualizarIcono runs again.
                    UtilesTint.getInstance().tintDrawable(drawable, getBoton_ColorIcono());
                    setBoton_Icono(drawable);
                }
                break;
            case compartir:
                // Actualizar el texto y el ícono
                setTextView_Label_Text(context.getString(R.string.action_compartir_enlace));

                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_share_white_24dp, null);
                if (drawable != null) {

                    UtilesTint.getInstance().tintDrawable(drawable, getBoton_ColorIcono());
                    setBoton_Icono(drawable);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Extraemos el nombre de la aplicación y su icono, si existe el {@link DatosIntent}.
     * Es decir, si no ha sido borrado porque ha sido desinstalado.
     *
     * @param datosIntent Datos de la aplicación necesarios para conseguir el icono y el nombre.
     * @return Datos de la aplicación.
     */
    @Nullable
    private ApplicationInfo getAppInfo(@Nullable DatosIntent datosIntent) {

        // Extraer el nombre y el ícono de la aplicación, o borrar y volver a pedir si no existe más
        ApplicationInfo appInfo = null;
        // Both package and activity must be present, since the activity is needed later for
        // setClassName. A NameNotFoundException means the app is gone and yields null.
        if (datosIntent != null && !TextUtils.isEmpty(datosIntent.getPaquete()) && !TextUtils.isEmpty(datosIntent.getActivity())) {
            try {
                appInfo = context.getPackageManager().getApplicationInfo(datosIntent.getPaquete(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appInfo;
    }

    @Override
    public boolean esActivo(int x, int y) {

        Medidas medidas = getPanelBurbujas().getMedidas();
        Point posAbierto = getBoton_PosicionAbierto();
        float distanciaActivar = getBoton_DistanciaActivar();

        // This uses the close button's width, but the half-width offset cancels in the difference.
        // So this is the corner-to-open-position distance, which must be strictly under the
        // threshold.
        float distancia = UtilesMedidas.getInstance(getContext()).distancia(
                medidas.getBotonCerrar_W() / 2 + x, medidas.getBotonCerrar_W() / 2 + y,
                posAbierto.x + medidas.getBotonCerrar_W() / 2, posAbierto.y + medidas.getBotonCerrar_W() / 2);

        return distancia < distanciaActivar;
    }

    /**
     * Ejecuta la acción correspondiente al $url recibido.
     * @param url Dirección donde ir.
     * @return El éxito de la operación.
     */
    public boolean accion(@NonNull String url){
        boolean exito = true;

        // Obtenemos la acción seleccionada
        Enum_AccionBotonSecundario.AccionBotonSecundario accionBotonSecundario = new Preferencia_NavegadorFlotante(context).getBotonSecundario_Accion();

        // Ejecutar la acción
        switch (accionBotonSecundario){
            case navegador:

                Preferencia_NavegadorFlotante preferenciasNavegadorFlotante;
                ApplicationInfo appInfo;

                // Obtenemos las preferencias del navegador
                preferenciasNavegadorFlotante = new Preferencia_NavegadorFlotante(context);

                // Extraer el nombre y el ícono de la aplicación, o borrar y volver a pedir si no existe más
                DatosIntent datosIntent = preferenciasNavegadorFlotante.getAplicacion_Navegador();
                appInfo = getAppInfo(datosIntent);

                // Si no se encuentra la aplicación se sustituye por el "abrir con..."
                if (appInfo == null){

                    preferenciasNavegadorFlotante.borrarAplicacion_Navegador();
                    preferenciasNavegadorFlotante.borrarBotonSecundario_Accion();

                    actualizarIcono();

                    // When the saved app is missing, nothing is opened and the action reports
                    // failure.
                    exito = false;

                }else{

                    // Crear la intención para abrir la aplicación del navegador
                    Intent intent = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context outside any
                    // Activity, such as the service this view belongs to.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.intent.action.VIEW");
                    intent.setClassName(appInfo.packageName, datosIntent.getActivity());

                    // Launch failures are logged and reported as failure; the panel stays open.
                    try {
                        // Abrir la aplicación indicada
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        exito = false;
                    }

                    // Cerrar el panel de burbujas
                    if (exito) {
                        getPanelBurbujas().cerrar(true);
                        ocultar(true);
                    }
                }

                break;
            case abrirCon:

                // Abrir el popup que permite seleccionar la aplicación cada vez
                ViewWebBurbuja burbujaAbierta;
                // This is false when no bubble is open or the popup was not shown.
                boolean mostradoAbrirCon = (burbujaAbierta = getPanelBurbujas().getBurbujaAbierta()) != null && burbujaAbierta.mostrarPopup_AbrirCon(url, true, false, false);

                exito = mostradoAbrirCon;
                break;

            case compartir:
                // Compartir
                boolean mostradoCompartir = (burbujaAbierta = getPanelBurbujas().getBurbujaAbierta()) != null && burbujaAbierta.mostrarPopup_Compartir(url, false, true, false, false, false);
                exito = mostradoCompartir;
                break;
            default:

                // Unknown actions report failure.
                exito = false;
                break;
        }
        return exito;
    }

    public Point perseguirCoordenadas(int x, int y) {

        Medidas medidas = getPanelBurbujas().getMedidas();
        Point posAbierto = getBoton_PosicionAbierto();

        // Obtenga la coordenada y'.
        int maxDistancia = (int) (getBoton_DistanciaActivar() / 2F);
        float scale = (float) maxDistancia / medidas.getPantalla_H();
        int burbuja_w = medidas.getBurbuja_W() / 2;

        // Si se permiten animaciones, el botón se desplaza hacia las coordenadas; en caso contrario queda en su posición abierta.
        int xButton;
        int yButton;
        if (getPanelBurbujas().isAnimaciones()) {
            // Same follow rule as the close button: burbuja_w cancels, and the offset from the
            // open position is scaled by half the activation distance over the screen height.
            xButton = (int) (posAbierto.x + ((x + burbuja_w) - (posAbierto.x + burbuja_w)) * scale);
            yButton = (int) (posAbierto.y + ((y + burbuja_w) - (posAbierto.y + burbuja_w)) * scale);
        }else{
            xButton = posAbierto.x;
            yButton = posAbierto.y;
        }

        // Reposicionar el botón secundario
        mostrar(xButton, yButton, true);

        return new Point(xButton, yButton);
    }

    @Override
    public void mostrar(int x, int y, boolean animar) {

        // Si es invisible, actualizar el icono
        if (ViewCompat.getAlpha(mView) == 0F){
            actualizarIcono();
        }

        super.mostrar(x, y, animar);
    }
}
