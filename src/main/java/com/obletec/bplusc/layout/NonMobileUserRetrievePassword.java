/*
 * Runs the user-name step of password retrieval: the user enters a name, and retryRequest
 * validates it and sends a security-question request through a presenter given handler.
 * handleResult turns a result code into a toast, a session-error dialog or, on success, a move to
 * PasswordSecurityQuestionValidate with the question text. retryRequest overwrites LoginModel's
 * credentials with the entered name, and Back restores the ones captured when the screen was
 * created. The newest instance is kept in a static field, and an older one is finished on
 * creation.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.SecurityQuestionPresenter;
import com.obletec.bplusc.presenter.parser.MessageNode;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class NonMobileUserRetrievePassword extends GestureActivity implements UiRefreshable {
    private static NonMobileUserRetrievePassword instance = null;
    EditText userNameEdit = null;
    private Button confirmButton = null;
    /**
     * The login credentials are captured in onCreate, so that Back can restore them after
     * retryRequest replaces them.
     */
    String encodedAccount;
    String password;

    // 等待框
    Dialog progressDialog = null;
    //标题
    private TextView titleView = null;
    //返回按钮
    private Button backButton = null;
    private int createdFlag = 0;
    public static NonMobileUserRetrievePassword getInstance() {
        return instance;
    }
    Handler handler = new NonMobileRetrievePasswordHandler(this);

    // 校验用户名，通过后请求密保问题
    static void retryRequest(NonMobileUserRetrievePassword activity) {
        // Rules are checked in order, and only the first failure shows a toast and refocuses the
        // field. Allowed characters are the CJK range U+4E00 to U+9FA5, word characters, dot,
        // underscore and at sign, and length is counted after trimming; e.g. "ab" fails the
        // five-character minimum, and "reader 01" fails the pattern because of its space.
        boolean valid = true;
        String userName = activity.userNameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(userName)) {
            Toast.makeText(activity, activity.getString(R.string.input_user_name_hint), Toast.LENGTH_LONG).show();
            activity.userNameEdit.setFocusable(true);
            activity.userNameEdit.requestFocus();
            valid = false;
        } else if (userName.length() < 5) {
            Toast.makeText(activity, activity.getString(R.string.register_username_counterror), Toast.LENGTH_LONG).show();
            activity.userNameEdit.setFocusable(true);
            activity.userNameEdit.requestFocus();
            valid = false;
        } else if (!Pattern.compile("[\\u4E00-\\u9FA5\\w._@]*").matcher(userName).matches()) {
            Toast.makeText(activity, activity.getString(R.string.register_username_text_hint), Toast.LENGTH_LONG).show();
            activity.userNameEdit.setFocusable(true);
            activity.userNameEdit.requestFocus();
            valid = false;
        }
        if (valid) {
            activity.progressDialog = DialogManager.showDialog(activity,
                    "" + activity.getString(R.string.wlan_password_resetting), false);
            // Credentials are set before getEncodedAccount is read, so the header carries the
            // encoding of the entered name with no password.
            LoginModel.getInstance().setCredentials(userName, null);
            Bundle bundle = new Bundle();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("x-obletec-msisdn", LoginModel.getInstance().getEncodedAccount());
            bundle.putSerializable("hesders", headers);
            new SecurityQuestionPresenter(activity, activity.handler).sendRequestWithBundle(bundle);
        }
    }


    /**
     * 处理网络请求出错
     *
     * @param errUrlValue
     *            字符串类型的错误码
     * @param data
     *            服务器返回数据
     * @return 是否处理了错误
     */
    public final boolean handleResult(String errUrlValue, ResponseData data) {
        boolean errHandled = false;
        try {
            //清除progressDialog
             if (progressDialog != null) {
                 // The progress dialog is closed first for every code, including those that return
                 // early.
                 progressDialog.dismiss();
                 progressDialog = null;
             }

             // For 7071, a session-error dialog with a resend callback is created only when
             // ErrorDialogHelper.dismissDialogs returns false; the code counts as handled either
             // way.
             if (errUrlValue != null && errUrlValue.equalsIgnoreCase("7071"))
             {
                 if (!ErrorDialogHelper.dismissDialogs(this)) {
                     ErrorDialogHelper helper = new ErrorDialogHelper(this);
                     helper.handleSessionError(errUrlValue,
                             new NonMobileRetrievePasswordResendCallback(this));
                 }
                 // 已经处理该错误
                 errHandled = true;
                 return errHandled;
             }

             // A null code or -1 shows the network-error toast and returns false, unlike the other
             // coded branches.
             if (errUrlValue == null || errUrlValue.equalsIgnoreCase("-1")) {
                 Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                 return errHandled;
             }

             if (errUrlValue.equals("-2")) {
                 String detailMessage = ErrorMessages.getErrorMessage(errUrlValue);
                 Toast.makeText(this, detailMessage, Toast.LENGTH_SHORT).show();
                 return true;
             }

             // On 0 the question is the value of the first node at
             // Response.GetMySecurityQuestionRsp.question; with no data or no node list, the next
             // screen gets an empty string.
             if (errUrlValue.equals("0")) {
                 Intent intent = new Intent(this, PasswordSecurityQuestionValidate.class);
                 String question = "";
                 if (data != null) {
                     ArrayList<MessageNode> questionNodes = data
                             .getNodes("Response.GetMySecurityQuestionRsp.question");
                     if (questionNodes != null) {
                         MessageNode questionNode = questionNodes.get(0);
                         if (questionNode != null) {
                             question = questionNode.getValue();
                         }
                     }
                 }
                 intent.putExtra("question", question);
                 startActivity(intent);
                 return true;
             }

             // 7155 shows its mapped message; any other unlisted code falls through and is
             // reported as handled without showing anything.
             if (errUrlValue.equals("7155")) {
                 String detailMessage = ErrorMessages.getErrorMessage(errUrlValue);
                 Toast.makeText(this, detailMessage, Toast.LENGTH_LONG).show();
             }
             errHandled = true;
        } catch (Resources.NotFoundException e) {
            // A missing string resource makes the result false.
            e.printStackTrace();
            errHandled = false;
        } finally {
            // Runs after every return above, so data is released before the caller sees the result
            // and must not be used afterwards.
            if (data != null) {
                data.release();
            }
        }
        return errHandled;
    }

    @Override
    protected void doItBeforeFinish() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info("NonMobileUserRetrievePassword", "onCreate");
        // Must precede setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protect_back_code);
        // An older screen that is still registered is finished, so getInstance returns only this
        // one.
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        Logger.info("NonMobileUserRetrievePassword", "initData");
        instance = this;
        createdFlag = 1;
        encodedAccount = LoginModel.getInstance().getEncodedAccount();
        password = LoginModel.getInstance().getPassword();
        Logger.info("NonMobileUserRetrievePassword", "initView");
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.secondary_title_text);
        titleView.setText(getResources().getString(R.string.reset_link_edittext));
        backButton = (Button) findViewById(R.id.secondary_title_back_button);
        userNameEdit = (EditText) findViewById(R.id.user_name_edittext);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        backButton.setOnClickListener(new NonMobileRetrievePasswordCloseListener(this));
        confirmButton.setOnClickListener(new NonMobileRetrievePasswordRetryListener(this));
        ThemeHelper.init(this);
        updateUIResource();
    }

    /**
     * Back restores the credentials captured in onCreate, undoing retryRequest's change. It runs
     * for both the down and the up event, and the event is still passed on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        switch(keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // 恢复用户登录的账号和密码
                LoginModel.getInstance().setCredentials(encodedAccount, password);
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onDestroy() {
        Logger.info("NonMobileUserRetrievePassword", "onDestroy");
        // The identity check keeps a newer instance registered when an older one is destroyed
        // after it.
        if (instance == this) {
            instance = null;
        }
        userNameEdit = null;
        confirmButton = null;
        // A request may still be outstanding, so a dialog that is still showing is dismissed
        // before the activity goes away.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        createdFlag = 0;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Logger.info("NonMobileUserRetrievePassword", "onResume");
        super.onResume();
    }

    /**
     * userNameEdit and confirmButton are nulled in onDestroy, so this only works between onCreate
     * and onDestroy; each view takes the id that ThemeHelper.getModeResourceId returns for the
     * given id, type and name.
     */
    @Override
    public void updateUIResource() {
        confirmButton.setBackgroundResource(ThemeHelper.getModeResourceId(
                R.drawable.btn_blue_style, "drawable",
                "btn_blue_style"));
        confirmButton.setTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId( R.color.setting_fontsize_item_focus_textColor, "color","setting_fontsize_item_focus_textColor")));
        userNameEdit.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.settinglist_whole_normal, "drawable",
                "settinglist_whole_normal"));
        userNameEdit.setHintTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.wlan_edittext_hit_color, "color",
                "wlan_edittext_hit_color")));
        userNameEdit.setTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.Unite_Black_Text, "color",
                        "Unite_Black_Text")));
        ((TextView) this.findViewById(R.id.protext_back_code_textView)).setTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.Unite_Black_Text, "color","Unite_Black_Text")));
    }
}
