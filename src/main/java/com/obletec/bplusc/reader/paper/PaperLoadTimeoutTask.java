/*
 * Timer task for a page load that outlasts its delay: it posts message 1 to the client's handler
 * and cancels the client's timer, so it fires once.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Message;

import java.util.TimerTask;

final class PaperLoadTimeoutTask
  extends TimerTask
{
	final PaperWebViewClient client;
	
	PaperLoadTimeoutTask(PaperWebViewClient paramPaperWebViewClient)
	{
		client = paramPaperWebViewClient;
	}
	
	public final void run()
	{
		Message message = new Message();
		message.what = 1;
		client.handler.sendMessage(message);
		client.timer.cancel();
		client.timer.purge();
	}
}
