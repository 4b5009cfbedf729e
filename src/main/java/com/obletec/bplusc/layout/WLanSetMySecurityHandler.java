/*
 * Turns each message's arg1 into text and passes it to WLanSetMySecurity.handleStatus on the
 * handler's thread. what and obj are ignored, so a code of 0 arrives as "0".
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

/**
 * 将请求返回码交给页面处理的Handler
 *
 */
final class WLanSetMySecurityHandler extends Handler {
    
    /**
     * WLanSetMySecurity对象
     */
    final WLanSetMySecurity activity;
    
    /**
     * 构造方法
     * @param activity WLanSetMySecurity对象
     */
    WLanSetMySecurityHandler(WLanSetMySecurity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
    	this.activity.handleStatus(String.valueOf(msg.arg1));
        super.handleMessage(msg);
    }
}
