package com.galreria.photofilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.galreria.framework.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: starts PhotoFilterActivity as Android does, runs the main looper
 * through the start-up flow, prints what a person would see and writes a PNG of the window to
 * target/photofilter-start.png. Not run by the normal test command.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFilterLaunch {

    @Test
    public void launch() throws Exception {
        PhotoFilterActivity activity = Robolectric.buildActivity(PhotoFilterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Object page = ActivityStack.getInstance().getWindowStack().getCurrentWindow();
        Toast toast = ShadowToast.getLatestToast();
        System.out.println("page on top: " + (page == null ? "none" : page.getClass().getSimpleName()));
        System.out.println("toast: " + (toast == null ? "none" : ShadowToast.getTextOfLatestToast()));
        System.out.println("activity finishing: " + activity.isFinishing());

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/photofilter-start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("window: " + png.getAbsolutePath());
    }
}
