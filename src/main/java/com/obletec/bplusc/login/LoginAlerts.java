/*
 * Static helpers for the login UI. showLoginFailure picks content for the error code and
 * configures the shared static state of NoContextAlertDialog (custom view, result handler, destroy
 * action) before asking it to show. showLoading resets the package-visible login state (state,
 * cancelled, callbackHandler), creates a progress dialog, and starts a LoadingTimeoutHandler.
 * showUpgradeDialog builds a non-cancellable AlertDialog2 whose buttons are handled by the upgrade
 * listeners. All of the state lives in static fields, so a later call replaces whatever an earlier
 * call left behind.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.config.AppConfig;
import com.obletec.bplusc.layout.WLanLogin;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

/**
 * Alerts for login.
 *
 * */
public final class LoginAlerts {
    private static TextView titleView = null;
    private static TextView messageView = null;
    private static ProgressBar progressBar = null;

    /**
     * Only one progress dialog is tracked. showLoading replaces it, and dismissLoading dismisses
     * it without clearing the reference.
     */
    private static LoginProgressDialog loginDialog = null;

    static ProgressBar loadingBar = null;
    /**
     * Set by cancelLogin and reset to false by each showLoading. It is package-visible, so other
     * login classes can poll it.
     */
    static boolean cancelled = false;

    /**
     * Reset to 0 at the start of each loading sequence.
     */
    static int state = 0;
    static Handler callbackHandler;
    
    /**
     * Replaced on every showLoading call.
     */
    static Handler timeoutHandler = null;
    
    /**
     * Cancel current login operation.
     * 
     * */
    public static void cancelLogin(){
        cancelled = true;
    }

