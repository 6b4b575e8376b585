// Small working replacement of CrystalRangeSeekbar's (com.crystal.crystalrangeseekbar)
// CrystalSeekbar called members, written for this project: a bar with one draggable thumb.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener;

/**
 * A horizontal bar whose thumb position maps linearly to a value between MIN_VALUE and MAX_VALUE;
 * touches move the thumb, and the listener hears only the value at lift or cancel. The ends sit
 * one thumb radius inside the padding, so with no padding, radius 10 px and width 320, a touch at
 * x 160 gives fraction (160-10)/300 = 0.5 and value 0.5 + 0.5 × 1.5 = 1.25.
 */
public class CrystalSeekbar extends View {

    /**
     * The range is fixed in code, no XML attributes are read. Its only user passes the article
     * text size, a factor where 1 is 100%, so the bar goes from 50% to 200%.
     */
    private static final float MIN_VALUE = 0.5f;
    private static final float MAX_VALUE = 2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private int barColor = Color.LTGRAY;
    private int barHighlightColor = Color.DKGRAY;
    private int leftThumbColor = Color.DKGRAY;
    private int leftThumbHighlightColor = Color.BLACK;

    private float minStartValue = MIN_VALUE;
    private float valor = MIN_VALUE;
    private boolean arrastrando;

    private OnSeekbarFinalValueListener onSeekbarFinalValueListener;

    public CrystalSeekbar(Context context) {
        this(context, null);
    }

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        invalidate();
    }

    public void setBarHighlightColor(int barHighlightColor) {
        this.barHighlightColor = barHighlightColor;
        invalidate();
    }

    public void setLeftThumbColor(int leftThumbColor) {
        this.leftThumbColor = leftThumbColor;
        invalidate();
    }

    public void setLeftThumbHighlightColor(int leftThumbHighlightColor) {
        this.leftThumbHighlightColor = leftThumbHighlightColor;
        invalidate();
    }

    /**
     * Takes effect on apply().
     */
    public CrystalSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public void apply() {
        valor = Math.max(MIN_VALUE, Math.min(MAX_VALUE, minStartValue));
        invalidate();
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener onSeekbarFinalValueListener) {
        this.onSeekbarFinalValueListener = onSeekbarFinalValueListener;
    }

    private float getRadioThumb() {
        return 10 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int alto = (int) (2 * getRadioThumb()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(alto, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radio = getRadioThumb();
        float izquierda = getPaddingLeft() + radio;
        float derecha = getWidth() - getPaddingRight() - radio;
        float centroY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float xThumb = izquierda + (derecha - izquierda) * (valor - MIN_VALUE) / (MAX_VALUE - MIN_VALUE);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * density);
        paint.setColor(barColor);
        canvas.drawLine(izquierda, centroY, derecha, centroY, paint);
        paint.setColor(barHighlightColor);
        canvas.drawLine(izquierda, centroY, xThumb, centroY, paint);

        paint.setColor(arrastrando ? leftThumbHighlightColor : leftThumbColor);
        canvas.drawCircle(xThumb, centroY, radio, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                arrastrando = true;
                // A scrolling parent must not take the drag away.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                moverThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moverThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) moverThumb(event.getX());
                arrastrando = false;
                invalidate();
                // Only the final value is reported, once the drag ends.
                if (onSeekbarFinalValueListener != null) onSeekbarFinalValueListener.finalValue(valor);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moverThumb(float x) {
        float radio = getRadioThumb();
        float izquierda = getPaddingLeft() + radio;
        float derecha = getWidth() - getPaddingRight() - radio;
        // A view no wider than its padding plus two thumb radii leaves the value unchanged, which
        // also avoids dividing by zero.
        if (derecha <= izquierda) return;
        float fraccion = Math.max(0f, Math.min(1f, (x - izquierda) / (derecha - izquierda)));
        valor = MIN_VALUE + fraccion * (MAX_VALUE - MIN_VALUE);
        invalidate();
    }
}
