/*
 * Shows the photos of one album in a grid and tracks which of them are checked through an
 * AlbumLoader. The constructor builds the grid and copies the config's preselected paths.
 * Lifecycle state codes then drive the loader: 12 initialises it and subscribes this page, 1 loads
 * and shows album 0 with the preselected photos marked, 2 refreshes the grid, and 13 releases the
 * loader, the image cache and the event subscription. Cells report toggles through onItemSelected,
 * which updates the loader and tells the config's listener about checks. The album popup switches
 * the album shown, and an image picked through another activity goes to the same listener.
 */
package com.galreria.photopicker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galreria.framework.ActivityResultEvent;
import com.galreria.framework.MessageBus;
import com.galreria.framework.PageBase;
import com.galreria.framework.PageEvent;
import com.galreria.framework.PageManager;
import com.galreria.framework.adapter.EventCodes;
import com.galreria.framework.adapter.PermissionCodes;
import com.galreria.utils.ImageLoader;
import com.galreria.utils.ImageSize;
import com.galreria.utils.MediaUtils;
import com.galreria.utils.ResourceUtils;
import com.galreria.utils.StringUtils;
import com.galreria.utils.ViewUtils;
import com.galreria.photofilter.R;
import com.galreria.widget.BaseDialog;

import java.util.ArrayList;

/**
 * Page that shows the photos of an album in a grid for picking.
 */
public class PhotoPickerPage extends PageBase implements AlbumLoader.Callback, PhotoPickerItem.SelectionListener {
    private GridView gridView;
    private PhotoGridAdapter photoAdapter;
    /**
     * Backing list handed to the adapter; loadPhotos refills it in place so the adapter keeps
     * seeing the same list.
     */
    private ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
    /**
     * Paths preselected by the config; they are marked only by the first load after state 1, not
     * when the album changes.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    private AlbumLoader photoManager;
    private ImageLoader imageLoader;
    private AlbumPopupView albumPopup;
    private PickerConfig config;
    private OnPhotoSelectedListener callback;
    private TextView emptyView;
    /**
     * Bucket index of the album on screen, used by onDataChanged reloads and to mark the current
     * entry in the popup.
     */
    private int currentAlbumIndex = 0;

    public PhotoPickerPage(Context context, PageManager manager, PickerConfig config) {
        super(context, manager);
        this.config = config;
        setTitle(R.string.photo_picker_title);
        createContent();
        this.callback = config.listener;

        // The selection mode is passed to each cell as its max count; a default config gives 1.
        photoAdapter.setMaxCount(config.selectionMode);

        // select the photo that selected already
        selectedPaths.clear();
        if (config.selectedPaths != null) {
            this.selectedPaths.addAll(config.selectedPaths);
        }
        // Matched by the unregister in state 13; without it, pick results from other activities
        // never reach onEvent.
        MessageBus.getInstance().register(this, EventCodes.ACTIVITY_RESULT);
    }

    private View createContent() {
        photoManager = new AlbumLoader();
        imageLoader = new ImageLoader(getContext());
        View view = View.inflate(getContext(), R.layout.photo_picker_layout, null);
        initViews(view);
        getBaseLayer().addView(view, getContentLPForBaseLayer());
        return view;
    }

