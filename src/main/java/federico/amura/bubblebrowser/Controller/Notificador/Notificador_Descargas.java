/*
 * Posts a "download completed" notification for a Descarga once it is downloaded and no longer
 * downloading. Names ending in .png or .jpg are first loaded through Glide. A successful bitmap
 * gives a big-picture notification; a failed load or null bitmap falls back to the plain one. Both
 * kinds use an id from getIdNotificacion, which keeps a per-download id in the "Notificador"
 * SharedPreferences, so notifying the same download again replaces its earlier notification.
 */
package federico.amura.bubblebrowser.Controller.Notificador;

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

public class Notificador_Descargas {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static Notificador_Descargas INSTANCE;

    public static Notificador_Descargas getInstance() {
        if (INSTANCE == null) INSTANCE = new Notificador_Descargas();
        return INSTANCE;
    }

    private Notificador_Descargas() {
    }

    public void notificar(@NonNull final Context context, @NonNull final Descarga descarga) {
        // Both checks must pass; a download still in progress or not yet finished produces no
        // notification.
        if (!descarga.isDescargando(context) && descarga.isDescargado(context)) {

            //Notificar como imagen
            if (descarga.getNombre().endsWith(".png") || descarga.getNombre().endsWith(".jpg")) {
                File fileImagen = descarga.getArchivo();
                // Glide loads asynchronously, so for images the notification is posted from the
                // callback after notificar has returned.
                Glide.with(context)
                        .load(fileImagen)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // The cast expects the loaded drawable to be a
                                // GlideBitmapDrawable; a null bitmap still falls back to the plain
                                // notification.
                                Bitmap bitmap = ((GlideBitmapDrawable) resource).getBitmap();
                                if (bitmap != null)
                                    notificarImagen(context, descarga, bitmap);
                                else notificarNormal(context, descarga);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A failed load still notifies the user, just without the picture.
                                notificarNormal(context, descarga);
                            }
                        });
            }
            //Notificar como un archivo
            else {
                notificarNormal(context, descarga);
            }
        }
    }

    private void notificarImagen(@NonNull Context context, @NonNull Descarga descarga, @NonNull Bitmap imagen) {
        // Intent para dar inicio a la actividad cuando se cliquee en el item
        Intent intent = UtilesIntent.getInstance().abrirArchivo(context, descarga.getNombre(), descarga.getArchivo());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        //Construcción de la notificación
        final Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_file_download_white_24dp)
                .setContentTitle(context.getString(R.string.descarga_completada))
                .setContentText(descarga.getNombre())
                .setLargeIcon(imagen)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(imagen))
                .setContentIntent(pendingIntent)
                .build();

        //Notificar
        NotificationManagerCompat
                .from(context)
                .notify(getIdNotificacion(context, descarga.getId()), notification);
    }

    private void notificarNormal(@NonNull Context context, @NonNull Descarga descarga) {
        // Intent para dar inicio a la actividad cuando se cliquee en el item
        Intent intent = UtilesIntent.getInstance().abrirArchivo(context, descarga.getNombre(), descarga.getArchivo());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        //Construcción de la notificación
        final Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_file_download_white_24dp)
                .setContentTitle(context.getString(R.string.descarga_completada))
                .setContentText(descarga.getNombre())
                .setContentIntent(pendingIntent)
                .build();

        //Notificar
        NotificationManagerCompat
                .from(context)
                .notify(getIdNotificacion(context, descarga.getId()), notification);
    }

    /**
     * Guarda el id de notificación en un SharedPreferences y devuelve
     * el id asociado al id de deuda.
     */
    @SuppressLint("CommitPrefEdits")
    private int getIdNotificacion(@NonNull Context context, long idDeuda) {

        //Servicio
        int id;
        SharedPreferences preferences =
                context.getSharedPreferences("Notificador", Context.MODE_PRIVATE);

        //Obtengo el id asociado a idDeuda
        id = preferences.getInt("idDescarga" + idDeuda, -1);

        //Lo creo si no existe
        if (id == -1) {
            //Obtener idNotificación y crear un nuevo idNotificación
            id = preferences.getInt("idNotificacion", 0);
            id++;
            // When the incremented value reaches Integer.MAX_VALUE - 1 it wraps to 0. Ids here
            // therefore stay between 0 and Integer.MAX_VALUE - 2 and never equal Notificador.ID.
            if (id == Integer.MAX_VALUE - 1) id = 0;

            //Aumentar idNotificacion, vincular nuevo id con el idDeuda y devolver id
            preferences.edit().putInt("idNotificacion", id).commit();
            preferences.edit().putInt("idDescarga" + idDeuda, id).commit();
        }

        return id;
    }
}
