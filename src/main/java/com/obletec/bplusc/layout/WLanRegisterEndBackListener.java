/*
 * Back button handler on the registration end page. It finishes the WLanRegisterEnd activity, the
 * same action as the close button listener, with no other state change.
 */
package com.obletec.bplusc.layout;

import android.view.View;

/**
 * 注册结束页点击"返回"按钮的响应
 *
 */
final class WLanRegisterEndBackListener implements View.OnClickListener {

    /**
     * Activity对象
     */
    final WLanRegisterEnd activity;
    
    /**
     * 构造方法
     * @param activity Activity对象
     */
    WLanRegisterEndBackListener(WLanRegisterEnd activity) {
        this.activity = activity;
    }
    
    /**
     * 结束当前页面
     */
    @Override
    public final void onClick(View arg0) {
        activity.finish();
    }

}
