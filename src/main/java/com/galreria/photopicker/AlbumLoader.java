/*
 * Loads images from MediaStore, newest first, into one Data snapshot of photo items and bucket
 * albums, and tracks the user's selected photos by path. The ContentObserver set up in init calls
 * load, whose finish replaces data and notifies the callbacks. getPhotos and loadAlbums read data,
 * querying on the caller's thread when nothing is loaded yet. The selection survives reloads
 * because it compares paths, not PhotoItem objects. Call release to unregister the observer.
 */
package com.galreria.photopicker;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.galreria.photofilter.R;
import com.galreria.utils.TaskRunner;
import com.galreria.utils.ValueHolder;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Reads the photos of MediaStore, newest first, grouped into albums by bucket. Album 0 is all
 * photos; album i > 0 is the i-th bucket, buckets ordered by name, so that a new photo does not
 * change the index of its album.
 */
public class AlbumLoader {
    private static final Uri IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public interface Callback {
        void onDataChanged();
    }

    public interface LoadListener {
        void onLoaded();
    }

    /** the last loaded data, null before the first load */
    private Data data;
    /**
     * Selected items in selection order, at most one per path.
     */
    private ArrayList<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>();
    private ArrayList<Callback> callbacks = new ArrayList<Callback>();
    private ContentObserver observer;

    public AlbumLoader() {
    }

    /**
     * Watches MediaStore; a change re-reads the photos, then calls each callback.
     */
    public void init(final Context context) {
        // A main-looper handler, so onChange, and the load it starts, begin on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                load(context, new LoadListener() {
                    @Override
                    public void onLoaded() {
                        notifyCallbacks();
                    }
                });
            }
        };
        // true also reports changes to URIs below the images URI.
        context.getContentResolver().registerContentObserver(IMAGES_URI, true, observer);
    }

    /**
     * A second call does nothing, since observer is cleared.
     */
    public void release(Context context) {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Queries off the main thread, then calls the listener on it.
     */
    public void load(final Context context, final LoadListener listener) {
        // Carries the query result from the background runnable to the finishing one.
        final ValueHolder holder = new ValueHolder();
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                holder.value = query(context);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Replaces the whole snapshot; lists returned earlier keep the old items.
                data = (Data) holder.value;
                listener.onLoaded();
            }
        });
    }

    /**
     * The photos of an album, newest first; each is checked when it is selected.
     */
    public ArrayList<PhotoItem> getPhotos(Context context, int albumIndex) {
        ArrayList<PhotoItem> result = new ArrayList<PhotoItem>();
        for (PhotoItem item : getData(context).photos) {
            // A photo's bucketIndex equals its album's index, so album 0 matches every photo, and
            // an index past the last album gives an empty list.
            if (albumIndex == 0 || item.bucketIndex == albumIndex) {
                // Sets checked on the shared items in data, so the flag shows the selection as of
                // this call.
                item.checked = indexOfSelected(item.path) >= 0;
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Album 0 (all photos) and then one album per bucket: displayName, path of the cover (the
     * newest photo), photoCount, bucketIndex. No photos give no albums.
     */
    public ArrayList<PhotoItem> loadAlbums(Context context) {
        Data data = getData(context);
        ArrayList<PhotoItem> albums = new ArrayList<PhotoItem>();
        if (!data.photos.isEmpty()) {
            PhotoItem all = new PhotoItem();
            all.displayName = context.getString(R.string.all_photos);
            // Photos are newest first, so the first one is the cover.
            all.path = data.photos.get(0).path;
            all.photoCount = data.photos.size();
            all.bucketIndex = 0;
            albums.add(all);
            // data.albums are already numbered from 1 in name order; the returned list holds those
            // same objects.
            albums.addAll(data.albums);
        }
        return albums;
    }

    public void selectPhoto(Context context, PhotoItem item, boolean notify) {
        // Selecting a path that is already selected keeps the first item.
        if (indexOfSelected(item.path) < 0) {
            selectedPhotos.add(item);
        }
        // With notify false the callbacks are not called now; they see the change at the next
        // notification.
        if (notify) {
            notifyCallbacks();
        }
    }

    public void unselectPhoto(Context context, PhotoItem item, boolean notify) {
        int index = indexOfSelected(item.path);
        if (index >= 0) {
            selectedPhotos.remove(index);
        }
        if (notify) {
            notifyCallbacks();
        }
    }

    public ArrayList<PhotoItem> getSelectedPhotos(Context context) {
        // A copy, so callers cannot change the selection through it, though the items are shared.
        return new ArrayList<PhotoItem>(selectedPhotos);
    }

    private int indexOfSelected(String path) {
        for (int i = 0; i < selectedPhotos.size(); i++) {
            String selected = selectedPhotos.get(i).path;
            // A null path matches only another null path.
            if (selected == null ? path == null : selected.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private void notifyCallbacks() {
        // Iterates over a copy, so a callback may add or remove callbacks.
        for (Callback callback : new ArrayList<Callback>(callbacks)) {
            callback.onDataChanged();
        }
    }

    /** the last loaded data; queried now when nothing is loaded yet */
    private Data getData(Context context) {
        if (data == null) {
            // Queries on the calling thread; a later load still replaces this result.
            data = query(context);
        }
        return data;
    }

    private static Data query(Context context) {
        Data data = new Data();
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED
        };
        Cursor cursor = context.getContentResolver().query(IMAGES_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            // With no cursor the data is empty: no photos and no albums.
            return data;
        }
        try {
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            TreeMap<String, PhotoItem> buckets = new TreeMap<String, PhotoItem>();
            ArrayList<PhotoItem> photoAlbums = new ArrayList<PhotoItem>();
            while (cursor.moveToNext()) {
                // The key is name then id, so the TreeMap orders buckets by display name while two
                // buckets with one name stay apart; e.g. "Camera/17" sorts before "Screenshots/4".
                String bucketKey = cursor.getString(nameColumn) + "/" + cursor.getString(bucketColumn);
                PhotoItem album = buckets.get(bucketKey);
                if (album == null) {
                    // the newest photo of a bucket comes first and is its cover
                    album = new PhotoItem();
                    album.displayName = cursor.getString(nameColumn);
                    album.path = cursor.getString(pathColumn);
                    buckets.put(bucketKey, album);
                }
                album.photoCount++;
                // photoAlbums runs parallel to data.photos: entry i is the album of photo i,
                // because album indexes are known only after every bucket is in.
                photoAlbums.add(album);

                PhotoItem item = new PhotoItem();
                item.path = cursor.getString(pathColumn);
                item.dateAdded = cursor.getLong(dateColumn);
                data.photos.add(item);
            }
            data.albums.addAll(buckets.values());
            // Index i+1 leaves 0 for the all-photos album; e.g. buckets Camera, Download and
            // Screenshots get 1, 2 and 3.
            for (int i = 0; i < data.albums.size(); i++) {
                data.albums.get(i).bucketIndex = i + 1;
            }
            for (int i = 0; i < data.photos.size(); i++) {
                data.photos.get(i).bucketIndex = photoAlbums.get(i).bucketIndex;
            }
        } finally {
            // Closed even when getColumnIndexOrThrow throws for a missing column.
            cursor.close();
        }
        return data;
    }

    /**
     * One query's snapshot: every photo and every bucket album. Its lists are not changed after
     * query returns.
     */
    private static class Data {
        ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
        ArrayList<PhotoItem> albums = new ArrayList<PhotoItem>();
    }
}
