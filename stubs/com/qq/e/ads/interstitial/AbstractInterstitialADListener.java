/*
 * Stand-in for the QQ (GDT) ads SDK (com.qq.e.ads), not the real ad service.
 * The callbacks an interstitial reports to.
 */
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {

    public abstract void onADReceive();

    public abstract void onNoAD(int errorCode);

    public void onADClicked() {
    }

    public void onADClosed() {
    }

    public void onADExposure() {
    }

    public void onADLeftApplication() {
    }

    public void onADOpened() {
    }
}
