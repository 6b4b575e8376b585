/*
 * Hosts the screen that customizes the floating browser's interface. On first creation it places
 * Fragment_NavegadorFlotante_PersonalizarUI as the main fragment through MiActivity's fragments
 * helper, with animation taken from the general preferences. The theme follows the dark-theme
 * preference. A change reported by the fragment sets RESULT_OK for the caller, and RESULT_OK from
 * any activity started here recreates this one.
 */
package federico.amura.bubblebrowser.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import federico.amura.apputiles.Fragment.MiActivity;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Fragments.Fragment_NavegadorFlotante_PersonalizarUI;

public class Activity_NavegadorFlotante_PersonalizarUI extends MiActivity implements Fragment_NavegadorFlotante_PersonalizarUI.OnInterfazCambiada {

    public static final String tag = Activity_NavegadorFlotante_PersonalizarUI.class.getSimpleName();

    /**
     * Used by Activity_PersonalizarUI to open this screen with startActivityForResult.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, Activity_NavegadorFlotante_PersonalizarUI.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes are ignored; recreate rebuilds the screen so the changed settings are
        // shown.
        if (resultCode == RESULT_OK){
            Log.i(tag, "Result OK");
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // Me fijo si tengo que animar
        boolean animar = new Preferencia_General(this).isAnimaciones();

        // Only on a fresh start; on recreation the fragment restored from state is kept instead of
        // being replaced.
        if (state == null) {
            Fragment_NavegadorFlotante_PersonalizarUI frgPro = Fragment_NavegadorFlotante_PersonalizarUI.newInstance();
            frgPro.conAnim = animar;
            frgPro.esFragmentPrincipal = true;
            fragments.replace(frgPro, getTagFragmentPrincipal());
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
        return Fragment_NavegadorFlotante_PersonalizarUI.tag;
    }

    @Override
    public void onInterfazCambiada() {
        // Marks the result for the caller, which recreates itself when it receives RESULT_OK.
        setResultCode(RESULT_OK);
    }
}
