/*
 * Static helpers for sharing and saving images. Sharing builds a share intent with text and a
 * store link, then sends it as a SHARE_APP message for PhotoFilterController to launch. Saving
 * writes the bitmap, shows a toast with the result and asks the gallery to index the file.
 */
package com.galreria.photofilter;

import android.graphics.Bitmap;
import android.os.Message;

import com.galreria.framework.AppProvider;
import com.galreria.framework.EventBus;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.share.ShareIntentBuilder;
import com.galreria.utils.MediaUtils;
import com.galreria.utils.ResourceUtils;
import com.galreria.utils.ToastUtils;

/**
 * share and save helper
 *
 */
public class PhotoShareHelper {

    public static void shareApp() {
        ShareIntentBuilder builder = ShareIntentBuilder.create();
        String appName = ResourceUtils.getString(R.string.app_name);
        // Every "#app_name#" placeholder in the share text is replaced with the app's name.
        String shareContent = ResourceUtils.getString(R.string.share_content).replace("#app_name#", appName);
        builder.setText(shareContent);

        // The store link is built from this app's package name, so it points to whichever package
        // is installed.
        String url = "market://details?id=" + AppProvider.getContext().getPackageName();
        builder.setUrl(url);
        builder.setMimeType("text/plain");
        Message message = Message.obtain();
        message.what = MessageCodes.SHARE_APP;
        // PhotoFilterController only starts a chooser when this obj is an Intent; any other type
        // is dropped.
        message.obj = builder.build();
        EventBus.getInstance().sendMessage(message);
    }

    public static void shareImage(Bitmap bitmap) {
        if (bitmap != null) {
            // If the image cannot be saved, the path is null and nothing is shared, with no toast.
            String path = MediaUtils.saveShareImage(bitmap);
            if (path != null) {
                ShareIntentBuilder builder = ShareIntentBuilder.create();
                builder.setImagePath(path);
                String appName = ResourceUtils.getString(R.string.app_name);
                String shareContent = ResourceUtils.getString(R.string.share_content).replace("#app_name#", appName);
                builder.setText(shareContent);
                String url = "market://details?id=" + AppProvider.getContext().getPackageName();
                builder.setUrl(url);
                // Same message as shareApp, except for the attached image file and the image MIME
                // type.
                builder.setMimeType("image/*");

                Message message = Message.obtain();
                message.what = MessageCodes.SHARE_APP;
                message.obj = builder.build();
                EventBus.getInstance().sendMessage(message);
            }
        }
    }

    public static void saveImage(Bitmap bitmap) {
        if (bitmap != null) {
            String path = MediaUtils.saveImage(bitmap);
            if (path == null) {
                ToastUtils.show(R.string.save_failed);
            } else {
                ToastUtils.show(R.string.save_success);
                // Scanning and the gallery notice happen only after a successful save, so the new
                // file shows up in the gallery.
                MediaUtils.scanFile(AppProvider.getContext(), path);
                MediaUtils.notifyGallery(AppProvider.getContext(), path);
            }
        }
    }

}
