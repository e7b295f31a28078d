/*
 * A square grid cell for picking photos: it shows a thumbnail of the bound PhotoItem, a check
 * mark, and a mask whose background is a state list. The owner builds it with a pixel size, sets
 * the listener, limit and ImageLoader, then calls bind for each item. A tap toggles the item's
 * checked flag unless the selection limit is reached. The click handler reads the bound item, so
 * bind must run before the first tap, and an image loader must be set before binding a non-empty
 * path.
 */
package com.galreria.photopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galreria.utils.ImageLoader;
import com.galreria.utils.ResourceUtils;
import com.galreria.utils.StringUtils;
import com.galreria.utils.ToastUtils;
import com.galreria.photofilter.R;

/**
 * photo picker item
 * <br>
 *
 */
class PhotoPickerItem extends FrameLayout {
    /** width or height */
    private int itemSize;
    private PhotoItem item;
    private ImageView imageView;
    private View maskView;
    private View checkedView;
    /**
     * Values of zero or below mean no limit, since the tap check requires maxCount > 0.
     */
    private int maxCount = -1;
    private SelectionListener selectionListener;
    private ImageLoader imageLoader;

    /** item selection listener */
    public interface SelectionListener {
        /** photo item selected */
        void onItemSelected(PhotoItem item);
        /** query the selected photo num */
        int getSelectedNum();
    }

    public PhotoPickerItem(Context context, int size) {
        super(context);
        itemSize = size;
        initView(size);
    }

    private void initView(int size) {
        View view = View.inflate(getContext(), R.layout.photo_picker_item_view, null);
        addView(view, new LayoutParams(size, size));

        imageView = (ImageView) view.findViewById(R.id.photo_picker_image_view);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checking a new item is blocked; unchecking always goes through, and without
                // a listener there is no limit. With maxCount 9 and 9 already selected, tapping an
                // unchecked cell shows the toast and leaves it unchecked.
                if (!item.checked && selectionListener != null &&
                    maxCount > 0 && selectionListener.getSelectedNum() >= maxCount) {
                    String maxLimit = ResourceUtils.getString(R.string.photo_picker_max_limit);
                    if (maxLimit != null) {
                        // The placeholder in the resource string becomes the limit, so with
                        // maxCount 9 the toast text carries 9.
                        maxLimit = maxLimit.replace("#photo_num#", String.valueOf(maxCount));
                    }
                    ToastUtils.show(getContext(), maxLimit, android.widget.Toast.LENGTH_LONG);
                    return;
                }
                // The flag lives on the PhotoItem itself, so the state survives when the cell is
                // rebound, and the listener receives the item after it has flipped.
                item.checked = !item.checked;
                setCheckedVisible(item.checked);
                if (selectionListener != null) {
                    selectionListener.onItemSelected(item);
                }
            }
        });

        maskView = view.findViewById(R.id.photo_picker_mask_view);
        checkedView = view.findViewById(R.id.photo_picker_checked_view);

        StateListDrawable stateListDrawable = ResourceUtils.createStateListDrawable(android.graphics.Color.TRANSPARENT,
            ResourceUtils.getColor(R.color.mask_color));
        maskView.setBackgroundDrawable(stateListDrawable);
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /** set the selectable max num */
    public void setMaxCount(int count) {
        maxCount = count;
    }

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void bind(PhotoItem item) {
        this.item = item;
        setCheckedVisible(item.checked);

        String path = item.path;
        // An empty path gets the default drawable and no load request.
        if (StringUtils.isEmpty(path)) {
            imageView.setImageDrawable(ImageLoader.getDefaultDrawable());
            return;
        }

        // The cell size is passed as the requested size; a null result leaves the default drawable
        // as placeholder until the callback below delivers a bitmap.
        Bitmap bitmap = imageLoader.loadImage(path, itemSize, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imagePath) {
                // the view may have been rebound to another item meanwhile
                boolean sameImage = imagePath != null && imagePath.equals(PhotoPickerItem.this.item.path);
                // If the cell moved from a.jpg to b.jpg before a.jpg finished, the late a.jpg
                // bitmap fails the path check and is dropped; a null bitmap is dropped too.
                if (bitmap != null && sameImage) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });

        // No image loaded, use default image
        if (bitmap == null) {
            imageView.setImageDrawable(ImageLoader.getDefaultDrawable());
        }
    }


    private void setCheckedVisible(boolean checked) {
        checkedView.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

}
