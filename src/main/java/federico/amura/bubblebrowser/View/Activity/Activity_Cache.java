/*
 * Shows the cache fragment as this activity's only screen and passes its deletion event upward.
 * When the fragment reports that the cache was cleared, this activity sets RESULT_OK, which
 * Activity_Ajustes treats as a reason to recreate itself. Theme and layout follow the same pattern
 * as the settings activity.
 */
package federico.amura.bubblebrowser.View.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import federico.amura.apputiles.Fragment.MiActivity;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Cache;

public class Activity_Cache extends MiActivity
        implements Fragment_Cache.OnCacheBorrado {

    //region Atributos
    public static final String tag = Activity_Cache.class.getSimpleName();
    //endregion Atributos

    //region Intents
    public static Intent getIntent(final Context context) {
        return new Intent(context, Activity_Cache.class);
    }
    //endregion Intents

    //region Metodos override
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any activity started from here that returns RESULT_OK makes this one recreate. The
        // request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean animar = new Preferencia_General(this).isAnimaciones();

        // The fragment is inserted only on a fresh start, not when restoring from saved state. The
        // animation preference is applied before insertion.
        if (savedInstanceState == null) {
            final Fragment_Cache frgPro = Fragment_Cache.newInstance();
            frgPro.conAnim = animar;
            frgPro.esFragmentPrincipal = true;
            fragments.replace(frgPro, getTagFragmentPrincipal());
        }
    }

    @Override
    protected int initTheme() {
        boolean temaOScuro = new Preferencia_General_UI(this).isTemaOscuro();
        return (temaOScuro) ? R.style.AppTheme_Dark : super.initTheme();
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
        return Fragment_Cache.tag;
    }
    //endregion Metodos override

    //region OnCacheBorrado
    @Override
    public void onCacheBorrado() {
        // Reported to the caller once this activity finishes, in the same way as onAjustesCambiado
        // in the settings screen.
        setResultCode(Activity.RESULT_OK);
    }
    //endregion OnCacheBorrado
}
