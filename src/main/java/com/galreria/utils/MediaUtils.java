package com.galreria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;

import com.galreria.framework.ActivityStack;
import com.galreria.framework.AppProvider;
import com.galreria.framework.adapter.PermissionCodes;
import com.galreria.utils.fileutil.IoUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Store, permission, gallery and image file helpers
 */
public class MediaUtils {

    /** Opens this app's page in the store. */
    public static void rateApp(Context context) {
        openStore(context, context.getPackageName());
    }

    /** Opens the store page of the package; nothing happens when no store is installed. */
    public static void openStore(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when every permission is granted. Otherwise the current activity asks for them with the
     * request code, and the answer comes back as its permission result; false is returned.
     */
    public static boolean checkPermissions(int code, String[] perms) {
        boolean granted = true;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(AppProvider.getContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            ActivityCompat.requestPermissions(ActivityStack.getInstance().getActivity(), perms, code);
        }
        return granted;
    }

    /** A new camera output path, DCIM/Camera/IMG_<time>.jpg on external storage. */
    public static String createCapturePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** Saves the bitmap as a JPEG under Pictures/PhotoFilter; returns its path, or null on failure. */
    public static String saveImage(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoFilter");
        return writeJpeg(bitmap, new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /** Saves the copy to share, replacing the previous one; returns its path, or null on failure. */
    public static String saveShareImage(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoFilter/share");
        return writeJpeg(bitmap, new File(dir, "share.jpg"));
    }

    private static String writeJpeg(Bitmap bitmap, File file) {
        FileOutputStream fos = null;
        try {
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return null;
            }
            fos.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    /** Hands the file to the media scanner. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Tells the gallery about the file through the media scanner broadcast. */
    public static void notifyGallery(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /** Opens the system image picker; its answer comes back for PermissionCodes.PICK_IMAGE. */
    public static void openAllPhotos() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Activity activity = ActivityStack.getInstance().getActivity();
        activity.startActivityForResult(intent, PermissionCodes.PICK_IMAGE);
    }

    /** The file path behind a file: or content: Uri, or null when there is none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            String path = null;
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column);
                }
                cursor.close();
            }
            return path;
        }
        return null;
    }

    /** List look shared by the app's lists. */
    public static void applyListStyle(ListView listView) {
        listView.setCacheColorHint(Color.TRANSPARENT);
    }
}
