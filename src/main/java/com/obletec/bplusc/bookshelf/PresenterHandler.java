/*
 * Delivers the response to the subscription request sent by LoginFlowManager.start(). Message 29
 * carries ResponseData for onDataLoaded; other codes, and anything after release(), are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.ResponseData;

final class PresenterHandler extends Handler {
    final LoginFlowManager manager;
    
    PresenterHandler(LoginFlowManager mgr) {
        manager = mgr;
    }

    @Override
    public final void handleMessage(Message msg) {
        if ((manager.context == null) || (null == LoginFlowManager.instance)) {
            return;
        }
        super.handleMessage(msg);
        switch (msg.what) {
        case 29:
            manager.onDataLoaded((ResponseData) msg.obj);
            break;
        default:
            break;

        }

    }
}
