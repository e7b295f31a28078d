package com.galreria.h.fileutil;

import android.util.Log;

import com.galreria.utils.AppInstance;
import com.galreria.utils.StringUtils;
import com.galreria.utils.fileutil.IoUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;

/**
 * File utilities
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * write data to file
     *
     * @param file  designated file
     * @param b     input data
     * @param off   start from zero
     * @param len   length of the input data
     * @return      true if success or false
     */
    public static boolean writeFile(File file, byte[] b, int off, int len) {
        // Writes the body slice with no header, and without forcing the data to the storage
        // device.
        return writeFile(file, null, b, off, len, false);
    }

    /**
     * The stream opens without append, so any existing content is replaced. The header goes in
     * whole, before body[off, off + len). Any exception is logged and gives false, including a
     * null body or an off/len outside the array, and the file may then be left truncated or partly
     * written.
     */
    public static boolean writeFile(File file, byte[] header, byte[] body, int off, int len, boolean isSync) {
        boolean result = true;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (header != null) {
                fos.write(header);
            }
            fos.write(body, off, len);
            fos.flush();
            if (isSync) {
                // sync() forces the written bytes onto the device, which flush() alone does not.
                FileDescriptor fd = fos.getFD();
                if (fd != null) {
                    fd.sync();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Some errors", e);
            result = false;
        } finally {
            // Runs on success and on failure, so the stream is closed before returning.
            IoUtils.closeQuietly(fos);
        }
        return result;
    }

    /**
     * get file name without extension
     */
    public static String getFileNameWithoutExtension(String filePath) {
        return getFileName(filePath, false);
    }

    /**
     * get file name with or not extension
     *
     * @param filePath      input file path
     * @param withExtension with file extension or not
     * @return              file name with or not extension
     */
    public static String getFileName(final String filePath, boolean withExtension) {
        // Examples: "/a/b/photo.jpg" gives "photo.jpg" with the extension and "photo" without it.
        // A path with no separator is the file name itself, so "photo.jpg" gives "photo" without
        // the extension. Without the extension, "/a/.hidden", "/a/name" and "/a/name." give null.
        if (filePath == null) {
            return null;
        }

        int index = filePath.lastIndexOf(File.separator);
        if (withExtension && index < 0) {
            // no folder separator in the file path, return the path unchanged
            return filePath;
        }
        String absoluteFileName = filePath.substring(index + 1);
        if (withExtension) {
            // if want with extension, return directly
            return absoluteFileName;
        }

        // remove the extension
        int pos = absoluteFileName.lastIndexOf('.');
        if (pos <= 0) {
            // no extension or an error extension
            return null;
        }
        if (pos == absoluteFileName.length() - 1) {
            // file name end with '.'
            return null;
        }

        return absoluteFileName.substring(0, pos);
    }

    /**
     * check whether the file exists
     */
    public static boolean fileExists(String path) {
        // Null or empty paths give false, and so does any exception from the existence check.
        boolean result = false;
        if (!StringUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                result = file.exists();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * is a relative path
     *
     * @param path      input file path, maybe relative path or absolute path
     * @return          true if a relative path or not
     */
    public static boolean isRelativePath(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("/") || path.startsWith("file://") || path.startsWith("content://") || path.startsWith("/sdcard/")) {
            return false;
        }
        String externalPath = StoragePaths.getExternalPath();
        String relativeExternalPath = StoragePaths.getRelativeExternalPath();
        if (path.startsWith(externalPath) || path.startsWith(relativeExternalPath)
                || path.startsWith(AppInstance.getInstance().getDataDir())) {
            return false;
        }

        return true;
    }

}
