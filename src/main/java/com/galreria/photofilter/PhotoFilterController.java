/*
 * Controls the app's page flow as a message handler. The constructor registers the message codes
 * it handles and stores itself as the static instance. handleMessageForResult shows the home page
 * or finishes the activity, and handleMessage covers rating, ads, sharing and opening the filter
 * editor. The window stack holds the home page as root and the filter window pushed above it.
 */
package com.galreria.photofilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.galreria.ads.AdManager;
import com.galreria.ads.AdRequestParams;
import com.galreria.framework.ActivityPage;
import com.galreria.framework.ActivityStack;
import com.galreria.framework.ControllerBase;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.photofilter.effect.FilterParams;
import com.galreria.photopicker.PhotoPickerPage;
import com.galreria.utils.MediaUtils;
import com.galreria.utils.PhotoFilterHelper;

/**
 * application controller class, for controlling the page flow
 *
 */
public class PhotoFilterController extends ControllerBase {

    // unique instance
    private static PhotoFilterController instance;

    // app home window
    private PhotoFilterHomePage homePage;

    // helper shown when the root window is the current page
    private PhotoFilterHelper sessionHelper;

    /**
     * Constructed by PhotoFilterSetup; each new controller overwrites the static instance.
     */
    public PhotoFilterController() {
        registerMessage(MessageCodes.CLOSE_ACTIVITY);
        registerMessage(MessageCodes.RATE_APP);
        registerMessage(MessageCodes.SHOW_HOME);
        registerMessage(MessageCodes.SHOW_AD);
        registerMessage(MessageCodes.SHOW_AD_SETTINGS);
        registerMessage(MessageCodes.PAGE_CHANGED);
        registerMessage(MessageCodes.OPEN_EDITOR);
        registerMessage(MessageCodes.SHARE_APP);
        instance = this;
    }

    /** get controller instance */
    static PhotoFilterController getInstance() {
        return instance;
    }

    /** run the start-up initialization */
    public void showStartPage() {
        new AppInitializer().start();
    }

    @Override
    public boolean onPageBack(ActivityPage activityPage) {
        // Only on the root window: the helper is created once, then reused and shown on every such
        // back, before the base class handles the back.
        if (getCurrentPage() == windowStack.getRootWindow()) {
            if (sessionHelper == null) {
                sessionHelper = new PhotoFilterHelper(context);
            }
            sessionHelper.show();
        }
        return super.onPageBack(activityPage);
    }

    @Override
    public Object handleMessageForResult(Message message) {
        // Both branches fall through to the superclass, whose result is always returned.
        if (message.what == MessageCodes.SHOW_HOME) {
            pushHomePage();
        } else if (message.what == MessageCodes.CLOSE_ACTIVITY) {
            ActivityStack activityStack = ActivityStack.getInstance();
            if (activityStack != null) {
                Activity activity = activityStack.getActivity();
                activity.finish();
            }
        }
        return super.handleMessageForResult(message);
    }

    /** application release */
    public void onLeave() {

    }

    /**
     * The home page is built once and reused, and set as the root window rather than pushed.
     */
    private void pushHomePage() {
        if (homePage == null) {
            homePage = new PhotoFilterHomePage(context, this);
        }
        windowStack.setRootWindow(homePage);
    }

    /**
     * Null params do nothing, and no second filter window is stacked on top of one already
     * showing.
     */
    private void openPage(FilterParams params) {
        if (params == null) {
            return;
        }
        ActivityPage activityPage = getCurrentPage();
        if (activityPage instanceof PhotoFilterWindow) {
            return;
        }
        // When opened from the photo picker, the window is flagged to pop the window below it
        // after being pushed.
        boolean needPopBack = activityPage instanceof PhotoPickerPage;
        PhotoFilterWindow filterWindow = new PhotoFilterWindow(context, this, params);
        filterWindow.setPopBackWindowAfterPush(needPopBack);
        windowStack.pushWindow(filterWindow);
    }

    /**
     * Messages whose obj is not the expected type are ignored; CLOSE_ACTIVITY and SHOW_HOME are
     * handled in handleMessageForResult instead.
     */
    @Override
    public void handleMessage(Message message) {
        if (message.what == MessageCodes.RATE_APP) {
            MediaUtils.rateApp(context);
        } else if (message.what == MessageCodes.SHOW_AD) {
            if (message.obj instanceof AdRequestParams) {
                AdManager.getInstance().showAd((AdRequestParams) message.obj);
            }
        } else if (message.what == MessageCodes.SHOW_AD_SETTINGS) {
            AdManager.getInstance().showSettingsDialog();
        } else if (message.what == MessageCodes.OPEN_EDITOR) {
            if (message.obj instanceof FilterParams) {
                openPage((FilterParams) message.obj);
            }
        } else if (message.what == MessageCodes.SHARE_APP) {
            if (message.obj instanceof Intent) {
                // The share Intent built by PhotoShareHelper is wrapped in a chooser with no
                // title.
                context.startActivity(Intent.createChooser((Intent) message.obj, null));
            }
        }
    }

}
