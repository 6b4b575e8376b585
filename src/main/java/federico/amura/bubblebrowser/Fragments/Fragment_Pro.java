/*
 * Shows the pro upgrade screen: a draggable image, a buy button, and a description that is hidden
 * once the pro purchase is owned. After initView binds the views, setComprado first applies the
 * stored pro flag, then the result of an asynchronous Compras.isComprado check for the "pro_user"
 * SKU, and every call writes the flag back to Pref_UsuarioPro. The buy button checks ownership
 * again and, if the item is not owned, starts a purchase; its result comes back through
 * onActivityResult to the billing helper. On a new purchase a SmallBang burst marks the screen as
 * bought and the host activity, cast to OnComprado in initListeners, is notified.
 * startPositionForOpenAnimation hides the views that openAnimation then brings back in.
 */
package federico.amura.bubblebrowser.Fragments;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import federico.amura.apputiles.Fragment.MiFragment;
import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesMedidas;
import federico.amura.apputiles.Utiles.UtilesVersionAndroid;
import federico.amura.bubblebrowser.Animations.SpringAnimator;
import federico.amura.bubblebrowser.DragHelper;
import federico.amura.bubblebrowser.Preferencias.Pref_UsuarioPro;
import federico.amura.bubblebrowser.R;
import federico.amura.bubblebrowser.Soporte.Compras;
import federico.amura.mitoolbar.MiToolbar;

import xyz.hanks.library.SmallBang;
import xyz.hanks.library.SmallBangListener;

public class Fragment_Pro extends MiFragment{

    /**
     * The purchase flow is started with this code, and onActivityResult forwards only results
     * carrying it to the billing helper.
     */
    private final static int REQUEST_CODE_FRAGMENT_COMPRA_COMPRA = 111;

    @Bind(R.id.toolbar) MiToolbar mToolbar;
    @Bind(R.id.imageView) ImageView mImageView;
    @Bind(R.id.btnComprar) Button mButtonComprar;
    @Bind(R.id.textoDescripcion) TextView mTextViewDescripcion;

    /**
     * Springs the image's scale and position, both while dragging and during the open animation.
     */
    SpringAnimator mImageViewAnimator;
    /**
     * Resting position of the image, captured in onPreDraw and used as the spring target when a
     * drag is released.
     */
    int mInageView_x;
    int mInageView_y;

    private SmallBang mSmallBang;

    /**
     * Implemented by the host activity; it is called only when a new purchase succeeds, not when
     * the item was already owned.
     */
    public interface OnComprado{
        void onComprado();
    }
    private OnComprado listenerComprado;

    public static Fragment_Pro newInstance(){
        Fragment_Pro frg = new Fragment_Pro();
        Bundle bundle = new Bundle();
        frg.setArguments(bundle);
        return frg;
    }

    @SuppressWarnings("unused")
    public static Fragment_Pro getInstance(FragmentManager fragmentManager){
        // Finds the fragment by the inherited tag; findFragmentByTag returns null when no fragment
        // with that tag is attached.
        return (Fragment_Pro)fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other request code only reach the superclass call above.
        switch (requestCode){
            case REQUEST_CODE_FRAGMENT_COMPRA_COMPRA:
                Compras.getInstance().getBillingHelper().handleActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_pro, container, false);
    }

