/*
 * Page event ids for the MessageBus, separate from the EventBus codes in MessageCodes; ActivityEx
 * sends the first two.
 */
package com.galreria.framework.adapter;

/**
 * Page event ids of the MessageBus.
 */
public class EventCodes {
    public static final int ACTIVITY_RESULT = 2001;
    public static final int PERMISSION_RESULT = 2002;
    public static final int PAGE_SHOWN = 2003;
    public static final int APP_REC_CHANGED = 2004;
    public static final int NETWORK_STATUS = 2005;
    public static final int EVENT_STARTUP_FINISHED = 2006;
}
