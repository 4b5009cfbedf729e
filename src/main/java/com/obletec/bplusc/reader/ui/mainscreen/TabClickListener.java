/*
 * Switches the page container to the tab whose channel id matches the clicked title bar's tag,
 * which ChannelTabView.setChannels sets.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solritra.client.R;

final class TabClickListener implements View.OnClickListener {
	
	final ChannelTabView owner;

	TabClickListener(ChannelTabView channelTabView) {
		owner=channelTabView;
	}

	@Override
	public final void onClick(View v) {
		// 点击标题时切换到对应的页面
		String subscribetype = v.getTag().toString();
		// When the tag equals the title_my_subscript string, the soft keyboard is hidden first.
		if (owner.getResources().getString(R.string.title_my_subscript).equals(subscribetype)) {
			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) owner.getContext()
					.getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(owner.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// Every matching id scrolls the pager, so the last match wins; an unknown tag leaves the
		// page unchanged.
		for (int i = 0; i < owner.tabIds.size(); i++) {
			String title = owner.tabIds.get(i);
			if (title.equals(subscribetype)) {
				owner.tabBar.scrollToPage(i);
			}
		}
	}
}
