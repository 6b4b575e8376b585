/*
 * Hosts Fragment_Pro as the main fragment through UtilesFragment and forwards every activity
 * result to it. Through the OnComprado callback it marks its own result as RESULT_OK, so a caller
 * that started it for a result can tell onComprado was called.
 */
package federico.amura.bubblebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;

import federico.amura.apputiles.Utiles.UtilesFragment;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.apputiles.interfaces.OnFragmentClose;
import federico.amura.bubblebrowser.Fragments.Fragment_Pro;

public class Activity_Pro extends AppCompatActivity implements OnFragmentClose, Fragment_Pro.OnComprado {

    public static final String tag = Activity_Pro.class.getSimpleName();
    private UtilesFragment fragments;
    private String tagPrincipal=Fragment_Pro.tag;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, Activity_Pro.class);
        return intent;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the main fragment by its tag. This needs onCreate to have set up fragments and
        // the fragment to be registered under Fragment_Pro.tag.
        Fragment_Pro fragmentPro= (Fragment_Pro) fragments.get(tagPrincipal);
        fragmentPro.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);



        setContentView(R.layout.activity);
        fragments=new UtilesFragment(this, R.id.contenedorFragment);
        if (state != null) {
            fragments.loadState(state);
        }
        if (state == null) {
            Fragment_Pro frgPro= Fragment_Pro.newInstance();
            // Animations are always on here, while the other host activities read them from a
            // preference.
            frgPro.conAnim=true;
            frgPro.esFragmentPrincipal=true;
            fragments.replace(frgPro, tagPrincipal);
        }

        if(UtilesVersionAndroid.getInstance().isLollipop()) {
            // Red status bar, on Lollipop and later only.
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragments.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (!fragments.backPressed()){
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentClose(String tag) {
        fragments.onFragmentClose(tag,tagPrincipal);
    }

    @Override
    public void onComprado() {
        // Only sets the result; the activity stays open, and RESULT_OK reaches the caller when it
        // finishes.
        setResult(Activity.RESULT_OK);
    }
}
