/*
 * Cross-fades between images by stacking two CircleImageView children in a FrameLayout and keeping
 * one shown. Each setter loads the new image into the hidden child and fades it in while the shown
 * child fades out through UtilesVisibility. It then flips mostrandoPrimero, which later calls read
 * to find the current child. The bitmap and drawable setters skip the swap when the shown child
 * already holds an equal image. Each swap records the new image for getImagen.
 */
package federico.amura.apputiles.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import federico.amura.apputiles.Utiles.UtilesVisibility;

public class ChangingCircleImageView extends FrameLayout
{
    private CircleImageView mFirst;
    private CircleImageView mSecond;
    /**
     * True while mFirst is the shown child; the equality checks compare against whichever child
     * this selects.
     */
    private boolean mostrandoPrimero;
    /**
     * Fade length in milliseconds used when a setter is asked to animate; otherwise the swap
     * passes 0.
     */
    int duration = 300;
    private Drawable imagen;

    public ChangingCircleImageView(Context context)
    {
        super(context);
        init(context);
    }

    public ChangingCircleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ChangingCircleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context c)
    {
        mFirst = new CircleImageView(c);
        mSecond = new CircleImageView(c);
        UtilesVisibility.show(mFirst);
        // Zero-duration calls, so mFirst starts visible and mSecond ends up GONE, leaving mFirst
        // as the current child.
        UtilesVisibility.hide(mSecond);
        mostrandoPrimero = true;
        addView(mFirst);
        addView(mSecond);
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setImageBitmap(@NonNull Bitmap bitmap, boolean animar)
    {
        boolean resultado = false;
        //Se comprueba si el bitmap es la misma que la actual
        if (!esElMismo(bitmap))
        {
            // Reached only when the shown child holds different pixels; a match leaves everything,
            // including imagen, unchanged.
            imagen = new BitmapDrawable(getResources(), bitmap);
            if (mostrandoPrimero)
            {
                UtilesVisibility.hide(mFirst,animar? duration : 0);
                UtilesVisibility.show(mSecond,animar? duration : 0);
                mSecond.setImageBitmap(bitmap);
            } else
            {
                UtilesVisibility.show(mFirst,animar? duration : 0);
                UtilesVisibility.hide(mSecond,animar?duration : 0);
                mFirst.setImageBitmap(bitmap);
            }

            // resultado is false, so this flips the flag: true becomes false after mSecond is
            // shown, and false becomes true after mFirst is shown.
            mostrandoPrimero = (mostrandoPrimero) ? resultado : true;
        }
    }

    /**
     * Bitmap.sameAs compares size, configuration and pixel data, so an equal copy counts as the
     * same. A shown drawable that is not a BitmapDrawable, or no drawable at all, never matches,
     * so the swap goes ahead.
     */
    private boolean esElMismo(@NonNull Bitmap icon)
    {
        CircleImageView mImageView;
        if (mostrandoPrimero)
        {
            mImageView = mFirst;
        } else
        {
            mImageView = mSecond;
        }
        Drawable imagenAnterior = mImageView.getDrawable();
        if (imagenAnterior != null && imagenAnterior instanceof BitmapDrawable)
        {
            Bitmap bitmapAnterior = ((BitmapDrawable) imagenAnterior).getBitmap();
            if (bitmapAnterior.sameAs(icon))
            {
                return true;
            }
        }
        return false;
    }

    public void setImageDrawable(@NonNull Drawable drawable, boolean animar)
    {
        boolean resultado = false;
        //Se comprueba si el drawable es la misma que la actual
        if (!esElMismoDrawable(drawable))
        {
            imagen = drawable;
            if (mostrandoPrimero)
            {
                UtilesVisibility.hide(mFirst,animar? duration : 0);
                UtilesVisibility.show(mSecond,animar? duration : 0);
                mSecond.setImageDrawable(drawable);
            } else
            {
                UtilesVisibility.show(mFirst,animar?duration : 0);
                UtilesVisibility.hide(mSecond,animar?duration : 0);
                mFirst.setImageDrawable(drawable);
            }

            mostrandoPrimero = (mostrandoPrimero) ? resultado : true;
        }
    }

    /**
     * Two drawables count as the same only when the shown one has a non-null ConstantState equal
     * to the new one's; otherwise the swap goes ahead.
     */
    private boolean esElMismoDrawable(@NonNull Drawable icon)
    {
        boolean resultado = false;
        if (icon != null)
        {
            CircleImageView mImageView;
            if (mostrandoPrimero)
            {
                mImageView = mFirst;
            } else
            {
                mImageView = mSecond;
            }
            Drawable imagenAnterior = mImageView.getDrawable();
            if (imagenAnterior != null && imagenAnterior.getConstantState() != null && imagenAnterior.getConstantState().equals(icon.getConstantState()))
            {
                resultado = true;
            }
        }
        return resultado;
    }

    /**
     * Unlike the other two setters, this one never checks whether the resource is already shown,
     * so repeating the same id still cross-fades.
     */
    public void setImageResource(int resource, boolean animar)
    {
        boolean resultado = false;
        // Loaded with no theme only to keep imagen in step; the child is given the resource id
        // itself below.
        imagen = ResourcesCompat.getDrawable(getResources(),resource,null);
        if (mostrandoPrimero)
        {
            UtilesVisibility.hide(mFirst,animar?duration : 0);
            UtilesVisibility.show(mSecond,animar?duration : 0);
            mSecond.setImageResource(resource);
        }
        else
        {
            UtilesVisibility.show(mFirst,animar?duration : 0);
            UtilesVisibility.hide(mSecond,animar?duration : 0);
            mFirst.setImageResource(resource);
        }
        mostrandoPrimero = (mostrandoPrimero) ? resultado : true;
    }

    public Drawable getImagen()
    {
        return imagen;
    }
}
