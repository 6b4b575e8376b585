/*
 * Builds and posts the app's ongoing notification: a RemoteViews layout with add and close buttons
 * whose targets depend on how many bubbles are open. getNotificacion takes that count and wires
 * both buttons and the body tap to receivers in the Receiver package through broadcast
 * PendingIntents. notificar and cancelar post or remove the notification under the fixed ID, but
 * only while Servicio_Burbuja.instance is null. One shared instance is kept, and every getInstance
 * call replaces its Context with the one passed.
 */
package federico.amura.bubblebrowser.Soporte;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.bubblebrowser.Preferencias.Pref_Ajustes;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Receiver.Receiver_NotificationAgregar;
import federico.amura.bubblebrowser.Receiver.Receiver_NotificationCancelarNotificacion;
import federico.amura.bubblebrowser.Receiver.Receiver_NotificationCerrar;
import federico.amura.bubblebrowser.Receiver.Receiver_NotificationClickServicioActivo;
import federico.amura.bubblebrowser.Receiver.Receiver_NotificationClickServicioInactivo;
import federico.amura.bubblebrowser.Servicio.Servicio_Burbuja;

public class Notificador
{

    /**
     * NotificarDescargaCompleta's ids wrap to 0 before reaching 2147483646, so download
     * notifications never collide with this ID.
     */
    public static final int ID = Integer.MAX_VALUE;

    private static Notificador instance;

    private Context context;

    public static Notificador getInstance(@NonNull Context context)
    {
        if(instance == null)
        {
            instance = new Notificador(context);
        }
        else
        {
            instance.context = context;
        }
        return instance;
    }

    public Notificador(@NonNull Context context)
    {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public Notification getNotificacion(int cantidadBurbujas)
    {
        int colorLetras;
        int ico1;
        int ico2;
        if(UtilesVersionAndroid.getInstance().isLollipop())
        {
            colorLetras = context.getResources().getColor(R.color.negro_87);
            ico1 = R.drawable.ic_add_black_24dp;
            ico2 = R.drawable.ic_clear_black_24dp;
        }
        else
        {
            colorLetras = context.getResources().getColor(R.color.blanco_87);
            ico1 = R.drawable.ic_add_white_24dp;
            ico2 = R.drawable.ic_clear_white_24dp;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle("BubbleBrowser activo");
        builder.setOngoing(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setPriority(Notification.PRIORITY_MIN);

        String contenido;
        // The text for a count of 0 or 1 comes from a fixed string. For 2 or more, the count is
        // formatted into the plural string as text; for example, 3 is passed as "3".
        if(cantidadBurbujas == 0)
        {
            contenido = context.getResources().getString(R.string.notificacion_contenido_sin_burbujas);
        }
        else if(cantidadBurbujas == 1)
        {
            contenido = context.getResources().getString(R.string.notificacion_contenido_burbuja_abierta);
        }
        else
        {
            contenido = context.getString(R.string.notificacion_contenido_burbujas_abiertas, cantidadBurbujas + "");
        }

        RemoteViews vistaRemota = new RemoteViews(context.getPackageName(), R.layout.servicio_notificacion);
        vistaRemota.setTextColor(R.id.titulo, colorLetras);
        vistaRemota.setTextColor(R.id.contenido, colorLetras);
        vistaRemota.setTextViewText(R.id.contenido, contenido);
        vistaRemota.setImageViewResource(R.id.btnAgregar, ico1);
        vistaRemota.setImageViewResource(R.id.btnCerrar, ico2);

        Intent bAgregar = new Intent(context, Receiver_NotificationAgregar.class);
        // Request codes 1, 2 and 3 separate the three broadcast PendingIntents. The two close
        // targets both use code 2 and are kept apart only by the receiver class in their Intent.
        PendingIntent pbAgregar = PendingIntent.getBroadcast(context, 1, bAgregar, 0);
        vistaRemota.setOnClickPendingIntent(R.id.btnAgregar, pbAgregar);

        // With no bubbles, the close button gets a click target only when the notification setting
        // is on, and that target disables the persistent notification. With bubbles open, it
        // always targets Receiver_NotificationCerrar.
        if(cantidadBurbujas == 0)
        {
            boolean notificacion = Pref_Ajustes.getInstance(context).isNotificacion();
            if(notificacion)
            {
                Intent bCerrar = new Intent(context, Receiver_NotificationCancelarNotificacion.class);
                PendingIntent pbCerrar = PendingIntent.getBroadcast(context, 2, bCerrar, 0);
                vistaRemota.setOnClickPendingIntent(R.id.btnCerrar, pbCerrar);
            }
        }
        else
        {
            Intent bCerrar = new Intent(context, Receiver_NotificationCerrar.class);
            PendingIntent pbCerrar = PendingIntent.getBroadcast(context, 2, bCerrar, 0);
            vistaRemota.setOnClickPendingIntent(R.id.btnCerrar, pbCerrar);
        }

        Intent intentClick;
        // A count of one or more sends the body tap to the receiver that opens the bubbles. Any
        // lower count sends it to the receiver that starts the main activity.
        if(cantidadBurbujas >= 1)
        {
            intentClick = new Intent(context, Receiver_NotificationClickServicioActivo.class);
        }
        else
        {
            intentClick = new Intent(context, Receiver_NotificationClickServicioInactivo.class);
        }
        PendingIntent pi = PendingIntent.getBroadcast(context, 3, intentClick, 0);
        builder.setContentIntent(pi);

        builder.setContent(vistaRemota);

        return builder.build();
    }

    public void notificar()
    {
        // Both posting and cancelling do nothing while the bubble service instance is set.
        // notificar always posts the zero-bubble variant.
        if(Servicio_Burbuja.instance == null)
        {
            NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.notify(ID, getNotificacion(0));
        }
    }

    public void cancelar()
    {
        if(Servicio_Burbuja.instance == null)
        {
            NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.cancel(ID);
        }
    }

}
