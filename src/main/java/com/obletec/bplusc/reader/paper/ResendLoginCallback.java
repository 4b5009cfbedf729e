/*
 * After the session-error login flow, resendRequest either refreshes the reader's dialogs and
 * reloads its saved media parameters when they exist, or on failure shows the network error toast.
 */
package com.obletec.bplusc.reader.paper;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.solritra.client.R;

class ResendLoginCallback implements LoginCallback {
	final PaperVideoHandler videoHandler;

	ResendLoginCallback(PaperVideoHandler paperVideoHandler) {
		videoHandler = paperVideoHandler;
	}

	public final void resendRequest(boolean flag) {
		if (flag) {
			videoHandler.reader.refreshDialogs();
			if (videoHandler.reader.mediaParams != null) {
				videoHandler.reader.loadMediaParams(
						videoHandler.reader.mediaParams);
			}
		} else {
			Toast.makeText(videoHandler.reader.mContext,
					R.string.network_error_hint, 0).show();
		}
	}
}
