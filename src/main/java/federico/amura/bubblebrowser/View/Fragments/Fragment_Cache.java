/*
 * Shows how much disk space three cache areas use (site icons, visited-page captures and saved
 * pages) and lets the user empty each one. After each wipe it recomputes all three sizes and
 * notifies the hosting activity through OnCacheBorrado. The base class drives the lifecycle:
 * initView builds the toolbar and content, initListeners attaches the activity as listener, and
 * cancelListeners drops it. The three cards enter in three steps: startPositionForOpenAnimation
 * hides them, onOpenAnimationStart tilts and lowers them, and onOpenAnimationEnd animates them
 * back one after another.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import federico.amura.apputiles.Utiles.UtilesFile;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.bubblebrowser.DAO.HostDAO;
import federico.amura.bubblebrowser.DAO.PaginaGuardadaDAO;
import federico.amura.bubblebrowser.DAO.PaginaVisitadaDAO;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.CacheIconos;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FileCapturaPaginasVisitadas;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_FilePaginaGuardada;
import federico.amura.mitoolbar.MiToolbar;

import java.io.File;

public class Fragment_Cache extends _Fragment_Content {
    /**
     * Key used by getInstance, which finds this fragment only if it was added to the
     * FragmentManager under this same tag and returns null otherwise.
     */
    public static String tag = Fragment_Cache.class.getSimpleName();
    /**
     * Set only between initListeners and cancelListeners; each delete button calls it after wiping
     * its cache.
     */
    OnCacheBorrado listenerCacheBorrado;

    @BindView(R.id.textoCacheIconos)
    TextView mTextViewCacheIconos;
    @BindView(R.id.btnBorrarCacheIconos)
    Button mButtonCacheIconos;

    @BindView(R.id.textoCachePreview)
    TextView mTextViewCachePreview;
    @BindView(R.id.btnBorrarCachePreview)
    Button mButtonCachePreview;

    @BindView(R.id.textoCachePaginasGuardadas)
    TextView mTextViewCachePaginasGuardadas;
    @BindView(R.id.btnBorrarCachePaginasGuardadas)
    Button mButtonCachePaginasGuardadas;




    /**
     * Implemented by the hosting activity, which is told each time one of the three caches has
     * been wiped.
     */
    public interface OnCacheBorrado{
        void onCacheBorrado();
    }



    //region construcción y creación
    public static Fragment_Cache newInstance() {
        return new Fragment_Cache();
    }

    public static Fragment_Cache getInstance(@NonNull FragmentManager fragmentManager) {
        return (Fragment_Cache) fragmentManager.findFragmentByTag(tag);
    }
    //endregion



    //region ciclo de vida
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off both base-class animation flags before any view is created.
        animarToolbar   = false;
        animarContent   = false;
    }



    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_cache, container, false);
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        //el toolbarNavigation me lo aseguro y si queda null se rellena con el común
        if (mToolbarNavigation == null)
            mToolbarNavigation = mToolbar;

        initToolbar(mToolbarNavigation, mToolbar);
        initContent(mContent);
    }



    private void initToolbar(@NonNull MiToolbar toolbarNavigation, @NonNull MiToolbar toolbar) {
        // With a drawer the navigation button opens it; otherwise it shows a back arrow and closes
        // the fragment without animation. withDrawer() is read again on every click, so the icon
        // and the click action are decided separately.
        if (withDrawer())
            toolbarNavigation.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        else
            toolbarNavigation.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        toolbarNavigation.setNavigationOnClickListener(view -> {
            if (withDrawer())
                openDrawer();
            else
                cerrarSinAnimacion();
        });

        toolbar.setTitle(R.string.cache_titulo);
    }



    /**
     * Runs once from initView and again after every delete, so each call re-reads the folder sizes
     * and replaces the three click listeners; the lambdas reuse the folders captured in that call.
     */
    private void initContent(@NonNull View content) {
        UtilesFile utilesFile = UtilesFile.getInstance();
        File folderIcons;
        String tamanioIconos;

        //region iconos
        folderIcons = CacheIconos.getInstance().getDir();
        // The byte count from getFileSize for the icon folder is turned into display text by
        // convertirString.
        tamanioIconos = utilesFile.convertirString(utilesFile.getFileSize(folderIcons));
        mTextViewCacheIconos.setText( tamanioIconos );
        mButtonCacheIconos.setOnClickListener(view -> {
            // Only the folder's contents are deleted and the folder itself stays. The host records
            // are cleared next, then the sizes are recomputed and the activity is notified.
            utilesFile.deleteFolderContent(folderIcons);
            HostDAO.getInstance().borrarTodo();
            initContent(mContent);
            listenerCacheBorrado.onCacheBorrado();
        });
        //endregion


        //region preview
        File folderPreview = Utiles_FileCapturaPaginasVisitadas.getDirCarpturas(getActivity());
        String tamanioPreview = utilesFile.convertirString(utilesFile.getFileSize(folderPreview));
        mTextViewCachePreview.setText( tamanioPreview );
        mButtonCachePreview.setOnClickListener(view -> {
            // Here the labels are refreshed before the visited-page records are cleared; the label
            // depends only on the folder, so this order does not change what is shown.
            utilesFile.deleteFolderContent(folderPreview);
            initContent(mContent);
            PaginaVisitadaDAO.getInstance().borrarTodo(); //borro la base de datos que registra las pgs capturadas
            listenerCacheBorrado.onCacheBorrado();
        });
        //endregion


        //region paginas guardadas
        File folderPagina = Utiles_FilePaginaGuardada.getInstance(getContext()).dirPagina;
        // Saved pages occupy two folders, page content and captures, and their sizes are summed
        // into one label. For example, sizes 3000 and 1000 reach convertirString as the single
        // value 4000.
        long tamanioPagina = utilesFile.getFileSize(folderPagina);

        File folderCaptura = Utiles_FilePaginaGuardada.getInstance(getContext()).dirCaptura;
        long tamanioCaptura = utilesFile.getFileSize(folderCaptura);

        mTextViewCachePaginasGuardadas.setText(  utilesFile.convertirString(tamanioPagina+tamanioCaptura)  );
        mButtonCachePaginasGuardadas.setOnClickListener(view -> {
            // Both folders are emptied before the saved-page records are deleted, and then the
            // view is refreshed.
            utilesFile.deleteFolderContent(folderPagina);
            utilesFile.deleteFolderContent(folderCaptura);
            initContent(mContent);
            PaginaGuardadaDAO.getInstance().borrarTodo();
            listenerCacheBorrado.onCacheBorrado();
        });
        //endregion
    }
    //endregion




    //region animaciones
    @Override
    public void startPositionForOpenAnimation() {
        super.startPositionForOpenAnimation();
        // Hides the three cards so they can fade in later in onOpenAnimationEnd; the cards are
        // looked up by id on each call rather than bound as fields.
        CardView mCardViewIconos = (CardView) mView.findViewById(R.id.cardView_Iconos);
        ViewCompat.setAlpha(mCardViewIconos, 0f);
        CardView mCardViewPreview = (CardView) mView.findViewById(R.id.cardView_Preview);
        ViewCompat.setAlpha(mCardViewPreview, 0f);
        CardView mCardViewPaginas = (CardView) mView.findViewById(R.id.cardView_Paginas);
        ViewCompat.setAlpha(mCardViewPaginas, 0f);
    }


    @Override
    public void onOpenAnimationStart(AnimatorSet anim) {
        super.onOpenAnimationStart(anim);
        // Each card starts tilted by -5 degrees and 200dp lower, with the dp value converted to
        // pixels for the current screen density.
        int rotation = -5;
        int ty = UtilesMedidas.getInstance(getActivity()).convertDpToPixel(200);

        CardView mCardViewIconos = (CardView) mView.findViewById(R.id.cardView_Iconos);
        // The pivot sits at the card's top-right corner, so the tilt turns about that corner.
        ViewCompat.setPivotX(mCardViewIconos, mCardViewIconos.getWidth());
        ViewCompat.setPivotY(mCardViewIconos, 0f);
        ViewCompat.setRotation(mCardViewIconos, rotation);
        ViewCompat.setTranslationY(mCardViewIconos, ty);

        CardView mCardViewPreview = (CardView) mView.findViewById(R.id.cardView_Preview);
        ViewCompat.setPivotX(mCardViewPreview, mCardViewPreview.getWidth());
        ViewCompat.setPivotY(mCardViewPreview, 0f);
        ViewCompat.setRotation(mCardViewPreview, rotation);
        ViewCompat.setTranslationY(mCardViewPreview, ty);

        CardView mCardViewPaginas = (CardView) mView.findViewById(R.id.cardView_Paginas);
        ViewCompat.setPivotX(mCardViewPaginas, mCardViewPaginas.getWidth());
        ViewCompat.setPivotY(mCardViewPaginas, 0f);
        ViewCompat.setRotation(mCardViewPaginas, rotation);
        ViewCompat.setTranslationY(mCardViewPaginas, ty);
    }


    @Override
    public void onOpenAnimationEnd(AnimatorSet anim) {
        super.onOpenAnimationEnd(anim);
        CardView mCardViewIconos = (CardView) mView.findViewById(R.id.cardView_Iconos);
        // All three cards return to full opacity, no tilt and their original position. Start
        // delays of 0, 200 and 400 ms make them settle in the order icons, preview, saved pages.
        ViewCompat.animate(mCardViewIconos)
                .alpha(1f)
                .rotation(0f)
                .translationY(0f)
                .start();

        CardView mCardViewPreview = (CardView) mView.findViewById(R.id.cardView_Preview);
        ViewCompat.animate(mCardViewPreview)
                .alpha(1f)
                .rotation(0f)
                .translationY(0f)
                .setStartDelay(200)
                .start();

        CardView mCardViewPaginas = (CardView) mView.findViewById(R.id.cardView_Paginas);
        ViewCompat.animate(mCardViewPaginas)
                .alpha(1f)
                .rotation(0f)
                .translationY(0f)
                .setStartDelay(400)
                .start();
    }
    //endregion



    //region listeners
    @Override
    public void initListeners(Activity activity) {
        super.initListeners(activity);
        // The cast requires the activity to implement OnCacheBorrado and throws ClassCastException
        // otherwise.
        listenerCacheBorrado = (OnCacheBorrado) activity;
    }

    @Override
    public void cancelListeners() {
        super.cancelListeners();
        // Cleared so the fragment keeps no reference to the activity once the base class has
        // released its listeners.
        listenerCacheBorrado = null;
    }
    //endregion
}
