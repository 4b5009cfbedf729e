/*
 * Speech listener whose only work is in onEnd: it logs the shared speech user out if still logged
 * in, whatever error it receives, and ignores data and events.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Bundle;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;
import com.iflytek.speech.SpeechUser;

final class SpeechLogoutListener implements SpeechListener {
	public final void onData(byte abyte0[]) {
	}

	public final void onEnd(SpeechError speecherror) {
		if (SpeechUser.getUser().getLoginState() == SpeechUser.Login_State.Logined)
			SpeechUser.getUser().logout();
	}

	public final void onEvent(int i, Bundle bundle) {
	}
}
