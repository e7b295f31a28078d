/*
 * Sends the photo filter's bus messages under Robolectric and checks what each one does: the ad
 * settings dialog, the store page for rating, UPDATE_STATE refreshing the picker only while it is
 * the top page, and the network receiver posting one status event on the message bus. Every test
 * starts the home page first, since the messages are handled while it is running.
 */
package com.galreria.photofilter;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.galreria.TestSupport;
import com.galreria.framework.EventBus;
import com.galreria.framework.MessageBus;
import com.galreria.framework.adapter.EventCodes;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.network.receiver.NetworkStateChangeReceiver;
import com.galreria.network.receiver.NetworkStatus;
import com.galreria.photopicker.PickerConfig;
import com.galreria.photopicker.SelectedPathHolder;
import com.galreria.utils.TaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Looks through the dialog's decor view for any view showing the given string resource.
     */
    private static boolean hasText(Dialog dialog, int text) {
        ArrayList<View> views = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(views, dialog.getContext().getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }

    @Test
    public void adSettingsShowsDialog() {
        TestSupport.startHome();
        EventBus.getInstance().sendEmptyMessage(MessageCodes.SHOW_AD_SETTINGS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(hasText(dialog, R.string.settings_ad));
        assertTrue(hasText(dialog, R.string.settings_ad_context));
        // Clicking the view tagged 144471 must dismiss the dialog.
        dialog.getWindow().getDecorView().findViewWithTag(144471).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateOpensStorePage() {
        PhotoFilterActivity activity = TestSupport.startHome();
        EventBus.getInstance().sendEmptyMessage(MessageCodes.RATE_APP);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Rating opens the store page with a plain view intent.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.galreria.photofilter", intent.getDataString());
    }

    @Test
    public void updateStateRefreshesPickerOnTop() throws Exception {
        TestSupport.startHome();
        EventBus.getInstance().sendMessage(Message.obtain(null, MessageCodes.OPEN_PICKER, new PickerConfig()));
        View page = TestSupport.windows().getCurrentWindow();
        // The no-photo view appearing means the picker has finished loading with nothing to show.
        TestSupport.waitFor(() -> page.findViewById(R.id.photo_picker_no_photo).getVisibility() == View.VISIBLE);
        // A one-element array lets the anonymous observer count changes from inside its method.
        int[] changes = {0};
        ((GridView) page.findViewById(R.id.photo_picker_gridview)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                changes[0]++;
            }
        });
        // With the picker on top, UPDATE_STATE notifies its adapter exactly once.
        EventBus.getInstance().sendEmptyMessage(MessageCodes.UPDATE_STATE);
        assertEquals(1, changes[0]);

        // Opens the crop page over the picker with arg1 set to 1 and a holder that always returns
        // the same file name.
        EventBus.getInstance().sendMessage(Message.obtain(null, MessageCodes.OPEN_CROP, 1, 0,
                new SelectedPathHolder() {
                    public String getSelectedPath() {
                        return "none.jpg";
                    }

                    public void setSelectedPath(String path) {
                    }
                }));
        // The picker is no longer on top, so this UPDATE_STATE leaves its adapter untouched.
        EventBus.getInstance().sendEmptyMessage(MessageCodes.UPDATE_STATE);
        assertEquals(1, changes[0]);
    }

    @Test
    public void connectivityChangePostsNetworkStatus() throws Exception {
        TestSupport.startHome();
        Application app = RuntimeEnvironment.getApplication();
        // The active network is set before the broadcast, so the receiver reports a connected
        // mobile link.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        0, true, NetworkInfo.State.CONNECTED));
        ArrayList<NetworkStatus> events = new ArrayList<NetworkStatus>();
        MessageBus.getInstance().register(event -> events.add((NetworkStatus) event.data), EventCodes.NETWORK_STATUS);
        // Delivers a screen-on intent straight to a fresh receiver; together with the broadcast
        // below, only one status event may arrive.
        new NetworkStateChangeReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> !events.isEmpty());
        boolean[] flushed = {false};
        // Waiting for this empty task's callback gives work already queued on the runner time to
        // finish, so a late second event would show up in the count.
        TaskRunner.execute(() -> { }, () -> flushed[0] = true);
        TestSupport.waitFor(() -> flushed[0]);
        TestSupport.idle();
        assertEquals(1, events.size());
        // The event carries the mobile network type and reports the network as available.
        assertEquals(ConnectivityManager.TYPE_MOBILE, events.get(0).type);
        assertTrue(events.get(0).available);
    }
}
