/*
 * Wires a _Fragment_Content (or subclass) to the views in its layout and releases them again. The
 * constructor fills each field from the source view, and unbind clears them all.
 */
package federico.amura.bubblebrowser.View.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import federico.amura.bubblebrowser.R;
import federico.amura.mitoolbar.MiToolbar;

/**
 * The type parameter lets subclasses of _Fragment_Content reuse this binding.
 */
public class _Fragment_Content_ViewBinding<T extends _Fragment_Content> implements Unbinder
{
    protected T target;

    @UiThread
    public _Fragment_Content_ViewBinding(T target, View source)
    {
        this.target = target;

        // Required lookups make ButterKnife throw when the id is missing or has the wrong type;
        // optional ones leave the field null.
        target.mView = Utils.findRequiredViewAsType(source, R.id.view, "field 'mView'", CoordinatorLayout.class);
        target.mCard = Utils.findOptionalViewAsType(source, R.id.card, "field 'mCard'", CardView.class);
        target.mAppBarLayout = Utils.findOptionalViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
        // Plain findViewById with no type check: it yields null when the id is absent, which suits
        // the @Nullable field.
        target.mFondoToolbar = source.findViewById(R.id.fondoToolbar);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MiToolbar.class);
        target.mToolbarSearch = Utils.findOptionalViewAsType(source, R.id.toolbarSearch, "field 'mToolbarSearch'", MiToolbar.class);
        target.mToolbarNavigation = Utils.findOptionalViewAsType(source, R.id.toolbarNavigation, "field 'mToolbarNavigation'", MiToolbar.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mView = null;
        target.mCard = null;
        target.mAppBarLayout = null;
        target.mFondoToolbar = null;
        target.mToolbar = null;
        target.mToolbarSearch = null;
        target.mToolbarNavigation = null;
        target.mContent = null;

        // Dropping the target reference lets the fragment be collected and marks the binding as
        // cleared.
        this.target = null;
    }
}
