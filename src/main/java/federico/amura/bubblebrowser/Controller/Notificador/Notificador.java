/*
 * Builds, posts and cancels the ongoing notification for the bubble service. getNotificacion
 * assembles a RemoteViews layout whose text colour, icons and message depend on the Android
 * version, the number of open bubbles and whether bubbles are visible. It wires its buttons and
 * body click to broadcast receivers. notificar and cancelar act on the fixed ID only when
 * isServicioActivo finds Servicio_Burbuja is not running. A single lazily created instance is
 * shared through getInstance.
 */
package federico.amura.bubblebrowser.Controller.Notificador;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.bubblebrowser.Controller.Receiver.Receiver_NotificationAgregar;
import federico.amura.bubblebrowser.Controller.Receiver.Receiver_NotificationClickServicioActivo;
import federico.amura.bubblebrowser.Controller.Receiver.Receiver_NotificationClickServicioInactivo;
import federico.amura.bubblebrowser.Controller.Receiver.Receiver_NotificationMostrar;
import federico.amura.bubblebrowser.Controller.Receiver.Receiver_NotificationOcultar;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Servicio.Servicio_Burbuja;

public class Notificador {

    /**
     * Created on the first getInstance call; the private constructor keeps other classes from
     * creating more.
     */
    private static Notificador INSTANCE;
    /**
     * One fixed id shared by notificar and cancelar, so cancel removes exactly what notify posted
     * and repeated notify calls replace it.
     */
    public static final int ID = Integer.MAX_VALUE;

    public static Notificador getInstance() {
        if (INSTANCE == null) INSTANCE = new Notificador();
        return INSTANCE;
    }

    private Notificador() {
    }

    /**
     * Construye la notificación del servicio según la cantidad de burbujas
     * abiertas y si las burbujas están visibles.
     */
    public Notification getNotificacion(@NonNull final Context context, int cantidad, boolean visible) {
        //Colores e iconos
        int colorTexto;
        int drawableAgregar;
        int drawableVisible;
        // When isLollipop reports true, black 87% text and black icons are used; otherwise the
        // white variants.
        if (UtilesVersionAndroid.getInstance().isLollipop()) {
            colorTexto = context.getResources().getColor(R.color.negro_87);
            drawableAgregar = R.drawable.ic_add_black_24dp;
            // When bubbles are visible the button shows the "visibility off" icon, because
            // clicking it then hides them (see the receivers chosen at 107).
            drawableVisible = visible ? //Lo visible para ocultar
                    R.drawable.ic_visibility_off_black_24dp :
                    R.drawable.ic_visibility_black_24dp;
        } else {
            colorTexto = context.getResources().getColor(R.color.blanco_87);
            drawableAgregar = R.drawable.ic_add_white_24dp;
            drawableVisible = visible ? //Lo visible para ocultar
                    R.drawable.ic_visibility_off_white_24dp :
                    R.drawable.ic_visibility_white_24dp;
        }

        //Constructción
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // Title and text are left empty because the visible content comes from the RemoteViews set
        // at 124.
        builder.setContentTitle("");//remote views
        builder.setContentText("");//remote view
        builder.setContentInfo("");//eso aparece al lado del tiempo
        // An ongoing notification cannot be swiped away, and minimum priority keeps it low in the
        // shade.
        builder.setOngoing(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setPriority(Notification.PRIORITY_MIN);

        //Contenido
        String contenido;
        // 0 gives the "no bubbles" text and 1 the singular text. Any other count, for example 3,
        // is passed as the string "3" into the plural format string.
        if (cantidad == 0)
            contenido = context.getResources()
                    .getString(R.string.notificacion_contenido_sin_burbujas);
        else if (cantidad == 1) {
            contenido = context.getResources()
                    .getString(R.string.notificacion_contenido_burbuja_abierta);
        } else {
            contenido = context.getString(R.string.notificacion_contenido_burbujas_abiertas,
                    cantidad + "");
        }

        //Remote view
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.servicio_notificacion);
        remoteViews.setTextColor(R.id.titulo, colorTexto);
        remoteViews.setTextColor(R.id.contenido, colorTexto);
        remoteViews.setTextViewText(R.id.contenido, contenido);
        remoteViews.setImageViewResource(R.id.btnOcultar, drawableVisible);
        remoteViews.setImageViewResource(R.id.btnAgregar, drawableAgregar);
        // With no bubbles the hide/show button is removed. Otherwise it keeps the layout's own
        // visibility, which applies because a new RemoteViews is built on each call.
        if (cantidad == 0) remoteViews.setViewVisibility(R.id.btnOcultar, View.GONE);//0 visible 8 gone

        Intent intentAgregar = new Intent(context, Receiver_NotificationAgregar.class);
        // Each clickable target uses its own request code: 1 for add, 2 for hide/show and 3 for
        // the body click.
        PendingIntent pendingIntentAgregar = PendingIntent.getBroadcast(context, 1, intentAgregar, 0);
        remoteViews.setOnClickPendingIntent(R.id.btnAgregar, pendingIntentAgregar);

        // The same button and request code 2 target the hide receiver while bubbles are visible
        // and the show receiver otherwise, so it toggles.
        if (visible) {
            Intent intentOcultar = new Intent(context, Receiver_NotificationOcultar.class);
            PendingIntent pendingIntentOcultar = PendingIntent.getBroadcast(context, 2, intentOcultar, 0);
            remoteViews.setOnClickPendingIntent(R.id.btnOcultar, pendingIntentOcultar);
        } else {
            Intent intentMostrar = new Intent(context, Receiver_NotificationMostrar.class);
            PendingIntent pendingIntentMostrar = PendingIntent.getBroadcast(context, 2, intentMostrar, 0);
            remoteViews.setOnClickPendingIntent(R.id.btnOcultar, pendingIntentMostrar);
        }

        Intent intentClick;
        // A body click goes to the active-service receiver once at least one bubble exists, and to
        // the inactive one when the count is 0.
        if (cantidad >= 1)
            intentClick = new Intent(context, Receiver_NotificationClickServicioActivo.class);
        else intentClick = new Intent(context, Receiver_NotificationClickServicioInactivo.class);
        PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, 3, intentClick, 0);
        builder.setContentIntent(pendingIntentClick);

        builder.setContent(remoteViews);

        //Devolvemos la notificación
        return builder.build();
    }

    /**
     * Notifica inmediatamente la notificación creada con {@link #getNotificacion}
     * con los parámetros 0 y false, siempre y cuando el servicio
     * no se encuentre activo.
     */
    public void notificar(@NonNull Context context) {
        // While Servicio_Burbuja is running nothing is posted. Otherwise an empty-state
        // notification is posted with count 0 and visible false.
        if (!isServicioActivo(context)) {
            NotificationManager mNotificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(ID, getNotificacion(context, 0, false));
        }
    }

    /**
     * Cancela la notificación siempre y cuando
     * el servicio no se encuentre activo
     */
    public void cancelar(@NonNull Context context) {
        // While Servicio_Burbuja is running the notification under ID is left in place.
        if (!isServicioActivo(context)) {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(ID);
        }
    }

    /**
     * Scans every running service returned by the system, since Integer.MAX_VALUE sets no
     * practical cap. It compares class names and returns true on the first match; no match gives
     * false.
     */
    private boolean isServicioActivo(@NonNull Context context) {
        ActivityManager manager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (Servicio_Burbuja.class.getName()
                    .equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
