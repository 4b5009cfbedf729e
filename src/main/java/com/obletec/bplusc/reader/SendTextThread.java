/*
 * Worker thread that posts a given line of text to the TTS more view's handler as a what-3 message
 * with the text in its bundle.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Message;

final class SendTextThread extends Thread
{
	final TTSMoreView view;
	private final String text;

	SendTextThread(TTSMoreView tvRef, String string)
	{
		this.view = tvRef;
		this.text = string;
	}

	@Override
	public final void run()
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("TEXTSWICHER_LINETEXT_KEY", text);
		msg.setData(bundle);
		msg.what = 3;
		view.handler.sendMessage(msg);
	}
}
