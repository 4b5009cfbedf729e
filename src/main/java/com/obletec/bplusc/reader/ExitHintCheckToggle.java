/*
 * Handles a click by flipping the exit-hint checkbox and writing the new state to
 * ReaderPreferences as the show-hint-window flag, so both agree after every click.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;

final class ExitHintCheckToggle implements android.view.View.OnClickListener {

	final ReaderExitHint hint;

	ExitHintCheckToggle(final ReaderExitHint hint)
	{
		this.hint = hint;
	}
	
	@Override
	public final void onClick(final View v) {
		if (hint.checkBox.isChecked()) {
            hint.checkBox.setChecked(false);
            ReaderPreferences.setShowHintWindow(false);
        }
		else {
            hint.checkBox.setChecked(true);
            ReaderPreferences.setShowHintWindow(true);
        }

        // Committed after either branch, so the change is stored whichever way it went.
        ReaderPreferences.commitPrefs();
	}

}
