/*
 * Shows a photo in a crop view and writes the clipped region out as a new image. A caller passes a
 * SelectedPathHolder to startCrop. A TaskRunner task decodes the file at the holder's path and
 * turns it upright from its EXIF orientation, and a follow-up runnable hands it to the crop view.
 * Confirming saves the clip in a second task behind a loading dialog, writes the saved path back
 * into the same holder and closes the page. Cancelling closes the page without touching the
 * holder, which is both the input and the output shared with the caller.
 */
package com.galreria.photopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import com.galreria.framework.ActivityPage;
import com.galreria.framework.PageManager;
import com.galreria.utils.BitmapDecoder;
import com.galreria.utils.ImageSize;
import com.galreria.utils.MediaUtils;
import com.galreria.utils.ResultHolder;
import com.galreria.utils.TaskRunner;
import com.galreria.utils.ToastUtils;
import com.galreria.h.fileutil.FileUtils;
import com.galreria.photofilter.R;
import com.galreria.widget.dialog.LoadingDialog;

import java.io.IOException;

/**
 * Page that crops a photo and saves the clipped result.
 */
class PhotoCropPage extends ActivityPage {

    private PhotoCropImageView cropView;
    /**
     * Set by startCrop and read back on save; if startCrop was never called it stays null and the
     * saved path is not reported anywhere.
     */
    private SelectedPathHolder callback;

    public PhotoCropPage(Context context, PageManager pageManager) {
        super(context, pageManager, true);
        setEnableSwipeGesture(false);
        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.photo_crop_layout, null);
        getBaseLayer().addView(view, getContentLPForBaseLayer());
        view.findViewById(R.id.photo_crop_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes with the flag true, while the save path below closes with false.
                pageManager.closeWindow(PhotoCropPage.this, true);
            }
        });
        view.findViewById(R.id.photo_crop_yes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCroppedImage();
            }
        });
        cropView = (PhotoCropImageView) view.findViewById(R.id.photo_crop_view);
    }

    /**
     * When the crop view yields no clip, only a failure toast is shown and the page stays open;
     * otherwise the save runs while the dialog blocks further taps.
     */
    private void saveCroppedImage() {
        final Bitmap bitmap = cropView.getClipBitmap();
        if (bitmap == null) {
            ToastUtils.show(R.string.save_failed);
        } else {
            final LoadingDialog dialog = new LoadingDialog(getContext());
            dialog.setMessage(R.string.photo_saving);
            dialog.show();

            // Carries the saved path from the background runnable to the completion runnable,
            // since the anonymous runnables cannot assign a local.
            final ResultHolder holder = new ResultHolder();
            TaskRunner.execute(1, new Runnable() {
                @Override
                public void run() {
                    holder.path = MediaUtils.saveImage(bitmap);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    // The holder receives whatever saveImage returned, so the caller must be ready
                    // for that value to be null.
                    if (null != callback) {
                        callback.setSelectedPath(holder.path);
                    }
                    pageManager.closeWindow(PhotoCropPage.this, false);
                }
            }, 500L);
        }
    }

    /**
     * Must be called for the page to show anything: a null path or a file that does not exist
     * loads no image, and the crop view is left empty.
     */
    public void startCrop(SelectedPathHolder holder) {
        callback = holder;
        String path = holder.getSelectedPath();
        if (path != null && FileUtils.fileExists(path)) {
            loadImage(path);
        }
    }

    private void loadImage(final String path) {
        // Carries the decoded bitmap between the two runnables; it stays null if decoding fails,
        // so setBitmap then receives null.
        final ResultHolder holder = new ResultHolder();
        TaskRunner.execute(1, new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapDecoder.decode(path, ImageSize.width, ImageSize.height);
                if (bitmap != null) {
                    // check the exif information
                    int degree = readOrientation(path);
                    if (degree != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degree);
                        // The copy has the rotated size, e.g. a 400x300 bitmap at 90 degrees
                        // becomes 300x400, and filtering is on to smooth the resampled pixels.
                        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // Only the rotated copy is kept, so the decoded original is recycled right
                        // away to free its pixel memory.
                        bitmap.recycle();
                        holder.bitmap = rotated;
                    } else {
                        holder.bitmap = bitmap;
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                cropView.setBitmap(holder.bitmap);
            }
        });
    }

    // Maps the EXIF orientation tag to a rotation in degrees.
    private int readOrientation(String path) {
        // Flipped or transposed orientations fall through the switch and stay at 0, as does a
        // missing tag (read as NORMAL) or an IOException, so such images load without rotation.
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int n = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (n) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

}
