/*
 * Retry button handler for the security settings page. Each click repeats the page's request
 * through WLanSetMySecurity.retryRequest, the same call the resend callback makes when told to
 * resend.
 */
package com.obletec.bplusc.layout;

import android.view.View;

/**
 * 安全设置页点击"重试"按钮的监听类
 *
 */
final class WLanSetMySecurityRetryListener implements View.OnClickListener {

    /**
     * Activity对象
     */
    final WLanSetMySecurity activity;
    
    /**
     * 构造方法
     * @param activity Activity对象
     */
    WLanSetMySecurityRetryListener(WLanSetMySecurity activity) {
        this.activity = activity;
    }
    
    /**
     * 重试网络请求
     */
    @Override
    public final void onClick(View arg0) {
        WLanSetMySecurity.retryRequest(activity);
    }

}
