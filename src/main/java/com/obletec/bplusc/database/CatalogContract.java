/*
 * Defines the content URI for catalog data: the "/catalog" path appended to the provider authority
 * URI.
 */
package com.obletec.bplusc.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CatalogContract implements BaseColumns {

    /**
     * catalog 的 URI
     */
    public static final Uri CATALOG_URI = Uri.withAppendedPath(ProviderAuthority.AUTHORITY_URI, "/catalog");

}
