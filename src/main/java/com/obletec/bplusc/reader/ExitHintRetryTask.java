/*
 * Resends the exit-hint screen's pending request after login when a network is available.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginCallback2;
import com.solritra.client.R;

final class ExitHintRetryTask extends LoginCallback2 {

	@Override
	public final void execute() {
		// Offline, nothing is sent or kept for later; the user only sees a long network-error
		// toast.
		if (!NetworkMonitor.isNetworkConnected()) {
			Toast.makeText(hint.context, hint.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            return;
        }
        hint.sendPendingRequest();
		
	}
    
	ExitHintRetryTask(final ReaderExitHint hint) {
		this.hint = hint;
    }
	final ReaderExitHint hint;
}
