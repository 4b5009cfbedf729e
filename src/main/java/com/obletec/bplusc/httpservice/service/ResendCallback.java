/*
 * Replays a request after the session dialog is confirmed. It uses the request code captured when
 * the dialog was built, not the controller's current pendingCount, so a later request cannot
 * change what is resent.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.DownloadContentPresenter;

final class ResendCallback implements LoginCallback {
    final DownloadMessageHandler messageHandler;

    private final int requestCode;

    ResendCallback(DownloadMessageHandler paramInt, int paramQuality) {
        this.messageHandler = paramInt;
        this.requestCode = paramQuality;
    }

    @Override
    public final void resendRequest(boolean paramBoolean) {
        // A false argument does nothing. Otherwise the branches match DownloadRequestTask.execute:
        // 20 resends downloadForm through a new GENERALIZATION_HTTP presenter, 8 calls
        // requestSubscribe, 82 only shows the dialog, and other codes do nothing.
        if (paramBoolean) {
            if (this.requestCode == 20) {
                messageHandler.controller.showProgressDialog();
                messageHandler.controller.downloadPresenter = new DownloadContentPresenter(
                        DownloadContentController.context,
                        messageHandler.controller.handler,
                        DownloadType.GENERALIZATION_HTTP);
                // With a null downloadBundle nothing is put in, and the presenter is sent null.
                if (messageHandler.controller.downloadBundle != null) {
                    messageHandler.controller.downloadBundle.clear();
                    messageHandler.controller.downloadBundle.putSerializable(
                            "downloadData",
                            messageHandler.controller.downloadForm);
                }
                messageHandler.controller.downloadPresenter
                        .sendRequestWithBundle(messageHandler.controller.downloadBundle);
            } else if (this.requestCode == 8) {
                messageHandler.controller.showProgressDialog();
                messageHandler.controller.requestSubscribe();
            } else if (this.requestCode == 82) {
                messageHandler.controller.showProgressDialog();
            }
        }
    }
}
