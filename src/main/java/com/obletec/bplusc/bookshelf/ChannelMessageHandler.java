/*
 * Routes channel messages to screens by the CHANNEL_TAG_KEY string in the message data. Tag "14"
 * starts the settings activity directly, the search tag opens a web page, and any other tag opens
 * MainScreen carrying that tag, with needUserPermission added for "13".
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.PersonalSetActivity;
import com.obletec.bplusc.web.CommonWebPage;

/**
 * 信息处理派发
 */
final class ChannelMessageHandler extends Handler {

	final LocalMainActivity activity;

	/**
	 * constructor
	 * 
	 */
	ChannelMessageHandler(LocalMainActivity localMainActivity) {
		activity = localMainActivity;
	}

	/**
	 * 处理频道消息
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		// A message with no data bundle or no tag is ignored.
		String channelTag = bundle != null ? bundle.getString("CHANNEL_TAG_KEY") : null;
		if (null == channelTag) {
			return;
		}
		
		// 跳转界面
		if ("14".equals(channelTag)) {
			//点击设置
			Intent intentSetting = new Intent(activity.appContext, PersonalSetActivity.class);
			activity.startActivity(intentSetting);
		} else {
			Intent intentMainscreen;
			if ("CHANNEL_TAG_SEARCH".equals(channelTag)) {
				//点击搜索
				intentMainscreen = new Intent(activity.appContext, CommonWebPage.class);
				intentMainscreen.putExtra("URL", "http://wap.reader.example/rbc/p/t_search.jsp?vt=3");
				
			} else {
				intentMainscreen = new Intent(activity.appContext, MainScreen.class);
				intentMainscreen.addFlags(131072);
				intentMainscreen.putExtra("CHANNEL_TAG_KEY", channelTag);
				if ("13".equals(channelTag)) {
					intentMainscreen.putExtra("needUserPermission", true);
				}
			}
			
			// Every intent except settings goes through the shelf manager's openScreen rather than
			// startActivity.
			activity.getShelfManager().openScreen(intentMainscreen);
		}

	}

}
