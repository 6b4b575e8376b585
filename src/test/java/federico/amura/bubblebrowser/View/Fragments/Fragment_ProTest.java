/*
 * Robolectric tests for the pro purchase screen. Each test resets state, sets the billing stub,
 * opens Activity_Pro with its posted work drained, and checks the buy button's visibility together
 * with the stored pro flag.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.app.Activity;
import android.view.View;

import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Reinicio_Prueba;
import federico.amura.bubblebrowser.Soporte.billing.IabHelper_Prueba;
import federico.amura.bubblebrowser.View.Activity.Activity_Pro;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_ProTest {

    @Before
    @After
    public void reiniciar() throws Exception {
        Reinicio_Prueba.reiniciar();
    }

    private Activity_Pro abrir() {
        Activity_Pro activity = Robolectric.buildActivity(Activity_Pro.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * When the store answers a purchase as unpaid, the screen shows the purchase-error toast and
     * leaves the pro flag off. The buy button stays visible, and the screen does not finish with
     * RESULT_OK.
     */
    @Test
    public void comprarRespondeNoPagado() {
        IabHelper_Prueba.instalarPlayStore();
        Activity_Pro activity = abrir();

        activity.findViewById(R.id.btnComprar).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.pro_errorComprando), ShadowToast.getTextOfLatestToast());
        assertFalse(new Preferencia_General(activity).isUsuarioPRO());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnComprar).getVisibility());
        activity.finish();
        assertTrue(shadowOf(activity).getResultCode() != Activity.RESULT_OK);
    }

    /**
     * A user who already owns pro is marked pro on opening, and the buy button is hidden with
     * GONE.
     */
    @Test
    public void usuarioProVeSuCompraYNoElBotonComprar() {
        IabHelper_Prueba.usuarioPro();
        Activity_Pro activity = abrir();

        assertTrue(new Preferencia_General(activity).isUsuarioPRO());
        assertEquals(View.GONE, activity.findViewById(R.id.btnComprar).getVisibility());
    }
}
