/*
 * Runs the account-and-password login screen, along with a password-free fast login shown for some
 * SIM operator types, a register link and a reset-password link. onCreate binds the views, decides
 * whether the fast-login row is visible, fills in stored credentials and registers a broadcast
 * receiver that onDestroy unregisters. Clicks go through onClick to submitLogin, startFastLogin or
 * the register request, and each passes loginHandler or registerHandler on to the request it
 * starts. The static methods take the activity as a parameter and act on its package-visible
 * fields. onLoginStateChanged and handleRegisterResponse act on outcomes, and handleLoginSuccess
 * saves preferences before the screen finishes.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LoginFlowManager;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.httpservice.network.PhoneStateHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.login.LoginAlerts;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DescriptionsPresenter;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.presenter.parser.ResponseParser;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Login activity that handles its own button and link clicks, and implements UiRefreshable so
 * updateUIResource can recolor the screen for the current theme mode.
 */
public class WLanLogin extends GestureActivity implements View.OnClickListener,
		UiRefreshable {
	private EditText usernameEdit = null;
	EditText passwordEdit = null;
	CheckBox savePasswordCheck = null;
	CheckBox autoLoginCheck = null;
	private Button saveLoginButton = null;
	private Button cancelLoginButton = null;
	private Button cmwapFastLoginButton = null;
	private LinearLayout fastLoginLayout; 

	private TextView passwordLabel = null;
	private TextView usernameLabel = null;
	private TextView registerLink = null;
	private TextView resetLink = null;

	private boolean rememberPassword = false;
	private boolean changePasswordMode = false;
	/**
	 * Set by submitLogin. When true, a failed login closes the screen with a toast instead of
	 * showing the failure alert.
	 */
	boolean accountChanged = false;  //是否改变号码

	DialogManager loadingDialog;
	/**
	 * Taken from the launching intent's "clearEditText" extra. When true, onCreate still loads the
	 * stored credentials into account and password but leaves the input fields empty.
	 */
	private boolean clearEditText = false;

	/**
	 * Hold the last inputs that passed validation, or the stored values loaded in onCreate.
	 * handleLoginSuccess saves them when the save-password box is checked.
	 */
	private String account = null;
	private String password = null;
	
	/**
	 * Set to 1 in onCreate and back to 0 in onDestroy.
	 */
	private int state = 0;
	LoginCallback2 loginListener;
	/**
	 * Gets a single action in onCreate and is used only to register loginReceiver.
	 */
	private IntentFilter loadingFilter = new IntentFilter();
	/**
	 * Set by ignoreNextResult. handleRegisterResponse clears it and drops exactly one response
	 * while it is set.
	 */
	boolean ignoreResult;

	/**
	 * loginHandler goes to every LoginModel login call, loginResultHandler goes to the LoginAlerts
	 * dialogs, and registerHandler goes to the register request's presenter. Each handler is built
	 * with this activity.
	 */
	Handler loginHandler = new WLanLoginStateHandler(this);
	Handler loginResultHandler = new WLanLoginMessageHandler(this);
	private TextWatcher passwordWatcher = new AccountTextWatcher(this);
	private BroadcastReceiver loginReceiver = new WLanRapidLoginReceiver(this);
	Handler registerHandler = new WLanLoginHandler(this);

	int pendingRequestCode;

	int pendingResultCode;
	
	/**
	 * Checks the trimmed inputs in a fixed order and stops at the first failure with a toast:
	 * account empty, account shorter than 5, account longer than 20, password empty, password
	 * shorter than 4, password longer than 14. For example, account "1234" fails the length-5
	 * check before the password is looked at, and password "abc" fails the shorter-than-4 check.
	 */
	final void submitLogin(){
		String tmpAccount = usernameEdit.getText().toString().trim();
		String tmpPassword = passwordEdit.getText().toString().trim();
		if (null == tmpAccount || "".equals(tmpAccount)){
			Toast.makeText(this, R.string.wlan_error_message_empty_phonenumber,
					Toast.LENGTH_LONG).show();
			usernameEdit.setFocusable(true);
		}else if(tmpAccount.length() < 5){
			Toast.makeText(this, R.string.register_username_counterror, Toast.LENGTH_LONG).show();
			usernameEdit.setFocusable(true);
		}else if(tmpAccount.length() > 20){
			Toast.makeText(this, R.string.server_response_7119, Toast.LENGTH_LONG).show();
			usernameEdit.setFocusable(true);
		}else if (null == tmpPassword || "".equals(tmpPassword)){
			Toast.makeText(this, R.string.wlan_error_message_empty_password, Toast.LENGTH_LONG).show();
			passwordEdit.setFocusable(true);
		}else if(tmpPassword.length() < 4){
			Toast.makeText(this, R.string.wlan_error_message_password_length_less_than_four, Toast.LENGTH_LONG).show();
			passwordEdit.setFocusable(true);
		}else if(tmpPassword.length() > 14){
			Toast.makeText(this, R.string.wlan_error_message_password_length_more_than_fourteen, Toast.LENGTH_LONG).show();
			passwordEdit.setFocusable(true);
		}else {
			account = tmpAccount;
			password = tmpPassword;
			
			ReaderPreferences.initPreferences(this);
			// accountChanged is true only when a session already exists and the typed account
			// differs from the model's encoded account. With no session it stays false even when
			// the account is new.
			if(LoginModel.getInstance().isLoggedIn() 
					&& !account.equals(LoginModel.getInstance().getEncodedAccount())) {
				accountChanged = true;
			}
			else {
				accountChanged = false;
			}
			ReaderPreferences.commitPrefs();
			
			// The credentials must be in the model before reAuthenticate runs. The loading dialog
			// is shown first and handed loginResultHandler, and reAuthenticate is given
			// loginHandler.
			LoginModel.getInstance().setCredentials(account, password);
			Logger.info("cc", "wlanLogin setRememberPassword true");
			LoginAlerts.showLoading(this, loginResultHandler);
			LoginModel.getInstance().reAuthenticate(loginHandler);
		}
	}
	
	/**
	 * The dialog type is also used as the request code, so the launched UpgradeDialog's result
	 * comes back to onActivityResult.
	 */
	private void showUpgradeDialog(int type){
		Intent intent = new Intent(this, UpgradeDialog.class);
		intent.putExtra(UpgradeDialog.typeExtraKey, type);
		startActivityForResult(intent, type);
	}

	/**
	 * 处理登录状态回调
	 */
	static void onLoginStateChanged(WLanLogin login, int loginState, int errorCode) {
		Logger.info("WLanLogin", String.valueOf(loginState));
		// State 5 falls through to -2 on purpose. With accountChanged set and errorCode -1, the
		// failure alert is still shown, because only codes other than -1 close the screen. Any
		// failure that doesn't close the screen passes the code to the listener as a string; for
		// example, 12 is sent as "12".
		switch (loginState) {
		case 5:
			Logger.info("WLanLogin", "case LoginModel.LOGIN_FAILED:");
			// 继续按获取令牌失败处理
		case -2:
			Logger.info("WLanLogin", "case LoginModel.GET_TOKEN_FAILED:");
			LoginModel.resetLoginState();
			if (login.accountChanged && errorCode != -1) {
				login.finish();
				Toast.makeText(login, R.string.toast_change_account_failed, Toast.LENGTH_SHORT).show();
			}
			else {
				LoginAlerts.showLoginFailure(login, errorCode, login.loginResultHandler);
				if (login.loginListener != null) {
					login.loginListener.onLoginFail(String.valueOf(errorCode));
				}
			}
			break;
		// On success the preferences are saved before the screen closes, so the listener is
		// notified while the activity is still alive.
		case 1:
			Logger.info("WLanLogin", "case LoginModel.LOGIN_SUCCESS:");
			login.handleLoginSuccess();
			login.finish();
			break;
		// State 2 opens the dialog with type 1 and finishes right away. State 3 opens it with type
		// 2 and leaves the screen open for onActivityResult. Any state not listed is ignored.
		case 2:
			Logger.info("WLanLogin", "case LoginModel.MANDATORY_UPDATE:");
			login.showUpgradeDialog(1);
			login.finish();
			break;
		case 3:
			Logger.info("WLanLogin", "case LoginModel.NON_MANDATORY_UPDATE:");
			login.showUpgradeDialog(2);
			break;
		case 4:
			LoginAlerts.showUpgradeDialog(login, login.loginResultHandler);
			Logger.info("WLanLogin", "case LoginModel.PLATFORM_UPGRADE:");
			break;
		default:
			break;
		}
	}

	/**
	 * 处理注册请求的返回结果，按卡类型选取短信号码后打开注册页面
	 */
	static void handleRegisterResponse(WLanLogin login, String code, ResponseData response) {
		// index counts the entries parsed so far and picks the next slot in smsNumbers. A set
		// ignoreResult drops this response without dismissing loadingDialog.
		int index = 0;
		if (login.ignoreResult) {
			login.ignoreResult = false;
		}
		else {
			try {
				if (code.equals("0")) {
					// These defaults stay in place for any slot the response doesn't fill,
					// including when the response or its field is missing.
					String[] smsNumbers = {"0,\"\"", "0,\"\"", "0,\"\""};
					if (response != null) {
						new ResponseParser();
						String value = (String) ResponseParser.parse(response).get("pub_members_enjoy_bc_id");
						if (value != null) {
							// 解析形如 {a,b,c} 的列表
							int start = 0;
							// Splits a "{a,b,c}" value. '{' at 0 sets start to 1, the ',' at 2
							// stores "a" in slot 0, the ',' at 4 stores "b" in slot 1, and the '}'
							// at 6 stores "c" in slot 2. A fourth entry would index past the
							// three-slot array and end in the catch block, so no register page
							// opens.
							for (int pos = 0; pos < value.length(); pos++) {
								if (value.charAt(pos) == '{') {
									start = pos + 1;
								}
								if (value.charAt(pos) == ',' || value.charAt(pos) == '}') {
									smsNumbers[index] = value.substring(start, pos);
									index++;
									start = pos + 1;
								}
							}
						}
					}
					if (login.loadingDialog != null && login.loadingDialog.isShowing()) {
						login.loadingDialog.dismiss();
					}
					PhoneStateHelper.getInstance(login.mContext);
					// The operator type picks the slot: 0 opens the page with an empty string, 1
					// uses slot 0, 2 uses slot 2 and 3 uses slot 1. Any other value opens nothing.
					switch (PhoneStateHelper.getOperatorType()) {
					case 0:
						login.openRegister("");
						break;
					case 1:
						login.openRegister(smsNumbers[0]);
						break;
					case 2:
						login.openRegister(smsNumbers[2]);
						break;
					case 3:
						login.openRegister(smsNumbers[1]);
						break;
					default:
						break;
					}
				}
				else {
					// Any code other than "0" dismisses the loading dialog and shows the
					// network-error toast.
					if (login.loadingDialog != null && login.loadingDialog.isShowing()) {
						login.loadingDialog.dismiss();
					}
					Toast.makeText(login, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the chosen entry to the register screen as the "smsNum" extra.
	 */
	private void openRegister(String smsNum) {
		Intent intent = new Intent(this, WLanRegister.class);
		intent.putExtra("smsNum", smsNum);
		startActivity(intent);
	}

	/**
	 * 快速登录
	 */
	final void startFastLogin() {
		
		// Operator 1 calls loginByState when the network is mobile or WiFi and requestLogin
		// otherwise. Operators 2 and 3 always set smsLoginPending and call loginByState. Any other
		// operator logs an error and returns without sending a request or showing the loading
		// dialog.
		PhoneStateHelper.getInstance(mContext);
		switch(PhoneStateHelper.getOperatorType()) {
		case 1:
			if(NetworkMonitor.getNetworkType() == NetworkType.MOBILE_NET ||
					NetworkMonitor.getNetworkType() == NetworkType.WIFI) {
				if(!LoginModel.smsLoginPending) {
					LoginModel.smsLoginPending = true;
				}
				LoginModel.getInstance().loginByState(true, loginHandler);
			}
			else {
				LoginModel.getInstance().requestLogin(true,loginHandler);
			}
			break;
			
		case 2:
		case 3:
			LoginModel.smsLoginPending = true;
			// When the stored IMSI is empty or the SIM has changed, the method returns before the
			// loading dialog is shown. Otherwise it falls through to showLoading.
			if(PhoneStateHelper.getStoredImsi().equals("") ||
					PhoneStateHelper.getInstance(this).hasSimChanged()) {
				
				LoginModel.getInstance().loginByState(true, loginHandler);
				return;
			}
			else {
				LoginModel.getInstance().loginByState(true, loginHandler);
			}
			break;
		default:
			Logger.error("WLanLogin","Unable to detect SIM card type");
			return ;
		}
		
		
		
		LoginAlerts.showLoading(this, loginResultHandler);
	}

	/**
	 * Sends the refresh broadcast and sets the flow manager's loading status to -1. Then, only for
	 * login type 3 (the typed account-and-password path in startLogin), it saves the checkbox
	 * choices. It always finishes by clearing offline mode and setting the presub count to "0".
	 */
	final void handleLoginSuccess() {
		Logger.verbose("Chw", "WLanLogin send Broadcast loginSuccess");
		sendBroadcast(new Intent("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client"));
		LoginFlowManager.getInstance(this).setLoadingStatus(-1);
		
		if(LoginModel.getInstance().getLoginType() == 3)
		{
			ReaderPreferences.setRememberPassword(savePasswordCheck.isChecked());
			if(savePasswordCheck.isChecked()) 
			{
				// Only non-empty values overwrite the stored ones, so an empty account or password
				// leaves the earlier stored value as it was.
				if(account != null && !account.equals("")) 
				{
					ReaderPreferences.setEptAccountNumber(account);
				}
				if(password != null && !password.equals("")) 
				{
					ReaderPreferences.setEptPassword(password);
				}
			}
			else 
			{
				// Unchecking save-password stores empty strings, so onCreate won't fill the fields
				// next time.
				ReaderPreferences.setEptAccountNumber("");
				ReaderPreferences.setEptPassword("");
			}
			if(autoLoginCheck.isChecked())
			{
				ReaderPreferences.setAutoLogin(true);
			}
			else 
			{
				ReaderPreferences.setAutoLogin(false);
			}
			ReaderPreferences.commitPrefs();
		}

		if(changePasswordMode){
			Toast.makeText(this, R.string.wlan_login_change_password,
					Toast.LENGTH_LONG).show();
		} 
		else {
			LoginFlowManager.getInstance(this).resetFlag();
		}
		// onLoginSuccess runs before execute, and neither runs when the screen was opened without
		// a pending callback.
		if (loginListener != null) {
			loginListener.onLoginSuccess();
			
			Logger.error("WLanLogin", "agent entered");
			loginListener.execute();
		}
		ReaderPreferences.setOffline(false);
		ReaderPreferences.setPresubCountValue("0");
		ReaderPreferences.commitPrefs();
	}

	/**
	 * 按当前登录类型发起登录
	 */
	static void startLogin(WLanLogin login) {
		// Type 3 checks the typed credentials, types 1 and 2 use fast login, and any other type,
		// such as 0, calls autoLogin.
		int loginType = LoginModel.getInstance().getLoginType();
		if (loginType == 3) {
			login.submitLogin();
		}
		else if (loginType != 2 && loginType != 1) {
			LoginModel.getInstance().autoLogin(login.loginHandler);
		}
		else {
			login.startFastLogin();
		}
	}

	/**
	 * Makes handleRegisterResponse drop the next register response.
	 */
	static void ignoreNextResult(WLanLogin login) {
		login.ignoreResult = true;
	}

	@Override
	protected void doItBeforeFinish() { 
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// RESULT_LATER saves the login as if it succeeded and closes the screen. RESULT_FAILED
			// only closes it. RESULT_CANCEL and any other code leave the screen open.
			if (resultCode != UpgradeDialog.RESULT_CANCEL) {
				if (resultCode == UpgradeDialog.RESULT_LATER) {
					// 点击稍候，升级对话框消失，返回升级前状态
						handleLoginSuccess();
						finish();
				} 
				else if (resultCode == UpgradeDialog.RESULT_FAILED) {
					finish();
				} 
			}
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Disabled views are ignored.
		if (!v.isEnabled()) {
			return;
		}
		
		// Every view except cancel needs a connection, so cancel still works offline.
		if (v.getId() != R.id.cancellogin && !NetworkMonitor.isNetworkConnected()){
			Toast.makeText(this, R.string.network_error_hint,
					Toast.LENGTH_LONG).show();
			return;
		}

		switch (v.getId()) {
		case R.id.savelogin:			// 点击登录
			if (NetworkMonitor.isNetworkConnected()){
				// Clearing cookies first means the login request carries no cookies left in the
				// shared WebView store.
				CookieManager.getInstance().removeAllCookie();
					submitLogin();
			}
			else{
				Toast.makeText(this, R.string.network_error_hint,Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.cancellogin:			// 点击取消
			if (loginListener != null) {
				loginListener.onCancel();
			}
			finish();
			break;
			
		case R.id.cmwap_fast_login:			// 点击手机用户免密码登录
			CookieManager.getInstance().removeAllCookie();
			startFastLogin();
			break;
		
		case R.id.reset_link:			// 点击忘记密码
			//判断是否是移动用户，如果是，进入通行证密码重置页面；如果不是，进入密码重置手机验证页面
			PhoneStateHelper.getInstance(mContext);
			if(PhoneStateHelper.getOperatorType() == 1){
				startActivity(new Intent(this, MobileUserRetrievePassword.class));
			}
			else{
				startActivity(new Intent(this, NonMobileUserRetrievePassword.class));
			}
			break;
			
		case R.id.register_link:
			// Asks for the same field that handleRegisterResponse parses, with a header map that
			// sets login type "4". The response comes back through registerHandler.
			Bundle bundle = new Bundle();
			DescriptionsPresenter requestIdentity = new DescriptionsPresenter(this, registerHandler);
			ArrayList<String> keys = new ArrayList<String>();
			keys.add("pub_members_enjoy_bc_id");
			bundle.putStringArrayList("keys", keys);
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("x-obletec-login-type", "4");
			bundle.putSerializable("hesders", headers);
			requestIdentity.sendRequestWithBundle(bundle);
			
			// The dialog opens after the request is sent. handleRegisterResponse dismisses it on
			// both its success and error paths.
			loadingDialog = new DialogManager(this, false);
			loadingDialog.setCancelCallback(new WLanLoginCancelListener(this));
			loadingDialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.error("wlanTrace","WLanLogin onCreate");
		// Window features have to be requested before setContentView, so this call must stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_login);
		if(getIntent()!= null)
			clearEditText = getIntent().getBooleanExtra("clearEditText", false);
		state = 1;

		// May be null, which is why every use of loginListener is null-checked.
		loginListener = LoginManager.getPendingCallback();
		usernameEdit = (EditText) findViewById(R.id.usernametext);
		fastLoginLayout = (LinearLayout) findViewById(R.id.fast_login_layout);
		cmwapFastLoginButton = (Button) findViewById(R.id.cmwap_fast_login);
		
		PhoneStateHelper.getInstance(this);
		String phoneNum = PhoneStateHelper.getPhoneNumber();
		
		PhoneStateHelper.getInstance(mContext);
		Logger.info("zc", "CardType="+PhoneStateHelper.getOperatorType()+", LoginModel.Instance().getLoginType()=" + LoginModel.getInstance().getLoginType() + ", phoneNum=" + phoneNum);
		PhoneStateHelper.getInstance(mContext);
		// The fast-login row shows only when all of these hold: the operator type is not 0, the
		// login type is neither 1 nor 2, the phone number is null or differs from the encoded
		// account, and the operator is not mismatched. For example, operator 1, type 3, a null
		// number and no mismatch shows it. Only the visible case attaches the click listener.
		if (PhoneStateHelper.getOperatorType() != 0 
				&& LoginModel.getInstance().getLoginType() != 2
				&& LoginModel.getInstance().getLoginType() != 1 
				&& (phoneNum == null || !phoneNum.equals(LoginModel.getInstance().getEncodedAccount()))
				&& (!(PhoneStateHelper.isOperatorMismatch()) 
						|| (LoginModel.getInstance().getLoginType() == 2))) {
			fastLoginLayout.setVisibility(View.VISIBLE);
			cmwapFastLoginButton.setVisibility(View.VISIBLE);
			cmwapFastLoginButton.setOnClickListener(this);
		}
		else {
			fastLoginLayout.setVisibility(View.GONE);
			cmwapFastLoginButton.setVisibility(View.GONE);
		}

		passwordEdit = (EditText) findViewById(R.id.passwordtext);
		passwordEdit.addTextChangedListener(passwordWatcher);

		savePasswordCheck = (CheckBox) findViewById(R.id.savepwd_checkbox);
		autoLoginCheck = (CheckBox) findViewById(R.id.autologin_checkbox);
		usernameLabel = (TextView) findViewById(R.id.username);
		passwordLabel = (TextView) findViewById(R.id.password);
		saveLoginButton = (Button) findViewById(R.id.savelogin);
		saveLoginButton.setOnClickListener(this);
		cancelLoginButton = (Button) findViewById(R.id.cancellogin);
		cancelLoginButton.setOnClickListener(this);
		registerLink = (TextView) findViewById(R.id.register_link);
		registerLink.setOnClickListener(this);
		resetLink = (TextView) findViewById(R.id.reset_link);
		resetLink.setOnClickListener(this);
		
		// mkdir creates only the last directory level, and its result is not checked.
		File dir1 = new File("/data/data/com.obletec.bplusc/temp");
		if (!dir1.exists()) {
			dir1.mkdir();
		}

		// loginReceiver listens only for this action.
		loadingFilter.addAction("com.solritra.client.WLANRAPIDLOGIN.LOADING");		

		usernameLabel
				.setText(getString(R.string.wlan_login_accountnumber1));
		passwordLabel.setText(getString(R.string.wlan_login_password1)
				+ "    " + getString(R.string.wlan_login_password2));

		rememberPassword = ReaderPreferences.isRememberPassword();
		
		// Both boxes start checked whatever was saved. The listeners are attached after this, so
		// setting the initial state doesn't fire them.
		savePasswordCheck.setChecked(true);
		autoLoginCheck.setChecked(true);
		
		savePasswordCheck
				.setOnCheckedChangeListener(new UncheckPartnerListener(this));
		autoLoginCheck
		.setOnCheckedChangeListener(new CheckPartnerListener(this));
		// The stored values are loaded only when remember-password was saved as true. They fill
		// the fields only when both are non-null and clearEditText is false.
		if (rememberPassword) {
			account = ReaderPreferences.getEptAccountNumber();
			password = ReaderPreferences.getEptPassword();
			if (account != null && password != null 
					&& clearEditText == false) {
				usernameEdit.setText(account);
				passwordEdit.setText(password);
			}
		}
		// ThemeHelper is initialized before updateUIResource, which resolves every color and
		// drawable through ThemeHelper.getModeResourceId.
		ThemeHelper.init(this);
		updateUIResource();
		// Registered last. onDestroy unregisters it, so this registration and that call must stay
		// paired.
		this.registerReceiver(loginReceiver, loadingFilter);
	}

	
	@Override
	public void onDestroy() {		
		// Clearing the listener here means cancel and success callbacks can't reach it after the
		// screen is gone.
		loginListener = null;
		state = 0;
		unregisterReceiver(loginReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		// Back and Menu are consumed on key-down so that only onKeyUp acts on them. Back cancels
		// through the listener and finishes, and Menu does nothing.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (loginListener != null) {
				loginListener.onCancel();
			}
			finish();
			return true;
		case KeyEvent.KEYCODE_MENU:
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard for both fields, once by window token and once by input-method
		// token, with HIDE_NOT_ALWAYS.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(usernameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(usernameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(passwordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Each color or drawable is looked up with ThemeHelper.getModeResourceId from a default
	 * resource id plus its type and name. Because it uses the view fields set in onCreate, it must
	 * not run before they are assigned.
	 */
	@Override
	public void updateUIResource() {
		// bg-color
		((TextView)findViewById(R.id.wlan_login_logintext)).setBackgroundColor(
				getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_title_bg_color, "color", "wlan_title_bg_color")));
		((TextView)findViewById(R.id.wlan_login_logintext)).setTextColor(
				getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_title_text_color, "color", "wlan_title_text_color")));
		((LinearLayout)findViewById(R.id.wlan_login_layout)).setBackgroundColor(
				getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_bg_color, "color", "wlan_bg_color")));
		
		//分割线
		((LinearLayout)findViewById(R.id.separate_line1)).setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.wlan_line, "drawable", "wlan_line"));
		((LinearLayout)findViewById(R.id.separate_line2)).setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.wlan_line, "drawable", "wlan_line"));
		//输入框		
		usernameLabel.setTextColor(getResources()
				.getColor(ThemeHelper.getModeResourceId(R.color.wlan_title_text_color,	"color", "wlan_title_text_color")));
		passwordLabel.setTextColor(getResources()
				.getColor(ThemeHelper.getModeResourceId(R.color.wlan_title_text_color, "color", "wlan_title_text_color")));
		
		//记住密码
		((TextView)findViewById(R.id.savepwd_checkbox_text)).setTextColor(
				getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_title_text_color, "color", "wlan_title_text_color")));
		((TextView)findViewById(R.id.autologin_checkbox_text)).setTextColor(
				getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_title_text_color, "color", "wlan_title_text_color")));
		savePasswordCheck.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.checkbox_style, "drawable", "checkbox_style"));
		autoLoginCheck.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.checkbox_style, "drawable", "checkbox_style"));
		
		//登录按钮
		saveLoginButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.btn_blue_style, "drawable", "btn_blue_style"));
		saveLoginButton.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_loginbtn_text_color, "color",
				"wlan_loginbtn_text_color")));
		
		//取消按钮
		cancelLoginButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.btn_white_style, "drawable", "btn_white_style"));
		cancelLoginButton.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_title_text_color, 
				"color", "wlan_title_text_color")));
		
		//快速登录
		cmwapFastLoginButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.btn_big_white_style, "drawable", 
				"btn_big_white_style"));
		cmwapFastLoginButton.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_title_text_color, 
				"color", "wlan_title_text_color")));
		
		//其他
		registerLink.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_findpassword_text_color, "color", 
				"wlan_findpassword_text_color")));
		resetLink.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_findpassword_text_color, "color", 
				"wlan_findpassword_text_color")));
		// The fast-login row and both input fields use the page background color, so they blend
		// with the surrounding layout.
		fastLoginLayout.setBackgroundColor(
				getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_bg_color, "color", "wlan_bg_color")));
		
		//输入框提示文本的颜色
		usernameEdit.setHintTextColor(
				getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_edittext_hit_color, "color", "wlan_edittext_hit_color")));
		usernameEdit.setBackgroundColor(
				getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_bg_color, "color", "wlan_bg_color")));
		usernameEdit.setTextColor(
				getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_input_text_color, "color", "wlan_input_text_color")));
		passwordEdit.setBackgroundColor(
				getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_bg_color, "color", "wlan_bg_color")));
		passwordEdit.setHintTextColor(
				getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_edittext_hit_color, "color", "wlan_edittext_hit_color")));
		passwordEdit.setTextColor(
				getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_input_text_color, "color", "wlan_input_text_color")));
	}

}
