/*
 * Turns the album's photo list into grid cells, each a PhotoPickerItem of a fixed square size.
 * Size, listener, max count and loader are copied only into newly created cells, so the setters
 * must run before the grid first asks for views. A recycled cell keeps the values it was created
 * with and is only rebound to the photo at its new position.
 */
package com.galreria.photopicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galreria.utils.ImageLoader;

import java.util.ArrayList;

/**
 * Grid adapter that shows the photos of an album.
 */
class PhotoGridAdapter extends ArrayAdapter<PhotoItem> {

    private int itemSize;
    private ImageLoader loader;
    /**
     * Handed to each new item as its max count.
     */
    private int maxCount = -1;
    private PhotoPickerItem.SelectionListener listener;

    public PhotoGridAdapter(Context context, ArrayList<PhotoItem> photos) {
        // No layout resource is given because getView builds its cells itself and never inflates
        // one.
        super(context, 0, photos);
    }

    public void setItemSize(int size) {
        itemSize = size;
    }

    public void setListener(PhotoPickerItem.SelectionListener l) {
        listener = l;
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    public void setLoader(ImageLoader l) {
        loader = l;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PhotoPickerItem item;
        if (view == null) {
            item = new PhotoPickerItem(getContext(), itemSize);
            item.setSelectionListener(listener);
            item.setMaxCount(maxCount);
            item.setImageLoader(loader);
            view = item;
        } else {
            item = (PhotoPickerItem) view;
        }
        item.bind(getItem(position));
        return view;
    }
}
