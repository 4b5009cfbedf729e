/*
 * Opens a CommonWebPage with a details URL for the current content after login and closes the
 * exit-hint screen. The base address depends on whether ErrorMessages.environment is FORMAL, and
 * the content id is appended as the last query value.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ServerEnvironment;
import com.obletec.bplusc.web.CommonWebPage;
import com.solritra.client.R;

final class ExitHintWebPageTask extends LoginCallback2 {

	@Override
	public final void execute() {
		if (!NetworkMonitor.isNetworkConnected()) {
			Toast.makeText(hint.context, hint.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
			return;
		}

		Intent webDetailsIntent = new Intent(ReaderExitHint.activity, CommonWebPage.class);
		
		String url = "http://wap.reader.example/rbc/p/plmore.jsp?&vt=3&f=8265&pg=972&bid=";
		// 测试环境地址
		if (ErrorMessages.environment != ServerEnvironment.FORMAL) {
			url = "http://203.0.113.10:8086/bbc/p/test_ply.jsp?vt=3&bid=";
		}

		// The id is appended untrimmed, and only when it has non-blank text; a null or blank id
		// leaves the base URL as is, ending in its empty last parameter.
		if (hint.contentId != null && !"".equals(hint.contentId.trim())) {
			 Logger.debug("ZM", "url.....1 = " + url +  hint.contentId);
			url = url +  hint.contentId;
		}
		webDetailsIntent.putExtra("URL", url);
		hint.startActivity(webDetailsIntent);
		ReaderExitHint.activity.finish();
	}
	

	ExitHintWebPageTask(final ReaderExitHint hint) {
		this.hint = hint;
    }
	final ReaderExitHint hint;

}
