/*
 * Forwards the outcome of "getPersonalLinkList" as a what 27 handler message, with the parsed
 * result code in arg1 and loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class PersonalLinkListPresenter extends AbsPresenter {

    public PersonalLinkListPresenter(final Context context, final Handler handler) {
        super(context, handler);
    }

    @Override
    public final void onResult(final String resultCode, final Bundle resultBundle) {
        final Message msg = new Message();
        // The cached document is loaded for every code, not just one; a null or non-numeric code
        // throws before that.
        msg.arg1 = Integer.parseInt(resultCode);
        msg.obj = loadCachedDocument();
        msg.what = 27;
        handler.sendMessage(msg);

    }

    @Override
    protected final String getRequestName() {
        return "getPersonalLinkList";
    }
}
