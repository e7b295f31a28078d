/*
 * Stand-in for the QQ (GDT) ads SDK (com.qq.e.ads), not the real ad service.
 * A load always succeeds on the main looper; show() uses up the received ad without displaying
 * anything but a log line.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAD {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbstractInterstitialADListener listener;
    private boolean loaded = false;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onADReceive();
                }
            }
        });
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("InterstitialAD", "stand-in interstitial shown");
        }
    }
}
