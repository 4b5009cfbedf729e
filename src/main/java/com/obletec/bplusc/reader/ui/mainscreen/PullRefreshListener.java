/*
 * Told by RefreshHandler2 when the header enters the loading state.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

public interface PullRefreshListener {
	/**
	 * 加载动作开始。
	 */
	public void pullRefreshStart();

}
