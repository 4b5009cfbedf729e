/*
 * Runs text-to-speech control messages for an MnPaperReader: what 1 reports a playback error, what
 * 2 tears the player down and stops speech, and what 3 checks that a restarted player actually
 * began.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

import com.iflytek.record.PcmPlayer;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.ReaderButtonType;

final class PaperTtsHandler extends Handler {
	final MnPaperReader reader;

	PaperTtsHandler(MnPaperReader mnpaperreader) {
		super();
		reader = mnpaperreader;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if (reader.ttsActive
					&& message.getData().getInt("errorCode") != -1) {
				reader.ttsErrorCount++;
				// retry up to five times before giving up
				if (reader.ttsErrorCount <= 5) {
					reader.pauseTts();
					return;
				}

				// On the sixth error in a run the count resets, so later errors get five more
				// pauses, and an online voice falls back to local speech when a plugin is present.
				reader.ttsErrorCount = 0;
				if (reader.loadingDialog != null) {
					reader.loadingDialog.dismiss();
				}

				if (reader.onlineVoice && PluginUtils.hasAnyPlugin())
					reader.ttsMoreListener.onButtonClick(ReaderButtonType.TTS_LOCAL);
			}
			break;

		case 2:
			if (reader.synthesizerPlayer != null) {
				reader.synthesizerPlayer.destory(1000);

				reader.stopTts();
			}
			break;

		case 3:
			// 15 s after a restart the player still has not started: counted as a failure.
			if (reader.ttsActive && reader.synthesizerPlayer != null
					&& reader.synthesizerPlayer.getState() != PcmPlayer.PLAY_STATE.PLAYING
					&& reader.synthesizerPlayer.getState() != PcmPlayer.PLAY_STATE.PAUSED) {
				reader.sendTtsError(0);
			}
			break;

		default:
			break;
		}
	}
}
