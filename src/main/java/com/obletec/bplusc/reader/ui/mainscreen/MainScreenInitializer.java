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

	public final void initialize() {
		// Runs only while contentReady is false; the startup handler sets it when it shows the
		// main view. Receivers come first, since they set the panel widths the views are built
		// with, then views, the location, assets, the startup, the catalog and the splash last.
		if (!this.screen.contentReady) {
			MainScreen.registerComponents(this.screen);
			MainScreen.initViews(this.screen);
			MainScreen.startLocation(this.screen);
			MainScreen.copyAssets(this.screen.appContext, "/data/data/com.solritra.client/jquery/");
			AppInfo.initialize(this.screen.appContext);
			MainScreen.scheduleStartup(this.screen);
			MainScreen.requestCatalog(this.screen);
			MainScreen.requestSplash(this.screen);

		}
	}
}
