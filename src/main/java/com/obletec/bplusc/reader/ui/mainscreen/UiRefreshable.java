/*
 * Reapplies theme resources; ChannelTabView calls it on its pages and title views.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * UI主题刷新接口类
 *
 */
public interface UiRefreshable {
    void updateUIResource();
}
