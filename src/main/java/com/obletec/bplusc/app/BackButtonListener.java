/*
 * Forwards clicks on a title bar back button to the owning activity's onBackButtonClick, so
 * subclasses decide what Back does.
 */
package com.obletec.bplusc.app;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
	
	final CMActivity activity;
	
	BackButtonListener(CMActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.onBackButtonClick();
	}
}
