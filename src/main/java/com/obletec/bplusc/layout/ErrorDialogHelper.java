/*
 * Reacts to session failures reported by request screens. It keeps the screen's LoginCallback,
 * then relogs in behind a connecting dialog, asks for the catalog, shows a toast, or, when
 * offline, shows a retry alert. The dialogs, flags, callback and context are static, so a new
 * helper replaces the context that all of them use. ErrorDialogHandler and the listeners also read
 * and reset these fields. The result of a relogin arrives on handler, which closes the dialog and
 * calls the callback with true or false.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

/**
 * 全局错误对话框的帮助类
 */
public final class ErrorDialogHelper
{

    /**
     * Passed to LoginModel so that login and catalog replies reach ErrorDialogHandler together
     * with this helper.
     */
    Handler handler = new ErrorDialogHandler(ErrorDialogHelper.this);

    /**
     * True while the offline retry alert is up. It is set in handleSessionError and cleared by the
     * retry and disconnect-cancel listeners.
     */
    static boolean alertDialogShowing = false;

    /**
     * True while the connecting dialog is up. It is cleared by ErrorDialogHandler on any reply, or
     * by the dialog's cancel callback.
     */
    static boolean progressDialogShowing = false;

    /**
     * Callback of the screen whose request failed. Each handleSessionError call replaces it, and
     * every user checks it for null before calling it.
     */
    static LoginCallback responseCallback;

    /**
     * error dialog
     */
    static DialogManager errorDialog = null;

    /**
     * alert dialog
     */
    static KeyCancelDialog alertDialog = null;

    private int errorCode;

    /**
     * Context for toasts, strings and dialogs. Each constructor overwrites it, and clearContext
     * sets it to null.
     */
    static Context appContext;

    private static NetworkType proxyType = NetworkType.MOBILE_WAP;

    public ErrorDialogHelper(Context context)
    {
        appContext = context;
        // This is the only assignment, so showErrorToast always gives the network error hint.
        errorCode = 406;
    }

    public static void clearContext()
    {
        ErrorDialogHelper.appContext = null;
    }
    
    /**
     * Given a null context or the helper's own context, nothing is closed, and the result reports
     * whether either flag says a dialog is showing. Given any other context, both open dialogs are
     * dismissed, false is returned and the flags are left as they were.
     */
    public static boolean dismissDialogs(Context context)
    {
        boolean returnvalue = false;
        Logger.info("dbg", "AlertDialogShowing: " + alertDialogShowing);
        Logger.info("dbg", "ProgressDialogShowing: " + progressDialogShowing);
        if (context == null || context == ErrorDialogHelper.appContext)
        {
            if (alertDialogShowing || progressDialogShowing)
            {
                returnvalue = true;
            }
        }
        else
        {
            if (errorDialog != null && errorDialog.isShowing())
            {
                errorDialog.dismiss();
            }
            if (alertDialog != null && alertDialog.isShowing())
            {
                alertDialog.dismiss();
            }
        }

        return returnvalue;
    }

    /**
     * 根据http status code获取错误信息
     * 
     * @param status
     *            http status code
     * @return 错误信息
     */
    private static String errorMessage(int status)
    {
        // Example: 401, 406 and 600 each have their own string, while 503 gives the generic
        // message with 503 appended.
        String errorMsg = null;
        switch (status)
        {
            case 401:
                errorMsg = appContext.getString(R.string.error_dialog_msg_401);
                break;
            case 406:
                errorMsg = appContext.getString(R.string.network_error_hint);
                break;
            case 600:
                errorMsg = appContext.getString(R.string.error_dialog_msg_600);
                break;
            default:
                errorMsg = appContext.getString(R.string.error_dialog_msg_other) + status;
                break;
        }
        return errorMsg;
    }

