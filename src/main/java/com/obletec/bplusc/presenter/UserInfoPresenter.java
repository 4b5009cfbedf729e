/*
 * Passes the "getUserInfo" result to the handler as a what 17 message, with the parsed result code
 * in arg1 and loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class UserInfoPresenter extends AbsPresenter {

    public UserInfoPresenter(final Context context, final Handler handler) {
        super(context, handler);
    }

    @Override
    public final void onResult(final String resultCode, final Bundle resultBundle) {
        final Message msg = new Message();
        msg.what = 17;
        // Setting arg1 throws NumberFormatException on a null or non-numeric code, which stops the
        // send.
        msg.arg1 = Integer.valueOf(resultCode);
        msg.obj = loadCachedDocument();
        handler.sendMessage(msg);
    }

    @Override
    protected final String getRequestName() {
        return "getUserInfo";
    }

}
