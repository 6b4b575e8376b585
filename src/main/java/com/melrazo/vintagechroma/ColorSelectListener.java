/*
 * Callback that receives a chosen color as a packed int.
 */
package com.melrazo.vintagechroma;

import android.support.annotation.ColorInt;

public interface ColorSelectListener {
    void onColorSelected(@ColorInt int color);
}