    /**
     * 显示正在连接对话框
     * 
     * @param context
     */
    void showConnectingDialog(Context context)
    {
        // Each call makes a new DialogManager and stores it in errorDialog, so ErrorDialogHandler
        // closes the most recent one.
        errorDialog = new DialogManager(context, false);
        errorDialog.setMessage(context.getString(R.string.alert_connect_netwrok));
        // Not cancelable, so the dialog stays up until ErrorDialogHandler dismisses it on the
        // autoLogin reply.
        errorDialog.getDialog().setCancelable(false);
        errorDialog.setCancelCallback(new ErrorDialogReauthCancelListener(ErrorDialogHelper.this));
        progressDialogShowing = true;
        errorDialog.show();
        Logger.info("dbg", "ErrorDialog newProxyType: " + proxyType);
        // 重新发起登录鉴权
        LoginModel.getInstance().autoLogin(this.handler);
    }

    /**
     * 处理session进行的异常
     * 
     * @param errorCode
     *            返回码
     * @param callback
     *            请求失败时，通知Activity的 回调
     */
    public final void handleSessionError(String errorCode, LoginCallback callback)
    {
        // response callback
        Logger.error("ErrorDialog", "SESSION_TIMEOUT 0");
        // Stored first, so that every branch below and any later reply on handler report to this
        // caller.
        ErrorDialogHelper.responseCallback = callback;
        // Built from the result code; without one it is the network (406) message.
        String errorMsg = ErrorDialogHelper.errorMessage(errorCode == null ? this.errorCode : Integer.parseInt(errorCode));
        // errorCode must be null or numeric, because parseInt above throws NumberFormatException
        // on anything else before any branch runs.
        if (NetworkMonitor.isNetworkConnected())
        {
            // 9002 and 9003 request the catalog, and its reply goes to ErrorDialogHandler through
            // handler.
            if("9002".equalsIgnoreCase(errorCode) || "9003".equalsIgnoreCase(errorCode))
            {
                LoginModel.getInstance().requestCatalog(false, this.handler);
            }
            else if ("7071".equalsIgnoreCase(errorCode))
            { // 只是session失效, 重新登录
                Logger.error("ErrorDialog", "SESSION_TIMEOUT 1");
                alertDialogShowing = false;
                this.showConnectingDialog(appContext);
            }
            else if ("2005".equals(errorCode))
            {
                Logger.error("ErrorDialog", "SESSION_TIMEOUT 1");
                alertDialogShowing = false;

            }
            else
            {// 其他错误，toast提示信息
                Logger.error("ErrorDialog", "SESSION_TIMEOUT 2");
                if (responseCallback != null)
                {
                    Toast.makeText(appContext, R.string.network_error_hint,
                            Toast.LENGTH_LONG).show();
                    responseCallback.resendRequest(false);
                }
            }
        }
        else
        {// 网络没有连接
            // Offline with a code other than 7071, the screen gets a toast and a refused resend. A
            // null code or 7071 falls through to the retry alert.
            if(errorCode != null && !errorCode.equalsIgnoreCase("7071"))
            {
                Logger.error("ErrorDialog", "toast to show ");
                Toast.makeText(appContext, R.string.network_error_hint,
                        Toast.LENGTH_LONG).show();
                if(responseCallback != null)
                {
                    responseCallback.resendRequest(false);
                }
            }
            else
            {
                // alert to show
                Logger.error("ErrorDialog", "SESSION_TIMEOUT 3");
                // The alert shows errorMsg, for example the 406 network hint when errorCode is
                // null. OK starts a relogin through ErrorDialogRetryListener, and cancelling goes
                // through ErrorDialogDisconnectCancelListener.
                alertDialog = new KeyCancelDialog(appContext);
                alertDialog.setMessage(errorMsg);
                String retry = appContext
                        .getString(R.string.wlan_error_dialog_confirm_button);
                Button.OnClickListener retryListener = new ErrorDialogRetryListener(
                        ErrorDialogHelper.this);
                alertDialog.setOkButton(retry, retryListener);
                alertDialog.setCancelable(true);
                alertDialog.setPendingRequest(new ErrorDialogDisconnectCancelListener(ErrorDialogHelper.this));
                alertDialogShowing = true;
                alertDialog.show();
            }
        }
    }

    /**
     * 显示错误toast
     */
    public final void showErrorToast()
    {
        Toast.makeText(appContext, errorMessage(errorCode),
                Toast.LENGTH_LONG).show();
    }
}
