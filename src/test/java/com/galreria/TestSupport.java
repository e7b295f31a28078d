package com.galreria;

import android.os.Looper;

import com.galreria.framework.ActivityStack;
import com.galreria.framework.EventBus;
import com.galreria.framework.WindowStack;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.photofilter.PhotoFilterActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does and drives it past the start, the way the tests need it.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** starts the activity; the start ends at the security check */
    public static PhotoFilterActivity start() {
        PhotoFilterActivity activity = Robolectric.buildActivity(PhotoFilterActivity.class).setup().get();
        idle();
        return activity;
    }

    /** starts the activity, then sends the message the next start-up step would: home shows */
    public static PhotoFilterActivity startHome() {
        PhotoFilterActivity activity = start();
        EventBus.getInstance().sendEmptyMessage(MessageCodes.MSG_STARTUP);
        idle();
        return activity;
    }

    public static WindowStack windows() {
        return ActivityStack.getInstance().getWindowStack();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper until the condition holds, while background work goes on */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("condition not met in time");
    }
}
