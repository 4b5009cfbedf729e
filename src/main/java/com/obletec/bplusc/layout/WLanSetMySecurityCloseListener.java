/*
 * Close button handler for the security settings page that finishes the WLanSetMySecurity
 * activity. It behaves the same as the cancel listener and sends no request.
 */
package com.obletec.bplusc.layout;

import android.view.View;

/**
 * 安全设置页点击"关闭"按钮的响应
 *
 */
final class WLanSetMySecurityCloseListener implements View.OnClickListener {

    /**
     * Activity对象
     */
    final WLanSetMySecurity activity;
    
    /**
     * 构造方法
     * @param activity Activity对象
     */
    WLanSetMySecurityCloseListener(WLanSetMySecurity activity) {
        this.activity = activity;
    }
    
    /**
     * 关闭当前页面
     */
    @Override
    public final void onClick(View arg0) {
        activity.finish();
    }

}
