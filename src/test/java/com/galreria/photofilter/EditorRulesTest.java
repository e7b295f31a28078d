/*
 * Checks the filter editor's rules under Robolectric: the fixed list of filters with their value
 * ranges, how the seek bar maps progress onto a filter's range and writes it back into the
 * editor's parameters, and that the strip keeps a single selection. openEditor must run first; it
 * opens the editor through an OPEN_EDITOR message on the event bus and lays it out at 480 by 800.
 * item and tap then scroll the strip, lay it out again and click an entry's icon, so each check
 * sees views bound for the current state.
 */
package com.galreria.photofilter;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.galreria.TestSupport;
import com.galreria.framework.EventBus;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.photofilter.effect.FilterParams;
import com.galreria.photofilter.model.FilterItem;
import com.galreria.photofilter.model.FilterList;
import com.galreria.photofilter.widget.CustomSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {

    /**
     * Starts the home page first, because the editor is opened from it; the params object passed
     * in is the one the editor updates, which lets a test read the strength back from it.
     */
    private static View openEditor(FilterParams params) {
        TestSupport.startHome();
        params.imagePath = "images/filter_bg_1.jpg";
        Message m = Message.obtain();
        m.what = MessageCodes.OPEN_EDITOR;
        m.obj = params;
        EventBus.getInstance().sendMessage(m);
        // The message is handled on the main looper, so it must be drained before the current
        // window is read.
        TestSupport.idle();
        View window = TestSupport.windows().getCurrentWindow();
        // Robolectric does not lay views out on its own; without an explicit measure and layout
        // the recycler view creates no view holders to find.
        layout(window);
        return window;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private static View item(View window, int position) {
        RecyclerView list = window.findViewById(R.id.photo_filter_recycler_view);
        // scrollToPosition only takes effect on the next layout, so the window is laid out again
        // before asking for the holder, which is null for positions not yet bound.
        list.scrollToPosition(position);
        layout(window);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View window, int position) {
        item(window, position).findViewById(R.id.photo_filter_icon_image_view).performClick();
        // Lays out again so the selection change is rebound into the strip's items before any
        // check.
        layout(window);
    }

    @Test
    public void filterListHasElevenItemsWithTheirRangesAndClearsSelection() {
        ArrayList<FilterItem> items = FilterList.getFilters();
        StringBuilder s = new StringBuilder();
        for (FilterItem i : items) {
            s.append(i.filterType).append(' ').append(i.minValue).append('-').append(i.maxValue).append('=')
                    .append(i.defaultValue).append(i.adjustable ? " a" : "").append(i.hasRange() ? " r;" : ";");
            // Marks every item selected so the next getFilters call can be seen to reset the
            // selection.
            i.selected = true;
        }
        // Each entry reads type, min-max=default, then " a" if adjustable and " r" if it has a
        // range; the two flags are independent, since SKETCH is adjustable with no range and GREY
        // has neither.
        assertEquals("LowPoly 10.0-100.0=25.0 r;STACK_BLUR 1.0-60.0=30.0 r;PIXELATION 1.0-100.0=20.0 a r;"
                + "GREY 0.0-0.0=0.0;SKETCH 0.0-0.0=0.0 a;EMBOSS 0.0-4.0=3.5 a r;POSTERIZE 2.0-8.0=5.0 a r;"
                + "HALFTONE 0.0-0.0=0.0 a;INVERT 0.0-0.0=0.0 a;TOON 0.0-5.0=2.0 a r;SOBEL_EDGE 0.0-5.0=2.0 a r;",
                s.toString());
        // The same list instance comes back on every call, yet its selection flags are cleared.
        assertSame(items, FilterList.getFilters());
        for (FilterItem i : items) {
            assertFalse(i.selected);
        }
        // With max left at zero, a min of -1 is enough for hasRange to hold.
        FilterItem minOnly = new FilterItem();
        minOnly.minValue = -1;
        assertTrue(minOnly.hasRange());
    }

    @Test
    public void seekBarMapsTheFilterRangeBothWays() {
        FilterParams params = new FilterParams();
        View window = openEditor(params);
        CustomSeekBar bar = window.findViewById(R.id.photo_filter_seek_bar);
        // Position 1 is STACK_BLUR, range 1-60, default 30, so the bar starts at (30 - 1) / 59 *
        // 100 = 49.15, shown as 49.
        tap(window, 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(49, bar.getProgress());
        layout(window);
        // A down and an up at a quarter of the bar's width move the thumb away from its starting
        // value.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 4f, bar.getHeight() / 2f, 0));
        }
        assertNotEquals(49, bar.getProgress());
        // Progress maps back linearly as min + (max - min) * progress / 100; e.g. progress 25
        // gives 1 + 59 * 0.25 = 15.75.
        assertEquals(1 + 59 * bar.getProgress() / 100f, params.strength, 1e-4);
        // Position 3 is GREY, which has no range, so the bar is hidden entirely.
        tap(window, 3);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void filterStripKeepsOneSelectionAndIgnoresASecondTap() throws Exception {
        View window = openEditor(new FilterParams());
        final View progress = window.findViewById(R.id.photo_filter_progress_bar);
        // Selecting GREY starts a render; the progress bar turning invisible marks its end.
        tap(window, 3);
        TestSupport.waitFor(() -> progress.getVisibility() == View.INVISIBLE);
        // Tapping the already selected entry again must not start another render, so the progress
        // bar stays invisible.
        tap(window, 3);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        tap(window, 1);
        // Only the first four entries are checked; after selecting position 1, only its mask
        // shows.
        for (int i = 0; i < 4; i++) {
            int mask = item(window, i).findViewById(R.id.photo_filter_icon_mask).getVisibility();
            assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, mask);
        }
    }
}
