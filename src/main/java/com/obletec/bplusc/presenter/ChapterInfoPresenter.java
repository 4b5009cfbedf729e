/*
 * Handles the "getChapterInfo" reply by sending the handler a what 2 message. Its arg1 is the
 * numeric result code and its obj depends on that code.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.FascicleListLoader;

public final class ChapterInfoPresenter extends AbsPresenter {

    public ChapterInfoPresenter(final Context context, final Handler handler) {
        super(context, handler);
    }

    @Override
    public final void onResult(final String resultCode, final Bundle resultBundle) {
        final Message msg = new Message();
        msg.arg1 = Integer.parseInt(resultCode);
        // Code 2016 makes obj the fascicle list that FascicleListLoader builds from
        // getCachePath(); any other code gets loadCachedDocument() instead.
        if (msg.arg1 == 2016) {
            msg.obj = FascicleListLoader.load(getCachePath());
        } else {
            msg.obj = loadCachedDocument();
        }
        msg.what = 2;
        handler.sendMessage(msg);

    }

    @Override
    public final String getRequestName() {
        return "getChapterInfo";
    }

}
