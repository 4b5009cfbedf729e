/*
 * Replays the request recorded in controller.pendingCount when execute is called. Code 20 resends
 * downloadForm through a new GENERALIZATION_HTTP presenter, 8 calls requestSubscribe, 82 only
 * shows the progress dialog, and any other code does nothing.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.presenter.DownloadContentPresenter;

final class DownloadRequestTask extends LoginCallback2 {
    final DownloadContentController controller;

    DownloadRequestTask(DownloadContentController param) {
        this.controller = param;
    }

    public final void execute() {
        if (this.controller.pendingCount == 20) {
            this.controller.showProgressDialog();
            this.controller.downloadPresenter = new DownloadContentPresenter(
                    DownloadContentController.context, this.controller.handler,
                    DownloadType.GENERALIZATION_HTTP);
            // With a null downloadBundle nothing is put in, and sendRequestWithBundle receives
            // null.
            if (this.controller.downloadBundle != null) {
                this.controller.downloadBundle.clear();
                this.controller.downloadBundle.putSerializable("downloadData",
                        this.controller.downloadForm);
            }
            this.controller.downloadPresenter
                    .sendRequestWithBundle(this.controller.downloadBundle);
        } else if (this.controller.pendingCount == 8) {
            this.controller.showProgressDialog();
            this.controller.requestSubscribe();
        } else if (this.controller.pendingCount == 82) {
            this.controller.showProgressDialog();
        }
    }

    /**
     * Cancelling does nothing, so pendingCount and any shown dialog stay as they are.
     */
    public final void onCancel() {
    }

}
