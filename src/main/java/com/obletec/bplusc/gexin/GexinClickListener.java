/*
 * Click handler that opens a push message by its bType: "1" and "2" open the reading page, "5"
 * opens the abstract page, and any other type does nothing.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.view.View;

/**
 * 点击报纸的监听
 * 
 * 
 */
public final class GexinClickListener implements View.OnClickListener {

	private PushMessage message;

	private Context context;

	public GexinClickListener(Context context, PushMessage message) {
		this.message = message;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		if ("1".equals(message.bType) || "2".equals(message.bType)) {// 阅读类
			PushNewsLauncher.getInstance(context).startNewsReadPaper(message);
		} else if ("5".equals(message.bType)) {// 报纸摘要
			PushNewsLauncher.getInstance(context).startAbstractPaper(message);
		}
	}
}
