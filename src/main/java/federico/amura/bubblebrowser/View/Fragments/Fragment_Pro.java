/*
 * Shows a purchase screen for the "pro_user" in-app product: a toolbar, an image and two buttons
 * whose look follows whether the product is owned. initView binds the views, creates one
 * SpringAnimator per animated view and ends with updateComprado. updateComprado first applies the
 * flag stored in Preferencia_General and then overrides it with the answer from Compras.
 * setComprado is the only place the flag changes: it updates the image and the buttons' visibility
 * and writes the flag back to preferences. A purchase goes through Compras.comprar with a request
 * code, and onActivityResult forwards that code to the billing helper.
 * startPositionForOpenAnimation must run before openAnimation so that the toolbar's y is saved.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import federico.amura.apputiles.Fragment.MiFragment;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.bubblebrowser.DAO.Preferencias.Preferencia_General;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Compras;
import federico.amura.bubblebrowser.View.Animations.SpringAnimator;
import federico.amura.mitoolbar.MiToolbar;

import xyz.hanks.library.SmallBang;
import xyz.hanks.library.SmallBangListener;

public class Fragment_Pro extends MiFragment {

    //region Atributos

    public static String tag = Fragment_Pro.class.getSimpleName();

    @BindView(R.id.imageView)
    ImageView mImageView;
    SpringAnimator mImageView_Animator;
    @BindView(R.id.toolbar)
    MiToolbar mToolbar;
    SpringAnimator mToolbar_Animator;
    /**
     * Holds the toolbar's resting y. startPositionForOpenAnimation saves it before moving the
     * toolbar off-screen, and openAnimation springs the toolbar back to it.
     */
    float y_toolbar;
    @BindView(R.id.btnComprar)
    Button mButton_Comprar;
    SpringAnimator mButton_Comprar_Animator;
    @BindView(R.id.btnVerDetalle)
    Button mButton_VerDetalle;
    SpringAnimator mButton_VerDetalle_Animator;
    private SmallBang mSmallBang;
    private OnComprado listenerComprado;

    /**
     * Holds the last state applied by setComprado; onImagenClick plays the burst only while this
     * is true.
     */
    private boolean comprado;


    //endregion

    //region Constantes

    private static final int REQUEST_CODE_FRAGMENT_COMPRA_COMPRA = 111;

    //endregion

    //region Constructores

    public static Fragment_Pro newInstance() {
        Fragment_Pro frg = new Fragment_Pro();

        Bundle bundle = new Bundle();
        // An empty Bundle is set so that getArguments() returns non-null even though no arguments
        // are passed.
        frg.setArguments(bundle);

        return frg;
    }

    public static Fragment_Pro getInstance(FragmentManager fragmentManager) {
        // Returns null if the manager holds no fragment under this tag; the cast assumes the tag
        // is used only for Fragment_Pro.
        Fragment_Pro frg = (Fragment_Pro) fragmentManager.findFragmentByTag(tag);
        return frg;
    }

    //endregion

    //region Eventos Ciclo de Vida

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the purchase request code is forwarded to the billing helper, so Compras can
        // complete the purchase flow it started; other codes reach super only.
        switch (requestCode) {
            case REQUEST_CODE_FRAGMENT_COMPRA_COMPRA:
                Compras.getInstance().getBillingHelper().handleActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pro, container, false);

        return v;
    }

    @Override
    public void initView(View v) {
        super.initView(v);

        ButterKnife.bind(this, v);

        initToolbar();
        initImage();
        initButtons();

        // When isKitKat() reports true, the content's top padding grows by the status bar height,
        // so the content starts below the status bar.
        if (UtilesVersionAndroid.getInstance().isKitKat()) {
            View view = v.findViewById(R.id.content);
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + UtilesMedidas.getInstance(getContext()).getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
        }

        mSmallBang = SmallBang.attach2Window(getActivity());

        // Runs last because setComprado writes to mImageView and the buttons, which must already
        // be bound.
        updateComprado();
    }

    //endregion

    //region Eventos

    private void initToolbar() {
        mToolbar_Animator = new SpringAnimator(mToolbar);

        mToolbar.setNavigationOnClickListener(v -> close());
    }

    private void initImage() {
        mImageView_Animator = new SpringAnimator(mImageView);
    }

    private void initButtons() {
        mButton_Comprar_Animator = new SpringAnimator(mButton_Comprar);
        mButton_VerDetalle_Animator = new SpringAnimator(mButton_VerDetalle);
    }

    private void setComprado(boolean esComprado) {
        this.comprado = esComprado;

        // Loads the normal image when the product is owned and the disabled image when it is not.
        Glide.with(getActivity())
                .load(esComprado ? R.drawable.image_pro : R.drawable.image_pro_deshabilitado)
                .centerCrop()
                .crossFade()
                .into(mImageView);

        mButton_Comprar.setVisibility(esComprado ? View.GONE : View.VISIBLE);
        mButton_VerDetalle.setVisibility(!esComprado ? View.VISIBLE : View.GONE);

        // Writing the flag back means the next updateComprado starts from the last known answer
        // before Compras replies.
        new Preferencia_General(getActivity()).setUsuarioPRO(esComprado);
    }

    private void updateComprado() {
        // The stored flag is applied first so the screen shows a state at once. The Compras
        // callback then overrides it; on error it forces false, which also overwrites the stored
        // flag with false.
        boolean esComprado = new Preferencia_General(getActivity()).isUsuarioPRO();
        setComprado(esComprado);

        Compras.getInstance().isComprado("pro_user", new Compras.OnComprado() {
            @Override
            public void onComprado(boolean isComprado) {
                setComprado(isComprado);
            }

            @Override
            public void onError() {
                Toast.makeText(getActivity(), R.string.pro_errorObteniendoCompra, Toast.LENGTH_SHORT).show();
                setComprado(false);
            }
        });

    }

    @OnClick(R.id.imageView)
    public void onImagenClick() {
        // The burst plays only for owners; for everyone else a tap on the image does nothing.
        if (comprado) {
            mSmallBang.bang(mImageView, new SmallBangListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {

                }
            });
        }
    }

    @OnClick(R.id.btnComprar)
    public void onComprarClick() {
        // On success the burst starts, and its start callback marks the product owned and notifies
        // the host through listenerComprado, which initListeners must have set. The confirmation
        // toast waits for the animation to end. On error the screen is reset to not owned.
        Compras.getInstance().comprar("pro_user", getActivity(), REQUEST_CODE_FRAGMENT_COMPRA_COMPRA, new Compras.OnComprar() {
            @Override
            public void onComprado(String sku) {
                mSmallBang.bang(mImageView, new SmallBangListener() {
                    @Override
                    public void onAnimationStart() {
                        setComprado(true);

                        listenerComprado.onComprado();
                    }

                    @Override
                    public void onAnimationEnd() {
                        Toast.makeText(getContext(), R.string.pro_compraRealizada, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError() {
                Toast.makeText(getActivity(), R.string.pro_errorComprando, Toast.LENGTH_SHORT).show();
                setComprado(false);
            }
        });
    }

    @OnClick(R.id.btnVerDetalle)
    public void onVerDetalleClick() {

    }

    //endregion

    //region Animacion


    @Override
    public void startPositionForOpenAnimation() {
        super.startPositionForOpenAnimation();

        // The y must be read before the toolbar is moved up by its own height; openAnimation
        // returns the toolbar to it.
        y_toolbar = mToolbar.getY();
        mToolbar_Animator.y(-mToolbar.getHeight());

        // Hides the toolbar, image and both buttons, using alpha 0 and, except for the toolbar,
        // scale 0, so that openAnimation can reveal them.
        mToolbar_Animator.alpha(0, false);
        mImageView_Animator.scale(0f, false);
        mImageView_Animator.alpha(0, false);
        mButton_Comprar_Animator.alpha(0, false);
        mButton_Comprar_Animator.scale(0f, false);
        mButton_VerDetalle_Animator.alpha(0, false);
        mButton_VerDetalle_Animator.scale(0f, false);
    }

    @Override
    public AnimatorSet openAnimation() {
        // The toolbar springs back at once. The image follows after 200 ms, the buy button after
        // 500 ms and the detail button after 600 ms, each through a Handler post.
        mToolbar_Animator.y(y_toolbar);
        mToolbar_Animator.alpha(1);

        new Handler().postDelayed(() -> {
            mImageView_Animator.alpha(1);
            mImageView_Animator.scale(1);
        }, 200);

        new Handler().postDelayed(() -> {
            mButton_Comprar_Animator.alpha(1);
            mButton_Comprar_Animator.scale(1);
        }, 500);

        new Handler().postDelayed(() -> {
            mButton_VerDetalle_Animator.alpha(1);
            mButton_VerDetalle_Animator.scale(1);
        }, 600);

        // No animators are added, so the returned set is empty; the motion comes from the
        // SpringAnimator calls above.
        return new AnimatorSet();
    }

    //endregion

    //region Callback

    @Override
    public void initListeners(Activity activity) {
        super.initListeners(activity);
        // The cast throws ClassCastException if the host activity does not implement OnComprado.
        listenerComprado = (OnComprado) activity;
    }

    /**
     * Implemented by the host activity and called when a purchase succeeds, as the burst animation
     * starts.
     */
    public interface OnComprado {
        void onComprado();
    }

    @Override
    public void cancelListeners() {
        super.cancelListeners();
        // Cleared so the fragment no longer holds the activity once listeners are cancelled.
        listenerComprado = null;
    }

    //endregion
}
