/*
 * Hosts the cache screen in the same way as the settings screen. A fresh start adds Fragment_Cache
 * under its tag, and recreation restores the fragment helper's state from the bundle. Activity
 * results are forwarded to the main fragment. When the fragment reports that the cache was
 * deleted, the activity sets RESULT_OK, which Activity_Ajustes receives under its shared request
 * code and answers by refreshing its settings fragment.
 */
package federico.amura.bubblebrowser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;

import federico.amura.apputiles.Utiles.UtilesFragment;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.apputiles.interfaces.OnFragmentClose;
import federico.amura.bubblebrowser.Fragments.Fragment_Cache;
import federico.amura.bubblebrowser.Fragments.Fragment_Pro;
import federico.amura.bubblebrowser.Preferencias.Pref_Ajustes;

public class Activity_Cache extends AppCompatActivity implements
        OnFragmentClose,
        Fragment_Cache.OnCacheBorrado {

    public static final String tag = Activity_Cache.class.getSimpleName();

    public static Intent getIntent(Context context) {
        return new Intent(context, Activity_Cache.class);
    }

    private UtilesFragment fragments;
    /**
     * The main fragment's tag, used to add it, to fetch it in onActivityResult and to pass it to
     * the helper on close.
     */
    private String tagPrincipal = Fragment_Cache.tag;

    /*************************** LOGICA SISTEMA **********************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The fragment stored under Fragment_Cache.tag is cast to Fragment_Pro, so the forward
        // works only while Fragment_Cache is a Fragment_Pro subtype.
        Fragment_Pro fragmentPro = (Fragment_Pro) fragments.get(tagPrincipal);
        fragmentPro.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity);
        fragments = new UtilesFragment(this, R.id.contenedorFragment);

        if (saveInstanceState != null) {
            fragments.loadState(saveInstanceState);
        }

        boolean animar = Pref_Ajustes.getInstance(this).isAnimaciones();
        // The fragment is added only on a fresh start; after recreation the restored one is kept.
        if (saveInstanceState == null) {
            Fragment_Cache frgPro = Fragment_Cache.newInstance();
            frgPro.conAnim = animar;
            frgPro.esFragmentPrincipal = true;
            fragments.replace(frgPro, tagPrincipal);
        }

        // setStatusBarColor exists only from Lollipop on.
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
        // The default back behaviour, closing the activity, runs only when the helper does not
        // handle the press.
        if (!fragments.backPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentClose(String tag) {

        fragments.onFragmentClose(tag, tagPrincipal);
    }

    /***************************** INTERFACES ************************************/

    @Override
    public void onCacheBorrado() {
        // Only the result is set and the activity stays open, so the caller sees RESULT_OK once
        // the user leaves this screen.
        setResult(RESULT_OK);
    }
}
