/*
 * Passes the "getDescriptions" reply to the handler as a what 29 message, with the numeric result
 * code in arg1 and loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class DescriptionsPresenter extends AbsPresenter {

    public DescriptionsPresenter(final Context context, final Handler handler) {
        super(context, handler);
    }

    @Override
    public final void onResult(final String resultCode, final Bundle resultBundle) {
        final Message msg = new Message();
        // A null or non-numeric code throws NumberFormatException here, before any message is
        // sent.
        msg.arg1 = Integer.valueOf(resultCode);
        msg.obj = loadCachedDocument();
        msg.what = 29;
        handler.sendMessage(msg);

    }

    @Override
    public final String getRequestName() {
        return "getDescriptions";
    }

}
