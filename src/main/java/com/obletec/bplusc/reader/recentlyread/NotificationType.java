package com.obletec.bplusc.reader.recentlyread;

/**
 * Kinds of status bar notification the client shows.
 */
public enum NotificationType {
    NOTIFICATION_DOWNLOAD,
    NOTIFICATION_DOWNLOAD_PLUGIN,
    NOTIFICATION_MYSPACERESERVE
}
