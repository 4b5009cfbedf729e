/*
 * Short-lived activity that picks a target screen from boolean extras on its intent, copies the
 * needed extras over, and finishes. If MainScreen is already running, the target starts directly.
 * Otherwise MainScreen is launched with the target intent in the SMS_wakeupintent extra. If no
 * known flag is set, the activity only finishes.
 */
package com.obletec.bplusc.gexin;

import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.SimpleWebPage;

/**
 * 个推唤醒
 * 
 */
public class GexinWakeup extends CMActivity {

	final private String tag = "GexinWakeup";

	public GexinWakeup() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(tag, "onCreate");
		final Intent i = this.getIntent();

		Intent intent = null;
		// The flags are checked in this order, so if several are true only the first one is used.
		if (i.getBooleanExtra("jump_information", false)) {// 直接跳转到阅读器
			intent = new Intent(this, SimpleWebPage.class);
			final String url = i.getStringExtra("URL");
			intent.putExtra("URL", url);
			intent.putExtra("SIMPLE_PAGE_CLOSE_TAG", "true");

		} else if (i.getBooleanExtra("jump_push_inf", false)) {// 直接跳转到推荐咨询
			intent = new Intent(this, CommonWebPage.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isFromNotice", true);
			intent.putExtra("isPushInf", true);
			intent.putExtra("GexinItemData", i
					.getSerializableExtra("GexinItemData"));
			intent.putExtra("URL", i
					.getStringExtra("URL"));

		} else if (i.getBooleanExtra("JUMP_MUL_NEWSPAPER", false)) {// 直接跳转到mul报纸摘要列表
			intent = new Intent(this, GexinMulNewsPaperActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("GexinItemData", i
					.getSerializableExtra("GexinItemData"));
		}

		if (intent != null) {
			if (MainScreen.getInstance() != null) {// 应用已经启动
				Logger.debug(tag, "MainScreen.Instance() != null");
				startActivity(intent);

			} else {// 应用没有启动过
				Logger.debug(tag, "MainScreen.Instance() == null");

				final Intent startIntent = new Intent(this, MainScreen.class);

				startIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// The target intent is handed to MainScreen to start, rather than being started
				// here.
				startIntent.putExtra("SMS", true);
				startIntent.putExtra("SMS_wakeupintent", intent);
				startActivity(startIntent);
			}
		}

		// Runs in every case, so this activity finishes as soon as onCreate ends.
		finish();
	}

}
