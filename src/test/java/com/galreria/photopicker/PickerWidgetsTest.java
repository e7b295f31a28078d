/*
 * Tests picker widgets on their own inside a plain activity: a photo cell's checking rule against
 * a maximum count, the album popup's selection mark and callback, and an album-list row reused for
 * another album.
 */
package com.galreria.photopicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galreria.TestSupport;

import com.galreria.photofilter.R;
import com.galreria.utils.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PickerWidgetsTest {

    /**
     * A plain Activity supplies the context, so none of the app's own start-up runs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void checkingPastTheMaxCountIsRefusedWithAToast() {
        PhotoPickerItem view = new PhotoPickerItem(activity, 100);
        // Stands in for the picker's running total: onItemSelected adds or removes one according
        // to the item's new checked state, and getSelectedNum reports the total.
        final int[] selected = {2};
        view.setSelectionListener(new PhotoPickerItem.SelectionListener() {
            @Override
            public void onItemSelected(PhotoItem item) {
                selected[0] += item.checked ? 1 : -1;
            }

            @Override
            public int getSelectedNum() {
                return selected[0];
            }
        });
        view.setMaxCount(2);
        PhotoItem photo = new PhotoItem();
        view.bind(photo);
        View image = view.findViewById(R.id.photo_picker_image_view);
        View mark = view.findViewById(R.id.photo_picker_checked_view);
        // With 2 already selected and a maximum of 2, the tap is refused: the item stays
        // unchecked, its mark stays GONE and a toast names the limit.
        image.performClick();
        assertFalse(photo.checked);
        assertEquals(View.GONE, mark.getVisibility());
        assertEquals("You can pick at most 2 photos", ShadowToast.getTextOfLatestToast());
        selected[0] = 1;
        // At 1 selected the tap checks the item and shows the mark; the next tap unchecks it, and
        // the listener brings the count back to 1.
        image.performClick();
        assertTrue(photo.checked);
        assertEquals(View.VISIBLE, mark.getVisibility());
        image.performClick();
        assertFalse(photo.checked);
        assertEquals(1, selected[0]);
        // A maximum of 0 lifts the limit, so the tap checks the item even with 9 selected.
        view.setMaxCount(0);
        selected[0] = 9;
        image.performClick();
        assertTrue(photo.checked);
    }

    /**
     * One character per row, 'x' where the select mark is visible; each row is built fresh from
     * the adapter with no view to reuse.
     */
    private static String marks(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            s.append(row.findViewById(R.id.photo_album_select_mark).getVisibility() == View.VISIBLE ? 'x' : '-');
        }
        return s.toString();
    }

    @Test
    public void albumPopupMarksTheCurrentBucketThenTheTappedAlbum() {
        final ArrayList<PhotoItem> albums = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PhotoItem album = new PhotoItem();
            album.bucketIndex = i;
            album.path = "images/filter_bg_1.jpg";
            albums.add(album);
        }
        AlbumPopupView popup = new AlbumPopupView(activity);
        popup.setImageLoader(new ImageLoader(activity));
        popup.setAlbumSource(new AlbumLoader() {
            @Override
            public ArrayList<PhotoItem> loadAlbums(Context context) {
                return new ArrayList<>(albums);
            }
        });
        final PhotoItem[] chosen = {null};
        popup.setSelectListener(album -> chosen[0] = album);
        popup.setSelectedIndex(1);
        popup.show();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_list_view);
        // setSelectedIndex(1) marks the second album before any tap; clicking position 2 reports
        // that album, moves the mark there and closes the popup.
        assertEquals("-x-", marks(list));
        list.performItemClick(null, 2, 2);
        assertSame(albums.get(2), chosen[0]);
        assertEquals("--x", marks(list));
        assertFalse(popup.isShowing());
    }

    @Test
    public void aReusedAlbumRowKeepsTheCoverOfItsNewAlbum() throws Exception {
        ArrayList<PhotoItem> albums = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            PhotoItem album = new PhotoItem();
            album.path = PickerCameraTest.jpeg("DCIM/" + albums.size() + ".jpg", color);
            albums.add(album);
        }
        ImageLoader loader = new ImageLoader(activity);
        ImageLoader.ImageLoadCallback ignore = (bitmap, path) -> { };
        // Waits until the blue cover is cached, so that loadImage returns it at once.
        TestSupport.waitFor(() -> loader.loadImage(albums.get(1).path, ignore) != null);
        AlbumListAdapter adapter = new AlbumListAdapter(activity, albums);
        adapter.setImageLoader(loader);
        // The row built for the red album, whose cover is not cached yet, is passed back in as the
        // reused view for the blue album.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        // Once the red cover has loaded, the reused row must still show blue, so a late load for
        // the row's old album must not replace the new cover.
        TestSupport.waitFor(() -> loader.loadImage(albums.get(0).path, ignore) != null);
        ImageView cover = row.findViewById(R.id.photo_album_image);
        assertEquals(Color.BLUE & 0xC0C0C0, ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0) & 0xC0C0C0);
    }
}
