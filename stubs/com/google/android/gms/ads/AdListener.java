/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not the real ad service.
 * The callbacks an ad view or interstitial reports to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
