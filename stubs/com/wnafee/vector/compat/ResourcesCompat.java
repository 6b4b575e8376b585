// Small working replacement of vector-compat's (com.wnafee.vector.compat) ResourcesCompat called
// member, written for this project: vectors load through the support library.
package com.wnafee.vector.compat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;

public final class ResourcesCompat {

    private ResourcesCompat() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
