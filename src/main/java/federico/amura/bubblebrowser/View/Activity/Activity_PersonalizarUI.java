/*
 * Main interface-customization screen, hosting Fragment_PersonalizarUI as its main fragment, with
 * animation from the general preferences and the theme from the dark-theme preference. It acts for
 * the fragment through the OnVerPro and OnVerNavegadorFlotantePersonalizarUI callbacks by starting
 * Activity_Pro or Activity_NavegadorFlotante_PersonalizarUI as separate activities for a result.
 * Any RESULT_OK that comes back recreates this screen. Interface or theme changes set RESULT_OK
 * for this activity's own caller; a theme change also recreates at once.
 */
package federico.amura.bubblebrowser.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import federico.amura.apputiles.Fragment.MiActivity;
import federico.amura.apputiles.interfaces.OnFragmentClose;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Fragments.Fragment_NavegadorFlotante_PersonalizarUI;
import federico.amura.bubblebrowser.View.Fragments.Fragment_PersonalizarUI;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Pro;
import federico.amura.bubblebrowser.View.Interfaces.OnVerNavegadorFlotantePersonalizarUI;
import federico.amura.bubblebrowser.View.Interfaces.OnVerPro;

public class Activity_PersonalizarUI extends MiActivity implements OnFragmentClose, OnVerPro, OnVerNavegadorFlotantePersonalizarUI, Fragment_PersonalizarUI.OnInterfazCambiada {

    public static final String tag = Activity_PersonalizarUI.class.getSimpleName();

    /**
     * Request codes for the two child activities; onActivityResult tests only resultCode, so
     * either child returning RESULT_OK has the same effect.
     */
    private static final int REQUEST_CODE_ACTIVITY_PRO = 333;
    private static final int REQUEST_CODE_ACTIVITY_PERSONALIZAR_UI = 444;

    public static Intent getIntent(Context context) {
        return new Intent(context, Activity_PersonalizarUI.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK){
            Log.i(tag, "result ok");
            // Recreo la actividad:
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // Me fijo si tengo que animar
        boolean animar = new Preferencia_General(this).isAnimaciones();

        // Added only on a fresh start so a restored instance keeps the fragment rebuilt from saved
        // state.
        if (state == null) {
            Fragment_PersonalizarUI frg = Fragment_PersonalizarUI.newInstance();
            frg.conAnim = animar;
            frg.esFragmentPrincipal = true;
            fragments.replace(frg, getTagFragmentPrincipal());
        }
    }

    @Override
    protected int initTheme() {
        // Antes de ver el tema, me fijo cual voy a usar
        // Si tengo el tema oscuro, se lo seteo
        boolean temaOScuro = new Preferencia_General_UI(this).isTemaOscuro();
        // Without the dark theme it falls back to MiActivity's default theme.
        return temaOScuro ? R.style.AppTheme_Dark : super.initTheme();

    }

    @Override
    protected int initView() {
        return R.layout.activity;
    }

    @Override
    protected int getResContenedorFragments() {
        return R.id.contenedorFragment;
    }

    @Override
    protected String getTagFragmentPrincipal() {
        return Fragment_PersonalizarUI.tag;
    }

    @Nullable
    @Override
    public Fragment_Pro onVerPro() {
        // The Pro screen opens as its own activity, so no fragment is returned; callers get null,
        // as the @Nullable annotation allows.
        Intent intent = new Intent(this, Activity_Pro.class);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_PRO);
        return null;
    }

    @Override
    public void onInterfazCambiada() {
        // Only records the result; unlike onTemaCambiado, the current screen is not rebuilt.
        setResultCode(RESULT_OK);
    }

    /**
     * A theme change needs the activity rebuilt so initTheme can apply the new preference;
     * RESULT_OK also tells this activity's caller that the interface changed.
     */
    @Override
    public void onTemaCambiado() {
        // Digo que cambie la interfaz
        setResultCode(RESULT_OK);

        // Recreo la actividad
        recreate();
    }

    @Nullable
    @Override
    public Fragment_NavegadorFlotante_PersonalizarUI onVerNavegadorFlotante_PersonalizarUI() {
        // Opened for a result so that a RESULT_OK, set when that screen's fragment reports a
        // change, recreates this activity too.
        Intent intent = Activity_NavegadorFlotante_PersonalizarUI.getIntent(this);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_PERSONALIZAR_UI);
        return null;
    }
}