    /**
     * Show login failure dialog.
     * 
     * @param context
     * @param errorCode error code.
     * @param handler Callback handler.
     * */
    public static void showLoginFailure(final Activity context, int errorCode, final Handler handler) {

        Logger.error("WLanLogin", "loading AlertLoginFailed: " + errorCode);
        // Every branch inflates the same dns_dialog_content layout and then sets the view, result
        // handler and destroy action before show. The order matters because the activity's
        // onCreate reads the static view. If a dialog is already up, show does nothing, but the
        // new result handler still receives that dialog's button result.
        switch (errorCode) {
            // login password error.
            case 2010:
            case 7076:{
                Logger.info("dev", "loading showPasswordWrong");

                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.dns_dialog_content, null);
                TextView alertText = (TextView) view.findViewById(R.id.alert_offline_text);
                ((TextView) view.findViewById(R.id.alert_offline_title_text)).setVisibility(View.GONE);
                SpannableString str = new SpannableString(context.getString(R.string.accountnumber_password_wrong));
                // The clickable span covers characters 10 through 13 of the string (the end index
                // 14 is exclusive). The offsets are tied to the resource text, so editing the
                // string means updating them. Mode 1 is passed to PasswordSpanClickable.
                str.setSpan(new PasswordSpanClickable(context, 1), 10, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                alertText.setText(str);
                // Without LinkMovementMethod, the TextView does not deliver taps to the clickable
                // span.
                alertText.setMovementMethod(LinkMovementMethod.getInstance());
                View dnsNoticeLayout = view.findViewById(R.id.dns_dialog_dns_layout);
                dnsNoticeLayout.setVisibility(View.GONE);
                NoContextAlertDialog.setCustomView(view);

                NoContextAlertDialog.setResultHandler(new PasswordWrongHandler(handler, context));

                NoContextAlertDialog.setOnDestroyAction(new PasswordWrongDestroyAction());
                NoContextAlertDialog.show(context);
                break;

            }
            // user not set login password error.
            case 7073:{
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.dns_dialog_content, null);
                TextView alertText = (TextView) view.findViewById(R.id.alert_offline_text);
                ((TextView) view.findViewById(R.id.alert_offline_title_text)).setVisibility(View.GONE);
                SpannableString str = new SpannableString(context.getString(R.string.not_set_password));
                // Same pattern as the wrong-password branch, with mode 2 and a span over
                // characters 9 through 12 of this string.
                str.setSpan(new PasswordSpanClickable(context, 2), 9, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                alertText.setText(str);
                alertText.setMovementMethod(LinkMovementMethod.getInstance());
                View dnsNoticeLayout = view.findViewById(R.id.dns_dialog_dns_layout);
                dnsNoticeLayout.setVisibility(View.GONE);

                NoContextAlertDialog.setCustomView(view);
                NoContextAlertDialog.setResultHandler(new NotSetPasswordHandler(handler, context));
                NoContextAlertDialog.setOnDestroyAction(new NotSetPasswordDestroyAction());
                NoContextAlertDialog.show(context);
                break;
            }
            // locked account error
            case 7075:{
                
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.dns_dialog_content, null);
                TextView alertText = (TextView) view.findViewById(R.id.alert_offline_text);
                // Plain text with no clickable span, so no movement method is needed.
                alertText.setText(context.getString(R.string.accountnumber_locked));
                ((TextView) view.findViewById(R.id.alert_offline_title_text)).setVisibility(View.GONE);
                View dnsNoticeLayout = view.findViewById(R.id.dns_dialog_dns_layout);
                dnsNoticeLayout.setVisibility(View.GONE);

                NoContextAlertDialog.setCustomView(view);
                NoContextAlertDialog.setResultHandler(new AccountLockedHandler(handler, context));

                NoContextAlertDialog.setOnDestroyAction(new AccountLockedDestroyAction());
                NoContextAlertDialog.show(context);
                break;
            }

            // These four codes share one message and one handler.
            case 7087:
            case 7088:
            case 7089:
            case 7090:
            {
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.dns_dialog_content, null);
                TextView alertText = (TextView) view.findViewById(R.id.alert_offline_text);
                alertText.setText(context.getString(R.string.accountnumber_exception));
                ((TextView) view.findViewById(R.id.alert_offline_title_text)).setVisibility(View.GONE);
                View dnsNoticeLayout = view.findViewById(R.id.dns_dialog_dns_layout);
                dnsNoticeLayout.setVisibility(View.GONE);

                NoContextAlertDialog.setCustomView(view);
                NoContextAlertDialog.setResultHandler(new AccountExceptionHandler(handler, context));
                NoContextAlertDialog.setOnDestroyAction(new AccountExceptionDestroyAction());
                NoContextAlertDialog.show(context);
                break;
            }
            // Unlike the other branches, this one keeps the title and the DNS notice layout
            // visible. It adds a second text with a DnsSpanClickable span over characters 5
            // through 8.
            default:{
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.dns_dialog_content, null);
                TextView alertText = (TextView) view.findViewById(R.id.alert_offline_text);
                alertText.setText(new SpannableString(context.getString(R.string.login_fail_text1)));
                alertText.setMovementMethod(LinkMovementMethod.getInstance());
                TextView alertDnsText = (TextView) view.findViewById(R.id.alert_dns_text);
                alertDnsText.setVisibility(View.VISIBLE);
                SpannableString str = new SpannableString(context.getString(R.string.login_fail_text2));
                str.setSpan(new DnsSpanClickable(context), 5, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                alertDnsText.setText(str);
                alertDnsText.setMovementMethod(LinkMovementMethod.getInstance());

                NoContextAlertDialog.setCustomView(view);
                NoContextAlertDialog.setResultHandler(new LoginFailHandler(handler));

                NoContextAlertDialog.setOnDestroyAction(new LoginFailDestroyAction());
                NoContextAlertDialog.show(context);
                break;
            }
        }
    }

    /**
     * Show login loading progress dialog.
     * 
     * @param context
     * @param adapter callback handler kept for the login operation.
     * */
    public static void showLoading(Context context, Handler adapter) {
        // Resetting state here means that a cancel from an earlier attempt cannot cancel the new
        // one.
        state = 0;
        cancelled = false;
        callbackHandler = adapter;
        // A dialog still on screen is dismissed first, because the reference to it is overwritten
        // on the next line.
        if (loginDialog != null && loginDialog.isShowing()) {
            dismissLoading();
        }
        loginDialog = new LoginProgressDialog(context);

        loginDialog.setCancelable(true);

        // The dialog is displayed only when the caller is a WLanLogin. Other callers get the
        // timeout handler without a visible dialog.
        if (context instanceof WLanLogin) {
            loginDialog.show();
        }

        timeoutHandler = new LoadingTimeoutHandler();
        // The first timeout message is sent immediately. Any earlier LoadingTimeoutHandler is only
        // dereferenced, not stopped here.
        timeoutHandler.sendEmptyMessage(0);
    }

    /**
     * Dismiss login loading progress dialog.
     * 
     * */
    public static void dismissLoading() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    public static void showUpgradeDialog(Context context, final Handler handler) {
        // The title is shown only when AppConfig.value is set.
        AlertDialog2 alert = new AlertDialog2(context, 2);
        if (AppConfig.value != null) {
            alert.showTitleText(AppConfig.value);
        }
        alert.setOkButton(R.string.dialog_platform_upgrade_button_offline, new UpgradeOkListener(alert, handler))
                 .setCancelButton(R.string.dialog_platform_upgrade_button_quit, new UpgradeCancelListener(alert));
        // The dialog is not cancellable, so Back cannot close it. It ends only through the two
        // buttons.
        alert.setCancelable(false);
        alert.show();
    }

}
