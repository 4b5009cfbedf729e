/*
 * Ends the reader after a page-load timeout: for any message, whatever its what value, it sets the
 * live MnPaperReader idle, finishes it and shows the network-error hint as a short toast.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solritra.client.R;

final class PaperLoadHandler
  extends Handler
{
	final PaperWebViewClient client;
	
	PaperLoadHandler(PaperWebViewClient paramPaperWebViewClient)
	{
		client = paramPaperWebViewClient;
	}
	
	public final void handleMessage(Message paramMessage)
	{
		if (MnPaperReader.getInstance() != null)
		{
			MnPaperReader.getInstance().readerStatus = ReaderState.EIdle;
			MnPaperReader.getInstance().finishReader();
			Toast.makeText(MnPaperReader.getInstance(), R.string.network_error_hint, 0).show();
		}
		super.handleMessage(paramMessage);
	}
}
