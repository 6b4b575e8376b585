/*
 * Starts, tracks, cancels and finishes downloads, pairing each Android DownloadManager job with a
 * Descarga record kept through DescargaDAO. A public descargar overload checks the link and the
 * connection, asks for confirmation when not on Wi-Fi, and then hands off to the matching
 * procesarDescarga. That method enqueues the request and inserts or updates the record. While a
 * job is active its record's idDescarga holds the DownloadManager id, and cancelar and
 * onDescargaCompleta reset it to 0. Bitmaps are saved as PNGs on a background task, and status
 * checks go straight to DownloadManager.
 */
package federico.amura.bubblebrowser.Soporte.Utiles;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import federico.amura.apputiles.Utiles.UtilesAndroid;
import federico.amura.bubblebrowser.Controller.Notificador.Notificador_Descargas;
import federico.amura.bubblebrowser.DAO.DescargaDAO;
import federico.amura.bubblebrowser.Model.Descarga;
import federico.amura.bubblebrowser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class Utiles_Descarga {
    public final static String tag = Utiles_Descarga.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Utiles_Descarga instance = null;
    /**
     * Public Downloads folder; its path becomes the direccion of new records, and saved images are
     * written into it.
     */
    private File dirDescarga;

    public static Utiles_Descarga getInstance() {
        if(instance==null)
            instance = new Utiles_Descarga();
        return instance;
    }
    private Utiles_Descarga() {
        // Built from external storage plus DIRECTORY_DOWNLOADS, the same folder that
        // setDestinationInExternalPublicDir targets for enqueued jobs, and created if it is
        // missing.
        dirDescarga = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS);
        if(!dirDescarga.exists())
            dirDescarga.mkdirs();
    }

    /**
     * Entry point for a link the WebView asks to download. An empty url or no network shows a
     * toast and stops. On Wi-Fi the job starts at once; otherwise a dialog shows contentLength in
     * readable units and starts the job only on the positive button.
     */
    public void descargar(@NonNull final Context context, @NonNull final String url, @NonNull final String contentDisposition, @NonNull final String mimetype, final long contentLength) {
        if(url.isEmpty())
            Toast.makeText(context, R.string.descarga_error_link, Toast.LENGTH_LONG).show();
        else if (!UtilesAndroid.getInstance(context).isOnline())
            Toast.makeText(context, R.string.descarga_error_sinConexion, Toast.LENGTH_LONG).show();
        else {
            if(!UtilesAndroid.getInstance(context).isConnectedWifi()){
                String tamanio = UtilesAndroid.humanReadableByteCount(contentLength, true);
                String contenidoDialogo = context.getString(R.string.descarga_confirmar_descarga_noWifi, tamanio);
                MaterialDialog dialogo = new MaterialDialog.Builder(context)
                        .content(contenidoDialogo)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.no)
                        .onPositive((dialog, action) -> {
                            // Runs only in the positive callback, so declining or dismissing the
                            // dialog enqueues nothing.
                            procesarDescarga(context, url, contentDisposition, mimetype, contentLength);
                        })
                        .build();
                // Asked from the bubble service, the dialog is an overlay window like the service's own.
                dialogo.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
                dialogo.show();
            } else
                procesarDescarga(context, url, contentDisposition, mimetype, contentLength);
        }
    }
    /**
     * Restarts a stored record. Besides the url and network checks, it refuses with a toast while
     * DownloadManager still reports the record's job as pending or running. Its non-Wi-Fi dialog
     * is shown without the window type change used by the other overload.
     */
    public void descargar(@NonNull final Context context, @NonNull final Descarga _descarga) {
        if(_descarga.getUrl()==null || _descarga.getUrl().isEmpty()) {
            Toast.makeText(context, R.string.descarga_error_link, Toast.LENGTH_LONG).show();
        } else {
            if(isDescargando(context, _descarga.getIdDescarga()))
                Toast.makeText(context, R.string.descarga_error_yaDescargando, Toast.LENGTH_LONG).show();
            else if (!UtilesAndroid.getInstance(context).isOnline())
                Toast.makeText(context, R.string.descarga_error_sinConexion, Toast.LENGTH_LONG).show();
            else {
                if(!UtilesAndroid.getInstance(context).isConnectedWifi()){
                    // The size shown is the length stored when the record was last processed.
                    String tamanio = UtilesAndroid.humanReadableByteCount(_descarga.getLenght(), true);
                    String contenidoDialogo = context.getString(R.string.descarga_confirmar_descarga_noWifi, tamanio);
                    new MaterialDialog.Builder(context)
                            .content(contenidoDialogo)
                            .positiveText(android.R.string.ok)
                            .negativeText(android.R.string.no)
                            .onPositive((dialog, action) -> {
                                procesarDescarga(context, _descarga);
                            })
                            .show();
                } else
                    procesarDescarga(context, _descarga);
            }
        }
    }

    private void procesarDescarga(@NonNull Context context, @NonNull String url, @NonNull String contentDisposition, @NonNull String mimetype, long contentLength){
        if(!url.isEmpty()) {
            // The name is guessed from the url, the Content-Disposition header and the MIME type.
            // It serves both as the notification title and as the file name in Downloads.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle(fileName);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long idDescarga = dm.enqueue(request);
            Toast.makeText(context, R.string.descarga_descargando, Toast.LENGTH_LONG).show();

            // A link that already has a record reuses it, so the same url does not create
            // duplicate rows. Only a new record gets a creation date and folder.
            Descarga descarga = DescargaDAO.getInstance().buscarConLink(url);
            if(descarga==null) {
                descarga = new Descarga();
                descarga.setFechaCreacion(Calendar.getInstance());
                descarga.setDireccion(dirDescarga.toString());
            }
            descarga.setIdDescarga(idDescarga);
            descarga.setNombre(fileName);
            descarga.setUrl(url);
            descarga.setLenght(contentLength);
            // An id of 0 marks a record not yet stored, so it is inserted; otherwise the existing
            // row is updated with the new job id, name and length.
            if(descarga.getId()==0)
                DescargaDAO.getInstance().insertar(descarga);
            else
                DescargaDAO.getInstance().actualizar(descarga);
        }
    }
    /**
     * Re-enqueues a known record under its stored name and shows no toast. Only the
     * DownloadManager id changes before the record is saved.
     */
    private void procesarDescarga(@NonNull Context context, @NonNull Descarga _descarga) {
        if(_descarga.getUrl()!=null && !_descarga.getUrl().isEmpty()) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(_descarga.getUrl()));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle(_descarga.getNombre());
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, _descarga.getNombre());

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long idDescarga = dm.enqueue(request);

            _descarga.setIdDescarga(idDescarga);
            if(_descarga.getId()==0)
                DescargaDAO.getInstance().insertar(_descarga);
            else
                DescargaDAO.getInstance().actualizar(_descarga);
        }
    }

    /**
     * Saves the bitmap off the main thread; the optional listener hears the result back on the
     * main thread.
     */
    public void descargarImagen(@NonNull final Context context, @NonNull Bitmap bitmap, OnImagenGuardada listener) {
        new TaskGuardarImagen(context, listener).execute(bitmap);
    }
    /**
     * Runs on the worker thread. The record is inserted first so the id read back can name the
     * file, e.g. id 7 gives image7.png. The record is then updated with that name before the PNG
     * is written at quality 100.
     */
    private Descarga descargarImagen(@NonNull Bitmap bitmap) {
        Descarga descarga = null;
        FileOutputStream out = null;

        try {
            descarga = new Descarga();
            descarga.setDireccion(dirDescarga.toString());
            DescargaDAO.getInstance().insertar(descarga);
            descarga.setNombre("image" + descarga.getId() + ".png");
            DescargaDAO.getInstance().actualizar(descarga);

            out = new FileOutputStream(descarga.getArchivo());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            if(descarga!=null) {
                DescargaDAO.getInstance().borrar(descarga.getId());
                File fileImagen = descarga.getArchivo();
                if(fileImagen.exists())
                    fileImagen.delete();
            }
            descarga = null;
        }
        return descarga;
    }

    public void cancelar(@NonNull final Context context, @NonNull final Descarga _descarga) {
        cancelar(context, _descarga.getIdDescarga());
    }
    public void cancelar(@NonNull final Context context, final long idDescarga) {
        // An id of 0 or below means no active job, so nothing is cancelled.
        if(idDescarga>0) {
            long[] lista = {idDescarga};
            cancelar(context, lista);
        }
    }
    public void cancelar(@NonNull Context context, @NonNull long[] idsDescarga) {
        // Records are looked up before remove so their files can still be found afterwards. Ids
        // without a record are still passed to DownloadManager.
        ArrayList<Descarga> descargas = new ArrayList<>();
        for(long id : idsDescarga) {
            Descarga descarga = DescargaDAO.getInstance().buscarConIdDescarga(id);
            if (descarga != null)
                descargas.add(descarga);
        }

        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.remove(idsDescarga);

        for(Descarga _descarga : descargas) {
            // Deletes the local file, whether partial or complete, and clears the job id so the
            // record no longer counts as an active download.
            File file = _descarga.getArchivo();
            if(file.exists())
                file.delete();
            _descarga.setIdDescarga(0);
        }
        DescargaDAO.getInstance().actualizar(descargas);
    }

    /**
     * Called with the DownloadManager id of a finished job; an id with no matching record is
     * ignored.
     */
    public void onDescargaCompleta(@NonNull Context context, long id) {
        Descarga descarga = DescargaDAO.getInstance().buscarConIdDescarga(id);
        if(descarga != null ) {
            // Clearing idDescarga marks the record as no longer in progress before the
            // notification is posted.
            descarga.setIdDescarga(0);
            DescargaDAO.getInstance().actualizar(descarga);

            Notificador_Descargas.getInstance().notificar(context, descarga);

            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + descarga.getArchivo().getAbsolutePath())));
        }
    }

    public boolean isDescargando(@NonNull Context context, @NonNull Descarga _descarga) {
        return isDescargando(context, _descarga.getIdDescarga());
    }
    /**
     * True only for PENDING or RUNNING. Paused, failed and successful jobs give false, and so do
     * ids unknown to DownloadManager, because getStatus returns -1 for them.
     */
    public boolean isDescargando(@NonNull Context context, long id) {
        boolean descargando = false;
        int status = getStatus(context, id);
        if(status != -1){
            switch(status) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    descargando = true;
                    break;
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_FAILED:
                case DownloadManager.STATUS_SUCCESSFUL:
                    descargando = false;
                    break;
            }
        }
        return descargando;
    }
    /**
     * Returns the COLUMN_STATUS of the job with this id, or -1 when DownloadManager has no row for
     * it. The cursor is closed on both paths.
     */
    private int getStatus(@NonNull Context context, long id) {
        int resultado = -1;
        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = downloadManager.query(query);

        if (cursor.moveToFirst()) {
            resultado = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        }
        cursor.close();
        return resultado;
    }

    /**
     * doInBackground saves the image through descargarImagen on a worker thread. onPostExecute
     * reports null as onError; otherwise it passes the record to the listener and posts a download
     * notification.
     */
    private class TaskGuardarImagen extends AsyncTask<Bitmap, Integer, Descarga> {
        private Context context;
        private OnImagenGuardada listener;

        TaskGuardarImagen(@NonNull Context context, OnImagenGuardada listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Descarga doInBackground(Bitmap... params) {
            Bitmap imagen = params[0];
            return descargarImagen(imagen);
        }
        @Override
        protected void onPostExecute(Descarga _descarga) {
            if (_descarga == null) {
                if (listener != null)
                    listener.onError();
            } else {
                if (listener != null)
                    listener.onImagenGuardada(_descarga);
                Notificador_Descargas.getInstance().notificar(context, _descarga);
            }
        }
    }
    /**
     * Callback for descargarImagen: onImagenGuardada receives the stored record, while onError
     * carries no details.
     */
    public interface OnImagenGuardada {
        void onImagenGuardada(@NonNull Descarga descarga);
        void onError();
    }
}
