/*
 * Receives push SDK events as well as system and login broadcasts. Action 10001 carries a payload,
 * which is logged and queued through GexinManager.savePush. Action 10002 carries a client ID,
 * which is stored; a changed ID resets the saved-token flag. Connectivity changes and login
 * success also call sendSaveAoiToken. That method asks GexinManager to save the token only when
 * the user is authenticated, the token is not yet saved, and both the client ID and the user ID
 * are non-empty.
 */
package com.obletec.bplusc.gexin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.neusoft.offlinenwes.PicNewsHelper;

/**
 * 个推交互类
 */
public class GexinSdkMsgReceiver extends BroadcastReceiver {

	private final String payloadKey = "payload";
	private final String clientIdKey = "clientid";
	private final String tag = "GexinSdkMsgReceiver";

	private static void sendSaveAoiToken(Context context) {
		boolean saveStatus = ReaderPreferences.isSendSaveAoiTokenSuccessed();
		String uid = ReaderPreferences.getUserId();
		String cid = ReaderPreferences.getGexinCid();
		Logger.info("GexinSdkMsgReceiver", "sendSaveAoiToken");
		Logger.info("GexinSdkMsgReceiver",
				"AUTHENTICATE " + LoginModel.getInstance().isAuthenticated());
		Logger.info("GexinSdkMsgReceiver", "UID " + uid);
		Logger.info("GexinSdkMsgReceiver", "CID  " + cid);
		Logger.info("GexinSdkMsgReceiver", "saveStatus " + saveStatus);
		if (LoginModel.getInstance().isAuthenticated() && !saveStatus
				&& !StringUtils.isEmpty(cid) && !StringUtils.isEmpty(uid)) {
			Logger.info("GexinSdkMsgReceiver", "sendSaveAoiToken true");
			GexinManager.getInstance(context).saveToken();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Preferences must be ready before any branch below reads or writes them.
		ReaderPreferences.initPreferences(context);

		Bundle bundle = intent.getExtras();
		// An intent without extras uses -1, which skips the SDK cases and goes on to the action
		// checks.
		switch (bundle != null ? bundle.getInt("action") : -1) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray(payloadKey);
			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);
				String logMsg = "payload = " + data;
				Logger.info(tag, logMsg);
				PicNewsHelper.writeLog("GeXin_Record", data, false);
				GexinManager.getInstance(context).savePush(data);
			}
			break;

		case 10002:
			// 获取GexinSdk的返回ClientID
			String cid = bundle.getString(clientIdKey);
			if (!StringUtils.isEmpty(cid)) {
				Logger.info(tag, "clientId = " + cid);
				Logger.info(tag, "GET_CLIENTID ");
				// 检测到cid变化，更新cid并设置未保存成功
				String oldCid = ReaderPreferences.getGexinCid();
				if (!cid.equals(oldCid)) {
					Logger.info(tag, "GET_CLIENTID CID CHANGED");
					ReaderPreferences.setGexinCid(cid);
					ReaderPreferences.setSendSaveAoiTokenSuccessed(false);
					ReaderPreferences.commitPrefs();
				}
				sendSaveAoiToken(context);
				break;
			}
			// An empty client ID ends handling here. The handled SDK cases break out instead, so
			// they still reach the action checks below.
			return;

		default:
			break;
		}
		final String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// 网络变化时检测token是否成功发送给服务器，如果没有，则发送
			Logger.info(tag, "ACTION_CONNECTIVITY_CHANGE");
			sendSaveAoiToken(context);
		} else if (action
				.equals("AUTHENTICATE_SUCCESS_NEWSPAPER_ETcom.solritra.client")) {
			// 登录成功之后检测的token是否成功发送给服务器，如果没有，则发送
			Logger.info(tag, "AUTHENTICATE_SUCCESS");
			// A user switch forces a new token save even if the previous user's token was saved.
			boolean isChangeUser = intent.getBooleanExtra("isChangeUser", false);
			if(isChangeUser){//检测到用户更换，设置未保存成功
				Logger.info(tag, "AUTHENTICATE_SUCCESS UID CHANGED");
				ReaderPreferences.setSendSaveAoiTokenSuccessed(false);
				ReaderPreferences.commitPrefs();
			}
			sendSaveAoiToken(context);
		} else if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
		}
	}
}
