/*
 * UI tests of the more-apps list: the MoreAppsDialog opened by an EventBus message and the
 * AppRecPage window pushed on the window stack. Rows are checked by title and by the centre pixel
 * of their icon, compared with the bitmaps of the built-in assets. Taps are checked through the
 * market intent they start and the StatsReporter log lines, and online records come from the
 * online_config preferences.
 */
package com.galreria.apprec;

import android.app.Dialog;
import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;

import com.galreria.TestSupport;
import com.galreria.framework.EventBus;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.photofilter.PhotoFilterActivity;
import com.galreria.photofilter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    private Dialog dialog;

    /**
     * Depth-first search returning the first view of the type whose text matches, with null text
     * accepting any; text is compared through a TextView cast, so it is only passed with TextView
     * types.
     */
    private static <T> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String row(ListView list, int i) {
        // Builds the row view straight from the adapter; child 0 is the icon and child 1 the
        // title, and the icon is identified by its centre pixel, e.g. a red 8x8 bitmap gives
        // Color.RED.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
        Bitmap icon = ((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap();
        return ((TextView) row.getChildAt(1)).getText() + " " + icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    private static void assertBuiltinRows(ListView list) throws Exception {
        // Only the first ten rows are compared, the built-in records in BuiltinApps order.
        for (int i = 0; i < 10; i++) {
            AppRecord rec = BuiltinApps.getApps().get(i);
            Bitmap b = BitmapFactory.decodeStream(list.getContext().getAssets().open(rec.iconPath));
            assertEquals(rec.title + " " + b.getPixel(b.getWidth() / 2, b.getHeight() / 2), row(list, i));
        }
    }

    private static String stats() {
        // Reported statistics are read back from the log lines under the StatsReporter tag.
        return ShadowLog.getLogsForTag("StatsReporter").toString();
    }

    private View openDialog() {
        EventBus.getInstance().sendEmptyMessage(MessageCodes.OPEN_MORE_APPS);
        // The dialog is read right after the send, with no idle, so it must open during
        // sendEmptyMessage.
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MoreAppsDialog && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void dialogListsBuiltinAppsAndOpensStore() throws Exception {
        PhotoFilterActivity activity = TestSupport.start();
        View window = openDialog();
        assertNotNull(find(window, TextView.class, activity.getString(R.string.more_apps)));
        ListView list = find(window, ListView.class, null);
        assertEquals(10, list.getCount());
        assertBuiltinRows(list);
        // Position 2 is eyescare: the tap starts its market URI, closes the dialog and logs an
        // appRec stat.
        list.performItemClick(null, 2, 2);
        assertEquals("market://details?id=com.galreria.eyescare",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(stats().contains("{appRec=com.galreria.eyescare}"));

        // The view tagged 144471, the id MessageDialog gives its no button, closes the reopened
        // dialog.
        openDialog().findViewWithTag(144471).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "zh")
    public void onlineRecordFollowsBuiltinOnes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File icon = new File(app.getCacheDir(), "rec_icon.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(icon));
        File bad = new File(app.getCacheDir(), "rec_banner.png");
        // The empty banner file and the missing gone.png lead the stats log to hold both errDecPic
        // and errGetPic.
        new FileOutputStream(bad).close();
        app.getSharedPreferences("online_config", 0).edit().putString("app_rec_config",
                "<app_config><app pkname=\"com.example.rec\" iconPath=\"file://" + icon + "\" bannerPath=\"file://"
                        + bad + "\" title=\"Rec\" title_cn=\"Tuijian\"/>"
                        + "<app pkname=\"com.example.gone\" iconPath=\"file:///none/gone.png\"/></app_config>").commit();
        TestSupport.start();
        // 11 is the ten built-in records plus com.example.rec, which appears at row 10; the gone
        // record is not listed.
        TestSupport.waitFor(() -> AppRecManager.getInstance().getApps(AppRecFilter.All).size() == 11);
        assertEquals("Tuijian " + Color.RED, row(find(openDialog(), ListView.class, null), 10));
        assertTrue(stats().contains("errDecPic") && stats().contains("errGetPic"));

        // online_only is read when the dialog opens again, leaving just the remote record.
        app.getSharedPreferences("online_config", 0).edit().putBoolean("online_only", true).commit();
        ListView list = find(openDialog(), ListView.class, null);
        assertEquals(1, list.getCount());
        assertEquals("Tuijian " + Color.RED, row(list, 0));
    }

    @Test
    public void recPagePushedOnceClosedByBack() throws Exception {
        // startHome makes the home window current, so the back press later has a window to return
        // to.
        PhotoFilterActivity activity = TestSupport.startHome();
        View home = TestSupport.windows().getCurrentWindow();
        EventBus.getInstance().sendEmptyMessage(MessageCodes.SHOW_APP_REC_PAGE);
        View page = TestSupport.windows().getCurrentWindow();
        assertTrue(page instanceof AppRecPage);
        assertNotNull(find(page, TextView.class, activity.getString(R.string.more_apps)));
        ListView list = find(page, ListView.class, null);
        assertBuiltinRows(list);
        list.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.galreria.photoshow",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Sending the message again keeps the same page on top rather than pushing a second one.
        EventBus.getInstance().sendEmptyMessage(MessageCodes.SHOW_APP_REC_PAGE);
        assertSame(page, TestSupport.windows().getCurrentWindow());
        // An ACTION_UP back key alone pops the page.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSame(home, TestSupport.windows().getCurrentWindow());
    }
}
