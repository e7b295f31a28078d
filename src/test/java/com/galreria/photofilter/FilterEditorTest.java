/*
 * Runs the filter editor end to end under Robolectric on a generated 64 by 64 JPEG: background
 * renders, a seek bar driven renderer filter, saving, sharing, closing, interstitial ad requests
 * and swipe-to-close. open writes the image into the cache and calls edit, which sends OPEN_EDITOR
 * with that path and keeps the resulting window; the activity, window and path fields are shared
 * by all helpers, so open must come before view, shown, choose or swipeRight.
 */
package com.galreria.photofilter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galreria.TestSupport;
import com.galreria.ads.AdFrequencyManager;
import com.galreria.framework.EventBus;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.photofilter.effect.FilterParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterEditorTest {
    private PhotoFilterActivity activity;
    private PhotoFilterWindow window;
    private String path;

    private void open() throws Exception {
        // The ad manager is a singleton whose counts would otherwise carry over from earlier
        // tests, breaking the per-test ad limit check.
        AdFrequencyManager.getInstance().resetCounts();
        activity = TestSupport.startHome();
        Bitmap source = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // Red rises with x and green with y (0 to 252), while blue switches between 0 and
                // 200 in 8-pixel squares; e.g. (8, 0) gets blue 200, so any blur, reduction or
                // greying visibly changes the picture.
                source.setPixel(x, y, Color.rgb(x * 4, y * 4, (x / 8 + y / 8) % 2 * 200));
            }
        }
        path = new File(activity.getCacheDir(), "in.jpg").getPath();
        FileOutputStream out = new FileOutputStream(path);
        // JPEG is lossy, so tests compare against the bitmap the editor shows rather than this
        // source bitmap.
        source.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        edit();
    }

    private void edit() {
        FilterParams params = new FilterParams();
        params.imagePath = path;
        Message message = Message.obtain();
        message.what = MessageCodes.OPEN_EDITOR;
        message.obj = params;
        EventBus.getInstance().sendMessage(message);
        // The window the message pushed is kept for the view helpers.
        window = (PhotoFilterWindow) TestSupport.windows().getCurrentWindow();
    }

    private <T extends View> T view(int id) {
        return window.findViewById(id);
    }

    private Bitmap shown(int id) {
        return ((BitmapDrawable) this.<ImageView>view(id).getDrawable()).getBitmap();
    }

    private void choose(int position) {
        RecyclerView strip = view(R.id.photo_filter_recycler_view);
        strip.scrollToPosition(position);
        TestSupport.idle();
        // The holder only exists once the scroll has been laid out, hence the idle before the
        // lookup.
        strip.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.photo_filter_icon_image_view).performClick();
    }

    @Test
    public void lowPolyBlurAndGreyRenderInTheBackground() throws Exception {
        open();
        assertEquals(11, this.<RecyclerView>view(R.id.photo_filter_recycler_view).getAdapter().getItemCount());
        Bitmap source = shown(R.id.photo_filter_image_view);
        assertEquals(64, source.getWidth());
        View progress = view(R.id.photo_filter_progress_bar);
        SeekBar seek = view(R.id.photo_filter_seek_bar);
        // Earlier activity starts are cleared so the null check after the loop only sees what this
        // loop caused.
        shadowOf(activity).clearNextStartedActivities();
        // Each pair is {strip position, expected seek bar progress}, with -1 for a hidden bar;
        // LowPoly, range 10-100 and default 25, gives (25 - 10) / 90 * 100 = 16.7, shown as 16.
        for (int[] item : new int[][]{{0, 16}, {1, 49}, {3, -1}}) {
            Bitmap before = shown(R.id.photo_filter_image_view);
            choose(item[0]);
            assertEquals(View.VISIBLE, progress.getVisibility());
            // While the progress bar shows, the displayed bitmap is still the old one, so the
            // render is not done on the main thread.
            assertSame(before, shown(R.id.photo_filter_image_view));
            // Save and share are clicked mid-render; the empty scanner paths and the missing
            // started activity after the loop show both are ignored then.
            view(R.id.photo_filter_save).performClick();
            view(R.id.photo_filter_share).performClick();
            TestSupport.waitFor(() -> progress.getVisibility() == View.INVISIBLE);
            assertFalse(shown(R.id.photo_filter_image_view).sameAs(source));
            assertEquals(item[1] < 0 ? View.GONE : View.VISIBLE, seek.getVisibility());
            if (item[1] >= 0) assertEquals(item[1], seek.getProgress());
        }
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // At (40, 20) the source is red 160, green 80, blue 200; after GREY the channel
        // differences must sum to under 16.
        int pixel = shown(R.id.photo_filter_image_view).getPixel(40, 20);
        assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) + Math.abs(Color.blue(pixel) - Color.green(pixel)) < 16);
        // Choosing the selected GREY entry again must not start a new render.
        choose(3);
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    @Test
    public void rendererFilterFollowsTheSeekBarThenSavesSharesAndCloses() throws Exception {
        open();
        // Position 6 is POSTERIZE, range 2-8 and default 5, shown in its own renderer view with
        // progress (5 - 2) / 6 * 100 = 50.
        choose(6);
        assertEquals(View.VISIBLE, view(R.id.photo_filter_gpu_image_view).getVisibility());
        SeekBar seek = view(R.id.photo_filter_seek_bar);
        assertEquals(50, seek.getProgress());
        Bitmap five = shown(R.id.photo_filter_gpu_image_view);
        assertFalse(five.sameAs(shown(R.id.photo_filter_image_view)));
        // Progress 0 maps to the range's minimum of 2, and the renderer view's bitmap changes
        // without waiting for a background task.
        seek.setProgress(0);
        assertFalse(shown(R.id.photo_filter_gpu_image_view).sameAs(five));

        view(R.id.photo_filter_save).performClick();
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // The saved file is handed to the media scanner and keeps the full 64-pixel width.
        assertEquals(64, BitmapFactory.decodeFile(saved).getWidth());

        view(R.id.photo_filter_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        view(R.id.photo_filter_back).performClick();
        assertTrue(TestSupport.windows().getCurrentWindow() instanceof PhotoFilterHomePage);
    }

    /**
     * Each showing of the editor logs one interstitial request under the "InterstitialAD" tag
     * until three have been logged; the fourth showing adds none.
     */
    @Test
    public void eachShownEditorAsksForAnAdUpToTheLimit() throws Exception {
        open();
        for (int shown = 1; shown <= 4; shown++) {
            // The ad request is posted, so the looper must run before the log is counted.
            TestSupport.idle();
            assertEquals(Math.min(shown, 3), ShadowLog.getLogsForTag("InterstitialAD").size());
            view(R.id.photo_filter_back).performClick();
            edit();
        }
    }

    /**
     * One down near the left edge and one up near the right edge 100 ms later at the same height,
     * with no move events between them.
     */
    private void swipeRight(float y) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, window.getWidth() - 5, y, 0));
    }

    @Test
    public void aSwipeRightClosesTheEditorUnlessItStartsOnTheStrip() throws Exception {
        open();
        TestSupport.idle();
        View strip = view(R.id.photo_filter_recycler_view);
        // A swipe starting at the middle of the filter strip is left to the strip, and the editor
        // stays on top.
        swipeRight(strip.getTop() + strip.getHeight() / 2f);
        assertSame(window, TestSupport.windows().getCurrentWindow());
        // The same swipe at a third of the window's height closes the editor.
        swipeRight(window.getHeight() / 3f);
        assertTrue(TestSupport.windows().getCurrentWindow() instanceof PhotoFilterHomePage);
    }
}
