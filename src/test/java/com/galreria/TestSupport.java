package com.galreria;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galreria.framework.ActivityStack;
import com.galreria.framework.EventBus;
import com.galreria.framework.WindowStack;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.photofilter.PhotoFilterActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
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

    /** draws the view into target/NAME.png, for a person to look at */
    public static void savePng(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(new File("target", name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
