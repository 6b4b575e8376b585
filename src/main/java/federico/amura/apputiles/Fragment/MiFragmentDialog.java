/*
 * Builds a dialog-style frame inside a fragment's own layout. After the base setup, initView
 * inflates the shared dialog layout into the view group named by getDialogParent. It then inflates
 * the subclass's getDialogContent layout into that frame's content area. initView must run before
 * addButton, removeButton, setTitle or showTitle, because those use the views it stores.
 */
package federico.amura.apputiles.Fragment;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import federico.amura.apputiles.R;

public abstract class MiFragmentDialog extends MiFragment{
    private ViewGroup mParentDialog;

    private ViewGroup mParentDialogContent;
    private ViewGroup mContainerButton;
    private TextView mTextViewTitle;

    @LayoutRes
    public abstract int getDialogContent();

    @IdRes
    public abstract int getDialogParent();

    @Override
    public void initView(View view) {
        super.initView(view);

        mParentDialog = (ViewGroup) view.findViewById(getDialogParent());
        // With attachToRoot false the parent's layout params still apply, but the inflated root
        // itself is returned. That lets the findViewById calls below search only this frame, and
        // addView attaches it by hand.
        ViewGroup mDialog = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog,mParentDialog,false);
        mParentDialog.addView(mDialog);

        mTextViewTitle = (TextView) mDialog.findViewById(R.id.title);
        mContainerButton = (ViewGroup) mDialog.findViewById(R.id.containerButton);

        mParentDialogContent = (ViewGroup) mDialog.findViewById(R.id.containerDialogContent);

        // The subclass layout goes inside the frame's content container, not directly into the
        // dialog parent.
        ViewGroup dialogContent = (ViewGroup) LayoutInflater.from(getContext()).inflate(getDialogContent(),mParentDialogContent,false);
        mParentDialogContent.addView(dialogContent);
    }

    /**
     * Each call adds one button at the end of the button row. The returned view is what
     * removeButton needs to take it out again.
     */
    public final Button addButton(@NonNull String text, @NonNull final Runnable onClick){
        Button button = (Button) LayoutInflater.from(getContext()).inflate(R.layout.dialog_button,mContainerButton,false);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        mContainerButton.addView(button);
        return button;
    }
    public final void removeButton(@NonNull Button button){
        mContainerButton.removeView(button);
    }

    public final void setTitle(@NonNull String title){
        mTextViewTitle.setText(title);
    }
    public final void showTitle(boolean show){
        mTextViewTitle.setVisibility(show? View.VISIBLE : View.GONE);
    }


}
