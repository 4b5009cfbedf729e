/*
 * Saves the exit hint checkbox state to reader preferences and commits it each time the checkbox
 * is toggled.
 */
package com.obletec.bplusc.reader;

import android.widget.CompoundButton;

import com.obletec.bplusc.preferences.ReaderPreferences;

final class ExitHintCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ReaderExitHint exitHint;

    ExitHintCheckedListener(ReaderExitHint exitHint) {
        this.exitHint = exitHint;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The state is read from the exit hint's own checkBox field rather than from the
        // buttonView or isChecked arguments.
        if (exitHint.checkBox.isChecked()) {
            ReaderPreferences.setShowHintWindow(true);
        } else {
            ReaderPreferences.setShowHintWindow(false);
        }
        // Commit runs on both branches, so every toggle is persisted immediately rather than
        // waiting for a later save.
        ReaderPreferences.commitPrefs();
    }
}
