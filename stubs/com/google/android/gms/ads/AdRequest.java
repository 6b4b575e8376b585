// Plain stand-in for Google Mobile Ads' AdRequest, written for this project: it holds nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String idDispositivo) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
