/*
 * Runs the bookshelf start-up steps in order while activity.ready is false: both tabs, the delayed
 * start, copying script assets into the app's data directory, then AppInfo. ready is not changed
 * here, so each call made while it is still false repeats every step.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.httpservice.download.AppInfo;

/**
 *  书架初始化
 */
public final class LocalBookshelfInitializer {

	final LocalMainActivity activity;

	/**
	 * constructor
	 * 
	 * @param localMainActivity
	 */
	public LocalBookshelfInitializer(LocalMainActivity localMainActivity) {
		activity = localMainActivity;
	}

	/**
	 * initialize
	 */
	public final void initialize() {
		// 如果主界面不是ready的话
		if (!activity.ready) {
			// 初始化第1页签
			LocalMainActivity.initFirstTab(activity);
			// 初始化第2页签
			LocalMainActivity.initSecondTab(activity);
			// 显示channel面板与标题栏，两秒后进入主界面
			LocalMainActivity.postDelayedStart(activity);
			// 复制js脚本
			LocalMainActivity.copyJsAssets(activity.appContext, "/data/data/com.solritra.client/jquery/");
			AppInfo.initialize(activity.appContext);
		}
	}
}
