/*
 * A dialog pinned to the bottom of the screen that lists albums and reports the one the user
 * picks. Each time it is shown, onShow reloads the albums from the AlbumLoader and checks those
 * whose bucketIndex equals selectedIndex. A row click checks that album alone, calls the
 * OnAlbumSelectListener and dismisses the dialog. setAlbumSource must be called before the dialog
 * is shown. setImageLoader uses the adapter made in createContentView, so that method must already
 * have run.
 */
package com.galreria.photopicker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galreria.utils.ImageLoader;
import com.galreria.utils.ImageSize;
import com.galreria.photofilter.R;
import com.galreria.widget.BaseDialog;

import java.util.ArrayList;

public class AlbumPopupView extends BaseDialog {
    private ListView list;
    private AlbumListAdapter adapter;
    /**
     * The adapter is given this same list, so refilling it and calling notifyDataSetChanged
     * updates the rows.
     */
    private ArrayList<PhotoItem> albums = new ArrayList<>();
    private AlbumLoader albumSource;
    private ImageLoader imageLoader;
    /**
     * Compared with each album's bucketIndex, not with its position in the list.
     */
    private int selectedIndex = 0;
    private OnAlbumSelectListener selectListener;

    public AlbumPopupView(Context context) {
        super(context, false);
        setupView();
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(context, R.layout.photo_album_main, null);
        list = (ListView) view.findViewById(R.id.photo_album_list_view);
        adapter = new AlbumListAdapter(context, albums);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so it maps directly to the
                // clicked album.
                PhotoItem album = albums.get(position);
                selectAlbum(album);
            }
        });

        return view;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        int screenHeight = ImageSize.screenHeight;
        int popupHeightRatio = 4; // popup takes 3/4 of the screen height
        // Integer division removes one quarter of the height; for example, a 1920-pixel screen
        // gives 1920 - 480 = 1440.
        int popupHeight = screenHeight - screenHeight / popupHeightRatio;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        return layoutParams;
    }

    public void setAlbumSource(AlbumLoader albumSource) {
        this.albumSource = albumSource;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        adapter.setImageLoader(imageLoader);
    }

    public void setSelectListener(OnAlbumSelectListener listener) {
        this.selectListener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * The clicked album is checked and all others are unchecked. selectedIndex is not changed
     * here, so the next onShow recomputes the checks from its current value.
     */
    private void selectAlbum(PhotoItem album) {
        album.checked = true;
        for (PhotoItem item : albums) {
            if (item != album) {
                item.checked = false;
            }
        }
        if (selectListener != null) {
            selectListener.onAlbumSelected(album);
        }
        dismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The list is cleared first so repeated shows do not add the albums twice.
        albums.clear();
        ArrayList<PhotoItem> albums = albumSource.loadAlbums(context);
        this.albums.addAll(albums);
        // The loop runs over the returned list, but its items are the same objects added to the
        // field. Every album whose bucketIndex matches is checked; if none matches, nothing is
        // checked.
        for (PhotoItem item : albums) {
            if (item.bucketIndex == selectedIndex) {
                item.checked = true;
            } else {
                item.checked = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public interface OnAlbumSelectListener {
        void onAlbumSelected(PhotoItem album);
    }

}
