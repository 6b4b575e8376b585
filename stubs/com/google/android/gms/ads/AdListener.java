// Plain stand-in for Google Mobile Ads' AdListener, written for this project.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int codigoError) {
    }
}
