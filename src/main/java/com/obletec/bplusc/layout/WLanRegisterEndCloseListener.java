/*
 * Close button handler on the registration end page. It finishes the WLanRegisterEnd activity
 * exactly as the back button listener does, so both buttons leave the page alike.
 */
package com.obletec.bplusc.layout;

import android.view.View;

/**
 * 注册结束页点击"关闭"按钮的响应
 *
 */
final class WLanRegisterEndCloseListener implements View.OnClickListener {

    /**
     * Activity对象
     */
    final WLanRegisterEnd activity;
    
    /**
     * 构造方法
     * @param activity Activity对象
     */
    WLanRegisterEndCloseListener(WLanRegisterEnd activity) {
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
