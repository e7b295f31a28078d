package com.galreria.network.receiver;

/**
 * The network type and availability carried by NETWORK_STATUS.
 */
public class NetworkStatus {
    public final int type;
    public final boolean available;

    public NetworkStatus(int type, boolean available) {
        this.type = type;
        this.available = available;
    }
}
