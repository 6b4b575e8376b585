/*
 * Cross-fades between images by stacking two ImageView children in a FrameLayout and keeping one
 * shown. Each setter puts the new image into the hidden child and fades it in while the shown
 * child fades out through UtilesVisibility. It then flips mostrandoPrimero, so the next call
 * targets the other child. No equality check is made, so setting the image already shown still
 * triggers a fade.
 */
package federico.amura.apputiles.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import federico.amura.apputiles.Utiles.UtilesVisibility;

public class ChangingImageView extends FrameLayout
{
    private ImageView mFirst;
    private ImageView mSecond;
    /**
     * True while mFirst is the shown child; it decides which child receives the next image.
     */
    private boolean mostrandoPrimero;
    /**
     * Fade length in milliseconds for animated swaps; non-animated swaps pass 0.
     */
    int duration = 300;

    public ChangingImageView(Context context)
    {
        super(context);
        init(context);
    }

    public ChangingImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttr(attrs);
        init(context);
    }

    public ChangingImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttr(attrs);
        init(context);
    }

    private void initAttr(AttributeSet attrs)
    {
    }

    private void init(Context c)
    {
        mFirst = new ImageView(c);
        mSecond = new ImageView(c);
        UtilesVisibility.show(mFirst);
        // With zero duration, mFirst is shown and mSecond ends GONE, so the first setter call
        // fills mSecond.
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
        if (mostrandoPrimero)
        {
            UtilesVisibility.hide(mFirst,animar? duration : 0);
            UtilesVisibility.show(mSecond,animar? duration : 0);
            mSecond.setImageBitmap(bitmap);
        }
        else
        {
            UtilesVisibility.show(mFirst,animar? duration : 0);
            UtilesVisibility.hide(mSecond,animar? duration : 0);
            mFirst.setImageBitmap(bitmap);
        }
        // resultado is false, so the flag simply toggles: a call made with it true leaves it
        // false, and the next call sets it back to true.
        mostrandoPrimero = (mostrandoPrimero) ? resultado : true;
    }

    public void setImageDrawable(@NonNull Drawable drawable, boolean animar)
    {
        boolean resultado = false;
        if (mostrandoPrimero)
        {
            UtilesVisibility.hide(mFirst,animar? duration : 0);
            UtilesVisibility.show(mSecond,animar? duration : 0);
            mSecond.setImageDrawable(drawable);
        }
        else
        {
            UtilesVisibility.show(mFirst,animar? duration : 0);
            UtilesVisibility.hide(mSecond,animar? duration : 0);
            mFirst.setImageDrawable(drawable);
        }
        mostrandoPrimero = (mostrandoPrimero) ? resultado : true;
    }

    public void setImageResource(int resource, boolean animar)
    {
        boolean resultado = false;
        if (mostrandoPrimero)
        {
            UtilesVisibility.hide(mFirst,animar? duration : 0);
            UtilesVisibility.show(mSecond,animar? duration : 0);
            mSecond.setImageResource(resource);
        }
        else
        {
            UtilesVisibility.show(mFirst,animar? duration : 0);
            UtilesVisibility.hide(mSecond,animar? duration : 0);
            mFirst.setImageResource(resource);
        }
        mostrandoPrimero = (mostrandoPrimero) ? resultado : true;
    }

    /**
     * Both children get the scale type, so the image is laid out alike whichever child is shown
     * after a swap.
     */
    public void setScaleType(ImageView.ScaleType scaleType)
    {
        mFirst.setScaleType(scaleType);
        mSecond.setScaleType(scaleType);
    }
}
