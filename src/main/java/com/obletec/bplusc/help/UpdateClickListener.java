/*
 * Starts an update check from HelpAbout's button. With no network connection it shows a long toast
 * and returns before any dialog appears. Otherwise it shows a non-cancelable loading dialog and
 * sends the request through a CheckUpdatePresenter bound to presenterHandler, whose UpdateHandler
 * later closes the dialog.
 */
package com.obletec.bplusc.help;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

/**
 * update button click listener
 *
 */
final class UpdateClickListener implements View.OnClickListener{

    private final HelpAbout activity;
    
    UpdateClickListener(HelpAbout activity){
        this.activity = activity;
    }
    
    public final void onClick(View v) {

        if (!NetworkMonitor.isNetworkConnected()) {
            Toast.makeText(activity, 
                activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            return;
        }
        
        //设置对话框
        activity.loadingDialog = new DialogManager(activity, false);
        activity.loadingDialog.setNotCancelable();
        activity.loadingDialog.show();
        
        /** 检查更新 */
        activity.updatePresenter = new CheckUpdatePresenter(activity, activity.presenterHandler);
        // Each click replaces activity.updatePresenter, which LoginResendCallback later reuses for
        // a retry.
        activity.updatePresenter.sendRequestWithBundle(null);
    }

}
