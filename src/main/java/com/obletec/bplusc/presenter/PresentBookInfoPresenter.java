/*
 * Hands the "getPresentBookInfo" reply to the handler as a what 73 message, with the parsed result
 * code in arg1 and loadCachedDocument() as obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class PresentBookInfoPresenter extends AbsPresenter {

    public PresentBookInfoPresenter(final Context context, final Handler handler) {
        super(context, handler);
    }

    @Override
    public final void onResult(final String resultCode, final Bundle resultBundle) {
        final Message msg = new Message();
        // There is no guard on the code: null or non-numeric text throws NumberFormatException and
        // no message goes out.
        msg.arg1 = Integer.parseInt(resultCode);
        msg.obj = loadCachedDocument();
        msg.what = 73;
        handler.sendMessage(msg);
    }

    @Override
    protected final String getRequestName() {
        return "getPresentBookInfo";
    }

}
