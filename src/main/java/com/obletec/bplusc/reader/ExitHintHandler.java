/*
 * Unpacks a result message and hands it to ReaderExitHint.handleResult. arg1 becomes a string
 * type, what becomes the status, and obj becomes the response.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.ResponseData;

final class ExitHintHandler extends Handler {
    final ReaderExitHint exitHint;

    ExitHintHandler(ReaderExitHint exitHint) {
        this.exitHint = exitHint;
    }

    @Override
    public final void handleMessage(Message msg) {
        String type = String.valueOf(msg.arg1);
        int status = msg.what;
        // obj must be a ResponseData or null; any other object makes this cast throw
        // ClassCastException.
        ResponseData response = (ResponseData) msg.obj;
        exitHint.handleResult(type, status, response);
    }
}
