/*
 * Defines the content URI for document data: the "/document" path appended to the provider
 * authority URI.
 */
package com.obletec.bplusc.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DocumentContract implements BaseColumns {

    /**
     * document 的 URI
     */
    public static final Uri DOCUMENT_URI = Uri.withAppendedPath(ProviderAuthority.AUTHORITY_URI, "/document");

}
