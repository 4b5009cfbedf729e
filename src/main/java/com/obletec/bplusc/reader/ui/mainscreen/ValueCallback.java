/*
 * Receives a single string value through its onValue method.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * 值接口
 *
 */
public interface ValueCallback {
    void onValue(String value);
}
