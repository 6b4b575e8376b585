/*
 * Robolectric tests that open Activity_Ajustes, click its preference rows and check what each
 * click stores, which dialog or popup it shows, which screen it starts and which result code the
 * activity returns. Each test builds a fresh activity through abrir and acts only through click,
 * and both helpers drain the main looper so work posted by the activity has run before the
 * asserts. Reinicio_Prueba.reiniciar runs around every test, and some tests also call
 * IabHelper_Prueba first; the asserts show a shown pro dialog in one setup and a working pro
 * option in the other.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.MaterialDialog;

import federico.amura.bubblebrowser.Controller.Notificador.Notificador;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_Navegacion;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Reinicio_Prueba;
import federico.amura.bubblebrowser.Soporte.Enum.Enum_UserAgent;
import federico.amura.bubblebrowser.Soporte.billing.IabHelper_Prueba;
import federico.amura.bubblebrowser.View.Activity.Activity_Ajustes;
import federico.amura.bubblebrowser.View.Activity.Activity_Cache;
import federico.amura.bubblebrowser.View.Activity.Activity_PersonalizarUI;
import federico.amura.bubblebrowser.View.Activity.Activity_Pro;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_AjustesTest {

    @Before
    @After
    public void reiniciar() throws Exception {
        Reinicio_Prueba.reiniciar();
    }

    /**
     * setup() drives the activity through its start-up lifecycle; idling the main looper
     * afterwards runs anything posted during that, so the rows already show stored values when a
     * test clicks them.
     */
    private Activity_Ajustes abrir() {
        Activity_Ajustes activity = Robolectric.buildActivity(Activity_Ajustes.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Throws if the id is not in the current layout; idling after the click lets handlers that
     * post their work finish before the caller reads preferences.
     */
    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void animacionesSeGuardanYDevuelvenOk() {
        IabHelper_Prueba.instalarPlayStore();
        Activity_Ajustes activity = abrir();
        // The value is read before the click and compared negated after it, so the test holds
        // whatever the default of the animations flag is.
        boolean antes = new Preferencia_General(activity).isAnimaciones();

        click(activity, R.id.preferencia_general_animaciones);

        assertEquals(!antes, new Preferencia_General(activity).isAnimaciones());
        // The result code is read after finish(), so the activity must have set RESULT_OK by then.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void notificacionPersistenteSinProMuestraDialogoPro() {
        IabHelper_Prueba.instalarPlayStore();
        Activity_Ajustes activity = abrir();
        boolean antes = new Preferencia_General(activity).isNotificacionPersistente();

        // With only IabHelper_Prueba.instalarPlayStore called, this click must not change the
        // flag: the asserts expect a shown MaterialDialog titled pro_dialogo_titulo and the stored
        // value left as it was.
        click(activity, R.id.preferencia_general_notificacion);

        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo instanceof MaterialDialog && dialogo.isShowing());
        assertEquals(activity.getString(R.string.pro_dialogo_titulo), ((MaterialDialog) dialogo).getTitleView().getText().toString());
        assertEquals(antes, new Preferencia_General(activity).isNotificacionPersistente());
    }

    @Test
    public void userAgentEscritorioElegidoSeGuardaEnNavegacion() {
        Activity_Ajustes activity = abrir();
        // Checking the key is absent first proves the value read after the click was written by
        // this selection.
        assertFalse(activity.getSharedPreferences("Preferencia_Navegacion", Context.MODE_PRIVATE).contains("ModoNavegacion_Escritorio"));

        click(activity, R.id.preferencia_navegacion_userAgentEscritorio);
        // The choice list appears as a PopupWindow whose content is a ListView with one row per
        // UserAgentEscritorio value.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ListView lista = (ListView) popup.getContentView();
        assertEquals(Enum_UserAgent.UserAgentEscritorio.values().length, lista.getAdapter().getCount());
        // The test expects the first row to be Chrome: picking it closes the popup, stores
        // Chrome's ordinal under "ModoNavegacion_Escritorio" (the -1 default would show a missing
        // key), reads back through Preferencia_Navegacion and updates the row's label.
        lista.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(popup.isShowing());
        assertEquals(Enum_UserAgent.UserAgentEscritorio.Chrome.ordinal(), activity.getSharedPreferences("Preferencia_Navegacion", Context.MODE_PRIVATE).getInt("ModoNavegacion_Escritorio", -1));
        assertEquals(Enum_UserAgent.UserAgentEscritorio.Chrome, new Preferencia_Navegacion(activity).getModoNavegacion_Escritorio());
        assertEquals(activity.getString(Enum_UserAgent.UserAgentEscritorio.Chrome.getNombre()), ((TextView) activity.findViewById(R.id.texto_navegacion_userAgentEscritorio)).getText().toString());
    }

    @Test
    public void enlacesAbrenPersonalizarCacheYPro() {
        Activity_Ajustes activity = abrir();
        ShadowActivity sombra = shadowOf(activity);
        // The three arrays run in parallel: row i must start the screen pantallas[i] for a result
        // with request code codigos[i], for example the cache row with 222.
        int[] filas = {R.id.preferencia_general_personalizarUI, R.id.preferencia_general_cache, R.id.preferencia_general_comprarPro};
        Class<?>[] pantallas = {Activity_PersonalizarUI.class, Activity_Cache.class, Activity_Pro.class};
        int[] codigos = {111, 222, 333};
        for (int i = 0; i < filas.length; i++) {
            click(activity, filas[i]);
            // Started activities are taken from the shadow's queue in order, so each pass reads
            // the one its own click started.
            ShadowActivity.IntentForResult abierto = sombra.getNextStartedActivityForResult();
            assertEquals(pantallas[i].getName(), abierto.intent.getComponent().getClassName());
            assertEquals(codigos[i], abierto.requestCode);
        }
    }

    @Test
    public void notificacionPersistenteDeUsuarioProSeGuardaYSePublica() {
        // In the pro setup the row toggles: the first click stores true and posts the notification
        // with id Notificador.ID, and the second stores false and removes it.
        IabHelper_Prueba.usuarioPro();
        Activity_Ajustes activity = abrir();
        NotificationManager notificaciones = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        click(activity, R.id.preferencia_general_notificacion);
        assertTrue(new Preferencia_General(activity).isNotificacionPersistente());
        assertNotNull(shadowOf(notificaciones).getNotification(Notificador.ID));

        click(activity, R.id.preferencia_general_notificacion);
        assertFalse(new Preferencia_General(activity).isNotificacionPersistente());
        assertNull(shadowOf(notificaciones).getNotification(Notificador.ID));
    }

    @Test
    public void usuarioProGuardadoSinCompraNoPasaLaComprobacion() {
        IabHelper_Prueba.instalarPlayStore();
        // The pro flag is written to preferences before the activity opens, yet with only
        // instalarPlayStore the minimize row still shows a MaterialDialog, keeps
        // isBotonVolverMinimizar false and leaves the buy row visible, so the stored flag alone
        // does not pass.
        new Preferencia_General(RuntimeEnvironment.getApplication()).setUsuarioPRO(true);
        Activity_Ajustes activity = abrir();

        click(activity, R.id.preferencia_navegadorFlotante_volverMinimizar);

        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertFalse(new Preferencia_NavegadorFlotante(activity).isBotonVolverMinimizar());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preferencia_general_comprarPro).getVisibility());
    }
}
