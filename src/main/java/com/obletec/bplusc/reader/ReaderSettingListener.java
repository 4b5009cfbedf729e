/*
 * Marker interface with no methods; the display view's displayState field has this type.
 */
package com.obletec.bplusc.reader;

public interface ReaderSettingListener {
}
