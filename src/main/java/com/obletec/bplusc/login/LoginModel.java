/*
 * Runs the reader app's login. It picks a login kind from saved credentials, the SIM operator and
 * the network type, builds the request bundle for that kind and gives it to an
 * Authenticate4Presenter. The replies come back to static handler methods, which update
 * preferences, send broadcasts and post result codes to a UI Handler. One shared instance holds
 * all session state: login type, authentication flags, tokens, account, user id and UI handler.
 * init must run with a Context before any request method, because getInstance alone builds an
 * instance with no context or sender. SMS login takes several steps (switch query, optional
 * verification SMS, timed token fetch, authenticate), and most failures fall back to
 * requestCatalog, an account-less authenticate.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LoginFlowManager;
import com.obletec.bplusc.drm.DrmCertManager;
import com.obletec.bplusc.drm.RegCodeService;
import com.obletec.bplusc.httpservice.util.AesCipher;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.httpservice.network.PhoneStateHelper;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.Authenticate4Presenter;
import com.obletec.bplusc.presenter.DescriptionsPresenter;
import com.obletec.bplusc.presenter.UserInfoPresenter;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.presenter.parser.ResponseParser;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.settings.PeriodicChecker;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.AccountEntry;
import com.solritra.client.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public final class LoginModel {
    /**
     * Login type codes kept in loginType. The field starts at 0, and getLoginType treats any value
     * <= 0, including LOGIN_TYPE_DEFAULT, as not yet determined and recomputes it.
     */
    private static final int LOGIN_TYPE_OTA_LOGIN = 1;

    private static final int LOGIN_TYPE_SMS_LOGIN = 2;

    private static final int LOGIN_TYPE_USER_PASSWORD_LOGIN = 3;

    private static final int LOGIN_TYPE_NO_LOGIN = 4;

    /**
     * Also what getCurrentLoginType returns when there is no network connection.
     */
    private static final int LOGIN_TYPE_DEFAULT = -1;

    /**
     * Set only by the Context constructor. init builds a new instance whenever it is given a
     * different Context.
     */
    Context context;

    /**
     * Parsed from the body of the last successful authenticate reply. It stays null until one
     * arrives, and getAuthCode and getAuthSignature read it directly.
     */
    AuthResult authResult;

    int loginType = 0;
    
    String userToken;

    /**
     * Filled with the name of the account entry whose id matches selectedAccount. It keeps its old
     * value when no entry matches.
     */
    String userName = "";

    boolean authenticated = false;

    /**
     * Copy of authenticated taken at the start of each non-cancelled authenticate reply, so
     * restoreState can roll back.
     */
    boolean wasAuthenticated;

    /**
     * Stored only by the SMS branch of loginByState. sendAuthenticateRequest sends it, and
     * dispatchLogin passes it to the SMS charge dialog.
     */
    private boolean includeResponse;

    /**
     * Sends every authenticate request built here. Its replies arrive on responseHandler.
     */
    private Authenticate4Presenter requestSender;

    String selectedAccount;

    /**
     * A password associated with the account.
     */
    private String password;

    /**
     * The account URL-encoded as UTF-8, sent in the "x-obletec-msisdn" header of password and
     * user-info requests.
     */
    String encodedAccount;

    /**
     * "00001" for account-less login, "00000" when no user id is stored, otherwise the stored id.
     * A successful reply replaces it with the server's id.
     */
    String userId;

    PhoneStateHelper simManager;

    /**
     * Base name of the downloaded login page image that renameLoginPageImage looks for.
     */
    String avatarFileName = "";

    String sessionKey = "";

    /**
     * Set by handleTokenResponse on a successful token reply. sendAuthenticateRequest decrypts the
     * stored token into its own local variable instead of reading this field.
     */
    String decryptedToken = "";
    
    /**
     * True from the start of autoLogin until an authenticate reply arrives. A second autoLogin
     * call while it is true ends the run instead of starting another.
     */
    boolean autoLoggingIn = false;
    
    /**
     * When true, the next authenticate reply is dropped and the flag is cleared. Each request
     * method clears it before sending.
     */
    boolean authCancelled;
    
    /**
     * True only when the server's auth flag value is exactly "1".
     */
    boolean authFlag;
    
    String authFlagValue;
    
    /**
     * The what code that scheduleStep posts to its step handler.
     */
    private static final int MSG_PARSE_TOKEN = 0;

    /**
     * Static, so it is shared across instances. It selects the SMS path in loginByState and the
     * charge dialog in autoLogin.
     */
    public static boolean smsLoginPending = false;

    /**
     * Set when loginByState starts an SMS authenticate. While it is set, a 9004 reply gets one
     * resend and a 9002 or 9003 reply falls back to account-less login.
     */
    boolean smsDirectPending;

    /**
     * Sub-step read by the step handler: requestToken sets 4 and dispatchLogin sets 8 before
     * scheduling.
     */
    int loginStep;
    
    Handler stepHandler;
    
    /**
     * Consecutive token failures. Only the first failure retries, and a success resets the count
     * to 0.
     */
    int tokenFailCount = 0;
    
    /**
     * Given to every presenter created here, so all server replies come back to this model.
     */
    Handler responseHandler = new LoginMessageHandler(this);

    /**
     * Set by requestLogin whenever the network is not WAP. A failed OTA reply with this set goes
     * to loginByState, whose OTA branch needs it false, so the retry takes another path.
     */
    boolean pendingNetCheck = false;

    NetworkType networkType = null;

    /**
     * Registered with NetworkMonitor in the Context constructor.
     */
    private Handler networkHandler = new NetworkChangeHandler(this);
    
    /**
     * Offline flag as it was before a reply was handled, restored by restoreState.
     */
    boolean savedSessionState;
    
    /**
     * Login type of the last successful authenticate. isLoggedIn judges by this value, not by
     * loginType.
     */
    int savedLoginType = LOGIN_TYPE_DEFAULT;

    /**
     * Receives result codes: 1 success, 2 reauthentication required, 3 IMSI change prompt, 4 for
     * code 7070, 5 failure or already running, -2 token failure. It can be null, and then every
     * post is skipped.
     */
    Handler uiHandler;

    private Handler retryHandler = new DbFlushHandler(this);

    public static LoginModel instance;

    /**
     * Used only by getInstance. It leaves context, simManager and requestSender null.
     */
    private LoginModel() {
    	
    }

    /**
     * Registers for network changes and seeds userId from the stored preferences.
     */
    private LoginModel(Context context) {
        this.context = context;
        this.simManager = PhoneStateHelper.getInstance(context);
        requestSender = new Authenticate4Presenter(context, responseHandler);
        NetworkMonitor.registerHandler(networkHandler);
        refreshUserId();
    }
    

    /**
     * Acts on the operator's SMS switch value. 0 falls back to account-less login. For any other
     * value, operators 2 and 3 get the charge dialog with no step scheduled, and all other
     * operators send a verification SMS, save the IMSI digest and schedule step 8.
     */
    private void dispatchLogin(int loginType2) {
        if (loginType2 == 0) {
            requestCatalog(true, null);
        } else {
            int operatorType2 = PhoneStateHelper.getInstance(context).getOperatorType();
            if (operatorType2 != 2 && operatorType2 != 3) {
                simManager.sendVerificationSms();
                loginStep = 8;
                simManager.saveImsiDigest();
                scheduleStep();
            } else {
                showSmsChargeDialog(includeResponse);
                loginStep = 8;
            }
        }
    }

    /**
     * Keeps the existing instance when it was built with the same Context. Otherwise it replaces
     * it, which registers another network handler.
     */
    public static void init(Context context2) {
    	Logger.info("LoginModel", "initLoginModel");
        if (instance == null || instance.context != context2) {
            instance = new LoginModel(context2);
        }
    }

    /**
     * Handles the response to a token request.
     */
    static void handleTokenResponse(LoginModel model, String resultCode, ResponseData response) {
        // Clears the SMS-sending mark first, so requestToken can query the switch again later.
        model.simManager.clearSending();
        new TokenParser();
        // On success the raw token is stored and decrypted. Only an SMS login goes on to
        // authenticate with it; other login types stop here.
        if (resultCode.equals("0")) {
            model.tokenFailCount = 0;
            String token = TokenParser.parseToken(response);
            PhoneStateHelper.saveSimImsi(token);
            PhoneStateHelper.saveSimNumber("0");
            Logger.error("LoginModel", "save token");
            model.decryptedToken = AesCipher.decrypt(token);
            Logger.error("LoginModel", "decrypt Token");
            if (model.getLoginType() == LOGIN_TYPE_SMS_LOGIN) {
                model.sendAuthenticateRequest();
                Logger.error("LoginModel", " get token sucess,sms login.");
            }
        } else {
            // Failure path. Count 1 retries with requestToken(false), which skips the switch query
            // and goes straight to the timed token step. Count 2 in SMS login posts -2, resets the
            // count and falls back to account-less login. For other login types the count keeps
            // growing, so no retry happens until a success resets it.
            model.tokenFailCount++;
            if (model.tokenFailCount <= 1) {
                Logger.error("LoginModel", "Get token failure try again.");
                model.requestToken(false);
            } else if (model.getLoginType() == LOGIN_TYPE_SMS_LOGIN) {
                if (model.uiHandler != null) {
                    model.uiHandler.sendEmptyMessage(-2);
                    Logger.info("LoginModel", "send message to ui");
                }
                model.tokenFailCount = 0;
                model.autoLoggingIn = false;
                model.requestCatalog(true, model.uiHandler);
            }
        }
    }

    /**
     * Handles the response to an authenticate request.
     */
    static void handleAuthenticateResponse(LoginModel model, String resultCode, String response) {
        // Clears the auto-login mark before checking authCancelled, so even a dropped reply ends
        // an auto-login run.
        model.autoLoggingIn = false;
        if (model.authCancelled) {
            model.authCancelled = false;
        } else {
            // Snapshots state for restoreState, then marks the session offline while handling.
            // Only the success path with a response body sets offline back to false.
            model.wasAuthenticated = model.authenticated;
            model.authenticated = false;
            model.savedSessionState = ReaderPreferences.isOffline();
            ReaderPreferences.setOffline(true);
            if (resultCode.equals("0")) {
                Logger.debug("LoginModel", "Authenticate success");
                model.authenticated = true;
                model.savedLoginType = model.loginType;
                // Only SMS and OTA logins clear the logged-out preference. Password and
                // account-less logins leave it as it is.
                if (model.loginType == LOGIN_TYPE_SMS_LOGIN || model.loginType == LOGIN_TYPE_OTA_LOGIN) {
                    ReaderPreferences.setLoggedOut(false);
                    ReaderPreferences.commitPrefs();
                }
                Message message = Message.obtain();
                message.what = 1;
                // arg1 carries the numeric result code, so 0 on this path.
                message.arg1 = Integer.valueOf(resultCode);
                if (response != null) {
                    model.authResult = new AuthResult(model.context, response);
                    String currentImsi = ErrorMessages.getSubscriberId();
                    boolean checkImsi = model.authResult.needsImsiCheck();
                    String savedImsi = ReaderPreferences.getIsim();
                    String promptedImsi = ReaderPreferences.getPromptedImsi();
                    int update;
                    // Chooses the UI code. A required reauthentication gives 2 and
                    // unauthenticates. A current IMSI different from the saved one gives 3 unless
                    // the prompt was already shown for that saved IMSI. Everything else gives 1.
                    // Example: saved "A", current "B", prompted "C": prompted becomes "A", shown
                    // becomes false, so the code is 3.
                    if (checkImsi) {
                        if (ReaderPreferences.isReauthRequired()) {
                            model.authenticated = false;
                            ReaderPreferences.setOffline(true);
                            update = 2;
                        } else if (!currentImsi.equals(savedImsi)) {
                            // Re-arms the prompt each time the saved IMSI changes, so a new IMSI
                            // is prompted once.
                            if (!promptedImsi.equals(savedImsi)) {
                                ReaderPreferences.setPromptedImsi(savedImsi);
                                ReaderPreferences.setImsiPromptShown(false);
                                ReaderPreferences.commitPrefs();
                            }
                            if (!ReaderPreferences.isImsiPromptShown()) {
                                update = 3;
                            } else {
                                update = 1;
                            }
                        } else {
                            update = 1;
                        }
                    } else {
                        update = 1;
                    }
                    if (update != 1) {
                        message.what = update;
                    }
                    // Looks up the selected account's display name by case-insensitive id match. A
                    // null or empty selection skips the lookup but is still saved.
                    model.selectedAccount = model.authResult.getSelectedAccount();
                    if (model.selectedAccount != null && !model.selectedAccount.equalsIgnoreCase("")) {
                        ArrayList accounts = new ArrayList();
                        accounts = model.authResult.getAccountList();
                        if (accounts != null && accounts.size() > 0) {
                            for (int index = 0; index < accounts.size(); index++) {
                                if (((AccountEntry) accounts.get(index)).id.equalsIgnoreCase(model.selectedAccount)) {
                                    model.userName = ((AccountEntry) accounts.get(index)).name;
                                    break;
                                }
                            }
                        }
                    }
                    ReaderPreferences.setSelectedAccount(model.selectedAccount);
                    ReaderPreferences.setUserName(model.userName);
                    model.authResult.persist();
                    model.userToken = model.authResult.getUserToken();
                    model.authFlagValue = model.authResult.getAuthFlag();
                    // Anything other than a non-null "1" counts as false.
                    if (model.authFlagValue != null) {
                        if (model.authFlagValue.equals("1")) {
                            model.authFlag = true;
                        } else {
                            model.authFlag = false;
                        }
                    } else {
                        model.authFlag = false;
                    }
                    Intent intent = new Intent("AUTHENTICATE_SUCCESS_NEWSPAPER_ETcom.solritra.client");
                    // A user id different from the stored one sends an identity-change broadcast
                    // before the success broadcast, and marks the success intent isChangeUser.
                    String newUserId = model.authResult.getUserId();
                    if (newUserId != null) {
                        if (!newUserId.equals(ReaderPreferences.getUserId())) {
                            intent.putExtra("isChangeUser", true);
                            Intent identityIntent = new Intent("action_identity_change");
                            identityIntent.putExtra("user-id", newUserId);
                            model.context.sendBroadcast(identityIntent);
                        } else {
                            intent.putExtra("isChangeUser", false);
                        }
                        model.userId = newUserId;
                        ReaderPreferences.setUserId(model.userId);
                        DrmCertManager.userId = model.userId;
                    }
                    model.context.sendBroadcast(intent);
                    ReaderPreferences.markLoggedIn();
                    ReaderPreferences.setOffline(false);
                    ReaderPreferences.commitPrefs();
                    // When reauthentication is required, the user info request, the periodic
                    // checker and arg2 are all skipped.
                    if (update != 2) {
                        if (model.loginType != LOGIN_TYPE_NO_LOGIN) {
                            Bundle data = new Bundle();
                            // The header map goes under the bundle key "hesders", the key every
                            // request bundle here uses.
                            HashMap headers = new HashMap();
                            headers.put("x-obletec-msisdn", model.encodedAccount);
                            data.putSerializable("hesders", headers);
                            new UserInfoPresenter(model.context, model.responseHandler).sendRequestWithBundle(data);
                        }
                        PeriodicChecker.getInstance(model.context).start();
                        // arg2 carries the numeric auth flag. A non-numeric value is caught and
                        // leaves arg2 at 0.
                        try {
                            if (model.authFlagValue != null) {
                                message.arg2 = Integer.parseInt(model.authFlagValue);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Logger.info("zc", "LoginMode..752..resResult=" + resultCode + ", update=" + message.what);
                // Runs on every success reply, with or without a response body.
                LoginFlowManager.getInstance(CMActivity.getCurrentActivity()).setLoadingStatus(1);
                if (model.uiHandler != null) {
                    model.uiHandler.sendMessage(message);
                    Logger.info("LoginModel", "send message to ui........");
                }
            } else if (resultCode.equals("7070")) {
                if (model.uiHandler != null) {
                    model.uiHandler.sendEmptyMessage(4);
                    Logger.info("LoginModel", "send message to ui");
                }
            } else if (model.loginType == LOGIN_TYPE_OTA_LOGIN && model.pendingNetCheck) {
                model.loginByState(true, model.uiHandler);
            } else {
                // A 9004 reply during direct SMS login resends once, because smsDirectPending is
                // cleared first and a second 9004 reaches the UI. 9002 and 9003 fall back to
                // account-less login. Every other failure posts what 5 with the code in arg1.
                boolean handled = false;
                if (model.getLoginType() == LOGIN_TYPE_SMS_LOGIN && model.smsDirectPending) {
                    if (resultCode.equals("9004")) {
                        model.smsDirectPending = false;
                        model.sendAuthenticateRequest();
                        handled = true;
                    } else if (resultCode.equals("9002") || resultCode.equals("9003")) {
                        model.requestCatalog(true, model.uiHandler);
                        handled = true;
                    }
                }
                if (!handled && model.uiHandler != null) {
                    Message message = Message.obtain();
                    message.what = 5;
                    message.arg1 = Integer.valueOf(resultCode);
                    model.uiHandler.sendMessage(message);
                    Logger.info("LoginModel", "send message to ui");
                }
            }
            Logger.verbose("Chw", "LoginModel send Broadcast loginSuccess");
            // Sent after every reply that was not cancelled, whether it succeeded or failed.
            model.context.sendBroadcast(new Intent("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client"));
        }
    }

    /**
     * Prompts user for confirmation that this login could incur SMS charges.
     * 
     * @param refresh
     *            Passed on to the listener of the cancel button.
     */
    private void showSmsChargeDialog(boolean refresh) {
        // Builds the dialog on whatever activity CMActivity reports as current. The two listeners,
        // each given this model and the dialog, decide what happens next.
        final Activity activity = CMActivity.getCurrentActivity();
        final AlertDialog2 dialog = new AlertDialog2(activity, 2);
        dialog.showTitle(R.string.sms_charge_title);

        dialog.setMessage(R.string.sms_charge_message);
        dialog.setOkButton(R.string.sms_charge_confirm, new ExitLoginListener(this, dialog));
        dialog.setCancelButton(R.string.sms_charge_cancel, new RetryClickListener(this, dialog,
                refresh));
        dialog.show();
    }

    /**
     * Handles the response carrying the SMS token switch.
     */
    static void handleSmsSwitchResponse(LoginModel model, String resultCode, ResponseData response) {
        try {
            // Any non-zero result, missing body, missing key or exception falls back to
            // account-less login.
            if (resultCode.equals("0")) {
                if (response != null) {
                    new ResponseParser();
                    String switchValue = (String) ResponseParser.parse(response).get("pub_client_smstoken_switch");
                    if (switchValue != null) {
                        // One {switch,"address"} entry per operator
                        String[] entries = {"0,\"\"", "0,\"\"", "0,\"\""};
                        int start = 0;
                        int count = 0;
                        // Splits the value into its brace groups in order. Each closing brace
                        // copies the inner text into the next slot and cuts the string just past
                        // it. Example: {1,"a"},{0,""} gives entries[0] = 1,"a" and entries[1] =
                        // 0,"". A fourth group overflows the array and ends in the catch.
                        for (int pos = 0; pos < switchValue.length(); pos++) {
                            if (switchValue.charAt(pos) == '{') {
                                start = pos;
                            }
                            if (switchValue.charAt(pos) == '}') {
                                entries[count] = switchValue.substring(start + 1, pos);
                                count++;
                                pos++;
                                switchValue = switchValue.substring(pos);
                                pos = 0;
                            }
                        }
                        // Slot order is operator 1, then 3, then 2. The first character is the
                        // switch digit and the rest from index 2 is the address, quotes included.
                        // Example: 1,"a" gives switch 1 and address "a". Only a non-zero switch
                        // for the device's own operator continues the SMS path.
                        int operatorType = PhoneStateHelper.getInstance(model.context).getOperatorType();
                        if (operatorType == 1 && !entries[0].substring(0, 1).equals("0")) {
                            PhoneStateHelper.mobileSmsSwitch = Integer.parseInt(entries[0].substring(0, 1));
                            PhoneStateHelper.mobileSmsAddress = entries[0].substring(2);
                            model.dispatchLogin(PhoneStateHelper.mobileSmsSwitch);
                            return;
                        }
                        if (operatorType == 3 && !entries[1].substring(0, 1).equals("0")) {
                            PhoneStateHelper.telecomSmsSwitch = Integer.parseInt(entries[1].substring(0, 1));
                            PhoneStateHelper.telecomSmsAddress = entries[1].substring(2);
                            model.dispatchLogin(PhoneStateHelper.telecomSmsSwitch);
                            return;
                        }
                        if (operatorType == 2 && !entries[2].substring(0, 1).equals("0")) {
                            PhoneStateHelper.unicomSmsSwitch = Integer.parseInt(entries[2].substring(0, 1));
                            PhoneStateHelper.unicomSmsAddress = entries[2].substring(2);
                            model.dispatchLogin(PhoneStateHelper.unicomSmsSwitch);
                            return;
                        }
                        Logger.error("LoginModel", "unknow simcard type or sms switch is closed!");
                        model.requestCatalog(true, null);
                        return;
                    }
                }
                model.requestCatalog(true, null);
            } else {
                model.requestCatalog(true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            model.requestCatalog(true, null);
        }
    }

    /**
     * Requests the access token from the server.
     * 
     * @param checkSimStatus
     *            When true and no SMS is being sent, the SMS token switch is
     *            queried first.
     */
    private void requestToken(boolean checkSimStatus) {
    	// With the flag set and no SMS in flight, it asks the server for the SMS token switch
    	// under login-type header "4". The reply goes to responseHandler. Otherwise it skips
    	// straight to the timed token step 4 after saving the IMSI digest.
    	Logger.info("LoginModel", "requestToken checkSimState");
        if (!simManager.isSending() && checkSimStatus) {
            Bundle data = new Bundle();
            DescriptionsPresenter requestSender = new DescriptionsPresenter(context,
                    responseHandler);
            ArrayList<String> keys = new ArrayList<String>();
            keys.add("pub_client_smstoken_switch");
            data.putStringArrayList("keys", keys);
            // add header for 4 login type
            HashMap<String, String> header = new HashMap<String, String>();
            header.put("x-obletec-login-type", "4");
            data.putSerializable("hesders", header);

            requestSender.sendRequestWithBundle(data);

        } else {
            loginStep = 4;
            simManager.saveImsiDigest();
            scheduleStep();
            Logger.info("LoginModel", " send get Token request");
        }
    }

    /**
     * Renames the downloaded login page image to LoginPage.png.
     */
    static void renameLoginPageImage(LoginModel model) {
        // Looks for images dir + buildFileName(avatarFileName, ".jpg"). It does nothing when the
        // file is missing and ignores renameTo's result.
        File file = new File(String.valueOf(StorageUtil.getImagesDir())
                + AppInfo.buildFileName(model.avatarFileName, ".jpg"));
        if (file.exists()) {
            file.renameTo(new File(String.valueOf(StorageUtil.getImagesDir()) + "LoginPage.png"));
        }
    }
	
	public static LoginModel getInstance() {
	    if(instance == null) {
	        instance = new LoginModel();
	    }

		return instance;
	}
    
	/**
	 * Resets the login type and authentication state and marks the session
	 * offline.
	 */
    public static void resetLoginState() {
        // Works on the shared instance. Unlike resetLoginType, it also drops the authenticated
        // flag and forces offline.
        instance.loginType = LOGIN_TYPE_DEFAULT;
        instance.authenticated = false;
        ReaderPreferences.setOffline(true);
    }
    
    /**
     * Refresh user id for new request
     */
    private void refreshUserId() {
        // Preferences must be initialised before any read below. getLoginType may compute the
        // login type here as a side effect.
        ReaderPreferences.initPreferences(context);
        
        // 如果从上一个用户注销登录以匿名身份登录，默认的userid设为00001
        if (getLoginType() == LOGIN_TYPE_NO_LOGIN) {
            userId = "00001";
        } else if (ReaderPreferences.getUserId() == null) {
            userId = "00000";
        } else {
            userId = ReaderPreferences.getUserId();
        }
        Logger.info("LoginModel", "ReaderPreferences.getUserID()="
                + ReaderPreferences.getUserId());
    }

    /**
     * Requests authentication.
     */
    final void sendAuthenticateRequest() {
        // Authenticates the SMS login with the stored token. Each call increments and saves the
        // static simSlot counter and derives stoken from that counter, so every request uses a new
        // value. Example: simSlot 4 sends and saves 5.
        authCancelled = false;
        refreshUserId();

        RegCodeService regCodeService = RegCodeService.getInstance(context);
        byte[] regCode = RegCodeService.buildRegCodeDigest();

        // The digest bytes become a String with the platform default charset.
        String regCodeStr = new String(regCode);
        int counter = PhoneStateHelper.simSlot + 1;
        PhoneStateHelper.simSlot = counter;
        PhoneStateHelper.saveSimNumber(String.valueOf(counter));

        String decryptedToken = AesCipher.decrypt(ReaderPreferences.getToken());
        
        Bundle data = new Bundle();
        data.putString("clientHash", regCodeStr);
        data.putBoolean("cataloglist", true);
        data.putBoolean("systembookmark", true);
        data.putString("catalogTimestamp", ReaderPreferences.getTimestamp());
        data.putBoolean("includeResponse", includeResponse);
        data.putString("homeChannelID", "48");
        data.putInt("counter", counter);
        data.putString("simsi", simManager.getImsiDigest());
        data.putString("stoken", PhoneStateHelper.getSToken(decryptedToken, counter));
        requestSender.sendRequestWithBundle(data);
		Logger.error("LoginModel", "sendAuthenticateRequest get parse Token");
    }

    /**
     * Tests whether the Android device is able to auto-login
     * 
     * @return true, if auto-login information (account and password) is present
     *         and not null or "".
     */
    @SuppressWarnings("static-access")
    private boolean encodeCredentials() {
        // Returns true only when both the saved account and password are non-empty and encoding
        // succeeds. As a side effect it loads them into encodedAccount and password.
        String eptPassword = ReaderPreferences.getEptPassword();
        String eptAccount = ReaderPreferences.getEptAccountNumber();
        boolean isAutoLoginInfoFull = false;
        
        if (!StringUtils.isEmpty(eptAccount) && !StringUtils.isEmpty(eptPassword)) {
            try {
                this.encodedAccount = URLEncoder.encode(eptAccount, "UTF-8");
                this.password = eptPassword;
                isAutoLoginInfoFull = true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return isAutoLoginInfoFull;
    }
    
    /**
     * Decides and stores the login type. No network returns -1 without storing it. Saved
     * auto-login credentials give password login. Otherwise operator 0 gives no-login. Operator 1
     * gives OTA on WAP, and SMS on mobile net or Wi-Fi when the operator matches and SEND_SMS is
     * granted. Operators 2 and 3 give SMS when the SIM is ready and SEND_SMS is granted. Every
     * other case gives no-login.
     */
    final int getCurrentLoginType() {
        if (!NetworkMonitor.isNetworkConnected()) {
        	Logger.error("Shijing", "getCurrentLoginType Network did not connect-1");
            return -1;
        }

        int loginType = LOGIN_TYPE_USER_PASSWORD_LOGIN;
        
        if (ReaderPreferences.isAutoLogin() && encodeCredentials()) {
            this.loginType = LOGIN_TYPE_USER_PASSWORD_LOGIN;
            Logger.error("Shijing", "getCurrentLoginType record user name/password 3");
        } else {
        	// Choose by the SIM card's operator and the network type
            int operatorType = PhoneStateHelper.getInstance(context).getOperatorType();
	        switch (operatorType) {
	        case 0:
	            loginType = LOGIN_TYPE_NO_LOGIN;
	            break;
	        case 1:
	        	if (NetworkMonitor.getNetworkType() == NetworkType.MOBILE_WAP) {
	        		loginType = LOGIN_TYPE_OTA_LOGIN;
	            } else if ((NetworkMonitor.getNetworkType() ==  NetworkType.MOBILE_NET)||(NetworkMonitor.getNetworkType()==NetworkType.WIFI)) {
	            	if((PhoneStateHelper.isOperatorMismatch())){
	            		loginType = LOGIN_TYPE_NO_LOGIN;
	            	}else{
	                    if (context.checkCallingOrSelfPermission(android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
	                        loginType = LOGIN_TYPE_SMS_LOGIN;
	                    } else {
	                        loginType = LOGIN_TYPE_NO_LOGIN;
	                    }
	                }
                } else {
                    loginType = LOGIN_TYPE_NO_LOGIN;
                }
	            
	            break;
	        case 2:
            case 3:
                if (PhoneStateHelper.isSimReady(context)
                        && context.checkCallingOrSelfPermission(android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    loginType = LOGIN_TYPE_SMS_LOGIN;
                } else {
                    loginType = LOGIN_TYPE_NO_LOGIN;
                }
                break;
	        default:
	            loginType = LOGIN_TYPE_NO_LOGIN;
	        }
        }
        
        Logger.error("LoginModel", "getCurrentLoginType "+loginType);
        this.loginType = loginType;
        return loginType;
    }

    /**
     * Schedules the next login sub-step.
     */
    final void scheduleStep() {
        // Creates a fresh handler on the main looper each time, replacing the previous one, and
        // posts a single step message. loginStep must be set before this call.
        stepHandler = new TokenTimerHandler(this, Looper.getMainLooper());
        stepHandler.sendEmptyMessage(MSG_PARSE_TOKEN);
    }

    /**
     * Sets the account and password used for login.
     * 
     * @param account
     *            The account identifier.
     * @param password
     *            The account password.
     */
    public final void setCredentials(String account, String password) {
        // A null or empty account keeps the previous encodedAccount, but the password is always
        // replaced, even with null.
        try {
            if (account != null && !"".equals(account)) {
                this.encodedAccount = URLEncoder.encode(account, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.password = password;
    }

    /**
     * Sends an OTA login request.
     * 
     * @param includeResponse
     *            Sent with the request as "includeResponse".
     * @param handler
     *            A handler to receive UI callbacks.
     */
    public final void requestLogin(boolean includeResponse, Handler handler) {
        // OTA login sends no account, password or token. The server identifies the user from the
        // WAP connection.
        this.loginType = LOGIN_TYPE_OTA_LOGIN;

        // A non-null handler replaces uiHandler. A null one keeps the current handler.
        if (handler != null) {
            uiHandler = handler;
            if (autoLoggingIn) {
                authCancelled = true;
            }
        }

        authCancelled = false;
        refreshUserId();

        RegCodeService regCodeService = RegCodeService.getInstance(context);
        byte[] regCode = RegCodeService.buildRegCodeDigest();

        String regCodeStr = new String(regCode);
        Bundle data = new Bundle();
        data.putString("clientHash", regCodeStr);
        data.putBoolean("cataloglist", true);
        data.putBoolean("systembookmark", true);
        data.putString("catalogTimestamp", ReaderPreferences.getTimestamp());
        data.putBoolean("includeResponse", includeResponse);
        data.putString("homeChannelID", "48");

        requestSender.sendRequestWithBundle(data);
        // Off WAP the attempt is marked for a follow-up, so a failure reply goes to loginByState
        // instead of the UI.
        if (NetworkMonitor.getNetworkType() != NetworkType.MOBILE_WAP) {
            pendingNetCheck = true;
        }
    }

    /**
     * Begins the auto-login sequence.
     * 
     * @param handler
     *            A Handler to receive UI callbacks.
     * @return true, if auto-login process begins, false otherwise.
     */
    @SuppressWarnings("static-access")
    public final boolean autoLogin(Handler handler) {
    	// A call during a running auto-login cancels it: it posts 5, clears the flag and returns
    	// false. Otherwise uiHandler is set to the given handler, even when that is null.
    	Log.v("dxzl", "Login Model autoLogin ");
        if (autoLoggingIn) {
            if (handler != null) {
                handler.sendEmptyMessage(5);
            }
            this.autoLoggingIn = false;
            return false;
        }
        else if (handler != null) {
            uiHandler = handler;
        }
        else {
            uiHandler = null;
        }
        autoLoggingIn = true;

        Logger.info("LoginModel",
                "LoginModel is executing autoLogin, mIsAutoLoggingIn = true");

        int loginType = getLoginType();
        int operatorType = PhoneStateHelper.getInstance(context).getOperatorType();
        NetworkType netType = NetworkMonitor.getNetworkType();

        // OTA and SMS types on operators 2 and 3 go direct when a stored IMSI exists and the SIM
        // is unchanged, show the charge dialog when SMS is pending, and otherwise fall back. Other
        // operators use loginByState on mobile net or Wi-Fi and OTA on WAP. On any other network
        // type nothing is sent but the method still returns true.
        switch (loginType) {
        case LOGIN_TYPE_OTA_LOGIN:
        case LOGIN_TYPE_SMS_LOGIN:
            if (operatorType == 2
                    || operatorType == 3) {
                if (!PhoneStateHelper.getStoredImsi().equals("")
                        && !PhoneStateHelper.getInstance(context).hasSimChanged()) {
                    loginByState(true, null);
                }
                else if (smsLoginPending) {
                    showSmsChargeDialog(true);
                }
                else {
                    smsLoginPending = false;
                    requestCatalog(true, handler);
                }
            }
            else if ((netType == NetworkType.MOBILE_NET) ||(netType ==NetworkType.WIFI)) {
                loginByState(true, null);
            }
            else if (netType == NetworkType.MOBILE_WAP) {
                requestLogin(true, null);
            }
            break;
        case LOGIN_TYPE_USER_PASSWORD_LOGIN:
            reAuthenticate(null);
            break;
        case LOGIN_TYPE_NO_LOGIN:
            requestCatalog(true, null);
            break;
        // Covers -1 when there is no network. The UI gets 5 and the auto-login mark is cleared.
        default:
        	this.autoLoggingIn = false;
            if (uiHandler != null) {
            	uiHandler.sendEmptyMessage(5);
            	Logger.info("LoginModel", "send message to ui");
            }
            return false;
        }

        return true;
    }

    /**
     * Gets the content of the "Password" field.
     * 
     * @return A string.
     */
    public final String getPassword() {
        return password;
    }

    /**
     * Authenticates with the stored account and password.
     * 
     * @param handler
     *            A Handler to receive UI callbacks.
     */
    public final void reAuthenticate(Handler handler) {
        // Password login sends the password encrypted with the device key, the account in the
        // msisdn header, and always asks for the full response.
        if (handler != null) {
            uiHandler = handler;
            if (autoLoggingIn) {
                authCancelled = true;
            }
        }

        this.loginType = LOGIN_TYPE_USER_PASSWORD_LOGIN;
        authCancelled = false;
        refreshUserId();

        RegCodeService regCodeService = RegCodeService.getInstance(context);
        byte[] regCode = RegCodeService.buildRegCodeDigest();

        String regCodeStr = new String(regCode);
        String encryptedPassword = this.encryptWithDeviceKey(null);

        Bundle data = new Bundle();
        data.putString("clientHash", regCodeStr);
        data.putBoolean("cataloglist", true);
        data.putBoolean("systembookmark", true);
        data.putString("catalogTimestamp", ReaderPreferences.getTimestamp());
        data.putBoolean("includeResponse", true);
        data.putString("password", encryptedPassword);
        data.putString("homeChannelID", "48");

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn", this.encodedAccount);
        data.putSerializable("hesders", headers);

        requestSender.sendRequestWithBundle(data);
        Logger.info("m",
                "showReAuthenticateDialog LOGIN_TYPE_USER_PASSWORD password");
    }

    /**
     * Logs in by OTA or SMS depending on the SIM and network state.
     */
    public final void loginByState(boolean includeResponse, Handler handler) {
        // Operator 1 on mobile net with no pending check goes OTA. Otherwise no pending SMS falls
        // back to account-less login. A pending SMS authenticates directly when a stored IMSI
        // exists and the SIM is unchanged, or fetches a token first.
        int operatorType = PhoneStateHelper.getInstance(context).getOperatorType();
        if (operatorType == 1 && !pendingNetCheck && NetworkMonitor.getNetworkType() == NetworkType.MOBILE_NET) {
            requestLogin(includeResponse, handler);
        }
        else if (!smsLoginPending) {
            requestCatalog(true, handler);
            pendingNetCheck = false;
        }
        else {
            pendingNetCheck = false;
            this.loginType = LOGIN_TYPE_SMS_LOGIN;
            this.includeResponse = includeResponse;
            if (handler != null) {
                uiHandler = handler;
                if (autoLoggingIn) {
                    authCancelled = true;
                }
            }
            smsDirectPending = true;
            if (!PhoneStateHelper.getStoredImsi().equals("")
                    && !PhoneStateHelper.getInstance(context).hasSimChanged()) {
                sendAuthenticateRequest();
                Logger.error("LoginModel", "already have token and sms direct connect===");
            }
            else {
                requestToken(true);
            }
        }

    }

    /**
     * Gets the current user token.
     * 
     * @return A string.
     */
    public final String getUserToken() {
        return userToken;
    }

    /**
     * Sends an authenticate request without an account.
     */
    public final void requestCatalog(boolean includeResponse, Handler handler) {
        // Account-less login always uses user id "00001" and sets the no-login type. A later
        // success records it in savedLoginType, so isLoggedIn stays false.
        if (handler != null) {
            uiHandler = handler;
            if (autoLoggingIn) {
                authCancelled = true;
            }
        }

        this.loginType = LOGIN_TYPE_NO_LOGIN;
        authCancelled = false;
        userId = "00001";

        RegCodeService regCodeService = RegCodeService.getInstance(context);
        byte[] regCode = RegCodeService.buildRegCodeDigest();

        String regCodeStr = new String(regCode);
        Bundle data = new Bundle();
        data.putString("clientHash", regCodeStr);
        data.putBoolean("cataloglist", true);
        data.putBoolean("systembookmark", true);
        data.putString("catalogTimestamp", ReaderPreferences.getTimestamp());
        data.putBoolean("includeResponse", includeResponse);
        data.putString("homeChannelID", "48");

        requestSender.sendRequestWithBundle(data);
    }

    /**
     * Encrypts the given text, or the stored password when it is null, with a
     * key derived from device identifiers.
     * 
     * @param rawInput
     *            The text to encrypt, or null.
     * @return The encrypted text, or null if encryption failed.
     */
    public final String encryptWithDeviceKey(String rawInput) {
        // The key is the 16-byte MD5 digest of subscriber id followed by device id, so a change to
        // either gives a different ciphertext. Any exception gives null. getLoginType clears the
        // subscriber id for no-login, which also changes the key.
        if (rawInput == null) {
            rawInput = password;
        }
        
        String dateStr = String.valueOf(ErrorMessages.getSubscriberId()) + ErrorMessages.getDeviceId();
        String encrypted = null;
        try {
            encrypted = AesCipher.encrypt(rawInput, MessageDigest.getInstance("MD5").digest(dateStr.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encrypted;
    }

    /**
     * Tests whether the current session has been successfully authenticated.
     * 
     * @return true, if the session has been authenticated. Otherwise, false.
     */
    public final boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Restores the login values that were active before the most recent login
     * attempt.
     */
    public final void restoreState() {
        // savedLoginType changes only on success, so this restores the last successful type, not
        // the type before the latest attempt.
        authenticated = wasAuthenticated;
        ReaderPreferences.setOffline(savedSessionState);
        loginType = savedLoginType;
    }

    /**
     * Tests whether the current session has been authenticated with an
     * account.
     * 
     * @return true, if authenticated with a login type other than no-login.
     *         Otherwise, false.
     */
    public final boolean isLoggedIn() {
        // Uses savedLoginType, so an attempt still in progress or a failed one does not count as
        // logged in.
        return (authenticated && savedLoginType != LOGIN_TYPE_NO_LOGIN && savedLoginType != LOGIN_TYPE_DEFAULT);
    }

    /**
     * Gets the current user id.
     * 
     * @return A string.
     */
    public final String getUserId() {
        return userId;
    }

    /**
     * Cancels pending login requests.
     */
    public final void cancelAuthenticate2() {
        // Aborts nothing in flight. It only makes the handler drop the next authenticate reply,
        // and any request method sent afterwards clears it again.
        authCancelled = true;
        Logger.info("LoginModel", "cancelAuthenticate()");
    }

    /**
     * Resets the login type so that it is determined again.
     */
    public final void resetLoginType() {
        // The next getLoginType call recomputes the type from network, SIM and saved credentials.
        Logger.error("shijing","setLoginType:"+LOGIN_TYPE_DEFAULT);
        this.loginType = LOGIN_TYPE_DEFAULT;
    }
    
    /**
     * Gets the type of the current login, determining it first if it is not
     * set.
     * 
     * @return An int.
     */
    public final int getLoginType() {
        // -1 from a missing network stays <= 0, so the type is recomputed on every call until a
        // connection exists. Each call that yields no-login clears the subscriber id.
        if (loginType <= 0) {
            loginType = getCurrentLoginType();
        }
        if(loginType == LOGIN_TYPE_NO_LOGIN){
        	ErrorMessages.setSubscriberId("");
        }
        Logger.error("LoginModel", "getLoginType:"+loginType);
        return loginType;
    }

    /**
     * Needs an earlier successful authenticate with a response body, because authResult is null
     * until then.
     */
    public final String getAuthCode() {
        return authResult.authCode;
    }

    public final String getAuthSignature() {
        return authResult.authSignature;
    }

	public final String getEncodedAccount() {
		return encodedAccount;
	}

}
