/*
 * Touch listener that selects all of the owner's source URL text on every touch event.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.MotionEvent;
import android.view.View;

final class SelectAllOnTouchListener
		implements View.OnTouchListener {

	final CommonSecondaryPageLayout owner;

	SelectAllOnTouchListener(final CommonSecondaryPageLayout layout) {
		owner = layout;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		owner.sourceUrlText.selectAll();
		// Returning false lets the touched view still handle the event itself.
		return false;
	}
}