    @Override
    public void initView(View view){
        super.initView(view);

        // Binding must come first, because initImage, initToolbar and setComprado all use the
        // bound fields.
        ButterKnife.bind(this, view);

        initImage(mImageView);
        initToolbar(mToolbar);

        // Adds the status bar height to the top padding, e.g. 16 px plus a 24 px bar gives 40 px,
        // so the header sits below the bar.
        if (UtilesVersionAndroid.getInstance().isKitKat()){
            View headerView = view.findViewById(R.id.content);

            int paddingLeft = headerView.getPaddingLeft();
            int paddingTop = headerView.getPaddingTop()+ UtilesMedidas.getInstance(getContext()).getStatusBarHeight();
            int paddingRight = headerView.getPaddingRight();
            int paddingBottom = headerView.getPaddingBottom();
            headerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        // The stored flag is shown at once; the billing check below can replace it when its
        // callback arrives.
        setComprado(Pref_UsuarioPro.getInstance().isUsuarioPro());

        Compras.getInstance().isComprado("pro_user", new Compras.OnComprado(){
            @Override
            public void onComprado(boolean comprado){
                setComprado(comprado);
            }

            @Override
            public void onError(){
                // A failed lookup counts as not bought, and setComprado also stores false in the
                // preference.
                Toast.makeText(getActivity(), R.string.usuarioPRO_errorObteniendoCompra, Toast.LENGTH_SHORT).show();
                setComprado(false);
            }
        });

        // Attached here so the burst overlay exists before any purchase callback uses it.
        mSmallBang = SmallBang.attach2Window(getActivity());
    }

    /**
     * A press shrinks the image to 70 % and a drag moves it to the reported coordinates. Release
     * springs it back to full size at the resting position saved in onPreDraw.
     */
    private void initImage(ImageView imagen){
        mImageViewAnimator = new SpringAnimator(imagen);
        imagen.setOnTouchListener(new DragHelper(getContext(), new DragHelper.OnDragListener(){
            @Override
            public boolean onDown(@NonNull View view){
                mImageViewAnimator.scale(.7f);
                return true;
            }

            @Override
            public boolean onDrag(@NonNull View view, int x, int y){
                mImageViewAnimator.pos(x, y);
                return true;
            }

            @Override
            public boolean onUp(@NonNull View view, int x, int y){
                mImageViewAnimator.scale(1);
                mImageViewAnimator.pos(mInageView_x, mInageView_y);
                return true;
            }

            // A click is consumed with no action; returning false leaves the long click unhandled.
            @Override
            public boolean onClickListener(@NonNull View view){
                return true;
            }

            @Override
            public boolean onLongClick(@NonNull View view){
                return false;
            }
        }));
    }

    private void initToolbar(MiToolbar toolbar){
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                close();
            }
        });
    }

    @Override
    public void onPreDraw(View view){
        super.onPreDraw(view);

        // Read after layout, before drawing, so onUp can spring the image back to its laid-out
        // place after a drag moves it.
        mInageView_x = (int)mImageView.getX();
        mInageView_y = (int)mImageView.getY();
    }

    /**
     * Chooses the full or the disabled drawable, hides the description when bought and stores the
     * flag, so each caller updates both the UI and the saved value.
     */
    private void setComprado(boolean comprado){
        @DrawableRes int imagen;
        if (comprado){
            imagen = R.drawable.image_pro;
        } else{
            imagen = R.drawable.image_pro_deshabilitado;
        }

        // crossFade blends from the current image when the state switches.
        Glide.with(getActivity()).load(imagen).centerCrop().crossFade().into(mImageView);

        mTextViewDescripcion.setVisibility(comprado ? View.GONE : View.VISIBLE);

        Pref_UsuarioPro.getInstance().setUsuarioPro(comprado);
    }

    @OnClick(R.id.btnComprar)
    public void onComprarClick(){
        // Ownership is checked again instead of trusting the stored flag, so an item that is
        // already owned only plays the burst and never starts a second purchase.
        Compras.getInstance().isComprado("pro_user", new Compras.OnComprado(){
            @Override
            public void onComprado(boolean comprado){
                if (comprado){
                    Toast.makeText(getActivity(), R.string.usuarioPRO_yaEsUsuarioPRO, Toast.LENGTH_SHORT).show();
                    mSmallBang.bang(mImageView, new SmallBangListener(){
                        @Override
                        public void onAnimationStart(){
                            // Switching to the bought state as the burst starts makes the new
                            // image appear under the effect.
                            setComprado(true);
                        }

                        @Override
                        public void onAnimationEnd(){

                        }
                    });
                } else{
                    // The purchase flow reports back through onActivityResult with this request
                    // code.
                    Compras.getInstance().comprar("pro_user", getActivity(), REQUEST_CODE_FRAGMENT_COMPRA_COMPRA, new Compras.OnComprar(){
                        @Override
                        public void onComprado(String sku){
                            mSmallBang.bang(mImageView, new SmallBangListener(){
                                @Override
                                public void onAnimationStart(){
                                    setComprado(true);
                                }

                                @Override
                                public void onAnimationEnd(){

                                }
                            });
                            // The host is notified right after the burst starts, without waiting
                            // for it to end.
                            listenerComprado.onComprado();
                        }

                        @Override
                        public void onError(){
                            Toast.makeText(getActivity(), R.string.usuarioPRO_errorComprando, Toast.LENGTH_SHORT).show();
                            // A failed purchase resets both the screen and the stored flag to not
                            // bought.
                            setComprado(false);
                        }
                    });
                }
            }

            @Override
            public void onError(){
                Toast.makeText(getActivity(), R.string.usuarioPRO_errorObteniendoCompra, Toast.LENGTH_SHORT).show();
                setComprado(false);
            }
        });
    }

    @Override
    public void startPositionForOpenAnimation(){
        super.startPositionForOpenAnimation();

        // These zero alpha and scale values are the start points that openAnimation brings back; a
        // FadeOut with duration 0 hides the image at once.
        mToolbar.setAlpha(0);
        mButtonComprar.setAlpha(0);
        mTextViewDescripcion.setAlpha(0);

        //Oculta la imagen
        new UtilesAnimaciones.FadeOut(mImageView).duration(0).start(true);
        mImageView.setScaleX(0);
        mImageView.setScaleY(0);
    }

    @Override
    public AnimatorSet openAnimation(){
        AnimatorSet animToolbar = new UtilesAnimaciones.FadeIn(mToolbar).build(true);

        AnimatorSet animImagen_alpha = new UtilesAnimaciones.FadeIn(mImageView).startAction(new Runnable(){
            @Override
            public void run(){
                mImageViewAnimator.scale(1f);
            }
        }).build(true);

        // The button rises from its own height below its place while fading in, e.g. a 48 px
        // button starts 48 px low, 150 ms after the set starts.
        AnimatorSet animBoton_y = new UtilesAnimaciones.TranslationY(mButtonComprar).yi(mButtonComprar.getHeight()).yf(0).build(true);
        AnimatorSet animBoton_alpha = new UtilesAnimaciones.FadeIn(mButtonComprar).build(true);
        AnimatorSet animBoton = new AnimatorSet();
        animBoton.playTogether(animBoton_y, animBoton_alpha);
        animBoton.setStartDelay(150);

        AnimatorSet animTexto = new AnimatorSet();
        // The description animates only while it is visible, that is, when the item is not bought;
        // otherwise animTexto stays empty and adds nothing.
        if (mTextViewDescripcion.getVisibility() == View.VISIBLE){
            AnimatorSet animTexto_y = new UtilesAnimaciones.TranslationY(mTextViewDescripcion).yi(mTextViewDescripcion.getHeight()).yf(0).build(true);
            AnimatorSet animTexto_alpha = new UtilesAnimaciones.FadeIn(mTextViewDescripcion).build(true);
            animTexto.playTogether(animTexto_y, animTexto_alpha);
            animTexto.setStartDelay(300);
        }

        AnimatorSet animatorSet = new AnimatorSet();

        // All parts start together; the staggered look comes only from the 150 ms and 300 ms start
        // delays.
        animatorSet.playTogether(animToolbar, animImagen_alpha, animBoton, animTexto);

        return animatorSet;
    }

    @Override
    public void initListeners(Activity activity){
        super.initListeners(activity);
        // The host activity must implement OnComprado, or this cast throws ClassCastException.
        listenerComprado = (OnComprado)activity;
    }

    @Override
    public void cancelListeners(){
        super.cancelListeners();
        // Cleared here so the fragment no longer holds the activity.
        listenerComprado = null;
    }
}
