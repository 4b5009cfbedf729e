/*
 * Singleton that runs a pending action, either an Intent or a BookshelfCallback, only after
 * authentication and upgrade checks. openScreen and startWithCallback set the pending work and
 * call handleLoadingStatus, which proceeds, starts LoginModel.autoLogin, or acts on an outcome
 * recorded earlier. start() launches a background auto login and a subscription request with
 * loadingStatus 0, so the handler classes record outcomes instead of acting on them. The handler
 * objects read and write this manager's package fields, and release() clears the context and
 * instance so queued handler messages are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginAlerts;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.DescriptionsPresenter;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.presenter.parser.ResponseParser;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This manager is responsible for performing authentication and login, and
 * then moving forward with another action.
 */
public final class LoginFlowManager {
    public Context context;
    
    /**
     * At most one of pendingIntent and pendingCallback is set by openScreen and startWithCallback;
     * proceed checks the intent first.
     */
    Intent pendingIntent;

    BookshelfCallback pendingCallback;
    
    /**
     * -1 means start or act now. 0 means a start run is in progress. 1 to 4 are outcomes
     * stored during that run and acted on by handleLoadingStatus.
     */
    int loadingStatus = -1;

    private DialogManager loadingDialog;

    private boolean autoLoadEnabled = true;

    /**
     * Filled by onDataLoaded from the subscription request in start(), and read through
     * getSubscriptionValue.
     */
    private HashMap subscriptionMap = new HashMap();

    static LoginFlowManager instance = null;

    
    private LoginModel loginManager;

    /**
     * Written by StatusHandler and forwarded by ActionHandler on code 200, which then resets it to
     * -100.
     */
    int resultCode;

    int resultArg;

