/*
 * Lets the user set a new password at the end of a password retrieval flow. onCreate reads the
 * security answer from the intent extras and wires the confirm and back buttons. retryRequest
 * checks both fields, encrypts the new password and sends it with the answer through
 * ModifyPasswordPresenter and the activity's handler, showing a progress dialog meanwhile.
 * handleResetResult then dismisses that dialog and acts on the result code, closing this page and
 * the other retrieval pages on success. A static reference makes a new instance finish any earlier
 * one.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.ModifyPasswordPresenter;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

/**
 * 设置新密码页面
 */
public class SetPassword extends CMActivity {
	/** 当前处于显示 */
	private static SetPassword activeInstance = null;

	/**
	 * Set by retryRequest, then dismissed and cleared by handleResetResult or onDestroy, whichever
	 * runs first.
	 */
	Dialog progressDialog = null;
	// 界面是否被recycle
	private int createdFlag = 0;
	EditText newPasswordEdit = null;
	EditText confirmPasswordEdit = null;

	/** 返回按钮 */
	private Button backButton = null;
	/** 确定按钮 */
	private Button confirmButton = null;

	/** 页面头标题 */
	private TextView titleView = null;

	/** 页面提示信息 */
	private TextView hintView = null;

	/**
	 * Taken from the intent extra "answer" and sent unchanged in the reset request.
	 */
	String securityAnswer = "";

	Handler handler = new SetPasswordHandler(this);

	/** 校验两次输入的新密码，通过后发起重置密码请求 */
	static void retryRequest(SetPassword password) {
		// Checks stop at the first failing rule, in this order: new password empty, shorter than
		// 4, confirmation empty, shorter than 4, then equality. Both values are trimmed first, so
		// "  abc " counts as 3 characters and fails the length rule with focus moved to the
		// new-password field; "abcd" and "abce" pass every length check but fail equality, which
		// shows a toast without moving focus.
		boolean valid = true;
		String newPassword = password.newPasswordEdit.getText().toString().trim();
		String confirmPassword = password.confirmPasswordEdit.getText().toString().trim();
		if (StringUtils.isEmpty(newPassword)) {
			Toast.makeText(password, password.getString(R.string.toast_input_new_password), Toast.LENGTH_LONG).show();
			password.newPasswordEdit.setFocusable(true);
			password.newPasswordEdit.requestFocus();
			valid = false;
		} else if (newPassword.length() < 4) {
			Toast.makeText(password, password.getString(R.string.wlan_error_message_password_length_less_than_four), Toast.LENGTH_LONG)
					.show();
			password.newPasswordEdit.setFocusable(true);
			password.newPasswordEdit.requestFocus();
			valid = false;
		} else if (StringUtils.isEmpty(confirmPassword)) {
			Toast.makeText(password, password.getString(R.string.toast_input_confirm_password), Toast.LENGTH_LONG).show();
			password.confirmPasswordEdit.setFocusable(true);
			password.confirmPasswordEdit.requestFocus();
			valid = false;
		} else if (confirmPassword.length() < 4) {
			Toast.makeText(password, password.getString(R.string.wlan_error_message_password_length_less_than_four), Toast.LENGTH_LONG)
					.show();
			password.confirmPasswordEdit.setFocusable(true);
			password.confirmPasswordEdit.requestFocus();
			valid = false;
		} else if (!newPassword.equals(confirmPassword)) {
			Toast.makeText(password, password.getString(R.string.toast_password_not_consistent), Toast.LENGTH_LONG).show();
			valid = false;
		}
		if (valid) {
			// Only the encrypted form of the new password goes into the request bundle.
			String encodedPassword = LoginModel.getInstance().encryptWithDeviceKey(newPassword);
			password.progressDialog = DialogManager.showDialog(password,
					"" + password.getString(R.string.wlan_password_resetting), false);
			Bundle bundle = new Bundle();
			bundle.putString("oldPassword", null);
			bundle.putString("newPassword", encodedPassword);
			bundle.putString("answer", password.securityAnswer);
			new ModifyPasswordPresenter(password, password.handler).sendRequestWithBundle(bundle);
		}
	}

