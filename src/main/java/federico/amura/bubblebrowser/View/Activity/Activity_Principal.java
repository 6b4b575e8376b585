/*
 * Hosts the browser's main screen: a navigation drawer that switches between six content
 * categories, plus a banner ad strip that is shown only to users without the pro purchase. A
 * category can come from an incoming intent, a drawer tap, or the category saved from the last
 * session, and each path ends in abrirCategoria. abrirCategoria saves the choice, checks the menu
 * item and calls one of six ver* methods that swap the top fragment, optionally after the old
 * one's close animation. The purchase state is cached in Preferencia_General and checked again
 * through Compras, which decides whether ads load. Links, articles and saved pages are passed on
 * to Activity_Burbuja.
 */
package federico.amura.bubblebrowser.View.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import federico.amura.apputiles.Fragment.MiActivity;
import federico.amura.apputiles.Fragment.MiFragment;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.interfaces.OnDrawer;
import federico.amura.bubblebrowser.Controller.Notificador.Notificador;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_Drawer;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General_UI;
import federico.amura.bubblebrowser.DAO.Preferencias.Utiles_Preferencias;
import federico.amura.bubblebrowser.Model.Articulo;
import federico.amura.bubblebrowser.Model.PaginaGuardada;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Compras;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Ajustes;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Articulos;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Descargas;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Favoritos;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Historial;
import federico.amura.bubblebrowser.View.Fragments.Fragment_PaginasGuardadas;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Principal;
import federico.amura.bubblebrowser.View.Fragments.Fragment_Pro;
import federico.amura.bubblebrowser.View.Interfaces.OnVerAjustes;
import federico.amura.bubblebrowser.View.Interfaces.OnVerArticulo;
import federico.amura.bubblebrowser.View.Interfaces.OnVerPaginaGuardada;
import federico.amura.bubblebrowser.View.Interfaces.OnVerPro;
import federico.amura.bubblebrowser.View.Interfaces.OnVerUrl;
import federico.amura.mitoolbar.UtilesVersionAndroid;