    /**
     * The Context is used only on the first call; later calls return the existing instance until
     * release() clears it.
     */
    public static LoginFlowManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new LoginFlowManager(ctx);
        }
        return instance;
    }

    private LoginFlowManager(Context ctx) {
        context = ctx;
        // With a null context, loginManager stays null.
        if (context != null) {
            loadingStatus = -1;

            autoLoadEnabled = true;

            LoginModel.init(context.getApplicationContext());
            loginManager = LoginModel.getInstance();
        }
    }

    /**
     * upgradeType is used both as the dialog extra and as the request code, and context must be an
     * Activity for the cast to succeed.
     */
    void startUpgradeDialog(int upgradeType) {
        Intent upgradeIntent = new Intent(context, UpgradeDialog.class);
        upgradeIntent.putExtra(UpgradeDialog.typeExtraKey, upgradeType);

        Activity activity = (Activity) context;

        activity.startActivityForResult(upgradeIntent, upgradeType);
    }

    /**
     * Starts the pending {@link Intent} or runs the pending callback, asking
     * for login first where needed.
     */
    final void proceed() {
        // Each proceed resets the state to -1, so the next handleLoadingStatus starts a fresh
        // check.
        loadingStatus = -1;
        if (pendingIntent != null) {
            // Intents that need user permission go through requireLogin, and LoginCallback starts
            // them after login. Intents flagged jump_upgrade are not started here; only the
            // SMS_wakeup loading is dismissed.
            if (pendingIntent.getBooleanExtra("needUserPermission", false)) {
                LoginManager.requireLogin(context, loginCallback);
            } else if (!pendingIntent.getBooleanExtra("jump_upgrade", false)) {
                logoutAndHideLoading();
                if (context != null) {
                    context.startActivity(pendingIntent);
                }
            } else {
                SMS_wakeup.dismissLoading();
            }
        } else if (pendingCallback != null) {
            if (!loginManager.isLoggedIn()) {
                LoginManager.requireLogin(context, loginCallback);
            } else {
                pendingCallback.onProceed();
                pendingCallback = null;
            }
        }
    }

    /** Handles the authentication state and then calls {@link #proceed()} */
    private void handleLoadingStatus() {
        Logger.error("LocalLoginUtil", "mLoadingStatus = " + loadingStatus);
        Logger.error("LocalLoginUtil", "mmContext == null : " + (context == null));
        switch (loadingStatus) {
        case -1: {
            // If not authenticated, a new auto login reports to statusHandler when no dialog is
            // showing, or to resultHandler otherwise.
            if (loginManager.isAuthenticated()) {
                proceed();
            } else if (!isLoading()) {
                LoginAlerts.showLoading(context, actionHandler);
                loginManager.autoLogin(statusHandler);
            } else {
                loginManager.autoLogin(resultHandler);
            }
            break;
        }
        // The start run is still going, so the state resets to -1 and loading is shown.
        case 0:
            loadingStatus = -1;
            if (!isLoading()) {
                LoginAlerts.showLoading(this.context, null);
            }
            break;
        // States 1 to 4 are outcomes saved during start(). For example, if ResultHandler stored 2,
        // the next openScreen dismisses loading and opens the upgrade dialog with type 1.
        case 1:
            dismissLoading();
            proceed();
            break;
        case 2:
            dismissLoading();
            startUpgradeDialog(1);
            break;
        case 3:
            dismissLoading();
            startUpgradeDialog(2);
            break;
        case 4:
            dismissLoading();
            LoginAlerts.showUpgradeDialog(context, actionHandler);
            break;
        default:
            break;
        }
    }

    /**
     * Clears the {@link #pendingIntent} and dismisses the
     * {@link #pendingCallback}.
     */
    final void cancelPending() {
        pendingIntent = null;
        // onDismiss is called before the reference is cleared, so the callback hears about the
        // cancellation exactly once.
        if (pendingCallback != null) {
            pendingCallback.onDismiss();
            pendingCallback = null;
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    private boolean isLoading() {
        return (loadingDialog != null && loadingDialog.isShowing());
    }

    /**
     * Strips a fixed prefix from the stored value: 7 characters for the magazine key, 5 for any
     * other key. For example, "abcdefg123" under the magazine key gives "123". A missing key, or
     * an exception such as a value shorter than the prefix, returns "".
     */
    public final String getSubscriptionValue(String key) {
        String result = "";
        if (subscriptionMap.get(key) != null) {
            try {
                if ("pub_subscription_magazine_news_id".equals(key)) {
                    result = ((String) subscriptionMap.get(key)).substring(7);
                } else {
                    result = ((String) subscriptionMap.get(key)).substring(5);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The handlers check context and instance before acting, so messages arriving after this are
     * dropped; the next getInstance builds a new manager.
     */
    public final void release() {
        resultHandler = null;
        handler = null;
        context = null;
        instance = null;
    }

    public final void setLoadingStatus(int status) {
        loadingStatus = status;
    }

    /**
     * Sets the {@link Intent} to launch and starts auto login;
     * {@link #resultHandler} handles the result.
     */
    public final void startWithIntent(Intent intent) {
        pendingIntent = intent;
        loadingStatus = -1;
        // When offline, only the SMS_wakeup loading is dismissed and the intent stays pending;
        // otherwise resultHandler receives the auto-login outcome.
        if (!NetworkMonitor.isNetworkConnected()) {
            SMS_wakeup.dismissLoading();
        } else {
            loginManager.autoLogin(resultHandler);
        }
    }

    public final void startWithCallback(BookshelfCallback callback) {
        pendingCallback = callback;
        pendingIntent = null;
        handleLoadingStatus();
    }

    
    public final void onDataLoaded(ResponseData data) {
        ResponseParser dataParser = new ResponseParser();
        // The map is replaced on every load; the broadcast is sent only when the parsed map is
        // non-empty.
        subscriptionMap = (HashMap) dataParser.parse(data);
        if ((null != subscriptionMap) && !subscriptionMap.isEmpty()) {
            Intent intent = new Intent("NEWSPAPER_TAB_URL_AVAILABLE_NEWSPAPER_ETcom.solritra.client");
            context.sendBroadcast(intent);
        }
    }

    /**
     * State 0 makes ResultHandler and LoginStatusHandler store outcomes instead of acting on them.
     * It also asks for the subscription ids, which the PresenterHandler stores.
     */
    public final void start() {
        loadingStatus = 0;
        LoginModel.getInstance().autoLogin(resultHandler);
        Bundle bundle = new Bundle();
        ArrayList<String> keys = new ArrayList<String>();
        keys.add("pub_subscription_magazine_news_id");
        bundle.putStringArrayList("keys", keys);
        // The response comes back to PresenterHandler as message 29 and reaches onDataLoaded.
        new DescriptionsPresenter(context, handler).sendRequestWithBundle(bundle);
    }

    public final void onActivityResult(int result) {
        Logger.debug("zc", "onActivityResult resultCode=" + result);

        // Cancel drops the pending work, "later" carries on as if the upgrade check passed, and
        // failure does nothing.
        if (result == UpgradeDialog.RESULT_CANCEL) {
            cancelPending();
        } else if (result == UpgradeDialog.RESULT_LATER) {
            Logger.info("zc", "757...onActivityResult");
            proceed();
        } else if (result == UpgradeDialog.RESULT_FAILED) {
        }
    }

    public final void openScreen(Intent intent) {
        pendingIntent = intent;
        pendingCallback = null;
        handleLoadingStatus();
    }

    /**
     * Hides the LoginAlerts, local and SMS_wakeup loading indicators and does nothing else.
     */
    public final void logoutAndHideLoading() {
        LoginAlerts.dismissLoading();
        dismissLoading();
        SMS_wakeup.dismissLoading();
    }

    public final void clearIntent() {
        pendingIntent = null;
    }

    public final void resetFlag() {
        autoLoadEnabled = true;
    }

    
    /**
     * Field initializers run before the constructor body, so these objects exist even when the
     * context is null. Each Handler is bound to the looper of the thread that created the manager.
     */
    Handler statusHandler = new StatusHandler(this);

    Handler actionHandler = new ActionHandler(this);

    Handler resultHandler = new ResultHandler(this);

    private LoginCallback2 loginCallback = new LoginCallback(this);

    public Handler handler = new PresenterHandler(this);

    /**
     * Handed to KindlyRemindDialog by ResultHandler when it receives outcome 1.
     */
    Handler authHandler = new LoginStatusHandler(this);

}
