/*
 * Robolectric tests for the photo preview dialog. Posting MSG_SHOW_PHOTO_PREVIEW on the EventBus
 * with a PreviewData of image paths and a start index opens the dialog. Each test starts the home
 * screen first, then takes the dialog from ShadowDialog to check its page counter, its reuse,
 * closing on Back and saving a photo by long press.
 */
package com.galreria.photopreview;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreria.TestSupport;
import com.galreria.framework.EventBus;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.photofilter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * Writes count blank 40x30 PNG temp files so the preview has real images to load, then posts
     * them and runs TestSupport.idle; it returns the latest dialog, which need not be a new one.
     */
    private Dialog preview(int count, int index) throws Exception {
        PreviewData data = new PreviewData();
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("preview", ".png");
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            data.paths.add(file.getPath());
        }
        data.index = index;
        EventBus.getInstance().sendMessage(Message.obtain(null, MessageCodes.MSG_SHOW_PHOTO_PREVIEW, data));
        TestSupport.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static TextView counter(Dialog dialog) {
        return (TextView) dialog.findViewById(R.id.image_preview_page_index);
    }

    /**
     * Collects each view whose text contains the string resource, so an option can be clicked by
     * its label.
     */
    private static ArrayList<View> find(Dialog dialog, int text) {
        ArrayList<View> views = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(views, dialog.getContext().getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    @Test
    public void previewPagesDropsSecondAndBackDismisses() throws Exception {
        TestSupport.startHome();
        Dialog dialog = preview(3, 1);
        assertTrue(dialog.isShowing());
        // The counter is one-based: index 1 of 3 shows 2/3.
        assertEquals("2/3", counter(dialog).getText().toString());
        ((ViewPager) dialog.findViewById(R.id.image_preview_viewpager)).setCurrentItem(2);
        assertEquals("3/3", counter(dialog).getText().toString());

        // A request while the dialog shows reuses that dialog.
        assertSame(dialog, preview(1, 0));
        // Both the down and the up event are sent before the dialog is expected to close.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());

        // After dismissal a new dialog is built, and with one photo the counter is INVISIBLE.
        Dialog single = preview(1, 0);
        assertNotSame(dialog, single);
        assertEquals(View.INVISIBLE, counter(single).getVisibility());
    }

    @Test
    public void longPressSavesPhoto() throws Exception {
        TestSupport.startHome();
        Dialog dialog = preview(2, 0);
        ViewGroup pager = (ViewGroup) dialog.findViewById(R.id.image_preview_viewpager);
        ImageView photo = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertNotNull(photo.getDrawable());
        photo.performLongClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // The long press opens a second dialog; picking save closes it and shows the save_success
        // toast.
        find(options, R.string.photo_save).get(0).performClick();
        assertFalse(options.isShowing());
        assertEquals(dialog.getContext().getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }
}
