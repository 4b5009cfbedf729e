/*
 * Login callback that, after login, opens the RecommendBook screen with the recommend_style extra
 * set to 1, using the activity held by the given LoadingErrorView.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.reader.RecommendBook;

final class RecommendLoginAction extends LoginCallback2 {
	final LoadingErrorView view;

	RecommendLoginAction(LoadingErrorView v) {
		view=v;
	}

	@Override
	public final void execute() {
		// 跳转到推荐页面
		Intent mIntent = new Intent(view.activity,
				RecommendBook.class);
		mIntent.putExtra(
				"recommend_style",
				1);
		view.activity.startActivity(mIntent);
	}
}
