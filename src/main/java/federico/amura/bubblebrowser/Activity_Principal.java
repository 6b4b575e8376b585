/*
 * Runs the app's main screen: a navigation drawer whose category entries each swap a matching
 * fragment into R.id.contenedorFragment, plus a banner ad shown only to users without the pro
 * purchase. A category can come from an intent extra holding a Drawer ordinal, from the drawer
 * menu, or from the last category stored in Pref_Drawer, and each goes through abrirCategoria,
 * which records it, shows its fragment and checks its menu item. The UtilesFragment helper holds
 * the fragment stack and is saved and restored with the instance state. Purchase state is checked
 * on creation and again when the settings or pro screens return OK, and it decides whether the ad
 * container is visible.
 */
package federico.amura.bubblebrowser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import federico.amura.apputiles.Fragment.MiFragment;
import federico.amura.apputiles.Utiles.UtilesFragment;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.interfaces.OnDrawer;
import federico.amura.apputiles.interfaces.OnFragmentClose;
import federico.amura.bubblebrowser.Fragments.Fragment_Ajustes;
import federico.amura.bubblebrowser.Fragments.Fragment_Articulos;
import federico.amura.bubblebrowser.Fragments.Fragment_Descargas;
import federico.amura.bubblebrowser.Fragments.Fragment_Favoritos;
import federico.amura.bubblebrowser.Fragments.Fragment_Historial;
import federico.amura.bubblebrowser.Fragments.Fragment_PaginasGuardadas;
import federico.amura.bubblebrowser.Fragments.Fragment_Principal;
import federico.amura.bubblebrowser.Fragments.Fragment_Pro;
import federico.amura.bubblebrowser.Interfaces.OnVerAjustes;
import federico.amura.bubblebrowser.Interfaces.OnVerPro;
import federico.amura.bubblebrowser.Preferencias.Pref_Ajustes;
import federico.amura.bubblebrowser.Preferencias.Pref_Drawer;
import federico.amura.bubblebrowser.Preferencias.Pref_Drawer.Drawer;
import federico.amura.bubblebrowser.Preferencias.Pref_UsuarioPro;
import federico.amura.bubblebrowser.Soporte.Compras;
import federico.amura.bubblebrowser.Soporte.Notificador;
import federico.amura.mitoolbar.UtilesVersionAndroid;

public class Activity_Principal extends AppCompatActivity implements OnFragmentClose, OnDrawer, OnVerAjustes, OnVerPro {

    /**
     * Request codes let onActivityResult tell a return from the settings screen (1) apart from one
     * from the pro screen (2); they only need to differ.
     */
    private static final int REQUEST_CODE_ACTIVITY_AJUSTES = 1;
    private static final int REQUEST_CODE_ACTIVITY_PRO = 2;
    /**
     * Key for an int extra holding a Drawer ordinal; readers use -1 as the default meaning "no
     * category".
     */
    public static final String EXTRA_CATEGORIA = "categoria";
    public static final String tag = Activity_Principal.class.getSimpleName();

