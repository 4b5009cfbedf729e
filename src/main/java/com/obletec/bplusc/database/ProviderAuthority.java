/*
 * Base content URI for the app's provider; the contract URIs extend it.
 */
package com.obletec.bplusc.database;

import android.net.Uri;

public final class ProviderAuthority {

    /**
     * 代表 authority 的 URI
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.solritra.client");

}
