/*
 * Routes MainScreen broadcasts by action name, compared without case except the web refresh
 * action. View-mode actions set screen.viewMode to 1 or 2, and a content-display request snaps the
 * middle view back to offset 0. A channel jump calls switchChannel, and a skin switch reloads UI
 * resources. A news channel change replaces the matching channel list and queues a channel-sync
 * message. A web refresh drops the cached page whose navigation value is "9". The welcome-page
 * close action is accepted but does nothing, and a null action is ignored.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.settings.SettingsView;
import com.obletec.bplusc.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * @ClassName: MainScreenReceiver
 * @Description: 接收MainScreen页面切换和频道栏更新UI所需广播，接受UI皮肤切换广播更新UI，接受导航栏发送的频道定位消息广播:当前页面显示该频道
 * 
 */
final class MainScreenReceiver extends BroadcastReceiver {

	// 外部MainScreen的引用
	final MainScreen screen;

	MainScreenReceiver(MainScreen mainScreen) {
		this.screen = mainScreen;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			Logger.info("zc", "mainscreen...573..action=" + action);
			if (action
					.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH_NEWSPAPER_ETcom.solritra.client")) {
				this.screen.viewMode = 1;
				// Entering channel-switch mode while settings are showing saves and closes the
				// settings view.
				if (screen.currentPage instanceof SettingsView) {
					((SettingsView) screen.currentPage).saveAndClose();
				}
			} else if (action
					.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY_NEWSPAPER_ETcom.solritra.client")) {
				this.screen.viewMode = 2;
			} else if (action
					.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION_NEWSPAPER_ETcom.solritra.client")) {
				if (screen.slidingLayout != null) {
					// SHOW_LEFT sets minOffset to 0, so snapping to the minimum brings the middle
					// view back to offset 0.
					screen.slidingLayout.setStateAndSnapToMin(PanelState.SHOW_LEFT);
				}
			} else if (action
					.equalsIgnoreCase("CHANNEL_JUMP_ACTION_NEWSPAPER_ETcom.solritra.client")) {
				String channelId = intent.getStringExtra("CHANNEL_TAG_KEY");
				String channelIndex = intent.getStringExtra("channel_focus");
				MainScreen.switchChannel(this.screen, channelId, channelIndex);
			} else if (!action
					.equalsIgnoreCase("MAIN_SCREEN_WELCOMEPAGE_CLOSE_NEWSPAPER_ETcom.solritra.client")) {
				if (action.equalsIgnoreCase("SKIN_SWITCH_BROADCAST_NEWSPAPER_ETcom.solritra.client")) {
					this.screen.updateUIResource();
				} else if (action.equalsIgnoreCase("NEWSCHANNEL_CHANGED_NEWSPAPER_ETcom.solritra.client")) {
					// Navigation id "7" replaces catalogList and "16" replaces channel16List; the
					// catalog is marked updated so the page is rebuilt. The id is then queued to
					// delayedHandler with no delay, so it runs after this receiver returns.
					String navigationId = intent.getExtras().getString("navigationId");
					if (navigationId.equals("7")) {
						this.screen.catalogList = intent.getParcelableArrayListExtra("myChannelList");
					} else if (navigationId.equals("16")) {
						this.screen.channel16List = intent.getParcelableArrayListExtra("myChannelList");
					}
					MainScreen.markCatalogUpdated(this.screen);
					Bundle bundle = new Bundle();
					bundle.putString("CHANNEL_TAG_KEY", navigationId);
					Message message = Message.obtain();
					message.setData(bundle);
					this.screen.delayedHandler.sendMessageDelayed(message, 0L);
				} else if (action.equals("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client")
						&& this.screen.channelNavigationView != null
						&& this.screen.channelNavigationView.getText() != null
						&& !this.screen.channelNavigationView.getText().equals("9")) {
					// Pages are keyed by their state maps. Only the first key whose
					// CHANNEL_NAVIGATION_VIEW value is "9" is removed, and this runs only while
					// the navigation text is not "9".
					HashMap found = null;
					for (Iterator iterator = this.screen.pageMap.keySet().iterator(); iterator.hasNext();) {
						HashMap map = (HashMap) iterator.next();
						String status = (String) map.get("CHANNEL_NAVIGATION_VIEW");
						if (status.equals("9")) {
							found = map;
							break;
						}
					}
					if (found != null) {
						this.screen.pageMap.remove(found);
					}
				}
			}
		}
	}
}
