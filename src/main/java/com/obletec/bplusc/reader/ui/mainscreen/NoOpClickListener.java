package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

/**
 * Click listener that consumes clicks without doing anything.
 */
final class NoOpClickListener implements View.OnClickListener {

	final ModeSwitchLayout contentView;

	NoOpClickListener(ModeSwitchLayout mainContentView) {
		this.contentView = mainContentView;
	}

	/**
	 * Does nothing on click; contentView is stored but never read here.
	 */
	public final void onClick(View view) {
		return;
	}
}
