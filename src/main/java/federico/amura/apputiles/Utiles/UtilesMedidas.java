package federico.amura.apputiles.Utiles;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;

/*********************************************************************************************/
public class UtilesMedidas
{

	private static UtilesMedidas instance;
	@NonNull
	private final Context c;

	public UtilesMedidas(@NonNull Context context)
	{
		this.c = context;
	}
	public static UtilesMedidas getInstance( @NonNull Context c )
	{
		if ( instance == null )
			instance = new UtilesMedidas( c.getApplicationContext() );

		return instance;
	}

	/*
	Pasar de Pixeles a dp
	 */
	public int convertPixelsToDp( float px)
	{
		Resources resources = c.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by densityDpi/160, then truncates: at 480 dpi, 300 px and 301 px both give 100
		// dp.
		float dp = px / (metrics.densityDpi / 160f);
		return (int)dp;
	}

	/*
	Pasar de dp a Pixeles
	 */
	public int convertDpToPixel( float dp)
	{
		float px = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics() );
		// Truncates toward zero: 10.5 dp at density 1.5 is 15.75 px, returned as 15.
		return (int)px;
	}

	/*
	Obtenemos el tamaño ancho de nuestro dispositivo.
	 */
	@SuppressWarnings("deprecation")
	public int getAnchoPantalla(Activity activity)
	{
		// Returns -1 rather than 0 when there is no activity.
		if (activity == null)
			return -1;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		return displaymetrics.widthPixels;
	}

	/*
	Obtenemos el tamaño alto de nuestro dispositivo.
	 */
	public int getAltoPantalla(Activity activity)
	{
		if (activity == null)
			return -1;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// Only the status bar is subtracted; the navigation bar height stays included.
		return displaymetrics.heightPixels - getStatusBarHeight();
	}

	// Obtienes el alto pero que no tenga en cuenta la barra del sistema. El status bar
	public int getStatusBarHeight() {
		// Obtenemos las medidas para la statusBar.
		int result = 0;
		int resourceId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource does not exist, so the height stays 0.
		if (resourceId > 0) {
			result = c.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	/*
	Obtenemos la altura de la barra de navegación sin hacer nada más. Sólo devolviendo un número.
	 */
	public int getNavigationBarHeight() {

		Resources resources = c.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/*
	Obtener la distancia en pixeles que existe entre dos puntos.
	 */
	public int distancia(int inicialX, int inicialY, int finalX, int finalY)
	{
		double x = Math.pow((finalX - inicialX), 2);
		double y = Math.pow((finalY - inicialY), 2);

		// From (0,0) to (3,4) gives 5; (0,0) to (1,1) gives 1 after truncation.
		float distancia = (float)(Math.sqrt(x + y));

		return (int)distancia;
	}

	// Redondear un decimal. Ejemplo, 1.99999 lo redondea a 2
	public double round( double value, int places )
	{
		if ( places < 0 )
			throw new IllegalArgumentException();

		// Rounds the exact binary value of the double, so 2.675 with 2 places gives 2.67.
		BigDecimal bd = new BigDecimal( value );
		bd = bd.setScale( places, RoundingMode.HALF_UP );

		return bd.doubleValue();
	}

	// Obtener la posición abstracta. La posición que tenemos normalmente hasta que dibujamos la UI.

	//<editor-fold desc="Obtener posición real">
	public Posicion getPosicion( View view)
	{
		// A null view gives a null position.
		if ( view == null )
			return null;

		int[] posicion = new int[2];
		view.getLocationInWindow( posicion );

		Posicion p = new Posicion();
		p.x = posicion[0];
		p.y = posicion[1];

		// From KitKat on the window-relative y is kept as is; older versions subtract the status
		// bar height.
		if( UtilesVersionAndroid.getInstance().isKitKat() )    // Pantalla Inmersiva
		{

		}
		else
			p.y -= getStatusBarHeight();

		p.w = view.getWidth();
		p.h = view.getHeight();

		return p;
	}

	/**
	 * Inner class, so every instance is tied to an enclosing UtilesMedidas; w and h are the view
	 * size in pixels.
	 */
	public class Posicion
	{
		public int x = 0, y = 0;
		public int w = 0, h = 0;
	}
	//</editor-fold>
}
