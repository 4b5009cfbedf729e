package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

public final class VerificationsPresenter extends AbsPresenter {

    public VerificationsPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public final void onResult(final String resultCode, final Bundle resultBundle) {
        Logger.error("jdoe", "resultCode is " + resultCode);
        final Message msg = new Message();
        msg.arg1 = Integer.valueOf(resultCode);
        // The raw result bundle is passed as obj instead of a cached document, with the path of the
        // cached reply (the code image) under "filename". what stays 0, and a non-numeric code throws.
        resultBundle.putString("filename", getCachePath());
        msg.obj = resultBundle;
        handler.sendMessage(msg);

    }

    @Override
    protected final String getRequestName() {
        return "getVerifications";
    }

}
