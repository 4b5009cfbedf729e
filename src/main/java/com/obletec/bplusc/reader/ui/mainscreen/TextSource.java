/*
 * Supplies a string on demand through its single getText method.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * 文本提供接口
 *
 */
public interface TextSource {
    public String getText();
}
