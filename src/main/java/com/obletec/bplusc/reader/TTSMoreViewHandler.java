/*
 * Updates the text-to-speech panel from messages: codes 1 and 2 swap the play button background to
 * the themed play or pause image, and 3 shows a line of text in the switcher.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

final class TTSMoreViewHandler extends Handler {

	TTSMoreViewHandler(final TTSMoreView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(final android.os.Message msg) {
		String lineText;
		switch (msg.what) {
		case 1:
			view.playButton.setBackgroundDrawable(ThemeHelper.getThemeDrawable(R.drawable.tts_btn_play));
			break;
		case 2:
			view.playButton.setBackgroundDrawable(ThemeHelper.getThemeDrawable(R.drawable.tts_btn_pause));
			break;
		case 3:
			final Bundle data = msg.getData();
			// The line comes from the message bundle under TEXTSWICHER_LINETEXT_KEY; other codes
			// are ignored.
			lineText = data.getString("TEXTSWICHER_LINETEXT_KEY");
			view.textSwitcher.showText(lineText);
			break;	
		default:
			break;
		}
	}

	final TTSMoreView view;
}
