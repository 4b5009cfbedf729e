/*
 * Hands every message to SetPassword.handleResetResult with arg1 as text. what and obj are not
 * read, so only the result code reaches the screen.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

final class SetPasswordHandler extends Handler
{

    /**
     * SetPassword对象
     */
    final SetPassword activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            Activity对象
     */
    SetPasswordHandler(SetPassword activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        SetPassword.handleResetResult(this.activity, String.valueOf(msg.arg1));
        super.handleMessage(msg);
    }
}
