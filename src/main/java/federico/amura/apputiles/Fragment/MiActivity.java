/*
 * Base activity that applies a theme and a layout chosen by subclasses and, when a layout is set,
 * hands fragment handling to a UtilesFragment helper for the container id. A result code is kept
 * across restarts through the saved-state bundle and passed to setResult on finish. Back presses
 * go to the helper first, touches are dropped while any MiFragment is animating, and
 * fragment-close callbacks are forwarded with the main fragment tag.
 */
package federico.amura.apputiles.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import federico.amura.apputiles.Utiles.UtilesFragment;
import federico.amura.apputiles.interfaces.OnFragmentClose;

import java.util.Iterator;
import java.util.List;

public abstract class MiActivity extends AppCompatActivity implements OnFragmentClose {

    protected UtilesFragment fragments;
    private String tagFragmentPrincipal;
    private int resultCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = initTheme();
        // -1 is the default from initTheme and means no theme override.
        if (theme != -1) {
            setTheme(theme);
        }
        int lay = initView();
        if (lay != -1) {
            setContentView(lay);
        }
	    int idContenedor = getResContenedorFragments();
	    // The helper is created whenever a layout was set, whatever the container id is.
	    if (lay != -1) {
		    fragments = new UtilesFragment(this, idContenedor);
		    tagFragmentPrincipal = getTagFragmentPrincipal();
	    }

        // The helper must already exist here, because its state is restored from the same bundle.
        if (savedInstanceState != null) {
            if (fragments != null) {
                fragments.loadState(savedInstanceState);
            }
            resultCode = savedInstanceState.getInt("resultCode");
        }
    }

    @StyleRes
    protected int initTheme() {
        return -1;
    }

    @LayoutRes
    protected int initView() {
        return -1;
    }

	protected int getResContenedorFragments() {
		return -1;
	}

	protected String getTagFragmentPrincipal() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever result code a launched activity returns becomes this activity's own result on
		// finish.
		setResultCode(resultCode);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (fragments != null) {
			fragments.saveState(outState);
		}
		outState.putInt("resultCode", resultCode);
	}

	@Override
	public void onBackPressed() {
		if (fragments == null) {
			super.onBackPressed();
		} else {
			// backPressed returning false means the helper did not consume the press, so the
			// default handling runs.
			if (!fragments.backPressed()) {
				super.onBackPressed();
			}
		}
	}

	public final void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public void finish() {
		// If no result code was ever set, it is 0, which equals RESULT_CANCELED.
		setResult(resultCode);
		super.finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        /*
        En el onTouch me fijo si estoy en animación. Si estoy no permito el touch
         */
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			Iterator<Fragment> iterator = fragments.iterator();
			while (iterator.hasNext()) {
				Fragment r = iterator.next();
				if (r instanceof MiFragment) {
					MiFragment fragment = (MiFragment) r;
					if (fragment.isRunningAnimation()) {
						// Returning false drops the whole touch event, so nothing is tapped while
						// an open or close animation runs.
						return false;
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onFragmentClose(String tag) {
		if (fragments != null) {
			fragments.onFragmentClose(tag, tagFragmentPrincipal);
		}
	}
}
