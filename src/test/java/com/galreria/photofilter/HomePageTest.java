/*
 * Drives the home page under Robolectric: the image carousel with its dots, the icon row, banner
 * and plugin button, the remotely toggled ad variant, the side drawer and its menu, how pages
 * stacked above the home page pause it, and the back-key exit dialog. startHome must run first; it
 * keeps the activity and home window that view, banner, requested and started read from, while
 * wait and frames move the main looper's clock so timed behaviour can be checked.
 */
package com.galreria.photofilter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreria.TestSupport;
import com.galreria.apprec.MoreAppsDialog;
import com.galreria.framework.PageBase;
import com.galreria.framework.adapter.PermissionCodes;
import com.galreria.widget.dialog.MessageDialog;
import com.google.android.gms.ads.AdView;
import com.qq.e.ads.banner.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private PhotoFilterActivity activity;
    private View home;

    private void startHome() {
        activity = TestSupport.startHome();
        home = TestSupport.windows().getCurrentWindow();
        assertTrue(home instanceof PhotoFilterHomePage);
    }

    private <T extends View> T view(int id) {
        return home.findViewById(id);
    }

    private static void wait(int millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due,
        // which is what moves the carousel.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** runs and draws frames as a screen would; the drawer slides in draw */
    private void frames() {
        // Forty frames at 16 ms each give the drawer about 640 ms to finish sliding.
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            wait(16);
            window.draw(new Canvas(screen));
        }
    }

    private void back() {
        // Only the key-up event is sent, and the back handling the tests depend on reacts to it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private int requested() {
        // The request code of the latest permission request shows which action asked for it.
        return shadowOf(activity).getLastRequestedPermission().requestCode;
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private View banner() {
        // The banner is the first child of the first child in the ads container.
        return ((ViewGroup) ((ViewGroup) view(R.id.home_ads_container)).getChildAt(0)).getChildAt(0);
    }

    private static void assertShowing(ViewPager pager, ViewGroup dots, int index) {
        assertEquals(index, pager.getCurrentItem());
        // The dot at the shown index must be the one drawn from ic_dot_on.
        assertEquals(R.drawable.ic_dot_on,
                shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeShowsItsPartsAndScrolls() throws Exception {
        startHome();
        // Starting the home page already asks for the STORAGE_EDIT permission.
        assertEquals(PermissionCodes.STORAGE_EDIT, requested());
        ViewGroup cycle = view(R.id.home_top_image_cycle_view);
        ViewPager pager = (ViewPager) cycle.getChildAt(0);
        ViewGroup dots = (ViewGroup) cycle.getChildAt(2);
        // Two seconds let the carousel images load before their pixels are compared.
        wait(2000);
        // Pager child 0 shows image 4 and children 1 to 3 show images 1 to 3; the pixel at (1, 1)
        // of each decoded asset must match.
        int[] order = {4, 1, 2, 3};
        for (int i = 0; i < 4; i++) {
            ImageView image = (ImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            int asset = BitmapFactory.decodeStream(activity.getAssets().open(
                    "images/filter_bg_" + order[i] + ".jpg")).getPixel(1, 1);
            assertEquals(asset, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));
        }
        assertEquals(4, dots.getChildCount());
        assertShowing(pager, dots, 0);
        // Five seconds in, the carousel shows the second image; twenty seconds in it is back on
        // the first, so it wraps after the last.
        wait(3000);
        assertShowing(pager, dots, 1);
        wait(15000);
        assertShowing(pager, dots, 0);

        ViewGroup icons = view(R.id.home_icon_text_group_layout);
        int[] labels = {R.string.gallery, R.string.camera, R.string.more_apps};
        for (int i = 0; i < 3; i++) {
            ViewGroup icon = (ViewGroup) icons.getChildAt(i);
            assertEquals(activity.getString(labels[i]), ((TextView) icon.getChildAt(1)).getText().toString());
            // All three icons share one top edge, and the gap checked below keeps the first two
            // apart.
            assertEquals(icons.getChildAt(0).getTop(), icon.getTop());
        }
        assertTrue(icons.getChildAt(1).getLeft() > icons.getChildAt(0).getRight());
        ((ViewGroup) icons.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(PermissionCodes.STORAGE, requested());

        assertTrue(banner().isShown() && banner().getHeight() > 0);
        assertEquals("Ad", ((BannerView) banner()).getText().toString());

        View plugin = view(R.id.home_top_tool_bar_plugin);
        // The plugin button is shown and carries a rotate animation.
        assertTrue(plugin.isShown() && shadowOf(plugin).getAnimations().get(0) instanceof RotateAnimation);
        plugin.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoreAppsDialog);
    }

    @Test
    public void toggleOnHidesPluginAndShowsAdMob() {
        // The toggle is written before startHome, because the page reads it while starting; commit
        // writes synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", 0).edit()
                .putBoolean("feature_toggle", true).commit();
        startHome();
        // With the toggle on, the plugin button is gone and the banner slot holds an AdView
        // instead.
        assertEquals(View.GONE, view(R.id.home_top_tool_bar_plugin).getVisibility());
        assertTrue(banner() instanceof AdView && banner().isShown());
    }

    @Test
    public void drawerPagesBackAndExit() {
        startHome();
        DrawerLayout drawer = view(R.id.photo_blur_home_drawer_layout);
        View menu = view(R.id.home_top_tool_bar_menu);
        // Each menu tap flips the drawer, and frames lets the slide finish before the state is
        // read.
        menu.performClick();
        frames();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        menu.performClick();
        frames();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        menu.performClick();
        frames();
        // With the drawer open, back closes it and shows no exit dialog.
        back();
        frames();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNull(ShadowDialog.getLatestDialog());

        Menu items = ((NavigationView) view(R.id.photo_blur_home_navigation_view)).getMenu();
        items.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market://details?id=com.galreria.photofilter", started().getDataString());
        items.performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = started();
        assertEquals("Try Photo Filter, a photo filter app market://details?id=com.galreria.photofilter",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        items.performIdentifierAction(R.id.nav_privacy, 0);
        assertEquals("http://policy.example/privacy-policy/", started().getDataString());
        shadowOf(activity).clearNextStartedActivities();
        // From here on a start with no matching activity fails, and the privacy item must then
        // start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        items.performIdentifierAction(R.id.nav_privacy, 0);
        assertNull(started());

        ViewPager pager = (ViewPager) ((ViewGroup) view(R.id.home_top_image_cycle_view)).getChildAt(0);
        // A page pushed above the home page locks the drawer closed and halts the carousel, which
        // is still on index 0 after ten seconds.
        TestSupport.windows().pushWindow(new PageBase(activity, PhotoFilterController.getInstance()));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        wait(10000);
        assertEquals(0, pager.getCurrentItem());
        // Popping back unlocks the drawer, and the carousel advances again within five seconds.
        back();
        assertSame(home, TestSupport.windows().getCurrentWindow());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        wait(5000);
        assertEquals(1, pager.getCurrentItem());

        // Clears any finishing state so the checks below see only what the exit dialog does.
        shadowOf(activity).resetIsFinishing();
        back();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof MessageDialog && exit.isShowing());
        // Clicking the view tagged 144471 closes the exit dialog without finishing the activity;
        // the one tagged 144470 finishes it.
        exit.getWindow().getDecorView().findViewWithTag(144471).performClick();
        assertFalse(exit.isShowing() || activity.isFinishing());
        back();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(144470).performClick();
        assertTrue(activity.isFinishing());
    }
}
