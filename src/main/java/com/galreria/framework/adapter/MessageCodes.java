/*
 * Integer codes of EventBus messages that controllers register for. Aliases share a value, so a
 * controller registered under one alias also receives messages sent under the other; for example,
 * SHOW_HOME and MSG_STARTUP are both 1002.
 */
package com.galreria.framework.adapter;

/**
 * Message codes of the EventBus. A code read under two names is one code.
 */
public class MessageCodes {
    public static final int MSG_PREPARE = 1001;
    public static final int MSG_STARTUP = 1002;
    public static final int MSG_STARTUP_TIMEOUT = 1003;
    public static final int MSG_EXIT = 1004;
    public static final int MSG_SHOW_AD = 1005;
    public static final int MSG_SHOW_PHOTO_PREVIEW = 1006;

    /** the start-up message shows home */
    public static final int SHOW_HOME = MSG_STARTUP;
    public static final int CLOSE_ACTIVITY = MSG_EXIT;
    public static final int SHOW_AD = MSG_SHOW_AD;

    /**
     * A new code must differ from every existing value unless it is meant as an alias.
     */
    public static final int RATE_APP = 1010;
    public static final int SHARE_APP = 1011;
    public static final int SHOW_AD_SETTINGS = 1012;
    public static final int PAGE_CHANGED = 1013;
    public static final int OPEN_EDITOR = 1014;
    public static final int OPEN_PICKER = 1015;
    public static final int OPEN_CROP = 1016;
    public static final int PICKER_CLOSE = 1017;
    public static final int UPDATE_STATE = 1018;
    public static final int OPEN_MORE_APPS = 1019;
    /**
     * Shares 1019 with OPEN_MORE_APPS, while SHOW_APP_REC_PAGE is a separate code, 1020.
     */
    public static final int SHOW_APP_REC_DIALOG = OPEN_MORE_APPS;
    public static final int SHOW_APP_REC_PAGE = 1020;
}
