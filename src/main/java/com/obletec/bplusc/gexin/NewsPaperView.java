/*
 * Builds a vertical list with one TextView per push message, showing the title above the message
 * text, and gives each item its own GexinClickListener.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 多份个推报纸摘要列表，每条点击后打开对应页面
 */
public final class NewsPaperView extends LinearLayout {

	public NewsPaperView(Context context, List<PushMessage> messages) {
		super(context);
		setOrientation(VERTICAL);
		for (PushMessage message : messages) {
			TextView item = new TextView(context);
			item.setText(message.title + "\n" + message.msg);
			item.setOnClickListener(new GexinClickListener(context, message));
			addView(item);
		}
	}

	/**
	 * Removes the item views, and their click listeners with them.
	 */
	public final void release() {
		removeAllViews();
	}
}
