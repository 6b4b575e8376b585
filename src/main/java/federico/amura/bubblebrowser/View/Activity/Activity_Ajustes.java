/*
 * Hosts the settings screen. On a fresh start it installs the main settings fragment. That
 * fragment's callbacks either mark the result as changed or open a separate activity for UI
 * customisation, cache, pro purchase or floating-browser UI. Each of those child activities is
 * started for a result, and any RESULT_OK that comes back makes this activity recreate itself, so
 * its theme and fragments are rebuilt from the current preferences. A changed setting is passed
 * upward by setting RESULT_OK on this activity too, so the caller can react the same way.
 */
package federico.amura.bubblebrowser.View.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import federico.amura.apputiles.Fragment.MiActivity;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Ajustes;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Cache;
import federico.amura.bubblebrowser.View.Fragments.Fragment_NavegadorFlotante_PersonalizarUI;
import federico.amura.bubblebrowser.View.Fragments.Fragment_PersonalizarUI;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Pro;
import federico.amura.bubblebrowser.View.Interfaces.OnVerCache;
import federico.amura.bubblebrowser.View.Interfaces.OnVerNavegadorFlotantePersonalizarUI;
import federico.amura.bubblebrowser.View.Interfaces.OnVerPersonalizarUI;
import federico.amura.bubblebrowser.View.Interfaces.OnVerPro;

public class Activity_Ajustes extends MiActivity
        implements Fragment_Ajustes.OnAjusteCambiado,
        OnVerPersonalizarUI, OnVerCache, OnVerPro, OnVerNavegadorFlotantePersonalizarUI {

    //region Atributos
    public static final String tag = Activity_Ajustes.class.getSimpleName();

    /**
     * Request codes for the four child activities. onActivityResult does not compare them, so they
     * only need to differ from each other.
     */
    private static final int REQUEST_CODE_ACTIVITY_PERSONALIZAR_UI = 111;
    private static final int REQUEST_CODE_ACTIVITY_CACHE = 222;
    private static final int REQUEST_CODE_ACTIVITY_PRO = 333;
    private static final int REQUEST_CODE_ACTIVITY_NAVEGADOR_FLOTANTE_PERSONALIZAR_UI = 444;
    //endregion Atributos

    //region Intents
    public static Intent getIntent(final Context context) {
        return new Intent(context, Activity_Ajustes.class);
    }
    //endregion Intents

    //region Metodos override
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any child returning RESULT_OK triggers recreate(), whatever its request code. For
        // example, after Activity_Cache reports a cleared cache through onCacheBorrado and
        // finishes, this screen is rebuilt. Cancelled or default results leave the activity as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            Log.i(tag, "result ok");
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean animar = new Preferencia_General(this).isAnimaciones();

        // The fragment is inserted only on a fresh start, not when restoring from saved state
        // (savedInstanceState non-null). The animation flag is read from preferences before the
        // fragment is created, so it starts with the current setting.
        if (savedInstanceState == null) {
            final Fragment_Ajustes frgAjustes = Fragment_Ajustes.newInstance();
            frgAjustes.conAnim = animar;
            frgAjustes.esFragmentPrincipal = true;
            fragments.replace(frgAjustes, getTagFragmentPrincipal());
        }
    }

    @Override
    protected int initTheme() {
        // The dark-theme preference selects the dark style; otherwise the base activity's theme is
        // kept.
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
        return Fragment_Ajustes.tag;
    }
    //endregion Metodos override

    //region OnFragmentListener
    @Override
    public void onAjustesCambiado() {
        // Marks the result so the caller sees RESULT_OK when this activity finishes. This is the
        // same signal this activity listens for from its own children.
        setResultCode(Activity.RESULT_OK);
    }
    //endregion OnFragmentListener

    //region OnVerFragmentListener
    @Nullable
    @Override
    public Fragment_PersonalizarUI onVerPersonalizarUI() {
        // Opens a separate activity instead of showing a fragment here, hence the null return that
        // the interface allows.
        final Intent intent = Activity_PersonalizarUI.getIntent(this);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_PERSONALIZAR_UI);
        return null;
    }

    @Nullable
    @Override
    public Fragment_Cache onVerCache() {
        final Intent intent = Activity_Cache.getIntent(this);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_CACHE);
        return null;
    }

    @Nullable
    @Override
    public Fragment_Pro onVerPro() {
        final Intent intent = Activity_Pro.getIntent(this);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_PRO);
        return null;
    }

    @Nullable
    @Override
    public Fragment_NavegadorFlotante_PersonalizarUI onVerNavegadorFlotante_PersonalizarUI() {
        final Intent intent = Activity_NavegadorFlotante_PersonalizarUI.getIntent(this);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_NAVEGADOR_FLOTANTE_PERSONALIZAR_UI);
        return null;
    }
    //endregion OnVerFragmentListener

}
