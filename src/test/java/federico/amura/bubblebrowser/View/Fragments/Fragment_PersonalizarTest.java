/*
 * Robolectric tests for the two customisation screens: general appearance settings and the
 * floating browser's sizes and theme. Each test first sets the billing stub, either to a pro user
 * or to a store installed with no purchase. It then opens an activity, drives its views through
 * clicks, dialogs and seek-bar drags, and checks what was stored in the preferences, the theme a
 * fresh main screen applies, or the activity's result code. Preferences are wiped around every
 * test, so no test sees another's stored values.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante_Medidas;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_NavegadorFlotante_Tema;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Reinicio_Prueba;
import federico.amura.bubblebrowser.Soporte.billing.IabHelper_Prueba;
import federico.amura.bubblebrowser.View.Activity.Activity_NavegadorFlotante_PersonalizarUI;
import federico.amura.bubblebrowser.View.Activity.Activity_PersonalizarUI;
import federico.amura.bubblebrowser.View.Activity.Activity_Principal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_PersonalizarTest {

    @Before
    @After
    public void reiniciar() throws Exception {
        Reinicio_Prueba.reiniciar();
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs work posted during start-up, such as dialogs shown after load, before the
     * test looks at the screen.
     */
    private <A extends Activity> A abrir(Class<A> clase) {
        A activity = Robolectric.buildActivity(clase).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * getThemeResId is called reflectively, and its result is compared against
     * R.style.AppTheme_Dark to tell which theme an activity applied.
     */
    private int tema(Activity activity) {
        return ReflectionHelpers.callInstanceMethod(activity, "getThemeResId");
    }

    /**
     * With a pro user, one click on the theme preference stores dark mode, and a main screen
     * opened afterwards starts with AppTheme_Dark.
     */
    @Test
    public void temaOscuroDeUsuarioProLoUsaLaPantallaPrincipal() {
        IabHelper_Prueba.usuarioPro();
        Activity_PersonalizarUI activity = abrir(Activity_PersonalizarUI.class);

        activity.findViewById(R.id.preferencia_general_tema).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(new Preferencia_General_UI(activity).isTemaOscuro());
        Activity_Principal principal = abrir(Activity_Principal.class);
        assertEquals(R.style.AppTheme_Dark, tema(principal));
        assertTrue(new Preferencia_General_UI(principal).isTemaOscuro());
    }

    /**
     * With the store present but nothing bought, the same click opens the MaterialDialog titled
     * with the pro text instead. Dark mode stays off, and the main screen does not use the dark
     * theme.
     */
    @Test
    public void temaOscuroSinProMuestraDialogoPro() {
        IabHelper_Prueba.instalarPlayStore();
        Activity_PersonalizarUI activity = abrir(Activity_PersonalizarUI.class);

        activity.findViewById(R.id.preferencia_general_tema).performClick();
        ShadowLooper.idleMainLooper();

        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo instanceof MaterialDialog && dialogo.isShowing());
        assertEquals(activity.getString(R.string.pro_dialogo_titulo), ((MaterialDialog) dialogo).getTitleView().getText().toString());
        assertFalse(new Preferencia_General_UI(activity).isTemaOscuro());
        assertTrue(tema(abrir(Activity_Principal.class)) != R.style.AppTheme_Dark);
    }

    /**
     * Both preferences claim pro and dark mode, but billing reports no purchase. Opening the main
     * screen clears both flags, and a second main screen no longer uses the dark theme.
     */
    @Test
    public void temaOscuroDeUnaCompraPerdidaSeBorraEnLaPantallaPrincipal() {
        IabHelper_Prueba.instalarPlayStore();
        new Preferencia_General(RuntimeEnvironment.getApplication()).setUsuarioPRO(true);
        new Preferencia_General_UI(RuntimeEnvironment.getApplication()).setTemaOscuro(true);

        Activity_Principal principal = abrir(Activity_Principal.class);

        assertFalse(new Preferencia_General_UI(principal).isTemaOscuro());
        assertFalse(new Preferencia_General(principal).isUsuarioPRO());
        assertTrue(tema(abrir(Activity_Principal.class)) != R.style.AppTheme_Dark);
    }

    /** A count too big for a number is ignored: the dialog closes and the setting stays. */
    @Test
    public void cantidadMasVisitadasDemasiadoGrandeSeIgnora() {
        IabHelper_Prueba.usuarioPro();
        Activity_PersonalizarUI activity = abrir(Activity_PersonalizarUI.class);
        int antes = new Preferencia_General_UI(activity).getMasVisitadas_Cantidad();

        activity.findViewById(R.id.preferencia_masVisitadas_cantidad).performClick();
        ShadowLooper.idleMainLooper();
        MaterialDialog dialogo = (MaterialDialog) ShadowDialog.getLatestDialog();
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647), so it cannot be read as an
        // int.
        dialogo.getInputEditText().setText("99999999999");
        dialogo.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(antes, new Preferencia_General_UI(activity).getMasVisitadas_Cantidad());
    }

    /**
     * Drags a bar from its middle to x, as a finger would.
     */
    private void arrastrar(SeekBar barra, float x) {
        // The drag happens on the bar's vertical middle. All three events share down time t and
        // are 50 ms apart, and the up lands at the same x as the move, so the final progress
        // matches x.
        float y = barra.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        barra.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, barra.getWidth() / 2f, y, 0));
        barra.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        barra.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        // Lets listeners that react to the drag finish before the caller reads the bar or the
        // preferences.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the sizes sheet and drags the bubble-size bar to its left end. Returns the size the
     * bar now shows, in pixels.
     */
    private int arrastrarTamanioBurbuja(Activity activity) {
        activity.findViewById(R.id.btnMedidas).performClick();
        ShadowLooper.idleMainLooper();
        SeekBar barra = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBarTamanioBurbuja);
        // x = 1 is just inside the left edge, so the bar ends at or near its minimum.
        arrastrar(barra, 1);
        // The code adds 10 to the progress before converting, so progress 0 is read as 10 and
        // passed to convertDpToPixel. The test compares that pixel value with the stored bubble
        // width.
        return UtilesMedidas.getInstance(activity).convertDpToPixel(barra.getProgress() + 10);
    }

    @Test
    public void tamanioBurbujaDeUsuarioProSeGuarda() {
        IabHelper_Prueba.usuarioPro();
        Activity_NavegadorFlotante_PersonalizarUI activity = abrir(Activity_NavegadorFlotante_PersonalizarUI.class);
        int porDefecto = new Preferencia_NavegadorFlotante_Medidas(activity).getBurbuja_W();

        int tamanio = arrastrarTamanioBurbuja(activity);

        // Checking the size against the default first proves the drag changed something, so the
        // equality on the next line cannot pass on an untouched default.
        assertTrue(tamanio < porDefecto);
        assertEquals(tamanio, new Preferencia_NavegadorFlotante_Medidas(activity).getBurbuja_W());
        activity.finish();
        // The screen must finish with RESULT_OK after a pro change was saved.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Dragging the article text-size bar to its left end stores 0.5, within a tolerance of 0.001.
     */
    @Test
    public void tamanioTextoArticuloDeUsuarioProSeGuardaComoSeMuestra() {
        IabHelper_Prueba.usuarioPro();
        Activity_NavegadorFlotante_PersonalizarUI activity = abrir(Activity_NavegadorFlotante_PersonalizarUI.class);
        activity.findViewById(R.id.btnMedidas).performClick();
        ShadowLooper.idleMainLooper();
        SeekBar barra = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBarArticuloTextSize);

        arrastrar(barra, 1);

        assertEquals(0.5f, new Preferencia_NavegadorFlotante_Medidas(activity).getArticulo_TextSize(), 0.001f);
    }

    /**
     * Without pro, the screen opens with a notice dialog, which is dismissed with its positive
     * button. The bar still moves below the default, but the stored width stays at the default and
     * the screen finishes with RESULT_CANCELED.
     */
    @Test
    public void tamanioBurbujaSinProNoSeGuarda() {
        IabHelper_Prueba.instalarPlayStore();
        Activity_NavegadorFlotante_PersonalizarUI activity = abrir(Activity_NavegadorFlotante_PersonalizarUI.class);
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertTrue(aviso instanceof MaterialDialog && aviso.isShowing());
        ((MaterialDialog) aviso).getActionButton(DialogAction.POSITIVE).performClick();
        int porDefecto = new Preferencia_NavegadorFlotante_Medidas(activity).getBurbuja_W();

        assertTrue(arrastrarTamanioBurbuja(activity) < porDefecto);

        assertEquals(porDefecto, new Preferencia_NavegadorFlotante_Medidas(activity).getBurbuja_W());
        activity.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /**
     * A pro user opens the theme sheet and taps the background-colour box to get the AlertDialog
     * colour picker. The test pushes one channel bar to its right end, confirms, and expects 0xFF
     * in the red component of the stored background colour.
     */
    @Test
    public void colorDeFondoDeUsuarioProSeGuarda() {
        IabHelper_Prueba.usuarioPro();
        Activity_NavegadorFlotante_PersonalizarUI activity = abrir(Activity_NavegadorFlotante_PersonalizarUI.class);
        activity.findViewById(R.id.btnTema).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.contenedorColorFondo).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog selector = (AlertDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> canales = new ArrayList<>();
        buscarBarras(selector.getWindow().getDecorView(), canales);
        // Index 1 is the second SeekBar in the order buscarBarras visits the picker's view tree;
        // the test relies on that bar driving the red channel.
        SeekBar rojo = canales.get(1);
        // width - 1 keeps the drag's x inside the bar while reaching its maximum.
        arrastrar(rojo, rojo.getWidth() - 1);
        selector.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0xFF, Color.red(new Preferencia_NavegadorFlotante_Tema(activity).getFondo_ColorFondo()));
    }

    /**
     * Walks the tree depth-first in child order and appends each SeekBar as it is met, so list
     * positions follow the layout order.
     */
    private void buscarBarras(View view, List<SeekBar> barras) {
        if (view instanceof SeekBar) barras.add((SeekBar) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) buscarBarras(((ViewGroup) view).getChildAt(i), barras);
    }
}
