/*
 * Starts the app through the shared test helper and checks what the start leaves behind: the
 * storage path, the ad and recommendation singletons, the loaded native library, and then the
 * security check's failure toast, a finishing activity and an empty window stack.
 */
package com.galreria.photofilter;

import com.galreria.TestSupport;
import com.galreria.ads.AdManager;
import com.galreria.apprec.AppRecManager;
import com.galreria.h.fileutil.StoragePaths;
import com.galreria.photofilter.nativecode.LowPolyNative;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The start comes up to the security check, which fails here, so the activity finishes. */
    @Test
    public void startEndsAtTheSecurityCheck() {
        PhotoFilterActivity activity = TestSupport.start();

        assertNotNull(StoragePaths.getExternalPath());
        assertNotNull(AdManager.getInstance());
        assertNotNull(AppRecManager.getInstance());
        // liblowpoly is loaded by the start
        assertNotNull(LowPolyNative.sobel(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The toast is compared with the string resource rather than a literal, so rewording the
        // message in resources does not break the test, but a different resource does.
        assertEquals(activity.getString(R.string.security_check_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(TestSupport.windows().getCurrentWindow());
    }
}
