/*
 * On click, applies the settings view's pending changes when that view exists, then finishes the
 * activity, so edits are committed before it closes.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

final class PersonalSetClickListener implements View.OnClickListener {
	PersonalSetClickListener(PersonalSetActivity activity){
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View view) {
        if (activity.settingsView != null) {
        	activity.settingsView.applyPendingChanges();
        }
        activity.finish();
    }
    final PersonalSetActivity activity;
}
