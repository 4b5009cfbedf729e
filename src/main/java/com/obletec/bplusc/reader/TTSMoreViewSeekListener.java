package com.obletec.bplusc.reader;

import android.widget.SeekBar;

/**
 * Keeps the seek bar value plus 10 and reports it through onPageChanged when a drag ends, if a
 * control listener is set.
 */
final class TTSMoreViewSeekListener implements SeekBar.OnSeekBarChangeListener {

	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

		if (fromUser) { 
			// Only user changes update it, so bar position 0 gives 10 and 40 gives 50.
			this.progress = progress + 10;
		}
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		this.progress = seekBar.getProgress() + 10;
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		if (view.controlListener != null) {
			view.controlListener.onPageChanged(this.progress);
		}
	}

	TTSMoreViewSeekListener(final TTSMoreView view) {
		this.view = view;
		this.progress = 0;
	}
	final TTSMoreView view;
	int progress;
}
