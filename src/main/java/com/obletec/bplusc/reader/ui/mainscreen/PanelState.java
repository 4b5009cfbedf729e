package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * 
 * @ClassName: PanelState
 * @Description: PanelState, 记录了整个屏幕的滑动状态;
 * 
 */
public enum PanelState {
	/**
	 * Matches the sign of SlidingPanelLayout's offset: positive, zero, negative.
	 */
	SHOW_LEFT, SHOW_ONLY_MID, SHOW_RIGHT
}
