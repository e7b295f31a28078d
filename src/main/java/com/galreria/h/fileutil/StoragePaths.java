/*
 * Builds the device's storage path lists, once per call to init, and keeps them in a single static
 * instance. The constructor first splits the primary external directory into the static storage
 * root and relative path strings. It then fills the volume, writable, removable and non-removable
 * lists, by reflection on the platform storage volume list where the SDK allows it, otherwise from
 * the primary external directory alone. Any reflection failure falls back the same way. The static
 * getters read the root strings and return null until init has run.
 */
package com.galreria.h.fileutil;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.galreria.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * external storage paths
 */
public class StoragePaths {
    /**
     * Replaced by every call to init; nothing in this class reads it back.
     */
    private static StoragePaths instance;

    // like /storage/
    private static String sStorageRoot;

    // like /storage/emulated/0/
    private static String sExternalRoot;

    // like /emulated/0/
    private static String sRelativeExternalPath;

    // all storage paths
    private List<String> volumePaths = null;

    // writable storage paths
    private List<String> writablePaths = null;

    // removable storage paths
    private List<String> removablePaths = null;

    // non-removable storage paths
    private List<String> nonRemovablePaths = null;

    // the primary external path
    private String externalPath = null;

    // whether the primary external storage is mounted
    private boolean mounted = false;

    // context
    private Context context;

    /**
     * The order matters: the static roots are computed first, then the volume lists, and both only
     * fill lists created empty just above.
     */
    private StoragePaths(Context context) {
        this.context = context;
        volumePaths = new ArrayList<String>();
        writablePaths = new ArrayList<String>();
        removablePaths = new ArrayList<String>();
        nonRemovablePaths = new ArrayList<String>();
        externalPath = "";
        initStorageRoots();
        loadVolumes(context);
    }

    /** load storage paths */
    public static void init(Context context) {
        // A second call builds a new object and recomputes the static roots, so the latest context
        // wins.
        instance = new StoragePaths(context);
    }

    /**
     * init storage roots, only when the external directory path does not end with File.separator
     */
    private static void initStorageRoots() {
        // If there is no external directory, all three static strings keep their previous values,
        // which are null on the first run.
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null) {
            return;
        }
        sExternalRoot = dir.getAbsolutePath();
        // A path that already ends with a separator returns here, so sStorageRoot and
        // sRelativeExternalPath stay unset in that case.
        if (sExternalRoot == null || sExternalRoot.endsWith(File.separator)) {
            return;
        }

        sExternalRoot += File.separator;
        if (sExternalRoot.trim().length() < 2) {
            return;
        }
        // Example: "/storage/emulated/0/" gives sub "storage/emulated/0/" with index 7, so the
        // storage root is characters 0 to 8, "/storage/", and the relative path starts at 8,
        // "/emulated/0/".
        String sub = sExternalRoot.substring(1);
        int index = sub.indexOf(File.separator);
        if (index <= -1 || index >= sExternalRoot.length()) {
            return;
        }
        sStorageRoot = sExternalRoot.substring(0, index + 2);
        sRelativeExternalPath = sExternalRoot.substring(index + 1);
    }

    /**
     * load volumes, use reflect
     *
     */
    private void loadVolumes(Context context) {
        // The reflective volume list is only tried from HONEYCOMB_MR1 on; older devices go
        // straight to the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            loadVolumeList(context);
        } else {
            loadFallbackVolumes();
        }
    }

    /**
     * load the fallback volumes, only include the primary external volume
     *
     */
    private void loadFallbackVolumes() {
        // Only the primary external directory is added here; nonRemovablePaths stays empty, so
        // that path ends up in the removable list.
        updateMountState();
        addDefaultPath();
    }

    /**
     * load volume list, get all volumes from the Android `Volumes` api
     */
    private void loadVolumeList(Context context) {
        try {
            Object storageManager = context.getSystemService(Context.STORAGE_SERVICE);
            Class<?> storageVolumeClass = Class.forName("android.os.storage.StorageVolume");
            // getVolumeList is looked up on the runtime class of the storage service and invoked
            // with no arguments; it returns StorageVolume objects whose getPath and isRemovable
            // are read reflectively below.
            Method getVolumeListMethod = storageManager.getClass().getDeclaredMethod("getVolumeList", (Class<?>[]) null);
            getVolumeListMethod.setAccessible(true);
            Object[] storageVolumes = (Object[]) getVolumeListMethod.invoke(storageManager);

            final Method getPath = storageVolumeClass.getMethod("getPath");
            getPath.setAccessible(true);
            final Method isRemovable = storageVolumeClass.getMethod("isRemovable");
            isRemovable.setAccessible(true);
            // Each volume goes into volumePaths and into exactly one of the removable or
            // non-removable lists; it is added to writablePaths only if the process can write to
            // it right now.
            for (int i = 0; i < storageVolumes.length; i++) {
                String path = (String) getPath.invoke(storageVolumes[i]);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumes[i]);

                volumePaths.add(path);
                if (removable) {
                    removablePaths.add(path);
                } else {
                    nonRemovablePaths.add(path);
                }

                File file = new File(path);
                if (file.canWrite()) {
                    writablePaths.add(path);
                }
            }
            updateMountState();
            addDefaultPath();
        } catch (Exception e) {
            // Entries added before the failure are not cleared, so the fallback adds the primary
            // path on top of them.
            e.printStackTrace();
            loadFallbackVolumes();
        }
    }

    /**
     * add primary external path to all lists
     */
    private void addDefaultPath() {
        // The primary path is inserted at index 0 of each list where it is missing, so callers
        // find it first. It is then taken out of the removable list again if the volume list
        // marked it as non-removable.
        if (StringUtils.isNotEmpty(externalPath)) {
            if (!volumePaths.contains(externalPath)) {
                volumePaths.add(0, externalPath);
            }
            if (!writablePaths.contains(externalPath)) {
                writablePaths.add(0, externalPath);
            }
            if (!removablePaths.contains(externalPath)) {
                removablePaths.add(0, externalPath);
            }
            if (nonRemovablePaths.contains(externalPath)) {
                removablePaths.remove(externalPath);
            }
        }
    }

    /**
     * check current external storage state
     */
    private void updateMountState() {
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        // If reading the state throws, or the state is neither mounted nor read-only, mounted
        // keeps its earlier value.
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
            mounted = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(state)) {
            mounted = false;
        }
        externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * get external storage root which ends with File.separator
     */
    public static String getExternalPath() {
        // The separator is appended in place, so the static string itself changes. This returns
        // null before init.
        if (sExternalRoot != null && !sExternalRoot.endsWith("/")) {
            sExternalRoot += File.separator;
        }
        return sExternalRoot;
    }

    /**
     * get external storage path without its top-level storage directory
     * take "/storage/emulated/0/" for example, getRelativeExternalPath returns "/emulated/0/"
     */
    public static String getRelativeExternalPath() {
        // This is null before init, and also when the external directory path already ended with a
        // separator.
        return sRelativeExternalPath;
    }

}
