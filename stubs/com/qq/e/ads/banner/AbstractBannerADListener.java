/*
 * Stand-in for the QQ (GDT) ads SDK (com.qq.e.ads), not the real ad service.
 * The callbacks a banner reports to.
 */
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {

    public abstract void onNoAD(int errorCode);

    public abstract void onADReceiv();
}
