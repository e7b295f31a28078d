/*
 * Robolectric tests for the SeekBar and ImageCycleView widgets. The SeekBar tests check that
 * progress stays within min and max, that listeners hear the clamped value, and how touch x
 * positions inside the padding map onto progress. The cycle view test checks one dot per item, the
 * title visibility, and the timed auto-scroll that wraps back to the first item.
 */
package com.galreria.widget;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreria.TestSupport;
import com.galreria.photofilter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    private static void touch(View view, int action, float x) {
        // Dispatches one event at (x, 10) with zero down and event times.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void seekBarClampsProgressAndReportsTheClampedValue() {
        SeekBar bar = new SeekBar(RuntimeEnvironment.getApplication(), null);
        bar.setMin(10);
        bar.setMax(50);
        final int[] heard = {0};
        bar.setOnSeekBarChangeListener((b, progress) -> heard[0] = progress);
        bar.setProgress(80);
        assertEquals(50, bar.getProgress());
        assertEquals(50, heard[0]);
        bar.setProgress(3);
        assertEquals(10, bar.getProgress());
        assertEquals(10, heard[0]);
        // With false the listener is not called, so heard keeps the earlier 10.
        bar.updateProgress(30, false);
        assertEquals(30, bar.getProgress());
        assertEquals(10, heard[0]);
    }

    @Test
    public void seekBarMapsTouchesInsideItsPaddingAndSkipsATinyFirstMove() {
        SeekBar bar = new SeekBar(RuntimeEnvironment.getApplication(), null);
        bar.setMax(200);
        bar.setPadding(10, 0, 10, 0);
        // With 10px padding on each side of a 220px width the track is 200px, so x=110 gives
        // (110-10)/200*200 = 100.
        bar.layout(0, 0, 220, 20);
        touch(bar, MotionEvent.ACTION_DOWN, 110);
        assertEquals(100, bar.getProgress());
        // During a drag the bar reports that it cannot be intercepted; after ACTION_UP it can
        // again.
        assertFalse(bar.canIntercept());
        // The first 2px move is skipped; the repeat at the same x then gives 102.
        touch(bar, MotionEvent.ACTION_MOVE, 112);
        assertEquals(100, bar.getProgress());
        touch(bar, MotionEvent.ACTION_MOVE, 112);
        assertEquals(102, bar.getProgress());
        // An x past the track clamps to max and one inside the left padding clamps to 0; ACTION_UP
        // keeps the progress as it was.
        touch(bar, MotionEvent.ACTION_MOVE, 500);
        assertEquals(200, bar.getProgress());
        touch(bar, MotionEvent.ACTION_UP, 50);
        assertEquals(200, bar.getProgress());
        assertTrue(bar.canIntercept());
        touch(bar, MotionEvent.ACTION_DOWN, 5);
        assertEquals(0, bar.getProgress());

        ShapeDrawable thumb = new ShapeDrawable();
        thumb.setIntrinsicWidth(20);
        thumb.setIntrinsicHeight(20);
        bar.setThumb(thumb);
        // With the range -100..200, x=60 gives -100 + 300*(60-10)/200 = -25, the same 200px track
        // as without a thumb; the thumb centre lands on the touch x.
        bar.setMin(-100);
        touch(bar, MotionEvent.ACTION_DOWN, 60);
        assertEquals(-25, bar.getProgress());
        assertEquals(60, thumb.getBounds().centerX());
        assertEquals(55, bar.getProgressDrawable().getBounds().right);
    }

    private static ArrayList<ImageCycleView.ImageItem> items(String... titles) {
        ArrayList<ImageCycleView.ImageItem> items = new ArrayList<>();
        for (String title : titles) {
            ImageCycleView.ImageItem item = new ImageCycleView.ImageItem();
            item.imageUrl = "images/filter_bg_1.jpg";
            item.title = title;
            items.add(item);
        }
        return items;
    }

    private static void assertDotOn(ViewGroup dots, int index) {
        // Compares constant states because getDrawable returns a new object each time; only the
        // dot at index may match ic_dot_on.
        Object on = dots.getResources().getDrawable(R.drawable.ic_dot_on, null).getConstantState();
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals(i == index, on.equals(((ImageView) dots.getChildAt(i)).getDrawable().getConstantState()));
        }
    }

    private static void scroll() {
        // Advances the main looper 5 s, one auto-scroll step in the test below.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
    }

    @Test
    public void cycleViewShowsADotPerItemAndAutoScrollsRoundTheItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCycleView view = new ImageCycleView(activity);
        activity.setContentView(view);
        // Child 1 is the title and child 2 the row of dots.
        TextView title = (TextView) view.getChildAt(1);
        ViewGroup dots = (ViewGroup) view.getChildAt(2);
        view.setImageData(items("", "two", ""), null);
        TestSupport.idle();
        assertEquals(3, dots.getChildCount());
        assertDotOn(dots, 0);
        // An empty first title is INVISIBLE, while the empty third title reached by scrolling is
        // GONE.
        assertEquals(View.INVISIBLE, title.getVisibility());
        scroll();
        assertDotOn(dots, 1);
        assertEquals("two", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        scroll();
        assertDotOn(dots, 2);
        assertEquals(View.GONE, title.getVisibility());
        scroll();
        assertDotOn(dots, 0);
        // An empty list is ignored and the three dots stay; a single item shows no dots but keeps
        // its title visible.
        view.setImageData(items(), null);
        assertEquals(3, dots.getChildCount());
        view.setImageData(items("solo"), null);
        assertEquals(0, dots.getChildCount());
        assertEquals(View.VISIBLE, title.getVisibility());
    }
}
