/*
 * Hosts the PhotoFilter app in one activity, whose lifecycle drives the module setup, the ad and
 * app-recommendation managers, and the page controller. Creation wires the modules and starts the
 * start-up flow, resume and pause are passed on to the ads, and destroy releases everything. Key
 * events go to the current page.
 */
package com.galreria.photofilter;

import android.os.Bundle;
import android.view.KeyEvent;

import com.galreria.ads.AdManager;
import com.galreria.apprec.AppRecManager;
import com.galreria.framework.ActivityEx;
import com.galreria.framework.ActivityPage;
import com.galreria.framework.ActivityStack;

/**
 * main Activity of PhotoFilter
 *
 */
public class PhotoFilterActivity extends ActivityEx {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before getInstance below, because building PhotoFilterSetup constructs the
        // PhotoFilterController that stores itself as the instance.
        new PhotoFilterSetup();
        AdManager.init(this, true);
        AppRecManager.init(this);

        PhotoFilterController controller = PhotoFilterController.getInstance();
        controller.showStartPage();

        // Runs after AdManager.init at the top, because getInstance is used here without a null
        // check.
        AdManager.getInstance().initAll();
    }

    /**
     * The system back is swallowed entirely; back handling goes through the key events sent to
     * pages.
     */
    @Override
    public void onBackPressed() {
        // not allow system back press
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resume ads if available
        AdManager adManager = AdManager.getInstance();
        if (adManager != null) {
            adManager.resumeAll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pause ads if available
        AdManager adManager = AdManager.getInstance();
        if (adManager != null) {
            adManager.pauseAll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PhotoFilterController.getInstance().onLeave();

        AdManager.release();
        AppRecManager.release();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ActivityPage page = PhotoFilterController.getInstance().getCurrentPage();
        // When no page is current, the activity's default key handling is used.
        return page != null ? page.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }
}
