/*
 * Handler tied to an MnPaperReader that dismisses the reader's dialogs on every message, ignoring
 * its contents.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

final class PaperReaderHandler extends Handler {
	final MnPaperReader reader;

	PaperReaderHandler(MnPaperReader mnpaperreader) {
		super();
		reader = mnpaperreader;
	}

	public final void handleMessage(Message message) {
		reader.dismissDialogs();
	}
}
