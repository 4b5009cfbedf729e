/*
 * Handles a channel-switch message for the main screen. It reads the clicked channel tag and an
 * optional focus index from the message bundle, then broadcasts the tag so navigation stays in
 * sync, highlights it in the navigation view, saves it as the latest entered channel, updates the
 * top title and switches the page. For tag "7" after a navigator click, it also looks up the
 * catalog entry under the current page's selected tab. When that entry's channel id is "TT002", it
 * broadcasts a resume for that news tab.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.form.PaperCatalogData;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.StringUtils;
import com.neusoft.offlinenwes.ui.ChannelNewsTabs;

import java.util.HashMap;

/**
 * 
 * @ClassName: ChannelSyncHandler
 * @Description: 处理频道切换消息：同步导航栏、保存最近进入的频道并切换页面
 * 
 */
final class ChannelSyncHandler extends Handler {

	// 外部MainScreen的引用
	final MainScreen screen;

	ChannelSyncHandler(MainScreen mainScreen) {
		this.screen = mainScreen;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);

		Bundle bundle = message.getData();
		String channelClicked = null;
		String channelIndex = null;
		if (bundle != null) {
			channelClicked = bundle
					.getString("CHANNEL_TAG_KEY");
			channelIndex = bundle.getString("channel_focus");
		}
		// A missing bundle or a missing tag ends handling here, so no broadcast, preference write
		// or page switch happens.
		if (channelClicked == null)
			return;
		/** 点击渠道目录 **/
		if (channelClicked.equals("7")
				|| channelClicked.equals("16")) {
			/** 点击报纸杂志或用户最爱 **/
			if (this.screen.catalogUpdated) // 且目录已经更新
			{
				// Set before switchPage runs below, and only for tags "7" and "16" while
				// catalogUpdated is true.
				this.screen.forceReload = true;
			}
		}

		/** 通知导航栏同步更新 **/
		Intent navigationIntent = new Intent(
				"CHANNEL_NAVIGATION_SYNCHRONOUS_UPDATE_NEWSPAPER_ETcom.solritra.client");
		navigationIntent.putExtra("CHANNEL_TAG_KEY",
				channelClicked);
		this.screen.sendBroadcast(navigationIntent);
		if (this.screen.channelNavigationView != null) {
			this.screen.channelNavigationView.selectChannel(channelClicked);
		}
		ReaderPreferences.setLatestEnteredChannel(channelClicked);
		ReaderPreferences.commitPrefs();
		/** 更新mainContentView **/
		HashMap states = this.screen.getPageStates();
		if (this.screen.topTitleView != null) {
			/** 更新MainScreen顶部title **/
			this.screen.topTitleView.setChannel(channelClicked, channelIndex);
		}
		this.screen.switchPage(states);
		/** currentPage跟踪频道变化 **/
		if (this.screen.currentPage instanceof BaseMainScreenView) {
			// A null or empty focus index leaves the page's current position as it was.
			if (!StringUtils.isEmpty(channelIndex)) {
				((BaseMainScreenView) this.screen.currentPage)
						.setCurrentPage(channelIndex);
			}
		}
		// 新闻频道且当前分类为TT002时，发送本地新闻恢复广播
		if (channelClicked.equals("7") && this.screen.navigatorClicked) {
			// Defaults to 0, so a current page that is neither tab type reads the first catalog
			// entry.
			int currentItem = 0;
			if (this.screen.currentPage instanceof ChannelTabView) {
				currentItem = ((ChannelTabView) this.screen.currentPage)
						.getFocusedIndex();
			} else if (this.screen.currentPage instanceof ChannelNewsTabs) {
				currentItem = ((ChannelNewsTabs) this.screen.currentPage)
						.getSelectedIndex();
			}
			// The selected tab index is used directly as the position in catalogList.
			PaperCatalogData paperCatalogData = (PaperCatalogData) this.screen.catalogList
					.get(currentItem);
			if (paperCatalogData.channelId.equals("TT002")) {
				// 发广播
				Intent locateIntent = new Intent(
						"NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client");
				locateIntent.putExtra("NEWS_CHANNEL_ID", "TT002");
				this.screen.sendBroadcast(locateIntent);
			}
		}
	}
}
