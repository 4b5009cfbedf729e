package com.obletec.bplusc.util;

import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.Normalizer;

/**
 * String checks and conversions.
 */
public final class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The decimal value of s, or defaultValue when s is null or not a number. */
    public static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The value of s, or 0 when s is null or not a number. */
    public static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** URL-encodes s (UTF-8) for a request parameter. */
    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverses encode. */
    public static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compatibility form of s, so full-width digits and letters become plain ones. */
    public static String normalize(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFKC);
    }

    /** Whether a loaded resource has a real URL, which means the page is showing. */
    public static boolean isValidUrl(String url) {
        return URLUtil.isValidUrl(url);
    }
}