    @Bind(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;

    @Bind(R.id.ad)
    AdView mAd;

    @Bind(R.id.contenedorAd)
    View mContenedorAd;

    @Bind(R.id.adQuitar)
    View mAdQuitar;

    /**
     * Not bound with the other views: initDrawer looks it up, so it stays null until initDrawer
     * runs, and abrirCategoria must not be called before then.
     */
    NavigationView mNavigationView;

    /**
     * Fragment stack helper tied to R.id.contenedorFragment; it is created in onCreate, so every
     * method using it assumes onCreate has already run.
     */
    private UtilesFragment fragments;
    /**
     * Tag handed to fragments.onFragmentClose together with the closing fragment's tag.
     */
    private String tagPrincipal = Fragment_Historial.tag;

    /**
     * Stores the category as its ordinal, and the receiver maps it back with
     * Drawer.values()[ordinal], so both sides rely on the enum keeping the same constant order.
     */
    public static Intent getIntent(@NonNull Context context, @NonNull Drawer categoria) {
        Intent intent = new Intent(context, Activity_Principal.class);
        intent.putExtra(EXTRA_CATEGORIA, categoria.ordinal());
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ACTIVITY_AJUSTES:
                // After settings return OK, the purchase state is checked again and the visible
                // fragment is told to update().
                if (resultCode == RESULT_OK) {
                    updateComprado();
                    // The stored last category picks the fragment type; each cast expects
                    // fragments.getUltimo() to be the fragment that abrirCategoria put up for that
                    // category.
                    Pref_Drawer.Drawer ultimoAbierto = Pref_Drawer.getInstance().getUltimoAbierto();

                    switch (ultimoAbierto) {
                        case principal:
                            Fragment_Principal frgPrincipal =  (Fragment_Principal) fragments.getUltimo();
                            frgPrincipal.update();
                            break;
                        case favoritos:
                            Fragment_Favoritos frgFavoritos = (Fragment_Favoritos) fragments.getUltimo();
                            frgFavoritos.update();
                            break;
                        case historial:
                            Fragment_Historial frgHistorial = (Fragment_Historial) fragments.getUltimo();
                            frgHistorial.update();
                            break;
                        case articulos:
                            Fragment_Articulos frgArticulos = (Fragment_Articulos) fragments.getUltimo();
                            frgArticulos.update();
                            break;
                        case savedPages:
                            Fragment_PaginasGuardadas frgPaginasGuardasas = (Fragment_PaginasGuardadas) fragments.getUltimo();
                            frgPaginasGuardasas.update();
                            break;
                        case descargas:
                            Fragment_Descargas frgDescargas = (Fragment_Descargas) fragments.getUltimo();
                            frgDescargas.update();
                            break;
                    }
                }
                break;
            case REQUEST_CODE_ACTIVITY_PRO:
                // Picks up a purchase made on the pro screen, so the ad container can be hidden.
                if (resultCode == RESULT_OK) {
                    updateComprado();
                }
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Called when an intent reaches a running instance; the animation setting is read on each
        // call, so the current preference applies to this switch.
        boolean animacion = Pref_Ajustes.getInstance(this).isAnimaciones();
        if (intent != null && intent.getExtras()!=null) {
            int categoria = intent.getExtras().getInt(EXTRA_CATEGORIA, -1);
            // -1 is the default when the extra is absent, so an intent without a category leaves
            // the current fragment in place.
            if (categoria!=-1) {
                Drawer nuevaCategoria = Drawer.values()[categoria];
                abrirCategoria(nuevaCategoria,  animacion);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        ButterKnife.bind(this);

        // Must exist before loadState, initDrawer and abrirCategoria, since all of them use it.
        fragments = new UtilesFragment(this, R.id.contenedorFragment);
        if (savedInstanceState != null) {
            // On recreation the saved stack is restored instead of opening a category again.
            fragments.loadState(savedInstanceState);
        }
        // initDrawer assigns mNavigationView, which abrirCategoria below dereferences.
        initDrawer();

        boolean animar = Pref_Ajustes.getInstance(this).isAnimaciones();
        if (savedInstanceState==null) {
            // A category in the launching intent wins; otherwise the one stored by the last
            // abrirCategoria call is reopened. Nothing is opened on recreation, because the
            // restored stack already shows a fragment.
            if (getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().getInt(EXTRA_CATEGORIA, -1)!=-1) {
                int c = getIntent().getExtras().getInt(EXTRA_CATEGORIA, -1);
                Drawer nuevaCategoria = Drawer.values()[c];
                abrirCategoria(nuevaCategoria, animar);
            } else {
                Drawer ultimoAbierto = Pref_Drawer.getInstance().getUltimoAbierto();
                abrirCategoria(ultimoAbierto, animar);
            }
        }


        // Runs on every creation, recreation included, so purchase state is rechecked each time
        // the screen is built.
        updateComprado();
        if (savedInstanceState==null && animar) {
            // The ad container goes transparent before its first frame so it does not show at its
            // final spot before sliding in; this happens only on a fresh start with animations
            // enabled.
            ViewCompat.setAlpha(mContenedorAd, 0);
            mContenedorAd.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener would otherwise fire before every draw; removing it first makes
                    // the slide set up only once.
                    mContenedorAd.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Height is known only after layout, hence the pre-draw wait: a 50 px tall
                    // container starts 50 px lower, just below its resting place, then slides to 0
                    // after a 1000 ms delay.
                    ViewCompat.setTranslationY(mContenedorAd, mContenedorAd.getHeight());
                    ViewCompat.setAlpha(mContenedorAd, 1);
                    ViewCompat.animate(mContenedorAd)
                            .translationY(0)
                            .setStartDelay(1000);
                    // Returning false cancels this draw, so the first frame drawn already has the
                    // offset applied.
                    return false;
                }
            });
        }

        // The notification preference is applied on every creation: enabled posts it through
        // Notificador, disabled cancels it.
        boolean notificacion = Pref_Ajustes.getInstance(this).isNotificacion();
        if (notificacion) {
            Notificador.getInstance(this).notificar();
        } else {
            Notificador.getInstance(this).cancelar();
        }
    }

