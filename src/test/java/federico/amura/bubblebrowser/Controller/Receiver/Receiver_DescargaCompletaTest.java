/*
 * Sends DownloadManager broadcasts through the application and checks what the receivers declared
 * in the manifest do. descargaEnCurso creates a download in the shadow DownloadManager with a
 * given status. It also stores a matching Descarga row and writes the download's file. A completed
 * download must post one notification that opens the file through the FileProvider and must reset
 * the stored id. Clicking a running download's notification must show a dialog whose positive
 * button removes the request and the partial file, and then resets the id.
 */
package federico.amura.bubblebrowser.Controller.Receiver;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import federico.amura.bubblebrowser.DAO.DescargaDAO;
import federico.amura.bubblebrowser.Model.Descarga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The DownloadManager's broadcasts reach the receivers the manifest declares: a finished download
 * posts its notification, and a click on a running one offers to cancel it.
 */
@RunWith(RobolectricTestRunner.class)
public class Receiver_DescargaCompletaTest {

    private Application app;
    private ShadowDownloadManager downloadManager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The shadow gives the tests access to enqueued requests, so their status can be set and
        // their removal checked.
        downloadManager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Leaves the table empty, so leerTodo().get(0) is always the row this test inserted.
        DescargaDAO.getInstance().borrarTodo();
        // FileProvider keeps the roots it read in a static cache; each test has its own storage folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void descargaTerminada_notificaYLiberaIdDescarga() throws Exception {
        long id = descargaEnCurso("informe.pdf", DownloadManager.STATUS_SUCCESSFUL);

        // ShadowLooper.idleMainLooper is what actually runs the receiver. The assertions only hold
        // once it has been called.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();

        List<Notification> notificaciones = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected, for the one completed download.
        assertEquals(1, notificaciones.size());
        Notification notificacion = notificaciones.get(0);
        assertEquals("Descarga completada", notificacion.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("informe.pdf", notificacion.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent of the notification's PendingIntent must view the file through the
        // app's FileProvider authority, not through a plain file path.
        Intent abrir = shadowOf(notificacion.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, abrir.getAction());
        assertEquals("federico.amura.bubblebrowser.archivos", abrir.getData().getAuthority());

        // 0 means that no download is running, so the row stays in the table but is no longer tied
        // to the DownloadManager.
        assertEquals(0, DescargaDAO.getInstance().leerTodo().get(0).getIdDescarga());
    }

    @Test
    public void clickEnDescargaEnCurso_cancelarBorraArchivoYLiberaIdDescarga() throws Exception {
        long id = descargaEnCurso("video.mp4", DownloadManager.STATUS_RUNNING);
        File parcial = DescargaDAO.getInstance().leerTodo().get(0).getArchivo();

        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[]{id}));
        ShadowLooper.idleMainLooper();

        // The click broadcast leads to a MaterialDialog offering to cancel, and pressing POSITIVE
        // confirms the cancellation.
        MaterialDialog dialogo = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialogo);
        assertTrue(dialogo.isShowing());
        dialogo.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // A null request means the download was removed from the DownloadManager. The file written
        // by descargaEnCurso must be gone as well.
        assertNull(downloadManager.getRequest(id));
        assertFalse(parcial.exists());
        assertEquals(0, DescargaDAO.getInstance().leerTodo().get(0).getIdDescarga());
    }

    /**
     * A download the DownloadManager holds with the given status, stored as the app stores it, with
     * its file in the app's Downloads folder. Returns the DownloadManager id.
     */
    private long descargaEnCurso(String nombre, int estado) throws Exception {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse("http://127.0.0.1/" + nombre);
        long id = dm.enqueue(new DownloadManager.Request(uri));
        // Robolectric counts ids from 0; a phone's DownloadManager hands out row ids from 1, and the
        // app stores 0 as "no download running"
        if (id == 0)
            id = dm.enqueue(new DownloadManager.Request(uri));
        // The status set here is what the receiver reads when it queries this id.
        shadowOf(downloadManager.getRequest(id)).setStatus(estado);

        Descarga descarga = new Descarga();
        descarga.setNombre(nombre);
        descarga.setUrl("http://127.0.0.1/" + nombre);
        // The file goes into the external storage Downloads folder, which is inside the
        // FileProvider roots that setUp makes it reload.
        descarga.setDireccion(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS);
        descarga.setIdDescarga(id);
        // insertar returns -1 when the row cannot be stored.
        assertTrue(DescargaDAO.getInstance().insertar(descarga) != -1);
        // The storage folder is new for each test, so the Downloads directory has to be created
        // before the file is written.
        descarga.getArchivo().getParentFile().mkdirs();
        // Gives the download real content on disk, so the cancel test can tell that the file was
        // deleted.
        Files.write(descarga.getArchivo().toPath(), "contenido".getBytes(StandardCharsets.UTF_8));
        return id;
    }
}
