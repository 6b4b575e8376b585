/*
 * Hosts the settings screen. On a fresh start it places the main settings fragment in the
 * container, with animation taken from the saved preference; after recreation the fragment helper
 * restores its state from the bundle instead. Back presses and fragment-close callbacks go through
 * the same helper. The three "ver" callbacks each open a separate activity for a result, all under
 * one request code. When any of them returns RESULT_OK, the main fragment is updated and RESULT_OK
 * is passed on to whoever opened this screen.
 */
package federico.amura.bubblebrowser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;

import federico.amura.apputiles.Utiles.UtilesFragment;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.apputiles.interfaces.OnFragmentClose;
import federico.amura.bubblebrowser.Fragments.Fragment_Ajustes;
import federico.amura.bubblebrowser.Fragments.Fragment_Cache;
import federico.amura.bubblebrowser.Fragments.Fragment_Personalizar;
import federico.amura.bubblebrowser.Fragments.Fragment_Pro;
import federico.amura.bubblebrowser.Interfaces.OnVerCache;
import federico.amura.bubblebrowser.Interfaces.OnVerPersonalizar;
import federico.amura.bubblebrowser.Interfaces.OnVerPro;
import federico.amura.bubblebrowser.Preferencias.Pref_Ajustes;

public class Activity_Ajustes extends AppCompatActivity implements OnFragmentClose, OnVerPro, OnVerPersonalizar, OnVerCache {
    public static final String tag = Activity_Ajustes.class.getSimpleName();

    public static Intent getIntent(Context context) {
        return new Intent(context, Activity_Ajustes.class);
    }


    private UtilesFragment fragments;
    /**
     * This tag registers the main fragment in onCreate, and onActivityResult and onFragmentClose
     * use it to find that fragment again.
     */
    private String tagPrincipal = Fragment_Ajustes.tag;

    /*************************** LOGICA SISTEMA **********************************/
    private static final int REQUEST_CODE_ACTIVITY_PRO = 123;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_ACTIVITY_PRO:
                if (resultCode == RESULT_OK) {
                    // Looks up the main fragment under the tag onCreate gave it; the cast relies
                    // on that fragment being a Fragment_Ajustes.
                    Fragment_Ajustes frgAjustes = (Fragment_Ajustes) fragments.get(tagPrincipal);
                    frgAjustes.update();
                    // Passes the success up, so the activity that opened settings also sees
                    // RESULT_OK.
                    setResult(RESULT_OK);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity);
        fragments = new UtilesFragment(this, R.id.contenedorFragment);

        // State is restored first so the helper knows about the fragments the system recreated
        // before any other call uses it.
        if (saveInstanceState != null) {
            fragments.loadState(saveInstanceState);
        }

        boolean animar = Pref_Ajustes.getInstance(this).isAnimaciones();
        // The fragment is added only on a fresh start; after recreation the restored one is kept.
        if (saveInstanceState == null) {
            Fragment_Ajustes frgAjustes = Fragment_Ajustes.newInstance();
            frgAjustes.conAnim = animar;
            frgAjustes.esFragmentPrincipal = true;
            fragments.replace(frgAjustes, tagPrincipal);
        }

        // setStatusBarColor exists only from Lollipop on, hence the version check.
        if (UtilesVersionAndroid.getInstance().isLollipop()) {
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.primaryColorDark, null));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragments.saveState(outState);
    }

    /******************************* LOGICA FRAGMENT ********************/
    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when the helper reports it did not handle the
        // press.
        if (!fragments.backPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentClose(String tag) {
        fragments.onFragmentClose(tag, tagPrincipal);
    }

    @Override
    @Nullable
    public Fragment_Pro onVerPro() {
        // The screen opens as its own activity rather than as an embedded fragment, so the method
        // returns null, which @Nullable allows.
        Intent intent = Activity_Pro.getIntent(this);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_PRO);

        return null;
    }

    @Override
    @Nullable
    public Fragment_Personalizar onVerPersonalizar() {
        Intent intent = Activity_Personalizar.getIntent(this);
        // Reuses the Pro request code, so a RESULT_OK from this screen also refreshes the settings
        // fragment.
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_PRO);
        return null;
    }

    @Override
    @Nullable
    public Fragment_Cache onVerCache() {
        Intent intent = Activity_Cache.getIntent(this);
        // Activity_Cache sets RESULT_OK after the cache is deleted, and with this shared request
        // code that also refreshes the settings fragment.
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_PRO);
        return null;
    }
}
