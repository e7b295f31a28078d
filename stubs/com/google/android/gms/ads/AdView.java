/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not the real ad service.
 * A load always succeeds on the main looper; the banner then shows a plain grey "Ad" box 50dp
 * high. Before that, and after destroy, it takes no height.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean showing = false;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
    }

    public void setAdSize(AdSize size) {
        // The placeholder has one size.
    }

    public void setAdUnitId(String adUnitId) {
        // No ad service is asked, so the unit id is not used.
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                showing = true;
                setText("Ad");
                setBackgroundColor(Color.LTGRAY);
                requestLayout();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        showing = false;
        setText("");
        setBackgroundColor(Color.TRANSPARENT);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = showing ? (int) (50 * getResources().getDisplayMetrics().density + 0.5f) : 0;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
