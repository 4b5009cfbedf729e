/*
 * Login button handler: with no network connection it shows a short toast through the parent
 * activity's context and stops, otherwise it starts the main screen view's login.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.solritra.client.R;

final class LoginClickListener implements View.OnClickListener {
	final BaseMainScreenView activity;

	LoginClickListener(BaseMainScreenView activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(!NetworkMonitor.isNetworkConnected()) {
			Toast.makeText(activity.mParent, activity.mParent.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		activity.login();
	}
}
