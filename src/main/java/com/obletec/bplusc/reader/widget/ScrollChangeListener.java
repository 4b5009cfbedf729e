package com.obletec.bplusc.reader.widget;

/**
 * 阅读控制面板的事件监听接口
 * 
 */
public interface ScrollChangeListener {
}
