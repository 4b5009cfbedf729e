/*
 * Passes each message to PasswordSecurityQuestionValidate.handleResult on the handler's thread,
 * with arg1 as result code text and obj as ResponseData.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.ResponseData;

final class PasswordSecurityQuestionHandler extends Handler
{

    /**
     * PasswordSecurityQuestionValidate对象
     */
    final PasswordSecurityQuestionValidate activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            Activity对象
     */
    PasswordSecurityQuestionHandler(PasswordSecurityQuestionValidate activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // obj must be a ResponseData or null, or the cast throws ClassCastException.
        this.activity.handleResult(String.valueOf(msg.arg1),
                (ResponseData) (msg.obj));
        super.handleMessage(msg);
    }
}
