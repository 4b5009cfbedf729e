/*
 * Lifecycle, request, key, context-menu and saved-state callbacks that a channel page implements.
 * ChannelTabView resumes only the focused page, destroys every page in its onDestroy, and casts
 * pages to UiRefreshable for theming.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import java.util.HashMap;

/**
 * 页面事件管理接口
 *
 */
public interface PageLifecycle {
    void setResumed(boolean resumed);

    void onResume();

    void onPause();

    void onStop();
    
    void onDestroy();
    
    void sendRequest();
    
    boolean dispatchKeyEvent(KeyEvent event);

    void savePageVariables();

    boolean onContextItemSelected(MenuItem menuItem);

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    void updatePageVariables(HashMap pageVariables);
}
