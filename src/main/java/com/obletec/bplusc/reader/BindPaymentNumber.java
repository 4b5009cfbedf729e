/*
 * Android screen where a signed-in user binds a payment phone number by first requesting an SMS
 * verification code and then submitting it. A button tap is checked in onClick, and sendRequest
 * then packs the number (plus the code when binding) and the encoded account header into a Bundle
 * for one of two presenters. Both presenters report back through the same mHandler. handleResponse
 * turns the result codes into toasts, session or login handling, or closing the screen. The
 * activity sets result 6 as its default and result 5 after a successful bind, and publishes itself
 * through a static instance field that exists only between onCreate and onDestroy.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.BindPayMsisdnPresenter;
import com.obletec.bplusc.presenter.SmsVerifyCodePresenter;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.DialogManager;
import com.obletec.bplusc.web.JSWebView;
import com.solritra.client.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 绑定支付手机
 * 
 */
public class BindPaymentNumber extends GestureActivity implements View.OnClickListener, UiRefreshable
{
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no screen is
	 * alive.
	 */
	private static BindPaymentNumber instance = null;

	protected Context context = null;
	private EditText payoutNumberEdit;
	private EditText verificationCodeEdit;// 验证码
	private Button getVerifyCodeButton;// 获取验证码
	private Button bindNowButton;// 现在绑定
	private Button backButton;

	private String paymentNumber;
	private String verifyCode;
	private TextView titleView;
	private TextView welcomeInfoView;
	private String defaultText = "";
	private int alive = 0;
	protected DialogManager loadingView = null;
	
	/**
	 * Set when the loading dialog is cancelled; handleResponse then ignores any replies that
	 * arrive late.
	 */
	boolean cancelled = false;
	private String continueShareTag = null;
	private SmsVerifyCodePresenter smsCodePresenter;
	private BindPayMsisdnPresenter bindPresenter;
	
	public static BindPaymentNumber getInstance()
	{
		return instance;
	}

