/*
 * Login callback whose execute, run after login, opens the CommentIssue screen from the activity
 * held by the given LoadingErrorView.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.reader.ui.CommentIssue;

/**
 * 登录后需要执行的业务类
 * 
 * 
 */
final class CommentLoginAction extends LoginCallback2 {
	final LoadingErrorView view;

	CommentLoginAction(LoadingErrorView v) {
		view=v;
	}

	@Override
	public final void execute() {
		// 跳转到评论页面
		Intent mIntent = new Intent(view.activity,
				CommentIssue.class);
		view.activity.startActivity(mIntent);
	}
}
