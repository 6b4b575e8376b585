/*
 * Binds the four views that Fragment_Pro marks with @Bind by looking up each id in the given
 * source through the Finder and casting it to the field's type. It also puts a debounced click
 * listener on the purchase button that calls onComprarClick. unbind sets the fields back to null
 * so the fragment keeps no views after teardown.
 */
package federico.amura.bubblebrowser.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import federico.amura.bubblebrowser.R;
import federico.amura.mitoolbar.MiToolbar;

@SuppressWarnings({"unchecked", "UnusedParameters"})
public class Fragment_Pro$$ViewBinder<T extends Fragment_Pro> implements ButterKnife.ViewBinder<T>{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source){
        View view;
        view = (View)finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (MiToolbar)finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = (View)finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
        target.mImageView = (ImageView)finder.castView(view, R.id.imageView, "field 'mImageView'");
        // One lookup fills mButtonComprar and also gets the click listener, so the description
        // names both the field and the method for the error raised when the view is missing.
        view = (View)finder.findRequiredView(source, R.id.btnComprar, "field 'mButtonComprar' and method 'onComprarClick'");
        target.mButtonComprar = (Button)finder.castView(view, R.id.btnComprar, "field 'mButtonComprar'");
        // DebouncingOnClickListener ignores rapid repeated taps, so a double tap does not start
        // two purchase checks.
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p0){
                target.onComprarClick();
            }
        });
        view = (View)finder.findRequiredView(source, R.id.textoDescripcion, "field 'mTextViewDescripcion'");
        target.mTextViewDescripcion = (TextView)finder.castView(view, R.id.textoDescripcion, "field 'mTextViewDescripcion'");
    }

    @Override
    public void unbind(T target){
        // Only the fields are cleared; the click listener stays on the button view itself.
        target.mToolbar = null;
        target.mImageView = null;
        target.mButtonComprar = null;
        target.mTextViewDescripcion = null;
    }
}