    private void initViews(View view) {
        int gap = ResourceUtils.getDimensionPixelSize(R.dimen.photo_picker_gap);
        int columnNum = ResourceUtils.getInteger(R.integer.photo_picker_column_num);
        // The gaps are taken out of the width before dividing, and integer division drops the
        // remainder, e.g. width 1080, gap 4, 3 columns gives (1080 - 12) / 3 = 356.
        int itemSize = (ImageSize.width - gap * columnNum) / columnNum;
        photoAdapter = new PhotoGridAdapter(getContext(), photos);
        photoAdapter.setLoader(imageLoader);
        photoAdapter.setItemSize(itemSize);
        photoAdapter.setListener(this);

        emptyView = (TextView) view.findViewById(R.id.photo_picker_no_photo);

        gridView = (GridView) view.findViewById(R.id.photo_picker_gridview);
        gridView.setAdapter(photoAdapter);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setVerticalFadingEdgeEnabled(false);
        gridView.setPadding(0, 0, 0, 0);

        TextView selectAlbum = (TextView) view.findViewById(R.id.photo_picker_select_album);
        ViewUtils.applyTouchFeedback(selectAlbum);

        TextView allPhotos = (TextView) view.findViewById(R.id.photo_picker_all_photos);
        ViewUtils.applyTouchFeedback(allPhotos);

        selectAlbum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbumList();
            }
        });

        allPhotos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaUtils.openAllPhotos();
            }
        });
    }

    private void showAlbumList() {
        // already showing
        if (albumPopup != null && albumPopup.isShowing()) {
            return;
        }
        // Each opening builds a new popup with the current loader, cache and album index.
        albumPopup = new AlbumPopupView(getContext());
        albumPopup.setAlbumSource(photoManager);
        albumPopup.setImageLoader(imageLoader);
        albumPopup.setSelectListener(new AlbumPopupView.OnAlbumSelectListener() {
            @Override
            public void onAlbumSelected(PhotoItem album) {
                // The index is stored before loading, so a later onDataChanged reloads the album
                // the user chose.
                currentAlbumIndex = album.bucketIndex;
                loadPhotos(false, album.bucketIndex);
            }
        });
        albumPopup.setLifecycleListener(new BaseDialog.DialogLifecycle() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                // Clearing the reference lets the next tap build a new popup.
                albumPopup = null;
            }
        });
        albumPopup.setSelectedIndex(currentAlbumIndex);
        albumPopup.show();
    }

    @Override
    protected void onStateChange(int state) {
        super.onStateChange(state);
        if (state == 1) {
            photoManager.load(getContext(), new AlbumLoader.LoadListener() {
                @Override
                public void onLoaded() {
                    // The first fill always shows album 0 and is the only load that marks
                    // preselected paths.
                    loadPhotos(true, 0);
                }
            });
        } else if (state == 13) {
            photoManager.release(getContext());
            photoManager.removeCallback(this);
            imageLoader.clear();
            MessageBus.getInstance().unregister(this, EventCodes.ACTIVITY_RESULT);
        } else if (state == 12) {
            photoManager.init(getContext());
            photoManager.addCallback(this);
        } else if (state == 2) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void loadPhotos(boolean addSelected, int albumIndex) {
        ArrayList<PhotoItem> photos = photoManager.getPhotos(getContext(), albumIndex);
        // INVISIBLE rather than GONE keeps the grid's space in the layout while the empty message
        // shows.
        if (photos.isEmpty()) {
            gridView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        if (addSelected) {
            // Each preselected path is compared with every photo; a path listed twice marks the
            // same item and calls selectPhoto twice.
            for (String path : selectedPaths) {
                for (PhotoItem item : photos) {
                    if (path.equals(item.path)) {
                        item.checked = true;
                        photoManager.selectPhoto(getContext(), item, false);
                    }
                }
            }
        }
        // Clearing and refilling the field, instead of replacing it, keeps the adapter bound to
        // the list it was built with.
        this.photos.clear();
        this.photos.addAll(photos);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataChanged() {
        loadPhotos(false, currentAlbumIndex);
    }

    @Override
    public int getSelectedNum() {
        return photoManager.getSelectedPhotos(getContext()).size();
    }

    @Override
    public void onItemSelected(PhotoItem item) {
        // Acts on the checked flag as the item arrives: true adds the photo to the loader's
        // selection and notifies the listener, while false only removes it and sends no notice.
        if (item.checked) {
            photoManager.selectPhoto(getContext(), item, false);
            if (callback != null) {
                callback.onPhotoSelected(item);
            }
            
        } else {
            photoManager.unselectPhoto(getContext(), item, false);
        }
    }

    private void onImagePicked(ActivityResultEvent event) {
        // A cancelled pick, an empty result intent or a URI that resolves to an empty path reports
        // nothing.
        if (event.resultCode == Activity.RESULT_OK && event.data != null) {
            Uri uri = event.data.getData();
            String path = MediaUtils.getPathFromUri(getContext(), uri);
            if (StringUtils.isNotEmpty(path)) {
                if (callback != null) {
                    // This item carries only the path, with all other fields at their defaults,
                    // and it is not added to the loader's selection.
                    PhotoItem item = new PhotoItem();
                    item.path = path;
                    callback.onPhotoSelected(item);
                }
            }
        }
    }

    @Override
    public void onEvent(PageEvent event) {
        super.onEvent(event);
        if (event.id == EventCodes.ACTIVITY_RESULT) {
            // The cast relies on ACTIVITY_RESULT events carrying an ActivityResultEvent; other
            // request codes are ignored.
            ActivityResultEvent rs = (ActivityResultEvent) event.data;
            if (rs.requestCode == PermissionCodes.PICK_IMAGE) {
                onImagePicked(rs);
            }
        }
    }
}