    /**
     * Shared path for every category switch (intent, drawer, stored last one). It first saves the
     * category as last opened, so a later launch without an extra returns to it, then shows that
     * category's fragment and checks its drawer item.
     */
    private void abrirCategoria(@NonNull Drawer categoria, boolean animacion) {
        Pref_Drawer pref = Pref_Drawer.getInstance();
        pref.setUltimoAbierto(categoria);
        switch (categoria) {
            case principal:
                verPrincipal(animacion);
                mNavigationView.getMenu().findItem(R.id.drawer_principal).setChecked(true);
                break;
            case favoritos:
                verFavoritos(animacion);
                mNavigationView.getMenu().findItem(R.id.drawer_favoritos).setChecked(true);
                break;
            case historial:
                verHistorial(animacion);
                mNavigationView.getMenu().findItem(R.id.drawer_historial).setChecked(true);
                break;
            case articulos:
                verArticulos(animacion);
                mNavigationView.getMenu().findItem(R.id.drawer_articulos).setChecked(true);
                break;
            case savedPages:
                verPaginasGuardadas(animacion);
                mNavigationView.getMenu().findItem(R.id.drawer_saved_pages).setChecked(true);
                break;
            case descargas:
                verDescargas(animacion);
                mNavigationView.getMenu().findItem(R.id.drawer_descargas).setChecked(true);
                break;
        }
    }

    /**
     * Applies the cached pro flag at once, then asks Compras about the "pro_user" purchase and
     * applies the answer through the callback. When the query fails, a toast is shown and the user
     * is treated as not pro. Either way setComprado writes the result back to Pref_UsuarioPro.
     */
    private void updateComprado() {
        setComprado(Pref_UsuarioPro.getInstance().isUsuarioPro());
        Compras.getInstance().isComprado("pro_user", new Compras.OnComprado() {
            @Override
            public void onComprado(boolean comprado) {
                setComprado(comprado);
            }

            @Override
            public void onError() {
                Toast.makeText(Activity_Principal.this, R.string.usuarioPRO_errorObteniendoCompra, Toast.LENGTH_LONG).show();
                setComprado(false);
            }
        });
    }

    /**
     * Turns the pro flag into UI: it stores the flag, hides the ad container for pro users and
     * requests an ad for everyone else. It runs once for the cached value and again for each
     * Compras answer.
     */
    private void setComprado(boolean comprado) {
        Pref_UsuarioPro.getInstance().setUsuarioPro(comprado);
        mContenedorAd.setVisibility(comprado?View.GONE:View.VISIBLE);
        if (!comprado) {
            loadAd();
        }
    }

    /**
     * Requests a banner with a default AdRequest. The listener hides the adQuitar view once an ad
     * loads and shows it when loading fails.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAd.loadAd(adRequest);
        mAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdQuitar.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdQuitar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Tapping adQuitar, with clicks debounced by the view binder, opens the pro screen.
     */
    @OnClick(R.id.adQuitar)
    public void onClickQuitarAd() {
        onVerPro();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the fragment stack so onCreate can restore it through loadState.
        fragments.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise the fragment stack gets to handle it, and
        // the activity's default back handling runs only when backPressed() returns false.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else if (!fragments.backPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentClose(String tag) {
        // The helper receives the closing fragment's tag along with tagPrincipal, the Historial
        // fragment's tag.
        fragments.onFragmentClose(tag, tagPrincipal);
    }

