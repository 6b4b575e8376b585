// Small working replacement of vector-compat's (com.wnafee.vector.compat) AnimatedVectorDrawable
// called members, written for this project: a wrapper around the support library's
// AnimatedVectorDrawableCompat.
package com.wnafee.vector.compat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;

public class AnimatedVectorDrawable extends Drawable implements Animatable, Drawable.Callback {

    private final AnimatedVectorDrawableCompat drawable;

    private AnimatedVectorDrawable(AnimatedVectorDrawableCompat drawable) {
        this.drawable = drawable;
        // The animation invalidates the inner drawable; the callback passes that on to the view
        // that shows this one.
        drawable.setCallback(this);
    }

    /**
     * Returns null when the resource is not an animated vector, as
     * AnimatedVectorDrawableCompat.create does.
     */
    public static AnimatedVectorDrawable getDrawable(Context context, int resId) {
        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(context, resId);
        return drawable == null ? null : new AnimatedVectorDrawable(drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    /**
     * Mutates the inner drawable, so a color filter does not reach others loaded from the same
     * resource.
     */
    @Override
    public Drawable mutate() {
        drawable.mutate();
        return this;
    }

    @Override
    public void start() {
        drawable.start();
    }

    @Override
    public void stop() {
        drawable.stop();
    }

    @Override
    public boolean isRunning() {
        return drawable.isRunning();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
