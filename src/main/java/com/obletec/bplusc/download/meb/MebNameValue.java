/*
 * Holds one key and value pair of strings.
 */
package com.obletec.bplusc.download.meb;

public final class MebNameValue {
    public String key;
    public String value;
}
