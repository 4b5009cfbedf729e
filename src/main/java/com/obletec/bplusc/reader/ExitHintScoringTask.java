/*
 * Opens the ReaderBottomBarScoring screen for the current content id after login and closes the
 * exit-hint screen, or shows a network-error toast and stays put when offline.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginCallback2;
import com.solritra.client.R;

final class ExitHintScoringTask extends LoginCallback2 {

	ExitHintScoringTask(final ReaderExitHint hint) {
		this.hint = hint;
    }
	@Override
	public final void execute() {
		if (!NetworkMonitor.isNetworkConnected()) {
			Toast.makeText(hint.context, hint.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
			return;
		}
		Intent scoringIntent = new Intent(hint.context, ReaderBottomBarScoring.class);
		scoringIntent.putExtra("CONTENT_ID_TAG", hint.contentId);
		hint.startActivity(scoringIntent);

		// Finishing after startActivity removes the hint screen, so going back from scoring does
		// not return to it.
		ReaderExitHint.activity.finish();
	}
	
	final ReaderExitHint hint;

}
