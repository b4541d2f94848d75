/** Stand-in for Google Mobile Ads' AdListener: the two callbacks the app uses, doing nothing. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
