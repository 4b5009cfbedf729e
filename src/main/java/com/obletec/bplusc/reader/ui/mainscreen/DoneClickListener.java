/*
 * The done button broadcasts the channel change only if channelsChanged is set, and always closes
 * the activity afterwards.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {
	final SetChannelActivity activity;

	DoneClickListener(SetChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.channelsChanged) {
			activity.sendChangedBroadcast();
		}
		activity.finish();
	}
}
