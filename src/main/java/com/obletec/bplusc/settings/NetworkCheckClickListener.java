package com.obletec.bplusc.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.solritra.client.R;

/**
 * Listener for the check update click; needs a network connection.
 *
 */
final class NetworkCheckClickListener implements View.OnClickListener {
    final SettingsView owner;

    NetworkCheckClickListener(SettingsView paramSettingsView) {
        owner = paramSettingsView;
    }

    public final void onClick(View paramView) {
        // Without a network connection only a long toast is shown and no request is sent.
        if (!NetworkMonitor.isNetworkConnected()) {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.network_error_hint), Toast.LENGTH_LONG)
                    .show();
        } else {
            SettingsView.showWaitingDialog(owner);
            // Each click creates a new presenter that replaces checkUpdatePresenter. Responses go to
            // owner.uiHandler.
            owner.checkUpdatePresenter = new CheckUpdatePresenter(owner.activity, owner.uiHandler);
            owner.checkUpdatePresenter.sendRequestWithBundle((Bundle) null);
        }
    }
}
