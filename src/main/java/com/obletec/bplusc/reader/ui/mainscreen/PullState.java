/*
 * The four phases a pull-to-refresh header passes through, set by PullRefreshLayout.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

public enum PullState {
	/**
	 * 初始状态，刚滑动时的状态，或者完成了刷新操作后的状态
	 */
	STATE_IDLE,
	/**
	 * 下拉中，尚未超过头部高度的状态
	 */
	STATE_DOWN,
	/**
	 * 下拉超过头部高度，松开即刷新的状态
	 */
	STATE_UP,
	/**
	 * 下拉之后，松开，到完成加载(不一定是网络请求)为止
	 */
	STATE_LOADING
}
