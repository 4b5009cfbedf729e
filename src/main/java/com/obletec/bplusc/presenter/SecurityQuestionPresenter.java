/*
 * Reports the "getMySecurityQuestion" reply as a what 80 handler message. Its arg1 is the result
 * code and its obj is loadCachedDocument(), loaded for every code.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class SecurityQuestionPresenter extends AbsPresenter {

    public SecurityQuestionPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public final void onResult(final String resultCode, final Bundle resultBundle) {
        final Message msg = new Message();
        msg.what = 80;
        // Integer.valueOf is unboxed into arg1; a null or non-numeric code throws before the
        // document is loaded.
        msg.arg1 = Integer.valueOf(resultCode);
        msg.obj = loadCachedDocument();
        handler.sendMessage(msg);
    }

    @Override
    protected final String getRequestName() {
        return "getMySecurityQuestion";
    }

}
