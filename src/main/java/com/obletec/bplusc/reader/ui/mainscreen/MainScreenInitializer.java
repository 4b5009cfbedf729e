package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.httpservice.download.AppInfo;

/**
 * 
 * @ClassName: MainScreenInitializer
 * @Description: 初始化首页页面
 * 
 */
public final class MainScreenInitializer {

	// 外部MainScreen的引用
	final MainScreen screen;

	public MainScreenInitializer(MainScreen mainScreen) {
		this.screen = mainScreen;

	}

	public final void init() {
		// Runs only while contentReady is false, and nothing here sets it. Views come first, then
		// receivers, then assets, channel data and catalog, with the splash last.
		if (!this.screen.contentReady) {
			this.screen.initViews();
			this.screen.initReceivers();
			MainScreen.initJqueryDir(this.screen.appContext, "/data/data/com.solritra.client/jquery/");
			AppInfo.initialize(this.screen.appContext);
			this.screen.initChannelData();
			this.screen.initPaperCatalog();
			this.screen.initSplash();

		}
	}
}