	/** 处理重置密码请求的返回码，网络错误时返回false */
	static boolean handleResetResult(SetPassword password, String resultCode) {
		// Dismissing first closes the progress dialog whatever the outcome.
		boolean handled = true;
		if (password.progressDialog != null) {
			password.progressDialog.dismiss();
			password.progressDialog = null;
		}
		// Codes are compared ignoring case; for "7071" a session-error dialog with a resend
		// callback is shown only when ErrorDialogHelper.dismissDialogs returns false.
		if (resultCode != null && resultCode.equalsIgnoreCase("7071")) {
			if (!ErrorDialogHelper.dismissDialogs(password)) {
				new ErrorDialogHelper(password).handleSessionError(resultCode, new SetPasswordResendCallback(password));
			}
		} else if (resultCode != null && !resultCode.equalsIgnoreCase("-1")) {
			// Any non-null code other than "-1" counts as handled: "-2" shows the shared error
			// message, "0" is success, and every other code shows a generic failure toast.
			if (resultCode.equals("-2")) {
				Toast.makeText(password, ErrorMessages.getErrorMessage(resultCode), Toast.LENGTH_SHORT).show();
			} else if (resultCode.equals("0")) {
				Toast.makeText(password, password.getString(R.string.toast_password_modify_success), Toast.LENGTH_LONG).show();
				password.finish();
				// 关闭找回密码流程中的其他页面
				if (MobileUserRetrievePassword.getInstance() != null) {
					MobileUserRetrievePassword.getInstance().finish();
				}
				if (NonMobileUserRetrievePassword.getInstance() != null) {
					NonMobileUserRetrievePassword.getInstance().finish();
				}
				if (PasswordSecurityQuestionValidate.getInstance() != null) {
					PasswordSecurityQuestionValidate.getInstance().finish();
				}
			} else {
				Toast.makeText(password, R.string.personal_modify_password_failed, Toast.LENGTH_LONG).show();
			}
		} else {
			// Reached for a null code or "-1"; this is the only path that returns false.
			Toast.makeText(password, R.string.network_error_hint, Toast.LENGTH_LONG).show();
			handled = false;
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle icicle) {
		Logger.info("SetPassword", "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);

		setContentView(R.layout.setting_code);

		// Finishing an earlier instance still on record leaves a single reset page.
		if (activeInstance != null && activeInstance != this) {
			activeInstance.finish();
			activeInstance = null;
		}

		activeInstance = SetPassword.this;
		createdFlag = 1;

		Bundle bundle2 = getIntent().getExtras();
		// getExtras is used without a null check, so the page must be started with extras.
		securityAnswer = bundle2.getString("answer");

		findViewById(R.id.secondary_title_bookshelf_button).setVisibility(
				View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.secondary_title_text);
		titleView.setText(getResources().getString(
				R.string.wlan_login_registertext));

		hintView = (TextView) findViewById(R.id.new_code_textView);

		newPasswordEdit = (EditText) findViewById(R.id.new_code_edittext);
		confirmPasswordEdit = (EditText) findViewById(R.id.new_code_twice_edittext);

		confirmButton = (Button) findViewById(R.id.confirm_button);

		backButton = (Button) findViewById(R.id.secondary_title_back_button);
		backButton.setOnClickListener(new SetPasswordCloseListener(this));

		confirmButton.setOnClickListener(new SetPasswordRetryListener(this));

		String str1 = this.getString(R.string.new_text);
		String str2 = this.getString(R.string.secret);
		String str3 = this.getString(R.string.code);
		
		
		// Joins the three resource strings with four spaces between each.
		hintView.setText(str1 + "    " + str2 + "    " + str3);
	}

	@Override
	public void onDestroy() {
		Logger.info("SetPassword", "onDestroy");
		// Clearing the static reference drops this activity from it, so a later onCreate does not
		// try to finish it again.
		activeInstance = null;
		createdFlag = 0;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		newPasswordEdit = null;
		confirmPasswordEdit = null;
		confirmButton = null;
		hintView = null;
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		Logger.info("SetPassword", "onResume");
		super.onResume();
	}

}
