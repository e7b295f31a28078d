/*
 * Stand-in for the QQ (GDT) ads SDK (com.qq.e.ads), not the real ad service.
 * A load always succeeds on the main looper; the banner then shows a plain grey "Ad" box 50dp
 * high. Before that, and after destroy, it takes no height.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbstractBannerADListener listener;
    private boolean showing = false;
    private boolean destroyed = false;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
    }

    public void setRefresh(int seconds) {
        // The placeholder never changes, so there is nothing to refresh.
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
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
                    listener.onADReceiv();
                }
            }
        });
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
