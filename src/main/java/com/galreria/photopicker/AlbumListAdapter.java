/*
 * Adapts a list of album PhotoItems for a list view. getView reuses rows by keeping their child
 * views in a holder stored as the row's tag, and bindAlbum fills in the check mark, title, photo
 * count and cover. The cover is requested from the ImageLoader given through setImageLoader.
 * bindAlbum uses that loader without a null check, so it has to be set before any row is bound.
 */
package com.galreria.photopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreria.utils.ImageLoader;
import com.galreria.photofilter.R;

import java.util.ArrayList;

public class AlbumListAdapter extends ArrayAdapter<PhotoItem> {
    private ImageLoader imageLoader;

    public AlbumListAdapter(Context context, ArrayList<PhotoItem> albums) {
        // Layout resource 0 is passed because getView inflates its own layout; ArrayAdapter keeps
        // the given list, so items added to it appear after notifyDataSetChanged.
        super(context, 0, albums);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PhotoItem album = getItem(position);
        AlbumViewHolder holder;
        // A new row is inflated and its child views are looked up once; a reused row takes them
        // from its tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.photo_album_item, null);
            holder = new AlbumViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.photo_album_image);
            holder.title = (TextView) convertView.findViewById(R.id.photo_album_title);
            holder.size = (TextView) convertView.findViewById(R.id.photo_album_size);
            holder.selectMark = (ImageView) convertView.findViewById(R.id.photo_album_select_mark);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        bindAlbum(holder, album);

        return convertView;
    }

    private void bindAlbum(final AlbumViewHolder holder, final PhotoItem album) {
        if (album.checked) {
            holder.selectMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectMark.setVisibility(View.GONE);
        }

        holder.title.setText(album.displayName);
        // The holder records its current album before the load starts, so a callback arriving
        // after the row is reused for another album can be recognised by path.
        holder.album = album;

        Bitmap bitmap = imageLoader.loadImage(album.path, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap image, String path) {
                // A loaded image is applied only if it is non-null and its path equals the path
                // of the album the row shows now, which a reused row may have changed.
                boolean matchPath = path != null && path.equals(holder.album.path);
                if (image != null && matchPath) {
                    holder.cover.setImageBitmap(image);
                }
            }
        });

        // A null result from loadImage puts the default drawable on the cover, so a reused row
        // does not keep the previous album's picture.
        if (bitmap == null) {
            holder.cover.setImageDrawable(ImageLoader.getDefaultDrawable());
        }

        // The count gets a suffix appended; for example, 12 becomes "12张".
        String sizeStr = album.photoCount + "张";
        holder.size.setText(sizeStr);
    }

    public static class AlbumViewHolder {
        ImageView cover;
        TextView title;
        TextView size;
        ImageView selectMark;
        PhotoItem album;
    }

}
