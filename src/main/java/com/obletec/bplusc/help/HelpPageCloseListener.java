/*
 * Click listener that finishes the HelpPage it holds, closing the help detail screen.
 */
package com.obletec.bplusc.help;

import android.view.View;

/**
 * 帮助的详细内容的单击事件
 */
final class HelpPageCloseListener implements View.OnClickListener {
	HelpPageCloseListener(HelpPage helpPage) {
		page = helpPage;
	}

	/**
	 * 单击事件的关闭当前页面
	 */
	@Override
	public final void onClick(View v) {
		page.finish();
	}

	final HelpPage page;
}
