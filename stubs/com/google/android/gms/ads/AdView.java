// Plain stand-in for Google Mobile Ads' AdView, written for this project: no ad is ever loaded;
// loadAd reports a failure (no fill) to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The failure is posted on the main looper, so it arrives later like a real callback and
     * reaches a listener set right after this call, attached to a window or not.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }
}
