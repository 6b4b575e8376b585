/*
 * Manages fragments in one container of an AppCompatActivity and mirrors them in frgs, a stack of
 * tags whose last entry is the top. replace resets the stack to one tag, add pushes a tag and
 * quitar removes a given tag; each commits its transaction and executes it at once, so
 * findFragmentByTag sees the result immediately. The optional fade runs the transaction from a
 * Runnable passed to AlphaChange. saveState and loadState carry the stack across recreation, while
 * backPressed and onFragmentClose handle closing.
 */
package federico.amura.apputiles.Utiles;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import federico.amura.apputiles.Fragment.MiFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class UtilesFragment {

	/**
	 * Order matters: index 0 is the bottom of the stack and the last index is the fragment on top.
	 */
	private ArrayList<String> frgs = new ArrayList<>();
	private FragmentManager fragmentManager;
	private int resContenedor;
	private View mContenedor;
	private boolean conAnimacion;
	private Activity activity;
	private static final String state_frgs = "frgs";

	public UtilesFragment(AppCompatActivity activity, int resContenedor) {
		this.activity = activity;
		fragmentManager = activity.getSupportFragmentManager();
		frgs = new ArrayList<>();
		// The container view is looked up once here, so the activity's layout must already be set;
		// this is the view that AlphaChange fades.
		mContenedor = activity.findViewById(resContenedor);
		this.resContenedor = resContenedor;
	}

	public void setConAnimacion(boolean conAnimacion) {
		this.conAnimacion = conAnimacion;
	}

	public MiFragment get(String tag) {
		return (MiFragment)fragmentManager.findFragmentByTag(tag);
	}

	public void replace(final MiFragment fragment, final String tag) {
		replace(fragment,tag,false);
	}

	public boolean replace(final MiFragment fragment, final String tag, boolean conAnimacion) {
		if (fragment == null || tag == null)
			return false;
		// The fade happens only when both the instance flag and this call's flag are true.
		conAnimacion = this.conAnimacion && conAnimacion;
		final MiFragment frg = get(tag);
		// If the same fragment already holds this tag it is only refreshed; a different fragment
		// under the tag makes the call return false and change nothing.
		if (frg != null){
			if (frg.equals(fragment)) {
				frg.refresh(conAnimacion);
				return true;
			}
		}
		else {
			if (!conAnimacion) {
				procesarReplace(fragment, tag);
				return true;
			}
			// The method returns true before the transaction runs, because the transaction runs
			// inside the Runnable given to AlphaChange.
			new UtilesAnimaciones.AlphaChange(mContenedor, new Runnable() {
				@Override
				public void run() {
					procesarReplace(fragment,tag);
				}
			}).start(true);
			return true;
		}
		return false;
	}

	private void procesarReplace(MiFragment fragment,String tag){
		Log.i("","reemplazando con " + tag);
		// Replacing drops every earlier tag, so the stack holds only this one.
		frgs.clear();
		frgs.add(tag);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(resContenedor, fragment, tag);
		// commitAllowingStateLoss lets the replace proceed even after the activity state has been
		// saved, where the plain commit used in procesarAdd and procesarQuitar would throw
		// IllegalStateException.
		ft.commitAllowingStateLoss();
		// Executing now makes the new fragment findable by its tag before the method returns.
		fragmentManager.executePendingTransactions();
	}

	public void	add(final MiFragment fragment, final String tag){
		add(fragment,tag,false);
	}


	public final boolean add(final MiFragment fragment, final String tag,boolean conAnimacion){
		if (fragment == null || tag == null)
			return false;
		conAnimacion = this.conAnimacion && conAnimacion;
		MiFragment frg = get(tag);
		if (frg != null){
			if (frg.equals(fragment)) {
				frg.refresh(conAnimacion);
				return true;
			}
		}
		else{
			if (!conAnimacion) {
				procesarAdd(fragment,tag);
				return true;
			}
			new UtilesAnimaciones.AlphaChange(mContenedor, new Runnable() {
				@Override
				public void run() {
					procesarAdd(fragment,tag);
				}
			}).start(true);
			return true;
		}
		return false;
	}

	private void procesarAdd(MiFragment fragment,String tag){
		frgs.add(tag);
		Log.i("","agregando: " + tag);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(resContenedor, fragment, tag);
		ft.commit();
		fragmentManager.executePendingTransactions();
	}

	public void	quitar(final String tag){
		quitar(tag,false);
	}

	public final boolean quitar(final String tag,boolean conAnimacion) {
		final MiFragment frg = get(tag);
		if (frg == null){
			return false;
		}
		conAnimacion = this.conAnimacion && conAnimacion;
		if (!conAnimacion) {
			procesarQuitar(frg,tag);
			return true;
		}
		new UtilesAnimaciones.AlphaChange(mContenedor, new Runnable() {
			@Override
			public void run() {
				procesarQuitar(frg,tag);
			}
		}).start(true);
		return true;
	}

	private void procesarQuitar(MiFragment fragment,String tag){
		int indice = getIndex(tag);
		if (indice != -1) {
			frgs.remove(indice);
			Log.i("","quitando: " + tag);
		}

		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.remove(fragment);
		ft.commit();
		fragmentManager.executePendingTransactions();

		// After the removal, onResume is called directly on the new top fragment so it can update
		// itself.
		if (getUltimo() != null)
			getUltimo().onResume();
	}

	/**
	 * The stack must not be empty, or get(-1) throws.
	 */
	public boolean isUltimo(String tag) {
		return frgs.get(frgs.size()-1).equals(tag);
	}

	public MiFragment getUltimo() {
		if (frgs.size() == 0)
			return null;
		int ultimo = frgs.size()-1;
		return get(frgs.get(ultimo));
	}

	public MiFragment getAnterior() {
		MiFragment anterior = null;
		if (frgs.size() > 1) {
			String tagAnterior = frgs.get(frgs.size()-2);
			anterior = get(tagAnterior);
		}
		return anterior;
	}

	/**
	 * Lists the fragments from bottom to top; a tag the manager no longer finds adds null.
	 */
	public ArrayList<MiFragment> getTodos() {
		ArrayList<MiFragment> anteriores = new ArrayList<>();
		for (int i = 0; i < getCantidad(); i++) {
			String tagAnterior = frgs.get(i);
			anteriores.add(get(tagAnterior));
		}
		return anteriores;
	}

	/**
	 * Walks from the entry below the top down to the bottom, so the nearest earlier fragment comes
	 * first; a stack of one or zero gives an empty list.
	 */
	public ArrayList<MiFragment> getAnteriores() {
		ArrayList<MiFragment> anteriores = new ArrayList<>();
		if (frgs.size() > 1) {
			for (int i = getCantidad()-2; i >= 0; i--) {
				String tagAnterior = frgs.get(i);
				anteriores.add(get(tagAnterior));
			}
		}
		return anteriores;
	}

	public final int getCantidad() {
		return frgs.size();
	}

	private int getIndex(String tag) {
		for (int i = 0; i < frgs.size(); i++) {
			String miTag = frgs.get(i);
			if (miTag.equals(tag))
				return i;
		}
		return -1;
	}

	/**
	 * Returns true when the back press is handled here: either the top fragment's back() returned
	 * false, or several fragments are stacked and the top one is closed. Returns false when there
	 * is no fragment, or when only one remains and its back() returned true, leaving the activity
	 * to handle it.
	 */
	public final boolean backPressed() {
		MiFragment frg = getUltimo();
		if (frg == null)
			return false;
		if (!frg.back())
			return true;
		if (frgs.size() == 1)
			return false;
		frg.close();
		return true;
	}

	/**
	 * The bundle must hold the list written by saveState. Fragments tagged in frgs are removed and
	 * then re-added in stack order, bottom first, while untagged or unlisted fragments are left untouched.
	 */
	public void loadState(@NonNull Bundle savedInstanceState) {
		// getStringArrayList gives null when the key is absent, and the contains call below would
		// then fail.
		frgs = savedInstanceState.getStringArrayList(state_frgs);
		HashMap<String,MiFragment> fragsQuitados = new HashMap<>();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Collection<Fragment> fragments = fragmentManager.getFragments();
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				String tag = fragment.getTag();
				if (frgs.contains(tag)) {
					fragsQuitados.put(fragment.getTag(), (MiFragment) fragment);
					ft.remove(fragment);
				}
			}
		}
		// The removals are executed before the second transaction, so the re-adds follow frgs
		// order, bottom first, and the top fragment is added last.
		ft.commit();
		fragmentManager.executePendingTransactions();

		ft = fragmentManager.beginTransaction();
        for (String stringFragment : frgs) {
			MiFragment fragment = fragsQuitados.get(stringFragment);
			if (fragment != null)
				ft.add(resContenedor, fragment, stringFragment);
		}
		ft.commit();
		boolean pendiente = fragmentManager.executePendingTransactions();
		Log.i("frg","pendiente " + pendiente);


	}

	public void saveState(@NonNull Bundle outState) {
		// Stores the tag stack under the same key that loadState reads back.
		outState.putStringArrayList(state_frgs,frgs);
	}


	/**
	 * Closing the main tag finishes the whole activity; any other tag is removed without
	 * animation.
	 */
	public void onFragmentClose(String tag, String tagPrincipal) {
		if (tag.equals(tagPrincipal))
			activity.finish();
		else
			quitar(tag);
	}
}
