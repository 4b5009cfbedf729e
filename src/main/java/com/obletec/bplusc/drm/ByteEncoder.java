/*
 * Turns bytes into Base64 text and back with android.util.Base64.
 */
package com.obletec.bplusc.drm;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 text form of binary data (cipher text, digests).
 */
public final class ByteEncoder {

    /**
     * Encodes only the first length bytes, as one line without line breaks.
     */
    public static String encode(byte[] data, int length) {
        return Base64.encodeToString(data, 0, length, Base64.NO_WRAP);
    }

    /**
     * Malformed text comes out as an IOException instead of the unchecked IllegalArgumentException
     * that Base64 throws.
     */
    public static byte[] decode(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
