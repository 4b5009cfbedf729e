/*
 * Worker thread that fetches the voice loading text and posts it to the TTS more view's handler,
 * which handles it on the handler's own thread.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Message;

import com.solritra.client.R;

final class LoadingTipThread extends Thread
{
	final TTSMoreView view;

	LoadingTipThread(TTSMoreView tvRef)
	{
		this.view = tvRef;
	}

	@Override
	public final void run()
	{
		String text = view.getResources().getString(R.string.tts_voice_loading);

		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("TEXTSWICHER_LINETEXT_KEY", text);
		msg.setData(bundle);
		// What code 3 with the text under the text-switcher key is the same message shape
		// SendTextThread posts.
		msg.what = 3;
		view.handler.sendMessage(msg);
	}
}
