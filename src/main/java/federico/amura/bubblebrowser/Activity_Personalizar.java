/*
 * Hosts Fragment_Personalizar as the main fragment, with UtilesFragment restoring and saving the
 * fragment stack, routing back presses and handling close events. Activity results are passed on
 * to the fragment registered under the main tag.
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
import federico.amura.bubblebrowser.Fragments.Fragment_Personalizar;
import federico.amura.bubblebrowser.Fragments.Fragment_Pro;
import federico.amura.bubblebrowser.Preferencias.Pref_Ajustes;

public class Activity_Personalizar extends AppCompatActivity implements OnFragmentClose {

    public static final String tag = Activity_Personalizar.class.getSimpleName();
    private UtilesFragment fragments;
    /**
     * Tag under which the main fragment is added, and under which onActivityResult looks it up
     * again.
     */
    private String tagPrincipal=Fragment_Personalizar.tag;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, Activity_Personalizar.class);
        return intent;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment_Pro fragmentPro= (Fragment_Pro) fragments.get(tagPrincipal);
        fragmentPro.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);



        setContentView(R.layout.activity);
        fragments=new UtilesFragment(this, R.id.contenedorFragment);
        if (state != null) {
            // A restored stack takes the place of a new main fragment; a fresh fragment is added
            // only when there is no saved state.
            fragments.loadState(state);
        }
        // Animations follow Pref_Ajustes here, while Activity_Iconos reads the same kind of
        // setting from Preferencia_General.
        boolean animar=Pref_Ajustes.getInstance(this).isAnimaciones();
        if (state == null) {
            Fragment_Personalizar frgPro= Fragment_Personalizar.newInstance();
            frgPro.conAnim=animar;
            frgPro.esFragmentPrincipal=true;
            fragments.replace(frgPro, tagPrincipal);
        }

        // setStatusBarColor is called only on Lollipop or later.
        if(UtilesVersionAndroid.getInstance().isLollipop()) {
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.primaryColorDark, null));
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the UtilesFragment state so that loadState in onCreate can rebuild the stack
        // after recreation.
        fragments.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // The activity handles back itself only when UtilesFragment returns false.
        if (!fragments.backPressed()){
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentClose(String tag) {
        fragments.onFragmentClose(tag,tagPrincipal);
    }
}
