/*
 * Closes the controller's space dialog on any click, whichever view fired it.
 */
package com.obletec.bplusc.httpservice.service;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
    final DownloadContentController controller;

    DismissClickListener(DownloadContentController paramContentOperator)
    {
        this.controller = paramContentOperator;
    }

    public final void onClick(View paramView)
    {
        this.controller.spaceDialog.dismiss();
    }
}
