/*
 * Hosts one Fragment_Pro screen and passes on its purchase result. onCreate adds the fragment as
 * the main one only on a fresh start, so a recreated activity keeps the fragment the framework
 * restores instead of stacking a second. The theme comes from the dark-theme preference. Every
 * activity result is also handed to the shared Compras instance. When the fragment reports through
 * onComprado, the activity records RESULT_OK for its caller.
 */
package federico.amura.bubblebrowser.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import federico.amura.apputiles.Fragment.MiActivity;
import federico.amura.apputiles.interfaces.OnFragmentClose;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Compras;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Pro;

public class Activity_Pro extends MiActivity implements OnFragmentClose, Fragment_Pro.OnComprado {
  public static final String tag = Activity_Pro.class.getSimpleName();

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Compras gets every result whatever its request code and decides for itself which ones it
    // handles.
    Compras.getInstance().handleActivityResult(requestCode, resultCode, data);
  }

  public static Intent getIntent(Context context) {
    return new Intent(context, Activity_Pro.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Read once here, so the fragment's animation flag follows the preference in force at
    // creation.
    boolean animar = new Preferencia_General(this).isAnimaciones();
    if (savedInstanceState == null) {
      Fragment_Pro frgPro = Fragment_Pro.newInstance();
      frgPro.conAnim = animar;
      frgPro.esFragmentPrincipal = true;
      fragments.replace(frgPro, getTagFragmentPrincipal());
    }
  }

  @Override
  protected int initTheme() {
    boolean temaOScuro = new Preferencia_General_UI(this).isTemaOscuro();
    // When the preference is off, the superclass theme is used.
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
    return Fragment_Pro.tag;
  }

  @Override
  public void onComprado() {
    setResultCode(RESULT_OK);
  }
}
