/*
 * Runs file downloads through the system DownloadManager and mirrors each one as a Descarga record
 * via DescargaDAO, notifying ActualizadorDescargas after every change. The public descargar
 * overloads check the link and connectivity, and off Wi-Fi they ask for confirmation before
 * procesarDescarga enqueues the request and stores the record. A record's idDescarga holds the
 * DownloadManager id while a download is active, and cancelar and onDescargaCompleta set it back
 * to 0; isDescargando and getStatus query the manager with that id. Bitmaps are saved as PNG files
 * on a background task and recorded the same way.
 */
package federico.amura.bubblebrowser;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import federico.amura.apputiles.Utiles.UtilesAndroid;
import federico.amura.bubblebrowser.Actualizadores.ActualizadorDescargas;
import federico.amura.bubblebrowser.DAO.DescargaDAO;
import federico.amura.bubblebrowser.Model.Descarga;
import federico.amura.bubblebrowser.Soporte.NotificarDescargaCompleta;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class UtilesDescarga {
    public static final String tag = UtilesDescarga.class.getSimpleName();
    /**
     * Shared instance; getInstance swaps in the latest context on each call, so toasts and dialogs
     * use the caller's context.
     */
    private static UtilesDescarga instance;
    private Context context;
    /**
     * Public Downloads folder, stored as the directory of each new record.
     */
    private File dirDescarga;

    public static UtilesDescarga getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new UtilesDescarga(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Creates the folder, with parents, when it does not exist yet.
     */
    public UtilesDescarga(@NonNull Context context) {
        this.context = context;
        dirDescarga = new File(Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DOWNLOADS);
        if (!dirDescarga.exists()) {
            dirDescarga.mkdirs();
        }
    }

    /**
     * Checks run in order: empty URL, no connection, then connection type. On Wi-Fi the download
     * starts at once. Otherwise a dialog shows the size from contentLength, and only the positive
     * button starts it, because the negative button has no callback.
     */
    public void descargar(@NonNull final String url, @NonNull final String contentDisposition, @NonNull final String mimetype, final long contentLength) {
        if (url.isEmpty()) {
            Toast.makeText(context, R.string.descarga_error_link, Toast.LENGTH_LONG).show();
        } else if (!UtilesAndroid.getInstance(context).isOnline()) {
            Toast.makeText(context, R.string.descarga_error_sinConexion, Toast.LENGTH_LONG).show();
        } else {
            if (!UtilesAndroid.getInstance(context).isConnectedWifi()) {
                String tamaño = UtilesAndroid.humanReadableByteCount(contentLength, true);
                String contenidoDialogo = context.getString(R.string.descarga_confirmar_descarga_noWifi, tamaño);

                new MaterialDialog.Builder(context)
                        .content(contenidoDialogo)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                procesarDescarga(url, contentDisposition, mimetype, contentLength);
                            }
                        })
                        .show();
            } else {
                procesarDescarga(url, contentDisposition, mimetype, contentLength);
            }
        }
    }

    /**
     * Same flow for an existing record, with one more check: a record whose idDescarga is still
     * RUNNING or PENDING in DownloadManager is rejected with a toast.
     */
    public void descargar(@NonNull final Descarga descarga) {
        if (descarga.getUrl() == null || descarga.getUrl().isEmpty()) {
            Toast.makeText(context, R.string.descarga_error_link, Toast.LENGTH_LONG).show();
        } else if (isDescargando(descarga.getIdDescarga())) {
            Toast.makeText(context, R.string.descarga_error_yaDescargando, Toast.LENGTH_LONG).show();
        }else if (!UtilesAndroid.getInstance(context).isOnline()) {
            Toast.makeText(context, R.string.descarga_error_sinConexion, Toast.LENGTH_LONG).show();
        } else {
            if (!UtilesAndroid.getInstance(context).isConnectedWifi()) {
                String tamaño = UtilesAndroid.humanReadableByteCount(descarga.getLenght(), true);
                String contenidoDialogo = context.getString(R.string.descarga_confirmar_descarga_noWifi, tamaño);

                new MaterialDialog.Builder(context)
                        .content(contenidoDialogo)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                procesarDescarga(descarga);
                            }
                        })
                        .show();
            } else {
                procesarDescarga(descarga);
            }
        }
    }

    /**
     * Enqueues the request, then creates or refreshes the matching record and notifies listeners.
     * The file name is guessed from the URL, content disposition and MIME type, and the file goes
     * into the public Downloads directory under that name.
     */
    private void procesarDescarga(@NonNull final String url, @NonNull final String contentDisposition, @NonNull final String mimetype, final long contentLength) {
        if (!url.isEmpty()) {
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle(fileName);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long idDescarga = dm.enqueue(request);
            // Records are keyed by link: downloading the same URL again reuses its record, so its
            // creation date and directory stay as first set and only the manager id, name, URL and
            // length change.
            Descarga descarga = DescargaDAO.getInstance().buscarConLink(url);
            if (descarga == null) {
                descarga = new Descarga();
                descarga.setFechaCreacion(Calendar.getInstance());
                descarga.setDireccion(dirDescarga.toString());
            }
            // The DownloadManager id marks the record as active until onDescargaCompleta or
            // cancelar resets it to 0.
            descarga.setIdDescarga(idDescarga);
            descarga.setNombre(fileName);
            descarga.setUrl(url);
            descarga.setLenght(contentLength);

            // getId() of 0 marks a record not stored yet, which gets inserted; any other id is
            // updated.
            if (descarga.getId() == 0) {
                DescargaDAO.getInstance().insertar(descarga);
            } else {
                DescargaDAO.getInstance().actualizar(descarga);
            }

            ActualizadorDescargas.getInstance(context).add(descarga);
        }
    }
    /**
     * Downloads an existing record again under its stored name, replacing only its DownloadManager
     * id.
     */
    private void procesarDescarga(@NonNull final Descarga descarga) {
        if (descarga.getUrl() != null && !descarga.getUrl().isEmpty()) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(descarga.getUrl()));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle(descarga.getNombre());
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, descarga.getNombre());

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long idDescarga = dm.enqueue(request);

            descarga.setIdDescarga(idDescarga);

            if (descarga.getId() == 0) {
                DescargaDAO.getInstance().insertar(descarga);
            } else {
                DescargaDAO.getInstance().actualizar(descarga);
            }

            ActualizadorDescargas.getInstance(context).add(descarga);
        }
    }



    /**
     * Saves the bitmap on a TaskGuardarImagen background thread; the listener, which may be null,
     * is called on the main thread when the save is done.
     */
    public  void descargarImagen(@NonNull Bitmap bitmap, OnImagenGuardada listener){
        new TaskGuardarImagen(listener).execute(bitmap);
    }

    /**
     * Inserts an empty record first to get its id, names the file from that id (id 7 gives
     * image7.png) and updates the record, then writes the PNG to its file; quality 100 has no
     * effect for lossless PNG. On any exception the stream is closed, the record and any partial
     * file are removed, and null is returned.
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
            if (descarga != null) {
                DescargaDAO.getInstance().borrar(descarga.getId());
                File fileImagen = descarga.getArchivo();
                if (fileImagen.exists()) {
                    fileImagen.delete();
                }
            }
            descarga = null;
        }
        return descarga;
    }



    public void cancelar(@NonNull final Descarga descarga) {
        cancelar(descarga.getIdDescarga());
    }

    /**
     * Ids of 0 or below are ignored, since 0 is the value a record holds when no download is
     * active.
     */
    public void cancelar(final long idDescarga) {
        if (idDescarga > 0) {
            long[] ids = {idDescarga};
            cancelar(ids);
        }
    }

    /**
     * Records are looked up before remove() so their files can be deleted after the manager
     * cancels, and ids with no record are still passed to remove(). Each found record gets
     * idDescarga 0, and all of them are saved and reported in one batch.
     */
    public void cancelar(@NonNull final long[] idsDescarga) {
        ArrayList<Descarga> descargas = new ArrayList<>();
        for (long idDescarga : idsDescarga) {
            Descarga descarga = DescargaDAO.getInstance().buscarConIdDescarga(idDescarga);
            if (descarga != null) {
                descargas.add(descarga);
            }
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.remove(idsDescarga);

        for (Descarga descarga : descargas) {
            File file = descarga.getArchivo();

            if (file.exists()) {
                file.delete();
            }
            descarga.setIdDescarga(0);
        }

        DescargaDAO.getInstance().actualizar(descargas);
        ActualizadorDescargas.getInstance(context).update(descargas);

    }

    public void onDescargaCompleta(long id) {
        Descarga descarga = DescargaDAO.getInstance().buscarConIdDescarga(id);

        if (descarga != null) {
            descarga.setIdDescarga(0);
            DescargaDAO.getInstance().actualizar(descarga);
            NotificarDescargaCompleta.getInstance(context).notificar(descarga);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + descarga.getArchivo().getAbsolutePath())));
            ActualizadorDescargas.getInstance(context).update(descarga);
        }

    }

    public boolean isDescargando(@NonNull final Descarga descarga) {
        return isDescargando(descarga.getIdDescarga());
    }

    /**
     * Only RUNNING and PENDING count as active. PAUSED, FAILED, SUCCESSFUL, or an id the manager
     * does not know (-1) all give false.
     */
    public boolean isDescargando(long idDescarga){
        int status = getStatus(idDescarga);
        if (status == -1) {
            return false;
        } else {
            return status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING;
        }
    }

    /**
     * Returns the DownloadManager status column for the id, or -1 when the query finds no row; the
     * cursor is closed on both paths.
     */
    public int getStatus(long idDescarga) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(idDescarga);
        Cursor cursor = downloadManager.query(query);
        int out;
        if (!cursor.moveToFirst()) {
            out = -1;
        } else {
            out = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        }
        cursor.close();
        return out;
    }



    /**
     * Result of descargarImagen(Bitmap, listener): the stored record on success, onError when
     * saving failed.
     */
    public interface OnImagenGuardada{
        void onImagenGuardada(@NonNull Descarga descarga);
        void onError();
    }

    /**
     * doInBackground runs the private descargarImagen off the main thread. onPostExecute, back on
     * the main thread, turns a null record into onError; otherwise it calls the listener and shows
     * the completion notification, which appears even when there is no listener.
     */
    private class TaskGuardarImagen extends AsyncTask<Bitmap, Integer, Descarga> {
        private OnImagenGuardada listener;

        public TaskGuardarImagen(OnImagenGuardada listener){
            this.listener=listener;
        }

        @Override
        protected Descarga doInBackground(Bitmap... params) {
            Bitmap imagen=params[0];
            return descargarImagen(imagen);

        }

        @Override
        protected void onPostExecute(Descarga descarga) {
            if (descarga == null) {
                if(listener!=null){
                    listener.onError();
                }

            } else {
                if (listener !=null){
                    listener.onImagenGuardada(descarga);
                }
                NotificarDescargaCompleta.getInstance(context).notificar(descarga);

            }

        }
    }
}
