/*
 * Defines the content URI for download data: the "/download" path appended to the provider
 * authority URI.
 */
package com.obletec.bplusc.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DownloadContract implements BaseColumns {

    /**
     * download 的 URI
     */
    public static final Uri DOWNLOAD_URI = Uri.withAppendedPath(ProviderAuthority.AUTHORITY_URI, "/download");

}
