/*
 * Callback invoked after DialogCallback has dismissed the progress dialog.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

public interface DialogListener {
	void onDismissed();
}
