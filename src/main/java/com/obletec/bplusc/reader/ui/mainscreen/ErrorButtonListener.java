/*
 * Dispatches the error page's option-popup clicks by the clicked view's integer tag. Every known
 * tag dismisses the popup; then 2 and 3 start a login with the view's login or logout listener, 5
 * opens the help page, and 32 or 33 open the login page.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.help.HelpMainPage;
import com.obletec.bplusc.login.LoginManager;

/**
 * 错误页面button事件监听器
 *
 */
final class ErrorButtonListener implements View.OnClickListener {
	final LoadingErrorView view;
	
	ErrorButtonListener(LoadingErrorView v) {
		view=v;
	}
	
	
	@Override
	public final void onClick(View arg0) {
		// A tag that is not an integer string throws NumberFormatException; any other unlisted
		// integer leaves the popup open.
		int position = Integer.parseInt(arg0.getTag().toString());
		switch (position) {
		case 0:
			// 返回
			view.optionPopup.dismiss();
			break;
		case 2:
			// 登录
			view.optionPopup.dismiss();
			LoginManager.requireLogin(view.activity, view.loginListener);
			break;
		case 3:
			view.optionPopup.dismiss();
			LoginManager.requireLogin(view.activity, view.logoutListener);
			break;
		case 5:
			view.optionPopup.dismiss();
			Intent intent1 = new Intent(view.activity, HelpMainPage.class);
			view.activity.startActivity(intent1);
			break;
		case 6:
			view.optionPopup.dismiss();
			break;
		case 32:
		case 33:
			view.optionPopup.dismiss();
			SuperAbstractActivity activity = view.activity;
			LoginManager.getLoginOption();
			LoginManager.openLoginPage(activity);
			break;
		default:
			break;
		}
		
	}

}
