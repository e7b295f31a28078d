/*
 * Tests the app recommendation rules: AppRecParser turning XML into RemoteAppRecord lists,
 * AppRecManager merging built-in records with remote ones from the online_config preferences and
 * filtering them, and AppRecHelper's cache paths and locale-dependent texts.
 */
package com.galreria.apprec;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galreria.TestSupport;
import com.galreria.h.fileutil.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppRecRulesTest {

    /**
     * Joins package names with the com.galreria. prefix cut, each followed by a space, so every
     * expected string ends in a space.
     */
    private static String names(AppRecFilter filter) {
        StringBuilder s = new StringBuilder();
        for (AppRecord rec : AppRecManager.getInstance().getApps(filter)) {
            s.append(rec.pkName.replace("com.galreria.", "")).append(' ');
        }
        return s.toString();
    }

    @Test
    public void parserKeepsPackagedRecordsUntilTheXmlBreaksAndClosesTheStream() {
        // An array lets the anonymous stream subclass record that parse closed it.
        final boolean[] closed = {false};
        // Parsing stops at the broken tail yet keeps the records read before it; the app without
        // pkname is dropped, and the config element's date and version reach every record.
        String xml = "<apps><app_config date='d' version='v'/>"
                + "<app pkname='p1' type='wallpaper' location='banner' iconPath='http://h/a/i.png'/>"
                + "<app title='no package'/><app pkname='p2' type='odd' location='hot|icon'/><app pkname='p3'/><bro";
        ArrayList<RemoteAppRecord> recs = AppRecParser.parse(new ByteArrayInputStream(xml.getBytes()) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        assertTrue(closed[0]);
        StringBuilder s = new StringBuilder();
        for (RemoteAppRecord r : recs) {
            s.append(r.pkName).append(r.appType).append(r.location).append(r.resType).append(r.date).append(r.version);
        }
        // Each record appends pkName, appType, location, resType, date and version, e.g. p1 gives
        // 1, 3, 1, d, v; the type odd yields 0, and p3 with no attributes yields 0 and location 1.
        assertEquals("p1131dvp2051dvp3011dv", s.toString());
        // The icon URL is mapped to its local cache path at parse time, while the absent banner
        // stays null.
        assertEquals(AppRecHelper.getCachedPath("http://h/a/i.png"), recs.get(0).iconPath);
        assertNull(recs.get(0).bannerPath);
        // A null stream yields null, not an empty list.
        assertNull(AppRecParser.parse(null));
    }

    @Test
    public void managerFiltersBuiltinAndReadyRemoteRecords() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Writes a decodable 4x4 PNG so that OK URLs point at a real image, while NO points at a
        // file that does not exist.
        File png = new File(app.getCacheDir(), "ok.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String xml = ("<apps><app pkname='r.app' location='icon|banner|hot' iconPath='OK' bannerPath='OK'/>"
                + "<app pkname='r.wall' type='wallpaper' iconPath='OK'/><app pkname='r.fun' type='funny' iconPath='OK'/>"
                + "<app pkname='r.ban' location='banner' iconPath='NO' bannerPath='OK'/>"
                + "<app pkname='r.none' iconPath='NO'/></apps>")
                .replace("OK", Uri.fromFile(png).toString()).replace("NO", "file:///nowhere/no.png");
        // The manager reads the remote XML from the app_rec_config key of the online_config
        // preferences.
        SharedPreferences prefs = app.getSharedPreferences("online_config", Context.MODE_PRIVATE);
        prefs.edit().putString("app_rec_config", xml).commit();
        AppRecManager.init(app);
        // Loading runs in the background; 14 is the 10 built-in records plus r.app, r.wall, r.fun
        // and r.ban, while r.none is never listed.
        TestSupport.waitFor(() -> AppRecManager.getInstance().getApps(AppRecFilter.All).size() == 14);

        String apps = "photoshow photocut eyescare funny.mouse ";
        String funny = "funny.lizard funny.scorpion funny.ladybug funny.spider funny.firescreen funny.ant ";
        // Expected lists are indexed by AppRecFilter ordinal, with built-in records first and
        // remote ones after.
        String[] expected = {apps + funny + "r.app r.wall r.fun r.ban ", apps + "r.app ", "r.wall ",
                "photoshow eyescare r.app r.ban ", apps + "r.app ", funny + "r.fun ",
                "funny.lizard funny.ladybug funny.spider funny.firescreen r.app "};
        for (AppRecFilter filter : AppRecFilter.values()) {
            assertEquals(expected[filter.ordinal()], names(filter));
        }
        // The online_only flag takes effect without a new init, leaving only the remote records.
        prefs.edit().putBoolean("online_only", true).commit();
        assertEquals("r.app r.wall r.fun r.ban ", names(AppRecFilter.All));
        assertEquals("r.app ", names(AppRecFilter.AppsHot));
        // Removing the XML and initialising again leaves only the ten built-in records.
        prefs.edit().remove("app_rec_config").commit();
        AppRecManager.init(app);
        assertEquals(apps + funny, names(AppRecFilter.All));
    }

    @Test
    public void helperCachesByFileNameAndUsesChineseTextsOfRemoteRecords() {
        // The cache path is the external path, the hidden .galreriaAppsRec folder and the URL's
        // last segment; an empty URL yields null.
        assertEquals(StoragePaths.getExternalPath() + ".galreriaAppsRec/i.png",
                AppRecHelper.getCachedPath("http://h/a/i.png"));
        assertNull(AppRecHelper.getCachedPath(""));
        AppRecord local = new AppRecord();
        local.title = "L";
        local.titleCn = "LC";
        RemoteAppRecord remote = new RemoteAppRecord();
        remote.resType = AppRecord.RES_REMOTE;
        remote.title = "T";
        remote.titleCn = "TC";
        remote.textCn = "XC";
        Context app = RuntimeEnvironment.getApplication();
        // A copy of the configuration set to the Taiwan locale gives a Chinese context.
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(Locale.TAIWAN);
        Context zh = app.createConfigurationContext(config);
        // In that context a remote record gives its Chinese title or Chinese text by the boolean;
        // the local record keeps its plain title although titleCn is set, and the default context
        // gives the plain title.
        assertEquals("TC", AppRecHelper.getDisplayText(zh, remote, true));
        assertEquals("XC", AppRecHelper.getDisplayText(zh, remote, false));
        assertEquals("L", AppRecHelper.getDisplayText(zh, local, true));
        assertEquals("T", AppRecHelper.getDisplayText(app, remote, true));
    }
}
