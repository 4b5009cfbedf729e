/*
 * Cancel button handler for the security settings page. It only finishes the WLanSetMySecurity
 * activity, as the close listener also does, and sends no request.
 */
package com.obletec.bplusc.layout;

import android.view.View;

/**
 * 安全设置页点击"取消"按钮的响应
 *
 */
final class WLanSetMySecurityCancelListener implements View.OnClickListener {

    /**
     * Activity对象
     */
    final WLanSetMySecurity activity;
    
    /**
     * 构造方法
     * @param activity Activity对象
     */
    WLanSetMySecurityCancelListener(WLanSetMySecurity activity) {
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
