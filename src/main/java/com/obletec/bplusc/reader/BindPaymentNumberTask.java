/*
 * Runs the SMS verification-code request for a BindPaymentNumber page once login is settled, and
 * closes that page when login is cancelled; both paths act through the page instance passed in.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginCallback2;
import com.solritra.client.R;

final class BindPaymentNumberTask extends LoginCallback2 {

	BindPaymentNumberTask(final BindPaymentNumber number){
		this.number = number;
	}
	@Override
	public final void execute() {
		// With no network the request is skipped and only a long error toast is shown.
		if (!NetworkMonitor.isNetworkConnected()) {
			Toast.makeText(number.context, number.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
			return;
		}

		number.sendRequest("getSMSVerifyCode");
	} 
	

	@Override
	public final void onCancel() {
		 if (BindPaymentNumber.getInstance() != null) {
	            // Leave this page when login is cancelled
	            number.finish();
	        }
	}
	final BindPaymentNumber number;

}
