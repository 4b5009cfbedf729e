/*
 * Carries the notify-count reply back to UpdateNotifier on this handler's thread: each message's
 * arg1 becomes the operation id and its obj the response data.
 */
package com.obletec.bplusc.settings;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.ResponseData;

/**
 * Handler that passes the notify count response to the UpdateNotifier.
 *
 */
final class NotifyHandler extends Handler {
    final UpdateNotifier notifier;

    NotifyHandler(UpdateNotifier paramUpdateNotifier) {
        notifier = paramUpdateNotifier;
    }

    public final void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        // arg1 is turned into text so that handleResponse can compare it with the error ids "-1"
        // and "-2".
        String operateId = String.valueOf(paramMessage.arg1);
        notifier.handleResponse(operateId, (ResponseData) paramMessage.obj);
    }
}
