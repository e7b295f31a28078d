/*
 * Opens the crop page through an event-bus message that carries a path holder. It checks that an
 * EXIF-rotated picture shows upright and moves with a drag, and that confirming shows a saving
 * dialog and writes a square crop whose path replaces the holder's. It also checks that a null
 * path, cancel and a repeated open are handled.
 */
package com.galreria.photopicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galreria.TestSupport;
import com.galreria.framework.EventBus;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.photofilter.R;
import com.galreria.widget.dialog.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropPageTest {
    private String path;
    /**
     * The page reads the source path from this holder and writes the saved crop's path back into
     * it, and that write is how the test sees the save finish.
     */
    private final SelectedPathHolder holder = new SelectedPathHolder() {
        public String getSelectedPath() {
            return path;
        }

        public void setSelectedPath(String p) {
            path = p;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.startHome();
        // ROTATE_90 makes the 200×100 red-left, blue-right picture display as 100×200, with red on
        // top and blue below.
        path = picture(ExifInterface.ORIENTATION_ROTATE_90);
    }

    /** a 200x100 picture, red left and blue right, with the given EXIF orientation */
    private static String picture(int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        // Clipping to the right half makes drawColor paint only columns 100–199 blue.
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        File file = new File(System.getProperty("java.io.tmpdir"), "crop" + System.nanoTime() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
        exif.saveAttributes();
        return file.getPath();
    }

    private void openCrop() {
        // The message carries arg1 of 1 and the holder; idling afterwards lets the page open
        // before the test inspects it.
        EventBus.getInstance().sendMessage(Message.obtain(null, MessageCodes.OPEN_CROP, 1, 0, holder));
        TestSupport.idle();
    }

    private int[] pixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Samples the centre column a fifth of the shorter side above and below the middle, and
        // returns that offset d as the third entry to size the drag.
        int d = Math.min(view.getWidth(), view.getHeight()) / 5;
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        return new int[]{bitmap.getPixel(x, y - d), bitmap.getPixel(x, y + d), d};
    }

    private PhotoCropPage top() {
        return (PhotoCropPage) TestSupport.windows().getCurrentWindow();
    }

    @Test
    public void cropShowsUprightMovesAndSaves() throws Exception {
        String original = path;
        openCrop();
        View crop = top().findViewById(R.id.photo_crop_view);
        // Waits until the picture has been drawn, which is when the upper and lower samples first
        // differ.
        TestSupport.waitFor(() -> pixels(crop)[0] != pixels(crop)[1]);
        int[] p = pixels(crop);
        assertTrue(Color.red(p[0]) > 200 && Color.blue(p[1]) > 200);
        int x = crop.getWidth() / 2, y = crop.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Dragging down by 2d moves the red top half of the picture over the lower sample point.
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + 2 * p[2], 0));
        assertTrue(Color.red(pixels(crop)[1]) > 200);

        top().findViewById(R.id.photo_crop_yes).performClick();
        TestSupport.idle();
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> views = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(views, dialog.getContext().getString(R.string.photo_saving),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, views.size());
        // The holder still has the source path while the dialog shows; the test then advances the
        // looper 500 ms and waits for the new path.
        assertEquals(original, path);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.waitFor(() -> !path.equals(original));
        assertFalse(dialog.isShowing());
        assertFalse(TestSupport.windows().getCurrentWindow() instanceof PhotoCropPage);
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved crop is square and red near its bottom, which matches the downward drag.
        assertTrue(Color.red(saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 5)) > 200);
        assertEquals(saved.getWidth(), saved.getHeight());

        // A landscape picture with normal orientation must also be saved as a square crop.
        String landscape = path = picture(ExifInterface.ORIENTATION_NORMAL);
        openCrop();
        PhotoCropImageView landscapeView = top().findViewById(R.id.photo_crop_view);
        TestSupport.waitFor(() -> landscapeView.getClipBitmap() != null);
        top().findViewById(R.id.photo_crop_yes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.waitFor(() -> !path.equals(landscape));
        saved = BitmapFactory.decodeFile(path);
        assertEquals(saved.getWidth(), saved.getHeight());
    }

    @Test
    public void cancelNullPathAndSecondOpen() {
        String original = path;
        path = null;
        openCrop();
        // A null path does not open the crop page.
        assertFalse(TestSupport.windows().getCurrentWindow() instanceof PhotoCropPage);
        path = original;
        openCrop();
        PhotoCropPage page = top();
        openCrop();
        // A second open while the page is on top keeps the same page instance instead of stacking
        // another.
        assertSame(page, top());
        page.findViewById(R.id.photo_crop_cancel).performClick();
        assertFalse(TestSupport.windows().getCurrentWindow() instanceof PhotoCropPage);
    }
}
