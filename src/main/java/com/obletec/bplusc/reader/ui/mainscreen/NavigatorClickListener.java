package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.util.Logger;

/**
 * 
 * @ClassName: NavigatorClickListener
 * @Description: 导航栏点击回调：非"7"频道时标记导航点击，并切换到所点频道
 * 
 */
final class NavigatorClickListener implements ValueCallback {

	// 外部MainScreen的引用
	final MainScreen screen;

	NavigatorClickListener(MainScreen mainScreen) {
		this.screen = mainScreen;
	}

	/**
	 * @param str channelTag
	 */
	public final void onValue(String str) {
		// Only tags other than "7" mark the navigator clicked; every tag, "7" included, is then
		// opened.
		if (!str.equals("7")) {
			Logger.verbose("Chw_T", "mOnNavigatorClicked = true;");
			MainScreen.markNavigatorClicked(this.screen);
		}
		MainScreen.openChannel(this.screen, str);
	}
}