public class Activity_Principal extends MiActivity implements OnDrawer, OnVerAjustes,
        OnVerPro, OnVerUrl, OnVerArticulo, OnVerPaginaGuardada {
    /**
     * Simple class name, used as the log tag in onActivityResult.
     */
    public static final String tag = Activity_Principal.class.getSimpleName();

    /**
     * Intent action that manejarIntent treats as "open the category in EXTRA_CATEGORIA"; any other
     * non-empty action opens principal.
     */
    public static final String ACTION_CATEGORIA = "Action_Categoria";
    /**
     * Holds the Drawer ordinal as an int, so reordering the Drawer enum changes which category an
     * already-built intent opens.
     */
    public static final String EXTRA_CATEGORIA = "categoria";

    /**
     * Both request codes are passed to startActivityForResult, but onActivityResult never reads
     * requestCode, so either screen returning RESULT_OK has the same effect.
     */
    private static final int REQUEST_CODE_ACTIVITY_AJUSTES = 1;
    private static final int REQUEST_CODE_ACTIVITY_PRO = 2;

    @BindView(R.id.contenedorAd)
    View mContenedorAd;
    @BindView(R.id.ad)
    AdView mAd;
    @BindView(R.id.adQuitar)
    View mAdQuitar;
    @BindView(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;
    /**
     * Not bound by ButterKnife; initDrawer assigns it, so it stays null until initDrawer runs and
     * abrirCategoria must not be called earlier.
     */
    NavigationView mNavigationView;

    private Preferencia_General preferenciaGeneral;
    private Preferencia_Drawer preferenciaDrawer;

    /**
     * Builds an intent that reopens this activity on a given category. Example: Drawer.historial
     * is sent as 2 and decoded back by manejarIntent through Drawer.values()[2].
     */
    public static Intent getIntent(@NonNull Context c, @NonNull Drawer categoria) {
        Intent intent = new Intent(c, Activity_Principal.class);
        intent.setAction(ACTION_CATEGORIA);
        intent.putExtra(EXTRA_CATEGORIA, categoria.ordinal());
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started for a result that returns RESULT_OK makes the activity rebuild
        // itself, so theme, ads and preferences changed there are read again in onCreate.
        if (resultCode == RESULT_OK) {
            Log.i(tag, "result ok");
            recreate();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the animation preference again, so a change made while the activity was running
        // applies to the category switch.
        manejarIntent(intent, preferenciaGeneral.isAnimaciones());
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Binds the ad and drawer views, which setComprado and the ad animation below use.
        ButterKnife.bind(this);

        // Both preference objects must exist before initDrawer and abrirCategoria, which read and
        // write the last opened category.
        preferenciaGeneral = new Preferencia_General(this);
        preferenciaDrawer = new Preferencia_Drawer(this);

        final boolean animaciones = preferenciaGeneral.isAnimaciones();

        // Must run before any abrirCategoria call, because that is where mNavigationView is looked
        // up.
        initDrawer();

        // On a fresh start the category comes from a non-empty intent action, or else from the one
        // saved last time. When restoring state no category is opened here.
        if (savedInstance == null) {
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getAction())) {
                manejarIntent(getIntent(), animaciones);
            } else {
                Drawer drawerAbierto = preferenciaDrawer.getUltimoAbierto();
                abrirCategoria(drawerAbierto, animaciones);
            }
        }
        // Runs on every create, restored ones included, so the ad strip and pro state are always
        // refreshed.
        updateComprado();

        if (savedInstance == null && animaciones) {
            // Hidden until its height is known, so the strip does not flash in its final place
            // before the slide-in starts.
            ViewCompat.setAlpha(mContenedorAd, 0);
            mContenedorAd.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes the slide-in run once, on the first frame
                    // only.
                    mContenedorAd.getViewTreeObserver().removeOnPreDrawListener(this);

                    // Moves the strip down by its own height, then lets it slide back to 0 after a
                    // one-second delay. Example: a 50 px strip starts at translationY 50 and
                    // animates to 0.
                    ViewCompat.setTranslationY(mContenedorAd, mContenedorAd.getHeight());
                    ViewCompat.setAlpha(mContenedorAd, 1);
                    ViewCompat.animate(mContenedorAd)
                            .translationY(0)
                            .setStartDelay(1000);
                    // Returning false skips this frame, so the first visible frame already has the
                    // offset applied.
                    return false;
                }
            });
        }

        boolean notificacion = preferenciaGeneral.isNotificacionPersistente();
        // Keeps the persistent notification in step with the setting on each create: it is posted
        // when enabled and removed otherwise.
        if (notificacion) Notificador.getInstance().notificar(this);
        else Notificador.getInstance().cancelar(this);

        // The status bar color is set only on Lollipop and later.
        if (UtilesVersionAndroid.getInstance().isLollipop()) {
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(),
                    R.color.transparent, null));
        }
    }

    /**
     * Picks the dark style when the UI preference asks for it, otherwise the base class theme. The
     * recreate in onActivityResult re-runs this after a settings change.
     */
    @Override
    protected int initTheme() {
        boolean temaOscuro = new Preferencia_General_UI(this).isTemaOscuro();
        return (temaOscuro ? R.style.AppTheme_Dark : super.initTheme());
    }

    @Override
    protected int initView() {
        return R.layout.activity_principal;
    }

    @Override
    protected int getResContenedorFragments() {
        return R.id.contenedorFragment;
    }

    @Override
    protected String getTagFragmentPrincipal() {
        return Fragment_Principal.tag;
    }

    /**
     * Only onCreate checks that the action is non-empty before calling this. An ACTION_CATEGORIA
     * intent without the extra gets -1, and an index outside the enum range throws. The catch then
     * keeps principal as the fallback.
     */
    private void manejarIntent(@NonNull Intent intent, boolean withAnim) {
        switch (intent.getAction()) {
            case ACTION_CATEGORIA:
                int catInt = intent.getIntExtra(EXTRA_CATEGORIA, -1);
                Drawer nuevaCategoria = Drawer.principal;
                try {
                    nuevaCategoria = Drawer.values()[catInt];
                } catch (Exception e) {
                }
                abrirCategoria(nuevaCategoria, withAnim);
                break;
            default:
                abrirCategoria(Drawer.principal, withAnim);
                break;
        }
    }

    @Nullable
    private MiFragment abrirCategoria(@NonNull Drawer categoria, boolean withAnim) {
        preferenciaDrawer.setUltimoAbierto(categoria);
        MiFragment fragment = null;
        switch (categoria) {
            case principal:
                // The item is checked by hand because the drawer listener returns false, so
                // NavigationView does not mark the tapped item itself.
                mNavigationView.getMenu().findItem(R.id.drawer_principal).setChecked(true);
                fragment = verPrincipal(withAnim);
                break;
            case favoritos:
                mNavigationView.getMenu().findItem(R.id.drawer_favoritos).setChecked(true);
                fragment = verFavoritos(withAnim);
                break;
            case historial:
                mNavigationView.getMenu().findItem(R.id.drawer_historial).setChecked(true);
                fragment = verHistorial(withAnim);
                break;
            case articulos:
                mNavigationView.getMenu().findItem(R.id.drawer_articulos).setChecked(true);
                fragment = verArticulos(withAnim);
                break;
            case savedPages:
                mNavigationView.getMenu().findItem(R.id.drawer_saved_pages).setChecked(true);
                fragment = verPaginasGuardadas(withAnim);
                break;
            case descargas:
                mNavigationView.getMenu().findItem(R.id.drawer_descargas).setChecked(true);
                fragment = verDescargas(withAnim);
                break;
        }
        return fragment;
    }

    /**
     * Applies the cached purchase flag at once, so ads are shown or hidden without waiting, then
     * asks Compras for the "pro_user" purchase and applies the answer when it arrives. setComprado
     * can therefore run twice, and loadAd twice when the user is not pro.
     */
    private void updateComprado() {
        boolean comprado = new Preferencia_General(this).isUsuarioPRO();
        setComprado(comprado);
        Compras.getInstance().isComprado("pro_user", new Compras.OnComprado() {
            @Override
            public void onComprado(boolean comprado) {
                setComprado(comprado);
                // When the store reports no purchase, pro-only settings are erased and the bubble
                // screen is told to reload its settings.
                if (!comprado) {
                    Utiles_Preferencias.borrarAjustesPro(Activity_Principal.this);
                    Activity_Burbuja.actualizarAjustes(Activity_Principal.this);
                }
            }

            @Override
            public void onError() {
                // On a lookup error the user is treated as not pro and the stored flag is
                // overwritten with false, but pro settings are kept, unlike the not-purchased
                // branch.
                Toast.makeText(Activity_Principal.this, R.string.pro_errorObteniendoCompra,
                        Toast.LENGTH_LONG).show();
                setComprado(false);
            }
        });
    }

    private void setComprado(boolean comprado) {
        // Persists the flag so the next onCreate starts from the latest known state before Compras
        // answers.
        preferenciaGeneral.setUsuarioPRO(comprado);
        mContenedorAd.setVisibility(comprado ? View.GONE : View.VISIBLE);
        if (!comprado) loadAd();
    }

    /**
     * Requests a banner for the ad view. The listener is attached after loadAd is called.
     */
    private void loadAd() {
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("2E49BAA05FDC0454B9301B69D52938CE")
                .build();
        mAd.loadAd(request);
        mAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The "remove ad" view is shown only while no ad could be loaded, and hidden again
                // once one loads.
                mAdQuitar.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdQuitar.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.adQuitar)
    public void onClickQuitarAd() {
        // Tapping the remove-ad view opens the pro purchase screen, whose RESULT_OK recreates this
        // activity.
        onVerPro();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only goes on to the default back handling when the
        // drawer is closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    private void initDrawer() {
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        mNavigationView.setNavigationItemSelectedListener(item -> {
            // Items in the categories group map to a Drawer value; an id not listed keeps
            // principal. Outside that group only the settings item does something.
            if (item.getGroupId() == R.id.drawer_categorias) {
                Drawer nuevaCategoria = Drawer.principal;
                switch (item.getItemId()) {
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
                boolean animacion = preferenciaGeneral.isAnimaciones();
                abrirCategoria(nuevaCategoria, animacion);
            } else {
                switch (item.getItemId()) {
                    case R.id.drawer_ajustes:
                        onVerAjustes();
                        break;
                }
            }
            // The drawer closes after any tap, handled or not.
            cerrarDrawer();
            // Returning false stops NavigationView from selecting the item; abrirCategoria checks
            // the right item instead.
            return false;
        });

        // seleccionar el ultimo  item seleccionado
        Drawer drawer = new Preferencia_Drawer(this).getUltimoAbierto();
        switch (drawer) {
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
            default:
                break;
        }

        // Sizes the header to 16:9 of its measured width once, on its first draw. Example: a 320
        // px wide header gets a height of 320 * 9 / 16 = 180 px.
        View headerView = mNavigationView.getHeaderView(0);
        View header = headerView.findViewById(R.id.header);
        header.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                header.getViewTreeObserver().removeOnPreDrawListener(this);

                int width = header.getWidth();
                float height = (width * 9) / (float) 16;

                //set height
                header.getLayoutParams().height = (int) height;

                // From KitKat on, the header is pushed down by the status bar height.
                if (UtilesVersionAndroid.getInstance().isKitKat()) {
                    //set status bar height
                    ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin =
                            UtilesMedidas.getInstance(getBaseContext()).getStatusBarHeight();
                }

                // Skips this frame so the header is drawn with the new size.
                return false;
            }
        });
        ImageView imageView = (ImageView) headerView.findViewById(R.id.imagen);
        // Loads the launcher icon into the header image, cropped to fill it and faded in.
        Glide.with(this)
                .load(R.mipmap.ic_launcher)
                .centerCrop()
                .crossFade()
                .into(imageView);
    }

    /**
     * Same steps as the five ver* methods below. If the top fragment already has the target tag it
     * is returned unchanged, so tapping the current category does nothing. Otherwise a new
     * fragment is created and marked as the principal one only when no fragment exists yet. With
     * animation and an existing fragment, both are flagged as changing and the replace waits until
     * the old fragment's close animation ends. Without animation, or on the first fragment, it
     * replaces at once.
     */
    private Fragment_Principal verPrincipal(boolean fragmentAnim) {
        String tagNuevo = Fragment_Principal.tag;
        final MiFragment frgActual = fragments.getUltimo();
        final MiFragment frgNuevo;
        if (frgActual != null && frgActual.getTag().equals(tagNuevo)) {
            frgNuevo = (Fragment_Principal) frgActual;
        } else {
            frgNuevo = Fragment_Principal.newInstance();
            frgNuevo.conAnim = fragmentAnim;
            frgNuevo.esFragmentPrincipal = frgActual == null;
            if (frgActual != null && fragmentAnim) {
                frgActual.changeFragment = true;
                frgNuevo.changeFragment = true;
                AnimatorSet anim = frgActual.closeAnimation();
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The replace is deferred to animation end, so the old fragment stays
                        // visible while it animates out.
                        fragments.replace(frgNuevo, tagNuevo, false);
                    }
                });
                anim.start();
            } else {
                fragments.replace(frgNuevo, tagNuevo, false);
            }
        }
        return (Fragment_Principal) frgNuevo;
    }

    /**
     * Same flow as verPrincipal, for favorites.
     */
    private Fragment_Favoritos verFavoritos(boolean fragmentAnim) {
        String tagNuevo = Fragment_Favoritos.tag;
        final MiFragment frgActual = fragments.getUltimo();
        final MiFragment frgNuevo;
        if (frgActual != null && frgActual.getTag().equals(tagNuevo)) {
            frgNuevo = (Fragment_Favoritos) frgActual;
        } else {
            frgNuevo = Fragment_Favoritos.newInstance();
            frgNuevo.conAnim = fragmentAnim;
            frgNuevo.esFragmentPrincipal = frgActual == null;
            // When there is no current fragment, animation is skipped even if requested; only
            // conAnim records the wish for the new fragment.
            if (frgActual != null && fragmentAnim) {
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
                fragments.replace(frgNuevo, tagNuevo, false);
            }
        }
        return (Fragment_Favoritos) frgNuevo;
    }

    /**
     * Same flow as verPrincipal, for history.
     */
    private Fragment_Historial verHistorial(boolean fragmentAnim) {
        String tagNuevo = Fragment_Historial.tag;
        final MiFragment frgActual = fragments.getUltimo();
        final MiFragment frgNuevo;
        if (frgActual != null && frgActual.getTag().equals(tagNuevo)) {
            frgNuevo = (Fragment_Historial) frgActual;
        } else {
            frgNuevo = Fragment_Historial.newInstance();
            frgNuevo.conAnim = fragmentAnim;
            frgNuevo.esFragmentPrincipal = frgActual == null;
            if (frgActual != null && fragmentAnim) {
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
                fragments.replace(frgNuevo, tagNuevo, false);
            }
        }
        return (Fragment_Historial) frgNuevo;
    }

    /**
     * Same flow as verPrincipal, for articles.
     */
    private Fragment_Articulos verArticulos(boolean fragmentAnim) {
        String tagNuevo = Fragment_Articulos.tag;
        final MiFragment frgActual = fragments.getUltimo();
        final MiFragment frgNuevo;
        if (frgActual != null && frgActual.getTag().equals(tagNuevo)) {
            frgNuevo = (Fragment_Articulos) frgActual;
        } else {
            frgNuevo = Fragment_Articulos.newInstance();
            frgNuevo.conAnim = fragmentAnim;
            frgNuevo.esFragmentPrincipal = frgActual == null;
            if (frgActual != null && fragmentAnim) {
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
                fragments.replace(frgNuevo, tagNuevo, false);
            }
        }
        return (Fragment_Articulos) frgNuevo;
    }

    /**
     * Same flow as verPrincipal, for saved pages.
     */
    private Fragment_PaginasGuardadas verPaginasGuardadas(boolean fragmentAnim) {
        String tagNuevo = Fragment_PaginasGuardadas.tag;
        final MiFragment frgActual = fragments.getUltimo();
        final MiFragment frgNuevo;
        if (frgActual != null && frgActual.getTag().equals(tagNuevo)) {
            frgNuevo = (Fragment_PaginasGuardadas) frgActual;
        } else {
            frgNuevo = Fragment_PaginasGuardadas.newInstance();
            frgNuevo.conAnim = fragmentAnim;
            frgNuevo.esFragmentPrincipal = frgActual == null;
            if (frgActual != null && fragmentAnim) {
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
                fragments.replace(frgNuevo, tagNuevo, false);
            }
        }
        return (Fragment_PaginasGuardadas) frgNuevo;
    }

    /**
     * Same flow as verPrincipal, for downloads.
     */
    private Fragment_Descargas verDescargas(boolean fragmentAnim) {
        String tagNuevo = Fragment_Descargas.tag;
        final MiFragment frgActual = fragments.getUltimo();
        final MiFragment frgNuevo;
        // Reuse depends only on the tag string matching, so every fragment class must keep a tag
        // of its own.
        if (frgActual != null && frgActual.getTag().equals(tagNuevo)) {
            frgNuevo = (Fragment_Descargas) frgActual;
        } else {
            frgNuevo = Fragment_Descargas.newInstance();
            frgNuevo.conAnim = fragmentAnim;
            frgNuevo.esFragmentPrincipal = frgActual == null;
            if (frgActual != null && fragmentAnim) {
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
                fragments.replace(frgNuevo, tagNuevo, false);
            }
        }
        return (Fragment_Descargas) frgNuevo;
    }

    @Override
    public void bloquearDrawer(boolean bloquear) {
        mDrawerLayout.setDrawerLockMode(bloquear
                ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void abrirDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void cerrarDrawer() {
        mDrawerLayout.closeDrawers();
    }

    @Nullable
    @Override
    public Fragment_Ajustes onVerAjustes() {
        Intent intent = Activity_Ajustes.getIntent(this);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_AJUSTES);
        return null;
    }

    @Nullable
    @Override
    public Fragment_Pro onVerPro() {
        Intent intent = Activity_Pro.getIntent(this);
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY_PRO);
        return null;
    }

    @Override
    public void onVerUrl(@Nullable String callerTag, boolean burbuja, @NonNull String url) {
        Activity_Burbuja.agregar(this, url);
    }

    @Override
    public void onVerArticulo(@Nullable String callerTag, boolean burbuja, @NonNull Articulo articulo) {
        Activity_Burbuja.agregarArticulo(this, articulo);
    }

    @Override
    public void onVerPaginaGuardada(@Nullable String callerTag, boolean burbuja, @NonNull PaginaGuardada paginaGuardada) {
        Activity_Burbuja.agregarPaginaGuardada(this, paginaGuardada);
    }

    /**
     * The declaration order is part of the intent format, because getIntent sends ordinal() and
     * manejarIntent indexes values() with it. Adding a constant also needs a case in
     * abrirCategoria and in the drawer listener.
     */
    public enum Drawer {
        principal, favoritos, historial, articulos, savedPages, descargas
    }
}
