/*
 * Base screen for lists, built on MiFragment. It binds the toolbar, list, indicator and overlay
 * views, and keeps the loading and error overlays' visibility across saved state. Open and close
 * animations take one of three paths. A whole-view fade is used when changeFragment is set and
 * there is no card. A toolbar slide plus list fade is used when there is no card. A background
 * fade plus card slide is used when the card exists. The back method first closes an open search
 * toolbar. onDestroyView cancels an unfinished read task.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.animation.AnimatorSet;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import federico.amura.apputiles.Fragment.MiFragment;
import federico.amura.apputiles.Utiles.UtilesAnimaciones;
import federico.amura.apputiles.Utiles.UtilesKeyboard;
import federico.amura.apputiles.Utiles.UtilesOrientation;
import federico.amura.apputiles.Utiles.UtilesVisibility;
import federico.amura.bubblebrowser.DAO.Abstract._IdentificaleDAO;
import federico.amura.bubblebrowser.R;
import federico.amura.mitoolbar.MiToolbar;

public abstract class _Fragment_Listado
        extends MiFragment {

    /**
     * Bundle keys that saveState writes and loadState reads; both methods must use the same keys.
     */
    private static final String state_loading = "loading";
    private static final String state_error = "error";

    @Nullable
    @BindView(R.id.card)
    CardView mCard;
    @Nullable
    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @Nullable
    @BindView(R.id.fondoToolbar)
    View mFondoToolbar;

    @Nullable
    @BindView(R.id.toolbarSearch)
    MiToolbar mToolbarSearch;

    /**
     * The most recent read task is kept so that a new read can cancel one that is still running,
     * and so that it is cancelled when the view goes.
     */
    _IdentificaleDAO.TaskLeer threadLector;
    @Nullable
    @BindView(R.id.toolbarNavigation)
    MiToolbar mToolbarNavitaion;

    @BindView(R.id.view)
    CoordinatorLayout mView;
    @BindView(R.id.toolbar)
    MiToolbar mToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.recyclerViewVacio)
    View mRecyclerViewVacio;
    @BindView(R.id.recyclerViewLoading)
    View mRecyclerViewLoading;
    @BindView(R.id.recyclerViewError)
    View mRecyclerViewError;
    @BindView(R.id.recyclerView_indicadores)
    ViewGroup mContenedorRecyclerViewIndicadores;

    @Override
    public void initView(View view) {
        super.initView(view);

        // Binding must come before any field use below, or the overlay fields are still null.
        ButterKnife.bind(this, view);

        // Empty listeners swallow clicks so they don't reach the views underneath
        mRecyclerViewVacio.setSoundEffectsEnabled(false);
        // Only empty, loading and error overlays get these listeners; the empty overlay's
        // visibility is not saved or restored.
        mRecyclerViewVacio.setOnClickListener(v -> {
        });
        mRecyclerViewError.setSoundEffectsEnabled(false);
        mRecyclerViewError.setOnClickListener(v -> {
        });
        mRecyclerViewLoading.setSoundEffectsEnabled(false);
        mRecyclerViewLoading.setOnClickListener(v -> {
        });

    }

    @Override
    public void onPreDraw(View view) {
        super.onPreDraw(view);
        // The card is resized only when both the card and its toolbar background exist; mToolbar
        // is required, so it is never null here.
        if (mCard != null && mFondoToolbar != null) {
            float padd = mCard.getCardElevation();
            float radius = mCard.getRadius();
            float extra = padd + radius;
            // Example: background 200, toolbar 56, elevation 4, radius 8 give extra 12, marginTop
            // 132 and marginBottom -24. With a view height of 800 the card becomes 692 tall at y
            // 132, so it ends at 824, 24 past the bottom edge.
            float marginTop = mFondoToolbar.getHeight() - mToolbar.getHeight() - extra;
            float marginBottom = -2 * extra;

            mCard.getLayoutParams().height = (int) (view.getHeight() - marginTop - marginBottom);
            mCard.requestLayout();

            ViewCompat.setY(mCard, marginTop);
        }
    }

    @Override
    public boolean back() {
        // When the search toolbar is visible, back clears its text, hides it and the keyboard, and
        // returns false without calling super.back.
        boolean showing = false;
        if (mToolbarSearch != null && mToolbarSearch.getVisibility() == View.VISIBLE) {
            mToolbarSearch.setEditTextText("");
            UtilesVisibility.hide(mToolbarSearch, 300);
            UtilesKeyboard.getInstance(getActivity()).hideSoftKeyboard(mToolbarSearch.getEditText());
        } else {
            showing = super.back();
        }
        return showing;
    }

    @Override
    public void onDestroyView() {
        // The orientation is unlocked only when a task that has not finished is cancelled.
        if (threadLector != null && threadLector.getStatus() != AsyncTask.Status.FINISHED) {
            threadLector.cancel(true);
            UtilesOrientation.getInstance().unlockOrientation(getActivity());
        }
        // Dropping the reference keeps a later view from seeing the old task.
        threadLector = null;
        super.onDestroyView();
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        state.putBoolean(state_loading, mRecyclerViewLoading.getVisibility() == View.VISIBLE);
        state.putBoolean(state_error, mRecyclerViewError.getVisibility() == View.VISIBLE);
    }

    @Override
    public void loadState(Bundle state) {
        super.loadState(state);

        boolean show = state.getBoolean(state_loading);
        // A missing key reads as false, so the overlay is hidden.
        mRecyclerViewLoading.setVisibility(show? View.VISIBLE: View.GONE);

        boolean error = state.getBoolean(state_error);
        mRecyclerViewError.setVisibility(error? View.VISIBLE: View.GONE);
    }

    ///////Animaciones////////////////
    @Override
    public void startPositionForOpenAnimation() {
        super.startPositionForOpenAnimation();
        // This three-way choice must match openAnimation and closeAnimation, or views stay at
        // alpha 0 with nothing to reveal them.
        if (changeFragment && mCard == null)
            ViewCompat.setAlpha(mView, 0);
        else if (mCard == null)
            startPositionForOpenAnimationNormal();
        else
            startPositionForOpenAnimationLand();
    }
    private void startPositionForOpenAnimationNormal() {
        // Each view starts invisible; openAnimationNormal restores the app bar's alpha in its
        // start action and fades the list and indicators in.
        ViewCompat.setAlpha(mAppBarLayout, 0);
        ViewCompat.setAlpha(mRecyclerView, 0);
        ViewCompat.setAlpha(mContenedorRecyclerViewIndicadores, 0);
    }

    private void startPositionForOpenAnimationLand() {
        if (mFondoToolbar != null)
            ViewCompat.setAlpha(mFondoToolbar, 0);

        if (mCard != null && mFondoToolbar != null)
            ViewCompat.setAlpha(mCard, 0);
    }

    @Override
    public AnimatorSet openAnimation() {
        return changeFragment && mCard == null ?
                new UtilesAnimaciones.FadeIn(mView).build(true) :
                mCard == null ?
                        openAnimationNormal() :
                        openAnimationLand();
    }
    private AnimatorSet openAnimationNormal() {
        assert mAppBarLayout != null;

        // The app bar slides down from one bar height above its place to 0.
        AnimatorSet animToolbar = new UtilesAnimaciones.TranslationY(mAppBarLayout)
                .yi(-mAppBarLayout.getHeight()).yf(0)
                .startAction(() -> ViewCompat.setAlpha(mAppBarLayout, 1))
                .build(true);

        // The indicator fade starts when the list fade starts, so the two run together.
        AnimatorSet animRecyclerView = new UtilesAnimaciones.FadeIn(mRecyclerView)
                .startAction(() -> new UtilesAnimaciones.FadeIn(mContenedorRecyclerViewIndicadores).start(true))
                .build(true);

        AnimatorSet animatorSet = new AnimatorSet();
        // The list fades in only after the toolbar slide ends.
        animatorSet.playSequentially(
                animToolbar,
                animRecyclerView);

        return animatorSet;
    }
    private AnimatorSet openAnimationLand() {
        AnimatorSet animatorSet;
        // An empty AnimatorSet is returned when a view is missing, so callers always get a
        // non-null set.
        if (mFondoToolbar == null)
            animatorSet = new AnimatorSet();
        else if (mCard == null)
            animatorSet = new AnimatorSet();
        else {
            AnimatorSet animFondoToolbar = new UtilesAnimaciones.FadeIn(mFondoToolbar)
                    .build(true);

            // The card slides up from one card height below its place; with y 132 and height 692
            // it moves from 824 to 132.
            float yInicial = mCard.getY() + mCard.getHeight();
            float yFinal = mCard.getY();
            AnimatorSet animCard = new UtilesAnimaciones.Y(mCard)
                    .yi(yInicial).yf(yFinal)
                    .startAction(() -> {
                        // Alpha is restored at the start because startPositionForOpenAnimationLand
                        // set it to 0.
                        ViewCompat.setAlpha(mCard, 1);
                        mCard.setAlpha(1);
                    })
                    .build(true);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    animFondoToolbar,
                    animCard);
        }

        return animatorSet;
    }

    @Override
    public AnimatorSet closeAnimation() {
        // Uses the same three-way choice as openAnimation.
        return changeFragment && mCard == null ?
                new UtilesAnimaciones.FadeOut(mView).build(true) :
                mCard == null ?
                closeAnimationNormal() :
                closeAnimationLand();
    }
    private AnimatorSet closeAnimationNormal() {
        AnimatorSet animatorSet;
        if (mAppBarLayout == null)
            animatorSet = new AnimatorSet();
        else {
            // The list and indicators fade out while the app bar slides away, all at once.
            AnimatorSet animRecyclerView =
                    new UtilesAnimaciones.FadeOut(mRecyclerView)
                            .startAction(() -> new UtilesAnimaciones.FadeOut(mContenedorRecyclerViewIndicadores).start(true))
                    .build(true);

            // The bar moves from its current y to minus its height, which is fully above the top.
            AnimatorSet animToolbar = new UtilesAnimaciones.TranslationY(mAppBarLayout)
                    .yi(mAppBarLayout.getY()).yf(-mAppBarLayout.getHeight())
                    .build(true);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    animRecyclerView,
                    animToolbar);
        }

        return animatorSet;
    }
    private AnimatorSet closeAnimationLand() {
        AnimatorSet animatorSet;
        if (mFondoToolbar == null)
            animatorSet = new AnimatorSet();
        else if (mCard == null)
            animatorSet = new AnimatorSet();
        else {
            AnimatorSet animFondoToolbar = new UtilesAnimaciones.FadeOut(mFondoToolbar)
                    .build(true);


            float yInicial = mCard.getY();
            // The card ends at the view's height, just below its bottom edge.
            float yFinal = mView.getHeight();
            AnimatorSet animCardY = new UtilesAnimaciones.Y(mCard)
                    .yi(yInicial).yf(yFinal)
                    .build(true);

            animatorSet = new AnimatorSet();
            // The background fade and card slide run at the same time.
            animatorSet.playTogether(
                    animFondoToolbar,
                    animCardY);
        }

        return animatorSet;
    }

}