    private void initDrawer() {
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Items in the drawer_categorias group map to a Drawer value; an id in that group
                // not listed below falls back to principal.
                if (menuItem.getGroupId() == R.id.drawer_categorias) {
                    Drawer nuevaCategoria = Drawer.principal;
                    switch (menuItem.getItemId()) {
                        case R.id.drawer_principal:
                            nuevaCategoria = Drawer.principal;
                            break;
                        case R.id.drawer_favoritos:
                            nuevaCategoria = Drawer.favoritos;
                            break;
                        case R.id.drawer_historial:
                            nuevaCategoria = Drawer.historial;
                            break;
                        case R.id.drawer_articulos:
                            nuevaCategoria = Drawer.articulos;
                            break;
                        case R.id.drawer_saved_pages:
                            nuevaCategoria = Drawer.savedPages;
                            break;
                        case R.id.drawer_descargas:
                            nuevaCategoria = Drawer.descargas;
                            break;
                    }
                    // The animation preference is read at click time, so it follows the current
                    // setting.
                    boolean animacion = Pref_Ajustes.getInstance(Activity_Principal.this).isAnimaciones();
                    abrirCategoria(nuevaCategoria, animacion);
                } else {
                    switch (menuItem.getItemId()) {
                        case R.id.drawer_ajustes:
                            onVerAjustes();
                            break;
                    }
                }

                // The drawer closes after every item, category or not. Returning false stops
                // NavigationView from marking the item selected by itself; abrirCategoria already
                // checks the category item, and the settings entry is left unchecked.
                cerrarDrawer();
                return false;
            }
        });

        // Checks the stored category's item so the drawer is right on recreation too, when
        // onCreate does not call abrirCategoria.
        switch (Pref_Drawer.getInstance().getUltimoAbierto()) {
            case principal:
                mNavigationView.getMenu().findItem(R.id.drawer_principal).setChecked(true);
                break;
            case favoritos:
                mNavigationView.getMenu().findItem(R.id.drawer_favoritos).setChecked(true);
                break;
            case historial:
                mNavigationView.getMenu().findItem(R.id.drawer_historial).setChecked(true);
                break;
            case articulos:
                mNavigationView.getMenu().findItem(R.id.drawer_articulos).setChecked(true);
                break;
            case savedPages:
                mNavigationView.getMenu().findItem(R.id.drawer_saved_pages).setChecked(true);
                break;
            case descargas:
                mNavigationView.getMenu().findItem(R.id.drawer_descargas).setChecked(true);
                break;
        }
        // ColorStateList takes the first state set that matches, so checked items get
        // primaryColorDark and all others negro_54, for both text and icon tint.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked }, // checked
                new int[] { -android.R.attr.state_checked }, // unchecked
        };
        int[] colors = new int[] {
                getResources().getColor(R.color.primaryColorDark),
                getResources().getColor(R.color.negro_54),
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        mNavigationView.setItemTextColor(colorStateList);
        mNavigationView.setItemIconTintList(colorStateList);

        View headerView = mNavigationView.getHeaderView(0);
        final View header = headerView.findViewById(R.id.header);
        header.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Width is known only once layout has run; removing the listener means the header
                // is sized only once.
                header.getViewTreeObserver().removeOnPreDrawListener(this);
                // Keep the header at a 16:9 aspect ratio
                int w = header.getWidth();
                // For example, a 320 px wide header gets 320*9/16 = 180 px; 300 px gives 168.75,
                // which the int cast below truncates to 168.
                float h = ((float)w)*9f/16f;
                header.getLayoutParams().height = (int) h;
                // When UtilesVersionAndroid reports KitKat, the header is pushed down by the
                // status bar height that UtilesMedidas reports.
                if (UtilesVersionAndroid.getInstance().isKitKat()) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
                    params.topMargin = UtilesMedidas.getInstance(getBaseContext()).getStatusBarHeight();
                }
                // Returning false cancels the current draw pass.
                return false;
            }
        });
        ImageView imageView = (ImageView) headerView.findViewById(R.id.imagen);
        // Glide loads the app icon resource into the header image, center-cropped with a
        // cross-fade.
        Glide.with(this)
                .load(R.drawable.icono_512)
                .centerCrop()
                .crossFade()
                .into(imageView);
    }

    /**
     * Shows the principal fragment and returns it. If it is already on top, it is reused
     * untouched. Otherwise a new one is created, with esFragmentPrincipal true only when the stack
     * was empty. With animation on and a fragment showing, both fragments get changeFragment set,
     * the current one plays closeAnimation, and the replace waits for that animation to end;
     * without animation the replace happens at once. The other ver* methods follow the same steps
     * for their own fragment type.
     */
    private Fragment_Principal verPrincipal(final boolean fragmentAnim) {
        MiFragment fragment;
        final String tagNuevo = Fragment_Principal.tag;
        MiFragment frgActual = fragments.getUltimo();
        // Tags are compared, so reopening the category already shown neither rebuilds nor animates
        // it.
        if (frgActual!=null && frgActual.getTag().equals(tagNuevo)) {
            fragment = frgActual;
        } else {
            final Fragment_Principal frgNuevo = Fragment_Principal.newInstance();
            fragment = frgNuevo;
            frgNuevo.conAnim = fragmentAnim;
            frgNuevo.esFragmentPrincipal = frgActual==null;

            // The close animation needs a fragment already on screen; with an empty stack the new
            // fragment goes in directly.
            if (frgActual!=null && fragmentAnim) {
                frgActual.changeFragment = true;
                frgNuevo.changeFragment = true;
                AnimatorSet anim = frgActual.closeAnimation();
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Replacing inside onAnimationEnd keeps the old fragment visible until its
                        // close animation finishes.
                        fragments.replace(frgNuevo, tagNuevo, false);
                    }
                });
                anim.start();
            } else {
                fragments.replace(fragment, tagNuevo, false);
            }
        }
        return (Fragment_Principal) fragment;
    }

    /**
     * Same steps as verPrincipal, using Fragment_Favoritos and its tag.
     */
    private Fragment_Favoritos verFavoritos(final boolean fragmentAnim) {
        MiFragment fragment;
        final String tagNuevo = Fragment_Favoritos.tag;
        MiFragment frgActual = fragments.getUltimo();
        if (frgActual!=null && frgActual.getTag().equals(tagNuevo)) {
            fragment = frgActual;
        } else {
            final Fragment_Favoritos frgNuevo = Fragment_Favoritos.newInstance();
            fragment = frgNuevo;
            frgNuevo.conAnim = fragmentAnim;
            frgNuevo.esFragmentPrincipal = frgActual==null;

            if (frgActual!=null && fragmentAnim) {
                frgActual.changeFragment = true;
                frgNuevo.changeFragment = true;
                AnimatorSet anim = frgActual.closeAnimation();
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fragments.replace(frgNuevo, tagNuevo, false);
                    }
                });
                anim.start();
            } else {
                fragments.replace(fragment, tagNuevo, false);
            }
        }
        return (Fragment_Favoritos) fragment;
    }

    /**
     * Same steps as verPrincipal, using Fragment_Historial and its tag.
     */
    private Fragment_Historial verHistorial(final boolean fragmentAnim) {
        MiFragment fragment;
        final String tagNuevo = Fragment_Historial.tag;
        MiFragment frgActual = fragments.getUltimo();
        if (frgActual!=null && frgActual.getTag().equals(tagNuevo)) {
            fragment = frgActual;
        } else {
            final Fragment_Historial frgNuevo = Fragment_Historial.newInstance();
            fragment = frgNuevo;
            frgNuevo.conAnim = fragmentAnim;
            frgNuevo.esFragmentPrincipal = frgActual==null;

            if (frgActual!=null && fragmentAnim) {
                frgActual.changeFragment = true;
                frgNuevo.changeFragment = true;
                AnimatorSet anim = frgActual.closeAnimation();
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fragments.replace(frgNuevo, tagNuevo, false);
                    }
                });
                anim.start();
            } else {
                fragments.replace(fragment, tagNuevo, false);
            }
        }
        return (Fragment_Historial) fragment;
    }

    /**
     * Same steps as verPrincipal, using Fragment_Articulos and its tag.
     */
    private Fragment_Articulos verArticulos(final boolean fragmentAnim) {
        MiFragment fragment;
        final String tagNuevo = Fragment_Articulos.tag;
        MiFragment frgActual = fragments.getUltimo();
        if (frgActual!=null && frgActual.getTag().equals(tagNuevo)) {
            fragment = frgActual;
        } else {
            final Fragment_Articulos frgNuevo = Fragment_Articulos.newInstance();
            fragment = frgNuevo;
            frgNuevo.conAnim = fragmentAnim;
            frgNuevo.esFragmentPrincipal = frgActual==null;

            if (frgActual!=null && fragmentAnim) {
                frgActual.changeFragment = true;
                frgNuevo.changeFragment = true;
                AnimatorSet anim = frgActual.closeAnimation();
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fragments.replace(frgNuevo, tagNuevo, false);
                    }
                });
                anim.start();
            } else {
                fragments.replace(fragment, tagNuevo, false);
            }
        }
        return (Fragment_Articulos) fragment;
    }

    /**
     * Same steps as verPrincipal, using Fragment_PaginasGuardadas and its tag.
     */
    private Fragment_PaginasGuardadas verPaginasGuardadas(final boolean fragmentAnim) {
        MiFragment fragment;
        final String tagNuevo = Fragment_PaginasGuardadas.tag;
        MiFragment frgActual = fragments.getUltimo();
        if (frgActual!=null && frgActual.getTag().equals(tagNuevo)) {
            fragment = frgActual;
        } else {
            final Fragment_PaginasGuardadas frgNuevo = Fragment_PaginasGuardadas.newInstance();
            fragment = frgNuevo;
            frgNuevo.conAnim = fragmentAnim;
            frgNuevo.esFragmentPrincipal = frgActual==null;

            if (frgActual!=null && fragmentAnim) {
                frgActual.changeFragment = true;
                frgNuevo.changeFragment = true;
                AnimatorSet anim = frgActual.closeAnimation();
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fragments.replace(frgNuevo, tagNuevo, false);
                    }
                });
                anim.start();
            } else {
                fragments.replace(fragment, tagNuevo, false);
            }
        }
        return (Fragment_PaginasGuardadas) fragment;
    }

    /**
     * Same steps as verPrincipal, using Fragment_Descargas and its tag.
     */
    private Fragment_Descargas verDescargas(final boolean fragmentAnim) {
        MiFragment fragment;
        final String tagNuevo = Fragment_Descargas.tag;
        MiFragment frgActual = fragments.getUltimo();
        if (frgActual!=null && frgActual.getTag().equals(tagNuevo)) {
            fragment = frgActual;
        } else {
            final Fragment_Descargas frgNuevo = Fragment_Descargas.newInstance();
            fragment = frgNuevo;
            frgNuevo.conAnim = fragmentAnim;
            frgNuevo.esFragmentPrincipal = frgActual==null;

            if (frgActual!=null && fragmentAnim) {
                frgActual.changeFragment = true;
                frgNuevo.changeFragment = true;
                AnimatorSet anim = frgActual.closeAnimation();
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fragments.replace(frgNuevo, tagNuevo, false);
                    }
                });
                anim.start();
            } else {
                fragments.replace(fragment, tagNuevo, false);
            }
        }
        return (Fragment_Descargas) fragment;
    }

    @Override
    public void bloquearDrawer(boolean bloquear) {
        // LOCK_MODE_LOCKED_CLOSED closes the drawer and stops it from opening by swipe; passing
        // false restores normal behaviour.
        mDrawerLayout.setDrawerLockMode(bloquear? DrawerLayout.LOCK_MODE_LOCKED_CLOSED: DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void abrirDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void cerrarDrawer() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * Starts settings for a result handled under REQUEST_CODE_ACTIVITY_AJUSTES; no fragment is
     * created here, so it returns null.
     */
    @Nullable  @Override
    public Fragment_Ajustes onVerAjustes() {
        Intent intent = Activity_Ajustes.getIntent(this);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_AJUSTES);
        return null;
    }

    /**
     * Starts the pro screen for a result handled under REQUEST_CODE_ACTIVITY_PRO; no fragment is
     * created here, so it returns null.
     */
    @Nullable @Override
    public Fragment_Pro onVerPro() {
        Intent intent = Activity_Pro.getIntent(this);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_PRO);
        return null;
    }
}
