/*
 * Posts a completed-download notification for a Descarga. When the file name ends in .png or .jpg,
 * the image itself is shown as a big picture; otherwise the notification is plain text. notificar
 * first checks that the download has finished, then for images loads the file asynchronously with
 * Glide and falls back to the plain form if loading fails or yields no bitmap. Both forms open the
 * file on tap and are posted under an id from getIdNotificacion, which stores one id per download
 * in the "Notificador" SharedPreferences, so a repeated call replaces the same notification. A
 * single instance is kept, and its Context is replaced on every getInstance call.
 */
package federico.amura.bubblebrowser.Soporte;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import federico.amura.apputiles.Utiles.UtilesIntent;
import federico.amura.bubblebrowser.Model.Descarga;
import federico.amura.bubblebrowser.R;

import java.io.File;

public class NotificarDescargaCompleta
{

    private static NotificarDescargaCompleta instance;

    private Context context;

    public static NotificarDescargaCompleta getInstance(@NonNull Context context)
    {
        if(instance == null)
        {
            instance = new NotificarDescargaCompleta(context);
        }
        else
        {
            instance.context = context;
        }
        return instance;
    }

    public NotificarDescargaCompleta(@NonNull Context context)
    {
        this.context = context;
    }

    public void notificar(@NonNull final Descarga descarga)
    {
        // Nothing is posted unless the download is no longer in progress and is reported as
        // downloaded.
        if(!descarga.isDescargando(context) && descarga.isDescargado(context))
        {
            // The suffix test is case-sensitive, so names such as "foto.JPG" or "foto.jpeg" get
            // the plain notification.
            if(descarga.getNombre().endsWith(".png") || descarga.getNombre().endsWith(".jpg"))
            {
                File fileImagen = descarga.getArchivo();
                Glide.with(context).load(fileImagen)
                        .into(new SimpleTarget<GlideDrawable>()
                        {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation)
                            {
                                // The resource is cast to GlideBitmapDrawable to reach its Bitmap.
                                // A null bitmap still ends in the plain notification, so every
                                // path that reaches this callback posts something.
                                Bitmap imagen = ((GlideBitmapDrawable) resource).getBitmap();
                                if(imagen != null)
                                {
                                    notificarImagen(descarga, imagen);
                                }
                                else
                                {
                                    notificarNormal(descarga);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable)
                            {
                                notificarNormal(descarga);
                            }
                        });
            }
            else
            {
                notificarNormal(descarga);
            }
        }
    }

    private void notificarImagen(@NonNull Descarga descarga, @NonNull Bitmap imagen)
    {
        Intent intentAbrirArchivo = UtilesIntent.getInstance().abrirArchivo(context, descarga.getNombre(), descarga.getArchivo());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentAbrirArchivo, 0);

        Notification noti = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_file_download_white_24dp)
                .setContentTitle(context.getString(R.string.descarga_completada))
                .setContentText(descarga.getNombre())
                .setLargeIcon(imagen)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(imagen))
                .setContentIntent(pendingIntent)
                .build();

        // The same bitmap serves as both the collapsed large icon and the expanded picture.
        NotificationManagerCompat.from(context).notify(getIdNotificacion(descarga.getId()), noti);
    }

    private void notificarNormal(@NonNull Descarga descarga)
    {
        Intent intentAbrirArchivo = UtilesIntent.getInstance().abrirArchivo(context, descarga.getNombre(), descarga.getArchivo());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentAbrirArchivo, 0);

        Notification noti = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_file_download_white_24dp)
                .setContentTitle(context.getString(R.string.descarga_completada))
                .setContentText(descarga.getNombre())
                .setContentIntent(pendingIntent)
                .build();

        NotificationManagerCompat.from(context).notify(getIdNotificacion(descarga.getId()), noti);
    }

    /**
     * Conseguir un id único para cada descarga.
     */
    @SuppressLint("CommitPrefEdits")
    private int getIdNotificacion(long idDescarga)
    {
        SharedPreferences sp = context.getSharedPreferences("Notificador", Context.MODE_PRIVATE);
        // The lookup key is "idDescarga" plus the download id. A value of -1 means this download
        // has not been given a notification id yet.
        int idNotificacion = sp.getInt("idDescarga" + idDescarga, -1);

        if(idNotificacion == -1)
        {
            // New ids come from a counter stored under "idNotificacion" that starts at 0, so the
            // first id handed out is 1. When the incremented value reaches 2147483646 it becomes
            // 0; for example, a stored 2147483645 yields id 0 next.
            idNotificacion = sp.getInt("idNotificacion", 0);
            idNotificacion++;
            if(idNotificacion == 2147483646)
            {
                idNotificacion = 0;
            }
            // Both writes use commit, so they are saved synchronously before returning: the
            // counter advances, and later calls for the same download return this stored id.
            sp.edit().putInt("idNotificacion", idNotificacion).commit();
            sp.edit().putInt("idDescarga" + idDescarga, idNotificacion).commit();

            return idNotificacion;
        }
        else
        {
            return idNotificacion;
        }
    }

}