	/**
	 * The action must be "getSMSVerifyCode" or "bindPayMsisdn", compared without regard to case.
	 * When there is no network, only a toast is shown and the loading dialog never appears.
	 */
	final void sendRequest(final String action) 
	{
		// 没网络判断
		if (!NetworkMonitor.isNetworkConnected())
		{
			Toast.makeText(context, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();

			return;
		}
		else
		{
			if (loadingView != null && !loadingView.isShowing())
			{
				loadingView.show();
			}
		}
		
		if(action.equalsIgnoreCase("getSMSVerifyCode"))//获取验证码
		{
			Bundle bundle = new Bundle();
			bundle.putString("payMsisdn", paymentNumber);
			// Both requests carry the logged-in account's encoded identity as a header, under the
			// Bundle key that subscribeFascicle-style requests read back.
			HashMap h = new HashMap();
			String encodedMsisdn = LoginModel.getInstance().getEncodedAccount();
			h.put("x-obletec-msisdn", encodedMsisdn);
			bundle.putSerializable("hesders", h);
			smsCodePresenter.sendRequestWithBundle(bundle);
		}
		else if(action.equalsIgnoreCase("bindPayMsisdn"))//立即绑定
		{
			Bundle bundle = new Bundle();
			bundle.putString("payMsisdn", paymentNumber);
			bundle.putString("verifyCode", verifyCode);
			HashMap h = new HashMap();
			String encodedMsisdn = LoginModel.getInstance().getEncodedAccount();
			h.put("x-obletec-msisdn", encodedMsisdn);
			bundle.putSerializable("hesders", h);
			bindPresenter.sendRequestWithBundle(bundle);
		}
	}

	/**
	 * The loading dialog is hidden first, before any early return, so it never stays on screen
	 * after a reply. General result codes are handled before the per-request switch: null closes
	 * the screen and returns false; "-1"/"7071" lead to a session-error flow that can resend the
	 * request; "-2" shows a message and closes; "9009" asks the user to log in again.
	 */
	public final boolean handleResponse(final String resultCode, final int requestId)
	{
		if (loadingView != null && loadingView.isShowing())
		{
			loadingView.hide();
		}
		
		if (requestId == 0 || cancelled) 
		{
			// 无请求类型或已取消时不处理
			return true;
		}
		
        if (null == resultCode) {
			new ErrorDialogHelper(this).showErrorToast();
			finish();
			return false;
        } else if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071"))) {
			// If dismissDialogs returns true, the session-error dialog is skipped for this reply.
			if (ErrorDialogHelper.dismissDialogs(this)) {
				return true;
			}

        	new ErrorDialogHelper(this).handleSessionError(resultCode,new BindPaymentResendListener(this, requestId));
            return true;
	    } else if (resultCode != null && resultCode.equals("-2")) {
			Toast.makeText(this, ErrorMessages.getErrorMessage(resultCode), Toast.LENGTH_SHORT).show();
			finish();
			return true;
		} else if(resultCode != null && "9009".equals(resultCode)) {
			LoginManager.requireLogin(this, loginListener);
			return true;
		}
		
		boolean result = true;
		// Case 33 handles replies to the verification-code request and case 34 handles replies to
		// the bind request. Other ids are ignored and still return true.
		switch(requestId)
		{
			case 33:
				if (resultCode.equalsIgnoreCase("0"))// 获取验证码成功
				{
					Toast.makeText(this, R.string.request_getSMSVerifyCode_sucess, Toast.LENGTH_LONG).show();
				}
				else if (resultCode.equalsIgnoreCase("2010"))// 手机号码不正确
				{
					Toast.makeText(this, R.string.invalid_phonenumber, Toast.LENGTH_LONG).show();
				}
				else if (resultCode.equalsIgnoreCase("3232"))// 非移动手机号码
				{
					Toast.makeText(this, R.string.phonenumber_is_noncm, Toast.LENGTH_LONG).show();
				}
				else if (resultCode.equalsIgnoreCase("7124"))// 限制验证码
				{
					Toast.makeText(this, R.string.getverifycode_limit, Toast.LENGTH_LONG).show();
				} 
				else
				{
					Toast.makeText(this, ErrorMessages.getErrorMessage(resultCode), Toast.LENGTH_LONG).show();
				}
				break;
				
			case 34:
				if (resultCode.equalsIgnoreCase("0"))// 绑定成功
				{
					Toast.makeText(this, R.string.request_bindPayMsisdn_sucess, Toast.LENGTH_LONG).show();
					// 来源为JSWebViewActivity时只重置刷新标志
					if (JSWebView.isRefresh && "JSWebViewActivity".equalsIgnoreCase(continueShareTag))
					{
						JSWebView.isRefresh = false;
					}
					else
					{
						setResult(5);
					}
					finish();
				}
				else if (resultCode.equalsIgnoreCase("7122"))// 绑定失败
				{
					Toast.makeText(this, R.string.bindphonenumber_failed, Toast.LENGTH_LONG).show();
				}
				else if (resultCode.equalsIgnoreCase("7110"))// 验证码错误
				{
					Toast.makeText(this, R.string.check_verifycode_failed, Toast.LENGTH_LONG).show();
				}
				else if(resultCode.equalsIgnoreCase("7125"))// 不支持的手机号
				{
					Toast.makeText(this, R.string.cmphonenumber_isnot_support, Toast.LENGTH_LONG).show();
				}
				else if (resultCode.equalsIgnoreCase("3232"))// 非移动手机号码
				{
					Toast.makeText(this, R.string.phonenumber_is_noncm, Toast.LENGTH_LONG).show();
				} 
				else
				{
					Toast.makeText(this, ErrorMessages.getErrorMessage(resultCode), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * The loading dialog was cancelled: later replies are dropped and the screen closes.
	 */
	final void onProgressCancel()
	{
		// Set before finish so that replies arriving while the screen closes are dropped rather
		// than shown.
		cancelled = true;
		finish();
	}

	@Override
	protected void doItBeforeFinish() {
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.get_verification_code:// 获取验证码
			{
				// The number is read fresh on every tap, so edits made after an earlier request
				// are picked up.
				paymentNumber = StringUtils.normalize(payoutNumberEdit.getText().toString().trim());
				Logger.debug("BindPaymentNumber", "getVerifyCode() mPaymentNumStr = " + paymentNumber);
				if (paymentNumber == null || paymentNumber.equalsIgnoreCase(""))
				{
					Toast.makeText(context, getString(R.string.no_phonenumber), Toast.LENGTH_LONG).show();
				}
				else
				{
					sendRequest("getSMSVerifyCode");
				}
				break;
			}
			case R.id.bind_now:// 现在绑定
			{
				paymentNumber = StringUtils.normalize(payoutNumberEdit.getText().toString().trim());
				verifyCode = StringUtils.normalize(verificationCodeEdit.getText().toString().trim());
				
				Logger.debug("BindPaymentNumber", "getVerifyCode() mPaymentNumStr = " + paymentNumber);
				// The verification code is masked in the log; only whether it is null shows.
				Logger.debug("BindPaymentNumber", "getVerifyCode() mVerifyCodeStr = " + (verifyCode == null ? "null" : "***"));
				// 手机号、验证码不能为空
				if ((verifyCode == null || verifyCode.equalsIgnoreCase(""))
						&& (paymentNumber == null || paymentNumber.equalsIgnoreCase("")))
				{
					Toast.makeText(context, getString(R.string.no_verifycode_and_phonenumber), Toast.LENGTH_LONG).show();
				}
				else if (verifyCode == null || verifyCode.equalsIgnoreCase(""))// 验证码为空
				{
					Toast.makeText(context, getString(R.string.no_verifycode), Toast.LENGTH_LONG).show();
				}
				else if (paymentNumber == null || paymentNumber.equalsIgnoreCase(""))// 手机号为空
				{
					Toast.makeText(context, getString(R.string.no_phonenumber), Toast.LENGTH_LONG).show();
				}
				else
				// 立即绑定
				{
					sendRequest("bindPayMsisdn");
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Requesting the window feature has to happen before setContentView, or Android rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_payment_number_layout);

		alive = 1;
		instance = this;
		context = this;
		
		// 设置返回码
		setResult(6);
		
		// mHandler is a field initializer and so already exists when onCreate runs; both
		// presenters deliver their replies to this one handler.
		smsCodePresenter = new SmsVerifyCodePresenter(context, mHandler);
		bindPresenter = new BindPayMsisdnPresenter(context, mHandler);

		Intent intent=this.getIntent();
		
		continueShareTag = intent.getStringExtra("CONTINUE_SHARE_TAG");

		this.findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
		welcomeInfoView = (TextView) findViewById(R.id.welcome_info);
		payoutNumberEdit = (EditText) findViewById(R.id.payout_number_value);
		verificationCodeEdit = (EditText) findViewById(R.id.verification_code_value);
		getVerifyCodeButton = (Button) findViewById(R.id.get_verification_code);
		bindNowButton = (Button) findViewById(R.id.bind_now);
		titleView = (TextView) findViewById(R.id.secondary_title_text);
		titleView.setText(getResources().getString(R.string.bind_payment_number));
		backButton = (Button) findViewById(R.id.secondary_title_back_button);
		backButton.setOnClickListener(new BindPaymentFinishListener(this));

		if (loadingView == null)
		{
			loadingView = new DialogManager(this, false);
		}
		loadingView.setCancelCallback(new BindPaymentCancelListener(this));

		loadingView.reset();
		
		String welcomeInfoStr = context.getResources().getString(R.string.bind_payment_number_welcome_info1);

		// The welcome line depends on state. Offline, it gets a default suffix. Logged in with a
		// token that starts with "8", it gets the URL-decoded encoded account. Logged in with any
		// other non-null token, it gets the token itself; with a null token, nothing is added. Not
		// logged in, it gets the visitor text.
		if(ReaderPreferences.isOffline()){
			welcomeInfoStr = welcomeInfoStr + context.getString(R.string.channel_navigation_item_info_suffix_default);
		}else{
			if (LoginModel.getInstance().isLoggedIn())
			{
				final String uid = LoginModel.getInstance().getUserToken();

				if (uid != null)
				{
					if (uid.startsWith("8"))
					{
						try {
							String param = URLDecoder.decode(LoginModel.getInstance().getEncodedAccount(),"UTF-8");
							welcomeInfoStr += param;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
					else
					{
						welcomeInfoStr += uid;
					}
				}
			} else {
				welcomeInfoStr += context.getString(R.string.toast_visitor);
			}
		}
		welcomeInfoView.setText(welcomeInfoStr);

		getVerifyCodeButton.setOnClickListener(this);
		bindNowButton.setOnClickListener(this);

		// Called last because it dereferences the views found above.
		updateUIResource();
	}

	@Override
	protected void onDestroy()
	{
		alive = 0;
		instance = null;
		
		super.onDestroy();
	}
	
	@Override
	public void updateUIResource()
	{
		final Resources r = getResources();
		((TextView) findViewById(R.id.payout_number_name)).setTextColor(r.getColor(ThemeHelper.getModeResourceId(R.color.setting_detail_textColor, "color",
			"setting_detail_textColor")));
		((TextView) findViewById(R.id.verification_code_name)).setTextColor(r.getColor(ThemeHelper.getModeResourceId(R.color.setting_detail_textColor,
			"color", "setting_detail_textColor")));
		welcomeInfoView.setTextColor(r.getColor(ThemeHelper.getModeResourceId(R.color.setting_detail_textColor, "color",
			"setting_detail_textColor")));
		
		getVerifyCodeButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.btn_white_style, "drawable", "btn_white_style"));
		getVerifyCodeButton.setTextColor(r.getColor(ThemeHelper.getModeResourceId(R.color.wlan_title_text_color, "color", "wlan_title_text_color")));

		bindNowButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.btn_blue_style, "drawable", "btn_blue_style"));
		bindNowButton.setTextColor(r.getColor(ThemeHelper.getModeResourceId(R.color.setting_fontsize_item_focus_textColor, "color",
			"setting_fontsize_item_focus_textColor")));
		
		payoutNumberEdit.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.settinglist_whole_normal, "drawable", "settinglist_whole_normal"));
		payoutNumberEdit.setTextColor(r.getColor(ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
		payoutNumberEdit.setHintTextColor(r.getColor(ThemeHelper.getModeResourceId(R.color.wlan_edittext_hit_color, "color",
			"wlan_edittext_hit_color")));
		verificationCodeEdit.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.settinglist_whole_normal, "drawable",
			"settinglist_whole_normal"));
		verificationCodeEdit.setTextColor(r.getColor(ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
		verificationCodeEdit.setHintTextColor(r.getColor(ThemeHelper.getModeResourceId(R.color.wlan_edittext_hit_color, "color",
			"wlan_edittext_hit_color")));
	}
	
	/**
	 * Callback passed to LoginManager.requireLogin when a reply returns "9009".
	 */
	public LoginCallback2 loginListener = new BindPaymentNumberTask(this);

	Handler mHandler = new BindPaymentNumberResultHandler(this);
}
