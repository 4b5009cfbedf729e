/*
 * Defines the content URI for channel data: the "/channel" path appended to the provider authority
 * URI.
 */
package com.obletec.bplusc.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ChannelContract implements BaseColumns {

    /**
     * channel 的 URI
     */
    public static final Uri CHANNEL_URI = Uri.withAppendedPath(ProviderAuthority.AUTHORITY_URI, "/channel");

}
