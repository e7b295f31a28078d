/*
 * Drives the home screen's first two entries through permission prompts, the in-app picker backed
 * by a fake MediaStore provider, the system-picker fallback and camera capture, and checks that
 * each path ends in the editor window. Helpers write solid-colour JPEGs to external storage, read
 * cell colours from the grid, tap home icons and answer the latest permission request.
 */
package com.galreria.photopicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galreria.TestSupport;
import com.galreria.framework.ActivityPage;
import com.galreria.framework.adapter.PermissionCodes;
import com.galreria.photofilter.PhotoFilterActivity;
import com.galreria.photofilter.PhotoFilterWindow;
import com.galreria.photofilter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.galreria.TestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerCameraTest {
    /**
     * Both storage permissions are asked for and answered together, so each result array carries
     * two entries.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    /** MediaStore's images: rows {path, bucket, bucket name, date added}, sorted only as asked */
    public static class Media extends ContentProvider {
        /**
         * The test replaces these rows between queries, and each query copies them into a fresh
         * cursor, so a change shows only once the picker queries again.
         */
        Object[][] rows;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "bucket_id", "bucket_display_name", "date_added"});
            ArrayList<Object[]> list = new ArrayList<>(Arrays.asList(rows));
            // Rows are stored oldest first, so a newest-first sort reverses them and any other
            // sort keeps the given order; the selection arguments are ignored.
            if ("date_added DESC".equals(sort)) Collections.reverse(list);
            for (Object[] row : list) cursor.addRow(row);
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes a 40×30 JPEG of one colour, creating the parent folders, and returns its path.
     */
    static String jpeg(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    static String jpeg(String name, int color) throws Exception {
        return jpeg(new File(Environment.getExternalStorageDirectory(), name), color);
    }

    /** whether each cell of the grid shows its photo's colour */
    static boolean shows(GridView grid, int... colors) {
        for (int i = 0; i < colors.length; i++) {
            Drawable image = ((ImageView) grid.getChildAt(i).findViewById(R.id.photo_picker_image_view)).getDrawable();
            int pixel = image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getPixel(0, 0) : 0;
            // JPEG is lossy, so only the top two bits of each channel are compared; for
            // Color.GREEN the mask keeps 0x00C000. A cell without a BitmapDrawable reads as 0.
            if ((pixel & 0xC0C0C0) != (colors[i] & 0xC0C0C0)) {
                return false;
            }
        }
        return true;
    }

    static void tapHome(int icon) {
        // Each home entry is a group whose first child takes the click; entry 0 leads to the
        // storage prompt and entry 1 to the camera prompt in these tests.
        ViewGroup group = windows().getCurrentWindow().findViewById(R.id.home_icon_text_group_layout);
        ((ViewGroup) group.getChildAt(icon)).getChildAt(0).performClick();
    }

    /**
     * Checks that the last permission request used the expected code, then answers it; −1 is
     * Android's denied result and 0 its granted result.
     */
    static void answer(Activity activity, int code, String[] perms, int result) {
        assertEquals(code, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(code, perms, new int[]{result, result});
    }

    @Test
    public void galleryAsksThenPicksAMediaStorePhotoIntoTheEditor() throws Exception {
        String old = jpeg("DCIM/a.jpg", Color.RED), mid = jpeg("DCIM/b.jpg", Color.GREEN);
        String shot = jpeg("Pictures/c.jpg", Color.BLUE), added = jpeg("DCIM/e.jpg", Color.YELLOW);
        Media media = Robolectric.buildContentProvider(Media.class).create("media").get();
        // Dates 100, 200 and 300 make the Pictures shot the newest, so the grid should read blue,
        // green, red; bucket "1" holds the two DCIM photos.
        media.rows = new Object[][]{{old, "1", "DCIM", 100}, {mid, "1", "DCIM", 200}, {shot, "2", "Pictures", 300}};
        PhotoFilterActivity activity = TestSupport.startHome();
        ActivityPage home = windows().getCurrentWindow();

        tapHome(0);
        // A denial shows the storage toast and stays on home; granting in the shadow first lets
        // the second answer open the picker.
        answer(activity, PermissionCodes.STORAGE, STORAGE, -1);
        assertEquals(activity.getString(R.string.permission_external_storage), ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        answer(activity, PermissionCodes.STORAGE, STORAGE, 0);

        PhotoPickerPage picker = (PhotoPickerPage) windows().getCurrentWindow();
        ArrayList<View> titled = new ArrayList<>();
        picker.findViewsWithText(titled, activity.getString(R.string.photo_picker_title), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(titled.isEmpty());
        GridView grid = picker.findViewById(R.id.photo_picker_gridview);
        // Thumbnails arrive after the grid is filled, so the wait ends only when all three cells
        // show their photo's colour in newest-first order.
        TestSupport.waitFor(() -> grid.getCount() == 3 && shows(grid, Color.BLUE, Color.GREEN, Color.RED));
        assertEquals(shot, ((PhotoItem) grid.getItemAtPosition(0)).path);
        assertEquals(old, ((PhotoItem) grid.getItemAtPosition(2)).path);

        picker.findViewById(R.id.photo_picker_select_album).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView albums = popup.findViewById(R.id.photo_album_list_view);
        // Three entries for two buckets; tapping entry 1 closes the popup and narrows the grid to
        // DCIM's two photos, newest first.
        assertEquals(3, albums.getCount());
        shadowOf(albums).performItemClick(1);
        assertFalse(popup.isShowing());
        assertEquals(2, grid.getCount());
        assertEquals(mid, ((PhotoItem) grid.getItemAtPosition(0)).path);
        TestSupport.idle();
        assertTrue(shows(grid, Color.GREEN, Color.RED));

        // Adds a newer DCIM photo; notifying the external images URI makes the picker query again,
        // and the still-chosen DCIM album now shows yellow first.
        media.rows = new Object[][]{{old, "1", "DCIM", 100}, {mid, "1", "DCIM", 200}, {shot, "2", "Pictures", 300},
                {added, "1", "DCIM", 400}};
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        TestSupport.waitFor(() -> grid.getCount() == 3 && shows(grid, Color.YELLOW, Color.GREEN, Color.RED));
        // Tapping a cell's image opens the editor, and back from the editor returns to the same
        // home page rather than to the picker.
        grid.getChildAt(0).findViewById(R.id.photo_picker_image_view).performClick();
        assertTrue(windows().getCurrentWindow() instanceof PhotoFilterWindow);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSame(home, windows().getCurrentWindow());
    }

    @Test
    public void emptyPickerHandsOverToTheSystemPicker() throws Exception {
        PhotoFilterActivity activity = TestSupport.startHome();
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        tapHome(0);
        PhotoPickerPage picker = (PhotoPickerPage) windows().getCurrentWindow();
        View empty = picker.findViewById(R.id.photo_picker_no_photo);
        // With no photos the picker shows its empty view and sets the grid to INVISIBLE.
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.photo_picker_gridview).getVisibility());

        picker.findViewById(R.id.photo_picker_all_photos).performClick();
        // The all-photos button starts a system pick with the PICK_IMAGE code; a cancelled result
        // leaves the picker on top, and an OK result carrying a file URI opens the editor.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PermissionCodes.PICK_IMAGE, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertSame(picker, windows().getCurrentWindow());
        Intent image = new Intent().setData(Uri.fromFile(new File(jpeg("Download/d.jpg", Color.GRAY))));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, image);
        assertTrue(windows().getCurrentWindow() instanceof PhotoFilterWindow);
    }

    @Test
    public void cameraAsksThenCapturesIntoTheEditor() throws Exception {
        PhotoFilterActivity activity = TestSupport.startHome();
        tapHome(1);
        answer(activity, PermissionCodes.CAMERA, new String[]{CAMERA}, -1);
        assertEquals(activity.getString(R.string.permission_camera), ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        answer(activity, PermissionCodes.CAMERA, new String[]{CAMERA}, 0);

        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(PermissionCodes.CAMERA_CAPTURE, capture.requestCode);
        // The capture intent names its output file in EXTRA_OUTPUT and creates its folder first;
        // the test writes a picture there as a camera would.
        File output = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(output.getParentFile().isDirectory());
        jpeg(output, Color.GRAY);
        // A cancelled capture does not open the editor even though the file exists, while an OK
        // result with no data intent does, so the returned intent is not needed.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertFalse(windows().getCurrentWindow() instanceof PhotoFilterWindow);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(windows().getCurrentWindow() instanceof PhotoFilterWindow);
    }
}
