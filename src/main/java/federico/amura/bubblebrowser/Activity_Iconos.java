/*
 * Hosts Fragment_Iconos as the main fragment in R.id.contenedorFragment, with UtilesFragment
 * keeping the fragment stack, saving and restoring it, and routing back presses and close events.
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
import federico.amura.bubblebrowser.View.Fragments.Fragment_Iconos;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;

public class Activity_Iconos extends AppCompatActivity implements OnFragmentClose {

    public static final String tag = Activity_Iconos.class.getSimpleName();
    private UtilesFragment fragments;
    private String tagPrincipal= Fragment_Iconos.tag;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, Activity_Iconos.class);
        return intent;
    }


    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);



        setContentView(R.layout.activity);
        fragments=new UtilesFragment(this, R.id.contenedorFragment);
        // After recreation the stack comes from the saved bundle, so the main fragment is created
        // only on a fresh start (state == null), which keeps it from being added twice.
        if (state != null) {
            fragments.loadState(state);
        }

        // The animation setting from Preferencia_General is handed to the main fragment.
        boolean animar=new Preferencia_General(this).isAnimaciones();



        if (state == null) {
            Fragment_Iconos frg= Fragment_Iconos.newInstance();
            frg.conAnim=animar;
            frg.esFragmentPrincipal=true;
            fragments.replace(frg, tagPrincipal);
        }

        // setStatusBarColor is called only on Lollipop and later.
        if(UtilesVersionAndroid.getInstance().isLollipop()) {
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.primaryColorDark, null));
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragments.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // UtilesFragment gets the first chance at back; the activity closes only when it reports
        // the press as unhandled.
        if (!fragments.backPressed()){
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentClose(String tag) {
        fragments.onFragmentClose(tag,tagPrincipal);
    }
}
