/*
 * Base class for one intro page. It inflates a shared layout, hands the views to the subclass's
 * initPage, and on KitKat and later adds the status bar height to the top padding. The subclass
 * reports its state through isReady, init and alertNotReady, and calls update() so the parent
 * recomputes its buttons for this page. The parent adapter sets the listener and pageNumber.
 */
package federico.amura.appintro;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class Fragment_Intro_Pagina extends Fragment {
    /**
     * Set by the parent adapter each time the page is fetched or instantiated.
     */
    OnIntroParent listener;
    private ViewGroup mPage;
    private TextView mTextViewTitle;
    private TextView mTextViewSubtitle;
    private ImageView mImageView;
    private ImageView mImageView2;
    private ImageButton mButton;
    /**
     * Position in the pager. update() passes it to the parent.
     */
    int pageNumber;

    public abstract void initPage(@NonNull ViewGroup page, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull TextView textViewTitle, @NonNull TextView textViewSubtitle, @NonNull ImageButton button);

    public abstract boolean isReady();

    public abstract void init();

    public abstract void alertNotReady();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_pagina, container, false);

        mPage = (ViewGroup) view.findViewById(R.id.view);
        mImageView = (ImageView) view.findViewById(R.id.imageView);
        mImageView2 = (ImageView) view.findViewById(R.id.imageView2);
        mTextViewTitle = (TextView) view.findViewById(R.id.textTitle);
        mTextViewSubtitle = (TextView) view.findViewById(R.id.textSubTitle);
        mButton = (ImageButton) view.findViewById(R.id.btnPage);

        // Runs before the padding change, so any padding the subclass sets is kept and the status
        // bar height is added on top of it.
        initPage(mPage, mImageView, mImageView2, mTextViewTitle, mTextViewSubtitle, mButton);

        if (isKitKat()) {//LOS DE KITKAT ARRIBA
            int pl = mPage.getPaddingLeft();
            // Example: a top padding of 16px with a 24px status bar becomes 40px.
            int pt = mPage.getPaddingTop() + getStatusBarHeight();
            int pr = mPage.getPaddingRight();
            int pb = mPage.getPaddingBottom();
            mPage.setPadding(pl, pt, pr, pb);
        }

        return view;
    }

    public boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        // getIdentifier returns 0 when no such resource exists, and then the height stays 0.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Does nothing until the parent has set a listener.
     */
    protected final void update() {
        if (listener != null) {
            listener.updatePage(pageNumber);
        }
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public View getPage() {
        return mPage;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public ImageView getImageView2() {
        return mImageView2;
    }

    public TextView getTextViewTitle() {
        return mTextViewTitle;
    }

    public TextView getTextViewSubtitle() {
        return mTextViewSubtitle;
    }

    public ImageButton getButton() {
        return mButton;
    }

    public void setListener(OnIntroParent listener) {
        this.listener = listener;
    }

    public interface OnIntroParent {
        void updatePage(int page);
    }
}
