/*
 * Abstract base for content fragments: it binds the toolbar, card and content views and builds
 * their enter and exit animations. initView binds the fields, and every other method reads them
 * afterwards. Whether the layout has a card picks one of two paths. Without a card, the toolbar
 * slides and the content fades; with a card and a toolbar background, the background fades and the
 * card slides vertically. startPositionForOpenAnimation hides the views that openAnimation then
 * reveals, using the same branch conditions, and closeAnimation follows the same three-way split.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.animation.AnimatorSet;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import federico.amura.apputiles.Fragment.MiFragment;
import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesKeyboard;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.bubblebrowser.R;
import federico.amura.mitoolbar.MiToolbar;

public abstract class _Fragment_Content extends MiFragment
{
    @BindView(R.id.view)
    CoordinatorLayout mView;
    @Nullable
    @BindView(R.id.card)
    CardView mCard;
    @Nullable
    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @Nullable
    @BindView(R.id.fondoToolbar)
    View mFondoToolbar;
    @BindView(R.id.toolbar)
    MiToolbar mToolbar;
    @Nullable
    @BindView(R.id.toolbarSearch)
    MiToolbar mToolbarSearch;
    @Nullable
    @BindView(R.id.toolbarNavigation)
    MiToolbar mToolbarNavigation;
    @BindView(R.id.content)
    ViewGroup mContent;

    /**
     * When false, the toolbar is neither hidden before opening nor animated; its slot in the
     * animator sets becomes a zero-duration placeholder.
     */
    protected boolean animarToolbar=true;
    /**
     * Read only by the card-less path; the card path hides and slides the card regardless of this
     * flag.
     */
    protected boolean animarContent=true;

    @Override
    public void initView(View view)
    {
        super.initView(view);
        // Must run before the other methods, since all of them read these fields; the @Nullable
        // ones stay null when the layout lacks those views.
        ButterKnife.bind(this,view);
    }

    @Override
    public void onPreDraw(View view)
    {
        super.onPreDraw(view);
        // Sizing applies only to layouts that have both a card and a toolbar background.
        if (mCard!=null&&mFondoToolbar!=null)
        {
            float padd=mCard.getCardElevation();
            float radius=mCard.getRadius();
            // Elevation plus corner radius is the margin that pushes the card's rounded top and
            // bottom edges past their anchors.
            float extra=padd+radius;

            // Example: elevation 4 and radius 8 give extra 12; background 200 tall and toolbar 56
            // tall give marginTop 132.
            float marginTop=mFondoToolbar.getHeight()-mToolbar.getHeight()-extra;
            float marginBottom=-(2*extra);
            // marginBottom is negative, so it adds height: with a view 1000 tall, the card is 1000
            // - 132 + 24 = 892, ending 24 below the view's bottom edge.
            mCard.getLayoutParams().height=(int)(view.getHeight()-marginTop-marginBottom);

            mCard.requestLayout();
            // Height is requested first and the Y offset applied directly, so the card starts at
            // marginTop without depending on layout margins.
            ViewCompat.setY(mCard,marginTop);
        }
    }

    @Override
    public boolean back()
    {
        boolean result;
        // A visible search toolbar consumes the back press: its text is cleared, it hides over 300
        // ms, the keyboard closes, and false is returned without asking the superclass.
        if (mToolbarSearch!=null&&mToolbarSearch.getVisibility()==View.VISIBLE)
        {
            mToolbarSearch.setEditTextText("");
            UtilesVisibility.hide(mToolbarSearch,300);
            UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(mToolbarSearch.getEditText());
            result=false;
        }
        else result=super.back();
        return result;
    }

    @Override
    public void startPositionForOpenAnimation()
    {
        super.startPositionForOpenAnimation();
        // During a fragment change, a layout without a card hides the whole root so it can fade in
        // as one view.
        if (changeFragment&&mCard==null) ViewCompat.setAlpha(mView,0);
        else if (mCard==null) startPositionForOpenAnimationNormal();
        else startPositionForOpenAnimationLand();
    }

    private void startPositionForOpenAnimationNormal()
    {
        //Toolbar
        if (animarToolbar) ViewCompat.setAlpha(mAppBarLayout!=null?mAppBarLayout:mToolbar,0);

        //Content
        if (animarContent) ViewCompat.setAlpha(mContent,0);
    }

    private void startPositionForOpenAnimationLand()
    {
        //Toolbar
        if (animarToolbar&&mFondoToolbar!=null) ViewCompat.setAlpha(mFondoToolbar,0);

        //Content
        if (mCard!=null&&mFondoToolbar!=null) ViewCompat.setAlpha(mCard,0);
    }

    @Override
    public AnimatorSet openAnimation()
    {
        // Uses the same conditions as startPositionForOpenAnimation, so each view hidden there is
        // the one brought back here.
        return changeFragment&&mCard==null?new UtilesAnimaciones.FadeIn(mView).build(true):mCard==null?openAnimationNormal():openAnimationLand();
    }

    private AnimatorSet openAnimationNormal()
    {
        AnimatorSet animToolbar=new AnimatorSet();
        // Zero-duration placeholder keeps playSequentially valid when the toolbar is not animated.
        animToolbar.setDuration(0);
        if (animarToolbar)
        {
            View mAppBarLayout=this.mAppBarLayout!=null?this.mAppBarLayout:mToolbar;
            // Slides in from one toolbar height above its resting place, and restores the alpha
            // zeroed in startPositionForOpenAnimationNormal as the slide begins.
            animToolbar=new UtilesAnimaciones.TranslationY(mAppBarLayout).yi(-mAppBarLayout.getHeight()).yf(0).startAction(()-> ViewCompat.setAlpha(mAppBarLayout,1)).build(true);
        }

        AnimatorSet animContent=new AnimatorSet();
        animContent.setDuration(0);
        if (animarContent) animContent=new UtilesAnimaciones.FadeIn(mContent).build(true);

        AnimatorSet animatorSet=new AnimatorSet();
        // Content fades in only after the toolbar has finished sliding.
        animatorSet.playSequentially(animToolbar,animContent);
        return animatorSet;
    }

    private AnimatorSet openAnimationLand()
    {
        AnimatorSet animatorSet;
        if (mFondoToolbar!=null&&mCard!=null)
        {
            //Creo un animatorSet vacío para que el toolbar se haga visible pero sin animación, para no reventar nada
            AnimatorSet animFondoToolbar=new AnimatorSet();
            animFondoToolbar.setDuration(0);
            if (animarToolbar) animFondoToolbar=new UtilesAnimaciones.FadeIn(mFondoToolbar).build(true);

            //Animación para expandir el card
            float yInicial=mCard.getY()+mCard.getHeight();
            float yFinal=mCard.getY();
            AnimatorSet animCard=new UtilesAnimaciones.Y(mCard).yi(yInicial).yf(yFinal).startAction(()->
            {
                ViewCompat.setAlpha(mCard,1);
                mCard.setAlpha(1);
            }).build(true);

            //Junto ambas animaciones
            animatorSet=new AnimatorSet();
            animatorSet.playTogether(animFondoToolbar,animCard);
        }
        else animatorSet=new AnimatorSet();
        return animatorSet;
    }

    @Override
    public AnimatorSet closeAnimation()
    {
        // Mirrors openAnimation's three-way choice, fading out or sliding away what it brought in.
        return changeFragment&&mCard==null?new UtilesAnimaciones.FadeOut(mView).build(true):mCard==null?closeAnimationNormal():closeAnimationLand();
    }

    private AnimatorSet closeAnimationNormal()
    {
        AnimatorSet animToolbar=new AnimatorSet();
        animToolbar.setDuration(0);
        if (animarToolbar)
        {
            View mAppBarLayout=this.mAppBarLayout!=null?this.mAppBarLayout:mToolbar;
            // Starts from the current Y rather than 0, so a toolbar already moved by scrolling
            // leaves from where it is.
            animToolbar=new UtilesAnimaciones.TranslationY(mAppBarLayout).yi(mAppBarLayout.getY()).yf(-mAppBarLayout.getHeight()).build(true);
        }

        AnimatorSet animContent=new AnimatorSet();
        animContent.setDuration(0);
        if (animarContent) animContent=new UtilesAnimaciones.FadeOut(mContent).build(true);

        AnimatorSet animatorSet=new AnimatorSet();
        // Unlike opening, toolbar and content leave at the same time.
        animatorSet.playTogether(animToolbar,animContent);
        return animatorSet;
    }

    private AnimatorSet closeAnimationLand()
    {
        AnimatorSet animatorSet;
        if (mFondoToolbar==null) animatorSet=new AnimatorSet();
        else if (mCard==null) animatorSet=new AnimatorSet();
        else
        {
            //Creo un animatorSet vacío por si el toolbar no se anima
            AnimatorSet animFondoToolbar=new AnimatorSet();
            animFondoToolbar.setDuration(0);
            if (animarToolbar) animFondoToolbar=new UtilesAnimaciones.FadeOut(mFondoToolbar).build(true);

            //Animación para bajar el card fuera de la vista
            float yInicial=mCard.getY();
            // Ending at the container's height puts the card's top at its bottom edge, fully out
            // of sight.
            float yFinal=mView.getHeight();
            AnimatorSet animCardY=new UtilesAnimaciones.Y(mCard).yi(yInicial).yf(yFinal).build(true);

            //Junto ambas animaciones
            animatorSet=new AnimatorSet();
            animatorSet.playTogether(animFondoToolbar,animCardY);
        }
        return animatorSet;
    }
}
