package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.ReaderButtonType;

final class PaperTtsHandler extends Handler {
	final MnPaperReader reader;

	PaperTtsHandler(MnPaperReader mnpaperreader) {
		reader = mnpaperreader;
		super();
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			// An errorCode of -1 is not counted as a failure.
			if (reader.ttsActive
					&& message.getData().getInt("errorCode") != -1) {
				reader.ttsErrorCount++;
				// retry up to five times before giving up
				if (reader.ttsErrorCount <= 5) {
					reader.pauseTts();
					return;
				}

				// Sixth error: the counter returns to zero, so a later run gets five fresh
				// retries.
				reader.ttsErrorCount = 0;
				if (reader.loadingDialog != null) {
					reader.loadingDialog.dismiss();
				}

				if (reader.localTtsFallback && PluginUtils.hasAnyPlugin())
					reader.ttsMoreListener.onButtonClick(ReaderButtonType.TTS_LOCAL);
			}
			break;

		case 2:
			// Nothing happens when no player exists; otherwise the player is destroyed before TTS
			// is cancelled.
			if (reader.synthesizerPlayer != null) {
				reader.synthesizerPlayer.destory(1000);

				reader.cancelTTS();
			}
			break;

		default:
			break;
		}
	}
}
