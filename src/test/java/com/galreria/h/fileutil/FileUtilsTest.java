/*
 * Exercises the file helpers and storage paths under Robolectric: name splitting, writing a header
 * plus a byte slice to disk, existence checks, telling relative asset paths from rooted paths and
 * URIs, and deriving the storage roots from the platform's external directory.
 */
package com.galreria.h.fileutil;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void fileNameWithAndWithoutExtension() {
        assertEquals("photo.jpg", FileUtils.getFileName("/a/b/photo.jpg", true));
        // Only the last extension is removed, so a name with two dots keeps the first one: "a.b.c"
        // becomes "a.b".
        assertEquals("a.b", FileUtils.getFileNameWithoutExtension("/x/a.b.c"));
        assertEquals("photo", FileUtils.getFileNameWithoutExtension("photo.jpg"));
        // A name that is only a dot plus extension has no base name left, so the result is null
        // rather than an empty string; a trailing dot likewise gives null.
        assertNull(FileUtils.getFileNameWithoutExtension("/a/.hidden"));
        assertNull(FileUtils.getFileNameWithoutExtension("/a/name."));
        assertNull(FileUtils.getFileName(null, true));
    }

    @Test
    public void writeFilePutsTheHeaderBeforeTheSliceAndReportsFailure() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "w.bin");
        assertTrue(FileUtils.writeFile(file, "old content".getBytes(), 0, 11));
        // Header bytes go first, then 3 bytes of "abcdef" from offset 1 ("bcd"); the earlier 11
        // bytes leave no trace in the file.
        assertTrue(FileUtils.writeFile(file, "H:".getBytes(), "abcdef".getBytes(), 1, 3, true));
        assertEquals("H:bcd", new String(Files.readAllBytes(file.toPath())));
        // The parent "directory" here is an existing regular file, so the directories can't be
        // made; the helper reports this with false instead of throwing.
        assertFalse(FileUtils.writeFile(new File(file, "under/a/file"), "x".getBytes(), 0, 1));
        assertTrue(FileUtils.fileExists(file.getPath()));
        assertFalse(FileUtils.fileExists(file.getPath() + ".missing"));
        assertFalse(FileUtils.fileExists(""));
    }

    @Test
    public void relativePathsAreNeitherRootedNorUris() {
        assertTrue(FileUtils.isRelativePath("images/filter_bg_1.jpg"));
        // Null, empty, rooted paths and both URI schemes must all be rejected.
        for (String path : new String[] {null, "", "/x.jpg", "file://x.jpg", "content://media/1"}) {
            assertFalse(path, FileUtils.isRelativePath(path));
        }
    }

    @Test
    public void storageRootsFollowTheExternalDirectory() {
        String external = StoragePaths.getExternalPath();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/", external);
        // The relative root is the external path from its second slash on; for an external path
        // "/a/b/" it would be "/b/".
        assertEquals(external.substring(external.indexOf('/', 1)), StoragePaths.getRelativeExternalPath());
    }
}
