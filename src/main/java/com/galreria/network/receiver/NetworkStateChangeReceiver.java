/*
 * Reacts to connectivity-change broadcasts by collecting the current network details into a
 * NetworkInfoHelper snapshot and posting a network-status page event on the MessageBus. The work
 * is split into two runnables handed to TaskRunner: the first fills the snapshot and the second
 * publishes it. The snapshot is installed on NetworkInfoHelper only while the status is being sent
 * and is cleared right after.
 */
package com.galreria.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galreria.framework.MessageBus;
import com.galreria.framework.PageEvent;
import com.galreria.framework.adapter.EventCodes;
import com.galreria.utils.NetworkInfoHelper;
import com.galreria.utils.TaskRunner;

/**
 * network state change receiver
 *
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        // Every other broadcast action is ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            return;
        }

        // read the network state with the task runner, then publish it
        final NetworkInfoHelper.NetworkSnapshot snapshot = new NetworkInfoHelper.NetworkSnapshot();
        // The snapshot object is shared between the two runnables: the first writes its fields and
        // the second hands it to NetworkInfoHelper.
        TaskRunner.execute(1, new Runnable() {
            @Override
            public void run() {
                snapshot.connected = NetworkInfoHelper.isConnected();
                snapshot.networkAvailable = NetworkInfoHelper.isNetworkAvailable();
                snapshot.networkType = NetworkInfoHelper.getNetworkType();
                snapshot.networkSubtype = NetworkInfoHelper.getNetworkSubtype();
                snapshot.networkTypeName = NetworkInfoHelper.getNetworkTypeName();
                snapshot.wifiNetwork = NetworkInfoHelper.isWifiNetwork();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // sendNetworkStatus reads through NetworkInfoHelper while this snapshot is set;
                // resetting it to null afterwards means later callers are not left with this
                // reading.
                NetworkInfoHelper.setSnapshot(snapshot);
                sendNetworkStatus();
                NetworkInfoHelper.setSnapshot(null);
            }
        });
    }

    /**
     * Only availability and network type go into the NetworkStatus posted with
     * EventCodes.NETWORK_STATUS; the other snapshot fields are not sent.
     */
    private static void sendNetworkStatus() {
        boolean networkAvailable = NetworkInfoHelper.isNetworkAvailable();
        int currentNetworkType = NetworkInfoHelper.getNetworkType();
        NetworkStatus status = new NetworkStatus(currentNetworkType, networkAvailable);
        PageEvent event = new PageEvent(EventCodes.NETWORK_STATUS, status);
        MessageBus.getInstance().post(event);
    }

}
